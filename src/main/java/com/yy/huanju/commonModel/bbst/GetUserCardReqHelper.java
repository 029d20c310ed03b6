/*
 * Sends a request for one user's card and passes the reply to the caller's callback; the helper is
 * a single instance created when the holder class is first loaded.
 */
package com.yy.huanju.commonModel.bbst;

import com.yy.sdk.protocol.chatroom.PCS_GetUserCard;
import com.yy.sdk.protocol.chatroom.PCS_GetUserCardRes;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class GetUserCardReqHelper {
    private static final String TAG = "GetUserCardReqHelper";

    /**
     * Class initialization creates the instance once, on the first getInstance call.
     */
    static class Holder {
        private static GetUserCardReqHelper sInstance = new GetUserCardReqHelper();
    }

    public static GetUserCardReqHelper getInstance() {
        return GetUserCardReqHelper.Holder.sInstance;
    }

    /**
     * 获得用户卡片
     * @param  uid
     */
    public void getUserCard(int uid, RequestUICallback<PCS_GetUserCardRes> callback) {
        PCS_GetUserCard getUserCard = new PCS_GetUserCard();
        // Each call takes a new sequence id, so replies to separate calls can be told apart.
        getUserCard.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        getUserCard.mUid = uid;
        ProtoSourceHelper.getInstance().sendWithCallback(getUserCard, callback);
    }
}
