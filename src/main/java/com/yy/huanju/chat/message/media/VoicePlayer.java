/*
 * Plays one voice clip at a time, from a file path or a raw resource, through a single MediaPlayer
 * that is created on first use. Each playVoice call stops and resets the player, sets the data
 * source, configures and prepares it synchronously, then starts playback. On any failure the
 * player is released and nulled and a wrapped Exception is thrown, so the next call builds a fresh
 * player. stop() keeps the instance for reuse, while release() discards it. Completion events are
 * forwarded to the listener given to setOnCompletionListener.
 */
package com.yy.huanju.chat.message.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.yy.huanju.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * VoicePlayer.java Voice play player. Only play single voice at the same time.
 */
public final class VoicePlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static final String LOG_TAG = "VoicePlayer";

    private MediaPlayer mPlayer;
    /**
     * Caller's listener; the MediaPlayer's own completion listener is this object, which forwards
     * to it from onCompletion.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener;



    /**
     * Play single voice.
     * 
     * @throws Exception
     */
    public final void playVoice(String filePath) throws Exception {
        // mPlayer is null on first use and after release(), so it is recreated here.
        if (null == mPlayer) {
            mPlayer = new MediaPlayer();
        }
        try {
            // Reset must come before setDataSource, which MediaPlayer only accepts in the idle
            // state that reset() produces.
            resetPlayer();
            setDataSource(filePath);
            setupPlayer();
            mPlayer.start();
        } catch (Exception e) {
            // Releasing nulls mPlayer, so the next call starts from a new MediaPlayer rather than
            // one left in an error state.
            release();
            e.printStackTrace();
            throw new Exception("play voice error: " + e.getMessage());
        }
    }

    /**
     * Play voice from resources.
     * 
     * @param resId Voice resource id.
     * @throws Exception
     */
    public final void playVoice(Context context, int resId) throws Exception {
        playVoice(context, resId, false);
    }
    
    /**
     * 播放res下的声音
     * @param resId
     * @param isLoop 是否循环播放
     * @throws Exception
     */
    public final void playVoice(Context context, int resId, boolean isLoop) throws Exception {
        if (null == mPlayer) {
            mPlayer = new MediaPlayer();
        }
        try {
            resetPlayer();
            setDataSorce(context, resId);
            setupPlayer();
            // setupPlayer always sets looping to false, so the caller's loop flag has to be
            // applied after it, as here.
            mPlayer.setLooping(isLoop);
            mPlayer.start();
        } catch (Exception e) {
            release();
            e.printStackTrace();
            throw new Exception("play voice error: " + e.getMessage());
        }
    }

    /**
     * Release the resources of player.
     */
    public final void release() {
        if (null != mPlayer) {
            // After release() the instance cannot be reused, so the field is cleared to force
            // re-creation.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }

    /**
     * Stop the player.
     */
    public final void stop() {
        if (mPlayer != null) {
            // stop() is only issued while playing; reset() below returns the player to idle in
            // either case, ready for the next playVoice.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(LOG_TAG, "VoicePlayer error: " + what + " ," + extra);
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener, and the caller's listener also fires after an error.
        return false;
    }

    private void setDataSorce(Context context, int resId) throws IOException {
        // A raw resource lives inside the package file, so the descriptor, start offset and length
        // are all passed to play only that resource's bytes.
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
        if (afd == null) {
            return;
        }
        try {
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed on every path, including after a successful setDataSource.
            afd.close();
        }
    }

    private void setDataSource(String filePath) throws IOException {
        // A missing file throws FileNotFoundException here, which reaches the catch in playVoice.
        FileInputStream fis = new FileInputStream(filePath);
        try {
            mPlayer.setDataSource(fis.getFD());
        } catch (IOException e) {
            throw e;
        } finally {
            fis.close();
        }
    }

    private void resetPlayer() {
        // Callers create mPlayer before calling this, so it is never null here.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mPlayer.reset();
    }

    /**
     * Sets the music stream and this object as error and completion listener, then prepare()
     * blocks until the source is ready; start() must only follow it.
     */
    private void setupPlayer() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setLooping(false);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.prepare();
    }

}
