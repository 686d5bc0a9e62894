package com.gardenor.util.view.font;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose customTypeface attribute names a font in the assets.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontDelegate.init(this, attrs, 0);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return FontDelegate.onSaveInstanceState(super.onSaveInstanceState());
    }
}
