/*
 * Response that maps data directly onto a HelloToken, so the token sits at data.token in the JSON.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class HelloTokenResult extends EntityBase{

    private static final long serialVersionUID = -3002607700926483374L;

    @SerializedName("data")
    public HelloToken helloToken;
    
}
