// Stand-in for the Sina Weibo SDK (minified b: access token; g is the token string).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class b_2 {
    public String g;

    /** Reads a token from an authorization result bundle ("access_token"). */
    public static b_2 a(Bundle bundle) {
        b_2 token = new b_2();
        if (bundle != null) {
            token.g = bundle.getString("access_token");
        }
        return token;
    }
}
