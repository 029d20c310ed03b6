// Stand-in for the old WeChat SDK (libammsdk) : the base of requests exchanged with WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
