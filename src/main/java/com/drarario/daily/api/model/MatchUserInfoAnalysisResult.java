/*
 * Response whose data object holds five strings: adjective, summary and desc text, plus the
 * dimensionImg and dimensionFontImg values.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchUserInfoAnalysisResult extends EntityBase
{

    @SerializedName("data")
    public Data data;

    /**
     * Every field is a String, so a key that is missing or JSON null leaves it null.
     */
    public static class Data implements Serializable
    {
        @SerializedName("adjective")
        public String adjective;

        @SerializedName("summary")
        public String summary;

        @SerializedName("desc")
        public String desc;

        @SerializedName("dimensionImg")
        public String dimensionImg;

        @SerializedName("dimensionFontImg")
        public String dimensionFontImg;

    }
}
