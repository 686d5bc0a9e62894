// Stand-in for the Localytics SDK: it only logs what it is given.
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Localytics {

    private static final String TAG = "Localytics";

    public static void integrate(Context context, String key) {
        Log.i(TAG, "integrate " + key);
    }

    public static void tagEvent(String name, Map<String, String> attributes, long customerValueIncrease) {
        Log.i(TAG, "tagEvent " + name + " " + attributes + " " + customerValueIncrease);
    }
}
