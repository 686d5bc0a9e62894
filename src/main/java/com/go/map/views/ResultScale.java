/*
 * A gauge view that fills a background bitmap from the bottom up to a percent, using a gradient
 * chosen from that percent, and draws the percent as centered text over a label background. The
 * size attribute selects the small or big bitmaps, and setLayoutParams forces the view to the
 * background bitmap's size. setPercent stores the value, builds the gradient and invalidates.
 * onDraw then paints the fill, bubbles, bitmaps and text, and when animation is on it grows the
 * fill over the animation duration by posting redraws until the ratio reaches 1.
 */
package com.go.map.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.map.R;
import com.go.map.model.PokemonResult;

/**
 * A view displaying a result scale
 *
 */

public class ResultScale extends View {

    //Result representation
    protected PokemonResult.ResultRepresentation mResultRepresentation;

    // /!\ STATIC VALUE
    protected static Interpolator mInterpolator;
    /**
     * Length of the fill animation in milliseconds.
     */
    private static long animationDuration = 1000;

    protected Bitmap bitmapBg;
    protected Bitmap bitmapTextBg;
    protected Paint paintBgColor;
    protected Paint paintBgBitmap;
    protected Paint paintTextBgBitmap;
    protected Rect textRect;
    protected Paint textPaint;
    protected Bitmap bitmapBubble;
    protected Paint bubblePaint;
    /**
     * A value of -1 means no percent has been set, and onDraw draws nothing.
     */
    protected int percent = -1;
    /**
     * Stays at -1 until the first animated frame records the start time.
     */
    private long startAnimationTime = -1;
    protected int bottom = -1;
    protected int top = -1;
    /**
     * Fraction of the animation elapsed. It starts at -1 so the first animated frame is taken, and
     * once it reaches 1 redraws stop.
     */
    protected float ratio = -1;
    protected int mSize;
    protected boolean playAnimation;

    public ResultScale(Context context) {
        super(context);
        init(null);
    }

    public ResultScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ResultScale(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ResultScale(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Set the percent to display on this result scale
     *
     * @param percent   The percent to display
     * @param animated  Whether the drawing has to be animated
     */
    public void setPercent(int percent, boolean animated){
        // The representation chosen from the percent supplies the gradient colors here and the
        // text color in onDraw.
        this.percent = percent;
        playAnimation = animated;
        mResultRepresentation = PokemonResult.ResultRepresentation.fromPercent(this.percent);
        // The gradient runs vertically over the bitmap height, from the end color at the top to
        // the start color at the bottom. This needs bitmapBg, so it depends on init having set it.
        paintBgColor.setShader(new LinearGradient(0, 0, 0, bitmapBg.getHeight(),
                ContextCompat.getColor(getContext(), mResultRepresentation.getColorEndId()),
                ContextCompat.getColor(getContext(), mResultRepresentation.getColorStartId()),
                Shader.TileMode.MIRROR));
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        //Set the right params based on the bitmap size (avoid weird behaviour & bad scaling)
        params.width = bitmapBg.getWidth();
        // bitmapBg must already be set, which init does only for size 1 or 2.
        params.height = bitmapBg.getHeight();
        super.setLayoutParams(params);
    }

    /**
     * Init
     *
     * @param attrs The attributes set
     */
    protected void init(AttributeSet attrs){
        //Init attrs
        if (attrs != null) {
            // The size attribute: 1 is small, 2 is big, and any other value leaves bitmapBg unset.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ResultScale, 0, 0);
            //Getting size
            mSize = a.getInteger(R.styleable.ResultScale_size, -1);
            //And set background bitmap size
            if (mSize == 1) {
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.drawable.img_jauge_small_empty);
            } else if (mSize == 2) {
                bitmapBg = BitmapFactory.decodeResource(getResources(), R.drawable.img_jauge_empty);
            }
            //Never forget that!
            a.recycle();
        }

        paintBgColor = new Paint();

        paintBgBitmap = new Paint();
        paintBgBitmap.setAntiAlias(true);
        // Filtering is off. The bitmap is drawn at its own size because the view is sized to match
        // it.
        paintBgBitmap.setFilterBitmap(false);

        textRect = new Rect();
        textPaint = new Paint();

        bitmapBubble = BitmapFactory.decodeResource(getResources(), R.drawable.img_bubles);

        bubblePaint = new Paint();

        paintTextBgBitmap = new Paint();
        // This must come after mSize is read, since isSmallSize depends on it. With no attributes
        // mSize stays 0, so the big label is used.
        bitmapTextBg = BitmapFactory.decodeResource(getResources(), isSmallSize() ? R.drawable.bg_percentage_small : R.drawable.bg_percentage_big);

        // The interpolator is static, so each new instance replaces the shared one.
        mInterpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Is the size small ?
     *
     * @return The size mode
     */
    protected boolean isSmallSize(){
        // Only size 1 counts as small. Size 2, 0 or any other value uses the big assets.
        return mSize == 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setPercent supplies a percent that is not negative.
        if (percent >= 0) {
            int storkHeight = isSmallSize() ? getResources().getDimensionPixelOffset(R.dimen.result_bitmap_storke_height_small) : getResources().getDimensionPixelOffset(R.dimen.result_bitmap_storke_height);
            int bottomShadowHeight = isSmallSize() ? 0 : getResources().getDimensionPixelOffset(R.dimen.result_bitmap_bottom_shadow_height);

            // Example: height 200, stroke 10 and shadow 20 give 160 available px. At 25 percent,
            // top = 160 - 40 + 10 = 130 and bottom = 170, so the fill is 40 px, a quarter of the
            // available height.
            int availableHeight = getHeight() - storkHeight * 2 - bottomShadowHeight;
            int top = availableHeight - (percent * availableHeight / 100);
            int bottom = getHeight()- storkHeight - bottomShadowHeight;
            top += storkHeight;
            // Because ratio starts at -1, the first animated frame enters this branch. Later
            // frames enter it while ratio is still below 1.
            if(this.ratio < 1 && playAnimation) {
                if (startAnimationTime == -1) {
                    //First time we start the animation, init the time
                    startAnimationTime = System.currentTimeMillis();
                }
                //Get the time elapsed
                long elapsedTime = System.currentTimeMillis() - startAnimationTime;
                //Set the animation ratio that will be used after
                this.ratio = elapsedTime / (float) animationDuration;
                // The eased ratio scales the fill height from the bottom. At ratio 0.5 the
                // accelerate-decelerate curve gives 0.5, so half of the final fill is shown.
                float innerRatio = mInterpolator.getInterpolation(ratio);
                canvas.drawRect(0, bottom - (bottom - top) * innerRatio, getWidth(), bottom, paintBgColor);
            } else {
                // The full fill is drawn at once when animation is off or has finished.
                canvas.drawRect(0, top, getWidth(), bottom, paintBgColor);
            }

            // The bubble bitmap is placed at the final fill top, not at the animated edge.
            if (!isSmallSize()) {
                //Draw the bubble
                canvas.drawBitmap(bitmapBubble, 0, top, bubblePaint);
            }

            //Background bitmap, drawn over the filled color
            canvas.drawBitmap(bitmapBg, 0, 0, paintBgBitmap);
            //Text background
            canvas.drawBitmap(bitmapTextBg, getWidth() / 2 - bitmapTextBg.getWidth() / 2, getHeight() / 2 - (bitmapTextBg.getHeight() - getResources().getDimensionPixelOffset(R.dimen.result_percent_bg_shadow_height)) / 2, paintTextBgBitmap);

            //Percentage
            textPaint.setColor(ContextCompat.getColor(getContext(), mResultRepresentation.getTextColorId()));
            textPaint.setTextSize(getResources().getDimensionPixelSize(isSmallSize() ? R.dimen.medium_text_size : R.dimen.biggest_text_size));
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // The percentage string resource is formatted with the percent as its argument.
            String percentStr = getResources().getString(R.string.percentage, percent);
            // The clip bounds give the area used for centering. After that, textRect is reused to
            // hold the text bounds.
            canvas.getClipBounds(textRect);
            int cHeight = textRect.height();
            int cWidth = textRect.width();
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.getTextBounds(percentStr, 0, percentStr.length(), textRect);
            // Centers the text on the clip bounds. Example: clip width 300, text width 60, left 2
            // gives x = 150 - 30 - 2 = 118.
            float x = cWidth / 2f - textRect.width() / 2f - textRect.left;
            // Example: clip height 200, text height 40 and bounds bottom 2 give a baseline of y =
            // 100 + 20 - 2 = 118.
            float y = cHeight / 2f + textRect.height() / 2f - textRect.bottom;
            canvas.drawText(percentStr, x, y, textPaint);

            // Schedules the next frame until ratio, updated earlier in this draw, reaches 1.
            if(playAnimation && this.ratio < 1) {
                //Force redraw next frame
                postInvalidate();
            }
        }
    }
}
