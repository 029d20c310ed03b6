/*
 * Subscribes to PCS_HJBroadCastMsg pushes on the given LinkdManager from the constructor onward,
 * and forwards each push's msgId, msgType and msg to MsgManager.notifyBroadcastMsg.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.protocol.push.PCS_HJBroadCastMsg;

import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.linkd.LinkdManager;

public class BroadcastMsgManager {

    private LinkdManager mDataSource;
    private MsgManager mMsgManager;

    public BroadcastMsgManager(LinkdManager dataSource, MsgManager msgManager) {
        mDataSource = dataSource;
        mMsgManager = msgManager;
        // Registration happens inside the constructor, so mMsgManager is already set before any
        // push can reach handleBroadcastMsg.
        mDataSource.registerPushCallback(new PushCallBack<PCS_HJBroadCastMsg>() {
            @Override
            public void onPush(PCS_HJBroadCastMsg pushData) {
                handleBroadcastMsg(pushData);
            }
        });
    }

    private void handleBroadcastMsg(PCS_HJBroadCastMsg msg) {
        mMsgManager.notifyBroadcastMsg(msg.msgId, msg.msgType, msg.msg);
    }
}
