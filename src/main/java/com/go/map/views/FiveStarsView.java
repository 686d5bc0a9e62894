package com.go.map.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 0 to 5 star rating: five stars in a row, gold up to the note and grey after it (a note of
 * 3.5 fills three stars and half of the fourth).
 */
public class FiveStarsView extends View {

    private static final int STARS = 5;

    private double mNote;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public FiveStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNote(double note) {
        mNote = note;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps to stars of 16dp.
        int star = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STARS, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        mStar.reset();
        for (int i = 0; i < STARS; i++) {
            addStar(mStar, size * i + size / 2, size / 2, size / 2);
        }
        mPaint.setColor(Color.LTGRAY);
        canvas.drawPath(mStar, mPaint);
        canvas.save();
        canvas.clipRect(0, 0, (float) (size * mNote), size);
        mPaint.setColor(Color.rgb(255, 193, 7));
        canvas.drawPath(mStar, mPaint);
        canvas.restore();
    }

    /**
     * A five-pointed star centred on (cx, cy), its points on a circle of radius r.
     */
    private static void addStar(Path path, float cx, float cy, float r) {
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
