package com.gardenor.analytics.loca;

/**
 * Localytics feature handed out by TagManager.loca(); events are tagged with LocaEventTag.
 */
public class LocaFeature {
}
