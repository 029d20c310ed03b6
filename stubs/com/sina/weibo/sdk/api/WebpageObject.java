// Stand-in for the Sina Weibo SDK (WebpageObject): web page of a Weibo post.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
