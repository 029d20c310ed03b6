// Stand-in for the Sina Weibo SDK (minified a: single-object Weibo message).
package com.sina.weibo.sdk.api;

public class a_2 {
    public BaseMediaObject a;
}
