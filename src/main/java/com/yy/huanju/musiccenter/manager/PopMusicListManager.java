/*
 * Fetches the hot music list page by page through MusicRequest and hands each page, or a failure
 * code, to one listener. fetch always asks for page 0 and resets the page counter. loadMore asks
 * for the page after the last one that succeeded, so fetch is expected to run first. The counter
 * moves only on a successful response, so a failed loadMore can be called again for the same page.
 * Timeouts, null responses and non-200 codes all end in onFailure: fixed negative codes cover
 * local conditions, and the server code is passed on otherwise.
 */
package com.yy.huanju.musiccenter.manager;

import android.content.Context;
import android.util.Log;

import com.yy.sdk.protocol.music.MusicInfo;
import com.yy.sdk.protocol.music.PCS_GetHotMusicResp;
import com.yy.sdk.util.Utils;

import java.util.List;

import sg.bigo.svcapi.RequestUICallback;

public class PopMusicListManager {
    private static final String TAG = PopMusicListManager.class.getSimpleName();
    private Context appContext;
    private OnDataFetchListener onDataFetchListener;

    private static final int PAGE_SIZE = 50;
    /**
     * Index of the last page that loaded successfully; it changes only inside the response
     * callbacks.
     */
    private int currentPage;

    public PopMusicListManager(Context context) {
        this.appContext = context;
    }

    public void fetch() {
        MusicRequest.fetchHotMusicList(0, PAGE_SIZE, new RequestUICallback<PCS_GetHotMusicResp>() {
            @Override
            public void onUIResponse(PCS_GetHotMusicResp pcs_musicResp) {
                Log.i(TAG, "fetch response: " + pcs_musicResp);
                if (pcs_musicResp != null) {
                    if (pcs_musicResp.resCode == 200) {
                        // A successful first page restarts paging, so the next loadMore asks for
                        // page 1.
                        currentPage = 0;
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onSuccess(pcs_musicResp.musicInfos, true);
                        }
                    } else {
                        notifyErrorCode(pcs_musicResp.resCode);
                    }
                } else {
                    notifyResponseError();
                }
            }

            @Override
            public void onUITimeout() {
                Log.i(TAG, "onUITimeout");
                notifyTimeOut();
            }
        });
    }

    public void loadMore() {
        // E.g. with currentPage 2 this requests page 3 of PAGE_SIZE items; currentPage becomes 3
        // only if that page succeeds.
        MusicRequest.fetchHotMusicList(currentPage + 1, PAGE_SIZE, new RequestUICallback<PCS_GetHotMusicResp>() {
            @Override
            public void onUIResponse(PCS_GetHotMusicResp pcs_musicResp) {
                Log.i(TAG, "loadMore response: " + pcs_musicResp);
                if (pcs_musicResp != null) {
                    if (pcs_musicResp.resCode == 200) {
                        currentPage = currentPage + 1;
                        if (onDataFetchListener != null) {
                            onDataFetchListener.onSuccess(pcs_musicResp.musicInfos, currentPage == 0);
                        }
                    } else {
                        notifyErrorCode(pcs_musicResp.resCode);
                    }
                } else {
                    notifyResponseError();
                }
            }

            @Override
            public void onUITimeout() {
                Log.i(TAG, "onUITimeout");
                notifyTimeOut();
            }
        });
    }

    // -1: timed out while the network is available, -2: no network
    private void notifyTimeOut() {
        // The network state is checked when the timeout arrives, not when the request was sent.
        if (onDataFetchListener != null) {
            if (Utils.isNetworkAvailable(appContext)) {
                onDataFetchListener.onFailure(-1);
            } else {
                onDataFetchListener.onFailure(-2);
            }
        }
    }

    // -3: empty response
    private void notifyResponseError() {
        if (onDataFetchListener != null) {
            onDataFetchListener.onFailure(-3);
        }
    }

    /**
     * Forwards the server's non-200 resCode unchanged, unlike the fixed negative codes above.
     */
    private void notifyErrorCode(int errorCode) {
        if (onDataFetchListener != null) {
            onDataFetchListener.onFailure(errorCode);
        }
    }

    public void setOnDataFetchListener(OnDataFetchListener onDataFetchListener) {
        this.onDataFetchListener = onDataFetchListener;
    }

    /**
     * isFirst is true for the result of fetch; onFailure receives either a negative local code or
     * the server resCode.
     */
    public interface OnDataFetchListener {
        void onSuccess(List<MusicInfo> list, boolean isFirst);
        void onFailure(int errorCode);
    }
}
