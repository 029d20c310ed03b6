/*
 * One voice clip whose duration and file come from JSON. commentId, author and isgod have no
 * SerializedName, so Gson matches them by their field names.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Audio implements Serializable {
    @SerializedName(value = "duration")
    public int duration;//": 10,
    @SerializedName(value = "file")
    public String file;
    public long commentId;//": 1,
    public User author;
    public boolean isgod;//": true,
}
