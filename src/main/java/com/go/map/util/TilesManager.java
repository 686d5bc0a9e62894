package com.go.map.util;

import android.graphics.Rect;

import com.go.map.model.TileCoordinates;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;

/**
 * Util for managing map tiles
 */

public class TilesManager {

    /**
     * Get the visible tiles
     *
     * @param map The google map
     * @return The array of visible tiles
     */
    public static ArrayList<TileCoordinates> getTiles(GoogleMap map) {
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        LatLngBounds bounds = visibleRegion.latLngBounds;
        CameraPosition cameraPosition = map.getCameraPosition();
        // The zoom is truncated, so a camera zoom of 12.7 uses zoom-12 tiles.
        int zoom = (int) cameraPosition.zoom;
        Rect rect = TilesManager.project(bounds, zoom);
        ArrayList<TileCoordinates> tiles = new ArrayList<>();
        // x runs from the western edge to the eastern one, wrapping past the last tile when the
        // region spans the antimeridian. y needs no swap because top comes from the northern edge
        // and is never greater than bottom.
        int tileCount = 1 << zoom;
        int east = rect.right < rect.left ? rect.right + tileCount : rect.right;
        for (int x = rect.left; x <= east; x++) {
            for (int y = rect.top; y <= rect.bottom; y++) {
                tiles.add(new TileCoordinates(x % tileCount, y, zoom));
            }
        }

        return tiles;
    }

    /**
     * @param bounds The bounds that we want to get the tile from
     * @param zoom   The current zoom
     * @return The visible tiles
     */
    public static Rect project(LatLngBounds bounds, int zoom) {
        // Web Mercator projection into tile indices, with 2^zoom tiles per axis.
        Rect rect = new Rect();
        double siny1 = Math.sin(bounds.southwest.latitude * Math.PI / 180);
        double siny2 = Math.sin(bounds.northeast.latitude * Math.PI / 180);

        // The sine is clamped so the log below stays finite at the poles, where 1 - sin would be
        // 0.
        siny1 = Math.min(Math.max(siny1, -0.9999), 0.9999);
        siny2 = Math.min(Math.max(siny2, -0.9999), 0.9999);

        // Example: longitude -90 at zoom 3 gives (0.5 - 0.25) * 8 = 2.
        int left = (int) Math.floor((0.5 + bounds.southwest.longitude / 360) * (1 << zoom));
        // Higher latitudes give smaller y. Latitude 0 gives 0.5 * 2^zoom, e.g. 4 at zoom 3.
        int top = (int) Math.floor((0.5 - Math.log((1 + siny2) / (1 - siny2)) / (4 * Math.PI)) * (1 << zoom));
        int right = (int) Math.floor((0.5 + bounds.northeast.longitude / 360) * (1 << zoom));
        int bottom = (int) Math.floor((0.5 - Math.log((1 + siny1) / (1 - siny1)) / (4 * Math.PI)) * (1 << zoom));
        rect.set(left, top, right, bottom);
        return rect;
    }
}
