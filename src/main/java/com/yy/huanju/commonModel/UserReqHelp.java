/*
 * Lazily created singleton that builds a batch user-level request for the given uids and sends it
 * through ProtoSourceHelper; the reply goes to the caller's callback.
 */
package com.yy.huanju.commonModel;

import com.yy.huanju.outlets.ConfigLet;
import com.yy.sdk.protocol.userinfo.PCS_BatchGetUserLevelInfoReq;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class UserReqHelp {
	private static final String TAG = "UserReqHelp";
	
	private static UserReqHelp mInst;
	public static UserReqHelp Inst() {
		if (mInst == null) {
			mInst = new UserReqHelp();
		}
		return mInst;
	}
	
	public void batchGetUserLevelInfo(int[] uids, RequestUICallback mUserLevelInfoCallback) {
		PCS_BatchGetUserLevelInfoReq req = new PCS_BatchGetUserLevelInfoReq();
		req.appId = ConfigLet.appId();
		// Each request takes a fresh sequence id from the shared helper.
		req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
		for (int uid : uids) {
            req.uids.add(uid);
        }
		ProtoSourceHelper.getInstance().sendWithCallback(req, mUserLevelInfoCallback);
	}
	
}
