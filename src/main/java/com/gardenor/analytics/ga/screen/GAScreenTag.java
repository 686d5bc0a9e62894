/*
 * Screen-view hit builder that reuses the custom dimensions and tag() of GAFeature.GABuilder and
 * overrides only send, so that the screen name is set on the tracker before the hit is built and
 * sent.
 */
package com.gardenor.analytics.ga.screen;

import com.gardenor.analytics.ga.GAFeature;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class GAScreenTag {

    private GAScreenTag() {
    }

    /**
     * Sends a screen view: the tracker's screen name is set to this name first.
     */
    public static class GAScreenBuilder extends GAFeature.GABuilder {

        private final String mName;

        public GAScreenBuilder(String gaId, String name) {
            super(gaId, new HitBuilders.ScreenViewBuilder());
            mName = name;
        }

        @Override
        protected void send(Tracker tracker) {
            // The name is set on the tracker itself, so later hits from that tracker carry it too.
            tracker.setScreenName(mName);
            super.send(tracker);
        }
    }
}
