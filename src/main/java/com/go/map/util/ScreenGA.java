/*
 * Two screen name strings kept as shared constants.
 */
package com.go.map.util;

public class ScreenGA {

	public static final String HOME_PAGE = "HomePage";
	public static final String VIEW_POKEMON = "View_Pokemon";
}
