// Stand-in for the Sina Weibo SDK (minified b: multi-object Weibo message: text, image, media).
package com.sina.weibo.sdk.api;

public class b_2 {
    public TextObject a;
    public ImageObject b;
    public BaseMediaObject c;
}
