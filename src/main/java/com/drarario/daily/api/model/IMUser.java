/*
 * Gson-mapped pair of username and passwd strings, read from keys with the same names.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IMUser implements Serializable
{
    private static final long serialVersionUID = -4691845792544272366L;

    @SerializedName("username")
    public String username;

    @SerializedName("passwd")
    public String passwd;

    @Override
    public String toString()
    {
        // Builds one line from both fields, and null values print as null.
        return "username = " + username + ", password = " + passwd;
    }

}
