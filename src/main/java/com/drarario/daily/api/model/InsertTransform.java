/*
 * Gson-mapped insert entry whose type string decides how it is treated, and each of the four is*
 * checks compares type with one fixed value, ignoring case.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsertTransform implements Serializable
{

    private static final long serialVersionUID = 283823302869244664L;

    @SerializedName("type")
    public String type;        // "module_recommend_tag" ,"module_ad_large","module_ad_small"
    @SerializedName("title")
    public String title;
    /**
     * position stays 0 when the key is absent.
     */
    @SerializedName("position")
    public int position;       // 插入位置
    @SerializedName("statistics_key")
    public String statisticsKey;       
    @SerializedName("data")
    public Objects objects;

    public boolean isRecommendTopic()
    {
        // Calling equalsIgnoreCase on the literal keeps a null type from throwing, and null simply
        // gives false.
        return "module_recommend_tag".equalsIgnoreCase(this.type);
    }

    public boolean isAdArticle()
    {
        return "module_ad_small".equalsIgnoreCase(this.type);
    }

    public boolean isAdImages()
    {
        return "module_ad_large".equalsIgnoreCase(this.type);
    }
    
    public boolean isAdGDT()
    {
        return "module_ad_guangdiantong".equalsIgnoreCase(this.type);
    }

}
