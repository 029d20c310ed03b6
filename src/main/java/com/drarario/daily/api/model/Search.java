/*
 * Pairs the topics found under tag with the users found under user. The constructor starts both as
 * empty lists, so a freshly built instance holds no null list for SearchResult.buildResult to
 * read.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Search implements Serializable {
    private static final long serialVersionUID = -3009481227425126880L;

    @SerializedName(value = "tag")
    public Topics topics;

    @SerializedName(value = "user")
    public Users users;

    public Search() {
        this.topics = new Topics();
        this.users = new Users();
    }
}
