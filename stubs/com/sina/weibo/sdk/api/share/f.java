// Stand-in for the Sina Weibo SDK (minified f: Weibo response handler).
package com.sina.weibo.sdk.api.share;

public interface f {
    interface b_2 {
        void onResponse(c_2 response);
    }
}
