/*
 * One banner entry decoded by Gson. Every field except the numeric ID is a string, including
 * order, pos and date, so any numeric meaning in them must be parsed by whoever reads them.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendTopicBanner implements Serializable {

    private static final long serialVersionUID = 2337202565949065359L;

    @SerializedName("ID")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("cover")
    public String cover;

    @SerializedName("order")
    public String order;

    @SerializedName("link")
    public String link;

    @SerializedName("pos")
    public String pos;

    @SerializedName("date")
    public String date;

    @SerializedName("device")
    public String device;

    public RecommendTopicBanner() {
        super();
    }
}
