package com.go.map.model;

/**
 * One map tile: its x and y indices in the Web Mercator grid at the given zoom level.
 */
public class TileCoordinates {

    public int x;
    public int y;
    public int zoom;

    public TileCoordinates(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }
}
