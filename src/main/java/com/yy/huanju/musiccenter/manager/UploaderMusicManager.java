/*
 * Loads one uploader's music list in pages of 50 through MusicRequest. Each page goes to a
 * listener together with the total count and the page number. loadIndex requests page 0 and resets
 * the page counter. loadMore requests the next page and advances the counter only on a 200
 * response. The listener is called without a null check, so it must be set before any response or
 * timeout arrives.
 */
package com.yy.huanju.musiccenter.manager;

import com.yy.sdk.protocol.music.MusicInfo;
import com.yy.sdk.protocol.music.PCS_GetUploaderMusicRes;

import java.util.List;

import sg.bigo.svcapi.RequestUICallback;

public class UploaderMusicManager {
    private static final String TAG = "UploaderMusicManager";
    public static final int PAGE_SIZE = 50;

    private int mUploaderUid;
    private int mCurrentPage = 0;
    private OnDataFetchListener mOnDataFetchListener;

    public UploaderMusicManager(int uploaderUid) {
        this.mUploaderUid = uploaderUid;
    }

    public void loadIndex() {
        MusicRequest.fetchUploaderMusic(mUploaderUid, 0, PAGE_SIZE, new RequestUICallback<PCS_GetUploaderMusicRes>() {
            @Override
            public void onUIResponse(PCS_GetUploaderMusicRes res) {
                if (res == null) {
                    // Here -2 means a null response and timeouts report 13, so these codes differ
                    // from those of the other managers.
                    mOnDataFetchListener.onFailure(-2);
                    return;
                }

                int resCode = res.resCode;
                if (resCode == 200) {
                    mCurrentPage = 0;
                    final List<MusicInfo> musicInfos = res.musicInfos;
                    // On success with a null music list, the page counter is still reset but the
                    // listener is not called.
                    if (musicInfos != null) {
                        mOnDataFetchListener.onSuccess(musicInfos, true, res.musicSum, 0);
                    }
                } else {
                    mOnDataFetchListener.onFailure(resCode);
                }
            }

            @Override
            public void onUITimeout() {
                mOnDataFetchListener.onFailure(13);
            }
        });
    }

    public void loadMore() {
        MusicRequest.fetchUploaderMusic(mUploaderUid, mCurrentPage + 1, PAGE_SIZE, new RequestUICallback<PCS_GetUploaderMusicRes>() {
            @Override
            public void onUIResponse(PCS_GetUploaderMusicRes res) {
                if (res == null) {
                    mOnDataFetchListener.onFailure(-2);
                    return;
                }

                int resCode = res.resCode;
                if (resCode == 200) {
                    // Advances even when the returned list is null or empty, so the next loadMore
                    // asks for the following page.
                    mCurrentPage = mCurrentPage + 1;
                    final List<MusicInfo> musicInfos = res.musicInfos;
                    if (musicInfos != null) {
                        mOnDataFetchListener.onSuccess(musicInfos, false, res.musicSum, mCurrentPage);
                    }
                } else {
                    mOnDataFetchListener.onFailure(resCode);
                }
            }

            @Override
            public void onUITimeout() {
                mOnDataFetchListener.onFailure(13);
            }
        });
    }

    public void setOnDataFetchListener(OnDataFetchListener mOnDataFetchListener) {
        this.mOnDataFetchListener = mOnDataFetchListener;
    }

    public interface OnDataFetchListener {
        void onSuccess(List<MusicInfo> musicInfos, boolean isFirst, int musicSum, int page);
        void onFailure(int resCode);
    }
}
