/*
 * Holds one action result sent for a remote menu, read by Gson from the keys action_feedback and
 * link. It answers which action the result names through one predicate per action constant. Each
 * predicate is null-safe and compares case-sensitively.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteMenuAction implements Serializable {

    // action
    public static String ACTION_NONE = "none";
    // back_to_home: 返回home
    public static String ACTION_BACK_HOME = "back_to_home";
    // set_god : 设为神回复
    public static String ACTION_SET_GOD = "set_god";
    // cancel_god : 取消神回复
    public static String ACTION_CANCEL_GOD = "cancel_god";
    // remove_comment: 移除评论
    public static String ACTION_REMOVE_COMMENT = "remove_comment";
    public static String ACTION_LINK = "link";

    // 请求状态
    @SerializedName(value = "action_feedback")
    public String actionResult;

    // 链接内容
    @SerializedName(value = "link")
    public String link;

    /**
     * Fields stay null until Gson or the caller fills them, and while actionResult is null every
     * predicate returns false.
     */
    public RemoteMenuAction() {
    }

    /**
     * TextUtils.isEmpty catches both null and "", so a missing action_feedback key yields false
     * instead of a NullPointerException; the other predicates repeat this guard.
     */
    public boolean isBackHome() {
        return !TextUtils.isEmpty(actionResult) && actionResult.equals(ACTION_BACK_HOME);
    }

    /**
     * A true result means the target is expected in link, but this method does not check that link
     * is set.
     */
    public boolean isLink() {
        return !TextUtils.isEmpty(actionResult) && actionResult.equals(ACTION_LINK);
    }

    public boolean isSetGod() {
        return !TextUtils.isEmpty(actionResult) && actionResult.equals(ACTION_SET_GOD);
    }

    public boolean isCancelGod() {
        return !TextUtils.isEmpty(actionResult) && actionResult.equals(ACTION_CANCEL_GOD);
    }

    public boolean isRemoveComment() {
        return !TextUtils.isEmpty(actionResult) && actionResult.equals(ACTION_REMOVE_COMMENT);
    }

}
