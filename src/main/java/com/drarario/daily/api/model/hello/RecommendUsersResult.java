/*
 * Response wrapper on EntityBase that reads the JSON data array straight into a list of
 * RecommendUser.
 */
package com.drarario.daily.api.model.hello;

import com.drarario.daily.api.model.EntityBase;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendUsersResult extends EntityBase {
    private static final long serialVersionUID = 3969493441060396258L;

    @SerializedName(value = "data")
    public ArrayList<RecommendUser> recommendUsers;
}
