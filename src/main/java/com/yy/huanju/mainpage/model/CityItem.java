/*
 * Holds a city's numeric code and name, converted from server CityInfo records either one at a
 * time or as a list. ProvinceItem uses the list form to fill each province's cities. A null or
 * empty input list yields null rather than an empty list, and null entries are skipped.
 */
package com.yy.huanju.mainpage.model;

import com.yy.sdk.protocol.nearby.CityInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市实体类
 */
public class CityItem implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the fields keep their shape.
     */
    private static final long serialVersionUID = 2018041610002L;

    int mCode;//城市编号
    String mName;//城市名字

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

    public static List<CityItem> convert(List<CityInfo> cityInfos) {

        // Returning null here is what makes ProvinceItem.convert drop a province that has no
        // cities.
        if (cityInfos == null || cityInfos.size() == 0) {
            return null;
        }

        List<CityItem> cityItems = new ArrayList<>();

        for (CityInfo info : cityInfos) {
            CityItem item = convert(info);
            if (item != null) {
                cityItems.add(item);
            }
        }

        return cityItems;
    }

    /**
     * Null input gives null; otherwise code and name are copied as they are.
     */
    public static CityItem convert(CityInfo cityInfo) {

        if (cityInfo == null) {
            return null;
        }

        CityItem item = new CityItem();

        item.setCode(cityInfo.code);
        item.setName(cityInfo.name);

        return item;
    }
}
