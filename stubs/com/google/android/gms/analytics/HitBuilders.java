// Stand-in for Google Analytics' HitBuilders: builds a hit's parameters (Measurement Protocol names).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {

        protected final Map<String, String> mParams = new HashMap<>();

        /**
         * Stored as "&cd" + index.
         */
        @SuppressWarnings("unchecked")
        public T setCustomDimension(int index, String dimension) {
            mParams.put("&cd" + index, dimension);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            mParams.put("&t", "screenview");
        }
    }

    /**
     * Category "&ec", action "&ea", label "&el".
     */
    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder(String category, String action) {
            mParams.put("&t", "event");
            mParams.put("&ec", category);
            mParams.put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }
    }
}
