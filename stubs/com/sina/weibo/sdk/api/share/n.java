// Stand-in for the Sina Weibo SDK (minified n: send-multi-message request; a transaction, c message).
package com.sina.weibo.sdk.api.share;

public class n {
    public String a;
    public com.sina.weibo.sdk.api.b_2 c;
}
