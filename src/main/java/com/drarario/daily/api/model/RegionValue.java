/*
 * Region id and name pair that a pickerview wheel can show through IPickerViewData.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegionValue implements IPickerViewData, Serializable {

    @SerializedName("region_id")
    public String regionId;

    @SerializedName("region_name")
    public String regionName;

    public RegionValue() {
        super();
    }

    /**
     * Returns "" instead of null when regionName is null or empty, so the picker always gets a
     * string.
     */
    @Override
    public String getPickerViewText() {
        return !TextUtils.isEmpty(regionName) ? regionName : "";
    }
}
