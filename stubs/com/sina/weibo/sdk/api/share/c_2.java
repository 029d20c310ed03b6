// Stand-in for the Sina Weibo SDK (minified c: share response; b is the error code, 0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class c_2 {
    public String a;
    public int b;
    public String c;
}
