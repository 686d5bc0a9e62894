/*
 * Keeps one process-wide registry of analytics setups. init builds the singleton around the
 * application context and sets the static debug flag; get returns that instance, or throws until
 * init has run. Google Analytics trackers are created per key and kept in a map, and the first key
 * becomes the main tracker. Localytics and Krux are set up by passing the stored context to their
 * SDKs. The static ga, loca and krux methods only build new feature objects and touch no instance
 * state.
 */
package com.gardenor.analytics;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.krux.androidsdk.aggregator.KruxSegments;
import com.localytics.android.Localytics;
import com.gardenor.analytics.ga.GAFeature;
import com.gardenor.analytics.krux.KruxFeature;
import com.gardenor.analytics.loca.LocaFeature;
import com.gardenor.analytics.logging.Logging;

import java.util.Map;

/**
 * <p>This helper class permits you to handle multiple analytics providers
 * via custom features, preventing multiple redundant configurations.
 * It is necessary to first call TagManager#init to create the instance (as Singleton)</p>
 */

public class TagManager {

    /**
     * Read by addKruxId when it initializes Krux, so it must be set through init before that call.
     */
    public static boolean DEBUG;
    private static TagManager INSTANCE;
    private final Context mContext;
    /**
     * Created on the first addGATrackerId call and null until then, which both getters turn into a
     * null result.
     */
    private Map<String, Tracker> mTrackers;
    private String mMainTrackerId;
    /**
     * Filled by the Krux callback, so it stays null until the SDK has delivered segments.
     */
    private String mKruxSegments;

    /**
     * Get the main ga Tracker (the first one added).
     * Null if no tracker id has been set via {@link TagManager#addGATrackerId(String)}
     */
    public Tracker getTracker() {
        return mTrackers == null ? null : mTrackers.get(mMainTrackerId);
    }

    public Tracker getTracker(String trackerId) {
        return mTrackers == null ? null : mTrackers.get(trackerId);
    }

    public String getKruxSegments() {
        return mKruxSegments;
    }


    public static TagManager init(Context appContext, boolean debug) {
        // Each call replaces the instance, so trackers added to an earlier instance are no longer
        // reachable through get.
        INSTANCE = new TagManager(appContext);
        DEBUG = debug;
        return INSTANCE;
    }

    public static TagManager get() {
        checkInit();
        return INSTANCE;
    }

    public static void checkInit() throws IllegalStateException {
        if (INSTANCE == null) {
            throw new IllegalStateException("No TagManager initialization. Did you call TagManager#init?");
        }
    }

    private TagManager(Context appContext) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not reference, for example, an Activity.
        this.mContext = appContext.getApplicationContext();
    }

    public static GAFeature ga() {
        return new GAFeature();
    }

    public static GAFeature ga(String gaId) {
        return new GAFeature(gaId);
    }

    public static LocaFeature loca() {
        return new LocaFeature();
    }

    public static KruxFeature krux() {
        return new KruxFeature();
    }


    public synchronized void addGATrackerId(String gaUAKey) {
        // Only the first key becomes the main tracker. Adding the same key again replaces its
        // stored tracker but keeps the main id.
        if (mMainTrackerId == null) {
            mMainTrackerId = gaUAKey;
        }
        if (mTrackers == null) {
            mTrackers = new ArrayMap<String, Tracker>();
        }
        Tracker tracker = GoogleAnalytics.getInstance(mContext).newTracker(gaUAKey);
        tracker.enableAdvertisingIdCollection(true);
        mTrackers.put(gaUAKey, tracker);
    }

    public synchronized void addLocalyticsKey(String localyticsKey) {
        Localytics.integrate(mContext, localyticsKey);
    }

    public synchronized void addKruxId(String kruxId) {
        KruxSegments kruxSegments = new KruxSegments() {
            @Override
            public void getSegments(String segments) {
                mKruxSegments = segments;
            }
        };
        KruxEventAggregator.initialize(mContext, kruxId, kruxSegments, DEBUG);
    }

    /**
     * Get the application context associated with this class.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Configure the current debug logging host
     */
    public static void setDebugServerHost(String host) {
        Logging.setHost(host);
    }
}
