/*
 * Runs microphone capture on its own thread and hands each captured frame to native code through
 * writeNativeData or writeNativeData2. run first waits while the AudioDeviceManager singleton is
 * still settling speaker or mode. It then takes the native OpenSL path when the model profile has
 * a buffer-size config, or otherwise builds an AudioRecord sized from the manager's rate, channel
 * and format. The main loop rebuilds the recorder when the manager flags a reset, when the
 * recorder's actual parameters drift from the requested ones, or when the mode is suspended,
 * during which silence is fed instead. Read errors and long runs of all-zero input are counted and
 * reported to the manager as status codes, and stopRecord ends the loop by clearing running and
 * joining the thread.
 */
package com.lorlator.mobile.audio.cap;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.audio.ModelAudioProfiles;
import com.lorlator.mobile.audio.mictest.MicTestRecorder;
import com.lorlator.mobile.config.SdkConfig;
import com.lorlator.mobile.mediasdk.YYMediaJniProxy;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class AudioRecordThread extends Thread {
    /**
     * Same values that run passes as literals to yymedia_set_debug_flag: 128 once before recording
     * starts, 256 at the end of each loop pass that does not break out.
     */
    public static final int DEBUG_FLAG_RECORD_LOOP = 256;
    public static final int DEBUG_FLAG_RECORD_START = 128;
    /**
     * SAMPLE_RATE feeds minReadSize, which sets the read buffer's floor at one frame of 16 kHz,
     * mono, 2-byte audio.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int CHANNEL_COUNT = 1;
    private static final String TAG = "AudioRecordThread";
    /**
     * The loop uses the same values as literals: 100 consecutive failed reads end capture, 150
     * frames' worth of zero bytes raise the all-zero level, and 44 bytes are skipped at the head
     * of the source file.
     */
    private static final int MAX_READ_ERRORS = 100;
    private static final int ALL_ZERO_THRESHOLD_FACTOR = 150;
    private static final int WAV_HEADER_SIZE = 44;
    private static boolean useSourceFile = false;
    private static String sourceFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audioorg.wav";
    /**
     * Parameters read back from the live AudioRecord by fileCurrentRecordParams; isParamsChanged
     * compares them with the manager's requested values to trigger a rebuild.
     */
    private int currentAudioSource = 0;
    private int currentChannelConfig = 0;
    private int currentSampleRate = 0;
    private int currentAudioFormat = 0;
    private AudioDeviceManager manager = null;
    /**
     * Cleared by stopRecord from another thread; volatile so each loop here sees the change
     * without locking.
     */
    private volatile boolean running = true;
    /**
     * Frame length in milliseconds; scales readSize, minReadSize, the recorder buffer and the
     * period used to round it.
     */
    private int frameMs = 20;
    private int bufferSize = 0;
    /**
     * Bytes requested per read at the manager's format; the read buffer is the larger of this and
     * minReadSize, so a read never overruns it.
     */
    private int readSize = 0;
    private int minReadSize = 0;
    /**
     * Counts consecutive reads returning zero or less; any successful read resets it.
     */
    private int readErrorCount = 0;
    /**
     * zeroByteCount sums bytes from consecutive all-zero reads; allZeroLevel steps from 0 to 1
     * (mode switch and reset) and then to 2 (status 914).
     */
    private int zeroByteCount = 0;
    private int allZeroLevel = 0;
    /**
     * Set before the main loop and cleared once nonzero data arrives at level 2, after which no
     * more all-zero scanning happens in this run.
     */
    private boolean checkAllZero = true;
    /**
     * True when native code accepted fewer bytes than were read; passed to updateRecorderReadTime
     * with the next read.
     */
    private boolean lastWriteShort = false;
    private byte[] readBuffer;
    AudioRecord recorder = null;
    private FileInputStream recordFile = null;
    /**
     * Recorder resets requested after read results of -2 or -3; once it reaches 20, such an error
     * ends capture.
     */
    private int micRestartCount = 0;
    /**
     * Sum of bytes accepted by the native writes, not bytes read; at 6400 or less a -2 or -3 read
     * ends capture instead of restarting.
     */
    private int totalLength = 0;
    private int unusedCounter = 0;

    public AudioRecordThread() {
        this.running = true;
    }

    /**
     * Sets the frame length used by every buffer-size calculation in newAudioRecorder.
     */
    public AudioRecordThread(int frameMs) {
        this.running = true;
        this.frameMs = frameMs;
    }

    private int readOpenslDataAndWriteToCaptureBuffer() {
        try {
            Thread.sleep(1000L);
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private native void clearFarQueue();

    /**
     * True when the manager has a reset pending; needs manager set, which run does before any path
     * reaches here.
     */
    private boolean shouldRestartOpenslRecording() {
        return this.manager != null && (this.manager.recorderResetPending || isOpenslParamsChanged());
    }

    /**
     * Applies the native sample rate and minimum buffer from AudioParams when present, then
     * creates and starts the native recorder with the model's record params and loops until
     * running clears or a requested restart fails. Each failure reports status 912. params[0] is
     * published to AudioParams as the record sample rate with one channel. On exit it clears the
     * looping state, then stops and destroys the native recorder.
     */
    private void openslRecordRunloop() {
        int[] params = ModelAudioProfiles.getRecordParams();
        AudioParams ap = AudioParams.inst();
        if (ap != null) {
            int sampleRate = ap.getNativeSampleRate();
            setPropertySampleRateAndBufferSize(sampleRate, ap.getNativeMinBufSizeInFrame(sampleRate));
        }
        if (!newOpenslRecord(params)) {
            YyLog.error(TAG, "new Opensl record failed");
            this.manager.notifyRecorderStatus(912);
            return;
        }
        YyLog.debug(TAG, "new Opensl Record success");
        if (useSourceFile) {
            if (!loadRecordSourceFile(sourceFilePath)) {
                YyLog.error(TAG, "Load record source file failed");
            } else {
                YyLog.debug(TAG, "record source file loaded");
            }
        }
        if (!startOpenslRecording()) {
            YyLog.error(TAG, "start Opensl record failed");
            this.manager.notifyRecorderStatus(912);
            // Creation succeeded but start did not, so the native recorder is destroyed before
            // returning.
            destroyOpenslRecord();
            return;
        }
        this.manager.notifyRecorderStatus(919);
        if (ap != null) {
            ap.setRecordSampleRateAndChannelCount(params[0], 1);
        }
        YyLog.debug(TAG, "Opensl Record started");
        while (this.running) {
            // restartOpenslRecording runs only when a restart is pending; if it fails, the loop
            // breaks and still reaches the cleanup below.
            if (!shouldRestartOpenslRecording() || restartOpenslRecording()) {
                readOpenslDataAndWriteToCaptureBuffer();
            } else {
                YyLog.error(TAG, "restart Opensl record failed");
                this.manager.notifyRecorderStatus(912);
                break;
            }
        }
        this.manager.setRecorderLooping(false);
        stopOpenslRecording();
        destroyOpenslRecord();
    }

    /**
     * Builds this.recorder from the manager's source, rate, channel and format, and sizes both the
     * read buffer and the AudioRecord buffer. It makes up to four attempts, rotating the audio
     * source after each failure, and returns false with recorder null if all of them fail. On
     * success it reports status 919, publishes rate and channel count to AudioParams and records
     * the actual parameters for isParamsChanged.
     */
    private boolean newAudioRecorder() {
        int bufferSize;
        YyLog.info(TAG, "About to new AudioRecord:" + this.manager.describeRecordDevice());
        int bufferSize2 = AudioRecord.getMinBufferSize(this.manager.recordSampleRate, this.manager.recordChannel, this.manager.recordFormat);
        if (bufferSize2 <= 0) {
            YyLog.warn(TAG, "AudioRecord.getMinBufferSize() failed: bufferSize=" + bufferSize2);
        }
        // One frame in bytes; for example 48000 Hz, 20 ms, 2 channels and 2 bytes per sample give
        // 48000*20*2*2/1000 = 3840.
        this.readSize = ((((this.manager.recordSampleRate * this.frameMs) * this.manager.getRecordChannelCount()) * this.manager.getRecordBytesPerSample()) / 1000) * 1;
        // Fixed floor of 16000*frameMs*2/1000, which is 640 bytes at 20 ms.
        this.minReadSize = (((SAMPLE_RATE * this.frameMs) * 1) * 2) / 1000;
        this.bufferSize = this.readSize <= this.minReadSize ? this.minReadSize : this.readSize;
        this.readBuffer = new byte[this.bufferSize];
        AudioParams ap = AudioParams.inst();
        // The requested AudioRecord buffer is the read buffer times the ratio stored in
        // AudioParams slot 23.
        int readBufRatio = ap.getParamsFromIndex(23);
        int recBufSize = this.bufferSize * readBufRatio;
        // If the platform minimum is larger, it is rounded up to whole frame periods: a minimum of
        // 3000 with a 640-byte period gives 3000 + 640 - 440 = 3200, which is five periods. A
        // negative error from getMinBufferSize falls to the else branch whenever recBufSize is
        // positive.
        if (bufferSize2 > recBufSize) {
            // Same product as readSize, written in a different order.
            int recPeriod = ((((this.manager.recordSampleRate * this.manager.getRecordChannelCount()) * this.manager.getRecordBytesPerSample()) * this.frameMs) / 1000) * 1;
            if (bufferSize2 % recPeriod != 0) {
                bufferSize = (recPeriod + bufferSize2) - (bufferSize2 % recPeriod);
            } else {
                bufferSize = bufferSize2;
            }
        } else {
            bufferSize = recBufSize;
        }
        // Attempts are numbered from 1 and the counter is bumped after each failure, so four
        // attempts run and the counter ends at 5 when all fail.
        int newRecorderTryTimes = 1;
        do {
            try {
                this.recorder = new AudioRecord(this.manager.recordSource, this.manager.recordSampleRate, this.manager.recordChannel, this.manager.recordFormat, bufferSize);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                YyLog.error(TAG, "new audio record failed due to illegal argument: " + e.getMessage());
                this.recorder = null;
            } catch (Exception e2) {
                e2.printStackTrace();
                YyLog.wtf(TAG, "New AudioRecord catched an unknown exception!");
                this.recorder = null;
            }
            // The constructor can return an object that is not in state 1 (STATE_INITIALIZED); it
            // is released, and the thread pauses 200 ms before the next attempt.
            if (this.recorder != null && this.recorder.getState() != 1) {
                YyLog.error(TAG, "audio record init failed using source:" + this.manager.recordSource + ", state=" + this.recorder.getState() + ", retrying " + newRecorderTryTimes);
                this.recorder.release();
                this.recorder = null;
                System.gc();
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e3) {
                } catch (Exception e4) {
                    e4.printStackTrace();
                    YyLog.wtf(TAG, "sleep interrupted by an unknown exception");
                }
            }
            if (this.recorder == null) {
                // The order is 1, 0, 4, 7 and back to 1; any other source value is left unchanged,
                // so later attempts reuse it.
                newRecorderTryTimes++;
                // cycle through the audio sources before the next attempt
                if (this.manager.recordSource == 1) {
                    this.manager.setRecordSource(0);
                } else if (this.manager.recordSource == 0) {
                    this.manager.setRecordSource(4);
                } else if (this.manager.recordSource == 4) {
                    this.manager.setRecordSource(7);
                } else if (this.manager.recordSource == 7) {
                    this.manager.setRecordSource(1);
                }
            }
        } while (this.recorder == null && newRecorderTryTimes <= 4);
        // Slot 5 holds 1 on success and 0 on failure, slot 7 holds the attempt counter (5 after
        // total failure), and slot 8 is cleared here; the loop sets it to 1 when all-zero input is
        // reported.
        if (SdkConfig.getInstance().encryptionEnabled) {
            MicTestRecorder.recordStats.put(0, this.manager.recordSource);
            MicTestRecorder.recordStats.put(1, this.manager.recordSampleRate);
            MicTestRecorder.recordStats.put(2, this.manager.recordChannel);
            MicTestRecorder.recordStats.put(3, this.manager.recordFormat);
            MicTestRecorder.recordStats.put(4, bufferSize);
            MicTestRecorder.recordStats.put(5, this.recorder != null ? 1 : 0);
            MicTestRecorder.recordStats.put(7, newRecorderTryTimes);
            MicTestRecorder.recordStats.put(8, 0);
        }
        if (this.recorder == null) {
            return false;
        }
        this.manager.notifyRecorderStatus(919);
        if (ap != null) {
            ap.setRecordSampleRateAndChannelCount(this.manager.recordSampleRate, this.manager.getRecordChannelCount());
        }
        YyLog.debug(TAG, "AudioRecord created: bufferSize=" + bufferSize + ", minBufferSize=" + bufferSize2);
        YyLog.verbose(TAG, "AudioRecord created, " + AudioDeviceManager.describeAudioRecord(this.recorder));
        // Records what the recorder actually uses, so isParamsChanged compares against real values
        // rather than requested ones.
        fileCurrentRecordParams(this.recorder);
        return true;
    }

    /**
     * Calls stop only on an initialized recorder, since stop throws IllegalStateException
     * otherwise, but always releases and nulls it so newAudioRecorder can build a fresh one.
     */
    private void stopAudioRecorder() {
        if (this.recorder != null) {
            if (this.recorder.getState() == 1) {
                try {
                    this.recorder.stop();
                } catch (IllegalStateException e) {
                } catch (Exception e2) {
                    YyLog.wtf(TAG, "stop recorder encountered an unexpected exception");
                    e2.printStackTrace();
                }
            }
            this.recorder.release();
            this.recorder = null;
        }
    }

    /**
     * Reports status 919, then every 20 ms feeds native code a 640-byte frame of 127-valued bytes,
     * until the manager neither allows a speaker change nor blocks mode 1, or until running
     * clears. The logged wait is count*20 ms; for example, 25 passes log 500 ms.
     */
    private void waitOrder() {
        int count = 0;
        this.manager.notifyRecorderStatus(919);
        byte[] data = new byte[640];
        Arrays.fill(data, (byte) 127);
        while (this.running) {
            count++;
            try {
                // An interrupt from stopRecord lands here and is ignored; the loop condition then
                // sees running false.
                Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
            writeNativeData(data, data.length);
            if (!this.manager.canChangeSpeaker() && !this.manager.isSetModeBlocked(1)) {
                YyLog.debug(TAG, "AudioRecord waited " + (count * 20) + "ms to start");
                return;
            }
        }
    }

    /**
     * Same 20 ms feed, using 640 zero bytes, ending when canChangeSpeaker turns false or running
     * clears.
     */
    private void waitForRecordParams() {
        byte[] data = new byte[640];
        while (this.running) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
            writeNativeData(data, data.length);
            if (!this.manager.canChangeSpeaker()) {
                return;
            }
        }
    }

    @Override
    public void run() {
        int read;
        int result;
        // Raises this thread's scheduling priority before any capture work starts.
        android.os.Process.setThreadPriority(-16);
        this.manager = AudioDeviceManager.getInstance();
        YyLog.debug(TAG, "mADM.shouldWaitRecordParams():" + this.manager.canChangeSpeaker());
        // Waits before any recorder is built so that it uses the settings the manager settles on;
        // returns at once if stopped while waiting.
        if (this.manager.canChangeSpeaker() || this.manager.isSetModeBlocked(1)) {
            waitOrder();
            if (!this.running) {
                return;
            }
        }
        // The OpenSL path runs its own loop and cleanup, so run returns here instead of falling
        // through to AudioRecord.
        if (ModelAudioProfiles.hasBufferSizeConfig()) {
            YyLog.warn(TAG, "AudioRecordThread use OpenSLES record!");
            openslRecordRunloop();
            return;
        }
        if (useSourceFile) {
            try {
                this.recordFile = new FileInputStream(sourceFilePath);
                this.recordFile.skip(44L);
            } catch (IOException e) {
            } catch (Exception e2) {
                e2.printStackTrace();
                YyLog.wtf(TAG, "new mRecordFile encountered an unexpected exception!");
            }
        }
        // A creation failure reports 912 and ends the thread before any loop or looping flag is
        // set.
        if (!newAudioRecorder()) {
            this.manager.notifyRecorderStatus(912);
            YyLog.error(TAG, "audio recorder create fail");
            return;
        }
        YYMediaJniProxy.yymedia_set_debug_flag(128);
        try {
            this.recorder.startRecording();
        } catch (IllegalStateException e3) {
            this.manager.notifyRecorderStatus(912);
            YyLog.error(TAG, "recorder.startRecording(): IllegalStateException: " + e3.getMessage());
            stopAudioRecorder();
            return;
        } catch (Exception e4) {
            e4.printStackTrace();
            YyLog.wtf(TAG, "start recording encountered an unexpected exception");
        }
        // Paired with setRecorderLooping(false) after the loop, which every break also reaches.
        this.manager.setRecorderLooping(true);
        // Reset just before the first read so that read timing starts at loop entry.
        AudioParams.inst().resetRecorderReadTime();
        this.checkAllZero = true;
        while (this.running) {
            // The reset flag is also set within this loop through markRecorderReset, by -2/-3 read
            // errors and by the first all-zero level. While the mode is suspended,
            // recordFromFileRunloop feeds silence until it resumes; otherwise the thread waits for
            // new params or pauses 100 ms.
            if (this.manager.recorderResetPending || isParamsChanged() || this.manager.modeSuspended) {
                YyLog.warn(TAG, "recorder restart flag detected, preparing to restart");
                stopAudioRecorder();
                System.gc();
                if (this.manager.modeSuspended) {
                    recordFromFileRunloop();
                } else if (this.manager.canChangeSpeaker()) {
                    YyLog.debug(TAG, "Waiting for ADM to give new params");
                    waitForRecordParams();
                } else {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }
                // The reset flag is cleared only after newAudioRecorder succeeds; a failed rebuild
                // or a failed start reports 912 and breaks.
                if (this.running) {
                    if (newAudioRecorder()) {
                        this.manager.recorderResetPending = false;
                        YyLog.verbose(AudioDeviceManager.TAG, "Recorder reset done");
                        try {
                            this.recorder.startRecording();
                        } catch (IllegalStateException e6) {
                            this.manager.notifyRecorderStatus(912);
                            YyLog.error(TAG, "recorder.startRecording() when restarting: IllegalStateException: " + e6.getMessage());
                            break;
                        } catch (Exception e7) {
                            e7.printStackTrace();
                            YyLog.wtf(TAG, "recorder startRecording encountered an unexpected exception!");
                        }
                        // Runs after each successful restart, before reads resume.
                        clearFarQueue();
                        YyLog.warn(TAG, "recorder restart completed.");
                    } else {
                        this.manager.notifyRecorderStatus(912);
                        YyLog.error(TAG, "audio recorder reset fail");
                        break;
                    }
                } else {
                    break;
                }
            }
            // Reads at most readSize bytes into readBuffer, which is never smaller than readSize.
            read = this.recorder.read(this.readBuffer, 0, this.readSize);
            // Called after every read, including failed ones, with the shortfall flag from the
            // previous write.
            AudioParams.inst().updateRecorderReadTime(SystemClock.elapsedRealtime(), this.lastWriteShort);
            if (read <= 0) {
                // These are AudioRecord.ERROR_BAD_VALUE and ERROR_INVALID_OPERATION. Capture ends
                // if 6400 or fewer bytes have been accepted so far or 20 restarts have already
                // happened; otherwise a reset is marked, and the top of the next pass acts on it.
                if (read == -2 || read == -3) {
                    if (this.totalLength <= 6400 || this.micRestartCount >= 20) {
                        this.manager.notifyRecorderStatus(912);
                        YyLog.error(TAG, "audio record read error:" + read);
                        break;
                    }
                    this.micRestartCount++;
                    YyLog.warn(TAG, "Mic may be rapped by another app, restart recorder to get it back, retrying " + this.micRestartCount);
                    this.manager.markRecorderReset();
                }
                // Every non-positive read counts, including ones that requested a reset; 100 in a
                // row end capture.
                this.readErrorCount++;
                if (this.readErrorCount >= 100) {
                    this.manager.notifyRecorderStatus(912);
                    YyLog.error(TAG, "audio record read error, readTimes=" + this.readErrorCount + ", threshold=" + 100);
                    break;
                }
            } else {
                this.readErrorCount = 0;
                if (read < this.readSize) {
                    YyLog.info(TAG, "recorder: read " + read + " bytes");
                }
                // Looks for any nonzero byte in the data read, only while checking is on and the
                // mic is on; allZero matters only inside this block.
                boolean allZero = true;
                if (this.checkAllZero && this.manager != null && this.manager.micOn) {
                    int j = 0;
                    while (true) {
                        if (j >= read) {
                            break;
                        } else if (this.readBuffer[j] == 0) {
                            j++;
                        } else {
                            allZero = false;
                            break;
                        }
                    }
                    // Below level 2, each all-zero read adds its length; at readSize*150 bytes
                    // (96000 for a 640-byte frame) the count restarts and the level rises. Level 1
                    // switches the audio mode to the default and marks a reset, and level 2
                    // reports 914, passes the level to native code and sets stats slot 8.
                    if (this.allZeroLevel < 2) {
                        if (allZero) {
                            this.zeroByteCount += read;
                            if (this.zeroByteCount >= this.readSize * 150) {
                                this.zeroByteCount = 0;
                                this.allZeroLevel++;
                                if (this.allZeroLevel == 1) {
                                    int mode = AudioDeviceManager.getDefaultMode();
                                    YyLog.warn(AudioDeviceManager.TAG, "Record all zero, switch mode to default mode:" + mode);
                                    this.manager.setAudioMode(mode);
                                    this.manager.markRecorderReset();
                                } else {
                                    YyLog.debug(TAG, "notify allzero");
                                    this.manager.notifyRecorderStatus(914);
                                    updateAudioRecordAllZeroState(this.allZeroLevel);
                                    MicTestRecorder.recordStats.put(8, 1);
                                }
                            }
                        } else {
                            // Nonzero data before level 2 puts both the level and the zero count
                            // back to 0.
                            if (this.allZeroLevel != 0) {
                                updateAudioRecordAllZeroState(this.allZeroLevel);
                            }
                            this.allZeroLevel = 0;
                            this.zeroByteCount = 0;
                        }
                    } else if (!allZero) {
                        YyLog.debug(TAG, "notify reset allzero flag");
                        this.manager.notifyRecorderStatus(921);
                        updateAudioRecordAllZeroState(0);
                        MicTestRecorder.recordStats.put(8, 0);
                        this.checkAllZero = false;
                    }
                }
                if (this.recordFile != null) {
                    try {
                        result = this.recordFile.read(this.readBuffer, 0, read);
                    } catch (IOException e8) {
                        result = 0;
                    } catch (Exception e9) {
                        e9.printStackTrace();
                        YyLog.wtf(TAG, "mRecordFile.read encountered an unexpected exception!");
                        result = 0;
                    }
                    if (result != read) {
                        try {
                            this.recordFile.close();
                            this.recordFile = null;
                            this.recordFile = new FileInputStream(sourceFilePath);
                            this.recordFile.skip(44L);
                        } catch (IOException e10) {
                        } catch (Exception e11) {
                            e11.printStackTrace();
                            YyLog.wtf(TAG, "mRecordFile.read encountered an unexpected exception!");
                        }
                    }
                }
                // The config picks which native writer runs; result is the number of bytes it
                // accepted.
                if (SdkEnvironment.CONFIG.useWriteNativeData2) {
                    result = writeNativeData2(this.readBuffer, read);
                } else {
                    result = writeNativeData(this.readBuffer, read);
                }
                // A short write is flagged for the next read-time update, and only accepted bytes
                // add to totalLength.
                this.lastWriteShort = result < read;
                this.totalLength += result;
            }
            YYMediaJniProxy.yymedia_set_debug_flag(256);
        }
        // Every exit from the loop ends here, clearing the looping state and dropping the
        // recorder.
        this.manager.setRecorderLooping(false);
        if (this.recorder != null) {
            try {
                this.recorder.stop();
                this.recorder.release();
            } catch (IllegalStateException e12) {
            } catch (Exception e13) {
                e13.printStackTrace();
                YyLog.wtf(TAG, "stop recorder encountered an unexpected exception!");
            }
            this.recorder = null;
        }
        YyLog.info(TAG, "Record ended, totalLength=" + this.totalLength);
    }

    private void enableNativeAECifAvailable(AudioRecord recorder) {
        if (Build.VERSION.SDK_INT >= 16 && AcousticEchoCanceler.isAvailable()) {
            YyLog.info(TAG, "Enabling native AEC");
            AcousticEchoCanceler.create(recorder.getAudioSessionId());
        }
    }

    /**
     * Called from another thread: clears running, interrupts to cut any sleep short, and waits up
     * to 2 s for run to finish, so it can return while the thread is still inside a blocking read
     * or native call.
     */
    public void stopRecord() {
        this.running = false;
        interrupt();
        try {
            join(2000L);
        } catch (InterruptedException e) {
            YyLog.error("acme-audio-record", "Stop recorder record thread was interrupted.");
        } catch (Exception e2) {
            e2.printStackTrace();
            YyLog.wtf(TAG, "joint thread encountered an unexpected exception!");
        }
    }

    private void fileCurrentRecordParams(AudioRecord recorder) {
        this.currentAudioSource = recorder.getAudioSource();
        this.currentSampleRate = recorder.getSampleRate();
        this.currentChannelConfig = recorder.getChannelConfiguration();
        this.currentAudioFormat = recorder.getAudioFormat();
    }

    /**
     * False until manager is set; any of the four requested values differing from the read-back
     * ones triggers a rebuild.
     */
    private boolean isParamsChanged() {
        return this.manager != null && (this.manager.recordChannel != this.currentChannelConfig || this.manager.recordSource != this.currentAudioSource || this.manager.recordSampleRate != this.currentSampleRate || this.manager.recordFormat != this.currentAudioFormat);
    }

    private boolean isOpenslParamsChanged() {
        return false;
    }

    /**
     * Publishes the rate with one channel, then feeds native code one 20 ms mono 2-byte frame of
     * zeros every 20 ms while the mode stays suspended; at 16000 Hz a frame is 16000*20/1000*2 =
     * 640 bytes.
     */
    private void recordFromFileRunloop() {
        int bufSize = ((this.manager.recordSampleRate * 20) / 1000) * 2;
        byte[] buf = new byte[bufSize];
        Arrays.fill(buf, (byte) 0);
        AudioParams ap = AudioParams.inst();
        if (ap != null) {
            ap.setRecordSampleRateAndChannelCount(this.manager.recordSampleRate, 1);
        }
        while (this.running && this.manager != null && this.manager.modeSuspended) {
            Arrays.fill(buf, (byte) 0);
            writeNativeData(buf, bufSize);
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private native int write8Kto16KNativeData(byte[] data, int length);

    private native int writeNativeData(byte[] data, int length);

    private native int writeNativeData2(byte[] data, int length);

    private native void updateAudioRecordAllZeroState(int state);

    private native boolean newOpenslRecord(int[] params);

    private native boolean destroyOpenslRecord();

    private native boolean startOpenslRecording();

    private native boolean restartOpenslRecording();

    private native boolean stopOpenslRecording();

    private native boolean loadRecordSourceFile(String path);

    private native boolean setPropertySampleRateAndBufferSize(int sampleRate, int bufferSize);
}
