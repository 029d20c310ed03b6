/*
 * Response wrapper whose data key carries the list of paster sets.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class PasterSetsResult extends EntityBase {

    private static final long serialVersionUID = -3517199373851268077L;

    @SerializedName("data")
    public PasterSets pasterSets;

}
