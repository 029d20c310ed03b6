/*
 * Gson model of the flow flags; test3 and test4 drive the two bottom navigation checks, each on
 * only when the value is exactly 1.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionABT implements Serializable {
    private static final long serialVersionUID = -6669560443663026665L;

    @SerializedName("test3")
    public int test3;

    @SerializedName("test4")
    public int test4;

    /**
     * Carries no SerializedName, and no helper in this class reads it.
     */
    @Deprecated
    public int test1;

    @Deprecated
    public int test2;

    public boolean bottomNavigationMatchABT() {
        return 1 == test3;
    }

    public boolean bottomNavigationSQABT() {
        return 1 == test4;
    }

}
