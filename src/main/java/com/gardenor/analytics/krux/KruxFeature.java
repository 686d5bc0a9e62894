package com.gardenor.analytics.krux;

/**
 * Krux feature handed out by TagManager.krux(); the segments are read from TagManager.
 */
public class KruxFeature {
}
