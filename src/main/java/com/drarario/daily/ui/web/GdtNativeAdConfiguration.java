/*
 * Gson-mapped, serializable holder for one integer read from the JSON field "count"; zero when
 * absent.
 */
package com.drarario.daily.ui.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GdtNativeAdConfiguration implements Serializable{
    
    private static final long serialVersionUID = 7146947376464727844L;
    
    @SerializedName(value = "count")
    public int count;
    
}
