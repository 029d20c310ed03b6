/*
 * Gson model of the xueyuan switch: an open flag compared against ON and a message, with null-safe
 * accessors and a multi-line toString.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionXueyuan implements Serializable {
    public static final int ON = 1;
    public static final int OFF = 0;
    private static final long serialVersionUID = -4646637870055028110L;

    @SerializedName("open")
    public int open;

    @SerializedName("message")
    public String message;

    /**
     * Any value other than ON, whether OFF or an unlisted number like 2, counts as closed.
     */
    public boolean isOpen() {
        return ON == open;
    }

    /**
     * Turns null or empty into an empty string, so callers never receive null.
     */
    public String message() {
        return TextUtils.isEmpty(message) ? "" : message;
    }

    @Override
    public String toString() {
        // Goes through isOpen() and message(), so a null message prints as blank rather than the
        // word null.
        String isOpenStr = "isOpen -> " + isOpen();
        String messageStr = "message -> " + message();

        return "\n=============================================\n" + isOpenStr + "\n" + messageStr + "\n\n" + "\n";
    }
}
