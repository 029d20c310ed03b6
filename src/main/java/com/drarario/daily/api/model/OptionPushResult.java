/*
 * Response wrapper whose data key carries the push switch settings.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class OptionPushResult extends EntityBase {

    private static final long serialVersionUID = 7222792203604535264L;

    @SerializedName("data")
    public OptionPush option;

}
