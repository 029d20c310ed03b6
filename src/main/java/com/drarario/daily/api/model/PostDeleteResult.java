/*
 * Delete response whose shared status fields come from BooleanResult and whose data object carries
 * the post id sent back under "post_id".
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class PostDeleteResult extends BooleanResult {
    private static final long serialVersionUID = -2413679486800506695L;

    @SerializedName("data")
    public PostDeleteData data;

    public static final class PostDeleteData {
        @SerializedName("post_id")
        public long postId;

        public PostDeleteData() {
            super();
        }
    }
}
