// Stand-in for the Sina Weibo SDK (minified l: send-single-message request; a transaction, c message).
package com.sina.weibo.sdk.api.share;

public class l {
    public String a;
    public com.sina.weibo.sdk.api.a_2 c;
}
