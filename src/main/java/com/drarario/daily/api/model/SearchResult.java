/*
 * Maps a combined search response and flattens its topics and users into one Objects collection.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class SearchResult extends EntityBase {

    private static final long serialVersionUID = 903049785607189967L;

    @SerializedName(value = "data")
    public Search search;

    /**
     * Builds a new collection on each call, topics first, then users. For example, 2 topics and 3
     * users give 5 entries, with the topics at positions 0 and 1. A null search or a null or empty
     * list adds nothing, so the result is never null.
     */
    public Objects buildResult() {

        Objects objects = new Objects();

        if (this.search != null) {

            if (this.search.topics != null && !this.search.topics.isEmpty()) {
                objects.addAll(this.search.topics);
            }

            if (this.search.users != null && !this.search.users.isEmpty()) {
                objects.addAll(this.search.users);
            }

        }

        return objects;
    }


}
