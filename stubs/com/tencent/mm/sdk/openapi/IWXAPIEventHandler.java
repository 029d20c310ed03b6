// Stand-in for the old WeChat SDK (libammsdk) : receives requests and responses that WeChat hands back.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
