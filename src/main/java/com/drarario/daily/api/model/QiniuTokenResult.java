/*
 * Response whose "data" element is decoded into a TokenHolder and exposed as token.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class QiniuTokenResult extends EntityBase {
    private static final long serialVersionUID = 2277744658522315786L;

    @SerializedName("data")
    public TokenHolder token;

    public QiniuTokenResult() {
        super();
    }
}
