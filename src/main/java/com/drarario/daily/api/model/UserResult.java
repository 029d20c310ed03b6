/*
 * Response envelope whose "data" member Gson parses into one User.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class UserResult extends EntityBase {

    private static final long serialVersionUID = 9144103374187254866L;

    @SerializedName("data")
    public User               user;

}
