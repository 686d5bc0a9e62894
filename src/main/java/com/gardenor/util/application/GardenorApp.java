/*
 * Describes an app by name, package name, icon resource and an optional tracked store link, and
 * checks, launches or opens it in the store through AppsUtil. Listing builds each app from a typed
 * array resource whose items are, in order, name, package name, icon and tracked URL, and
 * getGardenorApps returns them in a fixed order. Lookup by package name rebuilds that whole list
 * and compares package names exactly.
 */
package com.gardenor.util.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.gardenor.util.R;

import java.util.ArrayList;
import java.util.List;

public class GardenorApp {

    /**
     * Fields start at null or 0 and are set only through the protected setters, so an app read
     * from a short array keeps those defaults.
     */
    private String name;
    private int iconResId;
    private String packageName;
    private String trackedUrl;

    protected GardenorApp() {
    }

    // region icon getters and setters

    public int getIconId() {
        return iconResId;
    }

    protected void setIconResId(int resId) {
        iconResId = resId;
    }

    // endregion

    // region store url getters and setters

    public String getTrackedStoreUrl() {
        return trackedUrl;
    }

    protected void setTrackedStoreUrl(String value) {
        // An empty or null link is stored as null, so launchTrackedPlayStore takes the plain store
        // path for both.
        trackedUrl = TextUtils.isEmpty(value) ? null : value;
    }

    // endregion

    // region package name getters and setters

    public String getPackageName() {
        return packageName;
    }

    // endregion

    // region name getters and setters

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    // endregion

    // region utilities

    public Drawable getIcon(Context context) {
        // The id is 0 on a fresh instance and -1 when item 2 of the array was not a resource;
        // getDrawable throws Resources.NotFoundException for an id it cannot find.
        return context.getResources().getDrawable(getIconId());
    }

    public boolean isInstalled(Context context) {
        return AppsUtil.isAppInstalled(context, getPackageName());
    }

    public boolean isRunning(Context context) {
        return AppsUtil.isAppRunning(context, getPackageName());
    }

    public boolean launch(Context context) {
        return AppsUtil.launchApp(context, getPackageName());
    }


    public void launchPlayStore(Context context) {
        AppsUtil.launchPlayStore(context, getPackageName());
    }

    public void launchTrackedPlayStore(Context context) {
        final String url = getTrackedStoreUrl();
        // With no tracked link, launchPlayStore tries the market scheme first and then the web
        // store page.
        if (TextUtils.isEmpty(url)) {
            launchPlayStore(context);
        } else {
            // The tracked link is opened as given, and an ActivityNotFoundException here is not
            // caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    // endregion

    // region listing

    public static class Listing {

        // region app getters

        public static List<GardenorApp> getGardenorApps(Context context) {
            // A null context yields null, not an empty list; otherwise the list always holds
            // thirteen non-null entries in the order below.
            List<GardenorApp> apps = null;
            if (context != null) {
                apps = new ArrayList<>();
                apps.add(getAlloCineFr(context));
                apps.add(getSensaCineEs(context));
                apps.add(getAdoroCinemaBr(context));
                apps.add(getFilmstartsDe(context));
                apps.add(getPurePeopleFr(context));
                apps.add(getPurePeopleBr(context));
                apps.add(getPureBreakFr(context));
                apps.add(getPureBreakBr(context));
                apps.add(getJeuxvideoComFr(context));
                apps.add(get750gFr(context));
                apps.add(getPureMediasFr(context));
                apps.add(getPureTrendFr(context));
                apps.add(getTerrafeminaFr(context));
            }
            return apps;
        }

        public static GardenorApp getAlloCineFr(Context context) {
            return getGardenorApp(context, R.array.allocine_fr);
        }

        public static GardenorApp getSensaCineEs(Context context) {
            return getGardenorApp(context, R.array.sensacine_es);
        }

        public static GardenorApp getAdoroCinemaBr(Context context) {
            return getGardenorApp(context, R.array.adorocinema_br);
        }

        public static GardenorApp getFilmstartsDe(Context context) {
            return getGardenorApp(context, R.array.filmstarts_de);
        }

        public static GardenorApp getPurePeopleFr(Context context) {
            return getGardenorApp(context, R.array.purepeople_fr);
        }

        public static GardenorApp getPurePeopleBr(Context context) {
            return getGardenorApp(context, R.array.purepeople_br);
        }

        public static GardenorApp getPureBreakFr(Context context) {
            return getGardenorApp(context, R.array.purebreak_fr);
        }

        public static GardenorApp getPureBreakBr(Context context) {
            return getGardenorApp(context, R.array.purebreak_br);
        }

        public static GardenorApp getJeuxvideoComFr(Context context) {
            return getGardenorApp(context, R.array.jeuxvideocom_fr);
        }

        public static GardenorApp get750gFr(Context context) {
            return getGardenorApp(context, R.array.g750);
        }

        public static GardenorApp getPureMediasFr(Context context) {
            return getGardenorApp(context, R.array.puremedias_fr);
        }

        public static GardenorApp getPureTrendFr(Context context) {
            return getGardenorApp(context, R.array.puretrend_fr);
        }

        public static GardenorApp getTerrafeminaFr(Context context) {
            return getGardenorApp(context, R.array.terrafemina_fr);
        }

        // endregion

        // region app getter

        protected static GardenorApp getGardenorApp(Context context, int gardenorAppArrayId) {
            GardenorApp gardenorApp = null;
            if (context != null) {
                gardenorApp = new GardenorApp();
                TypedArray gardenorAppArray = context.getResources().obtainTypedArray(gardenorAppArrayId);
                // Fewer than four items leaves every field at its default, so name and package
                // name stay null.
                if (gardenorAppArray.length() >= 4) {
                    gardenorApp.setName(gardenorAppArray.getString(0));
                    gardenorApp.setPackageName(gardenorAppArray.getString(1));
                    // Item 2 must be a resource reference; otherwise -1 is stored as the icon id.
                    gardenorApp.setIconResId(gardenorAppArray.getResourceId(2, -1));
                    // Passing through setTrackedStoreUrl turns an empty fourth item into null.
                    gardenorApp.setTrackedStoreUrl(gardenorAppArray.getString(3));
                }
                // The typed array is recycled only after all reads, since its values may not be
                // read once it is recycled.
                gardenorAppArray.recycle();
            }
            return gardenorApp;
        }

        // endregion

        // region app utilities

        public static GardenorApp getGardenorApp(Context context, String packageName) {
            if (context != null && packageName != null) {
                // Each call reads all thirteen array resources again; nothing is cached between
                // lookups.
                final List<GardenorApp> gardenorApps = getGardenorApps(context);
                for (GardenorApp gardenorApp : gardenorApps) {
                    // The first app whose package name equals the argument exactly is returned;
                    // case matters.
                    if (gardenorApp.getPackageName().equals(packageName)) {
                        return gardenorApp;
                    }
                }
            }
            // Null is returned for a null context, a null package name or no match.
            return null;
        }

        // endregion
    }

    // endregion
}
