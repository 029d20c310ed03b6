/*
 * Sends three kinds of emotion request through a ServiceClient (send an emotion, send a
 * slot-machine emoticon, fetch the emotion configuration) and routes each ack or timeout back to
 * the result callback passed with that call. Server pushes of emotion notifications arrive through
 * a callback registered in the constructor and go to whichever handler regNotificationHandler last
 * stored. Configuration acks carry JSON, which convertToEmotionGroupInfo parses into an
 * EmotionGroupInfo, keeping only entries that pass valid() and a version check against the running
 * client. A RemoteException raised by a callback is printed and otherwise swallowed.
 */
package com.yy.sdk.module.emotion;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.emotion.PCS_EmotionGroupNotify;
import com.yy.sdk.protocol.emotion.PCS_GetEmotionGroupAck;
import com.yy.sdk.protocol.emotion.PCS_GetEmotionGroupReq;
import com.yy.sdk.protocol.emotion.PCS_SendEmotionGroupAck;
import com.yy.sdk.protocol.emotion.PCS_SendEmotionGroupReq;
import com.yy.sdk.protocol.emotion.PCS_SendSlotMachineEmoticonAck;
import com.yy.sdk.protocol.emotion.PCS_SendSlotMachineEmoticonReq;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Ver;
import com.yy.sdk.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.ServiceClient;

public class EmotionManager extends IEmotionManager.Stub {

    private static final String TAG = EmotionManager.class.getSimpleName();

    private Handler mReqHandler;
    private Context mContext;
    private YYConfig mConfig;
    private ServiceClient mDataSource;

    /**
     * Receives server-pushed emotion notifications; it stays null until regNotificationHandler is
     * called.
     */
    private IEmotionResult mNotificationHandler;

    private IEmotionResult mMsgNofifyHandler;

    public EmotionManager(Context ctx, YYConfig config, ServiceClient dataSource, EventListener eventListener) {
        mContext = ctx;
        mConfig = config;
        mDataSource = dataSource;
        mReqHandler = Daemon.reqHandler();
        // Each new manager registers another listener; the callback reads mNotificationHandler at
        // push time, so a handler registered later still receives later pushes.
        mDataSource.registerPushCallback(new PushCallBack<PCS_EmotionGroupNotify>() {
            @Override
            public void onPush(PCS_EmotionGroupNotify elem) {
                handleNotify(elem);
            }
        });
    }

    @Override
    public void regNotificationHandler(IEmotionResult handler) {
        // Replaces any earlier handler; pushes are not queued, so any that arrive before
        // registration are lost.
        mNotificationHandler = handler;
    }

    @Override
    public void regNewMsgHandler(IEmotionResult handler) {
        mMsgNofifyHandler = handler;
    }

    @Override
    public void sendEmotion(final int giftId, final int type,final int fromUid,final int mToUid,
                            final int animationIndex, final int mResultIndex,
                            final long mChannelId,
                            final IEmotionResult emotionResult) {
        PCS_SendEmotionGroupReq req = new PCS_SendEmotionGroupReq();
        req.mSeqId = mDataSource.nextSeqId();
        req.mFromUid = fromUid;
        req.mToUid = mToUid;
        req.type = type;
        req.id = giftId;
        // animationIndex travels in the request's mResultIndexStart field and mResultIndex in
        // mResultIndexEnd.
        req.mResultIndexStart = animationIndex;
        req.mResultIndexEnd = mResultIndex;
        req.roomId = mChannelId;
        mDataSource.sendRequest(req, new RequestCallback<PCS_SendEmotionGroupAck>() {
            @Override
            public void onResponse(PCS_SendEmotionGroupAck elem) {
                EmotionManager.this.handleSendEmotionAck(elem, emotionResult);
            }

            @Override
            public void onTimeout() {
                // With a null callback the timeout is dropped; otherwise it is reported as
                // YYError.TIMEOUT.
                try {
                    if (emotionResult != null) {
                        emotionResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sendSlotMachineEmotion(int fromUid, int toUid, long mChannelId, final ISlotMachineEmoticonResult emotionResult) throws RemoteException {
        PCS_SendSlotMachineEmoticonReq res = new PCS_SendSlotMachineEmoticonReq();
        res.seqId = mDataSource.nextSeqId();
        res.fromUid = fromUid;
        res.toUid = toUid;
        res.roomId = mChannelId;
        mDataSource.sendRequest(res, new RequestCallback<PCS_SendSlotMachineEmoticonAck>() {
            @Override
            public void onResponse(PCS_SendSlotMachineEmoticonAck pcs_sendSlotMachineEmoticonAck) {
                handleSendSlotMachineEmotionAck(pcs_sendSlotMachineEmoticonAck, emotionResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (emotionResult != null) {
                        emotionResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * A null callback drops the ack; resCode 0 delivers the outcome fields (result number,
     * interval and result vectors), and any other code goes to onOpFailed unchanged.
     */
    private void handleSendSlotMachineEmotionAck(PCS_SendSlotMachineEmoticonAck elem, ISlotMachineEmoticonResult emotionResult) {
        if (emotionResult == null) {
            return;
        }
        if (elem.resCode == 0) {
            try {
                emotionResult.onSendSlotMachineEmotionReceive(
                        elem.fromUid,
                        elem.toUid,
                        elem.roomId,
                        elem.resultNum,
                        elem.timeIntervalVec,
                        elem.resultVec);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                emotionResult.onOpFailed(elem.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the handler field at push time; with none registered, the push is discarded.
     */
    private void handleNotify(PCS_EmotionGroupNotify elem) {
        try {
            if (mNotificationHandler != null) {
                mNotificationHandler.onSendEmotionNotify(elem.id, elem.type, elem.mFromUid, elem.mToUid, elem.mResultIndex, elem.roomId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors the slot-machine handler: resCode 0 forwards the echoed id, type, uids, result index
     * and room, and any other code is reported through onOpFailed.
     */
    private void handleSendEmotionAck(PCS_SendEmotionGroupAck elem, IEmotionResult emotionResult) {
        if (emotionResult == null) {
            return;
        }
        if (elem.resCode == 0) {
            try {
                emotionResult.onSendEmotionReceive(elem.id, elem.type, elem.mFromUid, elem.mToUid, elem.mResultIndex, elem.roomId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                emotionResult.onOpFailed(elem.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetEmotionGroupAck(PCS_GetEmotionGroupAck elem, IEmotionResult emotionResult) {
        if (emotionResult == null) {
            return;
        }

        if (elem.mResCode == 0) {
            try {
                // The catch covers both parsing and the callback itself, so any exception here,
                // including a RemoteException from onGetEmotionGroup, becomes onOpFailed(-1).
                emotionResult.onGetEmotionGroup(convertToEmotionGroupInfo(elem.mConfigContent));
            } catch (Exception e) {
                try {
                    emotionResult.onOpFailed(-1);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        } else {
            try {
                emotionResult.onOpFailed(elem.mResCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty content yields an empty group with configVersion 0. Malformed JSON also leaves
     * the list empty, because entries are collected in a local list and copied into the group only
     * after the whole array has been read; configVersion stays 0, or keeps the parsed value if the
     * failure came later.
     */
    private EmotionGroupInfo convertToEmotionGroupInfo(String emotionContent) {
        EmotionGroupInfo emotionGroupInfo = new EmotionGroupInfo();
        if (!TextUtils.isEmpty(emotionContent)) {
            String clientVerStr = YYConfig.getAppCompatVersionName();
            // snapshot 版本去掉 -SNAPSHOT 后缀再比较版本
            if (clientVerStr.endsWith("-SNAPSHOT")) {
                clientVerStr = clientVerStr.substring(0, clientVerStr.indexOf("-SNAPSHOT"));
            }
            Ver clientVer = VersionUtils.getVerFromStr(clientVerStr);


            try {
                JSONObject root = new JSONObject(emotionContent);
                // A missing configVersion key defaults to 1, unlike the 0 left by an empty or
                // unparsable payload.
                emotionGroupInfo.configVersion = root.optInt("configVersion", 1);
                JSONArray categories = root.optJSONArray("data");
                if (categories != null && categories.length() > 0) {
                    List<EmotionInfo> cateLists = new ArrayList<EmotionInfo>();
                    for (int i = 0; i < categories.length(); i++) {
                        // getJSONObject throws for a non-object element, which abandons the whole
                        // array through the catch below.
                        JSONObject object = categories.getJSONObject(i);
                        EmotionInfo cate = new EmotionInfo();
                        cate.id = object.optInt("id");
                        cate.mTypeId = object.optInt("type");
                        cate.mSendEnable = object.optInt("sendEnable");
                        cate.cnName = object.optString("CNName");
                        cate.enName = object.optString("ENName");
                        cate.resourceUrl = object.optString("resourceUrl");
                        cate.totalImageCount = object.optInt("totalImageCount");
                        cate.iconImageIndex = object.optInt("iconImageIndex");
                        cate.repeatCount = object.optInt("repeatCount");
                        // Missing index keys read as 0 through optInt, not the -1 defaults of
                        // EmotionInfo; a missing animationDuration reads as NaN from optDouble.
                        cate.animationIndexStart = object.optInt("animationIndexStart");
                        cate.animationIndexEnd = object.optInt("animationIndexEnd");
                        cate.animationDuration = (float) object.optDouble("animationDuration");
                        cate.mResultIndexStart = object.optInt("resultIndexStart");
                        cate.mResultIndexEnd = object.optInt("resultIndexEnd");
                        cate.mResultDuration = object.optInt("resultDuration");
                        cate.needClientVersion = object.optString("needClientVersion");
                        cate.mPreviewImageUrl = object.optString("imageUrl");
                        Ver needVer = VersionUtils.getVerFromStr(cate.needClientVersion);
                        // An entry is kept only when its needClientVersion gives a non-null Ver,
                        // that Ver is not bigThan the client's, and valid() holds; all other
                        // entries are skipped silently.
                        if (needVer != null && !needVer.bigThan(clientVer) && cate.valid()) {
                            cateLists.add(cate);
                        }
                    }
                    // Replacing the list wholesale means only entries that passed the filter reach
                    // the caller.
                    emotionGroupInfo.mEmotionInfos.clear();
                    emotionGroupInfo.mEmotionInfos.addAll(cateLists);
                }
            } catch (JSONException e) {
            }
        }
        return emotionGroupInfo;
    }

    @Override
    public void getEmotionGroup(final int uid, final IEmotionResult emotionResult) throws RemoteException {
        PCS_GetEmotionGroupReq req = new PCS_GetEmotionGroupReq();
        // The raw version name is sent, so unlike the local filter it still includes any -SNAPSHOT
        // suffix.
        req.mClientVersion = YYConfig.getAppCompatVersionName();
        req.mSeqId = mDataSource.nextSeqId();
        req.mUid = uid;
        mDataSource.sendRequest(req, new RequestCallback<PCS_GetEmotionGroupAck>() {
            @Override
            public void onResponse(PCS_GetEmotionGroupAck elem) {
                // The ack goes to handleGetEmotionGroupAck, which parses the JSON configuration; a
                // timeout reports YYError.TIMEOUT unless the callback is null.
                EmotionManager.this.handleGetEmotionGroupAck(elem, emotionResult);
            }

            @Override
            public void onTimeout() {
                try {
                    if (emotionResult != null) {
                        emotionResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
