/*
 * Serves three lookups over a linkd connection: uids by user name, uids by phone number, and one
 * user's state. Each request is filled with the app id and own uid from the config and a fresh
 * sequence id from the data source, then sent with a callback. Responses go to a private handler
 * that unpacks the result maps into parallel arrays for the listener. Timeouts are reported as
 * failures. A RemoteException thrown by a listener is printed and swallowed, so a dead client does
 * not break the response path.
 */
package com.yy.sdk.module.friend;

import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.userinfo.IAppPhoneUidListener;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.contacts.PCS_GetUidByAppUserName;
import com.yy.sdk.protocol.contacts.PCS_GetUidByAppUserNameRes;
import com.yy.sdk.protocol.userinfo.PCS_FetchAppUserInfo2;
import com.yy.sdk.protocol.userinfo.PCS_FetchAppUserInfoRes2;
import com.yy.sdk.protocol.userinfo.PCS_GetAppUidByPhoneNum;
import com.yy.sdk.protocol.userinfo.PCS_GetAppUidByPhoneNumRes;
import com.yy.sdk.util.Daemon;

import java.util.Collections;
import java.util.Map;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdManager;

public class AppUserQuerier extends IAppUserQuerier.Stub {
    private Handler mHandler = Daemon.reqHandler();
    private LinkdManager mDataSource;
    private YYConfig mConfig;

    public AppUserQuerier(LinkdManager dataSource, YYConfig config) {
        this.mDataSource = dataSource;
        this.mConfig = config;
    }

    /**
     * Null or empty input is rejected immediately with onQueryFailed, and no request is sent. A
     * null listener is tolerated here and in every callback path.
     */
    public void queryUidsViaUserName(String[] names, final IAppUserQueryListener listener) {
        if (names == null || names.length <= 0) {
            if (listener != null) {
                try {
                    listener.onQueryFailed();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        PCS_GetUidByAppUserName req = new PCS_GetUidByAppUserName();
        req.appId = this.mConfig.appId();
        req.uid = this.mConfig.uid();
        // A new sequence id is taken for every request, so each send carries its own id.
        req.seqId = this.mDataSource.nextSeqId();
        // names is non-null here, because the failure branch above returns.
        if (names != null) {
            Collections.addAll(req.unknownNames, names);
        }
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_GetUidByAppUserNameRes>() {
            public void onResponse(PCS_GetUidByAppUserNameRes res) {
                AppUserQuerier.this.handleUidsResult(res, listener);
            }

            // A timeout reports only a bare failure; this class makes no retry.
            public void onTimeout() {
                if (listener != null) {
                    try {
                        listener.onQueryFailed();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Turns the name-to-uid map into two parallel arrays, where resultNames[i] belongs to
     * resultUids[i], in the map's iteration order. For example, {"a"=5, "b"=9} iterated in that
     * order gives names ["a","b"] and uids [5,9]. An empty map is reported as onQueryFailed, not
     * as a success with empty arrays.
     */
    private void handleUidsResult(PCS_GetUidByAppUserNameRes res, IAppUserQueryListener listener) {
        if (listener == null) {
            return;
        }
        if (res.resultUids.size() > 0) {
            int index = 0;
            int[] resultUids = new int[res.resultUids.size()];
            String[] resultNames = new String[res.resultUids.size()];
            for (Map.Entry<String, Integer> entry : res.resultUids.entrySet()) {
                resultNames[index] = entry.getKey();
                resultUids[index] = entry.getValue().intValue();
                index++;
            }
            try {
                listener.onQuerySucceed(resultUids, resultNames);
                // Returning in both branches keeps onQueryFailed from also running after
                // onQuerySucceed has been attempted.
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            listener.onQueryFailed();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no input check here, so an empty phones array still sends a request that lists no
     * phones.
     */
    public void queryUidByPhone(long[] phones, final IAppPhoneUidListener listener) {
        PCS_GetAppUidByPhoneNum pcs = new PCS_GetAppUidByPhoneNum();
        pcs.appId = this.mConfig.appId();
        pcs.uid = this.mConfig.uid();
        pcs.seqId = this.mDataSource.nextSeqId();
        for (long phone : phones) {
            pcs.phones.add(Long.valueOf(phone));
        }
        this.mDataSource.sendRequest(pcs, new RequestCallback<PCS_GetAppUidByPhoneNumRes>() {
            public void onResponse(PCS_GetAppUidByPhoneNumRes res) {
                AppUserQuerier.this.handleUidQueryRes(res, listener);
            }

            public void onTimeout() {
                if (listener != null) {
                    try {
                        // Timeout is the only failure this method reports; it passes
                        // YYError.TIMEOUT as the code.
                        listener.onQueryUidFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The looked-up user goes in peerUid, and the caller's own uid goes in senderUid.
     */
    public void queryUserState(int uid, final IFetchUserInfoListener listener) {
        PCS_FetchAppUserInfo2 pcs = new PCS_FetchAppUserInfo2();
        pcs.appId = this.mConfig.appId();
        pcs.senderUid = this.mConfig.uid();
        pcs.seqId = this.mDataSource.nextSeqId();
        pcs.peerUid = uid;
        this.mDataSource.sendRequest(pcs, new RequestCallback<PCS_FetchAppUserInfoRes2>() {
            public void onResponse(PCS_FetchAppUserInfoRes2 res) {
                AppUserQuerier.this.handleUserStateRes(res, listener);
            }

            public void onTimeout() {
                if (listener != null) {
                    try {
                        listener.onFetchUserInfoFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The server's resCode is passed straight through the success callback. A response with a
     * non-success resCode still arrives through onFetchUserInfoSuccess, so the listener must
     * inspect the code.
     */
    private void handleUserStateRes(PCS_FetchAppUserInfoRes2 res, IFetchUserInfoListener listener) {
        if (listener != null) {
            try {
                listener.onFetchUserInfoSuccess(res.resCode, res.uVersion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unpacks the map the same way as handleUidsResult, but keyed by phone number. Unlike that
     * method, an empty map is delivered as a success with two zero-length arrays.
     */
    private void handleUidQueryRes(PCS_GetAppUidByPhoneNumRes res, IAppPhoneUidListener listener) {
        if (listener != null) {
            int index = 0;
            long[] phones = new long[res.resultUids.size()];
            int[] uids = new int[res.resultUids.size()];
            for (Map.Entry<Long, Integer> entry : res.resultUids.entrySet()) {
                phones[index] = entry.getKey().longValue();
                uids[index] = entry.getValue().intValue();
                index++;
            }
            try {
                listener.onQueryUidSucceed(phones, uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
