/*
 * One free package entry: a string id and a long free count, which defaults to 0 when absent.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreePackage implements Serializable {

    private static final long serialVersionUID = 2475988509434221575L;

    @SerializedName(value = "ID")
    public String id;
    @SerializedName(value = "free_count")
    public long freeCount;

}
