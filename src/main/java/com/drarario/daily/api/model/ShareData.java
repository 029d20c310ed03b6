/*
 * Holds the link and the logo image URL used for social sharing, read from the url and logo keys.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 社会化分享使用
 */
public class ShareData implements Serializable {
 
    private static final long serialVersionUID = 8163559626075537388L;

    @SerializedName(value = "url")
    public String shareAppUrl;
    
    @SerializedName(value = "logo")
    public String imageUrl;

    /**
     * Empty constructor, so both fields stay null until they are set.
     */
    public ShareData() {
    	
    }
}
