/*
 * Serializable Gson model of an OAuth token reply: openid, access and refresh tokens, scope, and
 * expires_in read as a long.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeChatOauth implements Serializable {

    /**
     * A fixed id keeps serialized instances readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -3497060747231106344L;

    public @SerializedName("openid") String openid;

    public @SerializedName("access_token") String accessToken;

    public @SerializedName("expires_in") long expiresIn;

    public @SerializedName("refresh_token") String refreshToken;

    public @SerializedName("scope") String scope;

    @Override
    public String toString() {
        return "WeChatOauth [openid=" + openid + ", accessToken=" + accessToken + ", expiresIn=" + expiresIn + ", refreshToken=" + refreshToken + ", scope=" + scope + "]";
    }
}
