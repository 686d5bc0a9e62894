package com.gardenor.analytics.logging;

import com.gardenor.analytics.loca.event.LocaEventTag;
import com.google.gson.Gson;

public final class LocaLogging {

    private LocaLogging() {
    }

    /**
     * Posts the event as JSON: name, attributes (left out when null) and customerValueIncrease.
     */
    public static void log(LocaEventTag tag) {
        Logging.log(new Gson().toJson(tag));
    }
}
