// Stand-in for the old WeChat SDK (libammsdk) : an emoji (GIF) shared to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public byte[] emojiData;
    public String emojiPath;

    public WXEmojiObject() {
    }
}
