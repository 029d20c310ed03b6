/*
 * Handles the friend side of the app over the service client. Each public operation builds a
 * request with the app id, the own uid and a fresh sequence id. It sends the request and passes
 * the response or timeout to a private handler, which updates user storage through DbLayer and
 * then reports to the caller's listener. Pushes registered in the constructor and records replayed
 * through onOfflineData reach the same handlers. Two pieces of state are shared: pending add-me
 * replies keyed by invitor, and the single current find-neighbor session. Contact lists go to the
 * server in packets of up to 500 numbers.
 */
package com.yy.sdk.module.friend;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.FriendRequestData;
import com.yy.huanju.contacts.processor.ContactPool;
import com.yy.huanju.content.util.BlackUtil;
import com.yy.huanju.content.util.FriendRequestUtils;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.database.DbLayer;
import com.yy.sdk.module.userinfo.AppUInfoConfig;
import com.yy.sdk.module.userinfo.AppUserInfoManager;
import com.yy.sdk.module.userinfo.IGetUserExtraInfoListener;
import com.yy.sdk.offline.OfflineUriDataHandler;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_SERVER_OP;
import com.yy.sdk.protocol.friend.AppContactInfo3;
import com.yy.sdk.protocol.friend.PCS_AddBuddyReqAckV2;
import com.yy.sdk.protocol.friend.PCS_AddBuddyReqV2;
import com.yy.sdk.protocol.friend.PCS_AddBuddyRes;
import com.yy.sdk.protocol.friend.PCS_AddKnownBuddyReq;
import com.yy.sdk.protocol.friend.PCS_AddKnownBuddyReqAck;
import com.yy.sdk.protocol.friend.PCS_AddMeOp;
import com.yy.sdk.protocol.friend.PCS_AddMeOpRes;
import com.yy.sdk.protocol.friend.PCS_AddMeReq;
import com.yy.sdk.protocol.friend.PCS_AppBlackListReq;
import com.yy.sdk.protocol.friend.PCS_AppBlackListRes;
import com.yy.sdk.protocol.friend.PCS_DelBuddyReq;
import com.yy.sdk.protocol.friend.PCS_DelBuddyRes;
import com.yy.sdk.protocol.friend.PCS_GetAppBlackListReq;
import com.yy.sdk.protocol.friend.PCS_GetAppBlackListRes;
import com.yy.sdk.protocol.friend.PCS_KnownBuddyAddedMe;
import com.yy.sdk.protocol.friend.PCS_RecommendBuddy;
import com.yy.sdk.protocol.friend.PCS_RecommendBuddyAck;
import com.yy.sdk.protocol.friend.PCS_SyncContactsReqV2;
import com.yy.sdk.protocol.friend.PCS_SyncContactsReqV3;
import com.yy.sdk.protocol.friend.PCS_SyncContactsResV2;
import com.yy.sdk.protocol.friend.PCS_SyncContactsResV3;
import com.yy.sdk.protocol.friend.PCS_UpdateContactsReqV2;
import com.yy.sdk.protocol.friend.PCS_UpdateContactsResV2;
import com.yy.sdk.protocol.friend.PHuanjuCancelFindNeighborAck;
import com.yy.sdk.protocol.friend.PHuanjuCancelFindNeighborReq;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborAck;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborReq;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborRes;
import com.yy.sdk.protocol.offline.OfflineMsgRec;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Access to the two mutable fields goes through synchronized blocks: mAddMeRes uses its own
 * monitor and mCurNeighborReq uses this object. Any new code touching them should take the same
 * locks.
 */
public class BuddyManager extends IAppBuddyManager.Stub implements OfflineUriDataHandler {
    /**
     * Has the same value as the literal 50 used in ensureLimitBlackList and getBlackListLimit;
     * those literals do not read this constant, so changing one does not change the others.
     */
    private static final int BLACK_LIST_LIMIT = 50;
    /**
     * Has the same value as the literal 500 in the packet loops of queryContactRelations and
     * importContacts, which do not read this constant.
     */
    private static final int COUNT_PER_PACKET = 500;
    /**
     * Log tag used by every log call here, including those from anonymous callbacks through
     * BuddyManager.TAG.
     */
    private static final String TAG = "lorlator-app";
    /**
     * The one active find-neighbor session. Each start replaces it, and it is set back to null
     * only by a cancel ack whose seq matches.
     */
    private FindNeighborRequest mCurNeighborReq;
    /**
     * Maps an invitor uid to the op the local user replied with. replyAddMeOp puts the entry
     * before sending and handleAddMeOpRes removes it. A second reply to the same invitor before
     * the first response arrives overwrites the op.
     */
    private HashMap<Integer, ENUM_ADD_BUDDY_OP> mAddMeRes = new HashMap<>();
    private Context mContext;
    private YYConfig mConfig;
    private ServiceClient mProtoSource;
    /**
     * Daemon request handler, used to space out import packets and to post the black-list-full
     * failure.
     */
    private Handler mReqHandler;
    private AppUserInfoManager mUserManager;

    /**
     * Ties a find-neighbor seq to its listener, so pushed results and cancel acks can be matched
     * to the session that asked for them.
     */
    static class FindNeighborRequest {
        boolean isStarted;
        FindNeighborListenerStub listener;
        int seq;
    }

    /**
     * Each typed push callback forwards to the same handler that onOfflineData uses for the
     * matching record, so live and offline deliveries share one code path.
     */
    public BuddyManager(Context ctx, YYConfig config, ServiceClient protoSource, AppUserInfoManager uiManager, EventListener alertListener) {
        this.mContext = ctx;
        this.mConfig = config;
        this.mProtoSource = protoSource;
        this.mUserManager = uiManager;
        this.mReqHandler = Daemon.reqHandler();
        this.mProtoSource.registerPushCallback(new PushCallBack<PCS_AddBuddyRes>() {
            @Override
            public void onPush(PCS_AddBuddyRes res) {
                BuddyManager.this.handleAddBuddyRes(res);
            }
        });
        this.mProtoSource.registerPushCallback(new PushCallBack<PCS_AddMeReq>() {
            @Override
            public void onPush(PCS_AddMeReq req) {
                BuddyManager.this.handleAddMeReq(req);
            }
        });
        this.mProtoSource.registerPushCallback(new PushCallBack<PCS_RecommendBuddy>() {
            @Override
            public void onPush(PCS_RecommendBuddy pushMsg) {
                BuddyManager.this.handleRecommendBuddyMsg(pushMsg);
            }
        });
        this.mProtoSource.registerPushCallback(new PushCallBack<PHuanjuFindNeighborRes>() {
            @Override
            public void onPush(PHuanjuFindNeighborRes neighborRes) {
                BuddyManager.this.handleFindNeighborRes(neighborRes);
            }
        });
        this.mProtoSource.registerPushCallback(new PushCallBack<PCS_KnownBuddyAddedMe>() {
            @Override
            public void onPush(PCS_KnownBuddyAddedMe pushMsg) {
                BuddyManager.this.handleKnownBuddyAddedMe(pushMsg);
            }
        });
        this.mProtoSource.registerPushCallback(new PushCallBack<ProtoMessage>() {
            @Override
            public void onPush(ProtoMessage pushMsg) {
            }
        });
    }

    private void handleSyncContactRes(PCS_SyncContactsResV2 curRes, IAppSyncContactListener listener) {
    }

    /**
     * Returns one IntParcel per packet sent, in send order, holding that packet's seq; results
     * arrive later on listener tagged with a seq. For 1200 numbers this sends packets of 500, 500
     * and 200 and returns three seqs. Null or empty input sends nothing and returns null.
     */
    @Override
    public List<IntParcel> queryContactRelations(long[] phones, long myNumber, IAppContactRelationListener listener) {
        if (phones == null || phones.length == 0) {
            Log.w(TAG, "BuddyManager.queryContactRelations fail: no contacts");
            return null;
        }
        ArrayList<Long> list = new ArrayList<>();
        ArrayList<IntParcel> seqList = new ArrayList<>();
        int i = 0;
        for (long phone : phones) {
            list.add(Long.valueOf(phone));
            i++;
            // send in packets of 500 numbers
            if (i == phones.length || (i != 0 && i % 500 == 0)) {
                // The sequence id is cut to 16 bits to fit the short seq field. The same short is
                // returned to the caller and placed in the request, so the two match.
                short seq = (short) this.mProtoSource.nextSeqId();
                IntParcel ip = new IntParcel();
                ip.value = seq;
                seqList.add(ip);
                sendContactsToServer(myNumber, list, seq, listener);
                // A fresh list is needed instead of clear(), because the request keeps a reference
                // to the list just sent as its phoneNums.
                list = new ArrayList<>();
            }
        }
        return seqList;
    }

    /**
     * Returns nothing; each packet reports on its own through iListener. Sequence ids are taken
     * only when a delayed packet actually runs, inside sendToServer. Null or empty input posts
     * nothing.
     */
    @Override
    public void importContacts(long[] phones, final long myNumber, final IAppSyncContactListener iListener) {
        if (phones == null || phones.length == 0) {
            Log.w(TAG, "BuddyManager.importContacts fail: no contacts");
            return;
        }
        ArrayList<Long> list = new ArrayList<>();
        int i = 0;
        int n = 0;
        for (long phone : phones) {
            list.add(Long.valueOf(phone));
            i++;
            // packets of 500 numbers, each sent 200 ms after the previous one
            if (i == phones.length || (i != 0 && i % 500 == 0)) {
                // The runnable captures this final reference, so reassigning list below does not
                // change what the delayed task sends.
                final ArrayList<Long> packet = list;
                this.mReqHandler.postDelayed(new Runnable() {
                    public void run() {
                        BuddyManager.this.sendToServer(myNumber, packet, iListener);
                    }
                }, (long) (n * 200));
                n++;
                list = new ArrayList<>();
            }
        }
    }

    /**
     * Sends additions and deletions together in one request, with no packet splitting. Both arrays
     * are iterated without null checks, so callers must pass arrays, which may be empty. The
     * result comes through handleDeltaImportRes.
     */
    @Override
    public void importContactDelta(long[] addedPhoneNums, long[] deletedPhoneNums, long myNumber, final IResultListener listener) {
        Log.i(TAG, "buddy#importContactDelta,added:" + Arrays.toString(addedPhoneNums) + ",dels:" + Arrays.toString(deletedPhoneNums));
        PCS_UpdateContactsReqV2 req = new PCS_UpdateContactsReqV2();
        req.appId = this.mConfig.appId();
        req.myPhone = myNumber;
        req.uid = this.mConfig.uid();
        req.seq = (short) this.mProtoSource.nextSeqId();
        for (long num : addedPhoneNums) {
            req.adds.add(Long.valueOf(num));
        }
        for (long num : deletedPhoneNums) {
            req.dels.add(Long.valueOf(num));
        }
        this.mProtoSource.sendRequest(req, new RequestCallback<PCS_UpdateContactsResV2>() {
            @Override
            public void onResponse(PCS_UpdateContactsResV2 res) {
                BuddyManager.this.handleDeltaImportRes(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void requestAddBuddy(int hisUid, String hisName, String myName, String validateMsg, final IResultListener listener) {
        // The mask logs the uid as an unsigned 32-bit value, so a uid of -1 prints as 4294967295.
        Log.i(TAG, "buddy#requestAddBuddy:" + (4294967295L & ((long) hisUid)) + "," + hisName);
        PCS_AddBuddyReqV2 req = new PCS_AddBuddyReqV2();
        req.appId = this.mConfig.appId();
        req.myUid = this.mConfig.uid();
        req.peerUid = hisUid;
        req.seqId = this.mProtoSource.nextSeqId();
        req.myName = myName;
        req.peerName = hisName;
        req.leftMsg = validateMsg;
        this.mProtoSource.sendRequest(req, new RequestCallback<PCS_AddBuddyReqAckV2>() {
            @Override
            public void onResponse(PCS_AddBuddyReqAckV2 ack) {
                BuddyManager.this.handleAddBuddyReqAck(ack, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With no connection this fails at once with code 2, sends nothing and leaves mAddMeRes
     * unchanged. Otherwise it records the reply and sends it. iListener may be null, as in the
     * automatic accepts from handleAddMeReq.
     */
    @Override
    public void replyAddMeOp(final int invitor, byte opByte, final IResultListener iListener) {
        Log.i(TAG, "buddy#replyAddMeOp:" + (4294967295L & ((long) invitor)) + "," + ((int) opByte));
        if (!this.mProtoSource.isConnected()) {
            Log.e(TAG, "failed to send AddMeOp due to no linkd conn.");
            if (iListener != null) {
                try {
                    iListener.onOpFailed(2, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            PCS_AddMeOp req = new PCS_AddMeOp();
            req.appId = this.mConfig.appId();
            req.myUid = this.mConfig.uid();
            req.invitor = invitor;
            req.op = ENUM_ADD_BUDDY_OP.fromByte(opByte);
            req.mySeqId = this.mProtoSource.nextSeqId();
            // The entry is stored before sendRequest, so even a very fast response finds it.
            // handleAddMeOpRes ignores responses for invitors that have no entry.
            synchronized (this.mAddMeRes) {
                this.mAddMeRes.put(Integer.valueOf(invitor), ENUM_ADD_BUDDY_OP.fromByte(opByte));
            }
            this.mProtoSource.sendRequest(req, new RequestCallback<PCS_AddMeOpRes>() {
                @Override
                public void onResponse(PCS_AddMeOpRes res) {
                    BuddyManager.this.handleAddMeOpRes(res, iListener);
                }

                @Override
                public void onTimeout() {
                    try {
                        if (iListener != null) {
                            iListener.onOpFailed(YYError.TIMEOUT, null);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Removal is never limited. Adding is refused without any request when at least 50 uids are
     * already stored. A null or empty appUids sends nothing, and the listener is then never
     * called.
     */
    @Override
    public void updateBlackList(int[] appUids, boolean isAdd, final IResultListener listener) {
        // Only the stored count is checked, not appUids.length. With 49 stored, adding 10 is still
        // sent; with 50 stored, any add goes to the else branch.
        if (!isAdd || !ensureLimitBlackList()) {
            if (appUids != null && appUids.length > 0) {
                PCS_AppBlackListReq req = new PCS_AppBlackListReq();
                req.myUid = this.mConfig.uid();
                req.appId = this.mConfig.appId();
                req.seqId = this.mProtoSource.nextSeqId();
                for (int i : appUids) {
                    req.peerUids.add(Integer.valueOf(i));
                }
                // The server is told 1 for adding and 2 for removing; handleAppBlackListRes later
                // applies the opType the server echoes back.
                req.opType = (byte) (isAdd ? 1 : 2);
                this.mProtoSource.sendRequest(req, new RequestCallback<PCS_AppBlackListRes>() {
                    @Override
                    public void onResponse(PCS_AppBlackListRes res) {
                        BuddyManager.this.handleAppBlackListRes(res, listener);
                    }

                    @Override
                    public void onTimeout() {
                        try {
                            if (listener != null) {
                                listener.onOpFailed(YYError.TIMEOUT, null);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (listener != null) {
            // black list is already full
            this.mReqHandler.post(new Runnable() {
                public void run() {
                    try {
                        listener.onOpFailed(268435457, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A null result from storage counts as not full.
     */
    private boolean ensureLimitBlackList() {
        List<Integer> mUids = BlackUtil.getBlackListUids(this.mContext);
        return mUids != null && mUids.size() >= 50;
    }

    /**
     * The whole server list is handed to storage by handleGetBlackListRes; nothing is returned
     * here.
     */
    @Override
    public void getBlackList(final IResultListener listener) {
        PCS_GetAppBlackListReq req = new PCS_GetAppBlackListReq();
        req.myUid = this.mConfig.uid();
        req.appId = this.mConfig.appId();
        req.seqId = this.mProtoSource.nextSeqId();
        this.mProtoSource.sendRequest(req, new RequestCallback<PCS_GetAppBlackListRes>() {
            @Override
            public void onResponse(PCS_GetAppBlackListRes res) {
                BuddyManager.this.handleGetBlackListRes(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Matches the count at which ensureLimitBlackList starts refusing adds.
     */
    @Override
    public int getBlackListLimit() throws RemoteException {
        return 50;
    }

    /**
     * Storage drops the buddy only after the server acks success; on failure or timeout local data
     * is left as it was.
     */
    @Override
    public void deleteBuddy(int uid, final IResultListener listener) {
        PCS_DelBuddyReq req = new PCS_DelBuddyReq();
        req.myUid = this.mConfig.uid();
        req.appId = this.mConfig.appId();
        req.seqId = this.mProtoSource.nextSeqId();
        req.buddyUid = uid;
        this.mProtoSource.sendRequest(req, new RequestCallback<PCS_DelBuddyRes>() {
            @Override
            public void onResponse(PCS_DelBuddyRes res) {
                BuddyManager.this.handleDelBuddyRes(res, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one V3 packet with the caller's seq and asks for the basic user info columns. The
     * timeout path calls listener without a null check, so a listener is required here. Timeouts
     * report code 13 and server failures report code 12.
     */
    private void sendContactsToServer(long myNumber, ArrayList<Long> list, short seq, final IAppContactRelationListener listener) {
        Log.i(TAG, "buddy manager#send contacts:" + list.size());
        final PCS_SyncContactsReqV3 msg = new PCS_SyncContactsReqV3();
        msg.appId = this.mConfig.appId();
        msg.uid = this.mConfig.uid();
        msg.seq = seq;
        msg.myPhoneNum = myNumber;
        msg.phoneNums = list;
        msg.uInfoField = AppUInfoConfig.BASIC_USER_INFO_COLS;
        this.mProtoSource.sendRequest(msg, new RequestCallback<PCS_SyncContactsResV3>() {
            @Override
            public void onResponse(PCS_SyncContactsResV3 res) {
                BuddyManager.this.handleSyncContactResV3(res, listener);
            }

            @Override
            public void onTimeout() {
                Log.e(BuddyManager.TAG, "buddy manager#query contact relation timeout for seq:" + ((int) msg.seq));
                try {
                    listener.onFailed(msg.seq, 13);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one V2 import packet with a seq taken now, when the delayed runnable runs. That seq
     * appears in the timeout log. A null listener is allowed.
     */
    private void sendToServer(long myNumber, ArrayList<Long> list, final IAppSyncContactListener listener) {
        final PCS_SyncContactsReqV2 msg = new PCS_SyncContactsReqV2();
        msg.appId = this.mConfig.appId();
        msg.uid = this.mConfig.uid();
        msg.seq = (short) this.mProtoSource.nextSeqId();
        msg.myPhoneNum = myNumber;
        msg.phoneNums = list;
        this.mProtoSource.sendRequest(msg, new RequestCallback<PCS_SyncContactsResV2>() {
            @Override
            public void onResponse(PCS_SyncContactsResV2 res) {
                BuddyManager.this.handleSyncContactRes(res, listener);
            }

            @Override
            public void onTimeout() {
                Log.e(BuddyManager.TAG, "buddy manager#sync contact timeout for seq:" + ((int) msg.seq));
                try {
                    if (listener != null) {
                        listener.onSyncFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binder entry point: uses the configured nickname and wraps the remote listener in a
     * FindNeighborListenerStub.
     */
    @Override
    public void startFindingNeighbors(int longtitude, int latitude, IFindNeighborListener listener) {
        startFindingNeighbors(this.mConfig.nickName(), longtitude, latitude, new FindNeighborListenerStub(listener));
    }

    @Override
    public void stopFindingNeighbors() {
        stopFindingNeighbors(this.mConfig.nickName());
    }

    /**
     * Asks the server for 10 neighbors. The ack only confirms the start; neighbors arrive later as
     * PHuanjuFindNeighborRes pushes carrying the same seq. Any earlier session is replaced without
     * being cancelled, so its late results no longer match.
     */
    public void startFindingNeighbors(String myNickName, int myLongtitude, int myLatitude, final FindNeighborListenerStub listener) {
        PHuanjuFindNeighborReq req = new PHuanjuFindNeighborReq();
        req.appId = this.mConfig.appId();
        req.myUid = this.mConfig.uid();
        req.myName = myNickName;
        req.myLongtitude = myLongtitude;
        req.myLatitude = myLatitude;
        req.count = 10;
        req.seqId = this.mProtoSource.nextSeqId();
        FindNeighborRequest curReq = new FindNeighborRequest();
        curReq.listener = listener;
        curReq.seq = req.seqId;
        // The session is stored before sending, so a result push that arrives early already finds
        // its seq.
        synchronized (this) {
            this.mCurNeighborReq = curReq;
        }
        this.mProtoSource.sendRequest(req, new RequestCallback<PHuanjuFindNeighborAck>() {
            @Override
            public void onResponse(PHuanjuFindNeighborAck ack) {
                BuddyManager.this.handleFindNeighborAck(ack, listener);
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onNeighborFindingFailed(YYError.TIMEOUT);
                }
            }
        });
    }

    /**
     * The cancel reuses the session's seq so handleCancelFindNeighborAck can match it. The
     * listener is unregistered at once, whatever the server answers. The session itself is cleared
     * only by a matching ack, so after a timeout it stays set. Without a session this only logs.
     */
    public void stopFindingNeighbors(String myNickName) {
        FindNeighborRequest curReq;
        synchronized (this) {
            curReq = this.mCurNeighborReq;
        }
        if (curReq != null) {
            int seq = curReq.seq;
            PHuanjuCancelFindNeighborReq req = new PHuanjuCancelFindNeighborReq();
            req.appId = this.mConfig.appId();
            req.myName = myNickName;
            req.myUid = this.mConfig.uid();
            req.seqId = seq;
            this.mProtoSource.sendRequest(req, new RequestCallback<PHuanjuCancelFindNeighborAck>() {
                @Override
                public void onResponse(PHuanjuCancelFindNeighborAck ack) {
                    BuddyManager.this.handleCancelFindNeighborAck(ack);
                }

                @Override
                public void onTimeout() {
                }
            });
            if (curReq.listener != null) {
                curReq.listener.unregister();
                return;
            }
            return;
        }
        Log.e(TAG, "stopFindingNeighbors, no existing sessions.");
    }

    /**
     * Decodes each replayed record by its URI into the same message type a live push would carry,
     * then calls the matching handler. msgs must not be null.
     */
    @Override
    public void onOfflineData(int seqId, List<OfflineMsgRec> msgs) {
        for (OfflineMsgRec msg : msgs) {
            // A null record, or a parse failure in any case, skips only that record.
            // Records after it are still handled.
            if (msg == null || msg.text == null) {
                Log.e(TAG, "BuddyManager#onOfflineData null msg");
                continue;
            }
            ByteBuffer buf = ByteBuffer.wrap(msg.text);
            // ByteBuffer starts big-endian, so the order is set before any unmarshall reads from
            // the buffer.
            buf.order(ByteOrder.LITTLE_ENDIAN);
            switch (msg.m_uOUri) {
                case 512797: {
                    PCS_AddMeReq req = new PCS_AddMeReq();
                    try {
                        req.unmarshall(buf);
                    } catch (InvalidProtocolData e) {
                        Log.e(TAG, "parse PCS_AddMeReq failed", e);
                        continue;
                    }
                    handleAddMeReq(req);
                    continue;
                }
                case 513309: {
                    PCS_AddBuddyRes res = new PCS_AddBuddyRes();
                    try {
                        res.unmarshall(buf);
                    } catch (InvalidProtocolData e) {
                        Log.e(TAG, "parse PCS_AddBuddyRes failed", e);
                        continue;
                    }
                    handleAddBuddyRes(res);
                    continue;
                }
                case 520221: {
                    PCS_RecommendBuddy buddy = new PCS_RecommendBuddy();
                    try {
                        buddy.unmarshall(buf);
                    } catch (InvalidProtocolData e) {
                        Log.e(TAG, "parse PCS_RecommendBuddy failed", e);
                        continue;
                    }
                    handleRecommendBuddyMsg(buddy);
                    continue;
                }
                case 523549: {
                    PCS_KnownBuddyAddedMe me = new PCS_KnownBuddyAddedMe();
                    try {
                        me.unmarshall(buf);
                    } catch (InvalidProtocolData e) {
                        Log.e(TAG, "parse PCS_KnownBudyAddedMe failed", e);
                        e.printStackTrace();
                        continue;
                    }
                    Log.i(TAG, "recv PCS_KnownBuddyAddedMe via offline msg.");
                    handleKnownBuddyAddedMe(me);
                    continue;
                }
                // Unknown URIs are logged and that record is skipped.
                default:
                    Log.e(TAG, "unknown uri:" + msg.m_uOUri);
            }
        }
    }

    /**
     * Storage records the ack before the result is checked, so it runs on failure too, with a null
     * buddy name stored as "". The listener gets success only for ACK_SUCCESS; otherwise it gets
     * the ack's byte value as the error code.
     */
    private void handleAddBuddyReqAck(PCS_AddBuddyReqAckV2 ack, IResultListener listener) {
        DbLayer.userStorage(this.mContext).handleAddBuddyReqAck(ack.peerUid, ack.buddyName != null ? ack.buddyName : "", "");
        if (listener == null) {
            return;
        }
        if (ack.ack == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
            try {
                listener.onOpSuccess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                listener.onOpFailed(ack.ack.byteValue(), null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On ACCEPT the buddy is added from stored info, or else from fetched info.
     * updateFriendReqInfo then runs for every op at once, without waiting for the asynchronous
     * fetch.
     */
    private void handleAddBuddyRes(final PCS_AddBuddyRes response) {
        Log.i(TAG, "handleAddBuddyRes:" + response.toString());
        if (response.op == ENUM_ADD_BUDDY_OP.ACCEPT) {
            boolean isAdded = DbLayer.userStorage(this.mContext).addBuddyFromExitingInfo(response.buddyUid, true);
            if (!isAdded) {
                // Runs only when storage has no usable info for the uid; the buddy is added when
                // the fetch returns.
                this.mUserManager.batchGetUserExtraInfo(new int[]{response.buddyUid}, new IGetUserExtraInfoListener() {
                    @Override
                    public void onFetchSucceed(ContactInfoStruct[] extraInfos) throws RemoteException {
                        if (extraInfos == null) {
                            Log.e(BuddyManager.TAG, "BuddyManager.handleAddBuddyRes fetch uinfo failed for uid:" + response.buddyUid);
                            return;
                        }
                        // Only the entry whose uid matches is saved. If none matches, nothing is
                        // stored or logged.
                        for (ContactInfoStruct extraInfo : extraInfos) {
                            if (extraInfo.uid == response.buddyUid) {
                                DbLayer.userStorage(BuddyManager.this.mContext).saveFriendVerificationAsYYNoticeMessage(response.buddyUid, true);
                                // The last argument is true only when the response is addressed to
                                // this user's own uid.
                                DbLayer.userStorage(BuddyManager.this.mContext).addBuddyFromContactInfoStruct(response.buddyUid, extraInfo, response.myUid == BuddyManager.this.mConfig.uid());
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFetchFailed(int errorCode) throws RemoteException {
                        Log.e(BuddyManager.TAG, "BuddyManager.handleAddBuddyRes fetch uinfo failed:" + errorCode + ",uid:" + response.buddyUid);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
            }
        }
        DbLayer.userStorage(this.mContext).updateFriendReqInfo(response.buddyUid, response.op, false);
    }

    /**
     * Accepts at once when ContactPool already lists the invitor as a friend; that request is then
     * not stored. Otherwise the request is stored first, so the lookup below can see its handled
     * flag.
     */
    private void handleAddMeReq(PCS_AddMeReq req) {
        Log.i(TAG, "handleAddMeReq:" + req.toString());
        if (ContactPool.getInstance().isUidFriend(req.invitor)) {
            replyAddMeOp(req.invitor, ENUM_ADD_BUDDY_OP.ACCEPT.byteValue(), null);
            return;
        }
        DbLayer.userStorage(this.mContext).handleAddMeReq(req.invitor, req.invitorName != null ? new String(req.invitorName) : "", req.leftMsg != null ? new String(req.leftMsg) : "");
        boolean hasHandled = false;
        FriendRequestData friendRequest = FriendRequestUtils.friendRequestDataByInvitor(this.mContext, req.invitor);
        // A missing record gives false. A record with mHasHandled equal to 1 gives true. Any other
        // value gives false.
        if (!(friendRequest == null || friendRequest.mHasHandled != 1)) {
            hasHandled = true;
        }
        try {
            // accept automatically when already handled or no verification is needed
            if (hasHandled || !this.mConfig.isNeedBuddyCheck()) {
                replyAddMeOp(req.invitor, ENUM_ADD_BUDDY_OP.ACCEPT.byteValue(), null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless mAddMeRes has an entry for the invitor, and removes that entry whatever
     * the result. The stored request is updated with the local user's chosen op even when the
     * server reports failure. On success the listener is told right away, even if a user info
     * fetch is still running.
     */
    private void handleAddMeOpRes(final PCS_AddMeOpRes response, IResultListener listener) {
        Log.i(TAG, "handleAddMeOpRes:" + response.toString());
        boolean pending;
        ENUM_ADD_BUDDY_OP pendingOp;
        synchronized (this.mAddMeRes) {
            // Presence is taken from containsKey rather than from remove's return value, so the
            // key's presence alone decides.
            pending = this.mAddMeRes.containsKey(Integer.valueOf(response.invitor));
            pendingOp = this.mAddMeRes.remove(Integer.valueOf(response.invitor));
        }
        if (pending) {
            DbLayer.userStorage(this.mContext).updateFriendReqInfo(response.invitor, pendingOp);
            if (response.op != ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
                if (listener != null) {
                    try {
                        listener.onOpFailed(response.op.byteValue(), null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (!DbLayer.userStorage(this.mContext).addBuddyFromExitingInfo(response.invitor, false)) {
                // Runs when storage has no usable info for the invitor; the buddy is added later
                // from the fetched entry with the matching uid.
                this.mUserManager.batchGetUserExtraInfo(new int[]{response.invitor}, new IGetUserExtraInfoListener() {
                    @Override
                    public void onFetchSucceed(ContactInfoStruct[] extraInfos) throws RemoteException {
                        if (extraInfos == null) {
                            Log.e(BuddyManager.TAG, "BuddyManager.handleAddMeOpRes fetch uinfo failed for uid:" + response.invitor);
                            return;
                        }
                        for (ContactInfoStruct extraInfo : extraInfos) {
                            if (extraInfo.uid == response.invitor) {
                                DbLayer.userStorage(BuddyManager.this.mContext).addBuddyFromContactInfoStruct(response.invitor, extraInfo, false);
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFetchFailed(int errorCode) throws RemoteException {
                        Log.e(BuddyManager.TAG, "BuddyManager.handleAddMeOpRes fetch uinfo failed:" + errorCode + ",uid:" + response.invitor);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
                if (listener != null) {
                    try {
                        listener.onOpSuccess();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (listener != null) {
                try {
                    listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Local removal happens only on ACK_SUCCESS. The listener gets the ack byte on failure.
     */
    private void handleDelBuddyRes(PCS_DelBuddyRes res, IResultListener listener) {
        Log.i(TAG, "handleDelBuddyRes,uid:" + res.buddyUid + ", ack:" + res.ack);
        boolean succ = res.ack == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS;
        if (succ) {
            DbLayer.userStorage(this.mContext).handleDelBuddy(res.buddyUid);
        }
        if (listener != null) {
            try {
                if (!succ) {
                    listener.onOpFailed(res.ack.byteValue(), null);
                } else {
                    listener.onOpSuccess();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Storage applies the uids and opType echoed by the server, and only on success, so a failed
     * change leaves the local list untouched.
     */
    private void handleAppBlackListRes(PCS_AppBlackListRes res, IResultListener listener) {
        Log.i(TAG, "handleAppBlackListRes,ack:" + res.ack);
        if (res.ack == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
            DbLayer.userStorage(this.mContext).handleBlacklistChanged(res.peerUids, res.opType);
        }
        if (listener != null) {
            if (res.ack == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
                try {
                    listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    listener.onOpFailed(res.ack.byteValue(), null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An opRes of 0 means success. Any other value is passed unchanged as the failure code, and
     * storage is not touched.
     */
    private void handleGetBlackListRes(PCS_GetAppBlackListRes res, IResultListener listener) {
        if (res.opRes == 0) {
            DbLayer.userStorage(this.mContext).handleGetBlackListRes(res.result);
            if (listener != null) {
                try {
                    listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (listener != null) {
            try {
                listener.onOpFailed(res.opRes, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every recommendation is acked with type 0 through sendMessage, with no response awaited,
     * before it is processed. recommendType 5 makes the peer a buddy at once; any other type is
     * stored as a recommendation.
     */
    private void handleRecommendBuddyMsg(PCS_RecommendBuddy pushMsg) {
        Log.i(TAG, "handleRecommendBuddyMsg,peerUid:" + ((((long) pushMsg.peerUid) & 4294967295L) + ",nickName:" + pushMsg.peerNickName + ",recomType:" + pushMsg.recommendType + ",weight:" + ((int) pushMsg.weight)));
        PCS_RecommendBuddyAck ack = new PCS_RecommendBuddyAck();
        ack.appId = pushMsg.appId;
        ack.myUid = this.mConfig.uid();
        ack.peerUid = pushMsg.peerUid;
        ack.type = 0;
        this.mProtoSource.sendMessage(ack);
        if (pushMsg.recommendType != 5) {
            DbLayer.userStorage(this.mContext).handleBuddyRecommended(pushMsg.peerUid, pushMsg.peerNickName, pushMsg.recommendType, pushMsg.peerInfo, pushMsg.weight);
            return;
        }
        Log.i(TAG, "handleRecommendBuddyMsg->ENUM_RECOM_BECOME_BUDDY_NOW,uid:" + pushMsg.peerUid);
        addFriendDirectly(pushMsg.peerUid, pushMsg.peerInfo);
    }

    /**
     * Tries three sources in order: the info map carried by the message, info already in storage,
     * then a remote fetch. It returns before the fetch finishes, and a failed fetch is only
     * logged.
     */
    private void addFriendDirectly(final int uid, AppUserInfoMap cachedInfo) {
        if (cachedInfo != null) {
            DbLayer.userStorage(this.mContext).addBuddyFromInfoMap(uid, cachedInfo, false);
        } else if (!DbLayer.userStorage(this.mContext).addBuddyFromExitingInfo(uid, false)) {
            this.mUserManager.batchGetUserExtraInfo(new int[]{uid}, new IGetUserExtraInfoListener() {
                @Override
                public void onFetchSucceed(ContactInfoStruct[] extraInfos) throws RemoteException {
                    if (extraInfos == null) {
                        Log.e(BuddyManager.TAG, "BuddyManager.addFriendDirectly fetch uinfo failed for uid:" + uid);
                        return;
                    }
                    for (ContactInfoStruct extraInfo : extraInfos) {
                        if (extraInfo.uid == uid) {
                            DbLayer.userStorage(BuddyManager.this.mContext).addBuddyFromContactInfoStruct(uid, extraInfo, false);
                            return;
                        }
                    }
                }

                @Override
                public void onFetchFailed(int errorCode) throws RemoteException {
                    Log.e(BuddyManager.TAG, "BuddyManager.handleRecommendBuddyMsg fetch uinfo failed:" + errorCode + ",uid:" + uid);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        }
    }

    /**
     * Only reports the start with the ack's seq; it does not compare that seq with the current
     * session.
     */
    private void handleFindNeighborAck(PHuanjuFindNeighborAck ack, FindNeighborListenerStub listener) {
        Log.i(TAG, "handleFindNeighborAck:" + ack.seqId);
        if (listener != null) {
            listener.onNeighborFindingStarted(ack.seqId);
        }
    }

    /**
     * Results reach the listener only when their seq matches the current session. Results for a
     * replaced session are logged and dropped. The listener is called outside the lock.
     */
    private void handleFindNeighborRes(PHuanjuFindNeighborRes neighborRes) {
        Log.i(TAG, "handleFindNeighborRes:" + neighborRes.neighbors);
        FindNeighborRequest curReq = null;
        synchronized (this) {
            if (this.mCurNeighborReq != null) {
                curReq = this.mCurNeighborReq;
            }
        }
        if (curReq != null) {
            if (curReq.seq != neighborRes.seqId) {
                Log.e(TAG, "invalid PHuanjuFindNeighborRes for seq:" + neighborRes.seqId + ",expected seq:" + curReq.seq);
            } else if (curReq.listener != null) {
                curReq.listener.onNeighborFound(neighborRes.neighbors);
            }
        }
    }

    /**
     * Clears the session only when the ack's seq matches. If a new search started before this ack
     * arrived, the new session has a different seq and survives the stale ack.
     */
    private void handleCancelFindNeighborAck(PHuanjuCancelFindNeighborAck ack) {
        Log.i(TAG, "handleCancelFindNeighborAck:" + ack.seqId);
        FindNeighborRequest curReq = null;
        synchronized (this) {
            if (this.mCurNeighborReq != null) {
                curReq = this.mCurNeighborReq;
            }
        }
        if (curReq != null) {
            if (curReq.seq != ack.seqId) {
                Log.e(TAG, "invalid PHuanjuCancelFindNeighborAck for seq:" + ack.seqId + ",expected seq:" + curReq.seq);
                return;
            }
            synchronized (this) {
                this.mCurNeighborReq = null;
            }
        }
    }

    /**
     * Any nonzero opResult is reported as code 12; the server's own value is not forwarded.
     */
    private void handleDeltaImportRes(PCS_UpdateContactsResV2 res, IResultListener listener) {
        Log.i(TAG, "handleDeltaImportRes:" + ((int) res.opResult));
        if (listener != null) {
            try {
                if (res.opResult != 0) {
                    listener.onOpFailed(12, null);
                } else {
                    listener.onOpSuccess();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A nonzero opResult reports code 12 with the packet's seq. A null listener skips both the
     * result and the auto-add of relation-2 contacts.
     */
    private void handleSyncContactResV3(PCS_SyncContactsResV3 res, IAppContactRelationListener listener) {
        Log.i(TAG, "handleSyncContactResV3:" + ((int) res.opResult) + ",seq:" + ((int) res.seq));
        if (listener != null) {
            try {
                if (res.opResult != 0) {
                    Log.e(TAG, "handleSyncContactResV3 op failed!!!!");
                    listener.onFailed(res.seq, 12);
                } else {
                    processRelationResult(res, listener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Contacts with relation 2 are sent to autoAddBuddies with no listener. Every contact is then
     * flattened into parallel arrays, where index i is the same contact in each. With three
     * contacts, one of them relation 2, this sends one auto-add request and returns arrays of
     * length 3.
     */
    private void processRelationResult(PCS_SyncContactsResV3 res, IAppContactRelationListener listener) {
        HashMap<Long, AppContactInfo3> contacts = new HashMap<>();
        ArrayList<Integer> usersToAdd = new ArrayList<>();
        for (Map.Entry<Long, AppContactInfo3> ent : res.contactInfos.entrySet()) {
            Long phoneNum = ent.getKey();
            AppContactInfo3 info = ent.getValue();
            contacts.put(phoneNum, info);
            if (info.relation == 2) {
                usersToAdd.add(Integer.valueOf(info.uid));
            }
        }
        if (!usersToAdd.isEmpty()) {
            autoAddBuddies(usersToAdd, null);
        }
        int i = 0;
        int size = contacts.size();
        long[] phoneNums = new long[size];
        int[] uids = new int[size];
        String[] nickNames = new String[size];
        String[] headiconurls = new String[size];
        byte[] bytesInfo = new byte[size];
        // The order follows HashMap iteration, not the order of the request. A missing "nick_name"
        // or "data1" key gives null in that slot.
        for (Map.Entry<Long, AppContactInfo3> entry : contacts.entrySet()) {
            phoneNums[i] = entry.getKey().longValue();
            AppContactInfo3 info = entry.getValue();
            uids[i] = info.uid;
            nickNames[i] = info.otherInfo.get("nick_name");
            headiconurls[i] = info.otherInfo.get("data1");
            bytesInfo[i] = info.relation;
            i++;
        }
        try {
            listener.onSucceed(res.seq, phoneNums, uids, nickNames, headiconurls, bytesInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the buddy at once. When the push carries no info, addFriendDirectly falls back to
     * storage, then a fetch.
     */
    private void handleKnownBuddyAddedMe(PCS_KnownBuddyAddedMe pushMsg) {
        Log.i(TAG, "handleKnownBuddyAddedMe,uid:" + pushMsg.buddyUid + ",info:" + pushMsg.buddyInfo);
        addFriendDirectly(pushMsg.buddyUid, pushMsg.buddyInfo);
    }

    /**
     * Sends all uids in one request. The server's ack decides which uids are actually added.
     */
    private void autoAddBuddies(List<Integer> uids, final IResultListener listener) {
        PCS_AddKnownBuddyReq req = new PCS_AddKnownBuddyReq();
        req.appId = this.mConfig.appId();
        req.uid = this.mConfig.uid();
        req.seqId = this.mProtoSource.nextSeqId();
        req.peerUids.addAll(uids);
        this.mProtoSource.sendRequest(req, new RequestCallback<PCS_AddKnownBuddyReqAck>() {
            @Override
            public void onResponse(PCS_AddKnownBuddyReqAck ack) {
                BuddyManager.this.handleAutoAddedBuddies(ack, listener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (listener != null) {
                        listener.onOpFailed(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On result 0, each uid in the server's ack is added through addFriendDirectly with no cached
     * info, so each one may start its own fetch. Any other result is passed unchanged as the
     * failure code.
     */
    private void handleAutoAddedBuddies(PCS_AddKnownBuddyReqAck ack, IResultListener listener) {
        Log.i(TAG, "handleAutoAddedBuddies,ret:" + ((int) ack.result) + ",uids:" + ack.peerUids);
        if (ack.result == 0) {
            for (Integer uid : ack.peerUids) {
                addFriendDirectly(uid.intValue(), null);
            }
            if (listener != null) {
                try {
                    listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (listener != null) {
            try {
                listener.onOpFailed(ack.result, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
