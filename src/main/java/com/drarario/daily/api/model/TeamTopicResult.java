/*
 * Maps a response whose data array holds group sections, each a title with its Topics list read
 * from xiaozu.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

// 小组Topics
public class TeamTopicResult extends EntityBase {

    @SerializedName(value = "data")
    public ArrayList<TeamTopicItem> data;

    /**
     * Either field may be null for an item when its key is missing.
     */
    public static final class TeamTopicItem {
        // 小组内的Title
        @SerializedName(value = "title")
        public String title;

        // 小组的信息
        @SerializedName(value = "xiaozu")
        public Topics groupTopic;
    }

    public TeamTopicResult() {
    }

}
