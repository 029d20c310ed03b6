/*
 * Server-defined menu entry. Its type is compared with LINK or ALERT to decide how it is handled,
 * and alertConfirmText and message supply the texts for the alert case.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 远程菜单s
 */
public class RemoteMenu implements Serializable {

    /**
     * LINK and ALERT are static but not final, so reassigning either changes what isLink and
     * isAlert accept.
     */
    public static String LINK = "link";

    public static String ALERT = "alert";

    @SerializedName("text")
    public String text;

    @SerializedName("type")
    public String type;

    @SerializedName("action")
    public String action;

    @SerializedName("alert_confirm_text")
    public String alertConfirmText;

    @SerializedName("message")
    public String message;

    public RemoteMenu() {
        super();
    }

    /**
     * Uses case-sensitive equals, unlike the equalsIgnoreCase checks elsewhere: a type of "Alert"
     * counts as neither alert nor link.
     */
    public boolean isAlert() {
        return !TextUtils.isEmpty(type) && type.equals(ALERT);
    }

    public boolean isLink() {
        return !TextUtils.isEmpty(type) && type.equals(LINK);
    }
}
