/*
 * Gson model of a titled group of material packages, one entry of the package-set listing.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaterialPackageSet implements Serializable {
    private static final long serialVersionUID = 5742562857846275771L;

    @SerializedName("title")
    public String title;

    /**
     * Stays null when the JSON has no packages key.
     */
    @SerializedName("packages")
    public MaterialPackages packages;

}
