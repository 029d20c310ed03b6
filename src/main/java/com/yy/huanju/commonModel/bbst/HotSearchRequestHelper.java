/*
 * Sends one request for the hot search recommendation list, using the global app id. A fresh
 * sequence id is taken for each call, and the reply goes to the caller's callback. The single
 * instance is created when the holder class first loads.
 */
package com.yy.huanju.commonModel.bbst;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.protocol.recommond.PCS_PullHotSearchRecommendList;
import com.yy.sdk.protocol.recommond.PCS_PullHotSearchRecommendListRes;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class HotSearchRequestHelper {
    private static final String TAG = "HotSearchRequestHelper";

    static class Holder {
        private static HotSearchRequestHelper sInstance = new HotSearchRequestHelper();
    }

    public static HotSearchRequestHelper getInstance() {
        return Holder.sInstance;
    }

    /**
     * 获得热门搜索配置
     */
    public void getHotSearchConfig(RequestUICallback<PCS_PullHotSearchRecommendListRes> callback) {
        PCS_PullHotSearchRecommendList getHotSearchConfig = new PCS_PullHotSearchRecommendList();
        // The app id comes from YYGlobals, not from the caller.
        getHotSearchConfig.appId = YYGlobals.APP_ID_GLOBALS;
        getHotSearchConfig.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(getHotSearchConfig, callback);
    }
}
