/*
 * Fixed action name strings, shared as constants so spellings stay identical.
 */
package com.go.map.util;

public class ActionGA {

	public static final String OPEN = "Open";
	public static final String LOCALIZATION = "Localization";
	public static final String ADDED = "Added";
	public static final String DELETED = "Deleted";
}
