/*
 * Gson model of one entry in the user's message list: its type, the related post, comment and
 * user, the text and time, and a follow flag.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {
    private static final long serialVersionUID = -7729802201522845083L;

    /**
     * Known values of the type field; type itself stays a raw string, so a value outside this set
     * is still stored as it arrives.
     */
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_UP = "up";
    public static final String TYPE_POST_UP = "post_up";
    public static final String TYPE_COMMENT_UP = "comment_up";
    public static final String TYPE_FRIEND = "friend";

    @SerializedName("comment_id")
    public String commentId;

    @SerializedName("content")
    public String content;

    @SerializedName("content_id")
    public String contentId;

    /**
     * Raw flag from the JSON; read it through following().
     */
    @SerializedName("following")
    public int following;

    @SerializedName("message_id")
    public long id;

    @SerializedName("post")
    public Post post;

    @SerializedName("time")
    public String time;

    @SerializedName("type")
    public String type;

    @SerializedName("user")
    public User user;

    /**
     * True only when the flag is exactly 1; a missing key leaves it 0, and a value such as 2 also
     * gives false.
     */
    public boolean following() {
        return 1 == following;
    }
}
