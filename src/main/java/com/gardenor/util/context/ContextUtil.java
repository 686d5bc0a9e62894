package com.gardenor.util.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtil {

    private ContextUtil() {
    }

    /**
     * The activity behind the context, unwrapping context wrappers, or null if there is none.
     */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
