/*
 * Titled group of posts, where the list key fills a HotPosts collection and title names the group.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotPostBox implements Serializable
{
    private static final long serialVersionUID = 4980952713132388974L;
    @SerializedName("list")
    public HotPosts posts;
    @SerializedName("title")
    public String title;
}
