/*
 * Response that maps data directly onto an Interest with both topic lists.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class InterestResult extends EntityBase
{
    @SerializedName("data")
    public Interest data;
}
