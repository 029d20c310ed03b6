/*
 * Response wrapper on EntityBase whose data object carries a single integer, helloUid.
 */
package com.drarario.daily.api.model.hello;

import com.drarario.daily.api.model.EntityBase;
import com.google.gson.annotations.SerializedName;

public class RecommendRoomResult extends EntityBase {
    private static final long serialVersionUID = -854442650566993605L;

    public static final class RecommendRoomData {
        /**
         * In this class helloUid is an int, but in RecommendUser it is a long.
         */
        @SerializedName(value = "helloUid")
        public int helloUid;
    }

    @SerializedName(value = "data")
    public RecommendRoomData data;
}
