/*
 * Response wrapper whose data key carries the NewDynamics list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class NewDynamicResult extends EntityBase {
    @SerializedName("data")
    public NewDynamics newDynamics;
}
