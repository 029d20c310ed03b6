/*
 * Requests the official menu configuration for the global app id and passes the reply's app id,
 * sequence id and first-level menu list to a listener. The class is a lazily created, synchronized
 * singleton. The listener is adapted into a RequestUICallback that is built fresh on every call.
 */
package com.yy.huanju.commonModel.bbst;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.module.msg.FirstLevelMenuInfo;
import com.yy.sdk.protocol.groupchat.PCS_PullOfficialMenuconfigReq;
import com.yy.sdk.protocol.groupchat.PCS_PullOfficialMenuconfigRes;

import java.util.List;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class OfficialMenuConfigHelper {

    private static final String TAG = "OfficialMenuConfigHelper";
    private static OfficialMenuConfigHelper mInst;

    public interface PullOfficialMenuConfigListener {
        void onPulledMenuInfo(int appId, int seqId, List<FirstLevelMenuInfo> info);
    }

    private OfficialMenuConfigHelper() {
    }

    public static synchronized OfficialMenuConfigHelper inst() {
        if (mInst == null)
            mInst = new OfficialMenuConfigHelper();
        return mInst;
    }

    public void pullOfficialMenuConfig(final PullOfficialMenuConfigListener listener) {
        PCS_PullOfficialMenuconfigReq req = new PCS_PullOfficialMenuconfigReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        req.appId = YYGlobals.APP_ID_GLOBALS;
        RequestUICallback<PCS_PullOfficialMenuconfigRes> callback = new RequestUICallback<PCS_PullOfficialMenuconfigRes>() {
            @Override
            public void onUIResponse(PCS_PullOfficialMenuconfigRes res) {
                // The reply fields are passed on as they are; the listener gets no filtering and
                // no check for a null list.
                listener.onPulledMenuInfo(res.appId, res.seqId, res.firstLevelMenuInfos);
            }

            @Override
            public void onUITimeout() {
            }
        };
        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }
}
