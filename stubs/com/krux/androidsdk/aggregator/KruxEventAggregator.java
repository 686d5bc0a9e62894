// Stand-in for the Krux SDK's KruxEventAggregator: it only logs what it is given.
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.util.Log;

public class KruxEventAggregator {

    public static void initialize(Context context, String kruxId, KruxSegments segments, boolean debug) {
        Log.i("Krux", "initialize " + kruxId + " debug " + debug);
    }
}
