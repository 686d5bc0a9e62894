package com.go.map.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.go.map.R;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.Reliability;

public class BitmapUtil {

    /**
     * The single marker's icon: the sprite cut to a circle of marker_size with a white border, a
     * shadow map_shadow_depth below it, and the cluster's score in its reliability colour over the
     * circle's right edge. The size is the one MarkerManager.computeMarkersSize reserves: marker_size
     * plus half the width of "100%" across, marker_size plus map_shadow_depth down.
     */
    public static Bitmap getCircularBitmapWithWhiteBorder(Context context, Bitmap bitmap, PokemonClusters pokemonClusters) {
        Resources res = context.getResources();
        int size = res.getDimensionPixelOffset(R.dimen.marker_size);
        int shadow = res.getDimensionPixelOffset(R.dimen.map_shadow_depth);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(res.getDimensionPixelOffset(R.dimen.map_single_pin_text));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        int width = size + (int) textPaint.measureText(context.getString(R.string.percentage, 100)) / 2;

        Bitmap output = Bitmap.createBitmap(width, size + shadow, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = size / 2f;
        float border = size / 12f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Shadow, then the white disc, then the sprite clipped to a smaller circle inside it.
        paint.setColor(Color.argb(80, 0, 0, 0));
        canvas.drawCircle(radius, radius + shadow, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, paint);
        Path clip = new Path();
        clip.addCircle(radius, radius, radius - border, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, null, new RectF(border, border, size - border, size - border), paint);
        canvas.restore();

        // The score, right-aligned on the bitmap's edge and sitting on the circle's bottom, outlined
        // in white so it reads over the sprite and the map.
        String score = context.getString(R.string.percentage, pokemonClusters.getScore());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        float y = size - textPaint.descent();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(border);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(score, width - border / 2, y, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Reliability.getColor(context, pokemonClusters));
        canvas.drawText(score, width - border / 2, y, textPaint);
        return output;
    }
}
