/*
 * Gson model for one material package, pairing its frame list with its paster list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaterialPackageElement implements Serializable {
    private static final long serialVersionUID = 5203744788566805052L;

    /**
     * Both lists start as fresh instances, not null.
     */
    @SerializedName("frame")
    public Frames frames = new Frames();

    @SerializedName("paster")
    public Pasters pasters = new Pasters();

}
