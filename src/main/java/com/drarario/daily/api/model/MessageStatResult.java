/*
 * Response wrapper for the message badge data: data holds the avatar and count, extra holds
 * per-area dot flags. DotStats turns each raw int into a boolean, but the rule differs by field:
 * some helpers require exactly 1, others accept any positive count.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MessageStatResult extends EntityBase {
    private static final long serialVersionUID = 9134602652732643912L;

    @SerializedName("data")
    public MessageStat stat;

    @SerializedName("extra")
    public DotStats extra;

    /**
     * Every field defaults to 0 when its key is missing, so each helper then reports no dot.
     */
    public static final class DotStats {
        @SerializedName("homedot")
        public int homeDot;
        @SerializedName("messagedot")
        public int messageDot;
        @SerializedName("followdot")
        public int followDot;
        @SerializedName("frienddot")
        public int friendDot;
        @SerializedName("linedot")
        public int lineDot;
        @SerializedName("xiaozudot")
        public int xiaozuDot;
        @SerializedName("commentdot")
        public int commentDot;// 是否有评论消息
        @SerializedName("updot")
        public int upDot;// 是否有被赞消息
        @SerializedName("following_user_dot")
        public int followingUserDot;// 是否有我关注用户的更新小红点

        /**
         * Exact-1 check: a value of 2 here yields false, unlike the hasX helpers below.
         */
        public final boolean isMessageDot() {
            return 1 == messageDot;
        }

        public final boolean isFollowDot() {
            return 1 == followDot;
        }

        public final boolean isLineDot() {
            return 1 == lineDot;
        }

        /**
         * Count-style check: commentDot 3 gives true, while messageDot 3 would make isMessageDot
         * false.
         */
        public final boolean hasCommentDot() {
            return commentDot > 0;
        }

        public final boolean hasUpDot() {
            return upDot > 0;
        }

        public final boolean hasFollowingUserDot() {
            return followingUserDot > 0;
        }

        /**
         * friendDot uses the positive test even though its neighbours homeDot and messageDot use
         * the exact-1 test.
         */
        public final boolean hasFriendDot() {
            return friendDot > 0;
        }

        public final boolean isXiaozuDot() {
            return 1 == xiaozuDot;
        }

        public final boolean isHomeDot() {
            return 1 == homeDot;
        }
    }
}
