/*
 * String constants used as analytics event action names; CLICK is sent with ad clicks.
 */
package com.go.map.analytics;

public class ActionGA {
    public static final String OPEN = "Open";
    public static final String ADDED = "Added";
    public static final String LOCALIZATION = "Localization";
    public static final String TESTED = "Tested";
    public static final String DELETED = "Deleted";

    public static final String CLICK = "Click";
}
