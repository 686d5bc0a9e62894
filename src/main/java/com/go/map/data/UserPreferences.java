/*
 * Static helpers that read and write a user id, an offline-last-time flag and a location-accepted
 * flag in one private SharedPreferences file named by PREFS_NAME. Each setter opens an editor,
 * puts one value and commits it synchronously, so the value is written to disk by the time the
 * call returns.
 */
package com.go.map.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class UserPreferences {

	public static final String PREFS_NAME = "GOPrefs";

	public static final String USER_ID_KEY = "UserId";
	public static final String WAS_OFFLINE_LAST_TIME_KEY = "OfflineLastTime";
	public static final String ACCEPT_LOCATION_KEY = "LocationAccepted";

	private static SharedPreferences get(Context pContext) {
		return pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Nullable
	public static String getUserId(Context pContext) {
		// Null when no id has been stored.
		return get(pContext).getString(USER_ID_KEY, null);
	}

	public static void setUserId(Context pContext, String pUserId) {
		SharedPreferences.Editor sharedEditor = get(pContext).edit();
		sharedEditor.putString(USER_ID_KEY, pUserId);
		sharedEditor.commit();
	}

	public static boolean wasOffLineLastTime(Context pContext) {
		// Defaults to false when never set, as does isLocationAccepted.
		return get(pContext).getBoolean(WAS_OFFLINE_LAST_TIME_KEY, false);
	}

	public static void setOffLineLastTime(Context pContext, boolean pIsOffLine) {
		SharedPreferences.Editor sharedEditor = get(pContext).edit();
		sharedEditor.putBoolean(WAS_OFFLINE_LAST_TIME_KEY, pIsOffLine);
		sharedEditor.commit();
	}

	public static boolean isLocationAccepted(Context pContext) {
		return get(pContext).getBoolean(ACCEPT_LOCATION_KEY, false);
	}

	public static void setLocationAccepted(Context pContext, boolean pLocationAccepted) {
		SharedPreferences.Editor sharedEditor = get(pContext).edit();
		sharedEditor.putBoolean(ACCEPT_LOCATION_KEY, pLocationAccepted);
		sharedEditor.commit();
	}
}
