/*
 * Sends buddy remark requests: turning the remark feature on or off, setting or deleting one
 * remark, and pulling remarks for a set of users. Each method fills a new request with a fixed app
 * id and a fresh sequence id, then sends it with the caller's callback. The class is a lazily
 * created, synchronized singleton.
 */
package com.yy.huanju.commonModel.bbst;

import com.yy.sdk.protocol.userinfo.BuddyRemarkInfo;
import com.yy.sdk.protocol.userinfo.PCS_GetBuddyRemarkV2;
import com.yy.sdk.protocol.userinfo.PCS_SetBuddyRemark;
import com.yy.sdk.protocol.userinfo.PCS_SetUserBuddyRemarkState;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class RemarkReqHelper {
    private static final String TAG = "RemarkReqHelper";
    private static RemarkReqHelper mInstance;
    /**
     * These three values are meant for the mark argument of getUserRemarkInfo; the method itself
     * does not check that mark is one of them.
     */
    public static final short DESCRIPTION = 2;          // 仅仅获取描述
    public static final short REMARK = 1;               // 仅仅获取备注名
    public static final short REMARK_AND_DESC = 0;      // 都获取

    private RemarkReqHelper() {
    }

    public static synchronized RemarkReqHelper getInstance() {
        if (mInstance == null)
            mInstance = new RemarkReqHelper();
        return mInstance;
    }

    /**
     * 设置备注名（含描述）功能的开关
     * @param open false：关闭； true;开启
     * @param callback
     */
    public void setRemarkBtnState(boolean open, RequestUICallback callback) {
        PCS_SetUserBuddyRemarkState setUserBuddyRemarkState = new PCS_SetUserBuddyRemarkState();
        // All three requests use the same literal app id rather than a value from YYGlobals.
        setUserBuddyRemarkState.mAppId = 18;
        setUserBuddyRemarkState.mSeqId = ProtoSourceHelper.getInstance().nextSeqId();
        // The flag is inverted on the wire: open=true sends 0 and open=false sends 1.
        if (open) {
            setUserBuddyRemarkState.mMark = 0;
        } else {
            setUserBuddyRemarkState.mMark = 1;
        }
        ProtoSourceHelper.getInstance().sendWithCallback(setUserBuddyRemarkState, callback);
    }

    /**
     * 修改和删除备注名
     * @param mBuddyRemarkInfo 备注名信息结构体
     * @param callback
     */
    public void setUserRemarkInfo(BuddyRemarkInfo mBuddyRemarkInfo, RequestUICallback callback) {
        PCS_SetBuddyRemark setBuddyRemark = new PCS_SetBuddyRemark();
        setBuddyRemark.mAppId = 18;
        setBuddyRemark.mSeqId = ProtoSourceHelper.getInstance().nextSeqId();
        // Whether the call sets or deletes a remark depends only on the contents of the info
        // passed in; this method sends it unchanged.
        setBuddyRemark.mBuddyRemarkInfo = mBuddyRemarkInfo;
        ProtoSourceHelper.getInstance().sendWithCallback(setBuddyRemark, callback);
    }

    /**
     * 拉取用户备注（含描述）信息
     * @param mark 表示哪个字段的内容
     * @param uids 用户id
     * @param callback
     */
    public void getUserRemarkInfo(short mark, int[] uids, RequestUICallback callback) {
        PCS_GetBuddyRemarkV2 mPcsGetBuddyRemarkV2 = new PCS_GetBuddyRemarkV2();
        mPcsGetBuddyRemarkV2.mAppId = 18;
        mPcsGetBuddyRemarkV2.mSeqId = ProtoSourceHelper.getInstance().nextSeqId();
        mPcsGetBuddyRemarkV2.mMark = mark;
        // Each uid is appended in array order, so an empty array sends an empty list; a null array
        // throws NullPointerException before anything is sent.
        for (int i = 0; i < uids.length; i++) {
            mPcsGetBuddyRemarkV2.mUids.add(uids[i]);
        }
        ProtoSourceHelper.getInstance().sendWithCallback(mPcsGetBuddyRemarkV2, callback);
    }
}
