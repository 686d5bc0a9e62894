package com.gardenor.analytics.ga;

import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.screen.GAScreenTag;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Builds Google Analytics hits for the tracker of the given id, or for the main tracker.
 */
public class GAFeature {

    private final String mGaId;

    public GAFeature() {
        this(null);
    }

    public GAFeature(String gaId) {
        mGaId = gaId;
    }

    public GAScreenTag.GAScreenBuilder screen(String name) {
        return new GAScreenTag.GAScreenBuilder(mGaId, name);
    }

    public GAEventBuilder event(String category, String action) {
        return new GAEventBuilder(mGaId, category, action);
    }

    /**
     * Common part of the screen and event builders: custom dimensions and sending.
     */
    public abstract static class GABuilder {

        private final String mGaId;
        protected final HitBuilders.HitBuilder<?> mHit;

        protected GABuilder(String gaId, HitBuilders.HitBuilder<?> hit) {
            mGaId = gaId;
            mHit = hit;
        }

        public GABuilder customDimens(int index, String value) {
            mHit.setCustomDimension(index, value);
            return this;
        }

        /**
         * Sends the hit; the tracker is looked up now, so it must have been added by then.
         */
        public void tag() {
            TagManager manager = TagManager.get();
            send(mGaId == null ? manager.getTracker() : manager.getTracker(mGaId));
        }

        protected void send(Tracker tracker) {
            tracker.send(mHit.build());
        }
    }

    public static class GAEventBuilder extends GABuilder {

        public GAEventBuilder(String gaId, String category, String action) {
            super(gaId, new HitBuilders.EventBuilder(category, action));
        }

        public GAEventBuilder label(String label) {
            ((HitBuilders.EventBuilder) mHit).setLabel(label);
            return this;
        }
    }
}
