/*
 * Picks at most two apps to promote, drawn at random from lists built according to the device
 * language. init fills firstTimeApps with apps for French, German, Spanish or Brazilian Portuguese
 * users and secondTimeApps with apps offered for every language; each builder adds its entry only
 * when that app is not already installed. getNext serves the first pick from the first-time list,
 * falling back to the second-time list when it is empty, and the second pick from the second-time
 * list, removing each served app. The shared instance from get holds the counter and lists for all
 * callers.
 */
package com.go.map.ads;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.go.map.R;
import com.gardenor.util.application.AppsUtil;
import com.gardenor.util.application.GardenorApp;
import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.math.RandomUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoPromoManager
{
    /**
     * Created by get on first use; holds the counter and lists that getNext consumes.
     */
    private static AutoPromoManager instance;
    /**
     * Number of getNext calls that passed the cap check; it rises even when no app was available,
     * so an empty list still uses up one of the picks.
     */
    private int countGiven = 0;
    /**
     * Cap on the picks: once countGiven reaches 2, every later getNext call returns null without
     * touching the lists.
     */
    protected final int MAX_AUTO_PROMO = 2;
    /**
     * Region-specific apps filled by init, preferred for the first pick.
     */
    private List<AutoPromoApp> firstTimeApps;
    /**
     * Apps for all languages, used for the second pick and as the fallback for the first.
     */
    private List<AutoPromoApp> secondTimeApps;

    /**
     * The first call creates the instance and every later call returns that same one, so the
     * counter and lists are shared.
     */
    public static AutoPromoManager get()
    {
        if (instance == null)
        {
            instance = new AutoPromoManager();
        }
        return instance;
    }

    /**
     * Each instance starts with its own empty lists and a zero counter.
     */
    public AutoPromoManager()
    {
        firstTimeApps = new ArrayList<>();
        secondTimeApps = new ArrayList<>();
    }

    /**
     * Returns null when the cap is reached or no list applies. Example with a French locale and
     * both lists filled: call one takes a random app from firstTimeApps and removes it, call two
     * takes one from secondTimeApps, call three returns null.
     */
    @Nullable
    public AutoPromoApp getNext()
    {
        AutoPromoApp apromo = null;
        if (countGiven == MAX_AUTO_PROMO)
        {
            apromo = null;
        }
        else
        {
            List<AutoPromoApp> autoPromoApps = getAppropriateList();
            if (!IterUtil.isEmpty(autoPromoApps))
            {
                // The list is non-empty here, so the upper bound size - 1 passed to RandomUtil is
                // at least 0.
                int randomIndex = RandomUtil.getRandomInt(0, autoPromoApps.size() - 1);
                if (countGiven == 0)
                {
                    apromo = autoPromoApps.get(randomIndex);
                }
                else if (countGiven == 1)
                {
                    apromo = autoPromoApps.get(randomIndex);
                }
                // The list is the field itself, not a copy, so the removal lasts and this instance
                // never offers the same entry twice.
                autoPromoApps.remove(randomIndex);
            }
            // Counted outside the empty-list check, so a call that finds nothing still moves on to
            // the next pick.
            countGiven++;
        }
        return apromo;
    }

    /**
     * Chooses the source list from countGiven: at 0, firstTimeApps if it has entries, else
     * secondTimeApps; at 1, secondTimeApps only; at any other count, or when the candidate lists
     * are empty, null.
     */
    @Nullable
    protected List<AutoPromoApp> getAppropriateList()
    {
        List<AutoPromoApp> list = null;
        if (countGiven == 0)
        {
            if (!IterUtil.isEmpty(firstTimeApps))
            {
                list = firstTimeApps;
            }
            else if (!IterUtil.isEmpty(secondTimeApps))
            {
                list = secondTimeApps;
            }
        }
        else if (countGiven == 1)
        {
            if (!IterUtil.isEmpty(secondTimeApps))
            {
                list = secondTimeApps;
            }
        }
        return list;
    }

    /**
     * Must run before getNext, since until then both lists are empty. Each call appends again, so
     * calling it twice adds duplicate entries.
     */
    public void init(Context context)
    {
        // The language code picks the regional builder; the international apps are added after the
        // switch for every locale.
        switch (Locale.getDefault().getLanguage())
        {
            case "fr":
                buildAppFr(context);
                break;
            case "de":
                buildAppDe(context);
                break;
            case "es":
                buildAppEs(context);
                break;
            // Brazilian Portuguese reports the language "pt" and the country "BR". Any other
            // language gets only the international apps.
            case "pt":
                if ("BR".equals(Locale.getDefault().getCountry()))
                {
                    buildAppBr(context);
                }
                break;
        }
        buildAppInter(context);
    }

    /**
     * Both international apps go to secondTimeApps, so they fill the second pick, or the first
     * when no regional app was added.
     */
    protected void buildAppInter(Context context)
    {
        AutoPromoApp nine = create94(context);
        if (nine != null)
        {
            secondTimeApps.add(nine);
        }
        AutoPromoApp wa = createWorldAcademy(context);
        if (wa != null)
        {
            secondTimeApps.add(wa);
        }
    }

    protected void buildAppEs(Context context)
    {
        AutoPromoApp dj = create3DJuegos(context);
        if (dj != null)
        {
            firstTimeApps.add(dj);
        }
    }

    protected void buildAppBr(Context context)
    {
        AutoPromoApp tg = createTudoGostosos(context);
        if (tg != null)
        {
            firstTimeApps.add(tg);
        }
    }

    protected void buildAppDe(Context context)
    {
        AutoPromoApp fs = createFilmstrats(context);
        if (fs != null)
        {
            firstTimeApps.add(fs);
        }
    }

    /**
     * French users get up to three regional apps, more than any other language here; the first
     * pick chooses one of them at random.
     */
    protected void buildAppFr(Context context)
    {
        AutoPromoApp jv = createJV(context);
        if (jv != null)
        {
            firstTimeApps.add(jv);
        }
        AutoPromoApp ac = createAC(context);
        if (ac != null)
        {
            firstTimeApps.add(ac);
        }
        AutoPromoApp pb = createPB(context);
        if (pb != null)
        {
            firstTimeApps.add(pb);
        }
    }

    /**
     * Builds an entry from the library's app listing and returns null when that app is already
     * installed, which tells the build methods to skip it.
     */
    protected AutoPromoApp createJV(Context context)
    {
        AutoPromoApp apromo = null;

        GardenorApp gardenorApp = GardenorApp.Listing.getJeuxvideoComFr(context);
        if (!gardenorApp.isInstalled(context))
        {
            apromo = new AutoPromoApp();
            apromo.setName(gardenorApp.getName());
            apromo.setTrackedUrl("https://ad.apps.fm/lSmcyrXvGTcf-T2uFD4oqV5KLoEjTszcQMJsV6-2VnHFDLXitVHB6BlL95nuoNYfZPAmHokibbMA5dAr5UcPw4wcTKfaKtldniDlW4BOv6I");
            apromo.setPackageName(gardenorApp.getPackageName());
            apromo.setIconId(gardenorApp.getIconId());
            apromo.setText(context.getString(R.string.jv_text));
        }

        return apromo;
    }

    protected AutoPromoApp createPB(Context context)
    {
        AutoPromoApp apromo = null;

        GardenorApp gardenorApp = GardenorApp.Listing.getPureBreakFr(context);
        if (!gardenorApp.isInstalled(context))
        {
            apromo = new AutoPromoApp();
            apromo.setName(gardenorApp.getName());
            apromo.setTrackedUrl("https://ad.apps.fm/hS1HGCwUafZ-PCjRerT2wl5KLoEjTszcQMJsV6-2VnHFDLXitVHB6BlL95nuoNYfVH_d5p22SDA3saR98sVUd09c5Kynw3tbSuqcZX5p71p-SxXqvYyims-84gioaGlg");
            apromo.setPackageName(gardenorApp.getPackageName());
            apromo.setIconId(gardenorApp.getIconId());
            apromo.setText(context.getString(R.string.pb_text));
        }

        return apromo;
    }

    protected AutoPromoApp createAC(Context context)
    {
        AutoPromoApp apromo = null;

        GardenorApp gardenorApp = GardenorApp.Listing.getAlloCineFr(context);
        if (!gardenorApp.isInstalled(context))
        {
            apromo = new AutoPromoApp();
            apromo.setName(gardenorApp.getName());
            apromo.setTrackedUrl("https://ad.apps.fm/3w5d0lkN908BLpEZJtJOvl5KLoEjTszcQMJsV6-2VnHFDLXitVHB6BlL95nuoNYfMkE6AbHwZwoChWZydGoVdzQxunveHvl9oh90oM-kQEVbOD50tbXJPeQ0ruXrWYcO");
            apromo.setPackageName(gardenorApp.getPackageName());
            apromo.setIconId(gardenorApp.getIconId());
            apromo.setText(context.getString(R.string.ac_text));
        }

        return apromo;
    }

    /**
     * Same pattern as the other listing-based builders, but no tracked URL is set, so
     * getTrackedUrl returns null for this entry.
     */
    protected AutoPromoApp createFilmstrats(Context context)
    {
        AutoPromoApp apromo = null;

        GardenorApp gardenorApp = GardenorApp.Listing.getFilmstartsDe(context);
        if (!gardenorApp.isInstalled(context))
        {
            apromo = new AutoPromoApp();
            apromo.setName(gardenorApp.getName());
            apromo.setPackageName(gardenorApp.getPackageName());
            apromo.setIconId(gardenorApp.getIconId());
            apromo.setText(context.getString(R.string.fs_text));
        }

        return apromo;
    }

    /**
     * Takes the package name from resources rather than the GardenorApp listing.
     */
    protected AutoPromoApp createGP(Context context)
    {
        // The entry is created up front and replaced by null when the package is found installed.
        AutoPromoApp apromo = new AutoPromoApp();

        String packageName = context.getString(R.string.gp_package);
        if (AppsUtil.isAppInstalled(context, packageName))
        {
            apromo = null;
        }
        else
        {
            apromo.setName(context.getString(R.string.gp_title));
            apromo.setPackageName(packageName);
            apromo.setText(context.getString(R.string.gp_text));
            apromo.setIconId(R.drawable.gamepro);
        }

        return apromo;
    }

    /**
     * Builds the entry from string resources for title, package and text plus a bundled icon;
     * returns null when the package is installed.
     */
    protected AutoPromoApp create3DJuegos(Context context)
    {
        AutoPromoApp apromo = new AutoPromoApp();

        String packageName = context.getString(R.string.dj_package);
        if (AppsUtil.isAppInstalled(context, packageName))
        {
            apromo = null;
        }
        else
        {
            apromo.setName(context.getString(R.string.dj_title));
            apromo.setPackageName(packageName);
            apromo.setIconId(R.drawable.juegos);
            apromo.setText(context.getString(R.string.dj_text));
        }

        return apromo;
    }

    protected AutoPromoApp createTudoGostosos(Context context)
    {
        AutoPromoApp apromo = new AutoPromoApp();

        String packageName = context.getString(R.string.tg_package);
        if (AppsUtil.isAppInstalled(context, packageName))
        {
            apromo = null;
        }
        else
        {
            apromo.setName(context.getString(R.string.tg_title));
            apromo.setPackageName(packageName);
            apromo.setIconId(R.drawable.icon_tdg);
            apromo.setText(context.getString(R.string.tg_text));
        }

        return apromo;
    }

    /**
     * Same resource-based pattern, with a store link carrying a referrer parameter set as the
     * tracked URL.
     */
    protected AutoPromoApp create94(Context context)
    {
        AutoPromoApp aPromo = new AutoPromoApp();

        String packageName = context.getString(R.string.ninefour_package);
        if (AppsUtil.isAppInstalled(context, packageName))
        {
            aPromo = null;
        }
        else
        {
            aPromo.setName(context.getString(R.string.ninefour_title));
            aPromo.setTrackedUrl("https://play.google.com/store/apps/details?id=com.scimob.ninetyfour.percent&referrer=utm_source%3Dgomap");
            aPromo.setPackageName(packageName);
            aPromo.setIconId(R.drawable.ninefour_icon);
            aPromo.setText(context.getString(R.string.ninefour_text));
        }

        return aPromo;
    }

    protected AutoPromoApp createWorldAcademy(Context context)
    {
        AutoPromoApp aPromo = new AutoPromoApp();

        String packageName = context.getString(R.string.wa_package);
        if (AppsUtil.isAppInstalled(context, packageName))
        {
            aPromo = null;
        }
        else
        {
            aPromo.setName(context.getString(R.string.wa_title));
            aPromo.setTrackedUrl("https://play.google.com/store/apps/details?id=com.scimob.wordacademy&referrer=utm_source%3Dgomap");
            aPromo.setPackageName(packageName);
            aPromo.setIconId(R.drawable.wa_icon);
            aPromo.setText(context.getString(R.string.wa_text));
        }

        return aPromo;
    }

    /**
     * Holds what one promotion shows; as a non-static inner class, each instance keeps a reference
     * to the manager that created it.
     */
    public class AutoPromoApp
    {
        private String name;
        private String packageName;
        private String trackedUrl;
        private String text;
        /**
         * Stays 0, which Android never uses as a resource id, until setIconId is called; every
         * builder above sets it.
         */
        @DrawableRes
        private int iconId = 0;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getPackageName()
        {
            return packageName;
        }

        public void setPackageName(String packageName)
        {
            this.packageName = packageName;
        }

        public String getText()
        {
            return text;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public int getIconId()
        {
            return iconId;
        }

        public void setIconId(int iconId)
        {
            this.iconId = iconId;
        }

        public String getTrackedUrl()
        {
            return trackedUrl;
        }

        public void setTrackedUrl(String trackedUrl)
        {
            this.trackedUrl = trackedUrl;
        }
    }
}
