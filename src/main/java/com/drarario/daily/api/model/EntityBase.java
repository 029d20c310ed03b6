/*
 * Base of the response wrappers. It reads the error code, the message, an optional popup and an
 * optional toast, and offers a check for each. Subclasses add a data field, so callers test result
 * or isAvailable before reading it.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.drarario.daily.api.ErrorCodes;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EntityBase implements Serializable {

    private static final long serialVersionUID = -3487424361834902459L;

    @SerializedName(value = "error")
    public int respCode;

    @SerializedName(value = "message")
    public String message;

    @SerializedName(value = "pop")
    public LinkInfo2 popup;       // 弹框提示

    @SerializedName(value = "toast")
    public ToastDialog toastDialog;       // 提示文字

    /**
     * A null or empty message gives false.
     */
    public boolean messageEnable() {
        return (TextUtils.isEmpty(message)) ? false : true;
    }

    /**
     * Success means respCode equals ErrorCodes.SUCCESS; isAvailable below makes the same test.
     */
    public boolean result() {
        return (ErrorCodes.SUCCESS == respCode) ? true : false;
    }

    /**
     * True when the pop object was present in the JSON.
     */
    public boolean popupEnable() {
        return (popup == null) ? false : true;
    }

    public boolean toastEnable() {
        return (toastDialog == null) ? false : true;
    }

    public boolean isAvailable() {
        if (respCode == ErrorCodes.SUCCESS) {
            return true;
        }
        return false;
    }


}
