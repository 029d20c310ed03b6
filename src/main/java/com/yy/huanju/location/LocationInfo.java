/*
 * Mutable record of one fix, which LocationManager fills field by field, caches, saves through
 * SharePrefManager and hands to its listeners.
 */
package com.yy.huanju.location;

/**
 * 一次定位结果。经纬度为度数乘以 1e6 后取整（GCJ-02 坐标）。
 */
public class LocationInfo {
    public int latitude;
    public int longitude;
    public String country;
    public String province;
    public String city;
    public String zone;
    public String street;
    public String address;
    public String citycode;
    public String adcode;
    public String poiName;
    public String aoiName;
}
