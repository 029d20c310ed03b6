/*
 * Gson model that reads one token string from the JSON key token.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public final class TokenHolder {
    @SerializedName("token")
    public String token;
}
