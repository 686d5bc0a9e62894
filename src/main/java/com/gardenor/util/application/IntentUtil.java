package com.gardenor.util.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.gardenor.util.collection.IterUtil;

import java.util.Collections;
import java.util.List;

public final class IntentUtil {

    /**
     * Checks if an intent can be opened.
     *
     * @param intent Intent to be opened.
     * @return <code>true</code> if an intent can be opened, else <code>false</code>.
     */
    public static boolean isIntentAvailable(final Context ctx, final Intent intent) {
        final List<ResolveInfo> applications = getOpeningActivities(ctx, intent);
        return !IterUtil.isEmpty(applications);
    }

    public static List<ResolveInfo> getOpeningActivities(final Context context, final Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity can resolve. A null intent gives an empty list, so isIntentAvailable
        // returns false.
        return intent == null ? Collections.<ResolveInfo>emptyList() : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
