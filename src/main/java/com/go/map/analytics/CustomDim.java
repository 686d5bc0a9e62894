/*
 * Collects string values, described by the comments below, alongside four integer keys numbered 1
 * to 4.
 */
package com.go.map.analytics;

public class CustomDim {

    /**
     * open_classic (Argument)
     * open_offline
     * open_online
     */
    public static final String OPEN_CLASSIC = "open_classic";
    public static final String OPEN_OFFLINE = "open_offline";
    public static final String OPEN_ONLINE = "open_online";

    /**
     * ON Normal localization
     * OFF Lat/long scan
     */
    public static final String ON = "ON";
    public static final String OFF = "OFF";

    public static final int LAT_LONG = 1;
    public static final int OPEN = 2;
    public static final int OPEN_NETWORK = 3;
    public static final int LOCATION = 4;

}
