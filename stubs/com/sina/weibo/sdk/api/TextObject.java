// Stand-in for the Sina Weibo SDK (TextObject): text of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
