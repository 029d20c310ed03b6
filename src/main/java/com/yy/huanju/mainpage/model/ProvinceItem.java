/*
 * Serializable province entry with its code, name and cities, built from server ProvinceInfo
 * records; NearbyFilterDataModel stores the converted list in its map data. A province is dropped
 * when it is null or its city list is null or empty.
 */
package com.yy.huanju.mainpage.model;

import com.yy.sdk.protocol.nearby.ProvinceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份数据实体类
 */
public class ProvinceItem implements Serializable {

    private static final long serialVersionUID = 2018041610001L;

    int mCode;//编号
    String mName;//名字
    List<CityItem> mCities;//城市集合

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public List<CityItem> getCities() {
        return mCities;
    }

    public void setCities(List<CityItem> cities) {
        this.mCities = cities;
    }

    public static List<ProvinceItem> convert(List<ProvinceInfo> provinceInfos) {

        // Null or empty input gives null, so the map data's province list can itself be null.
        if (provinceInfos == null || provinceInfos.size() == 0) {
            return null;
        }

        List<ProvinceItem> provinceItems = new ArrayList<>();
        for (ProvinceInfo info : provinceInfos) {
            ProvinceItem item = convert(info);
            if (item != null) {
                provinceItems.add(item);
            }
        }
        return provinceItems;
    }

    public static ProvinceItem convert(ProvinceInfo provinceInfo) {

        if (provinceInfo == null) {
            return null;
        }

        List<CityItem> cityItems = CityItem.convert(provinceInfo.cities);
        // A province with zero cities gets null from CityItem.convert and is left out here, so the
        // result can be shorter than the input, even empty.
        if (cityItems == null) {
            return null;
        }

        ProvinceItem item = new ProvinceItem();

        item.setCode(provinceInfo.code);
        item.setName(provinceInfo.name);
        item.setCities(cityItems);

        return item;
    }
}
