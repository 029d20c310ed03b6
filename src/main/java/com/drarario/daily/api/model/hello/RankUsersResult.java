/*
 * Response wrapper on EntityBase that reads the JSON data array into rankUsers.
 */
package com.drarario.daily.api.model.hello;

import com.drarario.daily.api.model.EntityBase;
import com.google.gson.annotations.SerializedName;

public class RankUsersResult extends EntityBase {
    @SerializedName(value = "data")
    public RankUsers rankUsers;
}
