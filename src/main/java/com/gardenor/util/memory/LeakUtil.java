package com.gardenor.util.memory;

import android.os.Parcelable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.util.Log;
import android.widget.TextView;

import com.gardenor.util.primitives.ReflectionUtil;

import java.lang.reflect.Field;

public final class LeakUtil {

    private static final String TAG = "LeakUtil";

    private LeakUtil() {
    }

    /**
     * Removes the NoCopySpans (watchers that hold their TextView) from the text of a TextView's
     * saved state, so keeping the state does not keep the view.
     */
    public static void fixNoCopySpanLeak(Parcelable state) {
        if (state instanceof TextView.SavedState) {
            Field field = ReflectionUtil.getField(TextView.SavedState.class, "text");
            try {
                Object text = field == null ? null : field.get(state);
                if (text instanceof Spannable) {
                    Spannable spannable = (Spannable) text;
                    for (NoCopySpan span : spannable.getSpans(0, spannable.length(), NoCopySpan.class)) {
                        spannable.removeSpan(span);
                    }
                }
            } catch (IllegalAccessException e) {
                Log.w(TAG, e);
            }
        }
    }
}
