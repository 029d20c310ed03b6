/*
 * Response that maps the data value directly onto one IMUser record.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class IMUserResult extends EntityBase
{
    private static final long serialVersionUID = -5279665850352422541L;
    @SerializedName("data")
    public IMUser imUser;
}
