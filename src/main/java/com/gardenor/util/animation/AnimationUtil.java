/*
 * Builds ValueAnimators that change a view's height from one integer to another by writing each
 * animated value through ViewUtil.setHeight. The short overload uses the platform's short
 * animation time and no listener or interpolator.
 */
package com.gardenor.util.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Interpolator;

import com.gardenor.util.view.ViewUtil;

/**
 * Animation utils.
 */
public class AnimationUtil {

    public static ValueAnimator createHeightAnimator(@NonNull final View view, int start, int end, int duration, @Nullable Animator.AnimatorListener listener, @Nullable Interpolator interpolator) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(duration);
        if(interpolator != null) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt makes getAnimatedValue an Integer, so the cast holds, and the height is
                // set again on every frame.
                ViewUtil.setHeight(view, (int) valueAnimator.getAnimatedValue());
            }
        });
        if(listener != null) {
            valueAnimator.addListener(listener);
        }
        return valueAnimator;
    }

    public static ValueAnimator createHeightAnimator(@NonNull final View view, int start, int end) {
        // The animator is returned without being started, so the caller must call start().
        return createHeightAnimator(view, start, end, view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime), null, null);
    }
}
