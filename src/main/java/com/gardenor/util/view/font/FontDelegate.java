/*
 * Applies custom fonts from the app's assets to TextViews, taking the font name from a styled
 * attribute while the view is built. init reads that attribute and passes the name to
 * setTypefaceFromAssets, which checks a static cache shared by all callers under a lock and loads
 * the asset only on a miss. onSaveInstanceState passes saved state through LeakUtil and returns
 * the same object.
 */
package com.gardenor.util.view.font;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.gardenor.util.R;
import com.gardenor.util.memory.LeakUtil;

import java.util.HashMap;
import java.util.Map;

public final class FontDelegate {

    private static final String TAG = "FontDelegate";

    private static final Object FONT_LOCK = new Object();

    /**
     * Cache used to limit loading custom fonts
     */
    private static final Map<String, Typeface> TYPEFACE_CACHE = new HashMap<>();

    private FontDelegate() {
    }

    public static void init(TextView textView, AttributeSet attrs, int defStyle) {

        // Edit-mode previews and views built without attributes skip attribute and asset lookups
        // entirely.
        if (textView == null || attrs == null || textView.isInEditMode()) {
            return;
        }

        TypedArray typedArray = textView.getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyle, 0);

        String customTypeface = typedArray.getString(R.styleable.FontTextView_customTypeface);
        if (!TextUtils.isEmpty(customTypeface)) {
            setTypefaceFromAssets(textView, customTypeface);
        }

        typedArray.recycle();

    }


    public static void setTypefaceFromAssets(TextView textView, String typefaceName) {
        Typeface typeface;

        synchronized (FONT_LOCK) {
            // The HashMap is not thread-safe, so lookup and insert both stay inside the lock.
            typeface = TYPEFACE_CACHE.get(typefaceName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(textView.getContext()
                            .getAssets(), typefaceName);
                    TYPEFACE_CACHE.put(typefaceName, typeface);
                } catch (Exception e) {
                    // Failures are not cached, so later calls retry the load.
                    Log.e(TAG, "Unable to get custom font", e);
                }
            }
        }

        // On failure the view keeps its current typeface.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }

    }

    public static Parcelable onSaveInstanceState(Parcelable superState) {
        LeakUtil.fixNoCopySpanLeak(superState);
        return superState;
    }


}
