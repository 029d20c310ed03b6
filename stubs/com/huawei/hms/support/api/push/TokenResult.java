// Stand-in for the Huawei HMS push TokenResult: the outcome of a token request (status code; 0 would be success).
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final int mStatusCode;

    public TokenResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
