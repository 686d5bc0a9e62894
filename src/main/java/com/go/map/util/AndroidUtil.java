/*
 * Reads the device's ANDROID_ID secure setting through the given context's content resolver.
 */
package com.go.map.util;

import android.content.Context;
import android.provider.Settings;

public class AndroidUtil {

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
