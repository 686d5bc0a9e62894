/*
 * Draws a marker icon from an image. setImage stores the bitmap and createBitmap paints it inside
 * a shadowed white rounded square, so setImage has to be called first or drawBitmap gets no image.
 */
package com.go.map.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.go.map.R;

/**
 * The ad marker's icon: the ad's image in a white rounded square of marker_size, with
 * map_shadow_depth of shadow below, the size MarkerManager keeps free for the ad.
 */
public class FacebookMarker {

    protected Context mContext;
    protected Bitmap mImage;

    public FacebookMarker(Context context) {
        mContext = context;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    public Bitmap createBitmap() {
        int size = mContext.getResources().getDimensionPixelOffset(R.dimen.marker_size);
        int shadow = mContext.getResources().getDimensionPixelOffset(R.dimen.map_shadow_depth);
        // With a marker_size of 60px, the border is 5px and the corner radius 12px, so the image
        // fills the 50px square from 5 to 55.
        float border = size / 12f;
        float corner = size / 5f;
        Bitmap output = Bitmap.createBitmap(size, size + shadow, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.argb(80, 0, 0, 0));
        // The shadow is the same square moved down by map_shadow_depth, and the white face drawn
        // over it leaves only its lower strip visible.
        canvas.drawRoundRect(new RectF(0, shadow, size, size + shadow), corner, corner, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(0, 0, size, size), corner, corner, paint);
        RectF inner = new RectF(border, border, size - border, size - border);
        Path clip = new Path();
        // The inner corners shrink by the border so the white frame keeps the same width around
        // the curves.
        clip.addRoundRect(inner, corner - border, corner - border, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(mImage, null, inner, paint);
        canvas.restore();
        return output;
    }
}
