package com.go.map.util;

import android.os.Handler;
import android.os.Message;

import com.go.map.activities.MapActivity;
import com.go.map.fragment.HomeMapFragment;

public class TileLoaderHandler extends Handler {
    private static final long LOADING_DELAY = 500;
    MapActivity mMapActivity;
    HomeMapFragment mHomeMapFragment;

    public TileLoaderHandler(MapActivity mapActivity) {
        mMapActivity = mapActivity;
    }

    public TileLoaderHandler(HomeMapFragment homeMapFragment) {
        mHomeMapFragment = homeMapFragment;
    }

    /**
     * Drops any pending load and schedules a new one LOADING_DELAY ms later, so a camera drag
     * loads the tiles once, after its last move.
     */
    public void sendLoadingMessage() {
        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(0, LOADING_DELAY);
    }

    /**
     * Every message, whatever its what value, triggers a tile load on this handler's thread.
     */
    @Override
    public void handleMessage(Message msg) {
        if (mMapActivity != null) {
            mMapActivity.loadTiles();
        } else {
            mHomeMapFragment.loadTiles();
        }
    }
}
