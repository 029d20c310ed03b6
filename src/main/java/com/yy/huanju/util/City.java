/*
 * Holds one city record: a display name and three integer codes (province, city and unique code),
 * all of which can be changed through setters.
 */
package com.yy.huanju.util;

public class City {

    private String mName;
    private int mProvinceCode;
    private int mCityCode;
    private int mUniqueCode;

    /**
     * The arguments are taken in the order name, province code, city code, unique code; the third
     * one is what getCode later returns.
     */
    public City(String name, int Province_code, int code, int unique_code) {
        mName = name;
        mProvinceCode = Province_code;
        mCityCode = code;
        mUniqueCode = unique_code;
    }

    public int getCode() {
        return mCityCode;
    }

    public String getName() {
        return mName;
    }

    public int getProvince_code() {
        return mProvinceCode;
    }

    public int getUnique_code() {
        return mUniqueCode;
    }

    public void setCode(int code) {
        mCityCode = code;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setProvince_code(int province_code) {
        this.mProvinceCode = province_code;
    }

    public void setUnique_code(int unique_code) {
        this.mUniqueCode = unique_code;
    }

    @Override
    public String toString() {
        // Only the name is returned, so anything that shows the object through toString, such as a
        // list adapter, displays just the city name.
        return mName;
    }
}
