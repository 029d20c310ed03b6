/*
 * Holds a server feature switch read from kai_che as an int and exposes it as a boolean.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SwitchOption implements Serializable {
    private static final long serialVersionUID = 4851729677097159866L;

    public static final int ON = 1;
    public static final int OFF = 0;

    @SerializedName(value = "kai_che")
    public int kaiChe;

    /**
     * Only exactly ON (1) enables it; 0, a missing key or any other number such as 2 reads as off.
     */
    public boolean kaicheEnable() {
        return ON == this.kaiChe;
    }

    /**
     * Debug text framed by a rule line and blank lines around a body such as kaicheEnable -> true.
     */
    public String toString() {
        String result = "";
        result += "kaicheEnable -> " + kaicheEnable();
        return "\n=============================================\n" + result + "\n\n\n";
    }

}
