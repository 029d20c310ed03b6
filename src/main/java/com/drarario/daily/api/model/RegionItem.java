/*
 * Gson model of a region with its id, its name and a list of city values, used as one entry in a
 * pickerview picker.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class RegionItem implements IPickerViewData {
    @SerializedName("region_id")
    public String regionId;
    @SerializedName("region_name")
    public String regionName;
    @SerializedName("city")
    public ArrayList<RegionValue> city;

    /**
     * Falls back to an empty string when regionName is null or empty, so the picker never gets
     * null text.
     */
    @Override
    public final String getPickerViewText() {
        return !TextUtils.isEmpty(regionName) ? regionName : "";
    }

}
