/*
 * Holds one MediaPlayer at a time for a match-page sound and tracks whether it is ready and
 * whether playback was asked for. prepare replaces any previous player and starts asynchronous
 * preparation. A start before onPrepared only sets a pending flag, which onPrepared then acts on.
 * pause and stop clear that request. An error releases the player and reports completion if
 * playback was awaited.
 */
package com.drarario.daily.match;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.drarario.daily.util.Logger;

import java.io.IOException;

/**
 * 匹配页的音效播放器。prepare 异步准备，准备好之前调用的 start 会在准备完成后执行；
 * 非循环播放结束（或播放出错）时回调 listener。
 */
public class MatchMusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = MatchMusicPlayer.class.getSimpleName();

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Public and optional; both callback paths check it for null.
     */
    public OnCompletionListener listener;

    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mPendingStart;
    private boolean mStarted;

    public void prepare(Context context, Uri uri, boolean looping) throws IOException {
        // Releasing first keeps one player per instance and detaches the old player's listeners
        // before a new one is built.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setLooping(looping);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setDataSource(context, uri);
        mPlayer.prepareAsync();
    }

    /**
     * 从头开始播放
     */
    public void start() {
        if (mPlayer == null) {
            return;
        }
        if (!mPrepared) {
            mPendingStart = true;
            return;
        }
        mPendingStart = false;
        mStarted = true;
        // Seeking to 0 makes every start replay from the beginning, even after a pause.
        mPlayer.seekTo(0);
        mPlayer.start();
    }

    public void pause() {
        mPendingStart = false;
        mStarted = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * 停止并回到开头，之后仍可再次 start
     */
    public void stop() {
        mPendingStart = false;
        mStarted = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayer.seekTo(0);
        }
    }

    public void release() {
        mPendingStart = false;
        mStarted = false;
        mPrepared = false;
        if (mPlayer != null) {
            // Listeners are detached before release, so nothing from this player calls back into
            // this object afterwards.
            mPlayer.setOnPreparedListener(null);
            mPlayer.setOnCompletionListener(null);
            mPlayer.setOnErrorListener(null);
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mPendingStart) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mStarted = false;
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TAG, "media player error what=" + what + " extra=" + extra);
        // Read before release, because release clears both flags.
        boolean waiting = mPendingStart || mStarted;
        release();
        // 出错时按播放结束处理，等待音效结束的页面不会一直停在加载中
        if (waiting && listener != null) {
            listener.onCompletion();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
