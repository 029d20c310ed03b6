/*
 * Sends reward requests to the server and relays each answer to an IRewardResult callback. Each
 * public method builds a request stamped with the app id from YYConfig and a fresh sequence id
 * from the ServiceClient, then sends it with an anonymous RequestCallback. onResponse hands the
 * reply to a matching private handler, and onTimeout reports YYError.TIMEOUT. Handlers treat
 * result code 200 as success and forward any other code as failure. With a null callback the reply
 * is dropped, and a RemoteException thrown by the callback is printed, not propagated.
 */
package com.yy.sdk.module.reward;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.huanju.util.TimeUtil;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.gift.VLUtils;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.reward.PCS_ExchangeGiftCardReq;
import com.yy.sdk.protocol.reward.PCS_ExchangeGiftCardRes;
import com.yy.sdk.protocol.reward.PCS_GetDiamondWithInvitorAck;
import com.yy.sdk.protocol.reward.PCS_GetDiamondWithInvitorReq;
import com.yy.sdk.protocol.reward.PCS_RewardAccomplishedAck;
import com.yy.sdk.protocol.reward.PCS_RewardAccomplishedLoginAck;
import com.yy.sdk.protocol.reward.PCS_RewardAccomplishedReq;
import com.yy.sdk.protocol.reward.PCS_RewardBindYyLightReq;
import com.yy.sdk.protocol.reward.PCS_RewardBindYyLightRes;
import com.yy.sdk.protocol.reward.PCS_RewardQueryAck;
import com.yy.sdk.protocol.reward.PCS_RewardQueryReq;
import com.yy.sdk.protocol.reward.PCS_RewardSetYyIconReq;
import com.yy.sdk.protocol.reward.PCS_RewardSetYyIconRes;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.util.Map;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

/**
 * Extends the binder stub of IRewardManager, so its public methods are the entry points callers
 * reach through that interface.
 */
public class RewardManager extends IRewardManager.Stub {
    /**
     * Result codes a gift-card exchange may return; 200 equals the literal every handler here
     * tests for success, and any other code reaches the caller through onOpFailed.
     */
    public static final int PRIVILEGE_EXCHANGE_RESCODE_CODE_EXCHANGED_ERROR = 41;
    public static final int PRIVILEGE_EXCHANGE_RESCODE_DB_ERROR = 33;
    public static final int PRIVILEGE_EXCHANGE_RESCODE_EXPIRE_ERROR = 42;
    public static final int PRIVILEGE_EXCHANGE_RESCODE_MULTI_EXCHANGE_ERROR = 44;
    public static final int PRIVILEGE_EXCHANGE_RESCODE_NOT_FIND_CODE_ERROR = 40;
    public static final int PRIVILEGE_EXCHANGE_RESCODE_PARAM_ERROR = 30;
    public static final int PRIVILEGE_EXCHANGE_RESCODE_SUCCESS = 200;
    private static final String TAG = "RewardManager";
    private Context mContext;
    private YYConfig mConfig;
    /**
     * Supplies sequence ids and carries every request and its reply; the handlers run from the
     * RequestCallback it invokes.
     */
    private ServiceClient mDataSource;
    private Handler mReqHandler;

    /**
     * Pairs a result callback with the sequence id of the request it answers.
     */
    static class SimpleRequest {
        IRewardResult mRewardResult;
        int mSeqId;

        SimpleRequest() {
        }
    }

    /**
     * Only the context, config and client are taken from the arguments; the request handler comes
     * from Daemon.
     */
    public RewardManager(Context context, YYConfig config, ServiceClient dataSource, EventListener mEventListener) {
        this.mContext = context;
        VLUtils.dummy(this.mContext);
        this.mConfig = config;
        this.mDataSource = dataSource;
        this.mReqHandler = Daemon.reqHandler();
    }

    /**
     * Success arrives as onRewardQuery with a flattened key/value array of the server's switch
     * map, and failure as onOpFailed with the server code or YYError.TIMEOUT.
     */
    public void rewardQuery(int uid, String version, final IRewardResult rewardResult) throws RemoteException {
        PCS_RewardQueryReq req = new PCS_RewardQueryReq();
        req.mAppId = this.mConfig.appId();
        req.mSeqId = this.mDataSource.nextSeqId();
        req.mSeqId = this.mDataSource.nextSeqId();
        req.mUid = uid;
        req.version = version;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_RewardQueryAck>() {
            public void onResponse(PCS_RewardQueryAck ack) {
                RewardManager.this.handleRewardQueryAck(ack, rewardResult);
            }

            // The null check sits inside the try, so with no callback a timeout is silently
            // dropped.
            public void onTimeout() {
                try {
                    if (rewardResult != null) {
                        rewardResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Besides uid, type and version, the request carries the client's UTC offset in seconds and
     * its language taken from the context.
     */
    public void rewardAccomplished(int uid, int type, String version, final IRewardResult rewardResult) throws RemoteException {
        PCS_RewardAccomplishedReq req = new PCS_RewardAccomplishedReq();
        req.mAppId = this.mConfig.appId();
        req.mSeqId = this.mDataSource.nextSeqId();
        req.mUid = uid;
        req.mType = type;
        req.version = version;
        req.clientUTCDiff = TimeUtil.getUtcDiffTimeInSecond();
        req.language = Utils.getLanguage(this.mContext);
        // The same request is sent either way, but type 6 is answered with a
        // PCS_RewardAccomplishedLoginAck and needs its own callback type and handler. Every other
        // type expects PCS_RewardAccomplishedAck.
        if (type != 6) {
            this.mDataSource.sendRequest(req, new RequestCallback<PCS_RewardAccomplishedAck>() {
                public void onResponse(PCS_RewardAccomplishedAck ack) {
                    RewardManager.this.handleRewardAccomplishedsAck(ack, rewardResult);
                }
                public void onTimeout() {
                    try {
                        if (rewardResult != null) {
                            rewardResult.onOpFailed(YYError.TIMEOUT);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            this.mDataSource.sendRequest(req, new RequestCallback<PCS_RewardAccomplishedLoginAck>() {
                public void onResponse(PCS_RewardAccomplishedLoginAck ack) {
                    RewardManager.this.handleRewardAccomplishedsAckV2(ack, rewardResult);
                }

                // Timeout of the type 6 path uses plain onOpFailed, not
                // onRewardAccomplishedLoginFail, so no timestamps are reported.
                public void onTimeout() {
                    try {
                        if (rewardResult != null) {
                            rewardResult.onOpFailed(YYError.TIMEOUT);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Flattens the switch map into pairs because the callback takes an int array. The array holds
     * twice the entry count and index advances by two per entry. For example, entries 3=1 and 5=0
     * give [3, 1, 5, 0], in the map's iteration order. An empty map still counts as success and
     * yields an empty array.
     */
    private void handleRewardQueryAck(PCS_RewardQueryAck ack, IRewardResult result) {
        if (result != null) {
            if (ack.mResCode == 200) {
                try {
                    int[] swithes = new int[(ack.mSwithesMap.size() * 2)];
                    int index = 0;
                    for (Map.Entry<Integer, Integer> entry : ack.mSwithesMap.entrySet()) {
                        swithes[index++] = entry.getKey().intValue();
                        swithes[index++] = entry.getValue().intValue();
                    }
                    result.onRewardQuery(ack.mUid, swithes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result.onOpFailed(ack.mResCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On success the server's uid, type, code, information and mVmCount go to
     * onRewardAccomplished; otherwise only the code goes to onOpFailed.
     */
    private void handleRewardAccomplishedsAck(PCS_RewardAccomplishedAck ack, IRewardResult result) {
        if (result != null) {
            if (ack.mResCode == 200) {
                try {
                    result.onRewardAccomplished(ack.mUid, ack.mType, ack.mResCode, ack.mInformation, ack.mVmCount);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result.onOpFailed(ack.mResCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On success vm_type, vm_count and current_continued_login are read from result_key_v and
     * unboxed, so the ack must hold all three keys. On failure the code, server timestamp and
     * next-day timestamp go to onRewardAccomplishedLoginFail rather than onOpFailed.
     */
    private void handleRewardAccomplishedsAckV2(PCS_RewardAccomplishedLoginAck ack, IRewardResult result) {
        if (result != null) {
            if (ack.rescode == 200) {
                try {
                    result.onRewardAccomplishedLogin(ack.uid, ack.result_key_v.get("vm_type").intValue(), ack.result_key_v.get("vm_count").intValue(), ack.result_key_v.get("current_continued_login").intValue(), ack.information, ack.timeStamp);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result.onRewardAccomplishedLoginFail(ack.rescode, ack.timeStamp, ack.nextDayTimestamp);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Submits the card code for uid; success is reported with the granted vm type and amount.
     */
    public void exchangeGiftCard(int uid, String code, final IRewardResult rewardResult) throws RemoteException {
        PCS_ExchangeGiftCardReq req = new PCS_ExchangeGiftCardReq();
        req.mAppId = this.mConfig.appId();
        req.mSeqId = this.mDataSource.nextSeqId();
        req.mUid = uid;
        req.mCode = code;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_ExchangeGiftCardRes>() {
            public void onResponse(PCS_ExchangeGiftCardRes res) {
                RewardManager.this.handleExchangeGiftCardAck(res, rewardResult);
            }

            public void onTimeout() {
                try {
                    if (rewardResult != null) {
                        rewardResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The result code handed to onExchangeGiftCard is always 200, since only that code takes this
     * branch.
     */
    private void handleExchangeGiftCardAck(PCS_ExchangeGiftCardRes res, IRewardResult result) {
        if (result != null) {
            if (res.mRescode == 200) {
                try {
                    result.onExchangeGiftCard(res.mRescode, res.mVmType, res.mVmNum);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result.onOpFailed(res.mRescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends both the local uid and the yy uid with its passport; the reply goes through
     * handleBindYyIdToLightAck.
     */
    public void bindYyIdToLight(int uid, int yyuid, String yyPassport, final IRewardResult rewardResult) {
        PCS_RewardBindYyLightReq req = new PCS_RewardBindYyLightReq();
        req.mAppId = this.mConfig.appId();
        req.mSeqId = this.mDataSource.nextSeqId();
        req.mUid = uid;
        req.mYyPassport = yyPassport;
        req.mYyUid = yyuid;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_RewardBindYyLightRes>() {
            public void onResponse(PCS_RewardBindYyLightRes res) {
                RewardManager.this.handleBindYyIdToLightAck(res, rewardResult);
            }

            public void onTimeout() {
                try {
                    if (rewardResult != null) {
                        rewardResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the other requests, the uid comes from YYConfig, not from the caller. Every outcome,
     * a timeout included, is reported through the two dedicated invitor callbacks, never
     * onOpFailed.
     */
    public void getDiamondWithInvitor(long mInvitorHelloId, final IRewardResult rewardResult) throws RemoteException {
        PCS_GetDiamondWithInvitorReq req = new PCS_GetDiamondWithInvitorReq();
        req.mAppId = this.mConfig.appId();
        req.mSeqId = this.mDataSource.nextSeqId();
        req.mInvitorHelloId = mInvitorHelloId;
        req.mUid = this.mConfig.uid();
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GetDiamondWithInvitorAck>() {
            public void onResponse(PCS_GetDiamondWithInvitorAck ack) {
                RewardManager.this.handleGetDiamondWithInvitor(ack, rewardResult);
            }

            public void onTimeout() {
                try {
                    if (rewardResult != null) {
                        // A timeout has no server text, so null is passed as the result info.
                        rewardResult.onGetDiamondWithInvitorFail(YYError.TIMEOUT, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Success forwards the server's uid, code and information; any other code goes to onOpFailed.
     */
    private void handleBindYyIdToLightAck(PCS_RewardBindYyLightRes res, IRewardResult result) {
        if (result != null) {
            if (res.mResCode == 200) {
                try {
                    result.onBindYyIdToLight(res.mUid, res.mResCode, res.mInformation);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result.onOpFailed(res.mResCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends uid, yy passport and icon type; the reply is handled by handleRewardSetYyIconAck.
     */
    public void rewardSetYyIcon(int uid, String yyPassport, int type, final IRewardResult rewardResult) {
        PCS_RewardSetYyIconReq req = new PCS_RewardSetYyIconReq();
        req.mAppId = this.mConfig.appId();
        req.mSeqId = this.mDataSource.nextSeqId();
        req.mUid = uid;
        req.mYyPassport = yyPassport;
        req.mType = type;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_RewardSetYyIconRes>() {
            public void onResponse(PCS_RewardSetYyIconRes res) {
                RewardManager.this.handleRewardSetYyIconAck(res, rewardResult);
            }

            public void onTimeout() {
                try {
                    if (rewardResult != null) {
                        rewardResult.onOpFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Success forwards the server's uid, code and information; any other code goes to onOpFailed.
     */
    private void handleRewardSetYyIconAck(PCS_RewardSetYyIconRes res, IRewardResult result) {
        if (result != null) {
            if (res.mResCode == 200) {
                try {
                    result.onRewardSetYyIcon(res.mUid, res.mResCode, res.mInformation);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result.onOpFailed(res.mResCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null ack is ignored along with a null callback. Failure passes the server's information
     * text with the code, and success adds the amount picked by getCount.
     */
    private void handleGetDiamondWithInvitor(PCS_GetDiamondWithInvitorAck ack, IRewardResult result) {
        if (ack != null) {
            if (result != null) {
                try {
                    if (ack.mResCode != 200) {
                        result.onGetDiamondWithInvitorFail(ack.mResCode, ack.information);
                    } else {
                        result.onGetDiamondWithInvitorSuccess(ack.mResCode, ack.information, getCount(ack));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the first non-null value in the result map's iteration order, or 0 when the ack or
     * map is null, the map is empty or every value is null. For example, values null then 7 give
     * 7.
     */
    private int getCount(PCS_GetDiamondWithInvitorAck ack) {
        if (ack == null || ack.result == null || ack.result.size() == 0) {
            return 0;
        }
        for (Integer num : ack.result.values()) {
            if (num != null) {
                return num.intValue();
            }
        }
        return 0;
    }
}
