/*
 * Presents the in-room mini music panel and keeps it in step with the shared playback service.
 * onCreate takes the service singleton. When the music center preference is on, it registers a
 * receiver for metadata and play-state broadcasts. It then builds the panel through the supplier,
 * but only when a track is loaded. After that, the receiver refreshes or closes the panel as
 * broadcasts arrive. Panel buttons and the volume seek bar call back here and drive the service.
 * Play and next sit behind a permission request. Most methods read the service field, which is set
 * only in onCreate, so onCreate must run first.
 */
package com.yy.huanju.component.minimusicPlayer.presenter;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.yy.huanju.IntentManager;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.internal.ShareUtils;
import com.yy.huanju.commonModel.FileUtil;
import com.yy.huanju.content.MyMusicListProvider;
import com.yy.huanju.content.util.MyMusicListDbUtils;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.musiccenter.manager.ErrorToastUtils;
import com.yy.huanju.musiccenter.manager.MusicManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musicplayer.miniplayer.MiniMusicPlayer;
import com.yy.huanju.permission.PermissionRequest;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.common.function.Supplier;
import sg.bigo.hello.room.RoomInfo2;

/**
 * Serves as the panel's button observer and as its volume seek-bar listener; initMusicPlayerIfCan
 * registers it as both.
 */
public class CRMiniMusicPresenter implements SeekBar.OnSeekBarChangeListener,
        MiniMusicPlayer.MusicPanelObserver {
    private static final String TAG = "CRMiniMusicPresenter";

    /**
     * switchToPlay checks this sentinel together with 0; isCurPlayMusicIdValid tests the same two
     * values written out directly.
     */
    private static final int INVALID_MUSIC_ID = -1;

    // 音乐centor集成相关
    private boolean isEnableMusicCenter = false;

    /**
     * Playback service singleton, assigned in onCreate and null before it.
     */
    private MusicPlaybackServiceManager mMusicPlayServiceManager;
    /**
     * Builds the panel on demand; it may yield null, which initMusicPlayerIfCan logs and then
     * tolerates.
     */
    private Supplier<MiniMusicPlayer> mMusicPlayerSupplier;
    /**
     * The current panel, or null when it is closed. closeMusicPlayer clears it, so the next
     * play-state broadcast can build a fresh one.
     */
    private MiniMusicPlayer mMusicPlayer;

    private Context mContext;

    public CRMiniMusicPresenter(Context context, Supplier<MiniMusicPlayer> musicPlayer) {
        mContext = context;
        mMusicPlayerSupplier = musicPlayer;
    }

    /**
     * Builds and wires the panel only while a track is loaded, then refreshes its content. An
     * existing panel is only refreshed and never wired twice. If the supplier returns null, the
     * method returns and leaves the field null, so a later call can retry.
     */
    private void initMusicPlayerIfCan() {

        if (!isPlayMusicStopped()) {
            if (mMusicPlayer == null) {
                mMusicPlayer = mMusicPlayerSupplier.get();
                if (mMusicPlayer == null) {
                    Log.w(TAG, "mMusicPlayer can not be null");
                    return;
                }
                // Both registrations happen straight after creation so that button and seek-bar
                // events reach this presenter.
                mMusicPlayer.setMusicPanelObserver(this);
                mMusicPlayer.setVolumeOnSeekBarChangeListener(this);
            }
            updatePlayerInfo();
        }
    }

    /**
     * Ids -1 and 0 both mean no track. For example, id 42 counts as valid and id 0 does not.
     */
    private boolean isCurPlayMusicIdValid() {
        long curMusicId = mMusicPlayServiceManager.getPlayMusicId();

        return curMusicId != -1 && curMusicId != 0;
    }

    private boolean isPlayMusicStopped() {
        String trackName = MusicPlaybackServiceManager.getInstance().getTrackName();

        return mMusicPlayServiceManager.isStopped() || trackName == null;
    }

    private boolean isPlayMusicPlaying() {
        return mMusicPlayServiceManager.isPlaying();
    }

    /**
     * With no valid id, the panel gets status 2 (the status used while paused) and an empty title,
     * and it is not shown. Otherwise it is made visible, gets 1 while playing and 2 otherwise, and
     * takes the track name; the type lookup and the volume sync then follow.
     */
    private void updatePlayerInfo() {
        if (!isCurPlayMusicIdValid()) {
            mMusicPlayer.updatePlayStatus(2);
            mMusicPlayer.setMusicTrackName("");
            return;
        }
        mMusicPlayer.show();
        if (mMusicPlayServiceManager.isPlaying()) {
            mMusicPlayer.updatePlayStatus(1);
        } else {
            mMusicPlayer.updatePlayStatus(2);
        }

        mMusicPlayer.setMusicTrackName(mMusicPlayServiceManager.getTrackName());
        updateMusicType();

        syncVolume();
    }

    /**
     * Reads the url and type columns for the current id on the database handler, off the calling
     * thread, and passes them to the panel. The id is captured before posting, so a track change
     * in the meantime does not alter which row is read.
     */
    private void updateMusicType() {
        final long musicId = mMusicPlayServiceManager.getPlayMusicId();
        Daemon.dbHandler().post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                String musicUrl = null;
                // If the query throws, the type stays -1 and the url stays null, and this pair is
                // still handed to the panel below.
                int musicType = -1;
                try {
                    Uri uri = ContentUris.withAppendedId(MyMusicListProvider.CONTENT_MUSIC_ID_URI, musicId);
                    cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int musicUrlIndex = cursor.getColumnIndex("music_url");
                        int musicTypeIndex = cursor.getColumnIndex("type");

                        musicUrl = cursor.getString(musicUrlIndex);
                        musicType = cursor.getInt(musicTypeIndex);
                    } else {
                        // When there is no row for the id, the panel keeps its previous type; the
                        // finally block still closes the cursor.
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "query CONTENT_MUSIC_ID_URI exception", e);
                } finally {
                    Utils.closeQuietly(cursor);
                }
                // The panel may have been closed while the query ran on the other thread, so it is
                // checked again here.
                if (mMusicPlayer != null) {
                    mMusicPlayer.setMusicType(musicUrl, musicType);
                }
            }
        });
    }

    /**
     * Routes music broadcasts. A stopped service closes the panel. A play-state change with no
     * panel tries to build one. With a live panel, both actions refresh it.
     */
    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A sticky broadcast delivered at registration reflects an earlier state, so it is
            // removed and ignored.
            if (isInitialStickyBroadcast()) {
                context.removeStickyBroadcast(intent);
                Log.w(TAG, "onReceive() sticky broadcast. action = " + action);
                return;
            }

            // Only the play-state action can reach closeMusicPlayer here; a metadata broadcast
            // falls through to the refresh path even when playback has stopped.
            if ((action.equals("com.yy.huanju.music.playstatechanged")
                    || action.equals("com.yy.huanju.music.playstatechanged"))
                    && (isPlayMusicStopped())) {
                closeMusicPlayer();
            } else {
                // Only a play-state change rebuilds a missing panel, and initMusicPlayerIfCan
                // still declines while the service is stopped.
                if (action.equals("com.yy.huanju.music.playstatechanged")
                        && !isMusicPlayerLive()) {
                    initMusicPlayerIfCan();
                }

                // Creation can be declined or can fail, so a panel that is still absent leaves
                // nothing to refresh.
                if (!isMusicPlayerLive()) {
                    return;
                }

                if (action.equals("com.yy.huanju.music.metachanged")/*元数据（歌名，歌手，专辑）改变*/) {
                    updatePlayerInfo();

                } else if (action.equals("com.yy.huanju.music.playstatechanged")/*播放状态（播放和停止）改变*/) {
                    updatePlayerInfo();
                }
            }
        }
    };

    /**
     * Closing also drops the reference, so later broadcasts treat the panel as gone; a second call
     * does nothing.
     */
    public void closeMusicPlayer() {
        if (mMusicPlayer != null) {
            mMusicPlayer.closePlayer();
            mMusicPlayer = null;
        }
    }

    private boolean isMusicPlayerLive() {
        return mMusicPlayer != null;
    }

    /**
     * The service field must be set first, because initMusicPlayerIfCan reads it through
     * isPlayMusicStopped. The receiver is registered only when the preference is on, and onDestroy
     * reuses this stored flag, so registration and unregistration stay paired.
     */
    public void onCreate() {
        mMusicPlayServiceManager = MusicPlaybackServiceManager.getInstance();

        isEnableMusicCenter = SharePrefManager.isEnableMusicCenter(MyApplication.getContext());
        if (isEnableMusicCenter) {
            IntentFilter f = new IntentFilter();
            f.addAction("com.yy.huanju.music.metachanged");
            f.addAction("com.yy.huanju.music.playstatechanged");
            // The filter is passed as a copy made by the IntentFilter copy constructor; the copy
            // carries the same two actions.
            mContext.registerReceiver(mMusicReceiver, new IntentFilter(f));
        }

        // 先把音乐播放器实例化
        if (!isMusicPlayerLive()) {
            initMusicPlayerIfCan();
        }
    }

    /**
     * Every resume reapplies the stored volume to the panel and the service. It then closes a
     * panel that is still open although playback stopped while the app was in the background.
     */
    public void onResume() {
        syncVolume();
        // 如果已经退到后台的时候音乐没播了且面板还在，做一个兜底处理当做音乐关掉处理
        if (isPlayMusicStopped()) {
            closeMusicPlayer();
        }
    }

    /**
     * Uses the flag stored in onCreate rather than re-reading the preference, so a preference
     * change in between cannot unbalance register and unregister.
     */
    public void onDestroy() {
        if (isEnableMusicCenter) {
            mContext.unregisterReceiver(mMusicReceiver);
        }
    }

    /**
     * The hidden button triggers no presenter action.
     */
    @Override
    public void onHiddenButtonClick(MiniMusicPlayer player, View clickView) {

    }

    /**
     * Stops playback rather than only closing the panel. As the note says, a panel left playing
     * would be rebuilt on the next room entry. The panel itself is not closed here.
     */
    @Override
    public void onCloseButtonClick(MiniMusicPlayer player, View closeBtnView) {
        // 如果关闭播放器的时候没有退出播放，
        // 下次进房间又会初始化播放器，针对任意面板的场景也统一处理掉
        mMusicPlayServiceManager.stopWithoutCloseCursor();
    }

    /**
     * Runs after a permission grant. curPlayStatus is the status the panel showed when tapped, so
     * 1 pauses and 2 tries to play. Denial only shows the storage permission dialog.
     */
    @Override
    public void onPlayStatusClick(MiniMusicPlayer player, View playStatusView,
            final int curPlayStatus) {
        PermissionRequest request = new PermissionRequest.Builder(mContext,
                1005)
                .setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                    @Override
                    public void onPermissionGranted() {
                        switch (curPlayStatus) {
                            case 1:
                                switchToPause();
                                mMusicPlayer.updatePlayStatus(2);
                                break;
                            case 2:
                                // Refusal keeps status 2. Through short-circuiting, the room check
                                // and its toast run only when the seat check passes.
                                if (!MicSeatManager.getInstance().canIPlayMusicIfNotToast(mContext)
                                        || isKtvRoomThenToast()) {
                                    // 不在台上或者歌房不允许播放音乐
                                    mMusicPlayer.updatePlayStatus(2);
                                    return;
                                }
                                // Only with a strict network check passing is play requested; the
                                // panel shows 1 at once, before any asynchronous check finishes.
                                if (NetworkStatUtils.isNetworkStrictlyAvailable(mContext)) {
                                    switchToPlay(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isMusicPlayerLive()) {
                                                        // 播放状态
                                                        mMusicPlayer.updatePlayStatus(1);
                                                    }
                                                }
                                            }, new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isMusicPlayerLive()) {
                                                        // 暂停状态
                                                        mMusicPlayer.updatePlayStatus(2);
                                                    }
                                                }
                                            });
                                    // Set right after the request; when switchToPlay decides
                                    // asynchronously, its callbacks later confirm 1 or revert to
                                    // 2, each only if the panel still exists.
                                    mMusicPlayer.updatePlayStatus(1);
                                } else {
                                    // 没有网络，无法播放
                                    ToastUtils.show(R.string.can_not_play_music_without_network, Toast.LENGTH_LONG);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionUtils.showStoragePermDialog(mContext);
                    }
                }).build();
        PermissionsManager.getInstance().requestPermissions(AppContext.getCurrentActivity(), request);

    }

    /**
     * Uses the same permission request as play; the network check happens inside skipToNextMusic.
     */
    @Override
    public void onNextButtonClick(MiniMusicPlayer player, View nextBtnView) {
        final PermissionRequest request = new PermissionRequest.Builder(mContext, 1005)
                .setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                    @Override
                    public void onPermissionGranted() {
                        skipToNextMusic();
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionUtils.showStoragePermDialog(mContext);
                    }
                }).build();
        PermissionsManager.getInstance().requestPermissions(AppContext.getCurrentActivity(), request);
    }

    @Override
    public void onPlayListButtonClick(MiniMusicPlayer player, View playListBtnView) {
        mContext.startActivity(IntentManager.goToMusicCenter(mContext));
        mMusicPlayer.switchViewMode(1, false);
    }

    @Override
    public void onVolumeButtonClick(MiniMusicPlayer player, View volumeBtnView) {
        musicVolumeMute();
        syncVolume();
    }

    /**
     * Only stores the progress; nothing reaches the panel or the service until syncVolume runs.
     */
    private void updateMusicVolume(int progress) {
        SharePrefManager.setChatRoomMusicVolumeProgress(mContext, progress);
    }

    /**
     * The stored 0-100 progress is the single source of the volume. It goes to the panel's seek
     * bar and, once converted, to the service. With no panel, nothing is applied, not even to the
     * service.
     */
    private void syncVolume() {
        if (isMusicPlayerLive()) {
            int currentProgress = SharePrefManager.getChatRoomMusicVolumeProgress(mContext);
            mMusicPlayer.setVolumeProgress(currentProgress);
            mMusicPlayServiceManager.setVolume(convertProgressToVolume(currentProgress));
        }
    }

    /**
     * 将0-100的进度换算为房间音乐音量
     */
    private int convertProgressToVolume(int progress) {
        // The progress is scaled to a fraction before it goes to the room session; for example, 50
        // becomes 0.5f and 100 becomes 1.0f. The method returns whatever the session reports back,
        // not this fraction.
        RoomSessionManager.getInstance().setMusicVolume((float)progress/100);
        return RoomSessionManager.getInstance().getMusicVolume();
    }

    private void musicVolumeMute() {
        // TODO 没有哑麦的功能
    }

    private void musicVolumeUnMute() {
        // TODO 没有哑麦的功能
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //使用进度条过程中调用(onStopTrackingTouch()中调用音量设置)
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //手指一触摸到SeekBar控件就调用，触发onProgressChanged()，会再执行onStartTrackingTouch()
    }

    /**
     * The volume is committed only when the finger lifts, so dragging writes nothing. The final
     * position is stored first and then applied.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //手指一离开SeekBar控件，触发onProgressChanged()，会再执行onStopTrackingTouch()
        musicVolumeUnMute();

        updateMusicVolume(seekBar.getProgress());
        syncVolume();
    }

    /**
     * Acts only on a usable id (neither -1 nor 0); otherwise neither callback runs. A track whose
     * uploader is 0 plays at once. Any other track first goes through MusicManager.checkStatus,
     * and only a success plays it.
     */
    private void switchToPlay(final Runnable onPlaySucess, final Runnable onPlayFail) {
        final long currentMusicId = mMusicPlayServiceManager.getPlayMusicId();

        if (currentMusicId != INVALID_MUSIC_ID && currentMusicId != 0) {
            long musicUploader = MyMusicListDbUtils
                    .getMusicUploaderByMusicId(mContext, currentMusicId);
            if (musicUploader == 0) {
                mMusicPlayServiceManager.play();
                if (onPlaySucess != null) {
                    onPlaySucess.run();
                }

            } else {
                MusicManager operateMusic = new MusicManager(
                        mContext);
                operateMusic.checkStatus(currentMusicId, new MusicManager.OperateListener() {
                            @Override
                            public void onSuccess(long id) {
                                mMusicPlayServiceManager.play();
                                if (onPlaySucess != null) {
                                    onPlaySucess.run();
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                // The panel is reverted before the error is shown. The single
                                // caller always supplies a non-null fail runnable.
                                onPlayFail.run();
                                showCheckResult(currentMusicId, code);
                            }
                        }
                );
            }
        }
    }

    private void switchToPause() {
        mMusicPlayServiceManager.pause();
    }

    /**
     * Uses the same strict network gate as play. Without a connection the skip is not attempted
     * and a toast is shown.
     */
    private void skipToNextMusic() {
        if (NetworkStatUtils.isNetworkStrictlyAvailable(mContext)) {
            mMusicPlayServiceManager.skipToNext();
        } else {
            ToastUtils.show(R.string.can_not_play_music_without_network, Toast.LENGTH_LONG);
        }
    }

    /**
     * Negative codes go to ErrorToastUtils. Code 3 opens a dialog with the music_content_illegal
     * text, and code 5 one with the music_delete_by_uploader text; in both, OK deletes the track.
     * Other non-negative codes show nothing.
     */
    private void showCheckResult(final long mMusicId, int errorCode) {
        if (errorCode < 0) {
            ErrorToastUtils.show(mContext, errorCode);
            return;
        } else if (errorCode == 3) {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .create();
            dialog.setMessage(Html.fromHtml(
                    mContext.getResources().getString(R.string.music_content_illegal)));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteMusic(mMusicId);
                        }
                    });
            // Outside taps are ignored, and OK is the only button added to the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (errorCode == 5) {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .create();
            dialog.setMessage(Html.fromHtml(
                    mContext.getResources().getString(R.string.music_delete_by_uploader)));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteMusic(mMusicId);
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * First removes the track from the list through MusicManager. Only on success is local state
     * torn down, in this order: the file, the database row, the playback queue entry and the
     * pending download. The path lookup runs before deleteByMusicId.
     */
    private void deleteMusic(final long deleteMusicId) {
        MusicManager operateMusic = new MusicManager(mContext);
        operateMusic.removeToMyList(deleteMusicId, new MusicManager.OperateListener() {
            @Override
            public void onSuccess(long id) {
                String removePath = MyMusicListDbUtils.getMusicPathByMusicId(mContext, id);
                // A null or empty path skips the file deletion, but the row and queue cleanup
                // still run.
                if (!TextUtils.isEmpty(removePath)) {
                    FileUtil.delete(removePath);
                }
                MyMusicListDbUtils.deleteByMusicId(mContext, id);
                MusicPlaybackServiceManager.getInstance().removeTrack(id);
                DownloadMusicManager.getInstance().pause(id);
                ShareUtils.showToast(R.string.remove_my_music_success_tips);
            }

            @Override
            public void onFailure(int code) {
                // On failure nothing local is removed; only the error toast is shown.
                ErrorToastUtils.show(mContext, code);
            }
        });
    }

    /**
     * 当前在歌房时不允许播放，需要弹toast
     */
    private boolean isKtvRoomThenToast() {
        // With no current room there is no restriction. A room status of 1 is refused with a
        // toast, and any other status passes.
        RoomInfo2 roomInfoData = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfoData != null) {
            if (roomInfoData.getStatus() == 1) {
                ToastUtils.show(R.string.ktv_room_did_not_support_this_feature,  Toast.LENGTH_LONG);
                return true;
            }
        }
        return false;
    }
}
