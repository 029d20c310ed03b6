/*
 * Serves the search calls of ISearchManager by turning each one into a protocol request, sending
 * it through the shared ServiceClient and reporting the outcome to a binder listener. Each public
 * method stamps its request with the configured appId and the next sequence id from the client,
 * fills in its own query fields, and registers a RequestCallback. A response goes to the matching
 * private handle method. That method maps a nonzero resCode to the listener's failure callback and
 * zero to its success callback. A timeout reports YYError.TIMEOUT instead. A RemoteException
 * thrown by a listener is printed and not rethrown, so the result is simply lost.
 */
package com.yy.sdk.module.search;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.search.PCS_GetHotKeywordReq;
import com.yy.sdk.protocol.search.PCS_GetHotKeywordRes;
import com.yy.sdk.protocol.search.PCS_SearchRoomReq;
import com.yy.sdk.protocol.search.PCS_SearchRoomRes;
import com.yy.sdk.protocol.search.PCS_SearchStrangeReq;
import com.yy.sdk.protocol.search.PCS_SearchStrangeRes;
import com.yy.sdk.protocol.search.PCS_SearchUserReq;
import com.yy.sdk.protocol.search.PCS_SearchUserRes;
import com.yy.sdk.util.Daemon;

import java.util.Map;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

public class SearchManager extends ISearchManager.Stub {

    private Context mContext;
    /**
     * Queried for appId on every request rather than having the value cached here.
     */
    private YYConfig mConfig;
    /**
     * Hands out sequence ids and carries every request; all four search methods go through this
     * one client.
     */
    private ServiceClient mDataSource;
    private Handler mReqHandler;
    private EventListener mAlertManager;
    private static final String TAG = "SearchManager";

    public SearchManager(Context context, YYConfig config, ServiceClient dataSource, EventListener gameDetector) {
        mContext = context;
        mConfig = config;
        mDataSource = dataSource;
        mReqHandler = Daemon.reqHandler();
        mAlertManager = gameDetector;
    }

    @Override
    public void searchRoom(String searchKey, int begin, int num, final ISearchRoomListener searchRoomListener) throws RemoteException {
        PCS_SearchRoomReq req = new PCS_SearchRoomReq();
        req.appId = mConfig.appId();
        // The sequence id comes from the same client that sends the request.
        req.seqId = mDataSource.nextSeqId();
        req.searchKey = searchKey;
        req.start = begin;
        req.count = num;
        mDataSource.sendRequest(req, new RequestCallback<PCS_SearchRoomRes>() {

            @Override
            public void onResponse(PCS_SearchRoomRes response) {
                // The handle method checks both the response and the listener for null, so no
                // check is done here.
                handleSearchRoom(response, searchRoomListener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (searchRoomListener != null) {
                        // 13: request timed out
                        searchRoomListener.onSearchRoomFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void searchUser(String searchKey, int begin, int num, final ISearchUserListener seachUserListener) throws RemoteException {
        PCS_SearchUserReq req = new PCS_SearchUserReq();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        req.searchKey = searchKey;
        req.start = begin;
        req.count = num;
        mDataSource.sendRequest(req, new RequestCallback<PCS_SearchUserRes>() {

            @Override
            public void onResponse(PCS_SearchUserRes response) {
                handleSearchUser(response, seachUserListener);
            }

            @Override
            public void onTimeout() {
                // A null listener means a timeout is dropped silently, as a null listener is in
                // the response path.
                try {
                    if (seachUserListener != null) {
                        seachUserListener.onSearchUserFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void getHotKeyWord(final IGetHotKeywordListener keyWordListener) throws RemoteException {
        PCS_GetHotKeywordReq req = new PCS_GetHotKeywordReq();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();

        mDataSource.sendRequest(req, new RequestCallback<PCS_GetHotKeywordRes>() {

            @Override
            public void onResponse(PCS_GetHotKeywordRes response) {
                handleGetHotKeyWord(response, keyWordListener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (keyWordListener != null) {
                        keyWordListener.onGetHotKeywordFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    @Override
    public void searchStrange(
            int startOffset
            , int pageCount
            , Map searchkeyMap
            , final ISearchStrangeListener lisener) throws RemoteException {

        PCS_SearchStrangeReq req = new PCS_SearchStrangeReq();
        req.appId = mConfig.appId();
        req.seqId = mDataSource.nextSeqId();
        req.searchkeyMap = searchkeyMap;
        req.startOffset = startOffset;
        req.pageCount = pageCount;

        mDataSource.sendRequest(req, new RequestCallback<PCS_SearchStrangeRes>() {

            @Override
            public void onResponse(PCS_SearchStrangeRes response) {
                handleSearchStrange(response, lisener);
            }

            @Override
            public void onTimeout() {
                try {
                    if (lisener != null) {
                        lisener.onSearchStrangeFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * A null response or a null listener returns here with no callback, so the caller hears
     * neither success nor failure. Example: resCode 0 delivers keyWords to onGetHotKeywordSuccess,
     * while resCode 5 calls onGetHotKeywordFailed(5).
     */
    private void handleGetHotKeyWord(PCS_GetHotKeywordRes response, IGetHotKeywordListener keyWordListener) {
        if (response == null) {
            return;
        }
        if (keyWordListener == null) {
            return;
        }
        try {
            // The failure branch returns early, so success is never also reported for the same
            // response.
            if (response.resCode != 0) {
                keyWordListener.onGetHotKeywordFailed(response.resCode);
                return;
            }
            keyWordListener.onGetHotKeywordSuccess(response.keyWords);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null checks and resCode rule as the hot-keyword handler. On success the handler passes
     * roomInfos and newPos together.
     */
    private void handleSearchRoom(PCS_SearchRoomRes response, ISearchRoomListener searchRoomListener) {
        if (response == null) {
            return;
        }
        if (searchRoomListener == null) {
            return;
        }
        try {
            if (response.resCode != 0) {
                searchRoomListener.onSearchRoomFailed(response.resCode);
                return;
            }
            searchRoomListener.onSearchRoomSuccess(response.roomInfos, response.newPos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the other handlers, reporting resCode on failure and userInfos on success.
     */
    private void handleSearchUser(PCS_SearchUserRes response, ISearchUserListener seachUserListener) {
        if (response == null) {
            return;
        }
        if (seachUserListener == null) {
            return;
        }
        try {
            if (response.resCode != 0) {
                seachUserListener.onSearchUserFailed(response.resCode);
                return;
            }
            seachUserListener.onSearchUserSuccess(response.userInfos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern again. The response's userInfos list goes to onSearchStrangeSuccess.
     */
    private void handleSearchStrange(PCS_SearchStrangeRes response, ISearchStrangeListener lisener) {
        if (response == null) {
            return;
        }

        if (lisener == null) {
            return;
        }
        try {
            if (response.resCode != 0) {
                lisener.onSearchStrangeFailed(response.resCode);
                return;
            }

            lisener.onSearchStrangeSuccess(response.userInfos);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
}
