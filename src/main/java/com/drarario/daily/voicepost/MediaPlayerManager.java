/*
 * Keeps one shared MediaPlayer that plays the Voice items of a post in order, starting at a chosen
 * index and moving on when an item finishes or has no file path. Callers run initPlayer first,
 * then setUpVoices to load a list and index, then playVoice to start; pause, resume and stop all
 * act on that same player. Play state lives in the isPaused, resumeOnStart and pausedForCall flags
 * and in currentVoiceUrl, which setUpVoices uses to detect a repeat tap on the voice now playing.
 * Registered listeners hear when a post changes and when a voice starts or stops, and a
 * phone-state receiver pauses playback for a call and resumes it once the phone is idle.
 */
package com.drarario.daily.voicepost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.util.Logger;
import com.drarario.daily.voicepost.manager.MediaOfflineManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 专用于播放卷组的 声音
 */
public class MediaPlayerManager {

    private static final String TAG = MediaPlayerManager.class.getSimpleName();
    /**
     * Published through volatile so the double-checked lock in getInstance sees a fully built
     * object; release sets it back to null.
     */
    private static volatile MediaPlayerManager sInstance;

    /**
     * Created by initPlayer, released and nulled by release; most methods check it for null before
     * use.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Voices of the current post; setUpVoices replaces its contents, and release sets it to null,
     * which getVoice tolerates.
     */
    public ArrayList<Voice> voices = new ArrayList<Voice>();

    private boolean isPaused;
    /**
     * Set only by pausePlayback and cleared by resumePlayback, stopPlayback and resetPlayer, so a
     * resume acts only after a pause that no stop or reset has followed.
     */
    private boolean resumeOnStart = false;
    /**
     * True while playback is held because the phone rang or went off hook, so the idle state
     * resumes only what a call paused.
     */
    private boolean pausedForCall = false;
    /**
     * Index into voices of the voice being played; -1 means none, and playNext can leave it at
     * voices.size() once the list runs out.
     */
    public int currentIndex = -1;
    /**
     * File path of the voice handed to the player, empty after resetPlayer; compared in
     * isSameVoicePlaying.
     */
    private String currentVoiceUrl = "";
    /**
     * Tag given to playVoice and echoed to listeners on every notification.
     */
    private String currentTag = "";
    private long postId;

    // 对象引用，用于通知播放状态
    private ArrayList<MediaPlayerListener> listeners = new ArrayList<MediaPlayerListener>();


    public interface MediaPlayerListener {
        void onVoiceStarted(int index, Voice voice, String tag);

        void onVoiceStopped(int index, Voice voice, String tag);

        void onPostChanged(long postId, String tag);
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from each creating one.
     */
    public static MediaPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaPlayerManager();
                }
            }
        }
        return sInstance;
    }

    private MediaPlayerManager() {
    }

    /**
     * Does nothing when a player already exists, so the listeners and the phone receiver are set
     * up once per player; after release it builds them again.
     */
    public void initPlayer() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    // prepareAsync in playVoice returns at once, so the sound actually starts here
                    // once the source is ready.
                    public void onPrepared(MediaPlayer arg0) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        Logger.debug(TAG, "play: onprepared -> start");
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer arg0) {
                        // Listeners hear about the finished voice while currentIndex still points
                        // at it; the player then goes back to idle so playNext can set a new data
                        // source.
                        notifyVoiceStopped(currentIndex, getVoice(voices, currentIndex), currentTag);
                        resetPlayer();
                        playNext();
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                        // Puts the player back into its idle state so a later setDataSource can be
                        // called.
                        resetPlayer();
                        return false;
                    }
                });

                // 注册广播
                registerPhoneReceiver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a new list and start index for post id, stopping whatever is playing first. Returns
     * false without doing anything when there is no player or no list. When the voice at index is
     * the one now playing, playback is stopped, the list is still saved and false is returned, so
     * no playVoice should follow; in every other case the player is reset, the list saved and true
     * returned.
     */
    public boolean setUpVoices(long id, ArrayList<Voice> ls, int index) {
        if (mediaPlayer == null || ls == null) {
            return false;
        }
        Logger.debug(TAG, "setUpVoices, postid = " + id);
        if (isPlaying()) {
          if (isSameVoicePlaying(ls, index)) {
              Logger.debug(TAG, "playSameVoiceCheck, playing = " + isPlaying());
              pausePlayback();
              // stopPlayback ends by calling reset, which empties voices, so saveVoices below
              // starts from an empty list instead of appending to the old one.
              stopPlayback();
              resetPlayer();
              saveVoices(id, ls, index);
              return false;
          } else {
              if (isPlaying()) {
                  stopPlayback();
              }
              reset();
              resetPlayer();
              saveVoices(id, ls, index);
              return true;
          }
        } else {
            // Clearing first matters because saveVoices appends with addAll; without it the
            // previous post's voices would stay in front and index would point at the wrong item.
            reset();
            if (isPlaying()) {
                stopPlayback();
            }
            resetPlayer();
            saveVoices(id, ls, index);
            return true;
        }
    }
    /**
     * Appends rather than replaces, so callers clear first; loading three voices with index 1
     * leaves voices of size 3 and currentIndex 1.
     */
    private void saveVoices(long id, ArrayList<Voice> ls, int index) {
        voices.addAll(ls);
        this.currentIndex = index;
        postId = id;
    }

    /**
     * Empties the list and every index, URL and tag but leaves the player and its flags as they
     * are.
     */
    private void reset() {
        this.voices.clear();
        this.currentIndex = -1;
        this.postId = -1;
        this.currentVoiceUrl = "";
        this.currentTag = "";
    }

    /**
     * True only when a voice is loaded in the player and the voice at voiceIndex has the same
     * non-empty file path; an out-of-range index or an empty path gives false.
     */
    private boolean isSameVoicePlaying(ArrayList<Voice> voices2, int voiceIndex) {
        Voice voice = getVoice(voices2, voiceIndex);
        boolean validVoice = voice != null && !TextUtils.isEmpty(voice.filePath) ? true : false;
        if (!TextUtils.isEmpty(currentVoiceUrl) && validVoice) {
            return currentVoiceUrl.equals(voice.filePath);
        }
        return false;
    }

    /**
     * Plays voices[currentIndex] and needs the player idle, which setUpVoices and resetPlayer
     * leave it. A missing voice or one with an empty path is skipped through playNext: with voices
     * [a without path, b] and currentIndex 0, it moves to index 1 and plays b.
     */
    public void playVoice(String tag) {
        try {
            currentTag = tag;
            Voice voice = getVoice(voices, currentIndex);
            boolean validVoice = voice != null && !TextUtils.isEmpty(voice.filePath) ? true : false;
            if (!validVoice) {
                resetPlayer();
                playNext();
                return;
            }
            currentVoiceUrl = voice.filePath;

            String path = voice.filePath;
            // The player reads the address returned by MediaOfflineManager's getProxyUrl, while
            // currentVoiceUrl keeps the plain path for comparison.
            path = MediaOfflineManager.getInstance().getProxyUrl(path);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            Logger.debug(TAG, "play: prepareAsync: " + path);
            // Listeners are told right after prepareAsync, before onPrepared actually starts the
            // sound.
            notifyPostChanged(postId, currentIndex, voice, tag);
            notifyVoiceStarted(currentIndex, voice, tag);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances even past the end: at the end of a three-item list currentIndex becomes 3, nothing
     * plays and getCurrentVoice then returns null.
     */
    public void playNext() {
        currentIndex = currentIndex + 1;
        if (currentIndex >= 0 && currentIndex < voices.size()) {
            playVoice(currentTag);
        }
    }

    /**
     * Acts only on a player that is actually playing, and sets both flags so resumePlayback and
     * the phone receiver may continue it later.
     */
    public void pausePlayback() {
        try {
            if (!isPlaying()) {
                return;
            }

            if (isPlaying()) {
                mediaPlayer.pause();
                isPaused = true;
                resumeOnStart = true;
                notifyVoiceStopped(currentIndex, getVoice(voices, currentIndex), currentTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues only from a pause made by pausePlayback; after a stop or reset resumeOnStart is
     * false and nothing happens.
     */
    public void resumePlayback() {
        try {
            if (isPlaying()) {
                return;
            }
            if (mediaPlayer != null && isPaused && resumeOnStart) {
                mediaPlayer.start();
                isPaused = false;
                resumeOnStart = false;
                notifyVoiceStarted(currentIndex, getVoice(voices, currentIndex), currentTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are told before reset so they still get the stopped voice and its index. The
     * player is left stopped, so resetPlayer must run before another setDataSource.
     */
    public void stopPlayback() {
        try {
            if (mediaPlayer != null) {
                if (isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.stop();
                isPaused = true;
                resumeOnStart = false;
                notifyVoiceStopped(currentIndex, getVoice(voices, currentIndex), currentTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reset();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Returns the player to idle and clears the resume flag and currentVoiceUrl, but keeps voices,
     * currentIndex and currentTag so playNext can carry on in the same list.
     */
    private void resetPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPaused = true;
        resumeOnStart = false;
        currentVoiceUrl = "";
    }

    // =====================================================================

    public static Voice getVoice(ArrayList<Voice> voices, int index) {
        // Returns null instead of throwing for a null or empty list and for any index outside 0 to
        // size - 1, including the initial -1.
        boolean valid = voices != null && !voices.isEmpty() && index >= 0 && index < voices.size();
        return valid ? voices.get(index) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Voice getCurrentVoice() {
        return getVoice(voices, currentIndex);
    }

    /**
     * 正在播放
     */
    public Voice getPlayingVoice() {
        return getVoice(voices, currentIndex);
    }

    // =====================================================================

    public void release() {
        // Clears the list, unregisters the phone receiver, drops listeners, releases the player
        // and clears the singleton, so the next getInstance builds a fresh manager that needs
        // initPlayer again.
        try {
            reset();
            unregisterPhoneReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listeners != null) {
            listeners.clear();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (voices != null) {
            voices.clear();
            voices = null;
        }

        if (sInstance != null) {
            sInstance = null;
        }
    }

    // =====================================================================

    private void notifyPostChanged(long postId, int index, Voice voice, String tag) {
        // Each notification is skipped when voice is null, so listeners never receive a null
        // voice.
        if (voice != null && listeners != null) {
            for (MediaPlayerListener listener : listeners) {
                listener.onPostChanged(postId, tag);
            }
        }
    }

    private void notifyVoiceStarted(int index, Voice voice, String tag) {
        if (voice != null && listeners != null) {
            for (MediaPlayerListener listener : listeners) {
                listener.onVoiceStarted(index, voice, tag);
            }
        }
    }

    public void notifyVoiceStopped(int index, Voice voice, String tag) {
        if (voice != null && listeners != null) {
            for (MediaPlayerListener listener : listeners) {
                listener.onVoiceStopped(index, voice, tag);
            }
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is called once per
     * event.
     */
    public void addListener(MediaPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MediaPlayerListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    // =====================================================================
    // 电话广播

    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only phone-state broadcasts are acted on; their state extra drives the pause and
            // resume below.
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                Bundle bundle = null;
                try {
                    bundle = intent.getExtras();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bundle != null) {
                    String extra_state = bundle.getString(TelephonyManager.EXTRA_STATE);
                    if (extra_state != null) {
                        if (extra_state.equals(TelephonyManager.EXTRA_STATE_RINGING)
                                || extra_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            // 电话状态,//响铃||摘机状态，==》暂停播放
                            Logger.debug(TAG, " get phone RINGING or OFFHOOK");
                            // Marked as paused for the call only if it was playing, so a voice the
                            // user had already paused is not resumed when the call ends.
                            if (isPlaying()) {
                                pausePlayback();
                                pausedForCall = true;
                            }
                        } else if (extra_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            // 电话空闲（挂机状态）
                            Logger.debug(TAG, " get phone IDLE");
                            // Resumes only if the call paused it and nothing has stopped or reset
                            // the player since; pausedForCall is cleared on idle either way.
                            if (pausedForCall && resumeOnStart && !isPlaying()) {
                                resumePlayback();
                            }
                            pausedForCall = false;
                        }
                    }
                }
            }
        }
    };

    public class PhoneReceiver extends BroadcastReceiver {

        private PhoneReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "action" + intent.getAction());

            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // 如果是去电
                String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Logger.debug(TAG, "call OUT:" + phoneNumber);
                pausePlayback();
            } else {
                // 非去电即来电
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        PhoneStateListener phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    // 电话拨打状态
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Logger.debug(TAG, "接听");
                        pausePlayback();
                        break;
                    // 电话挂机状态
                    case TelephonyManager.CALL_STATE_IDLE:
                        Logger.debug(TAG, "挂断");
                        if (resumeOnStart) {
                            resumePlayback();
                        }
                        break;
                    // 来电接入状态
                    case TelephonyManager.CALL_STATE_RINGING:
                        Logger.debug(TAG, "响铃:来电号码" + incomingNumber);
                        pausePlayback();
                        break;
                }
            }
        };
    }

    /**
     * Registered on AppContextHolder.appContext from initPlayer and undone in release.
     */
    private void registerPhoneReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            AppContextHolder.appContext.registerReceiver(phoneStateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterPhoneReceiver() {
        try {
            // An exception here, such as the one Android throws for a receiver that is not
            // registered, is caught and printed.
            AppContextHolder.appContext.unregisterReceiver(phoneStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
