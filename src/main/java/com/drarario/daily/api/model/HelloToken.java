/*
 * Serializable Gson-mapped holder for the single string returned under the token key.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HelloToken implements Serializable {
	

    private static final long serialVersionUID = 4606930629060148144L;

    @SerializedName("token")
    public String token;

}
