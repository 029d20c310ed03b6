/*
 * Response whose "data" element is decoded into MaterialPackages and exposed as packages.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class RecommendPackagesResult extends EntityBase {
    private static final long serialVersionUID = 8031283424937346375L;

    @SerializedName("data")
    public MaterialPackages packages;

    public RecommendPackagesResult() {
        super();
    }
}
