package com.gardenor.util.application;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;

import com.gardenor.util.compat.CompatUtil;

import java.io.File;

public final class AppsUtil {

    private AppsUtil() {

    }

    /**
     * Returns whether the application with given package name is installed on the device or not.
     *
     * @param context     A context.
     * @param packageName The package name of the application to check.
     * @return <code>true</code> if the application is installed, else <code>false</code>.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        try {
            // Only lookup failure matters here. NameNotFoundException means the package is not
            // installed. The returned info itself is unused.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // app is not installed.
        }
        return appInstalled;
    }

    /**
     * Try to launch the application.
     */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        boolean appLaunched = false;
        // A null launch intent, meaning the package is not installed or has no launcher activity,
        // returns false without trying to start anything.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            try {
                context.startActivity(launchIntent);
                appLaunched = true;
            } catch (ActivityNotFoundException e) {
                // app is not installed
            }
        }

        return appLaunched;
    }

    /**
     * Opens the Play Store on the application page.
     *
     * @param context     A context.
     * @param packageName The Android package name of the application to launch Play Store on.
     */
    public static void launchPlayStore(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }
        try {
            // The market: scheme is tried first. The web store URL is used only when no activity
            // handles it. An exception from that second start is not caught here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // no Play Store installed
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns <i>true</i> if the current application is running, <i>false</i> else.
     *
     * @param context     A context
     * @param packageName The package name
     * @return true if app is running, false else
     */
    public static boolean isAppRunning(Context context, String packageName) {
        // Only compares against this application's own package name. No other process is queried,
        // so another installed app always gives false.
        return context != null && packageName != null && context.getPackageName().equals(packageName);
    }

    /**
     * Gets the current application {@link PackageInfo} or an empty one if an error occurred.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            // When lookup fails, the returned empty info has versionName null and versionCode 0,
            // and the getters below pass those on.
            info = new PackageInfo();
        }
        return info;
    }

    /**
     * Checks if an intent can be opened.
     *
     * @param intent Intent to be opened.
     * @return <code>true</code> if an intent can be opened, else <code>false</code>.
     */
    public static boolean canBeOpened(Context ctx, Intent intent) {
        return intent != null && IntentUtil.isIntentAvailable(ctx, intent);
    }

    /**
     * Checks if an manifest permission is declared by the application.
     */
    public static boolean declaresPermission(Context context, String permission) {
        try {
            final PackageManager pm = context.getPackageManager();
            // A null context is not guarded. Only NameNotFoundException is caught, and it leads to
            // false.
            final PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            final String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                for (String p : permissions) {
                    // TextUtils.equals treats two nulls as equal, so a null permission matches
                    // only a null entry.
                    if (TextUtils.equals(p, permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Returns the mounted external cache directory with the most available space,
     * or the internal cache directory if none is found and the fallback is allowed.
     */
    @Nullable
    public static File findBestCacheDir(Context context, boolean fallbackOnInternalStorage) {
        File[] caches = ContextCompat.getExternalCacheDirs(context);
        File bestCache = null;
        // Starting at Long.MIN_VALUE lets the first mounted directory win even when its reported
        // space is 0. On a tie, the earlier directory is kept.
        long maxSize = Long.MIN_VALUE;
        if (caches != null) {
            for (File cache : caches) {
                // Entries can be null for storage that is not available, so they are skipped along
                // with unmounted ones.
                if (cache != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(cache))) {
                    long available = CompatUtil.getAvailableSpace(cache);
                    if (available > maxSize) {
                        bestCache = cache;
                        maxSize = available;
                    }
                }
            }
        }
        // Without the fallback, the result is null when no external cache directory is mounted.
        if (bestCache == null && fallbackOnInternalStorage) {
            bestCache = context.getCacheDir();
        }
        return bestCache;
    }

    public static String getApplicationName(Context context) {
        // labelRes is 0 when the manifest label is not a string resource, and getString then
        // throws Resources.NotFoundException.
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    public static String getApplicationVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getApplicationVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }
}
