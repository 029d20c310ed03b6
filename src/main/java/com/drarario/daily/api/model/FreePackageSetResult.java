/*
 * Response wrapper that exposes the FreePackageSet from data as freePackageSet.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class FreePackageSetResult extends EntityBase {

    private static final long serialVersionUID = -2212751353478561405L;

    @SerializedName(value = "data")
    public FreePackageSet freePackageSet;

}
