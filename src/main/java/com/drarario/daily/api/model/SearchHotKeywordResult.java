/*
 * Maps a hot-keyword response: data holds one featured keyword string under hot and a list of
 * keyword strings under result.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchHotKeywordResult extends EntityBase {
    @SerializedName(value = "data")
    public HotKeywordData data;

    public static final class HotKeywordData {
        // 推荐
        @SerializedName(value = "hot")
        public String hotKeyword;

        /**
         * Plain list of strings that stays null when the result key is absent.
         */
        @SerializedName(value = "result")
        public ArrayList<String> keywords;

    }
}
