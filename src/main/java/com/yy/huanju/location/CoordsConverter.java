/*
 * Converts between WGS-84 and GCJ-02 coordinates and measures distance on a sphere. wgs2GCJ
 * applies the forward offset built from transformLat and transformLng. gcj2WGSExact inverts it
 * numerically by running wgs2GCJ on a guess and narrowing the guess until the forward result
 * matches the input. Points outside the outOfChina rectangle pass through both conversions
 * unchanged.
 */
package com.yy.huanju.location;

/**
 * GCJ-02（火星坐标）与 WGS-84 之间的转换，以及球面距离。
 */
public class CoordsConverter {

    private static final double EARTH_RADIUS_M = 6371004.0;
    /** Krasovsky 1940 椭球参数 */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * Tolerance in degrees, applied separately to latitude and longitude, for accepting a
     * bisection guess.
     */
    private static final double EXACT_THRESHOLD = 1e-9;

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * WGS-84 转 GCJ-02；国外坐标不做偏移。
     */
    private static GeoPoint wgs2GCJ(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new GeoPoint(lat, lng);
        }
        // Both offset polynomials take x = longitude - 105 and y = latitude - 35, and yield a raw
        // offset that the next lines turn into degrees.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic = 1 - e²·sin²(lat). The meridian radius A(1-e²)/magic^1.5 and the parallel radius
        // A/√magic·cos(lat) scale the raw offsets into degrees.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new GeoPoint(lat + dLat, lng + dLng);
    }

    /**
     * GCJ-02 转 WGS-84：二分逼近，误差小于 1e-9 度。
     */
    public static GeoPoint gcj2WGSExact(double gcjLat, double gcjLng) {
        if (outOfChina(gcjLat, gcjLng)) {
            return new GeoPoint(gcjLat, gcjLng);
        }
        // The bracket spans 0.01 degrees on each side of the input, so the answer can never lie
        // further than that from it; 30 halvings shrink the 0.02 degree width to about 1.9e-11
        // degrees.
        double initDelta = 0.01;
        double mLat = gcjLat - initDelta;
        double mLng = gcjLng - initDelta;
        double pLat = gcjLat + initDelta;
        double pLng = gcjLng + initDelta;
        double wgsLat = gcjLat;
        double wgsLng = gcjLng;
        for (int i = 0; i < 30; i++) {
            wgsLat = (mLat + pLat) / 2;
            wgsLng = (mLng + pLng) / 2;
            GeoPoint tmp = wgs2GCJ(wgsLat, wgsLng);
            double dLat = tmp.lat - gcjLat;
            double dLng = tmp.lng - gcjLng;
            if (Math.abs(dLat) < EXACT_THRESHOLD && Math.abs(dLng) < EXACT_THRESHOLD) {
                break;
            }
            // Latitude and longitude are bisected independently. If the forward result overshoots
            // the target, the guess becomes the new upper bound; otherwise it becomes the new
            // lower bound.
            if (dLat > 0) {
                pLat = wgsLat;
            } else {
                mLat = wgsLat;
            }
            if (dLng > 0) {
                pLng = wgsLng;
            } else {
                mLng = wgsLng;
            }
        }
        // If the tolerance is never met, the last midpoint is returned anyway.
        return new GeoPoint(wgsLat, wgsLng);
    }

    /**
     * 两点间的球面距离（米），坐标单位为度。
     */
    public static double getGeoPointDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat1 - radLat2;
        double dLng = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine central angle in radians. For example, two points one degree of latitude apart
        // on the same meridian give s ≈ 0.017453, which times the radius is about 111195 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2)));
        return s * EARTH_RADIUS_M;
    }
}
