/*
 * Plays audio mixed in native code through an Android AudioTrack on a dedicated high-priority
 * thread. run waits while the device manager reports set-mode blocked, builds a track with
 * newAudioTrack, and then loops in processNew or processOld, chosen by a config flag. Each pass
 * pulls one play frame from native code into audioBuffer and writes it to the track. Both loops
 * rebuild the track when the device manager flags a reset or a pending resume, or when its wanted
 * play settings differ from those captured from the current track; they also recreate the native
 * echo canceller when the static resetAec flag is set. stopPlay clears the volatile running flag,
 * which every wait, retry and play loop checks in order to exit.
 */
package com.lorlator.mobile.audio.render;

import android.media.AudioTrack;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;

import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.audio.mictest.MicTestRecorder;
import com.lorlator.mobile.config.SdkConfig;
import com.lorlator.mobile.mediasdk.YYMediaJniProxy;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class AudioPlayThread extends Thread {
    public static final int LARGE_BUFFER_FLAG = 1024;
    public static final int SMALL_BUFFER_FLAG = 512;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_IDLE = 0;
    private static final String TAG = "AudioPlayThread";
    private static final int WAV_HEADER_SIZE = 44;
    private static final boolean PLAY_FROM_FILE = false;
    private int audioFormat;
    private byte[] audioBuffer = null;
    private AudioDeviceManager mixer = null;
    private AudioTrack audioTrack = null;
    /**
     * Track buffer size in bytes from the device manager; the threshold math divides it by
     * playFrameSize.
     */
    private int bufferSize = STATE_IDLE;
    /**
     * Frames written so far, on the same scale as getPlaybackHeadPosition, so subtracting the head
     * gives the frames still queued in the track.
     */
    private int writtenHeadPosition = STATE_IDLE;
    /**
     * Counts consecutive 5 ms pacing sleeps in processOld; after 8 of them a write is forced.
     */
    private int sleepCount = STATE_IDLE;
    private int playFrameSize = STATE_IDLE;
    private int sourceFrameSize = STATE_IDLE;
    private int defaultChannels = 2;
    /**
     * Length of audioBuffer: the larger of the source and play 20 ms sizes.
     */
    private int bufferLength = STATE_IDLE;
    private String playFilePath = Environment.getExternalStorageDirectory() + "/audioorg.wav";
    private FileInputStream playFile = null;
    private int streamType = STATE_IDLE;
    private int channelConfig = STATE_IDLE;
    private int sampleRate = STATE_IDLE;
    private boolean enableAec = false;
    /**
     * Number of queued frames at or above which processOld sleeps instead of writing; set by
     * updateBufferThreshold.
     */
    private int runTimeBufferThreshold;

    public static final int SAMPLE_RATE = 16000;
    private volatile boolean running = false;
    /**
     * Counts short writes retried since the last forced reset; when it reaches the AudioParams
     * threshold, the track is rebuilt instead.
     */
    private int resetCount = STATE_IDLE;
    /**
     * Static, so it can be set from outside this thread; the play loop recreates the native echo
     * canceller on its next pass and then clears the flag.
     */
    public static boolean resetAec = false;
    /**
     * Reused two-slot array holding the live track's sample rate and then its channel count,
     * passed to the native read.
     */
    private int[] sampleInfo = new int[2];

    public AudioPlayThread(boolean enableAec) {
        super("Audio Play Thread");
        YyLog.debug(TAG, "AudioPlayThread constructor");
        this.enableAec = enableAec;
        this.running = true;
    }

    /**
     * Builds and starts a track from the device manager's current play settings, making at most
     * five attempts. It returns false if stopped or if no track could be built; on success it sets
     * up the buffer, native state and head position that the play loops depend on.
     */
    private boolean newAudioTrack() {
        int trytime = STATE_IDLE;
        YyLog.verbose(TAG, "Creating new AudioTrack");
        // The native echo canceller is released before any attempt and is created again only after
        // a track exists.
        releaseNativeMixAecm();
        this.mixer = AudioDeviceManager.getInstance();
        do {
            this.sourceFrameSize = this.mixer.getSource20msSize();
            this.playFrameSize = this.mixer.getPlay20msSize();
            this.bufferSize = this.mixer.getPlayBufferSize();
            YyLog.verbose(TAG, "about to new an audiotrack");
            this.audioTrack = null;
            try {
                // The last argument 1 is AudioTrack.MODE_STREAM, so audio is fed by repeated write
                // calls.
                this.audioTrack = new AudioTrack(this.mixer.playStream, this.mixer.playSampleRate, this.mixer.playChannel, this.mixer.playFormat, this.bufferSize, 1);
            } catch (IllegalArgumentException iae) {
                YyLog.error(TAG, "AudioTrack: " + iae.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                YyLog.wtf(TAG, "new AudioTrack encountered an unexpected exception");
            }
            // A track that failed to build, or is not in the initialized state (1), is released. The
            // next of the five presets is loaded before retrying.
            if (this.audioTrack == null || this.audioTrack.getState() != 1) {
                YyLog.error(TAG, "Failed to create AudioTrack, " + this.mixer.describePlayDevice() + ", bufferSize=" + this.bufferSize);
                if (this.audioTrack != null) {
                    this.audioTrack.release();
                }
                this.audioTrack = null;
                AudioDeviceManager deviceManager = this.mixer;
                // The preset index wraps from 4 back to 0, and each failure copies that preset's
                // stream, channel, rate and format into the device manager for the next attempt.
                deviceManager.audioSettingIndex++;
                if (this.mixer.audioSettingIndex >= 5) {
                    this.mixer.audioSettingIndex = STATE_IDLE;
                }
                deviceManager.setPlayStream(deviceManager.audioSettings[this.mixer.audioSettingIndex].stream);
                this.mixer.volumeStream = this.mixer.audioSettings[this.mixer.audioSettingIndex].stream;
                this.mixer.playChannel = this.mixer.audioSettings[this.mixer.audioSettingIndex].channel;
                this.mixer.setPlaySampleRate(this.mixer.audioSettings[this.mixer.audioSettingIndex].sampleRate);
                this.mixer.playFormat = this.mixer.audioSettings[this.mixer.audioSettingIndex].format;
                trytime++;
                YyLog.error(TAG, "Still trying, trytime=" + trytime);
                // Each failed attempt is followed by a garbage collection and a 200 ms wait, so
                // five failures take at least about one second.
                System.gc();
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    YyLog.wtf(TAG, "sleep 200 encountered an unexpected exception");
                }
            }
        } while (this.running && this.audioTrack == null && trytime < 5);
        // A stop during the retries also tears down any track built on the last attempt.
        if (!this.running) {
            YyLog.error(TAG, "Stop to create an AudioTrack, The AudioPlayThread is exiting");
            stopMixPlayer();
            return false;
        }
        // The report entries record the settings chosen, the number of failed tries and whether a
        // track was built.
        if (SdkConfig.getInstance().encryptionEnabled) {
            MicTestRecorder.reportData.put(9, this.mixer.playStream);
            MicTestRecorder.reportData.put(10, this.mixer.playSampleRate);
            MicTestRecorder.reportData.put(11, this.mixer.playChannel);
            MicTestRecorder.reportData.put(12, this.mixer.playFormat);
            MicTestRecorder.reportData.put(13, this.bufferSize);
            MicTestRecorder.reportData.put(15, trytime);
            MicTestRecorder.reportData.put(14, this.audioTrack != null ? 1 : STATE_IDLE);
        }
        if (this.audioTrack == null) {
            YyLog.error(TAG, "Failed to create an AudioTrack, the AudioPlayThread is exiting");
            return false;
        }
        YyLog.info(TAG, "mixPlayer created. " + AudioDeviceManager.describeAudioTrack(this.audioTrack) + ",buffersize=" + this.bufferSize);
        // These captured settings are what isParamsChanged later compares with the device
        // manager's wanted settings.
        fileCurrentPlayParams(this.audioTrack);
        this.streamType = this.audioTrack.getStreamType();
        savePlayMinBufferSize(this.bufferSize);
        AudioParams.inst().setPlaySampleRateAndChannelCount(this.mixer.playSampleRate, this.mixer.getPlayChannelCount());
        createNativeMixAecm();
        AudioDeviceManager deviceManager = this.mixer;
        int source20ms = deviceManager.getSource20msSize();
        int play20ms = deviceManager.getPlay20msSize();
        YyLog.debug(AudioDeviceManager.TAG, "source20ms:" + source20ms + ",play20ms:" + play20ms);
        // audioBuffer must hold either frame size; for example, a source size of 640 and a play
        // size of 1764 bytes give 1764.
        this.bufferLength = source20ms > play20ms ? source20ms : play20ms;
        this.audioBuffer = new byte[this.bufferLength];
        YyLog.verbose(TAG, "read time = " + STATE_IDLE);
        // A full buffer of zeros is queued before play, so playback starts on silence and the
        // written position starts one buffer ahead of the head.
        byte[] temp = new byte[this.bufferSize];
        this.audioTrack.write(temp, STATE_IDLE, temp.length);
        // If the track cannot start, it is torn down and false is returned; any other exception is
        // only logged, and true is still returned.
        try {
            this.audioTrack.play();
        } catch (IllegalStateException e) {
            stopMixPlayer();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            YyLog.wtf(TAG, "AudioTrack.play() encountered an unexpected exception");
        }
        // Converts the queued silence to frames; for example, bufferSize 3528 with 2 bytes per
        // sample and 1 channel gives 1764 frames.
        this.writtenHeadPosition = ((this.bufferSize / this.mixer.getPlayBytesPerSample()) / this.mixer.getPlayChannelCount()) + STATE_IDLE;
        this.mixer.onOpenslStarted();
        AudioParams params = AudioParams.inst();
        if (params != null) {
            params.writeAudioDeviceCommand(1);
        }
        return true;
    }

    /**
     * Flushes, stops, releases and nulls the track; an IllegalStateException from stop is ignored
     * so that release still runs.
     */
    private void stopMixPlayer() {
        if (this.audioTrack != null) {
            this.audioTrack.flush();
            try {
                this.audioTrack.stop();
            } catch (IllegalStateException e) {
            } catch (Exception e) {
                e.printStackTrace();
                YyLog.wtf(TAG, "AudioTrack.stop() encountered an unexpected exception");
            }
            this.audioTrack.release();
            this.audioTrack = null;
        }
    }

    /**
     * Polls every 20 ms until running goes false, or until set-mode is no longer blocked and the
     * device manager is either destroyed or started with a looping speaker-type thread and a play
     * device other than -1.
     */
    private void waitOrder() {
        int count = STATE_IDLE;
        while (this.running) {
            boolean status = this.mixer.destroyed || !(!this.mixer.started || this.mixer.speakerTypeThread == null || !this.mixer.speakerTypeThread.looping || this.mixer.playDevice == -1);
            if (!status || this.mixer.isSetModeBlocked(STATE_IDLE)) {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                }
                count++;
            } else {
                // The logged wait is count * 20, so 15 polls show as 300 ms even if the sleeps
                // overran.
                YyLog.debug(TAG, "AudioTrack waited " + (count * 20) + "ms for AudioRecord to start");
                return;
            }
        }
    }

    /**
     * Recomputes runTimeBufferThreshold from the current buffer and frame sizes and the low-delay
     * setting, then registers itself to run again on device-state changes.
     */
    private void updateBufferThreshold() {
        AudioParams params = AudioParams.inst();
        int lowDelayInMs = params.getLowDelayParams();
        this.playFrameSize = this.mixer.getPlay20msSize();
        // The track buffer in whole 20 ms frames, minus one frame; for example, bufferSize 7056
        // and playFrameSize 1764 give 4 * 20 - 20 = 60 ms.
        int runTimeBufferThresholdInMs = ((this.bufferSize / this.playFrameSize) * 20) - 20;
        // A low-delay setting of 1 to 100 ms trims the threshold only while the AEC delay check is
        // positive, with a floor of 60 ms; for example, 140 ms minus 50 gives 90. Otherwise the
        // setting is cleared and the delay re-checked, which only logs.
        if (lowDelayInMs > 0 && lowDelayInMs <= 100) {
            int aecDelay = params.checkAudioParamsAecDelay();
            if (aecDelay > 0) {
                runTimeBufferThresholdInMs -= lowDelayInMs;
                if (runTimeBufferThresholdInMs < 60) {
                    YyLog.error(TAG, "error set runTimeBufferThresholdInMs = " + runTimeBufferThresholdInMs + " with lowDelayMs = " + lowDelayInMs + ", playerBufferSize= " + this.bufferSize);
                    runTimeBufferThresholdInMs = 60;
                }
                YyLog.debug(TAG, "set runTimeBufferThresholdInMs = " + runTimeBufferThresholdInMs + " with lowDelayMs = " + lowDelayInMs);
            } else {
                params.clearLowDelaySetting();
                int recheckedAecDelay = params.checkAudioParamsAecDelay();
                if (recheckedAecDelay <= 0) {
                    YyLog.error(TAG, "params[SYS_DELAY] error!");
                }
            }
        }
        // Replaces the listener set in run with an equivalent one, so any device-state change
        // recomputes the threshold.
        this.mixer.stateListener = new AudioDeviceManager.AudioStateListener() {
            @Override
            public final void onStateChanged() {
                updateBufferThreshold();
            }
        };
        // Milliseconds to frames; for example, 90 ms at 44100 Hz gives 3969 frames.
        this.runTimeBufferThreshold = (runTimeBufferThresholdInMs * this.mixer.playSampleRate) / 1000;
    }

    /**
     * Paced play loop: it writes a frame only when fewer than runTimeBufferThreshold frames are
     * queued, after 8 sleeps in a row, or once 40 ms have passed since the last write.
     */
    void processOld() {
        int rt;
        YyLog.debug(TAG, "processOld");
        updateBufferThreshold();
        long lastTime = SystemClock.uptimeMillis();
        while (this.running) {
            // The rebuild check runs before every pass; a pending resume first drains native data
            // in fakePlayRunloop until it clears or the thread stops.
            if (this.mixer.playerResetPending || isParamsChanged() || this.mixer.modeResumePending) {
                YyLog.verbose(TAG, "Switching mixplayer");
                stopMixPlayer();
                if (this.mixer.modeResumePending) {
                    YyLog.debug(TAG, "Pause mixPlayer for a while");
                    fakePlayRunloop();
                }
                if (!this.running) {
                    return;
                }
                // If the rebuild fails, the loop ends and run does the remaining cleanup.
                if (!newAudioTrack()) {
                    return;
                }
                this.mixer.markPlayerResetDone();
                // The new track may have a different buffer and frame size, so the threshold is
                // recomputed after each rebuild.
                updateBufferThreshold();
            }
            if (resetAec) {
                YyLog.error("mark", "reset aec");
                releaseNativeMixAecm();
                createNativeMixAecm();
                resetAec = false;
            }
            try {
                int head = this.audioTrack.getPlaybackHeadPosition();
                int diff = this.writtenHeadPosition - head;
                boolean empty = false;
                // If the head has reached or passed everything written, the track ran dry: the
                // written position is pulled up to the head so the queue never counts negative,
                // and this write is flagged empty.
                if (diff <= 0) {
                    rt = 0;
                    this.writtenHeadPosition = head;
                    empty = true;
                } else {
                    rt = diff;
                }
                int escape_interval = (int) (SystemClock.uptimeMillis() - lastTime);
                // Sleeps 5 ms instead of writing while enough is queued, so with a full queue a
                // write still happens after at most 8 sleeps or 40 ms.
                if (rt >= this.runTimeBufferThreshold && this.sleepCount < 8 && escape_interval < 40) {
                    long sleepStart = SystemClock.elapsedRealtime();
                    sleep(5L);
                    int sleepTime = (int) (SystemClock.elapsedRealtime() - sleepStart);
                    // Only sleeps of 50 ms or more, far beyond the 5 ms asked for, are reported.
                    if (sleepTime >= 50) {
                        AudioParams.inst().updateSleepTime(sleepTime);
                    }
                    this.sleepCount++;
                } else {
                    this.sleepCount = STATE_IDLE;
                    int toRead = this.playFrameSize;
                    lastTime = SystemClock.uptimeMillis();
                    // The native read uses the track's actual rate and channel count, which may
                    // differ from the device manager's wanted settings.
                    this.sampleInfo[0] = this.audioTrack.getSampleRate();
                    this.sampleInfo[1] = this.audioTrack.getChannelCount();
                    if (SdkEnvironment.CONFIG.enableReadWithInfo2) {
                        readNativeDataWithInfo2(this.sampleInfo[0], this.sampleInfo[1], this.audioBuffer, toRead);
                    } else {
                        readNativeDataWithInfo(this.sampleInfo, this.audioBuffer, toRead);
                    }
                    int bytesReaded = STATE_IDLE;
                    // With a play file open, its bytes overwrite the native frame; a short read
                    // reopens the file and skips the 44-byte WAV header, so the file loops.
                    if (this.playFile != null) {
                        try {
                            bytesReaded = this.playFile.read(this.audioBuffer, STATE_IDLE, toRead);
                        } catch (IOException e) {
                        } catch (Exception e) {
                            e.printStackTrace();
                            YyLog.wtf(TAG, "mPlayFile.read encountered an unexpected exception!");
                        }
                        if (bytesReaded != toRead) {
                            try {
                                this.playFile.close();
                                this.playFile = null;
                                this.playFile = new FileInputStream(this.playFilePath);
                                this.playFile.skip(44L);
                            } catch (IOException e) {
                            } catch (Exception e) {
                                e.printStackTrace();
                                YyLog.wtf(TAG, "mPlayFile.read encountered an unexpected exception!");
                            }
                        }
                    }
                    // Mute zeros the frame, but it is still written, so the timing of writes does
                    // not change.
                    if (this.mixer != null && AudioDeviceManager.isVolumeMuted()) {
                        Arrays.fill(this.audioBuffer, (byte) 0);
                    }
                    int currentHead = this.audioTrack.getPlaybackHeadPosition();
                    int bufferFrame = this.writtenHeadPosition - currentHead;
                    // Queued frames to milliseconds; for example, 441 frames at 44100 Hz give 10
                    // ms, and only values up to 20 ms are recorded.
                    int bufferTime = (bufferFrame * 1000) / this.mixer.playSampleRate;
                    if (bufferTime <= 20) {
                        AudioParams.inst().updateAudioTrackBufferStat(bufferTime);
                    }
                    int written = this.audioTrack.write(this.audioBuffer, STATE_IDLE, toRead);
                    AudioParams.inst().updatePlayerWriteTime(SystemClock.elapsedRealtime(), empty);
                    // A short non-negative write sleeps for the unwritten share of 20 ms (882 of
                    // 1764 bytes gives 10 ms) and skips advancing the written position. A negative
                    // result, or too many retries, sets playerResetPending so the next pass
                    // rebuilds the track.
                    if (written != toRead) {
                        YyLog.error(TAG, "[audio-player] written error! written=" + written + ", len=" + this.playFrameSize);
                        if (written >= 0 && this.resetCount < AudioParams.inst().getAudioTrackResetThreshold()) {
                            this.resetCount++;
                            try {
                                Thread.sleep(20 - ((int) ((written * 20.0f) / this.playFrameSize)));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        this.mixer.playerResetPending = true;
                        this.resetCount = STATE_IDLE;
                        continue;
                    }
                    // Bytes to frames; for example, 1764 bytes at 2 bytes per sample and 1 channel
                    // advances the position by 882 frames.
                    this.writtenHeadPosition += (written / this.mixer.getPlayBytesPerSample()) / this.mixer.getPlayChannelCount();
                }
            } catch (Exception e) {
                // Any exception in a pass is logged, and the loop carries on with the next pass.
                YyLog.warn(TAG, "audio play encounter exception", e);
            }
            YYMediaJniProxy.yymedia_set_debug_flag(1024);
        }
    }

    /**
     * Runs the same rebuild, AEC reset, read, mute and write steps as processOld, without
     * threshold pacing. It writes on every pass and relies on the blocking stream write to set the
     * pace, so it skips recomputing the threshold after a rebuild.
     */
    void processNew() {
        YyLog.debug(TAG, "processNew");
        while (this.running) {
            if (this.mixer.playerResetPending || isParamsChanged() || this.mixer.modeResumePending) {
                YyLog.verbose(TAG, "Switching mixplayer");
                stopMixPlayer();
                if (this.mixer.modeResumePending) {
                    YyLog.debug(TAG, "Pause mixPlayer for a while");
                    fakePlayRunloop();
                }
                if (!this.running) {
                    return;
                }
                if (!newAudioTrack()) {
                    return;
                }
                this.mixer.markPlayerResetDone();
            }
            if (resetAec) {
                YyLog.error("mark", "reset aec");
                releaseNativeMixAecm();
                createNativeMixAecm();
                resetAec = false;
            }
            try {
                int head = this.audioTrack.getPlaybackHeadPosition();
                int diff = this.writtenHeadPosition - head;
                boolean empty = false;
                if (diff <= 0) {
                    empty = true;
                    this.writtenHeadPosition = head;
                }
                int toRead = this.playFrameSize;
                this.sampleInfo[0] = this.audioTrack.getSampleRate();
                this.sampleInfo[1] = this.audioTrack.getChannelCount();
                if (SdkEnvironment.CONFIG.enableReadWithInfo2) {
                    readNativeDataWithInfo2(this.sampleInfo[0], this.sampleInfo[1], this.audioBuffer, toRead);
                } else {
                    readNativeDataWithInfo(this.sampleInfo, this.audioBuffer, toRead);
                }
                int bytesReaded = STATE_IDLE;
                if (this.playFile != null) {
                    try {
                        bytesReaded = this.playFile.read(this.audioBuffer, STATE_IDLE, toRead);
                    } catch (IOException e) {
                    } catch (Exception e) {
                        e.printStackTrace();
                        YyLog.wtf(TAG, "mPlayFile.read encountered an unexpected exception!");
                    }
                    if (bytesReaded != toRead) {
                        try {
                            this.playFile.close();
                            this.playFile = null;
                            this.playFile = new FileInputStream(this.playFilePath);
                            this.playFile.skip(44L);
                        } catch (IOException e) {
                        } catch (Exception e) {
                            e.printStackTrace();
                            YyLog.wtf(TAG, "mPlayFile.read encountered an unexpected exception!");
                        }
                    }
                }
                if (this.mixer != null && AudioDeviceManager.isVolumeMuted()) {
                    Arrays.fill(this.audioBuffer, (byte) 0);
                }
                int currentHead = this.audioTrack.getPlaybackHeadPosition();
                int bufferFrame = this.writtenHeadPosition - currentHead;
                int bufferTime = (bufferFrame * 1000) / this.mixer.playSampleRate;
                if (bufferTime <= 20) {
                    AudioParams.inst().updateAudioTrackBufferStat(bufferTime);
                }
                int written = this.audioTrack.write(this.audioBuffer, STATE_IDLE, toRead);
                AudioParams.inst().updatePlayerWriteTime(SystemClock.elapsedRealtime(), empty);
                if (written != toRead) {
                    YyLog.error(TAG, "[audio-player] written error! written=" + written + ", len=" + this.playFrameSize);
                    if (written >= 0 && this.resetCount < AudioParams.inst().getAudioTrackResetThreshold()) {
                        this.resetCount++;
                        try {
                            Thread.sleep(20 - ((int) ((written * 20.0f) / this.playFrameSize)));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    this.mixer.playerResetPending = true;
                    this.resetCount = STATE_IDLE;
                    continue;
                }
                this.writtenHeadPosition += (written / this.mixer.getPlayBytesPerSample()) / this.mixer.getPlayChannelCount();
            } catch (Exception e) {
                YyLog.warn(TAG, "audio play encounter exception", e);
            }
            YYMediaJniProxy.yymedia_set_debug_flag(1024);
        }
    }

    /**
     * Thread body: waits if needed, builds the first track, runs one play loop until stopped or a
     * rebuild fails, then tears the track down.
     */
    @Override
    public void run() {
        // Priority -14 is above the default 0; on Android, lower values mean higher priority.
        Process.setThreadPriority(-14);
        this.mixer = AudioDeviceManager.getInstance();
        // Waits before building the track only if set-mode is blocked when the thread starts.
        if (this.mixer.isSetModeBlocked(STATE_IDLE)) {
            waitOrder();
            if (!this.running) {
                return;
            }
        }
        // Drops any AEC reset requested before the track existed, since newAudioTrack creates a
        // fresh canceller anyway.
        resetAec = false;
        if (!newAudioTrack()) {
            return;
        }
        YYMediaJniProxy.yymedia_set_debug_flag(512);
        // The looping flag brackets the play loop: it is set to true after the first track starts
        // and to false once the loop returns.
        this.mixer.setPlayerLooping(true);
        AudioParams params = AudioParams.inst();
        params.resetPlayerWriteTime();
        this.mixer.stateListener = new AudioDeviceManager.AudioStateListener() {
            @Override
            public final void onStateChanged() {
                updateBufferThreshold();
            }
        };
        if (SdkEnvironment.CONFIG.enableNewPlayProcess) {
            processNew();
        } else {
            processOld();
        }
        this.mixer.setPlayerLooping(false);
        if (this.mixer != null && this.audioTrack != null) {
            this.streamType = this.audioTrack.getStreamType();
        }
        // Final teardown; an IllegalStateException from a track in the wrong state is ignored.
        try {
            this.audioTrack.flush();
            this.audioTrack.stop();
            this.audioTrack.release();
        } catch (IllegalStateException ise) {
        } catch (Exception e) {
            e.printStackTrace();
            YyLog.wtf(TAG, "AudioPlay.flush/stop/release() encountered an unexpected exception");
        }
        this.audioTrack = null;
        YyLog.info(TAG, "stop mix player thread.");
    }

    /**
     * Only clears running; the thread finishes its current pass, sleep or write before exiting and
     * releasing the track.
     */
    public void stopPlay() {
        YyLog.verbose(TAG, "stopPlay is called");
        this.running = false;
    }

    private void fileCurrentPlayParams(AudioTrack audioTrack) {
        this.streamType = audioTrack.getStreamType();
        this.sampleRate = audioTrack.getSampleRate();
        this.channelConfig = audioTrack.getChannelConfiguration();
        this.audioFormat = audioTrack.getAudioFormat();
        YyLog.verbose(TAG, "cur play format " + this.sampleRate + " " + this.channelConfig + " " + this.streamType);
    }

    /**
     * True when the channel, stream, sample rate or format wanted by the device manager differs
     * from the value captured from the current track; false when there is no device manager.
     */
    private boolean isParamsChanged() {
        if (this.mixer == null) {
            return false;
        }
        return (this.mixer.playChannel == this.channelConfig && this.mixer.playStream == this.streamType && this.mixer.playSampleRate == this.sampleRate && this.mixer.playFormat == this.audioFormat) ? false : true;
    }

    /**
     * While a resume is pending and the thread runs, reads 1764 bytes at a fixed 44100 Hz mono
     * from native code every 20 ms without writing them to any track.
     */
    private void fakePlayRunloop() {
        while (this.running && this.mixer != null && this.mixer.modeResumePending) {
            int[] info = {44100, 1};
            if (SdkEnvironment.CONFIG.enableReadWithInfo2) {
                readNativeDataWithInfo2(info[0], info[1], this.audioBuffer, 1764);
            } else {
                readNativeDataWithInfo(info, this.audioBuffer, 1764);
            }
            if (this.running) {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                }
            } else {
                return;
            }
        }
    }

    private native void clearNativeData();

    private native void createNativeMixAecm();

    private native int readNativeDataWithInfo(int[] info, byte[] buffer, int length);

    private native int readNativeDataWithInfo2(int sampleRate, int channelCount, byte[] buffer, int length);

    private native void releaseNativeMixAecm();

    private native void savePlayMinBufferSize(int bufferSize);
}
