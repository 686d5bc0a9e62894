/*
 * Shared constants: four integer identifiers numbered 1 to 4, three open_ prefixed string values,
 * and the ON and OFF flag strings.
 */
package com.go.map.util;

public class CustomDim {

	public static final int LAT_LONG = 1;
	public static final int OPEN = 2;
	public static final int OPEN_NETWORK = 3;
	public static final int LOCATION = 4;
	public static final String OPEN_CLASSIC = "open_classic";
	public static final String OPEN_OFFLINE = "open_offline";
	public static final String OPEN_ONLINE = "open_online";

	public static final String ON = "ON";
	public static final String OFF = "OFF";
}
