/*
 * Adds music to the user's music list, removes it, and checks a track's status through
 * MusicRequest, turning each reply into one OperateListener call. A reply with resCode 200 counts
 * as success, and for the status check status must also be 0. Other codes are passed on as the
 * failure code, a null reply becomes RESPONSE_ERROR, and a timeout becomes a timeout or network
 * code depending on connectivity. Removal first looks up the track in the local music list
 * provider. Every notify helper tolerates a null listener.
 */
package com.yy.huanju.musiccenter.manager;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.yy.huanju.content.MyMusicListProvider;
import com.yy.sdk.protocol.music.PCS_AddToUserMusicListResp;
import com.yy.sdk.protocol.music.PCS_DeleteFromUserMusicListResp;
import com.yy.sdk.protocol.music.PCS_GetMusicStatusResp;
import com.yy.sdk.util.Utils;

import sg.bigo.svcapi.RequestUICallback;

public class MusicManager {
    private static final String TAG = MusicManager.class.getSimpleName();

    private Context appContext;

    public MusicManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * On success the listener gets back the musicId passed in, not a value from the reply.
     */
    public void addToMyList(final long musicId, final OperateListener listener) {
        MusicRequest.addToMyMusicList(musicId, new RequestUICallback<PCS_AddToUserMusicListResp>() {
            @Override
            public void onUIResponse(PCS_AddToUserMusicListResp res) {
                Log.i(TAG, "add To MyList response: " + res);

                if (res != null) {
                    if (res.resCode != 200) {
                        notifyFailureCode(listener, res.resCode);
                    } else {
                        if (listener != null) {
                            listener.onSuccess(musicId);
                        }
                    }
                } else {
                    notifyResponseError(listener);
                }
            }

            @Override
            public void onUITimeout() {
                notifyTimeout(listener);
            }
        });
    }

    /**
     * If the local row exists and its music_url is empty, success is reported without any request.
     * A missing row, a non-empty url or a failed query all lead to the server delete below.
     */
    public void removeToMyList(final long musicId, final OperateListener listener) {
        // only music with a url needs to be deleted by server
        Uri myMusicListUri = ContentUris.withAppendedId(MyMusicListProvider.CONTENT_MUSIC_ID_URI, musicId);
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(myMusicListUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String musicUrl = cursor.getString(cursor.getColumnIndex("music_url"));
                if (TextUtils.isEmpty(musicUrl)) {
                    // no need to delete
                    if (listener != null) {
                        listener.onSuccess(musicId);
                    }
                    // The finally block still closes the cursor on this early return.
                    return ;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "removeToMyList: ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        MusicRequest.deleteFromMyMusicList(musicId, new RequestUICallback<PCS_DeleteFromUserMusicListResp>() {
            @Override
            public void onUIResponse(PCS_DeleteFromUserMusicListResp res) {
                if (res != null) {
                    if (res.resCode != 200) {
                        notifyFailureCode(listener, res.resCode);
                    } else {
                        if (listener != null) {
                            listener.onSuccess(musicId);
                        }
                    }
                } else {
                    notifyResponseError(listener);
                }
            }

            @Override
            public void onUITimeout() {
                notifyTimeout(listener);
            }
        });
    }

    /**
     * A non-200 resCode is reported first, and then a non-zero status is reported as the failure
     * code itself. For example, resCode 200 with status 3 calls onFailure(3).
     */
    public void checkStatus(final long musicId, final OperateListener listener) {
        MusicRequest.getMusicStatus(musicId, new RequestUICallback<PCS_GetMusicStatusResp>() {
            @Override
            public void onUIResponse(PCS_GetMusicStatusResp res) {
                if (res != null) {
                    if (res.resCode != 200) {
                        notifyFailureCode(listener, res.resCode);
                    } else if (res.status != 0) {
                        notifyFailureCode(listener, res.status);
                    } else {
                        if (listener != null) {
                            listener.onSuccess(musicId);
                        }
                    }
                } else {
                    notifyResponseError(listener);
                }
            }

            @Override
            public void onUITimeout() {
                // Passing true makes a timeout with the network available report
                // CHECK_MUSIC_TIME_OUT instead of TIME_OUT.
                notifyTimeout(listener, true);
            }
        });
    }

    private void notifyTimeout(final OperateListener listener) {
        notifyTimeout(listener, false);
    }

    /**
     * Connectivity is checked when the timeout arrives. With no network the code is NETWORK_ERROR
     * for either request type; otherwise it is TIME_OUT, or CHECK_MUSIC_TIME_OUT for status
     * checks.
     */
    private void notifyTimeout(final OperateListener listener, boolean isStatusCheck) {
        if (listener != null) {
            if (Utils.isNetworkAvailable(appContext)) {
                if (!isStatusCheck) {
                    listener.onFailure(ErrorToastUtils.TIME_OUT);
                } else {
                    listener.onFailure(ErrorToastUtils.CHECK_MUSIC_TIME_OUT);
                }
            } else {
                listener.onFailure(ErrorToastUtils.NETWORK_ERROR);
            }
        }
    }

    private void notifyResponseError(final OperateListener listener) {
        if (listener != null) {
            listener.onFailure(ErrorToastUtils.RESPONSE_ERROR);
        }
    }

    private void notifyFailureCode(final OperateListener listener, int code) {
        if (listener != null) {
            listener.onFailure(code);
        }
    }

    /**
     * onFailure receives either a code from the server reply or one of the negative
     * ErrorToastUtils constants, and ErrorToastUtils.show can turn either into a message.
     */
    public interface OperateListener {
        void onSuccess(long musicId);
        void onFailure(int code);
    }
}
