/*
 * Sends a play-count increment for one music id through MusicRequest.reportPlayMusic. It logs any
 * response and ignores timeouts, so no result reaches the caller.
 */
package com.yy.huanju.musiccenter.manager;

import android.content.Context;
import android.util.Log;

import com.yy.sdk.protocol.music.PCS_IncMusicPlayCountResp;

import sg.bigo.svcapi.RequestUICallback;

public class MusicReportManager {

    private Context appContext;
    private static final String TAG = MusicReportManager.class.getSimpleName();

    public MusicReportManager(Context context) {
        this.appContext = context;
    }

    /**
     * @param musicId 需要播放量+1
     */
    public void reportMusic(long musicId) {
        // Fire and forget: the method returns before the server answers, and neither callback
        // retries.
        MusicRequest.reportPlayMusic(musicId,
                new RequestUICallback<PCS_IncMusicPlayCountResp>() {

                    @Override
                    public void onUIResponse(PCS_IncMusicPlayCountResp res) {
                        Log.i(TAG, "report res: " + res);
                        //ignore
                    }

                    @Override
                    public void onUITimeout() {
                        //ignore
                    }
                });
    }

}
