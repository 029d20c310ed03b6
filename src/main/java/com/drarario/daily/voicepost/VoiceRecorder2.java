/*
 * Records microphone audio into a new file under outputDir through a single shared instance.
 * setOutputDir must be called before startRecording, which creates the directory, names the file
 * with a random UUID and starts an AAC MediaRecorder; getOutputPath then returns that file's path.
 * stop ends the recording and keeps the file, while cancelRecording ends it, deletes the file and
 * tells the listener. getAmplitudeLevel turns the current microphone level into a small step count
 * for display.
 */
package com.drarario.daily.voicepost;

import android.media.MediaRecorder;

import com.drarario.daily.util.Logger;

import java.io.File;
import java.util.UUID;

public class VoiceRecorder2 {
    private static final String TAG = VoiceRecorder2.class.getSimpleName();
    
    /**
     * Longest recording in seconds; RecordVoiceDialog counts down against it.
     */
    public static final int MAX_RECORD_SECONDS = 60;
    
    private static volatile VoiceRecorder2 sInstance;

    String outputPath;
    String outputDir;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    
    public RecordStateListener listener;
    
    public interface RecordStateListener {
        void onRecordStarted();
        void onRecordCancelled();
    }

    public final void setOutputDir(String dir) {
        outputDir = dir;
    }

    public final String getOutputPath() {
        return outputPath;
    }
    
    public static VoiceRecorder2 getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRecorder2.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRecorder2();
                }
            }
        }
        return sInstance;
    }

    /**
     * outputPath is set before the recorder is built, so after a failure it still names the
     * intended file. Any exception, including the one new File throws for a null outputDir, is
     * caught and stop releases whatever recorder exists; onRecordStarted fires only after start
     * succeeds.
     */
    public void startRecording() {
        try {
            recording = false;
            File baseDir = new File(outputDir);
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            String fileName = generateFileName();
            File outputFile = new File(baseDir, fileName);

            outputPath = outputFile.getAbsolutePath();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioChannels(2);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(192000);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
            
            if (listener != null) {
                listener.onRecordStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString() + ".aac";
    }

    /**
     * Scales MediaRecorder's peak amplitude since the previous call, at most 32767, down to 0
     * through 6 and adds 1, so the result is 1 through 7; 16384 gives 16384 × 7 / 32768 = 3 and
     * returns 4. When not recording or on any failure it returns 1.
     */
    public int getAmplitudeLevel(int amplitudeFactor) {
        if (recording) {
            int level;
            try {
                level = mediaRecorder.getMaxAmplitude() * 7 / 32768;
            } catch (Exception e) {
                return 1;
            }
            return level + 1;
        }
        return 1;
    }
    
    /**
     * If stop throws, the recorder is still released and cleared so the next startRecording begins
     * from nothing.
     */
    public void stop() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    // =============================================
    
    public void cancelRecording() {
        // The recorder is released before its file is deleted, and the listener is told last, once
        // outputPath is already null.
        releaseMediaRecorder();
        deleteOutputFile();
        if (listener != null) {
            listener.onRecordCancelled();
        }
    }
    
    private void stopAndNotify() {
        Logger.debug(TAG, "stopMediaRecorder");
        releaseMediaRecorder();
        deleteOutputFile();
        if (listener != null) {
            listener.onRecordCancelled();
        }
    }

    private void releaseMediaRecorder() {
        Logger.debug(TAG, "releaseMediaRecorder");
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
        }
    }

    /**
     * outputPath is cleared after the delete so a second call does nothing.
     */
    private void deleteOutputFile() {
        Logger.debug(TAG, "");
        try {
            if (outputPath != null) {
                new File(outputPath).delete();
                outputPath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setListener(RecordStateListener listener) {
        this.listener = listener;
    }
}
