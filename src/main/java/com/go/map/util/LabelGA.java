/*
 * Shared label strings; ADDED and HOME_PAGE_SEARCH end with an underscore, while the others are
 * complete words.
 */
package com.go.map.util;

public class LabelGA {

	public static final String OPEN = "Open";
	public static final String ADDED = "Added_";
	public static final String HOME_PAGE_SEARCH = "HomePage_Search_";
	public static final String LOCALIZATION_ON = "ON";
	public static final String LOCALIZATION_OFF = "OFF";
}
