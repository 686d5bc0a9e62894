/*
 * Holds a single analytics category name string constant.
 */
package com.go.map.analytics;

public class CategoryGA {

    public static final String ANALYSE = "Analyse";

}
