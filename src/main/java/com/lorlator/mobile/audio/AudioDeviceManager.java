/*
 * Chooses and applies Android audio routing for a call: which output device, stream, sample rate
 * and channel layout to play on, which input device and source to record from, and which
 * AudioManager mode to use. startManagement reads the headset and Bluetooth state and fills the
 * play and record fields through the configure* methods. It then starts SpeakerTypeThread, which
 * recomputes an AudioRouteState with computeRouteState on each pass and, when that state differs
 * from the last one, applies it through applyRouteChange, including Bluetooth SCO start and volume
 * migration. Mode changes all go through setAudioMode, which a configurable start order among
 * AudioPlay, AudioRecord and SetMode can hold back, with FirstSetModeThread finishing the deferred
 * first change. Headset broadcasts, focus callbacks and the call, mic and karaoke setters update
 * shared fields and wake the thread, and stop tears everything down.
 */
package com.lorlator.mobile.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.config.SdkConfig;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * One manager is used per process: the constructor and startManagement both store it in the static
 * instance field. The expected call order is construction, then startManagement, which sets
 * initialized and started, then stop. changeSpeakerType ignores requests while started is false.
 */
public final class AudioDeviceManager {
    public static final int SAMPLE_RATE_8K = 8000;
    public static final int SAMPLE_RATE_16K = 16000;
    public static final int SAMPLE_RATE_44K = 44100;
    public static final int SAMPLE_RATE_48K = 48000;

    public static final int CHANNEL_COUNT_MONO = 1;
    public static final int CHANNEL_COUNT_STEREO = 2;

    // 播放设备
    public static final int PLAY_DEVICE_NONE = -1;
    public static final int PLAY_DEVICE_SPEAKERPHONE = 0;
    public static final int PLAY_DEVICE_EARPHONE = 1;
    public static final int PLAY_DEVICE_WIRED_HEADSET = 2;
    public static final int PLAY_DEVICE_WIRED_EARPIECE = 3;
    public static final int PLAY_DEVICE_BLUETOOTH_SCO = 4;
    public static final int PLAY_DEVICE_BLUETOOTH_A2DP = 5;

    /**
     * Stream ids equal to the platform AudioManager stream values (voice call 0, ring 2, music 3).
     * Value 6 is the Bluetooth SCO stream, which SCO routes use as their volume stream.
     */
    public static final int PLAY_STREAM_VOICE_CALL = 0;
    public static final int PLAY_STREAM_MUSIC = 3;
    public static final int PLAY_STREAM_RING = 2;
    public static final int PLAY_STREAM_BLUETOOTH_SCO = 6;

    public static final int VOLUME_STREAM_VOICE_CALL = 0;
    public static final int VOLUME_STREAM_MUSIC = 3;
    public static final int VOLUME_STREAM_BLUETOOTH_SCO = 6;

    public static final int INVALID_VALUE = Integer.MIN_VALUE;

    /**
     * Channel masks equal to AudioFormat.CHANNEL_OUT_MONO and CHANNEL_OUT_STEREO, and format codes
     * equal to ENCODING_PCM_16BIT and ENCODING_PCM_8BIT.
     */
    public static final int PLAY_CHANNEL_MONO = 4;
    public static final int PLAY_CHANNEL_STEREO = 12;
    public static final int PLAY_FORMAT_PCM_16BIT = 2;
    public static final int PLAY_FORMAT_PCM_8BIT = 3;

    // 录音设备
    public static final int RECORD_DEVICE_SPEAKER_MIC = 0;
    public static final int RECORD_DEVICE_EARPHONE_MIC = 1;
    public static final int RECORD_DEVICE_WIRED_HEADMIC = 2;
    public static final int RECORD_DEVICE_WIRED_EARPIECE = 3;
    public static final int RECORD_DEVICE_BLUETOOTH_MIC = 4;
    public static final int RECORD_DEVICE_BUILTIN = 5;
    public static final int RECORD_DEVICE_NONE = -1;

    /**
     * Record sources equal to MediaRecorder.AudioSource DEFAULT, MIC, VOICE_COMMUNICATION and
     * VOICE_CALL.
     */
    public static final int RECORD_SOURCE_DEFAULT = 0;
    public static final int RECORD_SOURCE_MIC = 1;
    public static final int RECORD_SOURCE_VOICE_COMMUNICATION = 7;
    public static final int RECORD_SOURCE_VOICE_CALL = 4;

    /**
     * Mic types as returned by ModelAudioProfiles.getMicType. swapRecordSource and
     * getRecordSourceForDevice map 1, 2 and 3 to MIC, VOICE_CALL and VOICE_COMMUNICATION, and map
     * anything else, including 4, to DEFAULT.
     */
    public static final int MIC_TYPE_DEFAULT = 0;
    public static final int MIC_TYPE_MIC = 1;
    public static final int MIC_TYPE_VOICE_CALL = 2;
    public static final int MIC_TYPE_VOICE_COMMUNICATION = 3;
    public static final int MIC_TYPE_BLUETOOTH = 4;

    /**
     * Input masks equal to AudioFormat.CHANNEL_IN_MONO (16) and CHANNEL_IN_STEREO (12).
     */
    public static final int RECORD_CHANNEL_MONO = 16;
    public static final int RECORD_CHANNEL_STEREO = 12;
    public static final int RECORD_FORMAT_PCM_16BIT = 2;
    public static final int RECORD_FORMAT_PCM_8BIT = 3;

    public static final int MODE_IN_CALL = 2;
    public static final int MODE_IN_COMMUNICATION = 3;
    /**
     * Matches the API level 14 guard placed around BluetoothAdapter.getProfileConnectionState in
     * the Bluetooth probes.
     */
    public static final int MIN_SDK_PROFILE_STATE = 14;

    public static final int SPEAKER_TYPE_AUTO = 0;
    public static final int SPEAKER_TYPE_NONE = 0;
    public static final int SPEAKER_TYPE_EARPHONE = 1;
    public static final int SPEAKER_TYPE_WIRED = 2;
    public static final int SPEAKER_TYPE_BLUETOOTH = 3;

    /**
     * Values stored in audioFocusState by audioFocusListener.
     */
    public static final int AUDIO_FOCUS_LOSS = 0;
    public static final int AUDIO_FOCUS_GAIN = 1;
    public static final int AUDIO_FOCUS_LOSS_TRANSIENT = 2;
    public static final int AUDIO_FOCUS_LOSS_TRANSIENT_CAN_DUCK = 3;

    /**
     * Route codes that applyRouteChange passes to AudioParams.changeAudioOutRoute.
     */
    public static final int OUT_ROUTE_EARPIECE = 0;
    public static final int OUT_ROUTE_SPEAKER = 1;
    public static final int OUT_ROUTE_BLUETOOTH = 2;
    public static final int OUT_ROUTE_WIRED_HEADSET = 3;

    public static String TAG = "AudioDeviceManager";
    /**
     * Holds the last manager constructed or started. stop resets the mode through it, and
     * getInstance only logs when it is null before returning it.
     */
    public static AudioDeviceManager instance;
    /**
     * Static, so it is shared by every instance. It is set when setVolumeLevel(0) or the
     * group-call lowering path of adjustStreamVolume forces the volume to zero. It is cleared on
     * any raise and whenever the route thread sees a voice volume above 1.
     */
    public static boolean volumeMuted;
    private static boolean unusedStaticFlag = true;
    private static final String VERSION_TAG = "160518";
    private static final int AUDIO_SETTING_COUNT = 5;

    // 当前播放、录音参数
    public int playDevice;
    public int playStream;
    public int playSampleRate;
    public int playChannel;
    public int playFormat;
    /**
     * Current record configuration. recordChannelMode is 0 when recording is mono;
     * checkServerConfig compares it before and after a profile reload to detect a stereo channel
     * switch.
     */
    public int recordDevice;
    public int recordSource;
    public int recordSampleRate;
    public int recordChannel;
    public int recordFormat;
    public int recordChannelMode;
    public int volumeStream;
    /**
     * Defaults that initDefaultParams sets once: mono, 16 kHz, 16-bit PCM.
     */
    private int defaultPlayChannelCount;
    private int defaultFormat;
    private int defaultSampleRate;
    private int defaultRecordChannelCount;
    /**
     * Every configure*Route method resets this to 1.0.
     */
    private float playVolumeScale;

    /**
     * Set at the end of startManagement and cleared only by stopManagement. canChangeSpeaker
     * consults the route thread only while this is true.
     */
    public boolean started = false;
    /**
     * Group-call flag set by setGroupCall. It switches computeRouteState, getCallMode and
     * getA2dpMode to their group rules, makes isSetModeBlocked return false, enables the
     * low-volume mute toggle in adjustStreamVolume, and is required before setKaraokeRoom takes
     * effect.
     */
    public boolean groupCall = false;
    private boolean unusedSwitch = false; // always false
    private boolean unusedBool = false; // always false
    /**
     * When true, setMuteMe and checkCallEstablished also request a route refresh, and an A2DP
     * route in a group call plays at 44.1 kHz instead of 16 kHz.
     */
    public boolean karaokeRoom = false;
    /**
     * Cleared when media stops, together with the native karaoke player.
     */
    public boolean karaokePlaying = false;
    /**
     * Whether the app is in the foreground; set through setForeground, and the low-delay
     * parameters and the record report are keyed by it.
     */
    public volatile boolean isPlayerLooping = false;
    public boolean headsetPlugged = false;
    /**
     * Whether the local user is on the mic. In a group call, computeRouteState selects a record
     * device only when this is true, and getCallMode picks its mode by it.
     */
    public boolean micOn = false;
    /**
     * Starts true, so the first setMuteMe(false) counts as a change.
     */
    private boolean muted = true;
    /**
     * callerRole is meaningful only once callRoleSet is true. checkServerConfig applies a
     * mismatched mode immediately only for a known caller.
     */
    public boolean callerRole = false;
    public boolean callRoleSet = false;
    /**
     * Set the first time the player loop reports running. stop clears it, so the one-time actions
     * in checkCallEstablished run again for the next call.
     */
    public boolean callEstablished = false;
    public boolean playerEnabled = true;
    public boolean initialized = false;
    public boolean destroyed = false;
    /**
     * Speaker state that startManagement saves before forcing the speaker on for ringing;
     * checkCallEstablished restores it.
     */
    private boolean speakerStateBeforeCall = false;
    /**
     * Written through setRecorderLooping and setPlayerLooping and read from other threads, which
     * is why these fields are volatile.
     */
    private volatile boolean recorderLooping = false;
    private volatile boolean playerLooping = false;
    /**
     * markRecorderReset and markPlayerResetPending raise these flags, the is*ResetPending getters
     * read them, and the mark*ResetDone methods or stop clear them.
     */
    public volatile boolean recorderResetPending = false;
    public volatile boolean playerResetPending = false;
    /**
     * Notified only by setPlayerEnabled.
     */
    public AudioStateListener stateListener = null;

    // 按是否插入耳机分别保存的音量
    int[] streamVolumes = new int[2];
    /**
     * Position in audioSettings that advanceAudioSetting moves forward. It starts at 0, so the
     * first advance selects entry 1.
     */
    public int audioSettingIndex = 0;
    /**
     * Filled by buildAudioSettings during startManagement; advanceAudioSetting must not run before
     * that.
     */
    public AudioSetting[] audioSettings = new AudioSetting[5];
    public YYMediaApi.MediaReadyListener audioStatusListener = null;
    /**
     * Gate for the first 912 status. While it is TRUE, notifyRecorderStatus reports 919 instead
     * and schedules the 912 report ten seconds later. It becomes FALSE after that delay or when
     * checkServerConfig runs.
     */
    public Boolean noticeFlag = Boolean.TRUE;
    /**
     * True from the moment a 912 report is held back until the delayed task or checkServerConfig
     * sends it.
     */
    public boolean pendingError = false;
    /**
     * Wired headset state. It is -1 before the receiver is registered and after it is
     * unregistered, 0 when unplugged and 1 when plugged. isWiredHeadsetConnected and
     * isHeadsetMicConnected test these values for > 0.
     */
    public int headsetState = -1;
    public int headsetHasMic = -1;
    public boolean headsetReceiverRegistered = false;
    public String headsetName = "";
    /**
     * Debounce flag that allows only one delayed changeSpeakerType to be queued at a time.
     */
    private boolean headsetDelayPending = false;
    /**
     * Keeps headsetState, headsetHasMic and headsetName in step with HEADSET_PLUG broadcasts and
     * mirrors them into the AudioParams headset status: 2 with a mic, 1 without, 0 unplugged. The
     * route is not recomputed here but one second later on the main looper, so a burst of plug
     * events leads to a single refresh.
     */
    public BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "android.intent.action.HEADSET_PLUG" && intent.hasExtra("state")) {
                headsetState = intent.getIntExtra("state", -1);
                AudioParams audioParams = AudioParams.inst();
                if (headsetState == 1) {
                    headsetHasMic = intent.getIntExtra("microphone", -1);
                    headsetName = intent.getStringExtra("name");
                    if (headsetHasMic == 1) {
                        audioParams.setHeadsetStatus(2);
                    } else {
                        audioParams.setHeadsetStatus(1);
                    }
                    YyLog.warn(TAG, "Headset \"" + headsetName + "\" with"
                            + (headsetHasMic == 1 ? "" : "out") + " mic has just been pluged in");
                } else {
                    YyLog.warn(TAG, "Headset \"" + headsetName + "\" with"
                            + (headsetHasMic == 1 ? "" : "out") + " mic has just been unpluged");
                    // Any state other than 1 is treated as unplugged and normalised to 0.
                    headsetState = 0;
                    headsetHasMic = 0;
                    headsetName = "";
                    audioParams.setHeadsetStatus(0);
                }
                YyLog.debug(TAG, "mHeadsetState=" + headsetState + ", mHeadsetHasMic=" + headsetHasMic
                        + ", mHeadsetName=" + headsetName);
                // Only the first broadcast in the one-second window schedules a refresh; later
                // ones only update the fields that the refresh will read.
                if (!headsetDelayPending) {
                    headsetDelayPending = true;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            changeSpeakerType();
                            // Cleared after the refresh request so that the next broadcast can
                            // schedule another one.
                            headsetDelayPending = false;
                        }
                    }, 1000L);
                }
            }
        }
    };

    /**
     * Play stream used when AudioParams reports OpenSL playback. applyOpenslPlayParams applies it
     * inside the configure*Route methods. setPlayStream must accept the value, otherwise the call
     * logs an error and keeps the previous stream.
     */
    public int openslPlayType = 0; // OpenSL 播放时使用的 stream
    private volatile int unusedCounter = 0; // always 0
    private volatile boolean unusedFlag = false; // always false
    private volatile boolean bluetoothManagement = false;
    private volatile boolean defaultToBluetooth = false;

    /**
     * Last focus state reported by audioFocusListener, starting at loss. requestAudioFocus skips
     * the system call while this is AUDIO_FOCUS_GAIN.
     */
    int audioFocusState = AUDIO_FOCUS_LOSS;

    /**
     * Collapses the platform focus callbacks into the four AUDIO_FOCUS_* values. Every gain
     * variant, transient or not, becomes AUDIO_FOCUS_GAIN, and an unknown code leaves the state
     * unchanged.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(int focusState) {
            switch (focusState) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    YyLog.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    audioFocusState = AUDIO_FOCUS_LOSS_TRANSIENT_CAN_DUCK;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    YyLog.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    audioFocusState = AUDIO_FOCUS_LOSS_TRANSIENT;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    YyLog.debug(TAG, "AUDIOFOCUS_LOSS");
                    audioFocusState = AUDIO_FOCUS_LOSS;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    YyLog.debug(TAG, "AUDIOFOCUS_GAIN");
                    audioFocusState = AUDIO_FOCUS_GAIN;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    YyLog.debug(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                    audioFocusState = AUDIO_FOCUS_GAIN;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    YyLog.debug(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    audioFocusState = AUDIO_FOCUS_GAIN;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    YyLog.debug(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");
                    audioFocusState = AUDIO_FOCUS_GAIN;
                    break;
                default:
                    YyLog.debug(TAG, "UNKNOWN AUDIOFOCUS: " + focusState);
                    break;
            }
        }
    };

    // 启动顺序: 0-AudioPlay, 1-AudioRecord, 2-SetMode
    private OrderEntry[] startOrderEntries = new OrderEntry[3]; // 按优先级排序
    /**
     * startOrderEntries is sorted by priority, so position p holds the step that runs p-th.
     * startOrderLookup holds the same objects indexed by step type: 0 AudioPlay, 1 AudioRecord, 2
     * SetMode. Because both arrays share the objects, marking a step finished through the lookup
     * is visible in the sorted array.
     */
    private OrderEntry[] startOrderLookup = new OrderEntry[3]; // 按类型索引
    private String[] startOrderNames = new String[]{"AudioPlay", "AudioRecord", "SetMode"};
    /**
     * Set by computeStartOrder when the configured order is positive. While it is false,
     * isSetModeBlocked returns false and markOrderFinished does nothing.
     */
    private boolean orderingEnabled = false;
    /**
     * Makes setAudioMode log and mark SetMode finished only on its first direct mode change.
     * FirstSetModeThread also sets it.
     */
    private boolean firstModeSet = false;
    /**
     * Created eagerly but started only by startFirstSetMode when the first mode change is blocked.
     * A Thread can be started once, so its state field never returns to idle.
     */
    public FirstSetModeThread firstSetModeThread = new FirstSetModeThread();
    /**
     * Raised by pauseAudioProcedure. resumeAudioProcedure clears modeResumePending and
     * modeSuspended, and isModeDeferred and isModeSuspended report them.
     */
    public boolean modePaused = false;
    public boolean modeResumePending = false;
    public boolean modeSuspended = false;

    private boolean unusedOption = true;
    private boolean unusedOptionPlay = true;
    /**
     * Allows a group-call participant who is off the mic to play through a connected A2DP device.
     */
    private boolean bluetoothA2dpEnabled = true; // 群聊未上麦时允许使用 A2DP 播放
    private boolean unusedOptionRecord = true;

    // 群聊时按是否上麦及系统版本选用的 mode
    private int modeLegacyLow = 2;
    /**
     * Modes that getCallMode picks in a group call: the Legacy pair below API 21, the Call pair
     * for API 21 and 22, and the Voice pair from API 23 on. Low is used on the mic and High off
     * it, so a user on the mic gets 2, 3 or 0 and a user off the mic gets 2, 3 or 3.
     */
    private int modeLegacyHigh = 2;
    private int modeCallLow = 3;
    private int modeCallHigh = 3;
    private int modeVoiceLow = 0;
    private int modeVoiceHigh = 3;
    private int modeKaraokeSource = 0;
    /**
     * bluetoothSource is 0, the STREAM_VOICE_CALL value, and is used as the SCO play stream.
     * defaultRecordSource is 7, VOICE_COMMUNICATION, and is the Bluetooth mic source in route
     * states.
     */
    private int bluetoothSource = 0;
    private int defaultRecordSource = 7;

    /**
     * Started by startManagement and stopped by stop. changeSpeakerType and setMicOn wake it
     * through requestRefresh.
     */
    public SpeakerTypeThread speakerTypeThread = new SpeakerTypeThread();
    /**
     * Created in startManagement before the route thread starts. applyRouteChange and the route
     * thread dereference it, and the thread releases its references when it exits.
     */
    private BluetoothHelper bluetoothHelper = null;
    public Context appContext;
    public AudioManager audioManager;
    private Handler mainHandler;
    /**
     * playLock guards the play fields and recordLock guards the record fields, so a play update
     * and a record update do not wait on each other.
     */
    private Object playLock;
    private Object recordLock;

    /**
     * Fetches only the AudioManager and a Handler on the main looper; the routing fields stay
     * unset until startManagement.
     */
    public AudioDeviceManager(Context context) {
        YyLog.verbose(TAG, "ADM constructing. " + VERSION_TAG);
        appContext = context;

        this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        this.mainHandler = new Handler(appContext.getMainLooper());
        this.playLock = new Object();
        this.recordLock = new Object();
        instance = this;
    }

    private boolean shouldUseBluetoothSco() {
        if (isBluetoothScoConnected()) return true;
        if (ModelAudioProfiles.isFirstAudioEffectEnabled()) return true;
        return false;
    }

    private boolean hasBluetoothSco() {
        if (isBluetoothScoConnected()) return true;
        return false;
    }

    /**
     * Fills the default* fields and reports 44.1 kHz stereo to AudioParams. The configure*Route
     * method that configureDefaultRoute calls next reports its own rate and channel count,
     * replacing this value.
     */
    private void initDefaultParams() {
        this.defaultRecordChannelCount = 1;
        this.defaultSampleRate = SAMPLE_RATE_16K;
        this.defaultPlayChannelCount = 1;
        this.defaultFormat = AudioFormat.ENCODING_PCM_16BIT;
        setPlaySampleRateAndChannelCount(SAMPLE_RATE_44K, 2);
    }

    /*
     * 配置播放 - 扬声器
     */
    private void configureSpeakerphoneRoute() {
        // Speakerphone playback. The stream is STREAM_MUSIC when the profile's first audio-effect
        // flag is set and STREAM_VOICE_CALL otherwise; checkServerConfig and
        // getPlayStreamForDevice apply the same rule.
        synchronized (this.playLock) {
            this.playDevice = PLAY_DEVICE_SPEAKERPHONE;
            if (ModelAudioProfiles.isFirstAudioEffectEnabled()) {
                YyLog.warn(TAG, "Device " + Build.MODEL + " use STREAM_MUSIC for speakerphone!");
                setPlayStream(AudioManager.STREAM_MUSIC);
                this.volumeStream = AudioManager.STREAM_MUSIC;
            } else {
                setPlayStream(AudioManager.STREAM_VOICE_CALL);
                this.volumeStream = AudioManager.STREAM_VOICE_CALL;
            }
            // Starts at 44.1 kHz stereo and reports that to AudioParams, then drops to mono when
            // the profile disallows stereo. With OpenSL play active, applyOpenslPlayParams then
            // changes the channel, stream and rate fields, while AudioParams keeps the values
            // reported before that call.
            setPlaySampleRate(SAMPLE_RATE_44K);
            this.playChannel = AudioFormat.CHANNEL_OUT_STEREO;
            setPlaySampleRateAndChannelCount(SAMPLE_RATE_44K, 2);
            if (!ModelAudioProfiles.shouldUseStereo()) {
                YyLog.warn(TAG, "Device " + Build.MODEL + " use MONO for outer speaker!");
                this.playChannel = AudioFormat.CHANNEL_OUT_MONO;
                setPlaySampleRateAndChannelCount(this.playSampleRate, 1);
            }
            this.playFormat = AudioFormat.ENCODING_PCM_16BIT;
            applyOpenslPlayParams();
            // Volume follows the final play stream, so under OpenSL it tracks openslPlayType
            // whenever setPlayStream accepted that value.
            this.volumeStream = this.playStream;
            this.playVolumeScale = 1.0f;
        }
    }

    /*
     * 设置 播放 使用蓝牙a2dp
     */
    private void setBluetoothA2dpProfile() {
        // A2DP playback: STREAM_MUSIC at 44.1 kHz stereo before any OpenSL override.
        synchronized (this.playLock) {
            YyLog.debug(TAG, "Using bluetooth a2dp profile");

            this.playDevice = PLAY_DEVICE_BLUETOOTH_A2DP;
            setPlayStream(AudioManager.STREAM_MUSIC);
            setPlaySampleRate(SAMPLE_RATE_44K);
            this.playChannel = AudioFormat.CHANNEL_OUT_STEREO;
            setPlaySampleRateAndChannelCount(SAMPLE_RATE_44K, 2);
            this.playFormat = AudioFormat.ENCODING_PCM_16BIT;
            applyOpenslPlayParams();
            this.volumeStream = this.playStream;
            this.playVolumeScale = 1.0f;
        }
    }

    /*
     * 设置 播放 使用蓝牙耳机
     */
    private void setBluetoothScoProfile() {
        // SCO playback is narrow-band: 8 kHz mono on STREAM_VOICE_CALL. The volume is adjusted on
        // stream 6, the SCO stream, not on the play stream.
        synchronized (this.playLock) {
            YyLog.debug(TAG, "Using bluetooth sco profile");

            this.playDevice = PLAY_DEVICE_BLUETOOTH_SCO;
            setPlayStream(AudioManager.STREAM_VOICE_CALL);
            setPlaySampleRate(SAMPLE_RATE_8K);
            this.playChannel = AudioFormat.CHANNEL_OUT_MONO;
            setPlaySampleRateAndChannelCount(SAMPLE_RATE_8K, 1);
            this.playFormat = AudioFormat.ENCODING_PCM_16BIT;
            applyOpenslPlayParams();
            this.volumeStream = PLAY_STREAM_BLUETOOTH_SCO;
            this.playVolumeScale = 1.0f;
        }
    }

    /*
     * 配置播放 - 听筒
     */
    private void configureEarphoneRoute() {
        // Earpiece playback. STREAM_MUSIC is used when ModelAudioProfiles.shouldUseVoiceCallMic()
        // is true and STREAM_VOICE_CALL otherwise, matching getPlayStreamForDevice for the
        // earphone and wired devices.
        synchronized (this.playLock) {
            this.playDevice = PLAY_DEVICE_EARPHONE;

            if (ModelAudioProfiles.shouldUseVoiceCallMic()) {
                YyLog.warn(TAG, "use stream_music in earphone");
                setPlayStream(AudioManager.STREAM_MUSIC);
            } else {
                setPlayStream(AudioManager.STREAM_VOICE_CALL);
            }

            setPlaySampleRate(SAMPLE_RATE_44K);
            this.playChannel = AudioFormat.CHANNEL_OUT_STEREO;

            setPlaySampleRateAndChannelCount(SAMPLE_RATE_44K, 2);
            if (!ModelAudioProfiles.shouldUseStereo()) {
                YyLog.warn(TAG, "Device " + Build.MODEL + " use MONO for inner speaker!");
                this.playChannel = AudioFormat.CHANNEL_OUT_MONO;
                setPlaySampleRateAndChannelCount(this.playSampleRate, 1);
            }

            this.playFormat = AudioFormat.ENCODING_PCM_16BIT;
            applyOpenslPlayParams();
            this.volumeStream = this.playStream;
            this.playVolumeScale = 1.0f;
        }
    }

    /*
     * 配置播放 - 有线耳机
     */
    private void configureHeadsetRoute() {
        // Follows the same stream, rate, channel and OpenSL rules as configureEarphoneRoute; only
        // playDevice and the log text differ.
        synchronized (this.playLock) {
            this.playDevice = PLAY_DEVICE_WIRED_HEADSET;
            if (ModelAudioProfiles.shouldUseVoiceCallMic()) {
                setPlayStream(AudioManager.STREAM_MUSIC);
            } else {
                setPlayStream(AudioManager.STREAM_VOICE_CALL);
            }
            setPlaySampleRate(SAMPLE_RATE_44K);
            this.playChannel = AudioFormat.CHANNEL_OUT_STEREO;

            setPlaySampleRateAndChannelCount(SAMPLE_RATE_44K, 2);
            if (!ModelAudioProfiles.shouldUseStereo()) {
                YyLog.warn(TAG, "Device " + Build.MODEL + " use MONO for headset speaker!");
                this.playChannel = AudioFormat.CHANNEL_OUT_MONO;
                setPlaySampleRateAndChannelCount(this.playSampleRate, 1);
            }
            this.playFormat = AudioFormat.ENCODING_PCM_16BIT;
            applyOpenslPlayParams();
            this.volumeStream = this.playStream;
            this.playVolumeScale = 1.0f;
        }
    }

    /*
     * 配置播放 - 无麦克风的有线耳机
     */
    private void configureEarpieceRoute() {
        // Same as configureHeadsetRoute, but for a wired headset reported without a microphone.
        synchronized (this.playLock) {
            this.playDevice = PLAY_DEVICE_WIRED_EARPIECE;
            if (ModelAudioProfiles.shouldUseVoiceCallMic()) {
                setPlayStream(AudioManager.STREAM_MUSIC);
            } else {
                setPlayStream(AudioManager.STREAM_VOICE_CALL);
            }
            setPlaySampleRate(SAMPLE_RATE_44K);
            this.playChannel = AudioFormat.CHANNEL_OUT_STEREO;

            setPlaySampleRateAndChannelCount(SAMPLE_RATE_44K, 2);
            if (!ModelAudioProfiles.shouldUseStereo()) {
                YyLog.warn(TAG, "Device " + Build.MODEL + " use MONO for earpiece speaker!");
                this.playChannel = AudioFormat.CHANNEL_OUT_MONO;
                setPlaySampleRateAndChannelCount(this.playSampleRate, 1);
            }
            this.playFormat = AudioFormat.ENCODING_PCM_16BIT;
            applyOpenslPlayParams();
            this.volumeStream = this.playStream;
            this.playVolumeScale = 1.0f;
        }
    }

    /**
     * When AudioParams reports OpenSL playback, forces mono and sets the stream to openslPlayType
     * and the rate to the OpenSL rate. The stream and rate go through the checking setters, so an
     * unsupported value leaves the earlier setting in place.
     */
    private void applyOpenslPlayParams() {
        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null && audioParams.isUsingOpenslPlay()) {
            this.playChannel = AudioFormat.CHANNEL_OUT_MONO;
            setPlayStream(this.openslPlayType);
            setPlaySampleRate(audioParams.getOpenslPlaySampleRate());
        }
    }

    /**
     * 配置录音 - 内置耳机MIC
     */
    private void configureEarphoneMic() {
        // Built-in earpiece mic: the source comes from the profile's mic type through
        // swapRecordSource, the rate is 44.1 kHz, channels come from the profile value (positive
        // means stereo), and the format is 16-bit PCM. The next three configure*Mic methods differ
        // only in recordDevice.
        synchronized (this.recordLock) {
            this.recordDevice = RECORD_DEVICE_EARPHONE_MIC;
            swapRecordSource(ModelAudioProfiles.getMicType(this.recordDevice));
            setRecordSampleRate(SAMPLE_RATE_44K);
            setRecordChannelConfig(ModelAudioProfiles.getProfileValue(this.recordDevice));
            this.recordFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
    }

    /**
     * 配置录音 - 扬声器MIC
     */
    private void configureSpeakerMic() {
        synchronized (this.recordLock) {
            this.recordDevice = RECORD_DEVICE_SPEAKER_MIC;
            swapRecordSource(ModelAudioProfiles.getMicType(this.recordDevice));
            setRecordSampleRate(SAMPLE_RATE_44K);
            setRecordChannelConfig(ModelAudioProfiles.getProfileValue(this.recordDevice));
            this.recordFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
    }

    /**
     * 配置录音 - 外置耳机MIC
     */
    private void configureWiredHeadMic() {
        synchronized (this.recordLock) {
            this.recordDevice = RECORD_DEVICE_WIRED_HEADMIC;
            swapRecordSource(ModelAudioProfiles.getMicType(this.recordDevice));
            setRecordSampleRate(SAMPLE_RATE_44K);
            setRecordChannelConfig(ModelAudioProfiles.getProfileValue(this.recordDevice));
            this.recordFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
    }

    private void configureEarpieceMic() {
        synchronized (this.recordLock) {
            this.recordDevice = RECORD_DEVICE_WIRED_EARPIECE;
            swapRecordSource(ModelAudioProfiles.getMicType(this.recordDevice));
            setRecordSampleRate(SAMPLE_RATE_44K);
            setRecordChannelConfig(ModelAudioProfiles.getProfileValue(this.recordDevice));
            this.recordFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
    }

    private void configureBluetoothMic() {
        synchronized (this.recordLock) {
            // The Bluetooth mic records 8 kHz mono. Two specific device models get fixed sources,
            // one VOICE_COMMUNICATION and the other VOICE_CALL, and all other devices use
            // VOICE_COMMUNICATION. recordChannelMode is not touched, so it keeps its previous
            // value.
            this.recordDevice = RECORD_DEVICE_BLUETOOTH_MIC;

            if (ModelAudioProfiles.isCoolpad8076()) {
                YyLog.warn(TAG, "Device " + Build.MODEL
                        + " uses mic voice_communication in bluetooth");
                setRecordSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            } else if (ModelAudioProfiles.isCoolpad9976A()) {
                YyLog.warn(TAG, "Device " + Build.MODEL
                        + " uses mic voice_call in bluetooth");
                setRecordSource(MediaRecorder.AudioSource.VOICE_CALL);
            } else {
                setRecordSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            }
            setRecordSampleRate(SAMPLE_RATE_8K);
            this.recordChannel = AudioFormat.CHANNEL_IN_MONO;
            this.recordFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
    }

    /*
     * 按系统当前的输出状态配置播放和录音
     */
    private void configureDefaultRoute() {
        // Derives the startup play and record route from the system flags, in the order
        // speakerphone, SCO, then built-in or wired. A wired headset still plays through
        // configureEarphoneRoute; only the mic differs, the wired head mic when the plug reported
        // a microphone and the earpiece mic otherwise.
        if (this.audioManager.isSpeakerphoneOn()) {
            configureSpeakerphoneRoute();
            configureSpeakerMic();
        } else if (this.audioManager.isBluetoothScoOn()) {
            setBluetoothScoProfile();
            configureBluetoothMic();
        } else {
            // isWiredHeadsetConnected reads headsetState, which registerHeadsetPlugReceiver has
            // just filled from the sticky broadcast, so this check depends on that call coming
            // first in startManagement.
            if (!this.audioManager.isWiredHeadsetOn() && !isWiredHeadsetConnected()) {
                configureEarphoneRoute();
                configureEarphoneMic();
                return;
            }
            configureEarphoneRoute();
            if (isHeadsetMicConnected()) {
                configureWiredHeadMic();
            } else {
                configureEarpieceMic();
            }
        }
    }

    /*
     * 默认的 audio mode
     */
    public static int getDefaultMode() {
        // Mode for normal use. When the profile asks for in-call mode it is MODE_IN_COMMUNICATION
        // on API 11 or later and MODE_IN_CALL below that. It is MODE_NORMAL when neither in-call
        // flag is set, and MODE_IN_CALL when only the ringing flag is set.
        int ret = AudioManager.MODE_IN_CALL;
        if (ModelAudioProfiles.shouldUseInCallMode()) {
            if (Build.VERSION.SDK_INT >= 11) {
                ret = AudioManager.MODE_IN_COMMUNICATION;
            }
        } else if (!ModelAudioProfiles.shouldUseInCallModeForRinging()) {
            ret = AudioManager.MODE_NORMAL;
        }
        return ret;
    }

    /*
     * 播放的设备ID
     */
    public final int getPlayDevice() {
        return this.playDevice;
    }

    private void setPlayDevice(int device) {
        this.playDevice = device;
    }

    /*
     * 播放音频的流类型
     */
    public final int getPlayStream() {
        return this.playStream;
    }

    /**
     * Accepts only streams 0, 2, 3 and 6 (voice call, ring, music, SCO). Any other value is logged
     * and the old stream is kept, so callers cannot assume the stream changed.
     */
    public final void setPlayStream(int stream) {
        if (stream != AudioManager.STREAM_VOICE_CALL && stream != PLAY_STREAM_BLUETOOTH_SCO
                && stream != AudioManager.STREAM_RING && stream != AudioManager.STREAM_MUSIC) {
            YyLog.error(TAG, "setPlayStream(" + stream + ") not supported, setting back to " + this.playStream);
            return;
        }
        this.playStream = stream;
    }

    /*
     * 播放音频的采样率
     */
    public final int getPlaySampleRate() {
        return this.playSampleRate;
    }

    /**
     * Accepts only 8000, 16000, 44100 and 48000 Hz; any other rate is logged and ignored.
     */
    public final void setPlaySampleRate(int rate) {
        if (rate != SAMPLE_RATE_8K && rate != SAMPLE_RATE_16K && rate != SAMPLE_RATE_44K
                && rate != SAMPLE_RATE_48K) {
            YyLog.error(TAG, "setPlaySampleRate parameter " + rate
                    + " not supported, setting back to : " + this.playSampleRate);
            return;
        }
        this.playSampleRate = rate;
    }

    /*
     * 播放音频的通道
     */
    public final int getPlayChannel() {
        return this.playChannel;
    }

    public final void setPlayChannel(int channel) {
        this.playChannel = channel;
    }

    /*
     * 播放音频的通道个数 区分单声道、立体声
     */
    public final int getPlayChannelCount() {
        // Any mask other than CHANNEL_OUT_MONO counts as two channels.
        if (this.playChannel == AudioFormat.CHANNEL_OUT_MONO) {
            return 1;
        }
        return 2;
    }

    /*
     * 播放音频的格式
     */
    public final int getPlayFormat() {
        return this.playFormat;
    }

    /*
     * 播放音频每个采样的字节数
     */
    public final int getPlayBytesPerSample() {
        // Only 8-bit PCM counts as one byte; every other format, including unknown ones, counts as
        // two.
        if (this.playFormat == AudioFormat.ENCODING_PCM_8BIT) {
            return 1;
        }
        return 2;
    }

    public final void setPlayFormat(int format) {
        this.playFormat = format;
    }

    /*
     * 录音的设备ID
     */
    public final int getRecordDevice() {
        return this.recordDevice;
    }

    private void setRecordDevice(int device) {
        this.recordDevice = device;
    }

    /*
     * 录音的源
     */
    public final int getRecordSource() {
        return this.recordSource;
    }

    /**
     * Accepts DEFAULT, MIC, VOICE_CALL and VOICE_COMMUNICATION; any other source is logged and
     * ignored.
     */
    public final void setRecordSource(int source) {
        if (source != MediaRecorder.AudioSource.DEFAULT && source != MediaRecorder.AudioSource.MIC
                && source != MediaRecorder.AudioSource.VOICE_CALL
                && source != MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            YyLog.error(TAG, "setRecordSource(" + source + ") not supported, setting back to " + this.recordSource);
            return;
        }
        this.recordSource = source;
    }

    /*
     * 录音的采样率
     */
    public final int getRecordSampleRate() {
        return this.recordSampleRate;
    }

    private void setRecordSampleRate(int rate) {
        if (rate != SAMPLE_RATE_8K && rate != SAMPLE_RATE_16K && rate != SAMPLE_RATE_44K
                && rate != SAMPLE_RATE_48K) {
            YyLog.error(TAG, "setRecordSampleRate parameter " + rate
                    + " not supported, setting back to : " + this.recordSampleRate);
            return;
        }
        this.recordSampleRate = rate;
    }

    /*
     * 录音的通道格式配置值 Mono-单声道 || Stereo-立体声
     */
    public final int getRecordChannel() {
        return this.recordChannel;
    }

    /*
     * 录音的通道个数 Mono-单声道值：1 || Stereo-立体声值：2
     */
    public final int getRecordChannelCount() {
        // Any mask other than CHANNEL_IN_MONO counts as two channels.
        if (this.recordChannel == AudioFormat.CHANNEL_IN_MONO) {
            return 1;
        }
        return 2;
    }

    private int getRecordChannelMode() {
        return this.recordChannelMode;
    }

    private void resetRecordChannel(int channel) {
        this.recordChannel = AudioFormat.CHANNEL_IN_MONO;
    }

    /*
     * 设置录音的通道配置值 是立体声还是单声道
     */
    public final void setRecordChannelConfig(int config) {
        // A profile value of 0 or below selects mono with mode 0, and a positive value selects
        // CHANNEL_IN_STEREO. checkServerConfig compares both the channel count and this mode
        // before and after the call to spot a change from the server.
        if (config > 0) { // stereo
            this.recordChannel = AudioFormat.CHANNEL_IN_STEREO;
            // falls through: every positive value ends as mode 3
            switch (config) {
                case 1:
                    this.recordChannelMode = 1;
                case 2:
                    this.recordChannelMode = 2;
                default:
                    this.recordChannelMode = 3;
            }
            return;
        }
        // mono
        this.recordChannel = AudioFormat.CHANNEL_IN_MONO;
        this.recordChannelMode = 0;
    }

    /*
     * 录音的格式
     */
    public final int getRecordFormat() {
        return this.recordFormat;
    }

    /*
     * 录音每个采样的字节数
     */
    public final int getRecordBytesPerSample() {
        if (this.recordFormat == AudioFormat.ENCODING_PCM_8BIT) {
            return 1;
        }
        return 2;
    }

    /*
     * 录音使用16位PCM
     */
    private void resetRecordFormat(int format) {
        this.recordFormat = AudioFormat.ENCODING_PCM_16BIT;
    }

    /*
     * 调节音量所用的 stream
     */
    public final int getVolumeStream() {
        return this.volumeStream;
    }

    public final void setVolumeStream(int stream) {
        this.volumeStream = stream;
    }

    private float getPlayVolumeScale() {
        return this.playVolumeScale;
    }

    private void resetPlayVolumeScale(float scale) {
        this.playVolumeScale = 1.0f;
    }

    /**
     * streamVolumes keeps one remembered volume with no wired headset (index 0) and one with a
     * wired headset plugged (index 1). isWiredHeadsetConnected chooses the slot at call time, so
     * plugging or unplugging switches which value is read and written.
     */
    public final int getStreamVolumeSetting() {
        return streamVolumes[isWiredHeadsetConnected() ? 1 : 0];
    }

    public final void setStreamVolumeSetting(int volume) {
        streamVolumes[isWiredHeadsetConnected() ? 1 : 0] = volume;
    }

    /*
     * 麦克风开启状态
     */
    public final boolean isMicOn() {
        return this.micOn;
    }

    /**
     * Builds a one-line log description of an AudioRecord from its source, channel mask, rate and
     * format. Values outside the known constants print as Unknown or ??.
     */
    public static String describeAudioRecord(AudioRecord record) {
        String ret = "AudioRecord params: Source";

        switch (record.getAudioSource()) {
            case MediaRecorder.AudioSource.DEFAULT:
                ret += " DEFAULT";
                break;
            case MediaRecorder.AudioSource.MIC:
                ret += " MIC";
                break;
            case MediaRecorder.AudioSource.VOICE_CALL:
                ret += " VOICE_CALL";
                break;
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                ret += " VOICE_COMMUNICATION";
                break;
            default:
                ret += " Unknown";
                break;
        }

        switch (record.getChannelConfiguration()) {
            case AudioFormat.CHANNEL_IN_STEREO:
                ret += ", Stereo";
                break;
            case AudioFormat.CHANNEL_IN_MONO:
                ret += ", Mono";
                break;
            default:
                ret += ", Unknown Channel";
                break;
        }

        switch (record.getSampleRate()) {
            case SAMPLE_RATE_8K:
                ret += ", 8KHz";
                break;
            case SAMPLE_RATE_16K:
                ret += ", 16KHz";
                break;
            case SAMPLE_RATE_44K:
                ret += ", 44.1KHz";
                break;
            case SAMPLE_RATE_48K:
                ret += ", 48KHz";
                break;
            default:
                ret += ", ??Hz";
                break;
        }

        switch (record.getAudioFormat()) {
            case AudioFormat.ENCODING_PCM_16BIT:
                ret += " 16bit.";
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                ret += " 8bit.";
                break;
            default:
                ret += " ?? bit.";
                break;
        }

        return ret;
    }

    /**
     * AudioTrack counterpart of describeAudioRecord. Only the voice and music streams are named,
     * so ring and SCO streams print as Unknown.
     */
    public static String describeAudioTrack(AudioTrack track) {
        String ret = "AudioTrack params: Stream";

        switch (track.getStreamType()) {
            case AudioManager.STREAM_VOICE_CALL:
                ret += " Voice";
                break;
            case AudioManager.STREAM_MUSIC:
                ret += " Music";
                break;
            default:
                ret += " Unknown";
                break;
        }

        switch (track.getChannelConfiguration()) {
            case AudioFormat.CHANNEL_OUT_MONO:
                ret += ", Mono";
                break;
            case AudioFormat.CHANNEL_OUT_STEREO:
                ret += ", Stereo";
                break;
            default:
                ret += ", Unknown Channel";
                break;
        }

        switch (track.getSampleRate()) {
            case SAMPLE_RATE_8K:
                ret += ", 8KHz";
                break;
            case SAMPLE_RATE_16K:
                ret += ", 16KHz";
                break;
            case SAMPLE_RATE_44K:
                ret += ", 44.1KHz";
                break;
            case SAMPLE_RATE_48K:
                ret += ", 48KHz";
                break;
            default:
                ret += ", ?? Hz";
                break;
        }

        switch (track.getAudioFormat()) {
            case AudioFormat.ENCODING_PCM_16BIT:
                ret += " 16bit.";
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                ret += " 8bit.";
                break;
            default:
                ret += ", ?? bit.";
                break;
        }

        return ret;
    }

    /**
     * Reduces interleaved 16-bit stereo PCM to mono in place by keeping the first sample of each
     * 4-byte frame. len is the stereo byte count and the result is the mono byte count. For len 8,
     * the frames at bytes 0 and 4 are copied to bytes 0 and 2, and 4 is returned.
     */
    private static int compactStereoToMono(byte[] bytes, int len) {
        for (int i = 0, j = 0; i < len / 2; i += 2, j += 4) {
            bytes[i] = bytes[j];
            bytes[i + 1] = bytes[j + 1];
        }
        return len / 2;
    }

    /**
     * Duplicates each 16-bit mono sample into both channels in place. The buffer must hold twice
     * len bytes, otherwise nothing is written and 0 is returned. It walks from the last sample
     * down because each write lands at or after its source. For len 4, bytes 2-3 go to 4-7 first,
     * then bytes 0-1 go to 0-3, and 8 is returned.
     */
    private static int expandMonoToStereo(byte[] bytes, int len) {
        if (bytes.length < len * 2) return 0;
        for (int i = len - 2, j = len * 2 - 4; i >= 0; i -= 2, j -= 4) {
            bytes[j + 1 + 2] = bytes[i + 1];
            bytes[j + 0 + 2] = bytes[i + 0];
            bytes[j + 1 + 0] = bytes[i + 1];
            bytes[j + 0 + 0] = bytes[i + 0];
        }
        return len * 2;
    }

    /**
     * Same loop and result as expandMonoToStereo.
     */
    private static int expandMonoToStereoAlt(byte[] bytes, int len) {
        if (bytes.length < len * 2) return 0;
        for (int i = len - 2, j = len * 2 - 4; i >= 0; i -= 2, j -= 4) {
            bytes[j + 1 + 2] = bytes[i + 1];
            bytes[j + 0 + 2] = bytes[i + 0];
            bytes[j + 1 + 0] = bytes[i + 1];
            bytes[j + 0 + 0] = bytes[i + 0];
        }
        return len * 2;
    }

    /**
     * Log summary of the current play route. With OpenSL play and a non-zero first config
     * parameter, it adds the other four parameters and appends a literal "0ms" after the last two,
     * so a stored 4 prints as 40ms.
     */
    public final String describePlayDevice() {
        String ret = "Play Device: ";

        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null && audioParams.isUsingOpenslPlay()) {
            ret += "OpenSL ";
            if (SdkEnvironment.CONFIG.openslPlayParam0 != 0) {
                ret += "conf: " + (int) SdkEnvironment.CONFIG.openslPlayParam1 + "kHz,"
                        + (int) SdkEnvironment.CONFIG.openslPlayParam2 + ","
                        + (int) SdkEnvironment.CONFIG.openslPlayParam3 + "0ms,"
                        + (int) SdkEnvironment.CONFIG.openslPlayParam4 + "0ms. ";
            }
        }

        switch (this.playDevice) {
            case PLAY_DEVICE_NONE:
                ret += "None";
                break;
            case PLAY_DEVICE_SPEAKERPHONE:
                ret += "Speakerphone";
                break;
            case PLAY_DEVICE_EARPHONE:
                ret += "Earphone";
                break;
            case PLAY_DEVICE_WIRED_HEADSET:
                ret += "Wired Headset";
                break;
            case PLAY_DEVICE_WIRED_EARPIECE:
                ret += "Wired Earpiece";
                break;
            case PLAY_DEVICE_BLUETOOTH_SCO:
                ret += "Bluetooth Sco";
                break;
            case PLAY_DEVICE_BLUETOOTH_A2DP:
                ret += "Bluetooth A2dp";
                break;
            default:
                ret += "Unknown Device";
                break;
        }
        // Only the voice and music streams are named; ring and SCO print as Unknown Stream.
        switch (this.playStream) {
            case AudioManager.STREAM_VOICE_CALL:
                ret += ", Voice";
                break;
            case AudioManager.STREAM_MUSIC:
                ret += ", Media";
                break;
            default:
                ret += ", Unknown Stream";
                break;
        }
        switch (this.playChannel) {
            case AudioFormat.CHANNEL_OUT_MONO:
                ret += ", Mono";
                break;
            case AudioFormat.CHANNEL_OUT_STEREO:
                ret += ", Stereo";
                break;
            default:
                ret += ", Unknown Channel";
                break;
        }
        switch (this.playSampleRate) {
            case SAMPLE_RATE_8K:
                ret += ", 8KHz";
                break;
            case SAMPLE_RATE_16K:
                ret += ", 16KHz";
                break;
            case SAMPLE_RATE_44K:
                ret += ", 44.1KHz";
                break;
            case SAMPLE_RATE_48K:
                ret += ", 48KHz";
                break;
            default:
                ret += ", ?? Hz";
                break;
        }
        switch (this.playFormat) {
            case AudioFormat.ENCODING_PCM_16BIT:
                ret += " 16bit.";
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                ret += " 8bit.";
                break;
            default:
                ret += " ?? bit.";
                break;
        }

        return ret;
    }

    /**
     * Record-side counterpart of describePlayDevice, built from the OpenSL record config and the
     * record fields.
     */
    public final String describeRecordDevice() {
        String ret = "Record Device:";

        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null && audioParams.isUsingOpenslRecord()) {
            ret += "OpenSL ";
            if (SdkEnvironment.CONFIG.openslRecordParam0 != 0) {
                ret += "conf: " + (int) SdkEnvironment.CONFIG.openslRecordParam1 + "kHz,"
                        + (int) SdkEnvironment.CONFIG.openslRecordParam2 + ","
                        + (int) SdkEnvironment.CONFIG.openslRecordParam3 + "0ms,"
                        + (int) SdkEnvironment.CONFIG.openslRecordParam4 + "0ms. ";
            }
        }

        switch (this.recordDevice) {
            case RECORD_DEVICE_NONE:
                ret += "None";
                break;
            case RECORD_DEVICE_SPEAKER_MIC:
                ret += "Speaker Mic";
                break;
            case RECORD_DEVICE_EARPHONE_MIC:
                ret += "Earphone Mic";
                break;
            case RECORD_DEVICE_WIRED_HEADMIC:
                ret += "Wired HeadMic";
                break;
            case RECORD_DEVICE_WIRED_EARPIECE:
                ret += "Wired Earpiece";
                break;
            case RECORD_DEVICE_BLUETOOTH_MIC:
                ret += "Bluetooth Mic";
                break;
            case RECORD_DEVICE_BUILTIN:
                ret += "Builtin";
                break;
            default:
                ret += "Unknown Device";
                break;
        }
        switch (this.recordSource) {
            case MediaRecorder.AudioSource.DEFAULT:
                ret += ", Source Default";
                break;
            case MediaRecorder.AudioSource.MIC:
                ret += ", Source Mic";
                break;
            case MediaRecorder.AudioSource.VOICE_CALL:
                ret += ", Source Voice Call";
                break;
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                ret += ", Source Voice Comm";
                break;
            default:
                ret += ", Unknown Source";
                break;
        }
        switch (this.recordChannel) {
            case AudioFormat.CHANNEL_IN_STEREO:
                ret += ", Stereo";
                break;
            case AudioFormat.CHANNEL_IN_MONO:
                ret += ", Mono";
                break;
            default:
                ret += ", Unknown Channel";
                break;
        }
        switch (this.recordSampleRate) {
            case SAMPLE_RATE_8K:
                ret += ", 8KHz";
                break;
            case SAMPLE_RATE_16K:
                ret += ", 16KHz";
                break;
            case SAMPLE_RATE_44K:
                ret += ", 44.1KHz";
                break;
            case SAMPLE_RATE_48K:
                ret += ", 48KHz";
                break;
            default:
                ret += ", ?? Hz";
                break;
        }
        switch (this.recordFormat) {
            case AudioFormat.ENCODING_PCM_16BIT:
                ret += " 16bit.";
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                ret += " 8bit.";
                break;
            default:
                ret += " ?? bit.";
                break;
        }
        return ret;
    }

    /*
     * 设置采样率和通道
     */
    private static void setPlaySampleRateAndChannelCount(int sampleRate, int channelCount) {
        // Forwards the rate and channel count to AudioParams when an instance exists; this is how
        // AudioParams learns the play format chosen by the configure*Route methods.
        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null) {
            audioParams.setPlaySampleRateAndChannelCount(sampleRate, channelCount);
        }
    }

    private int getDefaultPlayChannelCount() {
        return this.defaultPlayChannelCount;
    }

    private void resetDefaultPlayChannelCount(int count) {
        this.defaultPlayChannelCount = 1;
    }

    private int getDefaultFormat() {
        return this.defaultFormat;
    }

    private void resetDefaultFormat(int format) {
        this.defaultFormat = AudioFormat.ENCODING_PCM_16BIT;
    }

    private int getDefaultSampleRate() {
        return this.defaultSampleRate;
    }

    private void resetDefaultSampleRate(int rate) {
        this.defaultSampleRate = SAMPLE_RATE_16K;
    }

    private int getDefaultRecordChannelCount() {
        return this.defaultRecordChannelCount;
    }

    private void resetDefaultRecordChannelCount(int count) {
        this.defaultRecordChannelCount = 1;
    }

    /**
     * Teardown, allowed only after startManagement has set initialized. It stops the route thread
     * first, waiting up to one second, then unregisters the headset receiver, returns the mode to
     * 0 (MODE_NORMAL), stops the first-set-mode thread and clears the call flags. Afterwards
     * destroyed is true, so canChangeSpeaker, canChangeSpeakerDevice and isSetModeBlocked all
     * return false.
     */
    public final void stop() {
        if (!this.initialized) {
            YyLog.error(TAG, "[AudioDeviceManager] onDestroy has no initiated...");
            return;
        }
        this.speakerTypeThread.stopThread();

        YyLog.verbose(TAG, "ADM destroying " + VERSION_TAG + " on " + Build.MODEL + "," + Build.VERSION.RELEASE);
        this.playerResetPending = false;
        this.recorderResetPending = false;

        unregisterHeadsetPlugReceiver();

        YyLog.debug(TAG, "Setting Mode to 0");
        // The change follows setAudioMode's rules, so the mode is set directly only when SetMode
        // is not blocked and FirstSetModeThread is not running.
        instance.setAudioMode(0);

        FirstSetModeThread setModeThread = this.firstSetModeThread;
        if (setModeThread != null) {
            setModeThread.stopThread();
        }
        this.initialized = false;
        this.callRoleSet = false;
        this.callEstablished = false;
        appContext = null;
        destroyed = true;
    }

    private static boolean isInstancePresent() {
        return instance != null;
    }

    public static AudioDeviceManager getInstance() {
        if (instance == null) {
            YyLog.warn(TAG, "Warning! AudioDeviceManager has no instance!");
        }
        return instance;
    }

    /*
     * 是否连接BluetoothSCO
     */
    public final boolean isBluetoothScoConnected() {
        // Reports an SCO-capable headset only when an adapter exists, the platform supports SCO
        // off-call, and, on API 14 or later, the HEADSET profile is connected. Below API 14, or if
        // any check throws, it returns false.
        try {
            BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bAdapter == null) {
                return false;
            }
            if (!audioManager.isBluetoothScoAvailableOffCall()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= 14
                    && BluetoothProfile.STATE_CONNECTED == bAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                return true;
            }
        } catch (Exception ex) {
            YyLog.warn(TAG, "detect bluetooth error");
        }
        return false;
    }

    /*
     * 是否连接 BluetoothA2dp
     */
    private static boolean isBluetoothA2dpConnected() {
        // Same test for the A2DP profile, without the off-call SCO requirement.
        try {
            BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bAdapter == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= 14
                    && BluetoothProfile.STATE_CONNECTED == bAdapter.getProfileConnectionState(BluetoothProfile.A2DP)) {
                return true;
            }
        } catch (Exception ex) {
            YyLog.warn(TAG, "detect bluetooth error");
        }
        return false;
    }

    /**
     * Records the call role. A caller refreshes the route immediately so audio works while waiting
     * for the peer. An answerer's refresh waits until checkCallEstablished sees the player
     * running.
     */
    public final void setCallerRole(boolean role) {
        this.callerRole = role;
        this.callRoleSet = true;
        if (this.callerRole) {
            YyLog.verbose(TAG, "As a caller, call changeSpeakerType() while waiting for peer to accept call");
            changeSpeakerType();
        }
    }

    /**
     * Raises the reset flag only while the recorder loop runs; with the recorder stopped the
     * request is dropped.
     */
    public final void markRecorderReset() {
        if (this.recorderLooping) {
            YyLog.verbose(TAG, "Mark recorder for reset");
            this.recorderResetPending = true;
        }
    }

    private boolean isRecorderLooping() {
        return this.recorderLooping;
    }

    /**
     * Only the false-to-true transition marks the AudioRecord step (type 1) finished in the start
     * order, which can unblock a SetMode queued behind it.
     */
    public final void setRecorderLooping(boolean looping) {
        YyLog.verbose(TAG, "Recorder looping = " + looping);
        boolean lastFlag = this.recorderLooping;
        this.recorderLooping = looping;
        if (!lastFlag && looping) {
            markOrderFinished(1);
        }
    }

    public final void setAudioStateListener(AudioStateListener listener) {
        this.stateListener = listener;
    }

    public final boolean isPlayerEnabled() {
        return playerEnabled;
    }

    /**
     * Notifies the state listener on every call, even when the value is unchanged.
     */
    public final void setPlayerEnabled(boolean enabled) {
        this.playerEnabled = enabled;
        AudioStateListener listener = this.stateListener;
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * One-time call-start actions, run the first time the player loop reports running. It marks
     * AudioPlay (type 0) finished and restores the speaker state saved by startManagement on
     * devices that force the speaker while ringing. It then refreshes the route for an answerer,
     * and for a caller only inside a karaoke room.
     */
    private void checkCallEstablished() {
        if (!this.callEstablished && this.playerLooping) {
            markOrderFinished(0);
            this.callEstablished = true;
            if (ModelAudioProfiles.shouldUseInCallModeForRinging()) {
                YyLog.warn(TAG, "call established, reset speaker state to " + this.speakerStateBeforeCall);
                this.audioManager.setSpeakerphoneOn(this.speakerStateBeforeCall);
            }
            if (!this.callerRole) {
                YyLog.warn(TAG, "As an answerer, launch delayed changeSpeakerType() when call accepted");
                changeSpeakerType();
                return;
            }
            if (this.karaokeRoom) {
                YyLog.warn(TAG, "Karaoking, launch delayed changeSpeakerType() when call accepted");
                changeSpeakerType();
            }
        }
    }

    /**
     * Every call re-runs checkCallEstablished, but its actions happen only once until stop clears
     * callEstablished.
     */
    public final void setPlayerLooping(boolean looping) {
        YyLog.verbose(TAG, "Player looping = " + looping);
        this.playerLooping = looping;
        checkCallEstablished();
    }

    public final boolean isRecorderResetPending() {
        return recorderResetPending;
    }

    public final void markRecorderResetDone() {
        YyLog.verbose(TAG, "Recorder reset done");
        recorderResetPending = false;
    }

    public final void markPlayerResetPending() {
        playerResetPending = true;
    }

    public final boolean isPlayerResetPending() {
        return playerResetPending;
    }

    public final void markPlayerResetDone() {
        YyLog.verbose(TAG, "Player reset done");
        playerResetPending = false;
    }

    /**
     * Maps a level to a stream volume as (level + 1) * max / threadCount. With a stream max of 15
     * and threadCount 5, level 2 gives 3 * 15 / 5 = 9. The clamp to max is tested before the
     * level-0 case, and level 0 otherwise sets volume 0 and volumeMuted.
     */
    public final void setVolumeLevel(int level) {
        int volumeLimit = this.audioManager.getStreamMaxVolume(this.volumeStream);
        int volume = (level + 1) * volumeLimit / SdkConfig.getInstance().threadCount;

        if (volume > volumeLimit) {
            this.audioManager.setStreamVolume(this.volumeStream, volumeLimit, 0);
        } else if (level == 0) {
            volumeMuted = true;
            this.audioManager.setStreamVolume(this.volumeStream, 0, 0);
        } else {
            this.audioManager.setStreamVolume(this.volumeStream, volume, 0);
        }

        // Reads back the volume the system applied and stores it in the slot for the current
        // headset state.
        setStreamVolumeSetting(this.audioManager.getStreamVolume(this.volumeStream));
    }

    public static boolean isVolumeMuted() {
        return volumeMuted;
    }

    /**
     * Handles a volume key press and always returns true. In a group call on the voice stream
     * through the speaker or earpiece, the lowest step acts as a mute toggle. Raising from 1 or
     * below while muted sets 1 and unmutes, lowering at 1 or below while unmuted sets 0 and mutes,
     * and both return early. Every other case falls through to the normal one-step adjustment
     * below.
     */
    public final boolean adjustStreamVolume(boolean raise, boolean extra) {
        if (this.groupCall && this.volumeStream == AudioManager.STREAM_VOICE_CALL) {
            if (this.playDevice == PLAY_DEVICE_SPEAKERPHONE || this.playDevice == PLAY_DEVICE_EARPHONE) {
                if (raise) {
                    if (this.audioManager.getStreamVolume(this.volumeStream) <= 1 && volumeMuted) {
                        this.audioManager.setStreamVolume(this.volumeStream, 1, AudioManager.FLAG_SHOW_UI);
                        volumeMuted = false;
                        setStreamVolumeSetting(1);
                        return true;
                    }
                } else if (this.audioManager.getStreamVolume(this.volumeStream) <= 1 && !volumeMuted) {
                    this.audioManager.setStreamVolume(this.volumeStream, 0, AudioManager.FLAG_SHOW_UI);
                    volumeMuted = true;
                    setStreamVolumeSetting(0);
                    return true;
                }
            }
        }
        if (raise) {
            volumeMuted = false;
        }
        // With extra set, AudioParams' extra-volume value decides what happens. A value of 1 while
        // lowering only shows the volume UI (ADJUST_SAME), and 0 adjusts normally unless the
        // stream is at max and the key raises. Any other combination changes nothing here.
        if (extra) {
            int extraVolume = AudioParams.inst().getExtraVol();
            int currentVolume = this.audioManager.getStreamVolume(this.volumeStream);
            int maxVolume = this.audioManager.getStreamMaxVolume(this.volumeStream);
            if (extraVolume == 1 && !raise) {
                this.audioManager.adjustStreamVolume(this.volumeStream, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);
            } else if ((currentVolume != maxVolume || !raise) && extraVolume == 0) {
                this.audioManager.adjustStreamVolume(this.volumeStream,
                        raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            this.audioManager.adjustStreamVolume(this.volumeStream,
                    raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        // The stored volume is read back from the system after whichever branch ran.
        setStreamVolumeSetting(this.audioManager.getStreamVolume(this.volumeStream));
        return true;
    }

    /*
     * 轮换录音源
     */
    public final void toggleRecordSource() {
        // Rotates through the four supported sources in the order MIC, DEFAULT, VOICE_CALL,
        // VOICE_COMMUNICATION and back to MIC. Any other source is left unchanged.
        int source = this.recordSource;
        if (source == MediaRecorder.AudioSource.MIC) {
            setRecordSource(MediaRecorder.AudioSource.DEFAULT);
            return;
        }
        if (source == MediaRecorder.AudioSource.DEFAULT) {
            setRecordSource(MediaRecorder.AudioSource.VOICE_CALL);
            return;
        }
        if (source == MediaRecorder.AudioSource.VOICE_CALL) {
            setRecordSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            return;
        }
        if (source == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            setRecordSource(MediaRecorder.AudioSource.MIC);
        }
    }

    public static void enableSpeakerDefault() {
        ModelAudioProfiles.forceAudioEffects = true;
    }

    public static void disableSpeakerDefault() {
        ModelAudioProfiles.forceAudioEffects = false;
    }

    /**
     * Reports the same profile flag that configureSpeakerphoneRoute uses to choose STREAM_MUSIC.
     */
    public static boolean isSpeakerphoneStream() {
        return ModelAudioProfiles.isFirstAudioEffectEnabled();
    }

    /**
     * Five fixed play presets that advanceAudioSetting cycles through: voice mono, voice stereo,
     * music stereo and music mono, all at 16 kHz, then SCO mono at 8 kHz.
     */
    private void buildAudioSettings() {
        this.audioSettings[0] = new AudioSetting(AudioManager.STREAM_VOICE_CALL, AudioFormat.CHANNEL_OUT_MONO, SAMPLE_RATE_16K, AudioFormat.ENCODING_PCM_16BIT);
        this.audioSettings[1] = new AudioSetting(AudioManager.STREAM_VOICE_CALL, AudioFormat.CHANNEL_OUT_STEREO, SAMPLE_RATE_16K, AudioFormat.ENCODING_PCM_16BIT);
        this.audioSettings[2] = new AudioSetting(AudioManager.STREAM_MUSIC, AudioFormat.CHANNEL_OUT_STEREO, SAMPLE_RATE_16K, AudioFormat.ENCODING_PCM_16BIT);
        this.audioSettings[3] = new AudioSetting(AudioManager.STREAM_MUSIC, AudioFormat.CHANNEL_OUT_MONO, SAMPLE_RATE_16K, AudioFormat.ENCODING_PCM_16BIT);
        this.audioSettings[4] = new AudioSetting(PLAY_STREAM_BLUETOOTH_SCO, AudioFormat.CHANNEL_OUT_MONO, SAMPLE_RATE_8K, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Moves to the next preset, wrapping from 4 back to 0. It applies the preset's stream (also
     * used as the volume stream), channel, rate and format. The stream and rate go through the
     * checking setters, while the channel and format are assigned directly.
     */
    public final void advanceAudioSetting() {
        this.audioSettingIndex++;
        if (this.audioSettingIndex >= 5) {
            this.audioSettingIndex = 0;
        }
        setPlayStream(this.audioSettings[this.audioSettingIndex].stream);
        this.volumeStream = this.audioSettings[this.audioSettingIndex].stream;
        this.playChannel = this.audioSettings[this.audioSettingIndex].channel;
        setPlaySampleRate(this.audioSettings[this.audioSettingIndex].sampleRate);
        this.playFormat = this.audioSettings[this.audioSettingIndex].format;
    }

    /*
     * 播放缓存大小, 按20ms帧对齐
     */
    public final int getPlayBufferSize() {
        // Play buffer size as a whole number of 20 ms frames. AudioParams parameter 22 is
        // multiplied by the frame size, and if AudioTrack's minimum is larger, that minimum is
        // rounded up to the next whole frame. At 44.1 kHz 16-bit stereo a frame is 3528 bytes, so
        // a minimum of 8000 bytes becomes 3 frames, 10584 bytes.
        AudioParams audioParams = AudioParams.inst();
        int frameSize = getPlay20msSize();
        int bufferSize = audioParams.getParamsFromIndex(22) * frameSize;
        int playMinSize = AudioTrack.getMinBufferSize(this.playSampleRate, this.playChannel, this.playFormat);

        YyLog.debug(TAG, "playMinSize=" + playMinSize);
        if (playMinSize > bufferSize) {
            YyLog.info(TAG, "[audio]audio track minSize >= 120ms, actualSize=" + playMinSize);
            bufferSize = (playMinSize / frameSize + (playMinSize % frameSize == 0 ? 0 : 1)) * frameSize;
        }
        return bufferSize;
    }

    /*
     * 20ms音频的字节数
     */
    public final int getSource20msSize() {
        // Bytes in 20 ms at the current play format: rate * 20 * bytes per sample * channels /
        // 1000. At 8 kHz 16-bit mono that is 8000 * 20 * 2 * 1 / 1000 = 320 bytes.
        return this.playSampleRate * 20 * getPlayBytesPerSample() * getPlayChannelCount() / 1000;
    }

    /**
     * Returns the larger of getSource20msSize and getPlay20msSize. Both apply the same formula to
     * the same fields, so the two values are equal.
     */
    public final int getPlayFrameSize() {
        int source20ms = getSource20msSize();
        int play20ms = getPlay20msSize();

        YyLog.debug(TAG, "source20ms:" + source20ms + ",play20ms:" + play20ms);
        if (source20ms > play20ms) {
            return source20ms;
        }
        return play20ms;
    }

    /*
     * 20ms播放音频的字节数
     */
    public final int getPlay20msSize() {
        // At 44.1 kHz 16-bit stereo this is 44100 * 20 * 2 * 2 / 1000 = 3528 bytes.
        return this.playSampleRate * 20 * getPlayBytesPerSample() * getPlayChannelCount() / 1000;
    }

    /**
     * As its log states, reacts to an all-zero recording by returning to getDefaultMode through
     * setAudioMode, subject to the start-order rules.
     */
    public final void handleRecordAllZero() {
        int defaultMode = getDefaultMode();
        YyLog.warn(TAG, "Record all zero, switch mode to default mode:" + defaultMode);
        setAudioMode(defaultMode);
    }

    public final void setMediaConnStatusListener(YYMediaApi.MediaReadyListener listener) {
        this.audioStatusListener = listener;
    }

    /**
     * Forwards a recorder status code to the media-ready listener. The first 912 seen while
     * noticeFlag is TRUE is reported as 919, and a task on the main looper clears the flag after
     * 10 seconds and then reports 912. Once the flag is FALSE, 912 passes through unchanged, and
     * every other code is always forwarded as it is.
     */
    public final void notifyRecorderStatus(int code) {
        YyLog.debug(TAG, "notifyAudioRecorderStatus state=" + code);
        synchronized (noticeFlag) {
            if (noticeFlag && code == 912) {
                pendingError = true;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        noticeFlag = Boolean.FALSE;
                        pendingError = false;
                        YyLog.error(TAG, "10s timeout after error notified.");
                        notifyRecorderStatus(912);
                    }
                }, 10000L);
                code = 919;
            }
        }
        YYMediaApi.MediaReadyListener listener = this.audioStatusListener;
        if (listener != null) {
            listener.onMediaReady(code);
        }
    }

    /*
     * 服务端配置生效后, 检查参数是否与本地不同
     */
    public final void checkServerConfig() {
        // Ends the 912 hold-back and sends any held report first. It then compares the mode,
        // record source, record channels, play channels, speaker stream and the play buffer
        // parameter, and requests one route refresh if any of the record or play checks differ.
        boolean settingsChanged;
        synchronized (noticeFlag) {
            this.noticeFlag = Boolean.FALSE;
            settingsChanged = false;
            if (this.pendingError) {
                this.pendingError = false;
                notifyRecorderStatus(912);
            }
        }

        // A mode mismatch alone does not trigger a refresh. With the Bluetooth mic nothing changes
        // here, a known caller gets the default mode at once, and everyone else keeps the current
        // mode.
        if (getDefaultMode() != this.audioManager.getMode()) {
            YyLog.warn(TAG, "Warning! server gives a different mode config! current mode is "
                    + this.audioManager.getMode() + " but server requires " + getDefaultMode());
            if (this.recordDevice == RECORD_DEVICE_BLUETOOTH_MIC) {
                YyLog.debug(TAG, "Using bluetooth sco, the mode change will be recorded and performed when sco is off");
            } else if (this.callRoleSet && this.callerRole) {
                YyLog.warn(TAG, "Caller, set Mode to default call mode immediately");
                setAudioMode(getDefaultMode());
            }
        }

        boolean recordChanged = false;
        int device = this.recordDevice;
        if (device != RECORD_DEVICE_BLUETOOTH_MIC) {
            // swapRecordSource writes the profile's source and returns the previous one, so the
            // comparison is old against new. The Bluetooth mic is left out of this check, because
            // configureBluetoothMic and the route thread set its source rather than the mic-type
            // profile.
            int oldSource = swapRecordSource(ModelAudioProfiles.getMicType(device));
            if (this.recordSource != oldSource) {
                YyLog.warn(TAG, "Warning! servier configs a different micType: "
                        + this.recordSource + ", the old value is: " + oldSource);
                recordChanged = true;
            }

            int oldChannelCount = getRecordChannelCount();
            int oldChannelMode = this.recordChannelMode;
            setRecordChannelConfig(ModelAudioProfiles.getProfileValue(this.recordDevice));
            if (oldChannelCount != getRecordChannelCount()) {
                YyLog.warn(TAG, "Warning! server configs a different channel setting, origin:"
                        + oldChannelCount + ", and server requires:" + getRecordChannelCount());
                recordChanged = true;
            }
            // A mode change counts only while recording is stereo, because mono always has mode 0.
            if (getRecordChannelCount() > 1 && oldChannelMode != this.recordChannelMode) {
                YyLog.warn(TAG, "The server configs to switch channel, origin:"
                        + oldChannelMode + ", server requires:" + this.recordChannelMode);
                recordChanged = true;
            }
        }

        // SCO playback is always mono on the voice stream, so its play settings are not compared.
        if (this.playDevice != PLAY_DEVICE_BLUETOOTH_SCO) {
            boolean channelConflict;
            // The XOR flags a conflict when the profile wants stereo but the channel is mono, or
            // the reverse.
            if (ModelAudioProfiles.shouldUseStereo() ^ (this.playChannel == AudioFormat.CHANNEL_OUT_STEREO)) {
                YyLog.warn(TAG, "Warning! channel config conflict between server and local");
                channelConflict = true;
            } else {
                channelConflict = false;
            }
            // With the speaker on, the play stream must be STREAM_MUSIC exactly when
            // ModelAudioProfiles.isFirstAudioEffectEnabled() is true, as in configureSpeakerphoneRoute and
            // getPlayStreamForDevice.
            if (this.audioManager.isSpeakerphoneOn()
                    && ((this.playStream == AudioManager.STREAM_MUSIC) ^ ModelAudioProfiles.isFirstAudioEffectEnabled())) {
                YyLog.warn(TAG, "Warning! stream config conflict between server and local");
                settingsChanged = true;
            } else {
                settingsChanged = channelConflict;
            }

            AudioParams audioParams = AudioParams.inst();
            // Any play buffer parameter other than 9 counts as a change.
            if (audioParams != null && audioParams.getParamsFromIndex(22) != 9) {
                YyLog.error(TAG, "Warning! play buffer size config conflict between server and local");
                settingsChanged = true;
            }
        }

        if (settingsChanged || recordChanged) {
            YyLog.warn(TAG, "Some parameters have been changed by server config, call changeSpeakerType()");
            changeSpeakerType();
        }
    }

    /**
     * Registers for HEADSET_PLUG once. That broadcast is sticky, so registerReceiver returns the
     * last one, which seeds the headset fields and the AudioParams status immediately instead of
     * waiting for the next plug event. Returns 0, or -1 if anything throws.
     */
    private int registerHeadsetPlugReceiver() {
        YyLog.verbose(TAG, "registerHeadsetPlugReceiver()");

        try {
            AudioParams audioParams = AudioParams.inst();
            if (!headsetReceiverRegistered) {
                IntentFilter headsetPlugFilter = new IntentFilter();
                headsetPlugFilter.addAction("android.intent.action.HEADSET_PLUG");
                Intent pluggedIntent = appContext.registerReceiver(headsetPlugReceiver, headsetPlugFilter);
                headsetReceiverRegistered = true;

                if (pluggedIntent != null) {
                    headsetState = pluggedIntent.getIntExtra("state", 0);
                    headsetHasMic = pluggedIntent.getIntExtra("microphone", 0);
                    headsetName = pluggedIntent.getStringExtra("name");
                    if (headsetState == 1) {
                        YyLog.warn(TAG, "Headset \"" + headsetName + "\" with"
                                + (headsetHasMic == 1 ? "" : "out") + " mic is already pluged in");
                        if (headsetHasMic == 1) {
                            audioParams.setHeadsetStatus(2);
                        } else {
                            audioParams.setHeadsetStatus(1);
                        }
                    }
                }

                // Covers both a missing sticky intent and an intent that reports unplugged.
                if (headsetState != 1) { // Not plugged
                    audioParams.setHeadsetStatus(0);
                    YyLog.debug(TAG, "No headset detected");
                }
            }
            return 0;
        } catch (Exception ex) {
            YyLog.error(TAG, "registerHeadsetPlugReceiver error");
            return -1;
        }
    }

    /**
     * Sets the AudioParams headset status to -1 even when the receiver was never registered; the
     * headset fields return to -1 only if it was registered.
     */
    private void unregisterHeadsetPlugReceiver() {
        YyLog.verbose(TAG, "unregisterHeadsetPlugReceiver()");
        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null) {
            audioParams.setHeadsetStatus(-1);
        }
        if (this.headsetReceiverRegistered) {
            try {
                appContext.unregisterReceiver(this.headsetPlugReceiver);
                this.headsetReceiverRegistered = false;
            } catch (Exception ex) {
            }

            this.headsetState = -1;
            this.headsetHasMic = -1;
            this.headsetName = "";
        }
    }

    /*
     * 是否插入有线耳机
     */
    public final boolean isWiredHeadsetConnected() {
        return this.headsetState > 0;
    }

    /**
     * 有线耳机是否带MIC
     */
    public final boolean isHeadsetMicConnected() {
        return this.headsetHasMic > 0;
    }

    /**
     * 通过MIC类型设置录音的源, 返回原来的录音源
     */
    public final int swapRecordSource(int micType) {
        // Sets recordSource from a mic type (1 MIC, 2 VOICE_CALL, 3 VOICE_COMMUNICATION, anything
        // else DEFAULT) without going through setRecordSource's check. It returns the previous
        // source so checkServerConfig can detect a change.
        int oldSource = this.recordSource;
        if (micType == MIC_TYPE_MIC) {
            this.recordSource = MediaRecorder.AudioSource.MIC;
        } else if (micType == MIC_TYPE_VOICE_CALL) {
            this.recordSource = MediaRecorder.AudioSource.VOICE_CALL;
        } else if (micType == MIC_TYPE_VOICE_COMMUNICATION) {
            this.recordSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else {
            this.recordSource = MediaRecorder.AudioSource.DEFAULT;
        }
        return oldSource;
    }

    public final int getCurrentMode() {
        return audioManager.getMode();
    }

    public final void onOpenslStarted() {
        // Only when ModelAudioProfiles.isSecondAudioEffectEnabled() is true is the recorder marked for reset.
        if (ModelAudioProfiles.isSecondAudioEffectEnabled()) {
            YyLog.warn(TAG, "AudioTrack/Opensl started, mark recorder for reset if needed");
            markRecorderReset();
        }
    }

    /**
     * Only inside a karaoke room does a change of mute state refresh the route. The state is
     * logged on every call.
     */
    public final void setMuteMe(boolean mode) {
        if (this.muted != mode) {
            this.muted = mode;
            if (this.karaokeRoom) {
                changeSpeakerType();
            }
        }
        YyLog.error(TAG, "muteMe: " + mode);
    }

    private boolean isMuted() {
        return muted;
    }

    /**
     * 设置K歌房态，切换播放、录音设置
     */
    public final void setKaraokeRoom(boolean isKaraokeRoom) {
        YyLog.debug(TAG, "setIsKaraokeRoom " + isKaraokeRoom);

        // Ignored outside a group call, so setGroupCall(true) must come first; the route is
        // refreshed only on an actual change.
        if (!this.groupCall) return;

        if (this.karaokeRoom != isKaraokeRoom) {
            this.karaokeRoom = isKaraokeRoom;
            changeSpeakerType();
        }
    }

    public final boolean isKaraokeRoom() {
        return karaokeRoom;
    }

    public final void setGroupCall(boolean isGroupCall) {
        YyLog.debug(TAG, "setIsGroupCall " + isGroupCall);

        this.groupCall = isGroupCall;
    }

    private boolean isGroupCall() {
        return groupCall;
    }

    /**
     * Stores the OpenSL stream and requests a route refresh. computeRouteState does not read
     * openslPlayType; only the configure*Route methods apply it, through applyOpenslPlayParams.
     */
    public final int setOpenslPlayType(int play) {
        this.openslPlayType = play;
        YyLog.debug(TAG, "Using OpenSL play, change speaker type");
        changeSpeakerType();
        return this.openslPlayType;
    }

    public final int getOpenslPlayType() {
        return this.openslPlayType;
    }

    public final void setDefaultToBluetooth(boolean enable) {
        YyLog.debug(TAG, "setDefaultToBluetooth:" + enable);
        this.defaultToBluetooth = enable;
    }

    public final void enableBluetoothManagement(boolean enable) {
        YyLog.debug(TAG, "enableBluetoothManagement:" + enable);
        this.bluetoothManagement = enable;
    }

    /**
     * 通知切换线程重新检测播放、录音设备
     */
    public final void changeSpeakerType() {
        // Wakes the route thread to recompute now instead of after its sleep. Passing true makes
        // the thread skip its low-volume check on that wake. Does nothing while started is false,
        // that is, before startManagement finishes or after stopManagement.
        YyLog.verbose(TAG, "Change speaker type");
        if (!this.started) {
            YyLog.warn(TAG, "AudioDeviceManager not started.");
            return;
        }
        SpeakerTypeThread speakerThread = this.speakerTypeThread;
        if (speakerThread != null) {
            speakerThread.requestRefresh(true);
        }
    }

    private static boolean isBluetoothManagementEnabled() {
        YyLog.warn(TAG, "isBluetoothManagementEnabled() returns true");
        return true;
    }

    private static boolean isDefaultToBluetooth() {
        YyLog.warn(TAG, "isDefaultToBluetooth() returns true");
        return true;
    }

    /**
     * Asks for permanent focus on the given stream unless focus is already held. Returns true when
     * focus is granted or already held, and false when there is no AudioManager.
     */
    private boolean requestAudioFocus(int streamType) {
        if (audioFocusState == AUDIO_FOCUS_GAIN) return true;
        AudioManager manager = this.audioManager;
        int result = manager != null
                ? manager.requestAudioFocus(audioFocusListener, streamType, AudioManager.AUDIOFOCUS_GAIN)
                : 0;
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonAudioFocus() {
        AudioManager manager = this.audioManager;
        if (manager != null) {
            manager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 按配置的十进制各位数字决定 AudioPlay、AudioRecord、SetMode 的启动顺序
     */
    private void computeStartOrder() {
        // Reads the start-order setting as decimal digits: ones for AudioPlay, tens for
        // AudioRecord, hundreds for SetMode, and a smaller digit runs earlier. For 213, AudioPlay
        // gets 3, AudioRecord 1 and SetMode 2, so the order is AudioRecord, SetMode, AudioPlay. A
        // value of zero or below turns ordering off.
        int mrp = SdkEnvironment.CONFIG.orderModeRecordPlay;
        if (mrp <= 0) {
            this.orderingEnabled = false;
            return;
        }
        this.orderingEnabled = true;
        for (int i = 0, d = 1; i < 3; ++i, d *= 10) {
            this.startOrderEntries[i] = new OrderEntry(i, mrp / d % 10);
            this.startOrderLookup[i] = this.startOrderEntries[i];
        }

        // Arrays.sort on objects is stable, so equal digits keep the type order AudioPlay,
        // AudioRecord, SetMode.
        Arrays.sort(this.startOrderEntries, new Comparator<OrderEntry>() {
            @Override
            public final int compare(OrderEntry x, OrderEntry y) {
                return x.priority - y.priority;
            }
        });

        String order = "Start order: MRP=" + mrp + "; ";
        // Priorities are rewritten to the positions 0 to 2, which isSetModeBlocked uses to find
        // the preceding step. In the 213 example SetMode ends with priority 1 and waits for
        // AudioRecord.
        for (int i = 0; i < 3; ++i) {
            this.startOrderEntries[i].priority = i;
            order += "[" + i + "]-" + this.startOrderNames[this.startOrderEntries[i].index] + ", ";
        }
        YyLog.debug(TAG, order);
    }

    /**
     * Returns false once destroyed, and also while started once the route thread has applied a
     * route; otherwise it returns true.
     */
    public final boolean canChangeSpeaker() {
        if (destroyed) return false;
        if (this.started) {
            SpeakerTypeThread thread = this.speakerTypeThread;
            if (thread != null && thread.looping) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like canChangeSpeaker, except that after the route thread has applied a route it still
     * allows a change when no play device is selected.
     */
    public final boolean canChangeSpeakerDevice() {
        if (destroyed) return false;
        if (this.started) {
            SpeakerTypeThread thread = this.speakerTypeThread;
            if (thread != null && thread.looping) {
                return playDevice == PLAY_DEVICE_NONE;
            }
        }
        return true;
    }

    /**
     * 按启动顺序, 前一项未完成时该项需等待
     */
    public final boolean isSetModeBlocked(int type) {
        // Never blocks after stop, in a group call, or with ordering off. Otherwise a step waits
        // only for the step directly before it in the sorted order, so the first step never waits.
        // In the 213 example SetMode, at position 1, stays blocked until AudioRecord is marked
        // finished.
        if (destroyed) return false;
        if (this.groupCall) return false;
        if (!this.orderingEnabled) return false;

        int p = this.startOrderLookup[type].priority;
        if (p == 0) return false;
        return !this.startOrderEntries[p - 1].finished;
    }

    /**
     * Marks a step done and logs the whole order only the first time that step is marked. Does
     * nothing while ordering is off.
     */
    public final void markOrderFinished(int type) {
        if (!this.orderingEnabled) return;

        boolean flag = this.startOrderLookup[type].finished;
        this.startOrderLookup[type].finished = true;
        if (!flag) {
            String desc = "Start order: ";
            for (int i = 0; i < 3; ++i) {
                int index = this.startOrderEntries[i].index;
                desc += this.startOrderNames[index]
                        + (this.startOrderLookup[index].finished ? "[finished]," : "[pending],");
            }
            YyLog.debug(TAG, desc);
        }
    }

    /**
     * When the current mode differs from the default and SetMode is not blocked, restores the
     * default mode and marks SetMode finished.
     */
    private void checkModeMismatch() {
        AudioManager manager = this.audioManager;
        boolean modeMatched = manager != null && manager.getMode() == getDefaultMode();
        if (!modeMatched && !isSetModeBlocked(2)) {
            setAudioMode(getDefaultMode());
            markOrderFinished(2);
        }
    }

    /**
     * Single entry point for mode changes. When SetMode is not blocked and the first-set thread is
     * not running, the mode is set directly, and the first such change marks SetMode finished.
     * When blocked with the thread still idle, startFirstSetMode takes over. When blocked with the
     * thread running or done, the request is only logged.
     */
    public void setAudioMode(int mode) {
        if (!isSetModeBlocked(2) && this.firstSetModeThread.state != FirstSetModeThread.STATE_RUNNING) {
            AudioManager manager = this.audioManager;
            if (manager != null) {
                int prevMode = manager.getMode();
                this.audioManager.setMode(mode);
                if (!this.firstModeSet) {
                    this.firstModeSet = true;
                    YyLog.debug(TAG, "First setMode: prevMode:" + prevMode
                            + ", currMode:" + this.audioManager.getMode());
                    markOrderFinished(2);
                    return;
                }
                YyLog.debug(TAG, "setMode: prevMode:" + prevMode + ", currMode:" + this.audioManager.getMode());
            }
            return;
        }
        if (this.firstSetModeThread.state == FirstSetModeThread.STATE_IDLE) {
            YyLog.debug(TAG, "First set mode thread started");
            this.firstSetModeThread.startFirstSetMode(mode);
            return;
        }
        YyLog.debug(TAG, "set mode pended");
    }

    private boolean isModeMatched() {
        AudioManager manager = this.audioManager;
        return manager != null && manager.getMode() == getDefaultMode();
    }

    /**
     * Returns the mode to MODE_NORMAL through setAudioMode, raises the three pause flags and
     * forwards the pause to AudioParams.
     */
    public final void pauseAudioProcedure(boolean skipModeReset, boolean skipRecordReset, boolean keepSuspend) {
        YyLog.debug(TAG, "PauseAudioProcedure: Revert mode to 0");
        setAudioMode(AudioManager.MODE_NORMAL);
        this.modePaused = true;
        this.modeResumePending = true;
        this.modeSuspended = true;
        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null) {
            audioParams.pauseAudioProcedure();
        }
    }

    /**
     * Restores the default mode when paused or when the current mode differs, clears the pending
     * and suspended flags, and forwards the resume to AudioParams.
     */
    public final void resumeAudioProcedure() {
        AudioManager manager = this.audioManager;
        if (this.modePaused || (manager != null && manager.getMode() != getDefaultMode())) {
            int defaultMode = getDefaultMode();
            YyLog.debug(TAG, "ResumeAudioProcedure: resume mode to " + defaultMode);
            setAudioMode(defaultMode);
        }
        this.modeResumePending = false;
        this.modeSuspended = false;
        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null) {
            audioParams.resumeAudioProcedure();
        }
    }

    public final boolean isModeDeferred() {
        return this.modeResumePending;
    }

    public final boolean isModeSuspended() {
        return this.modeSuspended;
    }

    /**
     * 设置上麦状态, 并重新检测设备
     */
    public final void setMicOn(boolean status) {
        this.micOn = status;
        YyLog.debug(TAG, "OnMic:" + status);
        SpeakerTypeThread thread = this.speakerTypeThread;
        if (thread != null) {
            // Passes false, so when the route thread wakes it still runs its low-volume check.
            thread.requestRefresh(false);
        }
    }

    /**
     * Derives the AudioParams headset status from headsetState and headsetHasMic (2 with a mic, 1
     * without, 0 none), not from the argument, which is only stored.
     */
    public final void setHeadsetPlugged(boolean plugged) {
        this.headsetPlugged = plugged;
        AudioParams audioParams = AudioParams.inst();
        if (isWiredHeadsetConnected()) {
            if (isHeadsetMicConnected()) {
                audioParams.setHeadsetStatus(2);
                return;
            }
            audioParams.setHeadsetStatus(1);
            return;
        }
        audioParams.setHeadsetStatus(0);
    }

    /*
     * 通话时使用的 audio mode
     */
    private int getCallMode() {
        // Mode for a Bluetooth mic route. Outside group calls it is MODE_IN_CALL below API 21 and
        // MODE_IN_COMMUNICATION from API 21 on. In a group call the mode* fields decide by API
        // level and mic state; for example, on API 23 or later with micOn true the result is
        // modeVoiceLow, 0.
        int mode;
        if (groupCall) {
            mode = micOn
                    ? (Build.VERSION.SDK_INT < 21 ? modeLegacyLow : Build.VERSION.SDK_INT <= 22 ? modeCallLow : modeVoiceLow)
                    : (Build.VERSION.SDK_INT < 21 ? modeLegacyHigh : Build.VERSION.SDK_INT <= 22 ? modeCallHigh : modeVoiceHigh);
        } else if (Build.VERSION.SDK_INT < 21) {
            mode = AudioManager.MODE_IN_CALL;
        } else {
            mode = AudioManager.MODE_IN_COMMUNICATION;
        }
        return mode;
    }

    private int getBluetoothRecordSource() {
        return defaultRecordSource;
    }

    private int getBluetoothPlayStream() {
        return bluetoothSource;
    }

    private int getA2dpMode() {
        return groupCall && !micOn ? modeKaraokeSource : 0;
    }

    /**
     * Source for a route state. The Bluetooth mic gets defaultRecordSource; every other device,
     * including RECORD_DEVICE_NONE, takes the profile's mic type mapped as in swapRecordSource.
     */
    private int getRecordSourceForDevice(int device) {
        if (device == RECORD_DEVICE_BLUETOOTH_MIC) {
            return defaultRecordSource;
        }
        int micType = ModelAudioProfiles.getMicType(device);
        if (micType == MIC_TYPE_MIC) {
            return MediaRecorder.AudioSource.MIC;
        }
        if (micType == MIC_TYPE_VOICE_CALL) {
            return MediaRecorder.AudioSource.VOICE_CALL;
        }
        if (micType == MIC_TYPE_VOICE_COMMUNICATION) {
            return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }
        return MediaRecorder.AudioSource.DEFAULT;
    }

    private static int getRecordChannelForDevice(int device) {
        if (device == RECORD_DEVICE_BLUETOOTH_MIC) {
            return AudioFormat.CHANNEL_IN_MONO;
        }
        // A positive profile value means stereo, the same rule as setRecordChannelConfig; the
        // Bluetooth mic is always mono.
        return ModelAudioProfiles.getProfileValue(device) > 0 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    /**
     * Stream for each play device, matching the configure*Route methods without their OpenSL
     * override. SCO uses bluetoothSource, and unknown devices fall back to the voice-call stream.
     */
    private int getPlayStreamForDevice(int device) {
        switch (device) {
            case PLAY_DEVICE_SPEAKERPHONE:
                return ModelAudioProfiles.isFirstAudioEffectEnabled() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
            case PLAY_DEVICE_EARPHONE:
                return ModelAudioProfiles.shouldUseVoiceCallMic() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
            case PLAY_DEVICE_WIRED_HEADSET:
            case PLAY_DEVICE_WIRED_EARPIECE:
                return ModelAudioProfiles.shouldUseVoiceCallMic() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
            case PLAY_DEVICE_BLUETOOTH_SCO:
                return bluetoothSource;
            case PLAY_DEVICE_BLUETOOTH_A2DP:
                return AudioManager.STREAM_MUSIC;
            default:
                return AudioManager.STREAM_VOICE_CALL;
        }
    }

    /**
     * Stereo only for non-Bluetooth devices whose profile allows it; SCO and A2DP are mono.
     */
    private static int getPlayChannelForDevice(int device) {
        if (device != PLAY_DEVICE_BLUETOOTH_SCO && device != PLAY_DEVICE_BLUETOOTH_A2DP
                && ModelAudioProfiles.shouldUseStereo()) {
            return AudioFormat.CHANNEL_OUT_STEREO;
        }
        return AudioFormat.CHANNEL_OUT_MONO;
    }

    /**
     * The Bluetooth mic uses the call mode; every other record device, including none, uses the
     * default mode.
     */
    private int getModeForDevice(int device) {
        if (device != RECORD_DEVICE_BLUETOOTH_MIC) {
            return getDefaultMode();
        }
        return getCallMode();
    }

    /**
     * Copies the record half of a route state under recordLock; recordFormat and recordChannelMode
     * keep their values.
     */
    private void applyRecordState(AudioRouteState state) {
        synchronized (this.recordLock) {
            this.recordDevice = state.recordDeviceState;
            this.recordSource = state.recordSourceState;
            this.recordSampleRate = state.recordRateState;
            this.recordChannel = state.recordChannelState;
        }
    }

    /**
     * Copies the play half under playLock; playFormat and playVolumeScale are not part of the
     * route state and keep their values.
     */
    private void applyPlayState(AudioRouteState state) {
        synchronized (this.playLock) {
            this.playDevice = state.playDeviceState;
            this.playStream = state.playStreamState;
            this.playSampleRate = state.playRateState;
            this.playChannel = state.playChannelState;
            this.volumeStream = state.volumeStreamState;
        }
    }

    /**
     * Volume stream and mode are not compared, so a change in either one alone does not count as a
     * play change.
     */
    private static boolean isPlayRouteChanged(AudioRouteState prev, AudioRouteState next) {
        return prev.playDeviceState != next.playDeviceState || prev.playStreamState != next.playStreamState
                || prev.playRateState != next.playRateState || prev.playChannelState != next.playChannelState;
    }

    /**
     * Mode is not compared here either; applyRouteChange sets it on every call regardless.
     */
    private static boolean isRecordRouteChanged(AudioRouteState prev, AudioRouteState next) {
        return prev.recordDeviceState != next.recordDeviceState || prev.recordSourceState != next.recordSourceState
                || prev.recordRateState != next.recordRateState || prev.recordChannelState != next.recordChannelState;
    }

    /*
     * 应用新的设备状态, 切换 stream 时按比例迁移音量
     */
    private void applyRouteChange(AudioRouteState prev, AudioRouteState next) {
        // Applies next over prev. On a play change it migrates the volume across streams, turns
        // the speaker off unless the new device is the speaker, stores the play fields and reports
        // the output route to AudioParams. On a record change it stores the record fields. The
        // mode from next is set on every call, whether or not anything else changed.
        if (isPlayRouteChanged(prev, next)) {
            // Keeps the same fraction of full scale when the stream changes: a voice volume of 4
            // out of 5 moved to a music stream with max 15 becomes 4 / 5 * 15 = 12. A result of 0
            // is raised to 1 so that the new route is not silent. Skipped on the first route, when
            // prev has no play device.
            if (prev.playDeviceState != PLAY_DEVICE_NONE && prev.playStreamState != next.playStreamState) {
                int volume = (int) (audioManager.getStreamVolume(prev.volumeStreamState) * 1.0f
                        / audioManager.getStreamMaxVolume(prev.volumeStreamState)
                        * audioManager.getStreamMaxVolume(next.volumeStreamState));
                int newVolume = volume <= 0 ? 1 : volume;
                AudioParams.inst().resetExtraVol();
                audioManager.setStreamVolume(next.volumeStreamState, newVolume, 0);
            }
            if (next.playDeviceState != PLAY_DEVICE_SPEAKERPHONE && audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
            applyPlayState(next);
            AudioParams audioParams = AudioParams.inst();
            if (audioParams != null) {
                // bluetoothHelper must already exist here. The reported route is the speaker
                // first, then Bluetooth when the helper's SCO state is 1 and SCO is on, then a
                // wired headset, and otherwise the earpiece.
                int scoState = bluetoothHelper.mScoState;
                if (next.playDeviceState == PLAY_DEVICE_SPEAKERPHONE) {
                    audioParams.changeAudioOutRoute(OUT_ROUTE_SPEAKER);
                } else if (scoState == 1 && audioManager.isBluetoothScoOn()) {
                    audioParams.changeAudioOutRoute(OUT_ROUTE_BLUETOOTH);
                } else if (audioManager.isWiredHeadsetOn()) {
                    audioParams.changeAudioOutRoute(OUT_ROUTE_WIRED_HEADSET);
                } else {
                    audioParams.changeAudioOutRoute(OUT_ROUTE_EARPIECE);
                }
            }
        }
        if (isRecordRouteChanged(prev, next)) {
            applyRecordState(next);
        }
        setAudioMode(next.modeState);
    }

    /*
     * 根据当前的设备连接状态计算应使用的播放、录音参数
     */
    private void computeRouteState(AudioRouteState state, boolean withBluetooth) {
        // Fills state from the live connection flags; passing withBluetooth false excludes the SCO
        // route. Three policies apply: group call on the mic, group call off the mic (playback
        // only), and one-to-one calls.
        if (this.groupCall) {
            // On the mic the order of preference is speakerphone, wired headset with mic,
            // Bluetooth headset, wired headset without mic (phone mic with headset playback), then
            // the earpiece.
            if (this.micOn) {
                if (audioManager.isSpeakerphoneOn()) {
                    state.recordDeviceState = RECORD_DEVICE_SPEAKER_MIC;
                    state.playDeviceState = PLAY_DEVICE_SPEAKERPHONE;
                } else if (isWiredHeadsetConnected() && isHeadsetMicConnected()) {
                    state.recordDeviceState = RECORD_DEVICE_WIRED_HEADMIC;
                    state.playDeviceState = PLAY_DEVICE_WIRED_HEADSET;
                } else {
                    BluetoothHelper helper;
                    if (withBluetooth && (helper = bluetoothHelper) != null && helper.isHeadsetConnected()) {
                        state.recordDeviceState = RECORD_DEVICE_BLUETOOTH_MIC;
                        state.playDeviceState = PLAY_DEVICE_BLUETOOTH_SCO;
                    } else if (isWiredHeadsetConnected() && !isHeadsetMicConnected()) {
                        state.recordDeviceState = RECORD_DEVICE_SPEAKER_MIC;
                        state.playDeviceState = PLAY_DEVICE_WIRED_HEADSET;
                    } else {
                        state.recordDeviceState = RECORD_DEVICE_EARPHONE_MIC;
                        state.playDeviceState = PLAY_DEVICE_EARPHONE;
                    }
                }
                state.modeState = getModeForDevice(state.recordDeviceState);
                state.recordSourceState = getRecordSourceForDevice(state.recordDeviceState);
                state.playStreamState = getPlayStreamForDevice(state.playDeviceState);
                state.recordRateState = getRecordSampleRateForDevice(state.recordDeviceState);
                state.playRateState = getPlaySampleRateForDevice(state.playDeviceState);
                state.recordChannelState = getRecordChannelForDevice(state.recordDeviceState);
                state.playChannelState = getPlayChannelForDevice(state.playDeviceState);
                state.volumeStreamState = getVolumeStreamForDevice(state.playDeviceState, state.playStreamState);
                return;
            }
            // Off the mic nothing records. Playback prefers the speakerphone, then a wired headset
            // (played as WIRED_EARPIECE whether or not it has a mic), then a connected A2DP device
            // when allowed, then the earpiece.
            state.recordDeviceState = RECORD_DEVICE_NONE;
            if (audioManager.isSpeakerphoneOn()) {
                state.recordDeviceState = RECORD_DEVICE_NONE;
                state.playDeviceState = PLAY_DEVICE_SPEAKERPHONE;
            } else if (isWiredHeadsetConnected()) {
                state.playDeviceState = PLAY_DEVICE_WIRED_EARPIECE;
            } else if (bluetoothA2dpEnabled) {
                BluetoothHelper helper = bluetoothHelper;
                if (helper != null && helper.mBluetoothAdapter != null
                        && BluetoothProfile.STATE_CONNECTED
                        == helper.mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)) {
                    state.playDeviceState = PLAY_DEVICE_BLUETOOTH_A2DP;
                    state.modeState = getA2dpMode();
                } else {
                    state.playDeviceState = PLAY_DEVICE_EARPHONE;
                }
            } else {
                state.playDeviceState = PLAY_DEVICE_EARPHONE;
            }
            state.modeState = getModeForDevice(state.recordDeviceState);
            state.recordSourceState = getRecordSourceForDevice(state.recordDeviceState);
            state.playStreamState = getPlayStreamForDevice(state.playDeviceState);
            state.recordRateState = getRecordSampleRateForDevice(state.recordDeviceState);
            state.playRateState = getPlaySampleRateForDevice(state.playDeviceState);
            state.recordChannelState = getRecordChannelForDevice(state.recordDeviceState);
            state.playChannelState = getPlayChannelForDevice(state.playDeviceState);
            state.volumeStreamState = getVolumeStreamForDevice(state.playDeviceState, state.playStreamState);
            // A2DP replaces the derived values with MODE_NORMAL, the music stream (also used for
            // volume), mono, and 44.1 kHz in a karaoke room or 16 kHz otherwise.
            if (state.playDeviceState == PLAY_DEVICE_BLUETOOTH_A2DP) {
                state.modeState = AudioManager.MODE_NORMAL;
                state.playStreamState = AudioManager.STREAM_MUSIC;
                state.volumeStreamState = state.playStreamState;
                if (karaokeRoom) {
                    state.playRateState = SAMPLE_RATE_44K;
                } else {
                    state.playRateState = SAMPLE_RATE_16K;
                }
                state.playChannelState = AudioFormat.CHANNEL_OUT_MONO;
                return;
            }
        } else {
            // One-to-one calls prefer the speakerphone, then a wired headset with mic, then a
            // Bluetooth headset. Failing those, the phone mic records, with playback on a mic-less
            // wired headset if one is plugged and on the earpiece otherwise.
            if (audioManager.isSpeakerphoneOn()) {
                state.recordDeviceState = RECORD_DEVICE_SPEAKER_MIC;
                state.playDeviceState = PLAY_DEVICE_SPEAKERPHONE;
            } else if (isWiredHeadsetConnected() && isHeadsetMicConnected()) {
                state.recordDeviceState = RECORD_DEVICE_WIRED_HEADMIC;
                state.playDeviceState = PLAY_DEVICE_WIRED_HEADSET;
            } else {
                BluetoothHelper helper;
                if (withBluetooth && (helper = bluetoothHelper) != null && helper.isHeadsetConnected()) {
                    state.recordDeviceState = RECORD_DEVICE_BLUETOOTH_MIC;
                    state.playDeviceState = PLAY_DEVICE_BLUETOOTH_SCO;
                } else {
                    state.recordDeviceState = RECORD_DEVICE_EARPHONE_MIC;
                    if (isWiredHeadsetConnected()) {
                        state.playDeviceState = PLAY_DEVICE_WIRED_EARPIECE;
                    } else {
                        state.playDeviceState = PLAY_DEVICE_EARPHONE;
                    }
                }
            }
            state.modeState = getModeForDevice(state.recordDeviceState);
            state.recordSourceState = getRecordSourceForDevice(state.recordDeviceState);
            state.playStreamState = getPlayStreamForDevice(state.playDeviceState);
            state.recordRateState = getRecordSampleRateForDevice(state.recordDeviceState);
            state.playRateState = getPlaySampleRateForDevice(state.playDeviceState);
            state.recordChannelState = getRecordChannelForDevice(state.recordDeviceState);
            state.playChannelState = getPlayChannelForDevice(state.playDeviceState);
            state.volumeStreamState = getVolumeStreamForDevice(state.playDeviceState, state.playStreamState);
        }
    }

    /**
     * Brings management up. For one-to-one calls it may set MODE_IN_CALL and, on devices that need
     * it, saves the speaker state and turns the speaker on for ringing. It then creates the
     * Bluetooth helper, registers the headset receiver so headset state is known, sets defaults
     * and the initial route, builds the presets and start order, and starts the route thread.
     * started is set last, so refresh requests before that are ignored.
     */
    public final void startManagement() {
        YyLog.debug(TAG, "start ADM management");
        if (!this.groupCall) {
            if (ModelAudioProfiles.shouldUseInCallMode()) {
                if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                    YyLog.warn(TAG, "Setting mode to MODE_IN_CALL");
                    // Runs before computeStartOrder, so ordering is still off and the mode is set
                    // directly; this also counts as the first mode change.
                    setAudioMode(AudioManager.MODE_IN_CALL);
                } else {
                    YyLog.verbose(TAG, "Current Mode is MODE_IN_CALL");
                }
            } else {
                YyLog.verbose(TAG, "Current Mode is " + audioManager.getMode());
            }
            if (ModelAudioProfiles.shouldUseInCallModeForRinging()) {
                speakerStateBeforeCall = audioManager.isSpeakerphoneOn();
                audioManager.setSpeakerphoneOn(true);
                YyLog.warn(TAG, "device " + Build.MODEL + " has to set speaker on when ringing, prev state is "
                        + speakerStateBeforeCall);
            }
        }
        bluetoothHelper = new BluetoothHelper(appContext);
        registerHeadsetPlugReceiver();
        initDefaultParams();
        configureDefaultRoute();
        buildAudioSettings();
        computeStartOrder();
        speakerTypeThread.startThread();
        initialized = true;
        YyLog.info(TAG, "Current Mode is " + audioManager.getMode() + ", speaker:" + audioManager.isSpeakerphoneOn());
        started = true;
        instance = this;
    }

    /**
     * Only clears started: the route thread keeps running until stop, but changeSpeakerType
     * requests are ignored.
     */
    public final void stopManagement() {
        started = false;
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Record rate for a route state: 8 kHz for the Bluetooth mic, 44.1 kHz otherwise.
     */
    private static int getRecordSampleRateForDevice(int device) {
        if (device != RECORD_DEVICE_BLUETOOTH_MIC) {
            return SAMPLE_RATE_44K;
        }
        return SAMPLE_RATE_8K;
    }

    /**
     * Play rate for a route state: 8 kHz for SCO, 44.1 kHz otherwise; computeRouteState overrides
     * it for A2DP.
     */
    private static int getPlaySampleRateForDevice(int device) {
        if (device == PLAY_DEVICE_BLUETOOTH_SCO) {
            return SAMPLE_RATE_8K;
        }
        return SAMPLE_RATE_44K;
    }

    /*
     * 是否为外接播放设备
     */
    private static boolean isExternalPlayDevice(int device) {
        // The route thread combines this with isBuiltinPlayDevice to detect playback falling back
        // from an external device to a built-in one.
        return device == PLAY_DEVICE_WIRED_EARPIECE || device == PLAY_DEVICE_WIRED_HEADSET
                || device == PLAY_DEVICE_BLUETOOTH_A2DP || device == PLAY_DEVICE_BLUETOOTH_SCO;
    }

    public static int getBluetoothDeviceId() {
        return 4;
    }

    /*
     * 是否为内置播放设备
     */
    private static boolean isBuiltinPlayDevice(int device) {
        return device == PLAY_DEVICE_EARPHONE || device == PLAY_DEVICE_SPEAKERPHONE;
    }

    public static int getAudioSettingCount() {
        return 5;
    }

    public static boolean isDebugMode() {
        return false;
    }

    private static short joinShortBytes(byte byte1, byte byte2) {
        return (short) ((short) byte1 | (short) byte2 << 8);
    }

    public static void noopAudioAlt() {
    }

    public static void noopAudioExtra() {
    }

    /**
     * SCO volume is adjusted on stream 6; every other device uses its play stream.
     */
    private static int getVolumeStreamForDevice(int device, int stream) {
        if (device != PLAY_DEVICE_BLUETOOTH_SCO) {
            return stream;
        }
        return VOLUME_STREAM_BLUETOOTH_SCO;
    }

    public static void noopAudioFlag(boolean flag) {
    }

    public static void noopAudio() {
    }

    /**
     * Callback that setPlayerEnabled fires.
     */
    public interface AudioStateListener {
        void onStateChanged();
    }

    /*
     * 设备检测线程: 周期检测播放、录音设备并切换
     */
    public final class SpeakerTypeThread extends Thread {
        /**
         * stopRequested ends the loop. waiting is true only during the sleep, so requestRefresh
         * interrupts only then. refreshRequested tells the check after the sleep that
         * changeSpeakerType caused the wake. looping turns true after the first applied route and
         * stays true.
         */
        public boolean stopRequested = false;
        private boolean waiting = false;
        private boolean refreshRequested = false;
        public boolean looping = false;

        private SpeakerTypeThread() {
        }

        @Override
        public final void run() {
            // prevRouteState starts with no devices (-1), so the first pass always sees a change
            // and applies the first route.
            AudioRouteState prevRouteState = new AudioRouteState();
            AudioRouteState currRouteState = new AudioRouteState();
            String lastDevice = "";
            int lastRetryCount = 0;
            while (!this.stopRequested) {
                computeRouteState(currRouteState, true);
                // When playback moves from an external device (wired or Bluetooth) to a built-in
                // one, the speakerphone is switched on and the state recomputed without Bluetooth.
                // A disappearing headset therefore leads to the speakerphone route rather than the
                // earpiece.
                if (isExternalPlayDevice(prevRouteState.playDeviceState)
                        && isBuiltinPlayDevice(currRouteState.playDeviceState)) {
                    audioManager.setSpeakerphoneOn(true);
                    computeRouteState(currRouteState, false);
                }
                if (isPlayRouteChanged(prevRouteState, currRouteState)
                        || isRecordRouteChanged(prevRouteState, currRouteState)) {
                    // For a Bluetooth target, SCO is started here. The headset name used for
                    // retries comes from the last device in the connected list.
                    if (bluetoothHelper != null && (currRouteState.recordDeviceState == RECORD_DEVICE_BLUETOOTH_MIC
                            || currRouteState.playDeviceState == PLAY_DEVICE_BLUETOOTH_SCO)) {
                        boolean isBt = audioManager.isBluetoothScoOn();
                        BluetoothHelper helper = bluetoothHelper;
                        String name;
                        if (helper.mHeadset != null) {
                            List<BluetoothDevice> devs = helper.mHeadset.getConnectedDevices();
                            if (devs.size() > 1) {
                                Log.w("AudioDeviceManager", "more than one bt headset connected!, returning the last one");
                            }
                            name = "";
                            for (BluetoothDevice device : devs) {
                                new StringBuilder("headset device:").append(device.getName());
                                name = device.getName();
                            }
                        } else {
                            name = "";
                        }
                        YyLog.error(TAG, "bIsUsingSco:" + audioManager.isBluetoothScoOn() + ", devname:" + name);

                        // A new device name resets the retry count, so each headset gets one SCO
                        // attempt.
                        if (!lastDevice.equals(name)) {
                            lastDevice = name;
                            lastRetryCount = 0;
                        }

                        // SCO is attempted only when no attempt has failed for this device, SCO is
                        // not already on, and the name is not excluded by the profile. Otherwise
                        // nothing is applied and prevRouteState keeps its old value, so the next
                        // pass compares against it again.
                        if (lastRetryCount <= 0 && !isBt && !ModelAudioProfiles.isExcludedModel(name)) {
                            YyLog.debug(TAG, "switching to bluetooth sco");
                            applyRouteChange(prevRouteState, currRouteState);
                            // The route is applied before startSco so the Bluetooth streams and
                            // mode are in place. If stop is requested during the start, the loop
                            // exits without further changes.
                            boolean scoFlag = bluetoothHelper.startSco();
                            if (this.stopRequested) {
                                break;
                            }
                            // On failure SCO is torn down, the attempt is counted, and the route
                            // is recomputed without Bluetooth. prevRouteState still holds the old
                            // state at that point, so the fallback is applied as a change from it.
                            if (!scoFlag) {
                                bluetoothHelper.stopSco();
                                ++lastRetryCount;
                                YyLog.error(TAG, "Switch to bluetooth sco failed, tried " + lastRetryCount + "/1");
                                computeRouteState(currRouteState, false);
                                applyRouteChange(prevRouteState, currRouteState);
                            }
                            prevRouteState.copyFrom(currRouteState);
                        }
                    } else {
                        // Leaving a Bluetooth route stops SCO before the new route is applied.
                        if (bluetoothHelper != null && (prevRouteState.recordDeviceState == RECORD_DEVICE_BLUETOOTH_MIC
                                || prevRouteState.playDeviceState == PLAY_DEVICE_BLUETOOTH_SCO)) {
                            bluetoothHelper.stopSco();
                        }
                        applyRouteChange(prevRouteState, currRouteState);
                        prevRouteState.copyFrom(currRouteState);
                    }
                    this.looping = true;
                    YyLog.debug(TAG, describePlayDevice() + "\n" + describeRecordDevice() + "\nmode:" + audioManager.getMode());
                }
                // Cleared before sleeping, so only a request made during the sleep affects the
                // check after it.
                this.refreshRequested = false;
                if (!this.stopRequested) {
                    // Sleeps two seconds; the interrupt from requestRefresh or stopThread ends the
                    // sleep early.
                    this.waiting = true;
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                    }
                    this.waiting = false;
                }
                // Watches the voice-stream volume, except after a forced refresh. A volume above 1
                // clears volumeMuted and is remembered for the current headset state. At 1 or
                // below, if the remembered volume was above 1, setVolumeLevel(0) mutes fully; for
                // example, a remembered 5 followed by hardware keys down to 1 gives 0 with
                // volumeMuted true.
                if (!this.refreshRequested && volumeStream == AudioManager.STREAM_VOICE_CALL) {
                    try {
                        int volume = audioManager.getStreamVolume(volumeStream);
                        if (volume > 1) {
                            volumeMuted = false;
                            setStreamVolumeSetting(volume);
                            continue;
                        }
                        if (volume <= 1) {
                            if (streamVolumes[isWiredHeadsetConnected() ? 1 : 0] > 1) {
                                setVolumeLevel(0);
                            }
                        }
                    } catch (Exception e) {
                        YyLog.error(TAG, "mSpeakerTypeChanged  getStreamVolume error");
                    }
                }
            }
            // After the loop it stops SCO if active, unregisters the helper's SCO receiver and
            // drops its references. bluetoothHelper must be non-null, which holds because
            // startManagement creates it before starting this thread.
            if (bluetoothHelper.mScoState == 1) {
                bluetoothHelper.stopSco();
            }
            BluetoothHelper helper = bluetoothHelper;
            if (helper.mContext != null) {
                helper.mContext.unregisterReceiver(helper.mScoReceiver);
            }
            helper.mContext = null;
            helper.mAudioManager = null;
            helper.mBluetoothAdapter = null;
            helper.mHeadset = null;
            helper.mA2dp = null;
            helper.mReleased = true;
            this.stopRequested = true;
        }

        /**
         * Exceptions from start, such as the one thrown when a thread is started a second time,
         * are swallowed.
         */
        public final void startThread() {
            try {
                start();
            } catch (Exception e) {
            }
        }

        /**
         * Acts only on the first call: it interrupts the sleep and waits up to one second for the
         * thread to finish its cleanup.
         */
        public final void stopThread() {
            if (!stopRequested) {
                stopRequested = true;
                interrupt();
                try {
                    join(1000L);
                } catch (Exception e) {
                }
            }
        }

        /**
         * Interrupts only while the thread sleeps. A request made during a pass only sets the
         * flag, which the thread clears at the end of that pass.
         */
        public final void requestRefresh(boolean force) {
            this.refreshRequested = force;
            if (this.waiting) {
                interrupt();
            }
        }

        public final boolean isLooping() {
            return this.looping;
        }
    }

    /**
     * Snapshot of one route: mode, devices, source and stream, rates, channels and volume stream.
     * A device value of -1 means none, which makes the first comparison differ.
     */
    final class AudioRouteState {
        int modeState = -1;
        int recordDeviceState = -1;
        int playDeviceState = -1;
        int recordSourceState = MediaRecorder.AudioSource.DEFAULT;
        int playStreamState = AudioManager.STREAM_MUSIC;
        int recordRateState = SAMPLE_RATE_16K;
        int playRateState = SAMPLE_RATE_16K;
        int recordChannelState = AudioFormat.CHANNEL_IN_MONO;
        int playChannelState = AudioFormat.CHANNEL_OUT_MONO;
        int volumeStreamState = AudioManager.STREAM_MUSIC;

        /**
         * Field-by-field copy that makes the current state the new baseline; the thread reuses two
         * instances instead of allocating one per pass.
         */
        public final void copyFrom(AudioRouteState x) {
            this.modeState = x.modeState;
            this.recordDeviceState = x.recordDeviceState;
            this.playDeviceState = x.playDeviceState;
            this.recordSourceState = x.recordSourceState;
            this.playStreamState = x.playStreamState;
            this.recordRateState = x.recordRateState;
            this.playRateState = x.playRateState;
            this.recordChannelState = x.recordChannelState;
            this.playChannelState = x.playChannelState;
            this.volumeStreamState = x.volumeStreamState;
        }

        public AudioRouteState() {
        }
    }

    /*
     * 首次 setMode 需等待启动顺序中的前一项完成
     */
    public final class FirstSetModeThread extends Thread {
        /**
         * Lifecycle: IDLE until startFirstSetMode acts, RUNNING while the thread waits for its
         * predecessor step, and DONE after the thread sets the mode or after startFirstSetMode
         * found SetMode unblocked and set it directly.
         */
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_DONE = 2;
        public int state = STATE_IDLE;
        /**
         * Captured at start; setAudioMode calls made while the thread runs are only logged and do
         * not replace it.
         */
        private int pendingMode = 0;
        public boolean finished = false;

        private FirstSetModeThread() {
        }

        @Override
        public final void run() {
            // Polls every 100 ms until SetMode is unblocked, then sets pendingMode, marks SetMode
            // finished and exits. stopThread sets finished and interrupts the sleep, which ends
            // the loop without changing the mode.
            while (!finished) {
                if (isSetModeBlocked(2)) {
                    try {
                        Thread.sleep(100L);
                        continue;
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
                // Sets the mode on AudioManager directly, because setAudioMode would see this
                // thread running and only log.
                if (audioManager != null) {
                    int prevMode = audioManager.getMode();
                    audioManager.setMode(pendingMode);
                    firstModeSet = true;
                    YyLog.debug(TAG, "First setMode: prevMode:" + prevMode + ", currMode:" + audioManager.getMode());
                }
                markOrderFinished(2);
                break;
            }
            finished = true;
            state = STATE_DONE;
        }

        /**
         * Checks the block again. If SetMode is free, the mode goes through setAudioMode at once
         * (state is still IDLE, so its direct path runs) and state becomes DONE. If SetMode is
         * still blocked and the thread is idle, the thread starts with the mode.
         */
        public final void startFirstSetMode(int mode) {
            if (isSetModeBlocked(2)) {
                if (state == STATE_IDLE) {
                    this.pendingMode = mode;
                    state = STATE_RUNNING;
                    finished = false;
                    try {
                        start();
                    } catch (Exception e) {
                    }
                    return;
                }
                YyLog.warn(TAG, "FirstSetModeThread is already running or finished");
                return;
            }
            setAudioMode(mode);
            state = STATE_DONE;
        }

        public final void stopThread() {
            if (!finished) {
                finished = true;
                interrupt();
                try {
                    join(1000L);
                } catch (Exception e) {
                }
            }
        }

        public final int getSetModeState() {
            return state;
        }
    }

    /**
     * One start-order step: index is its type (0 AudioPlay, 1 AudioRecord, 2 SetMode), priority
     * holds its digit and then its sorted position, and markOrderFinished sets finished.
     */
    final class OrderEntry {
        public int index;
        public int priority;
        public boolean finished;

        public OrderEntry(int index, int priority) {
            this.index = index;
            this.priority = priority;
            this.finished = false;
        }
    }

    /**
     * One play preset built by buildAudioSettings and applied by advanceAudioSetting.
     */
    public final class AudioSetting {
        public int stream;
        public int channel;
        public int sampleRate;
        public int format;

        public AudioSetting(int stream, int channel, int sampleRate, int format) {
            this.stream = stream;
            this.channel = channel;
            this.sampleRate = sampleRate;
            // The stored format is always 16-bit PCM, whatever format is passed.
            this.format = AudioFormat.ENCODING_PCM_16BIT;
        }
    }
}
