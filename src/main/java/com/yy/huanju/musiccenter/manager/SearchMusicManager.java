/*
 * Runs music searches by keyword through MusicRequest and pages through the results, reporting
 * each page or a failure code to one listener. search requests page 0. On success it stores the
 * server's context value and resets the page index. nextPage sends that context together with the
 * following page index. A successful first page also sends a stat event with the keyword and the
 * result count. Failures report -1 for a timeout with network, -2 for a timeout without network,
 * -3 for a null response, or otherwise the server's resCode.
 */
package com.yy.huanju.musiccenter.manager;

import android.content.Context;

import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.music.MusicInfo;
import com.yy.sdk.protocol.music.PCS_SearchMusicResp;
import com.yy.sdk.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.RequestUICallback;

public class SearchMusicManager {
    private static final String TAG = SearchMusicManager.class.getSimpleName();
    private Context appContext;
    private SearchResultListener listener;

    /**
     * Taken from the last successful response that had results, and sent back with the next page
     * request; unrelated to the Android Context held in appContext.
     */
    private int context = 0;
    /**
     * Index of the last page that returned results; it starts at 0 and each successful search
     * resets it.
     */
    private int pageIndex = 0;

    private static final int PAGE_SIZE = 15;

    public SearchMusicManager(Context context) {
        this.appContext = context;
    }

    public void setSearchResultListener(SearchResultListener listener) {
        this.listener = listener;
    }

    public void search(final String keyword) {
        MusicRequest.searchMusic(keyword, 0, PAGE_SIZE, 0, new RequestUICallback<PCS_SearchMusicResp>() {
            @Override
            public void onUIResponse(PCS_SearchMusicResp res) {
                Log.i(TAG, "search response: " + res);
                if (res != null) {
                    if (res.resCode == 200) {
                        notifyResult(res.musicInfos, 0);
                        reportResultToHive(keyword, res.musicInfos);
                        // Reset only on success, so after a failed search nextPage keeps using the
                        // paging state of the previous successful search.
                        pageIndex = 0;
                        context = res.context;
                    } else {
                        notifyFailure(res.resCode);
                    }
                } else {
                    notifyResponseError();
                }
            }

            @Override
            public void onUITimeout() {
                notifyTimeOut();
            }
        });
    }

    public void nextPage(String keyword) {
        MusicRequest.searchMusic(keyword, pageIndex + 1, PAGE_SIZE,context, new RequestUICallback<PCS_SearchMusicResp>() {

            @Override
            public void onUIResponse(PCS_SearchMusicResp res) {
                Log.i(TAG, "nextPage response: " + res);
                if (res != null) {
                    if (res.resCode == 200) {
                        // only advance the page when the server returned results
                        if (res.musicInfos!= null && res.musicInfos.size() > 0) {
                            pageIndex++;
                            context = res.context;
                        }
                        // E.g. from pageIndex 0, a page 1 with 15 results reports 1; an empty page
                        // 1 reports 0 again, and the next call asks for page 1 once more.
                        notifyResult(res.musicInfos, pageIndex);
                    } else {
                        notifyFailure(res.resCode);
                    }
                } else {
                    notifyResponseError();
                }
            }

            @Override
            public void onUITimeout() {
                notifyTimeOut();
            }
        });
   }

    private void reportResultToHive(String keyword, List<MusicInfo> result) {
        Map<String, String> params = new HashMap<>();
        params.put("search_keyword", keyword);
        // A null result list is reported as a count of 0.
        params.put("search_num",result == null ? "0" : String.valueOf(result.size()));
        BLiveStatSdk.getInstance().reportGeneralEventImmediately("0100071", params);
    }

    // -1: timed out while the network is available, -2: no network
    private void notifyTimeOut() {
        if (listener != null) {
            if (Utils.isNetworkAvailable(appContext)) {
                listener.onFailure(-1);
            } else {
                listener.onFailure(-2);
            }
        }
    }

    // -3: empty response
    private void notifyResponseError() {
        if (listener != null) {
            listener.onFailure(-3);
        }
    }

    private void notifyFailure(int resCode) {
        if (listener != null) {
            listener.onFailure(resCode);
        }
    }

    private void notifyResult(List<MusicInfo> musicInfos, int pageIndex) {
        if (listener != null) {
            listener.onSuccess(musicInfos, pageIndex);
        }
    }

    public interface SearchResultListener {
        void onSuccess(List<MusicInfo> musicInfos, int pageIndex);
        void onFailure(int resCode);
    }
}
