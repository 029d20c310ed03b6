/*
 * Response wrapper on EntityBase that reads the JSON data array straight into a HotRooms list in
 * hotRooms.
 */
package com.drarario.daily.api.model.hello;

import com.drarario.daily.api.model.EntityBase;
import com.google.gson.annotations.SerializedName;

public class HotRoomsResult extends EntityBase {
    private static final long serialVersionUID = 3969493441060396258L;

    @SerializedName(value = "data")
    public HotRooms hotRooms;
}
