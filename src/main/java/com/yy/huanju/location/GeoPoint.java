/*
 * Immutable latitude and longitude pair in degrees, returned by the CoordsConverter conversions.
 */
package com.yy.huanju.location;

/**
 * 经纬度点（度）。
 */
public class GeoPoint {
    public final double lat;
    public final double lng;

    public GeoPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
