/*
 * Response wrapper on EntityBase whose data object holds a goods list of GoldDrarario items and a
 * single coin integer.
 */
package com.drarario.daily.api.model.hello;

import com.drarario.daily.api.model.EntityBase;
import com.google.gson.annotations.SerializedName;

public class GoldFanshusResult extends EntityBase {
    private static final long serialVersionUID = -3888979256035165716L;

    public static final class GoldFanshusData {
        @SerializedName(value = "goods")
        public GoldFanshus goods;

        /**
         * This total sits beside the list and is separate from the coin value inside each item.
         */
        @SerializedName(value = "coin")
        public int coins;
    }

    @SerializedName(value = "data")
    public GoldFanshusData data;
}
