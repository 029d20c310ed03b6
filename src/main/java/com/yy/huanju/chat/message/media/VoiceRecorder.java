/*
 * Records one mono AMR narrow-band microphone clip at a time into a new file in the media "voice"
 * directory. startRecord releases any previous recorder, creates the file and a VoiceInfo,
 * prepares and starts the recorder, then begins two self-repeating callbacks on the caller's
 * Handler: a volume poll every SPACE ms and a seconds counter every 1000 ms. finishRecord cancels
 * both callbacks, computes the duration from the wall clock, releases the recorder and returns the
 * VoiceInfo. startRecord runs the volume poll directly, and that poll posts on mHandler, so
 * setListenerAndHandler must be called first. Both callbacks stop themselves once mRecorder is
 * null.
 */
package com.yy.huanju.chat.message.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;

import java.io.File;
import java.io.IOException;

/**
 * VoiceRecorder.java Voice record. Only record single voice at the same time.
 */
public final class VoiceRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private static final String LOG_TAG = "VoiceRecorder";

    private MediaRecorder mRecorder;
    /**
     * Receives the volume level computed by updateMicStart.
     */
    private UpdateMicVolumn mListener;
    private Handler mHandler;
    private TimerRecord mRecordTimeListener;

    private boolean mIsVoiceRecording;
    /**
     * Describes the clip being recorded; finishRecord returns it, and a failed start sets it to
     * null.
     */
    private VoiceInfo mCurVoiceInfo;

    /**
     * Amplitude divisor for the volume scale: amplitudes below 3000 give a ratio of 0 or 1 and so
     * a volume of 0.
     */
    private int BASE = 1500;
    /**
     * Delay in milliseconds between volume polls.
     */
    private int SPACE = 300;// 间隔取样时间

    private Runnable updateMicStatus = new Runnable() {
        @Override
        public void run() {
            updateMicStart();
        }
    };

    /**
     * Seconds elapsed, reset by timeRecordStart and incremented by onTimer.
     */
    private int timer = 0;

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            onTimer();
        }
    };

    /**
     * Callback when volume of microphone updated.
     */
    public interface UpdateMicVolumn {

        /**
         * Called when microphone volume updated.
         * 
         * @param vol Volume level.
         */
        void onMicVolumn(int vol);
    }

    /**
     * Callback when recording time.
     */
    public interface TimerRecord {

        /**
         * Called when record time updated.
         * 
         * @param timer Time in seconds.
         */
        void onRecordtime(int timer);
    }

    /**
     * VoiceInfo.java VoiceRecorder just record single voice. So post voice recorded result by this
     * structure.
     */
    public static class VoiceInfo {
        public String filePath;
        public long startTimeMills;
        public long durationMills;

        public void delete() {
            // filePath must be set, since new File(null) throws NullPointerException; only an
            // existing regular file is deleted.
            File f = new File(filePath);
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * Finish current recording.
     * 
     * @return The information of current recording.
     */
    public final VoiceInfo finishRecord() {
        // With no active recorder it returns null and leaves all state unchanged.
        if (mRecorder == null)
            return null;
        if (null != mHandler) {
            mHandler.removeCallbacks(timerRunnable);
            mHandler.removeCallbacks(updateMicStatus);
        }
        if (null != mCurVoiceInfo) {
            // Duration is measured from the wall clock since timeRecordStart, e.g. a start at
            // 10000 and a finish at 14500 give 4500.
            mCurVoiceInfo.durationMills = System.currentTimeMillis() - mCurVoiceInfo.startTimeMills;
        }
        release();
        mIsVoiceRecording = false;
        return mCurVoiceInfo;
    }

    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        Log.w(LOG_TAG, "Voice record error: " + what + " ," + extra);
    }

    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra) {
    }

    /**
     * Set microphone volume listener and related handler.
     * 
     * @param listener Microphone volume updater.
     * @param handler Microphone volume sync handler.
     */
    public final void setListenerAndHandler(UpdateMicVolumn listener, Handler handler) {
        mListener = listener;
        mHandler = handler;
    }

    /**
     * Set record time listener.
     * 
     * @param timerReocrd Record time listener.
     */
    public final void setRecordTimeListener(TimerRecord timerReocrd) {
        mRecordTimeListener = timerReocrd;
    }

    /**
     * Start record.
     * 
     * @throws Exception when start record failed.
     */
    public final void startRecord(Context context) throws Exception {
        // A leftover recorder is released and its pending callbacks cancelled, so they never run
        // against the new recorder.
        if (null != mRecorder) {
            mRecorder.release();
            if (null != mHandler) {
                mHandler.removeCallbacks(timerRunnable);
                mHandler.removeCallbacks(updateMicStatus);
            }
        }
        mRecorder = new MediaRecorder();
        try {
            mCurVoiceInfo = new VoiceInfo();
            mCurVoiceInfo.filePath = createVoiceFile(context);
            initRecorderWithVoice(mCurVoiceInfo);
            mIsVoiceRecording = true;
            mRecorder.start();
            // The first volume poll runs at once; it then reposts itself every SPACE ms.
            updateMicStart();
            timeRecordStart();
        } catch (Exception e) {
            release();
            // A file created before the failure is deleted, so a failed start leaves no empty clip
            // behind.
            if (null != mCurVoiceInfo.filePath) {
                mCurVoiceInfo.delete();
            }
            mCurVoiceInfo = null;
            e.printStackTrace();
            throw new Exception("Start record error: " + e.getMessage());
        }
    }
    
    /**
     * Check if current is recording.
     * @return Return true for recording, otherwise return false.
     */
    public final boolean isVoiceRecording() {
    	return mIsVoiceRecording;
    }

    private String createVoiceFile(Context context) throws IOException {
        // The ".amr" suffix matches the AMR_NB output format set in initRecorderWithVoice.
        String fileName = StorageManager.genUploadFileName(".amr");
        File voiceDir = StorageManager.getMediaDirectory(context, "voice");
        File file = new File(voiceDir, fileName);
        // A file with the same name is removed before createFile makes a new one.
        if (file.exists()) {
            file.delete();
        }
        if (StorageManager.createFile(file)) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    private void initRecorderWithVoice(VoiceInfo voiceRequest) throws IOException {
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mRecorder.setAudioChannels(1);
        // 1000 * 60 * 2 = 120000 ms, a two-minute cap on each clip.
        int maxDuration = 1000 * 60 * 2;
        mRecorder.setMaxDuration(maxDuration);
        mRecorder.setOutputFile(voiceRequest.filePath);
        mRecorder.setOnErrorListener(this);
        mRecorder.setOnInfoListener(this);
        // prepare() must follow every setter above; startRecord calls start() only after it.
        mRecorder.prepare();
    }

    private void timeRecordStart() {
        timer = 0;
        // Start time is taken after the recorder has started, and finishRecord subtracts it.
        mCurVoiceInfo.startTimeMills = System.currentTimeMillis();
        if(mHandler != null){
            // The first tick arrives after one second and reports 1.
            mHandler.postDelayed(timerRunnable, 1000);
        }
    }

    private void onTimer(){
        // Once the recorder is released, the tick cancels itself instead of reposting.
        if (mRecorder == null) {
            mHandler.removeCallbacks(timerRunnable);
            return;
        }
        timer++;
        if (mRecordTimeListener != null) {
            mRecordTimeListener.onRecordtime(timer);
        }
        if (mHandler != null) {
            mHandler.postDelayed(timerRunnable, 1000);
        }
    }

    private void release() {
        if (null != mRecorder) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void updateMicStart() {
        if (mRecorder == null) {
            mHandler.removeCallbacks(updateMicStatus);
            return;
        }
        // getMaxAmplitude gives the peak since the previous call, e.g. 15000 / 1500 = 10, 20 *
        // log10(10) = 20, reported as 20 / 4 = 5; the maximum 32767 gives ratio 21, vol 26,
        // reported 6, so reported values run from 0 to 6.
        int ratio = mRecorder.getMaxAmplitude() / BASE;

        int vol = 0;
        if (ratio > 1) {
            vol = (int) (20 * Math.log10(ratio));
        }

        if (null != mListener) {
            mListener.onMicVolumn(vol/4);
        }
        mHandler.postDelayed(updateMicStatus, SPACE);
    }

}
