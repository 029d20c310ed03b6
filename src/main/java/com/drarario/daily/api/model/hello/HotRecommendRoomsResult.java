/*
 * Response wrapper on EntityBase that reads the JSON data array directly into a list of
 * HotRecommendRoomModel, with no nested data object.
 */
package com.drarario.daily.api.model.hello;

import com.drarario.daily.api.model.EntityBase;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotRecommendRoomsResult extends EntityBase {
    private static final long serialVersionUID = 3969493441060396258L;

    @SerializedName(value = "data")
    public ArrayList<HotRecommendRoomModel> recommendRooms;
}
