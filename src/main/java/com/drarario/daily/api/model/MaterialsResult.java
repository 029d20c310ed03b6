/*
 * Response wrapper whose data key carries the materials list, on top of what EntityBase holds.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MaterialsResult extends EntityBase {

    private static final long serialVersionUID = -1424887805323183563L;

    @SerializedName("data")
    public Materials materials;

}
