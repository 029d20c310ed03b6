/*
 * Response wrapper whose data key carries the Option block.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class OptionResult extends EntityBase {
    private static final long serialVersionUID = -403201004717154002L;

    @SerializedName("data")
    public Option option;

}
