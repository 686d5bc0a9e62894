/*
 * Shows Glide loads in an ImageView as a circle: Glide passes the decoded bitmap to setResource,
 * which wraps it in a circular RoundedBitmapDrawable instead of setting the bitmap directly.
 */
package com.go.map.util;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide target that shows the loaded bitmap cut to a circle.
 */
public class RoundedBitmapImageViewTarget extends BitmapImageViewTarget
{

    public RoundedBitmapImageViewTarget(ImageView view)
    {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource)
    {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
        drawable.setCircular(true);
        view.setImageDrawable(drawable);
    }
}
