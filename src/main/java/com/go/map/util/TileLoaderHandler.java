package com.go.map.util;

import android.os.Handler;
import android.os.Message;

import com.go.map.activities.MapActivity;

public class TileLoaderHandler extends Handler {
    MapActivity mMapActivity;

    public TileLoaderHandler(MapActivity mapActivity) {
        mMapActivity = mapActivity;
    }

    /**
     * Every message, whatever its what value, triggers a tile load on this handler's thread.
     */
    @Override
    public void handleMessage(Message msg) {
        mMapActivity.loadTiles();
    }
}
