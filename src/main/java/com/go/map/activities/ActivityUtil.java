package com.go.map.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.gardenor.util.context.ContextUtil;

/**
 * Tells whether a context or fragment still has a live activity; Glide refuses to start loads for
 * one that is gone.
 */
public class ActivityUtil {

    /**
     * True when no activity is behind the context, or when it is finishing or destroyed.
     */
    public static boolean isDestroyed(Context context) {
        Activity activity = ContextUtil.scanForActivity(context);
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * True when the fragment is not attached to an activity, or when that activity is gone.
     */
    public static boolean isDestroyed(Fragment fragment) {
        return fragment.getActivity() == null || isDestroyed(fragment.getActivity());
    }
}
