package com.gardenor.util.string;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public final class SpannableUtil {

    private SpannableUtil() {
    }

    /**
     * The text with the characters from start (included) to end (excluded) in the color.
     */
    public static Spannable color(String text, int color, int start, int end) {
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
