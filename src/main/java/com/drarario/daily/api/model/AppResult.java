/*
 * Response wrapper that reads an UpdateInfo from the data key into the field app, alongside the
 * EntityBase status fields.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class AppResult extends EntityBase {

    private static final long serialVersionUID = -596475449111965758L;

    @SerializedName(value = "data")
    public UpdateInfo app;
}
