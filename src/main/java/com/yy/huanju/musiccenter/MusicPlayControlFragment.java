/*
 * Shows the music player's control panel over a chat room: a play/pause check box, a progress bar
 * with time labels, an accompaniment volume bar, a play-mode button, an equalizer toggle and a
 * report button. Playback state lives in the MusicPlaybackServiceManager singleton. The fragment
 * reads that state on resume and then polls it every 500 ms through a main-thread handler until it
 * stops. Between onStart and onStop, two broadcast actions refresh the track info and the play
 * button. Before a play request reaches the manager it passes a permission request, a mic-seat
 * check, a KTV-room check and a network check, and uploaded tracks also get a server status check
 * whose failure can remove the track.
 */
package com.yy.huanju.musiccenter;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.internal.ShareUtils;
import com.yy.huanju.commonModel.FileUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.content.MyMusicListProvider;
import com.yy.huanju.content.util.MyMusicListDbUtils;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.musiccenter.manager.ErrorToastUtils;
import com.yy.huanju.musiccenter.manager.MusicManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musicplayer.MusicUtils;
import com.yy.huanju.permission.PermissionRequest;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.NetworkStatUtils;

import java.util.HashMap;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * The host activity may implement MusicPlayController to hear about equalizer clicks. Most actions
 * go straight to the playback manager.
 */
public class MusicPlayControlFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MusicPlayControlFragment.class.getSimpleName();
    private Context mContext;
    private CheckBox mPlayButton;
    //音乐播放进度条
    private SeekBar mPlaySeekBar;
    private TextView mMusicNameView;
    //音乐类型
    private TextView mMusicTypeView;
    private TextView mCurrentTimeView;
    private TextView mEndTimeView;
    private ImageView mEqualizerIV;
    private ImageView mPlayModeIV;
    //举报音乐按钮
    private TextView mReportView;
    /**
     * Holds -1 when no track is loaded. updateTrackInfo and the meta-change broadcast refresh it,
     * and the report button acts only when it is above 0.
     */
    private long mMusicId = -1;
    /**
     * Holds the mode codes 1, 2 and 3, which show the loop, repeat and random icons. It stays 0
     * until onResume reads the mode from the manager, and changePlayMode ignores any other value.
     */
    private int mPlayMode = 0;
    private LinearLayout mEqualizerLayout;

    //人声和伴奏音量比例相关
    private TextView mAccompanimentPercentageView;
    private SeekBar mAccompanimentSeekBar;
    private static final int REFRESH = 1;
    /**
     * True between onStop and onStart. queueNextRefresh checks it so the polling loop cannot
     * restart while the fragment is stopped.
     */
    private boolean paused;

    /**
     * Runs on the main looper so updateProgress can touch views. Each REFRESH message re-queues
     * another one, which keeps the progress polling going every 500 ms.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case REFRESH:
                    updateProgress();
                    queueNextRefresh(500);
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mPlayButtonCheckListener;

    private MusicPlaybackServiceManager mMPManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout params of the XML root are not applied to the inflated
        // view.
        View view = inflater.inflate(R.layout.fragment_music_play_control, null);
        // Returning true consumes every touch on the panel, so taps do not fall through to views
        // underneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // initData must run first because initView's listeners, and the seek-bar restore inside
        // it, use mContext and mMPManager.
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, an equalizer click only toggles the local
        // layout.
        if (context instanceof MusicPlayController) {
            mMusicPlayController = (MusicPlayController) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMusicPlayController = null;
    }

    private void initData() {
        mContext = getContext();
        mMPManager = MusicPlaybackServiceManager.getInstance();
        // Stores the manager's current play position in preferences each time the view is created.
        initPlayPosition();

    }


    private void initView(View view) {
        // Every change to the check box first requests permission code 1005. Once it is granted,
        // checking the box tries to play and unchecking it pauses. When a check fails, the box is
        // set back to unchecked.
        mPlayButtonCheckListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                PermissionRequest permReq = new PermissionRequest.Builder(
                    getActivity(),
                    1005
                ).setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (isChecked) {
                            if (MicSeatManager.getInstance().canIPlayMusicIfNotToast(getActivity()) &&
                                    !isKtvRoomThenToast()) {
                                if (NetworkStatUtils.isNetworkStrictlyAvailable(mContext)) {
                                    switchToPlay();
                                } else {
                                    mPlayButton.setChecked(false);
                                    ToastUtils.show(R.string.can_not_play_music_without_network, 0);
                                }
                            } else {
                                mPlayButton.setChecked(false);
                            }

                        } else {
                            switchToPause();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        // After a denial, the box is resynced to the real playing state through
                        // updatePlayButton, which keeps the listener from firing again.
                        PermissionUtils.showStoragePermDialog(getActivity());
                        updatePlayButton();
                    }
                }).build();
                PermissionsManager.getInstance().requestPermissions(getActivity(), permReq);
            }
        };
        mPlayButton = (CheckBox) view.findViewById(R.id.ckb_play);
        mPlayButton.setOnCheckedChangeListener(mPlayButtonCheckListener);
        mMusicNameView = (TextView) view.findViewById(R.id.tv_music_name);
        mMusicTypeView = (TextView) view.findViewById(R.id.tv_music_type);
        mPlaySeekBar = (SeekBar) view.findViewById(R.id.play_seek_bar);
        mPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the finger lifts, not at every step of a drag. The bar's max is set
            // to the track duration in updateProgress, so its progress value passes straight to
            // the manager.
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                mMPManager.setProgress(progress);
            }
        });
        mCurrentTimeView = (TextView) view.findViewById(R.id.tv_current_time);
        mEndTimeView = (TextView) view.findViewById(R.id.tv_end_time);
        mEqualizerIV = (ImageView) view.findViewById(R.id.iv_music_equalizer);
        mEqualizerIV.setOnClickListener(this);
        mPlayModeIV = (ImageView) view.findViewById(R.id.iv_play_mode);
        mPlayModeIV.setOnClickListener(this);
        mReportView = (TextView) view.findViewById(R.id.tv_music_report);
        mReportView.setOnClickListener(this);
        mEqualizerLayout = (LinearLayout) view.findViewById(R.id.music_equalizer_layout);

        mAccompanimentPercentageView = (TextView) view.findViewById(R.id.tv_music_accompaniment_percentage);
        // The label starts at 0%, and the saved value restored below overwrites it. If the saved
        // value is also 0, the bar does not change, no callback fires and the 0% label stays
        // correct.
        showAccompanimentPercentage(0);
        mAccompanimentSeekBar = (SeekBar) view.findViewById(R.id.music_accompaniment_seek_bar);
        mAccompanimentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each change updates the label, saves the value to preferences and applies the
            // volume. For example, progress 60 is saved as 60 and sent to the room session as
            // 0.6f.
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showAccompanimentPercentage(progress);
                SharePrefManager.setChatRoomMusicVolumeProgress(mContext, progress);
                mMPManager.setVolume(convertProgressToVolume(progress));
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        initSeekBarProgress();
    }


    /**
     * Has a side effect: it sets the room session's music volume to progress/100f, then returns
     * that session's getMusicVolume() value for the playback manager.
     */
    private int convertProgressToVolume(int progress) {
        RoomSessionManager.getInstance().setMusicVolume(progress/100f);
        return RoomSessionManager.getInstance().getMusicVolume();
    }

    private void initSeekBarProgress() {
        int progress = SharePrefManager.getChatRoomMusicVolumeProgress(mContext);
        mAccompanimentSeekBar.setProgress(progress);
    }

    private boolean isKtvRoomThenToast() {
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo2 == null) return false;
        // When getStatus() returns 1 (KTV room), a toast is shown and playing is refused. With no current room,
        // nothing is refused.
        if (roomInfo2.getStatus() == 1) {
            ToastUtils.show(R.string.ktv_room_did_not_support_this_feature, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The new message is obtained but not yet sent, so removeMessages clears only the older
     * pending refresh. That leaves exactly one refresh queued even when onResume and the broadcast
     * both call this.
     */
    private void queueNextRefresh(long delay) {
        if (!paused) {
            Message msg = mHandler.obtainMessage(REFRESH);
            mHandler.removeMessages(REFRESH);
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Progress and duration are divided by 1000 before formatting, so 83500 becomes 83. With a
     * negative progress or a duration of 0, the end time shows "--:--" and the bar resets to 0,
     * while the current-time label is left as it was.
     */
    private void updateProgress() {
        long progress = mMPManager.getProgress();
        long duration = mMPManager.getDuration();

        if (progress >= 0 && duration > 0) {
            mPlaySeekBar.setProgress((int) progress);
            mPlaySeekBar.setMax((int) duration);
            // 更新播放时间
            mCurrentTimeView.setText(MusicUtils.makeTimeString(mContext, progress / 1000));
            mEndTimeView.setText(MusicUtils.makeTimeString(mContext, duration / 1000));
        } else {
            mEndTimeView.setText("--:--");
            mPlaySeekBar.setProgress(0);
        }
    }


    private void initPlayPosition() {
        int position = mMPManager.getPlayPosition();
        SharePrefManager.setLastPlayMusicPosition(mContext, position);
    }

    /**
     * Ids -1 and 0 do nothing. Tracks whose uploader value is 0 play at once, and others first
     * have their status checked through MusicManager.
     */
    private void switchToPlay() {
        final long musicId = mMPManager.getPlayMusicId();
        if (musicId != -1 && musicId != 0) {
            int uploader = MyMusicListDbUtils.getMusicUploaderByMusicId(mContext, musicId);
            if (uploader == 0) {
                gotoPlay(musicId);
                return;
            }
            MusicManager musicManager = new MusicManager(mContext);
            musicManager.checkStatus(musicId, new MusicManager.OperateListener() {

                @Override
                public void onSuccess(long musicId) {
                    gotoPlay(musicId);
                }

                @Override
                public void onFailure(int errorCode) {
                    // A failed check hands the status to showCheckResult, which may offer to
                    // delete the track.
                    showCheckResult(musicId, errorCode);
                }
            });
        }
    }


    /**
     * A progress of 0 starts the given track from the beginning, and any other value resumes the
     * current track.
     */
    private void gotoPlay(long musicId) {
        if (mMPManager.getProgress() == 0) {
            mMPManager.play(musicId);
        } else {
            mMPManager.play();
        }
    }


    private void switchToPause() {
        mMPManager.pause();
    }


    private void showAccompanimentPercentage(int percentage) {
        mAccompanimentPercentageView.setText(percentage + "%");
    }


    @Override
    public void onStart() {
        super.onStart();
        paused = false;
        // The receiver is registered here and unregistered in onStop, so it listens only while the
        // fragment is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yy.huanju.music.metachanged");
        filter.addAction("com.yy.huanju.music.playstatechanged");
        mContext.registerReceiver(mStatusListener, new IntentFilter(filter));
    }


    @Override
    public void onStop() {
        super.onStop();
        paused = true;
        // Removes the pending REFRESH message. Together with paused, this ends the polling loop
        // until the next resume.
        mHandler.removeCallbacksAndMessages(null);
        mContext.unregisterReceiver(mStatusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls the full state from the manager before the first refresh is queued, so the panel
        // is accurate right away.
        mPlayMode = mMPManager.getPlayMode();
        updateTrackInfo();
        updatePlayMode();
        updatePlayButton();
        updateProgress();
        queueNextRefresh(500);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void updateTrackInfo() {
        mMusicId = mMPManager.getPlayMusicId();
        // With no track loaded, the labels are cleared and nothing is read from the provider.
        if (mMusicId == -1) {
            updateWhenEmptyMusic();
            return;
        }
        long duration = mMPManager.getDuration();
        long position = mMPManager.getProgress();

        mMusicNameView.setText(mMPManager.getTrackName());
        mPlaySeekBar.setProgress((int) position);
        mPlaySeekBar.setMax((int) duration);
        mCurrentTimeView.setText(MusicUtils.makeTimeString(mContext, position / 1000));
        mEndTimeView.setText(MusicUtils.makeTimeString(mContext, duration / 1000));

        updateMusicType();
    }


    private void updatePlayButton() {
        // The listener is detached while the state is synced, so a programmatic change does not
        // start a permission request or a play or pause call.
        mPlayButton.setOnCheckedChangeListener(null);
        mPlayButton.setChecked(mMPManager.isPlaying());
        mPlayButton.setOnCheckedChangeListener(mPlayButtonCheckListener);
    }

    private void updateWhenEmptyMusic() {
        mMusicNameView.setText("");
        mCurrentTimeView.setText("--:--");
        mEndTimeView.setText("--:--");
        mPlayButton.setChecked(false);
    }

    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The sticky broadcast delivered at registration is removed and ignored. Only changes
            // that arrive after registration update the panel, and onResume has already synced the
            // state.
            final boolean isSticky = isInitialStickyBroadcast();
            if (isSticky) {
                context.removeStickyBroadcast(intent);
                Log.w(TAG, "onReceive() sticky broadcast. action = " + action);
                return;
            }
            if (action.equals("com.yy.huanju.music.metachanged")) {
                // updateTrackInfo then reads the id again from the manager. queueNextRefresh(1)
                // moves the next progress poll to almost immediately.
                mMusicId = intent.getLongExtra("id", -1);
                queueNextRefresh(1);
                updateTrackInfo();
            } else if (action.equals("com.yy.huanju.music.playstatechanged")) {
                updatePlayButton();
            }
        }
    };


    /**
     * Looks up the current track's row to choose its type tag. An empty music_url means a local
     * file: it gets the local tag and no report button. Type 1 gets the accompaniment tag, and any
     * other remote track hides the tag. Either remote case shows the report button.
     */
    private void updateMusicType() {
        String filePath = null;
        Cursor cursor = null;
        int uploader = -1;
        try {
            Uri uri = ContentUris.withAppendedId(MyMusicListProvider.CONTENT_MUSIC_ID_URI, mMusicId);
            cursor = mContext.getContentResolver()
                    .query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int playPathIndex = cursor.getColumnIndex("music_url");
                int uploaderIndex = cursor.getColumnIndex("type");
                filePath = cursor.getString(playPathIndex);
                uploader = cursor.getInt(uploaderIndex);
            } else {
                // With no row found, the views are left unchanged. The finally block still closes
                // the cursor.
                return;
            }
        } catch (Exception e) {
            // After a query exception, filePath stays null and the track is shown as local.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(filePath)) {
            mMusicTypeView.setText(R.string.music_type_local);
            mMusicTypeView.setBackgroundResource(R.drawable.btn_music_type_local);
            mMusicTypeView.setVisibility(View.VISIBLE);
            mReportView.setVisibility(View.GONE);
            return;
        }
        if (uploader == 1) {
            mMusicTypeView.setText(R.string.music_type_accompaniment);
            mMusicTypeView.setBackgroundResource(R.drawable.btn_music_type_accompany);
            mMusicTypeView.setVisibility(View.VISIBLE);
        } else {
            mMusicTypeView.setVisibility(View.GONE);
        }
        mReportView.setVisibility(View.VISIBLE);
    }




    private void updatePlayMode() {
        int drawableId = 0;
        // A mode of 0 or any unknown mode leaves the current icon unchanged.
        switch (mPlayMode) {
            case 1:
                drawableId = R.drawable.mode_loop;
                break;
            case 2:
                drawableId = R.drawable.mode_repeat;
                break;
            case 3:
                drawableId = R.drawable.mode_random;
                break;
            default:
                break;
        }
        if (drawableId != 0) {
            mPlayModeIV.setImageResource(drawableId);
        }
    }


    // 改变播放模式
    private void changePlayMode() {
        int toastMessageId = 0;
        // Cycles loop (1) to repeat (2) to random (3) and back to loop, and the toast names the
        // new mode. Mode 0 returns early, so no mode is set and no stat is sent.
        switch (mPlayMode) {
            case 1:
                toastMessageId = R.string.music_play_mode_repeat;
                mPlayMode = 2;
                break;
            case 2:
                toastMessageId = R.string.music_play_mode_random;
                mPlayMode = 3;
                break;
            case 3:
                toastMessageId = R.string.music_play_mode_loop;
                mPlayMode = 1;
                break;
            default:
                return;
        }
        mMPManager.setPlayMode(mPlayMode);
        ShareUtils.showToast(toastMessageId);
        updatePlayMode();
        //点击播放模式按钮统计
        HashMap<String, String> musicPlayControlFragmentMap =
                BigoStatUtil.setEventMap(getPageId(),
                        MusicPlayControlFragment.class,
                        MusicPlayControlFragment.class.getSimpleName(),
                        null);
        // The reported stat event carries the new mode, for example "3" after switching from
        // repeat.
        musicPlayControlFragmentMap.put("mode",
                String.valueOf(mPlayMode));
        BLiveStatSdk.getInstance().reportEvent("0103013", musicPlayControlFragmentMap);
    }

    public void toggleEqualizerLayout() {
        // isShown() is also false when an ancestor is hidden, and in that case this call makes the
        // layout visible.
        if (mEqualizerLayout.isShown()) {
            mEqualizerLayout.setVisibility(View.GONE);
        } else {
            mEqualizerLayout.setVisibility(View.VISIBLE);
        }
    }

    private MusicPlayController mMusicPlayController;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_music_equalizer) {
            toggleEqualizerLayout();
            if (mMusicPlayController != null) {
                mMusicPlayController.toggleEqualizer();
            }
        } else if (id == R.id.iv_play_mode) {
            changePlayMode();
        } else if (id == R.id.tv_music_report) {
            // The guard skips the report screen when no valid track id is loaded. The activity
            // receives the id under "extra_report".
            if (mMusicId > 0) {
                Intent intent = new Intent(mContext, ReportMusicActivity.class);
                intent.putExtra("extra_report", mMusicId);
                startActivity(intent);
            }

        }

    }


    private void showCheckResult(final long musicId, int status) {
        // A negative status shows a generic error toast. Of the non-negative statuses, only 5
        // (deleted by uploader) and 3 (illegal content) produce a dialog, and any other value
        // shows nothing.
        if (status < 0) {
            ErrorToastUtils.show(mContext, status);
        } else {
            String message = "";
            switch (status) {
                case 5:
                    message = mContext.getResources().getString(R.string.music_delete_by_uploader);
                    break;
                case 3:
                    message = mContext.getResources().getString(R.string.music_content_illegal);
                    break;
            }
            if (!TextUtils.isEmpty(message)) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setMessage(Html.fromHtml(message));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getText(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the dialog removes the track everywhere. The dialog
                                // cannot be dismissed by tapping outside it.
                                deleteMusic(musicId);

                            }
                        });
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }


    private void deleteMusic(final long musicId) {
        MusicManager musicManager = new MusicManager(mContext);
        // Removal is confirmed by the server first. The local cleanup below then runs in order:
        // player queue, download, file, database row.
        musicManager.removeToMyList(musicId, new MusicManager.OperateListener() {
            @Override
            public void onSuccess(long aLong) {
                mMPManager.removeTrack(aLong);
                DownloadMusicManager.getInstance().pause(aLong);
                // The file path is read from the database before the row is deleted on the next
                // line, because the lookup needs that row.
                FileUtil.delete(MyMusicListDbUtils.getMusicPathByMusicId(mContext, aLong));
                MyMusicListDbUtils.deleteByMusicId(mContext, aLong);
                ShareUtils.showToast(R.string.remove_my_music_success_tips);
            }

            @Override
            public void onFailure(int status) {
                ErrorToastUtils.show(mContext, status);
            }
        });
    }

    /**
     * Only toggleEqualizer is called from this fragment.
     */
    public interface MusicPlayController {

        void toggleEqualizer();

        void show();

        void hide();
    }

}
