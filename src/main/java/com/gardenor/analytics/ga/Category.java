/*
 * String constants for event categories, held in a class that cannot be instantiated.
 */
package com.gardenor.analytics.ga;

/**
 * Event categories.
 */
public final class Category {

    public static final String AD = "Ad";

    private Category() {
    }
}
