/*
 * Response wrapper whose data key carries the list of material package sets, on top of the fields
 * inherited from EntityBase.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MaterialPackageSetsResult extends EntityBase {

    private static final long serialVersionUID = 2355431478001560946L;

    @SerializedName("data")
    public MaterialPackageSets packageSets;

}
