/*
 * Keeps one process-wide AudioParams instance that holds an int table of audio-engine settings,
 * and pushes batches of changed indices to native code through setAudioParams. init builds the
 * instance and picks AEC types from CPU capability. loadParams then restores delays, AGC levels,
 * buffer block counts, OpenSL settings and CPU heat values from LorlaTorData and pushes the whole
 * table; storeAudioParams later folds the session's measured values back into storage. Setters
 * such as setParamsFromIndex, changeSystemVol and changeSpeakerType each start a fresh batch with
 * resetParamsFlag, mark the indices they touch, then push. Inner stat classes collect play,
 * record, buffer and sleep timings and pack each result into one int, which the static
 * getIntParamFromJava bridge returns and then clears.
 */
package com.lorlator.mobile.audio.cap;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.audio.ModelAudioProfiles;
import com.lorlator.mobile.audio.LorlaTorData;
import com.lorlator.mobile.audio.LorlaTorDataVolInfo;
import com.lorlator.mobile.config.DeviceUtils;
import com.lorlator.mobile.config.SdkConfig;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Process-wide table of audio parameters, each addressed by an index constant. Changes are listed
 * in changedParamIndices and pushed with setAudioParams. Delays, AGC levels and CPU heat data are
 * kept in LorlaTorData between sessions.
 */
public class AudioParams {
    /**
     * Log tag shared by every message in this class, including those written by the inner stat
     * classes.
     */
    private static final String TAG = "yy-audio";

    /**
     * The chipset-specific ids 153 to 159 lie beyond the 58-slot table, so they are never written
     * to params directly. setParamsFromIndex catches them in its switch and routes them to
     * updatePlayBlockNum or updateAudioTrackLowDelay, gated on Build.HARDWARE.
     */
    private static final int ADM_PLAY_BLOCK_NUM_MTK = 156; // for mtk only
    private static final int ADM_PLAY_BLOCK_NUM_QCOM = 155; // for qcom only
    private static final int AUDIOTRACK_LOWDELAY_IN_MS_MTK = 154; // for mtk
                                                                  // only
    private static final int AUDIOTRACK_LOWDELAY_IN_MS_QCOM = 153; // for qcom
                                                                   // only
    private static final int AUDIOTRACK_LOWDELAY_IN_MS_MTK_FG = 158; // for mtk
                                                                     // only in
                                                                     // foreground
    private static final int AUDIOTRACK_LOWDELAY_IN_MS_QCOM_FG = 157; // for
                                                                      // qcom
                                                                      // only in
                                                                      // foreground
    private static final int AUDIOTRACK_LOWDELAY_IN_MS_FG = 159; // custom
                                                                 // lowdelay in
                                                                 // foreground

    public static final int SYS_DELAY = 1;// sys delay in ms

    /**
     * Ids 1001 to 1008 select a statistic or query in getIntParamFromJava. Ids 2001 to 2003 and
     * 2005 to 2007 are commands for setIntParamToJava, and the three heat ids 2005 to 2007 can
     * also be read back through getIntParamFromJava.
     */
    private static final int CGET_PLAY_BUFFER_JITTER = 1001;
    private static final int CGET_RECORD_BUFFER_JITTER = 1002;
    private static final int CGET_AUDIO_ENABLE_TRAFFIC_SHAPER = 1003;
    private static final int CGET_AUDIOTRACK_LOWDELAY_IN_MS = 1004;
    private static final int CGET_SHOULD_AUDIO_PLAY_WAIT_ORDER = 1005;
    private static final int CGET_AUDIO_BUFFER_SAMPLES = 1006;
    private static final int CGET_PLAY_THREAD_SLEEP_STATIC = 1007;
    private static final int CGET_AUDIO_TRACK_STATIC = 1008;
    private static final int CSET_OPENSL_PLAY_STREAM_TYPE = 2001;
    private static final int CSET_OPENSL_PLAYING = 2002;
    private static final int CSET_PREPARE_FOR_PLAY = 2003;
    /**
     * Upper bound, in ms, for either half of the packed low-delay word. updateAudioTrackLowDelay
     * stores only values from 1 to this bound, and SYS_DELAY is adjusted only when the current
     * half is inside that range.
     */
    public static final int MAX_VALUE_OF_AUDIOTRACK_LOWDELAY_IN_MS = 100;
    private static final int CSET_HEAT_STAT_RELIC_HEAT_0 = 2005;
    private static final int CSET_HEAT_STAT_RELIC_HEAT_1 = 2006;
    private static final int CSET_HEAT_STAT_RELIC_HEAT_2 = 2007;

    /**
     * Table slot holding one of the AECTYPE values; changeSpeakerType copies it from aecModeConfig
     * for the chosen speaker type.
     */
    private final int AEC_MODE = 0;
    public static final int AECTYPE_WEBRTC_AECM = 0;
    public static final int AECTYPE_WEBRTC_AEC = 1;

    private final int OPENSL_SYS_DELAY = 2;// opensl sys delay in ms
    /**
     * saveDelay and saveOpenslDelay read ERR_CODE and store it even when no positive delay sample
     * is saved.
     */
    private final int ERR_CODE = 3;

    // AGC paramters
    private final int VOLUMN_INFO_ARRAY_LEN = 4;
    /**
     * Earpiece AGC mic level. loadRatio loads it with a default of 127 and a floor of 105, and
     * saveRatio blends it with the stored value.
     */
    private final int AGC_MIC_LEVEL_EARPIECE = 5;
    private final int SPEECH_AMP_EARPIECE = 7;
    private final int SPEECH_AMP_LOUDER = 8;

    /**
     * Overwritten from SdkEnvironment.CONFIG.comfortNoiseDb by loadComfortNoiseDB on every
     * loadParams.
     */
    public static final int COMFORT_NOISE_DB = 9;
    private final int NEAR_MIC_IN_BOOST = 10;
    private final int FAR_SPEAKER_OUT_BOOST = 18;

    /**
     * The table starts this slot at -1, which loadAecMode treats as unknown, so it skips
     * changeSpeakerType. Any other value is used as a row index into aecModeConfig and modeConfig,
     * so only 0 and 1 are valid.
     */
    private final int SPEAKER_TYPE = 11; // earphone = 0, loudspeaker = 1
    private final int AUDIO_OUT_ROUTE = 12;
    /**
     * SYSTEM_VOL plus EXTRA_VOL gives COMBINED_VOL. EXTRA_VOL_MAX starts at 4, the same as
     * EXTRA_VOL_MAX_VALUE, and caps the extra steps in adjustVolume.
     */
    private final int SYSTEM_VOL = 13;
    private final int EXTRA_VOL = 14;
    private final int EXTRA_VOL_MAX = 15;
    public static final int EXTRA_VOL_MIN_VALUE = 0;
    public static final int EXTRA_VOL_MAX_VALUE = 4;

    /**
     * Accepted values for setHeadsetStatus, which drops anything outside -1 to 2 before writing
     * HEADSET_STATUS.
     */
    public static final int HEADSETSTATUS_UNPREPARED = -1;
    public static final int HEADSETSTATUS_NO_HEADSET = 0;
    public static final int HEADSETSTATUS_WITHOUT_MIC = 1;
    public static final int HEADSETSTATUS_WITH_MIC = 2;

    /**
     * Route codes that changeAudioOutRoute stores as given, with no range check, pushing only when
     * the route differs.
     */
    public static final int OUTROUTE_INNERSPEAKER = 0;
    public static final int OUTROUTE_OUTERSPEAKER = 1;
    public static final int OUTROUTE_BLUETOOTHSCO = 2;
    public static final int OUTROUTE_WIREDHEADSET = 3;
    public static final int OUTROUTE_BLUETOOTHA2DP = 4;

    /**
     * Indices 16 to 18 are the three slots that loadDefault and saveDefault pair with
     * defaultParamKeys, in order.
     */
    private final int AGC_MODEL_STRESS = 16;
    private final int NS_MODEL_STRESS = 17;
    private final int COMBINED_VOL = 19;
    /**
     * Packed word. The low 16 bits hold the low-delay ms for the player-looping state and the high
     * 16 bits hold the value for the other state; see setLowDelayParams.
     */
    public static final int AUDIOTRACK_LOWDELAY_IN_MS = 20;
    /**
     * The block counts start at 9 and 8 in the table. Stored or server values replace them only
     * when they are within 1 to 49.
     */
    public static final int ADM_PLAY_BLOCK_NUM = 22;
    public static final int ADM_RECORD_BLOCK_NUM = 23;
    public static final int DEFAULT_ADM_PLAY_BLOCK_NUM = 9;
    public static final int DEFAULT_ADM_RECORD_BLOCK_NUM = 8;
    public static final int AEC_SUPPRESS_FURTHER = 24;

    private final int DELAY_FAR_DATA_FOR_AEC = 21;

    private final int HEADSET_NEAR_MIC_IN_BOOST = 25;
    private final int HEADSET_FAR_SPEAKER_OUT_BOOST = 26;
    private final int HEADSET_STATUS = 27;
    /**
     * PLAY_PARAMS and RECORD_PARAMS hold the sample rate in the low 16 bits and the channel count
     * in bits 16 to 19.
     */
    private final int PLAY_PARAMS = 29;

    /**
     * writeAudioDeviceCommand ORs these bits into AUDIO_DEVICE_COMMAND. As the two masks show,
     * bits 0 to 3 belong to the play unit and bits 4 to 7 to the capture unit.
     */
    public static final int AUDIO_DEVICE_COMMAND_FLUSH_PLAYERS = 0x1 << 0;
    public static final int AUDIO_DEVICE_COMMAND_RESET_OPENSL_PLAY = 0x1 << 1;
    public static final int AUDIO_DEVICE_COMMAND_RESET_AEC_FAR_QUEUE = 0x1 << 4;
    public static final int AUDIO_DEVICE_COMMNAD_MASK_AUDIOPLAYUNIT = 0xf << 0;
    public static final int AUDIO_DEVICE_COMMNAD_MASK_AUDIOCAPUTREUNIT = 0xf << 4;
    private final int AUDIO_DEVICE_COMMAND = 30;

    private final int FAR_FILTER_COMPENSATE = 31;

    // opensl es
    private final int SET_OPENSL_ENABLE = 32;
    /**
     * The OpenSL slots are filled either from a per-model preset in setOpenslParams or from
     * SdkEnvironment.CONFIG in loadOpenslParams. The config path stores each buffer size as 10 ms
     * blocks × 2 × samples per 10 ms.
     */
    private final int SET_OPENSL_SAMPLE_RATE = 33;
    private final int SET_OPENSL_MIN_BUFFER_SIZE = 34;
    private final int SET_OPENSL_RING_BUFFER_SIZE = 35;
    /**
     * Replaced by the stored OpenSL delay average only when that average is positive.
     */
    private final int SET_OPENSL_AEC_DELAY = 36;

    private final int NEAR_FILTER_COMPENSATE = 37;

    private final int EARPHONE_VOLUME_SOFT_ADJUST = 38;
    private final int SPEAKER_VOLUME_SOFT_ADJUST = 39;

    private final int RECORD_PARAMS = 40;

    private final int NLP_STRESS_CONFIG = 41;
    private final int VAD_STRESS_CONFIG = 42;

    /**
     * Updated by changeSystemVol and adjustVolume whenever the caller passes a different maximum.
     */
    private final int SYSTEM_VOL_MAX = 43;

    private final int AUDIO_FUNC_SWITCH = 44;

    /**
     * Set to 1 by pauseAudioProcedure and to 0 by resumeAudioProcedure; each pushes this index
     * alone.
     */
    private final int PAUSE_AUDIO_PROCEDURE = 45;

    private final int EQUALIZER_PRESET = 46;

    private final int NS_EXTRA_SETTING = 47;

    private final int USE_AUDIO_HARDWARE_CODEC = 48;

    /**
     * Written only by setAudioCpuHeatIncConfig and setAudioCpuHeatDecConfig, with no range check.
     */
    private final int AUDIO_CPU_HEAT_INC_CONFIG = 49;
    private final int AUDIO_CPU_HEAT_DEC_CONFIG = 50;
    /**
     * Q14 fixed-point gain, where 16384 means 1.0, written through applyAdditionalVolume.
     */
    private final int ADDITIONAL_VOLUME_ADJUST_Q14 = 55;
    /**
     * Starts at 100 in the table and is readable through getAudioTrackResetThreshold; mMap sends
     * key 163 to this index.
     */
    private final int AUDIOTRACK_RESET_THRESHOLD = 56;

    /**
     * Table length. changedParamIndices has the same size, so one batch can hold at most 58 marks;
     * the next mark throws ArrayIndexOutOfBoundsException.
     */
    private final int NUM_OF_PARAMS = 58;

    /**
     * Default values, one per index constant from 0 to 57. For example, index 5 starts at 127 (the
     * AGC_MIC_LEVEL_EARPIECE default), index 15 at 4 (the extra-volume maximum), index 6 at 64
     * (inside the far-gain range), and indices 22 and 23 at the default block counts 9 and 8.
     */
    private int[] params = new int[] {
            1, -1, -1, 0, 0, 127, 64, 0, 0, -66, 256, -1, -1, -1, 0, 4, -1, 8738, 256, -1, 0, 0, 9, 8, 0, 0, 0, -1,
            16000, 16000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 109636, 4385, 8738, -1, 1, 0, 0, 1638403, 0, 0, 10, 0, 0, 0, 0,
            -1, 100, 0
    };

    // keys of the default params stored locally
    private String defaultParamKeys[] = { "stored_agc_model_stress", "stored_ns_model_stress",
            "stored_far_speaker_out_boost" };

    /**
     * Indices marked since the last resetParamsFlag, in marking order. Duplicates are kept, and
     * only the first changedParamNum entries count.
     */
    private int changedParamIndices[] = new int[NUM_OF_PARAMS];
    private int changedParamNum = 0;

    /**
     * loadRatio sizes mVolumnInfoArray to two ints per thread and hands it to mVolumnInfo for
     * loading; saveRatio hands it back for saving. The array stays null until loadRatio runs,
     * which saveRatio checks.
     */
    private LorlaTorDataVolInfo mVolumnInfo = new LorlaTorDataVolInfo();
    private int[] mVolumnInfoArray = null;
    private Context mContext = null;

    /**
     * Average normal-path delay from the last load or save; -1 when nothing usable was stored. The
     * string copy only feeds log output.
     */
    private int i_stored_sys_delay = 0;
    private String str_stored_sys_delay = null;

    /**
     * Same pair for the OpenSL path. After warm-up, saveOpenslDelay compares each new sample with
     * this value.
     */
    private int i_stored_opensl_sys_delay = 0;
    private String str_stored_opensl_sys_delay = null;

    public static final String mBuildModel = Build.MODEL;

    /**
     * Set once a generic, not chipset-specific, low-delay or play-block value has been handled;
     * later chipset-specific values are then ignored. The two flags are tracked separately.
     */
    private boolean mLowDelayIsModelRelated = false;
    private boolean mPlayBlockIsModelRelated = false;

    /**
     * Decides whether storeAudioParams saves the OpenSL delay history or the normal one. A
     * per-model preset, a positive openslPlayParam0 or setUseOpenslPlay turns it on.
     */
    private boolean useOpenslPlay = false;
    private boolean useOpenslRecord = false;

    public static final int LOUDSPEAKER = 1;
    public static final int EARPHONE = 0;

    /**
     * Also used as a table index. setParamsFromIndex accepts values from 16 to 192 for it and
     * drops others; the table default there is 64.
     */
    public static final int FAR_VOLUME_GAIN = 6;

    /**
     * Models in this set get AECM on the loudspeaker in calculateAecMode, regardless of the CPU
     * checks.
     */
    private static final HashSet<String> MODELS_AECM_LOUDSPEAKER = new HashSet<String>();
    static {
        MODELS_AECM_LOUDSPEAKER.add("Nexus 4");
    }
    /**
     * Maps external parameter keys to table indices and is refilled by initParamsMap on every
     * construction. Chipset-specific keys map to themselves, because they are not table slots and
     * setParamsFromIndex handles them by id.
     */
    public static final HashMap<Integer, Integer> mMap = new HashMap<Integer, Integer>();
    /**
     * Per-model OpenSL settings; setOpenslParams copies them into the four SET_OPENSL slots and
     * enables OpenSL play.
     */
    final class OpenslPresetParams {
        private OpenslPresetParams(int s, int m, int r, int a) {
            sampleRate = s;
            minBufferSize = m;
            ringBufferSize = r;
            aecDelay = a;
        }

        int sampleRate;
        int minBufferSize;
        int ringBufferSize;
        int aecDelay;
    }

    /**
     * Keyed by Build.MODEL; setOpenslParams looks up the running model.
     */
    private static final HashMap<String, OpenslPresetParams> mPresetOpenslParamsMap = new HashMap<String, OpenslPresetParams>();

    /**
     * Format versions for the stored normal-delay history. saveDelay always writes 110 and
     * rescales any history stored with a lower or missing version.
     */
    private static final int SDK_DATA_VERSION_20140226 = 100;
    private static final int SDK_DATA_VERSION_20141026 = 110;

    /**
     * Replaced on every init; until the first init, inst() logs an error and returns null.
     */
    private static AudioParams instance = null;

    /**
     * Delay that includes the low-delay part, taken from storage or from the server. SYS_DELAY is
     * derived as this value minus the current low delay; -1 means unknown.
     */
    private int normalizedInitAecDelay = -1;

    /**
     * True while adjustVolume is stepping extra volume instead of system volume; changeSystemVol
     * and a maximum change end it.
     */
    private boolean mIsAdjustingExtraVol = false;

    /**
     * Collectors filled by the update methods and drained by the matching FromJava getters, each
     * of which reports and then resets.
     */
    private JitterStat playJitterStat = new JitterStat("PlayJitter");
    private JitterStat recordJitterStat = new JitterStat("RecordJitter");
    private AudioBufferSamplesStat audioBufferSamplesStat = new AudioBufferSamplesStat("AudioBufferSamples");
    private AudioTrackBufferStat audioTrackBufferStat = new AudioTrackBufferStat("AudioTrackStat");
    private SleepStat sleepStat = new SleepStat("SleepStat");
    /**
     * Running sum that setPlayRecBalance adds to and getPlayRecBalance returns.
     */
    private int mPlayRecBalance = 0;
    // single-core devices below this max cpu freq use AECM
    final private static int MAX_CPU_FREQ_LIMIT = 900 * 1000;
    // 900MHz
    final private static int NS = 0;
    /**
     * NS, VAD and NLP equal the column positions that changeSpeakerType reads from each modeConfig
     * row.
     */
    final private static int VAD = 1;
    final private static int NLP = 2;

    /**
     * On API 17 and up, asks AudioManager for the output sample rate and keeps it only if it is
     * 8000, 16000, 44100 or 48000; every other case returns 44100. Needs mContext from the
     * constructor.
     */
    public int getNativeSampleRate() {
        int ret = 44100;
        if (Build.VERSION.SDK_INT >= 17) {
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            String v = mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            int v2 = Integer.valueOf(v);
            if (v2 == 8000 || v2 == 16000 || v2 == 44100 || v2 == 48000) {
                ret = v2;
            }
        }
        YyLog.warn(TAG, "getNativeSampleRate: " + ret);
        return ret;
    }

    /**
     * Returns the output frames per buffer reported on API 17 and up when positive; otherwise
     * returns 20 ms of frames, for example 960 at 48000 Hz.
     */
    public int getNativeMinBufSizeInFrame(int sampleRate) {
        int ret = sampleRate / (1000 / 20); // 20ms
        if (Build.VERSION.SDK_INT >= 17) {
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            String v = mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            int v2 = Integer.valueOf(v);
            if (v2 > 0) {
                ret = v2;
            }
        }
        return ret;
    }

    /**
     * Rounds the frame count up to whole 20 ms periods and returns it as 10 ms blocks. At 48000
     * Hz, 240 frames is 1 period and returns 2, 1920 frames is 2 periods and returns 4, and 2000
     * frames rounds up to 3 periods and returns 6.
     */
    public int getNativeMinBufSizeIn10ms(int sampleRate) {
        int ret_In_Frame = getNativeMinBufSizeInFrame(sampleRate);
        int ret_In_10ms = 2 * ((ret_In_Frame / (sampleRate / (1000 / 20)))
                + ((ret_In_Frame % (sampleRate / (1000 / 20)) == 0) ? 0 : 1));

        YyLog.debug(TAG,
                "getNativeMinBufferSize: " + ret_In_Frame + "(frames), align to 20ms: " + ret_In_10ms * 10 + "(ms)");
        return ret_In_10ms;
    }

    /**
     * If a preset exists for Build.MODEL, enables OpenSL play with it; with no preset nothing
     * changes. It runs at construction, before loadOpenslParams, so a nonzero openslPlayParam0
     * overrides it later.
     */
    private void setOpenslParams() {
        String key = Build.MODEL;
        OpenslPresetParams presetParam = mPresetOpenslParamsMap.get(key);

        if (presetParam != null) {
            YyLog.error(TAG, "OpenslParams Preset");
            params[SET_OPENSL_ENABLE] = 1;
            params[SET_OPENSL_SAMPLE_RATE] = presetParam.sampleRate;
            params[SET_OPENSL_MIN_BUFFER_SIZE] = presetParam.minBufferSize;
            params[SET_OPENSL_RING_BUFFER_SIZE] = presetParam.ringBufferSize;
            params[SET_OPENSL_AEC_DELAY] = presetParam.aecDelay;
            useOpenslPlay = true;
        }
    }

    /**
     * Order matters: the batch counter is cleared, the static maps are filled, and only then does
     * setOpenslParams read the preset map.
     */
    private AudioParams(Context context) {

        mContext = context;

        resetParamsFlag();
        initParamsMap();
        initPresetOpenslParamsMap();
        setOpenslParams();
    }

    /**
     * Putting the same pairs on a later init leaves the map unchanged. Several keys can share one
     * index.
     */
    private void initParamsMap() {
        mMap.put(5, 1);
        mMap.put(7, 6);
        mMap.put(102, 9);
        mMap.put(103, 10);
        mMap.put(104, 18);
        mMap.put(107, 21);
        mMap.put(108, 22);
        mMap.put(109, 23);
        mMap.put(110, 24);

        mMap.put(105, 25);
        mMap.put(106, 26);

        mMap.put(111, 31);

        mMap.put(113, 20);

        mMap.put(117, 37);
        mMap.put(118, 38);
        mMap.put(119, 39);
        mMap.put(13, 2);

        mMap.put(126, 41);

        mMap.put(128, 44);

        mMap.put(129, 47);

        mMap.put(130, 17);

        // Both keys 151 and 152 resolve to index 0, the AEC mode slot.
        mMap.put(151, 0);
        mMap.put(152, 0);

        // These ids are beyond the table, so each maps to itself and is resolved by the switch in
        // setParamsFromIndex rather than by a table write.
        mMap.put(AUDIOTRACK_LOWDELAY_IN_MS_QCOM, AUDIOTRACK_LOWDELAY_IN_MS_QCOM);
        mMap.put(AUDIOTRACK_LOWDELAY_IN_MS_MTK, AUDIOTRACK_LOWDELAY_IN_MS_MTK);
        mMap.put(ADM_PLAY_BLOCK_NUM_QCOM, ADM_PLAY_BLOCK_NUM_QCOM);
        mMap.put(ADM_PLAY_BLOCK_NUM_MTK, ADM_PLAY_BLOCK_NUM_MTK);
        mMap.put(AUDIOTRACK_LOWDELAY_IN_MS_QCOM_FG, AUDIOTRACK_LOWDELAY_IN_MS_QCOM_FG);
        mMap.put(AUDIOTRACK_LOWDELAY_IN_MS_MTK_FG, AUDIOTRACK_LOWDELAY_IN_MS_MTK_FG);
        mMap.put(AUDIOTRACK_LOWDELAY_IN_MS_FG, AUDIOTRACK_LOWDELAY_IN_MS_FG);
        mMap.put(163, AUDIOTRACK_RESET_THRESHOLD);
    }

    private void initPresetOpenslParamsMap() {
    }

    /**
     * Starts a new batch. Old entries stay in the array and are overwritten by later marks.
     */
    private void resetParamsFlag() {
        changedParamNum = 0;
    }

    /**
     * Appends without a duplicate or bounds check; the fifty-ninth mark in one batch throws.
     */
    private void markParamsChanged(int index) {
        changedParamIndices[changedParamNum++] = index;
    }

    /**
     * Each call builds a new instance, so marks, stats and loaded values from an earlier instance
     * are dropped. calculateAecMode runs after construction so aecModeConfig holds CPU-based
     * defaults before loadAecMode or setAecModeConfig can replace them.
     */
    public static void init(Context context) {
        instance = new AudioParams(context);
        instance.calculateAecMode();
        YyLog.debug(TAG, "[AudioParams]## init & load ##");
    }

    /**
     * Callers get null when init has not run and must handle it.
     */
    public static AudioParams inst() {
        if (instance == null) {
            YyLog.error(TAG, "[AudioParams]inst():audio params is not inited!");
        }
        return instance;
    }

    /**
     * load play block num
     */
    private void loadAdmPlayBuffer() {
        // Only the first stored byte counts, and only when it is from 1 to 49. Because Java bytes
        // are signed, any stored value above 127 reads as negative and is ignored.
        byte[] temp_adm_play_buffer = LorlaTorData.inst().get("adm_play_block_num");
        if (temp_adm_play_buffer != null) {

            if ((temp_adm_play_buffer[0] > 0) && (50 > temp_adm_play_buffer[0])) {
                params[ADM_PLAY_BLOCK_NUM] = temp_adm_play_buffer[0];
            }
        }
    }

    /**
     * Same first-byte rule and 1 to 49 range as the play block count.
     */
    private void loadAdmRecordBuffer() {
        byte[] temp_adm_record_buffer = LorlaTorData.inst().get("adm_record_block_num");

        if (temp_adm_record_buffer != null) {
            if ((temp_adm_record_buffer[0] > 0) && (50 > temp_adm_record_buffer[0])) {
                params[ADM_RECORD_BLOCK_NUM] = temp_adm_record_buffer[0];
            }
        }

    }

    /**
     * Reads the normal-path delay saved for the current player-looping state, so looping and
     * non-looping sessions keep separate histories. The stored value includes the low delay, so
     * when it and the current low delay are both positive the low delay is subtracted: 180 stored
     * with 40 low gives SYS_DELAY 140. If the result drops below 50, as with 80 and 40,
     * clearLowDelaySetting puts SYS_DELAY back to 80 and zeroes the low delay.
     */
    private void loadDelay() {
        
        boolean isPlayerLooping = AudioDeviceManager.getInstance() != null
                && AudioDeviceManager.getInstance().isPlayerLooping;

        byte[] temp_sys_delay = LorlaTorData.inst().get("stored_sys_delay_" + isPlayerLooping);

        if (temp_sys_delay != null) {
            str_stored_sys_delay = new String(temp_sys_delay);
            YyLog.debug(TAG, "[AEC]Get stored delay param:" + str_stored_sys_delay);
            try {
                i_stored_sys_delay = Integer.parseInt(str_stored_sys_delay);
            } catch (NumberFormatException e) {
                i_stored_sys_delay = -1;
            }
        } else {
            i_stored_sys_delay = -1;
        }
        params[SYS_DELAY] = i_stored_sys_delay;
        int lowDelayInMs = getLowDelayParams();
        YyLog.debug(TAG, "[AEC]java: normailized delay is " + params[SYS_DELAY] + " with lowDelayInMs = " + lowDelayInMs);

        // Kept so that updateAudioTrackLowDelay and clearLowDelaySetting can rederive SYS_DELAY
        // when the low delay changes later.
        normalizedInitAecDelay = i_stored_sys_delay;

        if ((normalizedInitAecDelay > 0) && (lowDelayInMs > 0) && (lowDelayInMs <= MAX_VALUE_OF_AUDIOTRACK_LOWDELAY_IN_MS)) {
            params[SYS_DELAY] = (normalizedInitAecDelay - lowDelayInMs);
            if (params[SYS_DELAY] < 50) {
                clearLowDelaySetting();
                YyLog.error(TAG,
                        "[AEC]java: with the lowdelay setting, params[SYS_DELAY] is out of range (<50ms), so set params[AUDIOTRACK_LOWDELAY_IN_MS] = 0");
            }

            YyLog.debug(TAG, "[AEC]java: real delay is " + params[SYS_DELAY] + " with lowDelayInMs = " + lowDelayInMs);
        }
    }

    /*
     * just used for AEC
     */
    private void saveDelay(boolean isForeground) {
        // Folds this session's measured SYS_DELAY into the stored history for the slot named by
        // isForeground, which storeAudioParams fills from isPlayerLooping. Only a positive delay
        // is folded in; the AEC error code is stored in either case.
        int mSysDelay = params[SYS_DELAY];

        int mErrCode = params[ERR_CODE];

        YyLog.debug(TAG, "[AEC]java: delay is " + mSysDelay);

        if (mSysDelay > 0) {
            // The measured value excludes the low delay, so it is added back to keep the history
            // in the same form that loadDelay subtracts from: 120 measured with 40 low is folded
            // in as 160.
            int lowDelayInMs = getLowDelayParams(isForeground);
            if ((lowDelayInMs > 0) && (lowDelayInMs <= MAX_VALUE_OF_AUDIOTRACK_LOWDELAY_IN_MS)) {
                mSysDelay = params[SYS_DELAY] + lowDelayInMs;
                YyLog.debug(TAG, "[AEC]java: normalized delay is " + mSysDelay + " with lowDelayInMs = " + lowDelayInMs);
            }

            // Each history field is stored as a decimal string and defaults to "0" when missing,
            // which makes a missing history look empty.
            byte[] temp_i_stored_normal_sys_delay_sum = LorlaTorData.inst().get(
                    "stored_normal_sys_delay_sum_" + isForeground);

            String str_stored_normal_sys_delay_sum = "0";
            if (temp_i_stored_normal_sys_delay_sum != null) {
                str_stored_normal_sys_delay_sum = new String(temp_i_stored_normal_sys_delay_sum);
            }

            byte[] temp_stored_normal_count = LorlaTorData.inst().get("stored_normal_count_" + isForeground);

            String str_stored_normal_count = "0";
            if (temp_stored_normal_count != null) {
                str_stored_normal_count = new String(temp_stored_normal_count);
            }

            byte[] temp_stored_abnormal_count = LorlaTorData.inst().get("stored_abnormal_count_" + isForeground);

            String str_stored_abnormal_count = "0";
            if (temp_stored_abnormal_count != null) {
                str_stored_abnormal_count = new String(temp_stored_abnormal_count);
            }

            byte[] temp_sdk_data_version = LorlaTorData.inst().get("sdk_data_version_" + isForeground);
            String str_sdk_data_version = "0";
            if (temp_sdk_data_version != null) {
                str_sdk_data_version = new String(temp_sdk_data_version);
            }

            YyLog.debug(TAG,
                    "[AEC]previous stored data is: " + str_stored_sys_delay + "," + str_stored_normal_sys_delay_sum
                            + "," + str_stored_normal_count + "," + str_stored_abnormal_count);

            int tmpI_stored_normal_sys_delay_sum = 0;
            int tmpI_stored_normal_count = 0;
            int tmpI_stored_abnormal_count = 0;
            int tmpI_sdk_data_version = 0;
            // If any field fails to parse, the whole history is reset to empty instead of keeping
            // the fields that did parse.
            try {
                tmpI_stored_normal_sys_delay_sum = Integer.parseInt(str_stored_normal_sys_delay_sum);
                tmpI_stored_normal_count = Integer.parseInt(str_stored_normal_count);
                tmpI_stored_abnormal_count = Integer.parseInt(str_stored_abnormal_count);
                tmpI_sdk_data_version = Integer.parseInt(str_sdk_data_version);

            } catch (NumberFormatException e) {
                i_stored_sys_delay = 0;
                tmpI_stored_normal_sys_delay_sum = 0;
                tmpI_stored_normal_count = 0;
                tmpI_stored_abnormal_count = 0;
                tmpI_sdk_data_version = 0;
            }

            // A count of zero or less also means an empty history, whatever the sum holds.
            if (tmpI_stored_normal_count <= 0) {
                i_stored_sys_delay = 0;
                tmpI_stored_normal_sys_delay_sum = 0;
                tmpI_stored_normal_count = 0;
                tmpI_stored_abnormal_count = 0;
            }

            // True for any stored version below 110, including a missing version read as 0. An old
            // history whose average is over 500 ms is dropped. Otherwise a history with more than
            // two samples shrinks to two while keeping its average: sum 600 over 4 becomes 300
            // over 2, so new samples move the average faster.
            if ((tmpI_sdk_data_version < SDK_DATA_VERSION_20140226) || (tmpI_sdk_data_version < SDK_DATA_VERSION_20141026)) {
                if (tmpI_stored_normal_sys_delay_sum > (tmpI_stored_normal_count * 500)) {
                    tmpI_stored_normal_sys_delay_sum = 0;
                    tmpI_stored_normal_count = 0;

                } else if (tmpI_stored_normal_count > 2) {
                    tmpI_stored_normal_sys_delay_sum = tmpI_stored_normal_sys_delay_sum * 2 / tmpI_stored_normal_count;
                    tmpI_stored_normal_count = 2;
                }
            }

            // Warm-up: the first three samples are accepted whatever their value, and the stored
            // delay is their average.
            if (tmpI_stored_normal_count < 3) {
                tmpI_stored_normal_sys_delay_sum += mSysDelay;
                tmpI_stored_normal_count++;
                tmpI_stored_abnormal_count = 0;
                i_stored_sys_delay = (tmpI_stored_normal_sys_delay_sum / tmpI_stored_normal_count);
            } else {
                // The sample is compared against the average of this slot's own history.
                i_stored_sys_delay = tmpI_stored_normal_sys_delay_sum / tmpI_stored_normal_count;
                // After warm-up, a sample within 50 ms of the average joins it and clears the
                // outlier count: an average of 150 from a sum of 450 over 3, plus a sample of 170,
                // gives 620 over 4 and an average of 155. A sample such as 260 only raises the
                // outlier count. The fourth outlier in a row empties the history, so later
                // sessions relearn from scratch.
                int delta = i_stored_sys_delay - mSysDelay;
                if ((delta < -50) || (delta > 50)) {
                    ++tmpI_stored_abnormal_count;

                    if (tmpI_stored_abnormal_count > 3) {
                        tmpI_stored_abnormal_count = 0;
                        tmpI_stored_normal_count = 0;
                        i_stored_sys_delay = 0;
                        tmpI_stored_normal_sys_delay_sum = 0;
                    }
                } else {
                    tmpI_stored_normal_sys_delay_sum += mSysDelay;
                    tmpI_stored_normal_count++;
                    tmpI_stored_abnormal_count = 0;
                    i_stored_sys_delay = (tmpI_stored_normal_sys_delay_sum / tmpI_stored_normal_count);
                }
            }

            // All five keys carry the slot suffix. Writing version 110 means the rescaling above
            // is not repeated on the next save for this slot.
            LorlaTorData.inst().put("stored_sys_delay_" + isForeground, Integer.toString(i_stored_sys_delay).getBytes());
            LorlaTorData.inst().put("stored_normal_sys_delay_sum_" + isForeground,
                    Integer.toString(tmpI_stored_normal_sys_delay_sum).getBytes());
            LorlaTorData.inst().put("stored_normal_count_" + isForeground,
                    Integer.toString(tmpI_stored_normal_count).getBytes());
            LorlaTorData.inst().put("stored_abnormal_count_" + isForeground,
                    Integer.toString(tmpI_stored_abnormal_count).getBytes());
            LorlaTorData.inst().put("sdk_data_version_" + isForeground, Integer.toString(SDK_DATA_VERSION_20141026).getBytes());

            YyLog.debug(TAG, "[AEC]after update, stored data is: " + i_stored_sys_delay + ","
                    + tmpI_stored_normal_sys_delay_sum + "," + tmpI_stored_normal_count + ","
                    + tmpI_stored_abnormal_count);
        }

        // Stored under one key shared by both slots.
        LorlaTorData.inst().put("stored_aec_error_code", Integer.toString(mErrCode).getBytes());
    }

    /*
     * opensl params
     */
    public void loadOpenslParams() {
        // A positive openslPlayParam0 enables OpenSL play from config values, a negative one
        // disables it, and zero leaves the preset or default state untouched.
        if (SdkEnvironment.CONFIG.openslPlayParam0 > 0) {
            params[SET_OPENSL_ENABLE] = 1;
            // The config gives the rate in kHz. Exact rates pass unchanged; 11, 22, 44 and 88
            // become 11025, 22050, 44100 and 88200 by adding one 440th; any other value falls back
            // to getNativeSampleRate.
            int sampleRate = SdkEnvironment.CONFIG.openslPlayParam1 * 1000;
            switch (sampleRate) {
            case 8000:
            case 16000:
            case 48000:
            case 96000:
                break;
            case 11000:
            case 22000:
            case 44000:
            case 88000:
                sampleRate += sampleRate / 440;
                break;
            default:
                sampleRate = getNativeSampleRate();
                break;
            }

            params[SET_OPENSL_SAMPLE_RATE] = sampleRate;

            // The minimum buffer is counted in 10 ms blocks and must be 2 to 40, otherwise the
            // native size is used. The stored size is blocks × 2 × rate / 100, so 4 blocks at
            // 48000 Hz give 3840.
            int minBufferBlocks = SdkEnvironment.CONFIG.openslPlayParam2;
            int nativeMinBlocks = getNativeMinBufSizeIn10ms(sampleRate);
            if (minBufferBlocks <= 1 || minBufferBlocks > 40) {
                minBufferBlocks = nativeMinBlocks;
            }

            params[SET_OPENSL_MIN_BUFFER_SIZE] = minBufferBlocks * 2 * sampleRate / 100;

            // The ring buffer must be at least the minimum buffer and below 99 blocks, otherwise
            // it is set to twice the minimum: with a minimum of 4 at 48000 Hz, an out-of-range
            // ring becomes 8 blocks, stored as 7680.
            int ringBufferBlocks = SdkEnvironment.CONFIG.openslPlayParam3;
            if (ringBufferBlocks < minBufferBlocks || ringBufferBlocks >= 99) {
                ringBufferBlocks = minBufferBlocks * 2;
            }

            params[SET_OPENSL_RING_BUFFER_SIZE] = ringBufferBlocks * 2 * sampleRate / 100;
            useOpenslPlay = true;
            YyLog.debug(
                    TAG,
                    "OpenslParams init from SdkEnvironment.CONFIG: " + sampleRate + ","
                            + params[SET_OPENSL_MIN_BUFFER_SIZE] + "," + params[SET_OPENSL_RING_BUFFER_SIZE]);
        } else if (SdkEnvironment.CONFIG.openslPlayParam0 < 0) {
            params[SET_OPENSL_ENABLE] = 0;
            useOpenslPlay = false;
        }
    }

    /**
     * Loads the OpenSL delay average into i_stored_opensl_sys_delay, or -1 when it is missing or
     * unparseable. The average replaces SET_OPENSL_AEC_DELAY only when positive; otherwise the
     * preset or config value stays.
     */
    private void loadOpenslDelay() {

        byte[] temp_stored_sys_delay = LorlaTorData.inst().get("stored_opensl_sys_delay");

        if (temp_stored_sys_delay != null) {
            str_stored_opensl_sys_delay = new String(temp_stored_sys_delay);
            YyLog.debug(TAG, "[OPENSL-AEC]Get stored opensl delay:" + str_stored_opensl_sys_delay);
            try {
                i_stored_opensl_sys_delay = Integer.parseInt(str_stored_opensl_sys_delay);
            } catch (NumberFormatException e) {
                i_stored_opensl_sys_delay = -1;
            }
        } else {
            i_stored_opensl_sys_delay = -1;
        }

        YyLog.debug(TAG, "[AEC]load Opensl aec-delay" + i_stored_opensl_sys_delay);

        if (i_stored_opensl_sys_delay > 0) {
            params[SET_OPENSL_AEC_DELAY] = i_stored_opensl_sys_delay;
        }

    }

    /**
     * Three heat values shared by loadCpuHeatRelic, saveCpuHeatRelic and the heat ids of both
     * static bridges.
     */
    private int[] cpuHeatStatTable = new int[] { 0, 0, 0 };

    /**
     * Copies the table into SdkEnvironment.CONFIG.cpuHeatRelic, sets the version to 0 and stores
     * both. loadCpuHeatRelic accepts the stored relic only when that version byte is 0.
     */
    private void saveCpuHeatRelic() {
        String message = "HeatRelic: Save {";
        for (int i = 0; i < cpuHeatStatTable.length; i++) {
            SdkEnvironment.CONFIG.cpuHeatRelic[i] = cpuHeatStatTable[i];
            message += "0x" + Integer.toHexString(cpuHeatStatTable[i]) + ", ";
        }
        message += "} to SdkConfig!";
        SdkEnvironment.CONFIG.cpuHeatVer = 0;
        YyLog.debug(TAG, message);
        LorlaTorData.inst().put("cpu_heat_ver", new byte[] { SdkEnvironment.CONFIG.cpuHeatVer });
        LorlaTorData.inst().put("cpu_heat_relic",
                SdkEnvironment.AvConfig.intsToBytes(SdkEnvironment.CONFIG.cpuHeatRelic));
    }

    /**
     * A stored relic is adopted only with version 0 and at least 12 bytes, four per table entry.
     * In every case the table is then copied from CONFIG.cpuHeatRelic, so config defaults apply
     * when nothing valid is stored.
     */
    private void loadCpuHeatRelic() {
        byte[] data = LorlaTorData.inst().get("cpu_heat_ver");
        if (data != null) {
            SdkEnvironment.CONFIG.cpuHeatVer = data[0];
            if (SdkEnvironment.CONFIG.cpuHeatVer == 0) {
                byte[] bits = LorlaTorData.inst().get("cpu_heat_relic");
                if (bits != null && bits.length >= 12) {
                    SdkEnvironment.AvConfig.bytesToInts(bits, SdkEnvironment.CONFIG.cpuHeatRelic);
                }
            }
        }
        String message = "HeatRelic: Load {";
        for (int i = 0; i < cpuHeatStatTable.length; i++) {
            cpuHeatStatTable[i] = SdkEnvironment.CONFIG.cpuHeatRelic[i];
            message += "0x" + Integer.toHexString(cpuHeatStatTable[i]) + ", ";
        }
        YyLog.debug(TAG, message + "} from SdkConfig!");
    }

    public int getExtraVolMax() {
        return params[EXTRA_VOL_MAX];
    }

    // just used for OPENSL
    private void saveOpenslDelay() {
        // Uses the same three-sample warm-up, 50 ms band and four-outlier reset as saveDelay, but
        // keeps one unsuffixed history with no low-delay adjustment and no version rescaling.
        // After warm-up the sample is compared with i_stored_opensl_sys_delay, the value loaded by
        // loadOpenslDelay, not with an average recomputed from sum and count.
        int mSysDelay = params[SYS_DELAY];
        int mErrCode = params[ERR_CODE];

        YyLog.debug(TAG, "[OPENSL-AEC]save opensl delay is " + mSysDelay);

        if (mSysDelay > 0) {
            byte[] temp_i_stored_opensl_normal_sys_delay_sum = LorlaTorData.inst().get(
                    "stored_opensl_normal_sys_delay_sum");

            String str_i_stored_opensl_normal_sys_delay_sum = "0";
            if (temp_i_stored_opensl_normal_sys_delay_sum != null) {
                str_i_stored_opensl_normal_sys_delay_sum = new String(temp_i_stored_opensl_normal_sys_delay_sum);
            }

            byte[] temp_i_stored_opensl_normal_sys_delay_count = LorlaTorData.inst().get(
                    "stored_opensl_normal_count");

            String str_i_stored_opensl_normal_sys_delay_count = "0";
            if (temp_i_stored_opensl_normal_sys_delay_count != null) {
                str_i_stored_opensl_normal_sys_delay_count = new String(temp_i_stored_opensl_normal_sys_delay_count);
            }

            byte[] temp_i_stored_opensl_abnormal_sys_delay_count = LorlaTorData.inst().get(
                    "stored_opensl_abnormal_count");

            String str_i_stored_opensl_abnormal_sys_delay_count = "0";
            if (temp_i_stored_opensl_abnormal_sys_delay_count != null) {
                str_i_stored_opensl_abnormal_sys_delay_count = new String(temp_i_stored_opensl_abnormal_sys_delay_count);
            }

            YyLog.debug(TAG,
                    "[OPENSL-AEC]previous stored data is: " + str_stored_opensl_sys_delay + ","
                            + str_i_stored_opensl_normal_sys_delay_sum + ","
                            + str_i_stored_opensl_normal_sys_delay_count + ","
                            + str_i_stored_opensl_abnormal_sys_delay_count);

            int i_stored_opensl_normal_sys_delay_sum;
            int i_stored_opensl_normal_sys_delay_count;
            int i_stored_opensl_abnormal_sys_delay_count;
            try {
                i_stored_opensl_normal_sys_delay_sum = Integer.parseInt(str_i_stored_opensl_normal_sys_delay_sum);
                i_stored_opensl_normal_sys_delay_count = Integer.parseInt(str_i_stored_opensl_normal_sys_delay_count);
                i_stored_opensl_abnormal_sys_delay_count = Integer
                        .parseInt(str_i_stored_opensl_abnormal_sys_delay_count);

            } catch (NumberFormatException e) {
                // A parse failure empties the history, which sends this sample to the warm-up
                // branch.
                i_stored_opensl_sys_delay = 0;
                i_stored_opensl_normal_sys_delay_sum = 0;
                i_stored_opensl_normal_sys_delay_count = 0;
                i_stored_opensl_abnormal_sys_delay_count = 0;
            }

            if (i_stored_opensl_normal_sys_delay_count <= 0) {
                i_stored_opensl_sys_delay = 0;
                i_stored_opensl_normal_sys_delay_count = 0;
                i_stored_opensl_normal_sys_delay_sum = 0;
                i_stored_opensl_abnormal_sys_delay_count = 0;
            }

            if (i_stored_opensl_normal_sys_delay_count < 3) {
                i_stored_opensl_normal_sys_delay_sum += mSysDelay;
                i_stored_opensl_normal_sys_delay_count++;
                i_stored_opensl_abnormal_sys_delay_count = 0;
                i_stored_opensl_sys_delay = (i_stored_opensl_normal_sys_delay_sum / i_stored_opensl_normal_sys_delay_count);
            } else {
                int delta = i_stored_opensl_sys_delay - mSysDelay;
                if ((delta < -50) || (delta > 50)) {
                    ++i_stored_opensl_abnormal_sys_delay_count;
                    if (i_stored_opensl_abnormal_sys_delay_count > 3) {
                        i_stored_opensl_normal_sys_delay_count = 0;
                        i_stored_opensl_sys_delay = 0;
                        i_stored_opensl_normal_sys_delay_sum = 0;
                        i_stored_opensl_abnormal_sys_delay_count = 0;
                    }
                } else {
                    i_stored_opensl_normal_sys_delay_sum += mSysDelay;
                    i_stored_opensl_normal_sys_delay_count++;
                    i_stored_opensl_abnormal_sys_delay_count = 0;
                    i_stored_opensl_sys_delay = (i_stored_opensl_normal_sys_delay_sum / i_stored_opensl_normal_sys_delay_count);
                }
            }

            LorlaTorData.inst().put("stored_opensl_sys_delay", Integer.toString(i_stored_opensl_sys_delay).getBytes());

            LorlaTorData.inst().put("stored_opensl_normal_sys_delay_sum",
                    Integer.toString(i_stored_opensl_normal_sys_delay_sum).getBytes());

            LorlaTorData.inst().put("stored_opensl_normal_count",
                    Integer.toString(i_stored_opensl_normal_sys_delay_count).getBytes());

            LorlaTorData.inst().put("stored_opensl_abnormal_count",
                    Integer.toString(i_stored_opensl_abnormal_sys_delay_count).getBytes());

            YyLog.debug(TAG, "[OPENSL-AEC]after update, stored opensl data is: " + i_stored_opensl_sys_delay + ","
                    + i_stored_opensl_normal_sys_delay_sum + "," + i_stored_opensl_normal_sys_delay_count + ","
                    + i_stored_opensl_abnormal_sys_delay_count);
        }
        // Stored whether or not a delay sample was saved.
        LorlaTorData.inst().put("stored_opensl_aec_error_code", Integer.toString(mErrCode).getBytes());
    }

    /**
     * Sizes the volume info array at two ints per thread from SdkConfig.threadCount and passes it
     * to mVolumnInfo.loadObject. Then restores the earpiece AGC mic level and the two speech
     * amplitudes; when a value is missing or unparseable the defaults are 127, 0 and 0.
     */
    private void loadRatio() {
        int mPlayerNumInTheTeam = SdkConfig.getInstance().threadCount;
        this.params[VOLUMN_INFO_ARRAY_LEN] = 2 * mPlayerNumInTheTeam;
        this.mVolumnInfoArray = new int[this.params[VOLUMN_INFO_ARRAY_LEN]];
        this.mVolumnInfo.loadObject(this.mVolumnInfoArray);

        byte[] temp_agcMicLevel_earpiece = LorlaTorData.inst().get("stored_agc_mic_level_earpiece");
        if (temp_agcMicLevel_earpiece != null) {
            String str_agcMicLevel_earpiece = new String(temp_agcMicLevel_earpiece);
            YyLog.debug(TAG, "[AGC]Get stored earpiece mic level param:" + str_agcMicLevel_earpiece);

            try {
                this.params[AGC_MIC_LEVEL_EARPIECE] = Integer.parseInt(str_agcMicLevel_earpiece);
            } catch (NumberFormatException e) {
                this.params[AGC_MIC_LEVEL_EARPIECE] = 127; // default value;
            }
        } else {
            this.params[AGC_MIC_LEVEL_EARPIECE] = 127; // default value
        }

        // The floor is applied after loading, so a stored 90 or a parsed negative value becomes
        // 105.
        if (this.params[AGC_MIC_LEVEL_EARPIECE] < 105) {
            this.params[AGC_MIC_LEVEL_EARPIECE] = 105; // lowest -9DB
            YyLog.debug(TAG, "[AGC]set earpiece mic level param as lowest: 105 (peek -9DB)");
        }

        byte[] temp_speechAmpEarpiece = LorlaTorData.inst().get("stored_speech_amp_earpiece");
        if (temp_speechAmpEarpiece != null) {
            String str_speechAmpEarpiece = new String(temp_speechAmpEarpiece);
            YyLog.debug(TAG, "[AGC]Get stored speechAmpEarpiece:" + str_speechAmpEarpiece);

            try {
                this.params[SPEECH_AMP_EARPIECE] = Integer.parseInt(str_speechAmpEarpiece);
            } catch (NumberFormatException e) {
                this.params[SPEECH_AMP_EARPIECE] = 0;
            }
        } else {
            this.params[SPEECH_AMP_EARPIECE] = 0; // default value
        }

        byte[] temp_speechAmpLouder = LorlaTorData.inst().get("stored_speech_amp_louder");
        if (temp_speechAmpLouder != null) {
            String str_speechAmplouder = new String(temp_speechAmpLouder);
            YyLog.debug(TAG, "[AGC]Get stored speechAmpLouder:" + str_speechAmplouder);

            try {
                this.params[SPEECH_AMP_LOUDER] = Integer.parseInt(str_speechAmplouder);
            } catch (NumberFormatException e) {
                this.params[SPEECH_AMP_LOUDER] = 0;
            }
        } else {
            this.params[SPEECH_AMP_LOUDER] = 0; // default value
        }
    }

    /**
     * Blends current values with stored ones instead of overwriting them, so one session moves
     * each stored level only about halfway toward its own value.
     */
    private void saveRatio() {
        if (this.mVolumnInfoArray != null) {
            this.mVolumnInfo.saveObject(this.mVolumnInfoArray);
        }
        byte[] temp_stored_agc_mic_level_earpiece = LorlaTorData.inst().get(
                "stored_agc_mic_level_earpiece");

        String str_stored_agc_mic_level_earpiece = "0";
        if (temp_stored_agc_mic_level_earpiece != null) {
            str_stored_agc_mic_level_earpiece = new String(temp_stored_agc_mic_level_earpiece);
        }
        YyLog.debug(TAG, "[AGC]previous stored earpiece agc mic level is: "
                + str_stored_agc_mic_level_earpiece);

        int i_stored_agc_mic_level_earpiece = 0;
        int i_stored_mic_level_now = 0;
        try {
            i_stored_agc_mic_level_earpiece = Integer.parseInt(str_stored_agc_mic_level_earpiece);

        } catch (NumberFormatException e) {
            i_stored_agc_mic_level_earpiece = 0;
        }

        // The stored mic level counts only when it is from 127 to 255: a current 140 with a stored
        // 130 saves 135, while a stored 110 is ignored and 140 is saved.
        if (i_stored_agc_mic_level_earpiece >= 127 && i_stored_agc_mic_level_earpiece <= 255) {
            i_stored_mic_level_now = (this.params[AGC_MIC_LEVEL_EARPIECE] + i_stored_agc_mic_level_earpiece) / 2;
        } else {
            i_stored_mic_level_now = this.params[AGC_MIC_LEVEL_EARPIECE];
        }

        LorlaTorData.inst().put("stored_agc_mic_level_earpiece",
                Integer.toString(i_stored_mic_level_now).getBytes());
        YyLog.debug(TAG, "[AGC]now stored earpiece agc mic level is: " + i_stored_mic_level_now);

        // get now, store now+former
        byte[] temp_stored_speech_amp_earpiece = LorlaTorData.inst().get(
                "stored_speech_amp_earpiece");

        String str_stored_speech_amp_earpiece = "0";
        if (temp_stored_speech_amp_earpiece != null) {
            str_stored_speech_amp_earpiece = new String(temp_stored_speech_amp_earpiece);
        }
        YyLog.debug(TAG, "[AGC]previous stored_speech_amp_earpiece is: "
                + str_stored_speech_amp_earpiece);

        int i_stored_speech_amp_earpiece = 0;
        int i_stored_speech_amp_now = 0;
        try {
            i_stored_speech_amp_earpiece = Integer.parseInt(str_stored_speech_amp_earpiece);

        } catch (NumberFormatException e) {
            i_stored_speech_amp_earpiece = this.params[SPEECH_AMP_EARPIECE];
        }

        // A missing value reads as "0" and halves the current amplitude, so 10 becomes 5. An
        // unparseable value is replaced by the current one, so the current value is stored
        // unchanged.
        i_stored_speech_amp_now = (this.params[SPEECH_AMP_EARPIECE] + i_stored_speech_amp_earpiece) / 2;

        LorlaTorData.inst().put("stored_speech_amp_earpiece",
                Integer.toString(i_stored_speech_amp_now).getBytes());
        YyLog.debug(TAG, "[AGC]now stored_speech_amp_earpiece is: " + i_stored_speech_amp_now);

        byte[] temp_stored_speech_amp_louder = LorlaTorData.inst().get("stored_speech_amp_louder");

        String str_stored_speech_amp_louder = "0";
        if (temp_stored_speech_amp_louder != null) {
            str_stored_speech_amp_louder = new String(temp_stored_speech_amp_louder);
        }
        YyLog.debug(TAG, "[AGC]previous stored_speech_amp_louder is: "
                + str_stored_speech_amp_louder);

        int i_stored_speech_amp_louder = 0;
        int i_stored_speech_amp_louder_now = 0;
        try {
            i_stored_speech_amp_louder = Integer.parseInt(str_stored_speech_amp_louder);

        } catch (NumberFormatException e) {
            i_stored_speech_amp_louder = this.params[SPEECH_AMP_LOUDER];
        }

        // Same halfway blend and fallback for the louder speech amplitude.
        i_stored_speech_amp_louder_now = (this.params[SPEECH_AMP_LOUDER] + i_stored_speech_amp_louder) / 2;

        LorlaTorData.inst()
                .put("stored_speech_amp_louder",
                        Integer.toString(i_stored_speech_amp_louder_now).getBytes());
        YyLog.debug(TAG, "[AGC]now stored_speech_amp_louder is: " + i_stored_speech_amp_louder_now);
    }

    /**
     * Indexed by speaker type, 0 for earphone and 1 for loudspeaker, holding AECTYPE values.
     * calculateAecMode fills it; loadAecMode and setAecModeConfig can replace entries.
     */
    private int aecModeConfig[] = { 0, 0 }; // 0--earphone,1--loudspeaker

    /**
     * Rows are speaker types. changeSpeakerType copies a row into nsMode, vadMode and nlpMode only
     * when AEC_MODE changes to AECTYPE_WEBRTC_AEC.
     */
    private int modeConfig[][] = { {2, 0, 1}, // earphone:{nsMode,vadMode,nlpMode}
            {3, 3, 2} };// loudspeaker:{nsMode,vadMode,nlpMode}
    private int nsMode;
    private int vadMode;
    private int nlpMode;

    /**
     * Replaces aecModeConfig entries with stored modes when present, then reapplies the current
     * speaker type unless it is still -1.
     */
    private void loadAecMode() {

        byte[] temp_aecModeEarphone = LorlaTorData.inst().get("aecModeEarphone");

        if (temp_aecModeEarphone != null) {
            String str_aecModeEarphone = new String(temp_aecModeEarphone);
            aecModeConfig[0] = Integer.parseInt(str_aecModeEarphone);
        }

        byte[] temp_aecModeLoudspeaker = LorlaTorData.inst().get("aecModeLoudspeaker");

        if (temp_aecModeLoudspeaker != null) {
            String str_aecModeLoudspeaker = new String(temp_aecModeLoudspeaker);
            aecModeConfig[1] = Integer.parseInt(str_aecModeLoudspeaker);
        }
        if (params[SPEAKER_TYPE] != -1 /*
                                        * speaker type unknown
                                        */)
            changeSpeakerType(params[SPEAKER_TYPE]);

    }

    /**
     * Stores both entries as decimal strings under the keys that loadAecMode reads.
     */
    private void saveAecMode() {
        LorlaTorData.inst().put("aecModeEarphone", Integer.toString(aecModeConfig[0]).getBytes());

        LorlaTorData.inst().put("aecModeLoudspeaker", Integer.toString(aecModeConfig[1]).getBytes());

    }

    /**
     * A device counts as low-end when it is single-core below MAX_CPU_FREQ_LIMIT or lacks NEON
     * according to CPUFeatures. Low-end devices get AECM for both speaker types and others get
     * AEC; models in MODELS_AECM_LOUDSPEAKER are then forced to AECM on the loudspeaker.
     */
    private void calculateAecMode() {

        boolean isBadDevice = false;
        if (DeviceUtils.isSingleCore()) {
            if (DeviceUtils.getMaxCpuFreq() < MAX_CPU_FREQ_LIMIT) {
                isBadDevice = true;
            }
        }
        if (!CPUFeatures.hasNeon()) {
            isBadDevice = true;
        }

        // low-end devices use AECM
        if (isBadDevice) {
            aecModeConfig[0] = AECTYPE_WEBRTC_AECM;
            aecModeConfig[1] = AECTYPE_WEBRTC_AECM;
        } else {
            aecModeConfig[0] = AECTYPE_WEBRTC_AEC;
            aecModeConfig[1] = AECTYPE_WEBRTC_AEC;
        }

        if (MODELS_AECM_LOUDSPEAKER.contains(Build.MODEL)) {
            aecModeConfig[1] = AECTYPE_WEBRTC_AECM;
        }
    }

    // load or save the default parameters kept in local storage
    private void loadDefault() {
        // Walks table indices 16 to 18 and key positions 0 to 2 together, copying any stored
        // value; a missing key keeps the table default.
        for (int i = AGC_MODEL_STRESS; i < defaultParamKeys.length + AGC_MODEL_STRESS; i++) {
            byte[] temp = LorlaTorData.inst().get(defaultParamKeys[i - AGC_MODEL_STRESS]);
            if (temp != null) {
                String str = new String(temp);
                params[i] = Integer.parseInt(str);
                YyLog.info(TAG, "[LOAD DEFAULT PARAMS]" + defaultParamKeys[i - AGC_MODEL_STRESS] + " is: "
                        + params[i]);
            }
        }
    }

    private void saveDefault() {
        // Writes the same three indices back as decimal strings under their keys.
        for (int i = AGC_MODEL_STRESS; i < defaultParamKeys.length + AGC_MODEL_STRESS; i++) {
            LorlaTorData.inst().put(defaultParamKeys[i - AGC_MODEL_STRESS], Integer.toString(params[i]).getBytes());
            YyLog.info(TAG, "[SAVE DEFAULT PARAMS]" + defaultParamKeys[i - AGC_MODEL_STRESS] + " is: "
                    + params[i]);
        }
    }

    /**
     * Marks every index first, so the single setAudioParams at the end pushes the whole table; the
     * load helpers then write params directly without marking. loadOpenslDelay runs after
     * loadOpenslParams so a positive stored OpenSL delay wins over the preset or config value.
     */
    public synchronized void loadParams() {
        // Only logs; the loaders below still call LorlaTorData.inst().
        if (LorlaTorData.inst() == null) {
            YyLog.error(TAG, "LorlaTorData not initialized.");
        }

        resetParamsFlag();
        for (int i = 0; i < params.length; ++i) {
            markParamsChanged(i);
        }

        loadRatio();
        loadDelay();
        loadAdmPlayBuffer();
        loadAdmRecordBuffer();
        loadOpenslParams();
        loadOpenslDelay();
        loadCpuHeatRelic();
        loadComfortNoiseDB();

        // Low-voice suppression is switched natively before the table push, following
        // SdkConfig.compressionEnabled.
        if (SdkConfig.getInstance().compressionEnabled) {
            YyLog.debug(TAG, "[AGC] java enable LowVoiceSuppression");
            enableLowVoiceSuppression();
        } else {
            YyLog.info(TAG, "[AGC] java disable LowVoiceSuppression");
            disableLowVoiceSuppression();
        }

        YyLog.debug(TAG, "[AEC]Set preset system delay value:" + params[SYS_DELAY] + "dataChanged:"
                + changedParamIndices);
        setAudioParams();
    }

    /**
     * save audio parameters into LorlaTorData for next session usage
     */
    public synchronized void storeAudioParams() {
        // Marks the four indices that saveRatio reads from params and passes that batch to
        // getAudioParams before any save step runs.
        resetParamsFlag();
        markParamsChanged(VOLUMN_INFO_ARRAY_LEN);
        markParamsChanged(AGC_MIC_LEVEL_EARPIECE);
        markParamsChanged(SPEECH_AMP_EARPIECE);
        markParamsChanged(SPEECH_AMP_LOUDER);
        getAudioParams();

        // Only one delay history is updated per session: OpenSL when useOpenslPlay is set,
        // otherwise the normal path.
        if (useOpenslPlay == true) {
            YyLog.debug(TAG, "useOpenslPlay,save delay");
            saveOpenslParams();
            saveOpenslDelay();
        } else {
            // Only the slot of the current player state is updated from the measured
            // params[SYS_DELAY], adding back that state's half of the low-delay setting.
            saveDelay(AudioDeviceManager.getInstance() != null
                    && AudioDeviceManager.getInstance().isPlayerLooping);
        }
        // AGC levels, AEC modes and heat values are saved on both paths.
        saveRatio();

        saveAecMode();
        saveCpuHeatRelic();
    }

    /**
     * change system vol
     */
    public synchronized void changeSystemVol(int systemVol, int systemVolMax) {
        // A system volume change always ends extra-volume mode and zeroes EXTRA_VOL, so
        // COMBINED_VOL becomes the system volume alone. COMBINED_VOL is marked even when
        // unchanged, so every call pushes at least one index.
        mIsAdjustingExtraVol = false;

        resetParamsFlag();
        if (params[SYSTEM_VOL] != systemVol) {
            params[SYSTEM_VOL] = systemVol;
            markParamsChanged(SYSTEM_VOL);
        }
        if (params[EXTRA_VOL] != 0) {
            params[EXTRA_VOL] = 0;
            markParamsChanged(EXTRA_VOL);
        }
        if (params[SYSTEM_VOL_MAX] != systemVolMax) {
            params[SYSTEM_VOL_MAX] = systemVolMax;
            markParamsChanged(SYSTEM_VOL_MAX);
        }

        params[COMBINED_VOL] = params[SYSTEM_VOL] + params[EXTRA_VOL];
        markParamsChanged(COMBINED_VOL);
        setAudioParams();
    }

    /**
     * reset extra vol to 0
     */
    public synchronized void resetExtraVol() {
        // Pushes only when the extra volume was nonzero; it leaves mIsAdjustingExtraVol as it was.
        resetParamsFlag();
        if (params[EXTRA_VOL] != 0) {
            params[EXTRA_VOL] = 0;
            markParamsChanged(EXTRA_VOL);
            setAudioParams();
        }
    }

    /**
     * adjust vol
     */
    public synchronized int adjustVolume(int vol, int vol_max, boolean increase, boolean needExtraVol) {
        // Returns the extra volume after the step. Without needExtraVol, vol is clamped to 0 to
        // vol_max and the extra volume is left as it is. With needExtraVol, an increase at vol_max
        // first only arms extra mode, and each later increase adds one step up to EXTRA_VOL_MAX; a
        // decrease in extra mode removes a step and leaves the mode when it would go below 0.
        // Example: vol 15 of 15 arms the mode, and the next increase returns 1 with COMBINED_VOL
        // 16.
        resetParamsFlag();
        int curSystemVol = params[SYSTEM_VOL];
        int curExtraVol = params[EXTRA_VOL];
        int curSystemVolMax = params[SYSTEM_VOL_MAX];

        // A new maximum is pushed on its own, ends extra mode and drops the current extra steps
        // from this step's calculation.
        if (curSystemVolMax != vol_max) {
            params[SYSTEM_VOL_MAX] = vol_max;
            markParamsChanged(SYSTEM_VOL_MAX);
            mIsAdjustingExtraVol = false;
            setAudioParams();
            curExtraVol = 0;
        }

        if (!needExtraVol) {
            if (vol > vol_max) {
                vol = vol_max;
            } else if (vol < 0) {
                vol = 0;
            }
        } else {
            if (increase) {
                if (mIsAdjustingExtraVol) {
                    curExtraVol++;
                    if (curExtraVol > params[EXTRA_VOL_MAX]) {
                        curExtraVol = params[EXTRA_VOL_MAX];
                    }
                } else {
                    curExtraVol = 0;
                    if (vol >= vol_max) {
                        mIsAdjustingExtraVol = true;
                    }
                }
            } else {
                if (mIsAdjustingExtraVol) {
                    curExtraVol--;
                    if (curExtraVol < 0) {
                        mIsAdjustingExtraVol = false;
                        curExtraVol = 0;
                    }
                } else {
                    curExtraVol = 0;
                    if (vol <= 0) {
                        vol = 0;
                    }
                }
            }
        }

        // Two pushes follow: COMBINED_VOL alone first, then SYSTEM_VOL and EXTRA_VOL. The batch is
        // not reset between them, so the second push resends COMBINED_VOL, and after a maximum
        // change SYSTEM_VOL_MAX is resent in both.
        if ((curSystemVol != vol) || (curExtraVol != params[EXTRA_VOL])) {
            params[COMBINED_VOL] = vol + curExtraVol;
            markParamsChanged(COMBINED_VOL);
            setAudioParams();

            params[SYSTEM_VOL] = vol;
            params[EXTRA_VOL] = curExtraVol;
            markParamsChanged(SYSTEM_VOL);
            markParamsChanged(EXTRA_VOL);
            setAudioParams();
        }

        return params[EXTRA_VOL];
    }

    public int getExtraVol() {
        return params[EXTRA_VOL];
    }

    public int getSystemVol() {
        return params[SYSTEM_VOL];
    }

    public void setUseOpenslPlay(boolean useOpenslPlay) {
        this.useOpenslPlay = useOpenslPlay;
    }

    public boolean isUsingOpenslPlay() {
        return useOpenslPlay;
    }

    public void setUseOpenslRecord(boolean useOpenslRecord) {
        this.useOpenslRecord = useOpenslRecord;
    }

    public boolean isUsingOpenslRecord() {
        return useOpenslRecord;
    }

    public int getOpenslPlaySampleRate() {
        return params[SET_OPENSL_SAMPLE_RATE];
    }

    /**
     * speakerType indexes aecModeConfig and modeConfig, so values other than 0 and 1 throw. Pushes
     * only when the AEC mode or the speaker type actually changed, and returns the AEC mode now in
     * force.
     */
    public synchronized int changeSpeakerType(int speakerType) {
        resetParamsFlag();
        boolean bParamsChanged = false;
        int newAecMode = aecModeConfig[speakerType];
        if (newAecMode != params[AEC_MODE]) {
            params[AEC_MODE] = newAecMode;
            markParamsChanged(AEC_MODE);
            bParamsChanged = true;

            if (params[AEC_MODE] == AECTYPE_WEBRTC_AEC) {
                nsMode = modeConfig[speakerType][0];
                vadMode = modeConfig[speakerType][1];
                nlpMode = modeConfig[speakerType][2];
            }
        }
        if (speakerType != params[SPEAKER_TYPE]) {
            params[SPEAKER_TYPE] = speakerType;
            markParamsChanged(SPEAKER_TYPE);
            bParamsChanged = true;
        }

        YyLog.info(TAG, "speaker type change: aecMode=" + params[AEC_MODE] + ",speakerType=" + params[SPEAKER_TYPE]);

        if (bParamsChanged) {
            setAudioParams();
        }
        return params[AEC_MODE];
    }

    public synchronized void changeAudioOutRoute(int audioOutRoute) {
        resetParamsFlag();
        if (audioOutRoute != params[AUDIO_OUT_ROUTE]) {
            params[AUDIO_OUT_ROUTE] = audioOutRoute;
            markParamsChanged(AUDIO_OUT_ROUTE);
            setAudioParams();
        }
    }

    public int getAudioOutRoute() {
        return params[AUDIO_OUT_ROUTE];
    }

    /**
     * An aecMode other than the two AECTYPE values falls back to AEC for the earphone and AECM for
     * any other type. When the type is the current one, the new mode takes effect at once through
     * changeSpeakerType.
     */
    public synchronized void setAecModeConfig(int speakerType, int aecMode) {
        int newMode;
        if ((aecMode == AECTYPE_WEBRTC_AEC) || (aecMode == AECTYPE_WEBRTC_AECM)) {
            newMode = aecMode;
        } else {
            YyLog.info(TAG, "invalid aecMode value, now set to default: " + "earphone = AEC, loudspeaker = AECM");
            newMode = (speakerType == EARPHONE) ? AECTYPE_WEBRTC_AEC : AECTYPE_WEBRTC_AECM;
        }
        YyLog.info(TAG, "setAecModeConfig speakerType=" + speakerType + ",aecMode=" + newMode);
        aecModeConfig[speakerType] = newMode;

        if (speakerType == params[SPEAKER_TYPE]) {
            changeSpeakerType(params[SPEAKER_TYPE]);
        }

    }

    /**
     * Writes the slot of the current player-looping state; with no AudioDeviceManager it writes
     * the non-looping slot.
     */
    public void setLowDelayParams(int delay) {
        setLowDelayParams(delay, AudioDeviceManager.getInstance() != null
                && AudioDeviceManager.getInstance().isPlayerLooping);
    }

    /**
     * Looping writes the low 16 bits and non-looping the high 16 bits. With 40 in the high half,
     * setting 30 for looping gives 0x0028001E, and getLowDelayParams then returns 30 for looping
     * and 40 otherwise.
     */
    public void setLowDelayParams(int delay, boolean isPlayerLooping) {
        int delayParam = delay;
        if (isPlayerLooping) {
            params[AUDIOTRACK_LOWDELAY_IN_MS] = (params[AUDIOTRACK_LOWDELAY_IN_MS] & 0xffff0000) | delayParam;
        } else {
            delayParam = delayParam << 16;
            delayParam &= 0xFFFF0000;
            params[AUDIOTRACK_LOWDELAY_IN_MS] = (params[AUDIOTRACK_LOWDELAY_IN_MS] & 0x0000ffff) | delayParam;
        }
    }

    /**
     * Returns 0 without an AudioDeviceManager, even if either half holds a value.
     */
    public int getLowDelayParams() {
        if (AudioDeviceManager.getInstance() != null) {
            return getLowDelayParams(AudioDeviceManager.getInstance().isPlayerLooping);
        }
        return 0;
    }

    public int getLowDelayParams(boolean isPlayerLooping) {
        int delay = params[AUDIOTRACK_LOWDELAY_IN_MS];
        if (isPlayerLooping) {
            delay = delay & 0xffff;
        } else {
            delay = (delay >> 16) & 0xffff;
        }
        return delay;
    }

    /**
     * Ignores a chipset-specific value once a generic one has been handled. An existing delay in
     * the current state's slot is cleared first, which restores SYS_DELAY to the normalized delay.
     * A new value from 1 to 100 goes to its slot, and for the current state with a known
     * normalized delay SYS_DELAY becomes normalized minus the value: 160 and 40 give 120, while 80
     * and 40 give 40, which is below 50 and undoes the setting.
     */
    private synchronized void updateAudioTrackLowDelay(int delayInMs, boolean isModelRelated, boolean isPlayerLooping) {

        if (!isModelRelated && mLowDelayIsModelRelated) {
            return;
        }

        int lowDelayInMs = getLowDelayParams(isPlayerLooping);
        if ((lowDelayInMs > 0) && (isPlayerLooping == (AudioDeviceManager.getInstance() != null && AudioDeviceManager
                .getInstance().isPlayerLooping))) {
            clearLowDelaySetting();
        }

        if ((delayInMs > 0) && (delayInMs <= MAX_VALUE_OF_AUDIOTRACK_LOWDELAY_IN_MS)) {
            setLowDelayParams(delayInMs, isPlayerLooping);
            if ((normalizedInitAecDelay > 0)
                    && (isPlayerLooping == (AudioDeviceManager.getInstance() != null && AudioDeviceManager
                            .getInstance().isPlayerLooping))) {
                params[SYS_DELAY] = normalizedInitAecDelay - delayInMs;
                if (params[SYS_DELAY] < 50) {
                    clearLowDelaySetting();
                    YyLog.error(TAG,
                            "[AEC]java: with the lowdelay setting, params[SYS_DELAY] is out of range (<50ms), so set params[AUDIOTRACK_LOWDELAY_IN_MS] = 0");
                }
            }
        } else {
            YyLog.error(TAG, "[AEC]java: AUDIOTRACK_LOWDELAY_IN_MS is out of range, reset to 0");
        }

        // SYS_DELAY is marked in every case, and the generic flag follows this call even when the
        // value was out of range.
        markParamsChanged(SYS_DELAY);
        mLowDelayIsModelRelated = isModelRelated;
    }

    /**
     * Uses the same generic-over-chipset priority as the low delay, but the flag changes only when
     * the value is accepted (1 to 49). Accepted values are also copied to
     * SdkEnvironment.CONFIG.admPlayBlockNum.
     */
    private synchronized void updatePlayBlockNum(int block_num, boolean isModelRelated) {
        if (!isModelRelated && mPlayBlockIsModelRelated) {
            return;
        }

        if ((block_num > 0) && (50 > block_num)) {
            SdkEnvironment.CONFIG.admPlayBlockNum = (byte) block_num;
            params[ADM_PLAY_BLOCK_NUM] = block_num;
            markParamsChanged(ADM_PLAY_BLOCK_NUM);

            mPlayBlockIsModelRelated = isModelRelated;
        }
    }

    /**
     * Returns -1 for indices outside the table, which looks the same as a stored -1.
     */
    public synchronized int getParamsFromIndex(int index) {
        int result = -1;
        if ((index >= 0) && (index < params.length)) {
            result = params[index];
        }
        return result;
    }

    /**
     * Single entry point for external parameter writes. It starts a new batch, routes special ids
     * through the switch, writes any other index directly, and always calls setAudioParams, even
     * when no case marked anything. An index outside 0 to 57 that no case handles throws.
     */
    public synchronized void setParamsFromIndex(int index, int value) {
        resetParamsFlag();

        switch (index) {
        case AUDIOTRACK_LOWDELAY_IN_MS_QCOM:
            // Chipset-specific ids apply only when the lowercased Build.HARDWARE contains the
            // chipset substring for that case; on other hardware they are dropped without effect.
            if (Build.HARDWARE.toLowerCase().contains("qcom")) {
                updateAudioTrackLowDelay(value, false, false);
            }
            break;
        case AUDIOTRACK_LOWDELAY_IN_MS_MTK:
            if (Build.HARDWARE.toLowerCase().contains("mt")) {
                updateAudioTrackLowDelay(value, false, false);
            }
            break;
        case ADM_PLAY_BLOCK_NUM_QCOM:
            if (Build.HARDWARE.toLowerCase().contains("qcom")) {
                updatePlayBlockNum(value, false);
            }
            break;
        case ADM_PLAY_BLOCK_NUM_MTK:
            if (Build.HARDWARE.toLowerCase().contains("mt")) {
                updatePlayBlockNum(value, false);
            }
            break;
        // Generic ids pass isModelRelated true and take priority. The foreground ids target the
        // looping slot and the others the non-looping slot.
        case AUDIOTRACK_LOWDELAY_IN_MS:
            updateAudioTrackLowDelay(value, true, false);
            break;
        case AUDIOTRACK_LOWDELAY_IN_MS_QCOM_FG:
            if (Build.HARDWARE.toLowerCase().contains("qcom")) {
                updateAudioTrackLowDelay(value, false, true);
            }
            break;
        case AUDIOTRACK_LOWDELAY_IN_MS_MTK_FG:
            if (Build.HARDWARE.toLowerCase().contains("mt")) {
                updateAudioTrackLowDelay(value, false, true);
            }
            break;
        case AUDIOTRACK_LOWDELAY_IN_MS_FG:
            updateAudioTrackLowDelay(value, true, true);
            break;
        case ADM_PLAY_BLOCK_NUM:
            updatePlayBlockNum(value, true);
            break;
        case FAR_VOLUME_GAIN:
            YyLog.info(TAG, "[AGC]Get farVolumeGain parameter from server:" + value);
            // An out-of-range gain is logged and dropped, and nothing is marked.
            if (value >= 16 && value <= 192) {
                params[FAR_VOLUME_GAIN] = value;
                markParamsChanged(FAR_VOLUME_GAIN);
                YyLog.info(TAG, "[AGC]Use farVolumeGain value from server:" + params[FAR_VOLUME_GAIN]);
            }
            break;
        case SYS_DELAY:
            YyLog.info(TAG, "[AEC]Get delay parameter from server:" + value);
            // The server delay is ignored in OpenSL mode and whenever a positive local delay
            // exists. Otherwise it is taken as a normalized delay, and the current low delay is
            // subtracted just as in loadDelay.
            if (params[SET_OPENSL_ENABLE] > 0) {
                YyLog.info(TAG, "[AEC]Skip server congif since now is OPENSL mode");
            } else {
                if (params[SYS_DELAY] <= 0) {
                    params[SYS_DELAY] = value;
                    YyLog.debug(TAG, "[AEC]Use delay value from server since no local stored info:"
                            + params[SYS_DELAY] + " i_stored_sys_delay= " + i_stored_sys_delay);

                    normalizedInitAecDelay = value;
                    int lowDelayInMs = getLowDelayParams();
                    if ((lowDelayInMs > 0) && (lowDelayInMs <= MAX_VALUE_OF_AUDIOTRACK_LOWDELAY_IN_MS)) {
                        params[SYS_DELAY] = normalizedInitAecDelay - lowDelayInMs;
                        if (params[SYS_DELAY] < 50) {
                            clearLowDelaySetting();
                            YyLog.error(TAG,
                                    "[AEC]java: with the lowdelay setting, params[SYS_DELAY] is out of range (<50ms), so set lowDelayInMs = 0");
                        }

                        YyLog.debug(TAG, "[AEC]java: real delay is " + params[SYS_DELAY] + " with lowDelayInMs = "
                                + lowDelayInMs);
                    }

                    markParamsChanged(SYS_DELAY);
                }
            }
            break;
        default:
            params[index] = value;
            markParamsChanged(index);
            YyLog.debug(TAG, "[Params]Use index: " + index + " value from server:" + params[index]);
            break;
        }
        setAudioParams();
    }

    /**
     * Timing hooks forward to the collectors and are not synchronized.
     */
    public void updatePlayerWriteTime(long timeNowInMs, boolean isPlayerLooping) {
        playJitterStat.update(timeNowInMs, isPlayerLooping);
    }

    public void updateRecorderReadTime(long timeNowInMs, boolean isRecordLooping) {
        recordJitterStat.update(timeNowInMs, isRecordLooping);
    }

    public void resetPlayerWriteTime() {
        playJitterStat.reset();
    }

    public void resetRecorderReadTime() {
        recordJitterStat.reset();
    }

    public void updateAudioBufferSamples(int samples) {
        audioBufferSamplesStat.add(samples);
    }

    public void resetAudioBufferSamples() {
        audioBufferSamplesStat.reset();
    }

    public void updateAudioTrackBufferStat(int leftSamples) {
        audioTrackBufferStat.record(leftSamples);
    }

    /**
     * Updates the sleepStat fields directly, the same way SleepStat.add does.
     */
    public void updateSleepTime(int sleepTime) {
        sleepStat.count++;
        sleepStat.sum += sleepTime;
        if (sleepStat.maxValue < sleepTime) {
            sleepStat.maxValue = sleepTime;
        }
    }

    /**
     * Each getter reports and then resets its collector, so every value covers the time since the
     * previous read.
     */
    public int getPlayBufferJitterFromJava() {
        int ret = playJitterStat.report();
        playJitterStat.reset();
        return ret;
    }

    public int getRecordBufferJitterFromJava() {
        int ret = recordJitterStat.report();
        recordJitterStat.reset();
        return ret;
    }

    public int getAudioBufferSamplesFromJava() {
        int ret = audioBufferSamplesStat.report();
        audioBufferSamplesStat.reset();
        return ret;
    }

    public int getSleep5MsTimeoutStaticFromJava() {
        int ret = sleepStat.report();
        sleepStat.reset();
        return ret;
    }

    public int getAudioTrackStaticFromJava() {
        int ret = audioTrackBufferStat.report();
        audioTrackBufferStat.reset();
        return ret;
    }

    public int getAudioEnableTrafficShaperFromJava() {
        return ModelAudioProfiles.isCoolpad8076() ? 1 : 0;
    }

    public int getAudioTrackResetThreshold() {
        return params[AUDIOTRACK_RESET_THRESHOLD];
    }

    /**
     * Returns 1 when AudioDeviceManager reports isSetModeBlocked(0); returns 0 otherwise,
     * including when there is no manager.
     */
    private int shouldAudioPlayWaitOrder() {
        int res = 0;
        if (AudioDeviceManager.getInstance() != null) {
            if (AudioDeviceManager.getInstance().isSetModeBlocked(0)) {
                res = 1;
            }
        }
        return res;
    }

    /**
     * Counts buffer sample readings: all of them, zeros and readings from 1 to 20, plus their sum
     * and maximum.
     */
    final class AudioBufferSamplesStat {

        public int zeroCount;
        public int smallCount;
        public int maxValue;
        public int totalCount;
        public int sum;
        public String name;

        public AudioBufferSamplesStat(String name) {
            reset();
            this.name = name;
        }

        public final void reset() {
            maxValue = 0;
            sum = 0;
            zeroCount = 0;
            smallCount = 0;
            totalCount = 0;
        }

        public final void add(int samples) {
            totalCount++;
            sum += samples;
            if (samples == 0) {
                zeroCount++;
            } else if (samples <= 20) {
                smallCount++;
            }
            if (maxValue < samples) {
                maxValue = samples;
            }
        }

        /**
         * Packs six fields into one int: bit 20 is the looping flag, followed by 4-bit fields for
         * headroom, small count, zero count, average and maximum, each divided by 10 and clamped
         * to 0 to 15. Headroom is the play buffer length in ms minus 20, the low delay and another
         * 40. Example: max 85, average 32, 4 zeros, 27 small readings, a 10-block buffer with no
         * low delay, while looping, give 8, 3, 0, 2, 14 and 1 and a result of 1974328.
         */
        public final int report() {
            // The manager is dereferenced before the empty check, so report needs one to exist
            // even when nothing was counted.
            AudioDeviceManager adm = AudioDeviceManager.getInstance();
            inst();
            int lowDelayInMs = AudioParams.this.getLowDelayParams();
            int headRoomMs = adm.getPlayBufferSize() / adm.getPlay20msSize() * 20 - 20 - lowDelayInMs;

            YyLog.debug(TAG, "In getReportNumber function, totalNumber = " + totalCount);

            if (totalCount == 0) {
                return 0;
            }

            int max = maxValue / 10;
            if (max > 15)
                max = 15;
            else if (max < 0)
                max = 0;

            int avg = sum / totalCount / 10;
            if (avg > 15)
                avg = 15;
            else if (avg < 0)
                avg = 0;

            int count0 = zeroCount / 10;
            if (count0 > 15)
                count0 = 15;
            else if (count0 < 0)
                count0 = 0;

            int count20 = smallCount / 10;
            if (count20 > 15)
                count20 = 15;
            else if (count20 < 0)
                count20 = 0;

            int real_headRoomMs = headRoomMs - 20 * 2;

            int headroom = real_headRoomMs / 10;
            if (headroom > 15)
                headroom = 15;
            else if (headroom < 0)
                headroom = 0;

            final int isForegroung = adm.isPlayerLooping ? 1 : 0;
            int ret = ((isForegroung << 20) + (headroom << 16) + (count20 << 12) + (count0 << 8) + (avg << 4) + max);
            YyLog.debug(TAG, "avg is " + avg + ", count0 is " + count0 + ", count20 is " + count20 + ", max is " + max
                    + ", real buffer is " + headroom + ", isForeground " + isForegroung + ", result is " + ret);

            return ret;
        }
    }

    /**
     * Collects sleep durations as a count, a sum and a maximum.
     */
    final class SleepStat {

        public int maxValue;
        public int sum;
        public int count;
        public String name;

        public SleepStat(String name) {
            reset();
            this.name = name;
        }

        public final void reset() {
            maxValue = 0;
            sum = 0;
            count = 0;
        }

        public final void add(int sleepTime) {
            count++;
            this.sum += sleepTime;
            if (this.maxValue < sleepTime) {
                this.maxValue = sleepTime;
            }
        }

        /**
         * Packs bit 24 as the looping flag, then the count, average and maximum in 8-bit fields
         * clamped to 0 to 255. Example: 12 sleeps summing 84 with a maximum of 15, not looping,
         * give 788239.
         */
        public final int report() {
            AudioDeviceManager adm = AudioDeviceManager.getInstance();

            YyLog.debug(TAG, "In Sleep5Ms stat getReportNumber function, totalNumber = " + count);

            if (count == 0) {
                return 0;
            }

            int max = maxValue;
            if (max > 255)
                max = 255;
            else if (max < 0)
                max = 0;

            int avg = sum / count;
            if (avg > 255)
                avg = 255;
            else if (avg < 0)
                avg = 0;

            int totalNumber = count;
            if (totalNumber > 255)
                totalNumber = 255;
            else if (totalNumber < 0)
                totalNumber = 0;

            final int isForegroung = adm.isPlayerLooping ? 1 : 0;

            int ret = (isForegroung << 24) + (totalNumber << 16) + (avg << 8) + max;
            YyLog.debug(TAG, "Sleep5Ms time stat avg is " + avg + ", total is " + totalNumber + ", max is " + max
                    + ", isForeground " + isForegroung + ", result is " + ret);

            return ret;
        }
    }

    /**
     * Measures gaps between successive write or read times and sorts them into 21 buckets about 10
     * ms wide.
     */
    final class JitterStat {

        public static final int BUCKET_COUNT = 21;
        public int maxJitter;
        public int totalJitter;
        public int jitterCount;
        public long lastTimeMs;
        public int bufferFaultCount;
        public int[] buckets;
        public String name;

        public JitterStat(String name) {
            buckets = new int[BUCKET_COUNT];
            reset();
            this.name = name;
        }

        public final void reset() {
            maxJitter = 0;
            jitterCount = 0;
            totalJitter = 0;
            lastTimeMs = 0;
            bufferFaultCount = 0;
            Arrays.fill(buckets, 0);
        }

        /**
         * The first call, or the first call after reset, only sets the baseline. A time that goes
         * backwards is logged and becomes the new baseline without being counted. Every counted
         * update made while looping raises bufferFaultCount.
         */
        public final void update(long timeNowInMs, boolean isPlayerLooping) {
            if (lastTimeMs <= 0) {
                lastTimeMs = timeNowInMs;
                return;
            }

            if (timeNowInMs < lastTimeMs) {
                Log.wtf(TAG, "SystemClock.elapsedRealtime() returns " + timeNowInMs
                        + ", but previous call returns " + lastTimeMs + ", which is oddly larger.");
                lastTimeMs = timeNowInMs;
                return;
            }

            if (isPlayerLooping) {
                bufferFaultCount++;
            }

            int mTimeDelta = (int) (timeNowInMs - lastTimeMs);
            // Rounds the gap to the nearest 10 ms: 0 to 4 ms land in bucket 0, 5 to 14 in bucket
            // 1, 15 in bucket 2, and 195 or more in bucket 20.
            int mTimeDeltaLevel = (mTimeDelta / 5 + 1) / 2;
            if (mTimeDeltaLevel >= BUCKET_COUNT) {
                mTimeDeltaLevel = BUCKET_COUNT - 1;
            }
            if (mTimeDeltaLevel < 0) {
                mTimeDeltaLevel = 0;
            }

            ++buckets[mTimeDeltaLevel];

            if (maxJitter < mTimeDelta) {
                maxJitter = mTimeDelta;
            }
            // Only gaps of 5 ms or more count toward the mean, which is exactly the set held in
            // buckets 1 and up.
            if (mTimeDelta >= 5) {
                jitterCount++;
                totalJitter += mTimeDelta;
            }

            lastTimeMs = timeNowInMs;
        }

        /**
         * Typical jitter is the fullest bucket from 1 to 20, the lower one on ties. Its share is a
         * percentage of gaps of 5 ms or more, so it cannot exceed 100 and is clamped to 99. The
         * result is typical × 10^8 + share × 10^6 + mean × 1000 + max, with mean and max clamped
         * to 999. Example: typical 2, 60 percent, mean 18, max 45 give 260018045.
         */
        public final int report() {
            int typicalJitter = 0;
            int maxCount = 0;
            for (int i = 1; i < BUCKET_COUNT; ++i) {
                if (buckets[i] > maxCount) {
                    maxCount = buckets[i];
                    typicalJitter = i;
                }
            }

            if (typicalJitter >= BUCKET_COUNT) {
                typicalJitter = BUCKET_COUNT - 1;
                maxCount = 0;
                for (int i = BUCKET_COUNT - 1; i < BUCKET_COUNT; ++i) {
                    maxCount += buckets[i];
                }
            }

            final int mCountOfTypical, mAverageJitter;

            if (jitterCount != 0) {
                mCountOfTypical = maxCount * 100 / jitterCount;
                mAverageJitter = totalJitter / jitterCount;
            } else {
                mCountOfTypical = 0;
                mAverageJitter = 0;
            }

            final int mClampedMaxJitter = (maxJitter > 999) ? 999 : maxJitter;
            // When there were buffer faults, the thousands field carries the fault count instead
            // of the mean.
            final int mHalfMetric = (bufferFaultCount == 0) ? (mAverageJitter > 999 ? 999 : mAverageJitter)
                    : (bufferFaultCount > 999 ? 999 : (bufferFaultCount < 0 ? 0 : bufferFaultCount));

            int mResult = mClampedMaxJitter + mHalfMetric * 1000 + 1000000 * (mCountOfTypical > 99 ? 99
                    : mCountOfTypical) + 100000000 * typicalJitter;

            if (bufferFaultCount == 0) {
                YyLog.debug(TAG, name + " Report: typical=" + typicalJitter + ", at " + mCountOfTypical + "%, mean="
                        + mAverageJitter + ", max=" + maxJitter + ", result=" + mResult);
            } else {
                // A negative result signals that the middle field is the fault count.
                mResult = -mResult;
                YyLog.debug(TAG, name + " Report: typical=" + typicalJitter + ", at " + mCountOfTypical
                        + "%, bufferFault=" + bufferFaultCount + ", max=" + maxJitter + ", result=" + mResult);
            }

            return mResult;
        }
    }

    /**
     * Counts AudioTrack leftover-sample readings that are 0 and those from 1 to 20.
     */
    final class AudioTrackBufferStat {
        public int zeroCount;
        public int smallCount;
        public String name;

        public AudioTrackBufferStat(String name) {
            reset();
            this.name = name;
        }

        public final void reset() {
            zeroCount = 0;
            smallCount = 0;
        }

        private final void record(int sleepTime) {
            if (sleepTime == 0) {
                zeroCount++;
            } else if (sleepTime <= 20) {
                smallCount++;
            }
        }

        /**
         * The zero count sits in the low 16 bits and the small count in the high 16, each clamped
         * to 65535 first.
         */
        public final int report() {
            int mClampedZeroCount = (zeroCount > 65535) ? 65535 : zeroCount;
            int mClampedSmallCount = (smallCount > 65535) ? 65535 : smallCount;
            int mResult = mClampedZeroCount + (mClampedSmallCount << 16);
            YyLog.error(TAG, "AudioTrackBufferStatic left0:" + mClampedZeroCount + ",left20:" + mClampedSmallCount);

            return mResult;
        }
    }

    /**
     * Static command bridge keyed by the CSET ids. It returns -1 for unknown ids, and for the
     * stream-type and prepare commands when there is no AudioDeviceManager; CSET_OPENSL_PLAYING
     * echoes the value in every case.
     */
    public static int setIntParamToJava(int index, int value) {
        YyLog.debug(TAG, "setIntParamToJava(" + index + ", " + value + ")");
        AudioDeviceManager adm = AudioDeviceManager.getInstance();
        int result = -1;
        switch (index) {
        // Setting the OpenSL stream type reruns the manager's speaker type selection before the
        // type is echoed back.
        case CSET_OPENSL_PLAY_STREAM_TYPE:
            if (adm != null) {
                adm.openslPlayType = value;
                YyLog.debug(AudioDeviceManager.TAG, "Using OpenSL play, change speaker type");
                adm.changeSpeakerType();
                result = adm.openslPlayType;
            }
            break;
        case CSET_OPENSL_PLAYING:
            YyLog.debug(TAG, "CSET Opensl Playing :" + value);
            if (adm != null) {
                // A positive value marks the player as looping and signals that OpenSL started;
                // zero or less only clears looping.
                adm.setPlayerLooping(value > 0);
                if (value > 0) {
                    adm.onOpenslStarted();
                }
            }
            result = value;
            break;
        case CSET_PREPARE_FOR_PLAY:
            YyLog.debug(TAG, "CSET_PREPARE_FOR_PLAY");
            if (adm != null) {
                result = adm.audioManager.getMode();
            }
            break;
        // Heat ids store into cpuHeatStatTable for saveCpuHeatRelic and return the stored value,
        // or 0 before init. The log splits the value into its high and low 16 bits.
        case CSET_HEAT_STAT_RELIC_HEAT_0: {
            AudioParams me = AudioParams.instance;
            if (me != null) {
                me.cpuHeatStatTable[0] = value;
                result = me.cpuHeatStatTable[0];
            } else {
                result = 0;
            }
            YyLog.debug(TAG, "CSET_HEAT_STAT_RELIC: Heat 0: " + (value >>> 16) + "/" + (value & 0xffff));
            break;
        }
        case CSET_HEAT_STAT_RELIC_HEAT_1: {
            AudioParams me = AudioParams.instance;
            if (me != null) {
                me.cpuHeatStatTable[1] = value;
                result = me.cpuHeatStatTable[1];
            } else {
                result = 0;
            }
            YyLog.debug(TAG, "CSET_HEAT_STAT_RELIC: Heat 1: " + (value >>> 16) + "/" + (value & 0xffff));
            break;
        }
        case CSET_HEAT_STAT_RELIC_HEAT_2: {
            AudioParams me = AudioParams.instance;
            if (me != null) {
                me.cpuHeatStatTable[2] = value;
                result = me.cpuHeatStatTable[2];
            } else {
                result = 0;
            }
            YyLog.debug(TAG, "CSET_HEAT_STAT_RELIC: Heat 2: " + (value >>> 16) + "/" + (value & 0xffff));
            break;
        }
        }

        return result;
    }

    /**
     * Static query bridge keyed by the CGET ids and the heat ids; unknown ids return the passed
     * value unchanged. It reads instance directly, so init must have run.
     */
    public static int getIntParamFromJava(int index, int value) {
        int result = value;

        switch (index) {
        case CGET_PLAY_BUFFER_JITTER:
            result = instance.getPlayBufferJitterFromJava();
            break;
        case CGET_RECORD_BUFFER_JITTER:
            result = instance.getRecordBufferJitterFromJava();
            break;
        case CGET_AUDIO_ENABLE_TRAFFIC_SHAPER:
            result = instance.getAudioEnableTrafficShaperFromJava();
            break;
        case CGET_AUDIOTRACK_LOWDELAY_IN_MS:
            result = instance.getLowDelayParams();
            break;
        case CGET_SHOULD_AUDIO_PLAY_WAIT_ORDER:
            result = instance.shouldAudioPlayWaitOrder();
            break;
        case CGET_AUDIO_BUFFER_SAMPLES:
            result = instance.getAudioBufferSamplesFromJava();
            break;
        case CGET_PLAY_THREAD_SLEEP_STATIC:
            result = instance.getSleep5MsTimeoutStaticFromJava();
            break;
        case CGET_AUDIO_TRACK_STATIC:
            result = instance.getAudioTrackStaticFromJava();
            break;

        case CSET_HEAT_STAT_RELIC_HEAT_0:
            result = instance.cpuHeatStatTable[0];
            break;
        case CSET_HEAT_STAT_RELIC_HEAT_1:
            result = instance.cpuHeatStatTable[1];
            break;
        case CSET_HEAT_STAT_RELIC_HEAT_2:
            result = instance.cpuHeatStatTable[2];
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Adds to the running balance and always returns 1.
     */
    public int setPlayRecBalance(int playRecBalanceValue) {
        mPlayRecBalance += playRecBalanceValue;
        return 1;
    }

    public int getPlayRecBalance() {
        return mPlayRecBalance;
    }

    /**
     * Returns 1 when the native AEC initial delay equals SYS_DELAY, else -1.
     */
    public int checkAudioParamsAecDelay() {
        int aecDelay = fetchAecInitDelay();
        YyLog.debug(TAG, "fetchAecInitDelay = " + aecDelay + " and params[SYS_DELAY] = " + params[SYS_DELAY]);

        if (aecDelay != params[SYS_DELAY]) {
            return -1;
        }

        return 1;
    }

    /**
     * Acts on the slot of the current player state. With a low delay from 1 to 100, SYS_DELAY
     * returns to the normalized delay, or to -1 when that is unknown; in every case the slot is
     * zeroed. SYS_DELAY is not marked here; the full mark in loadParams and the SYS_DELAY marks in
     * updateAudioTrackLowDelay and setParamsFromIndex cover the callers.
     */
    public void clearLowDelaySetting() {
        if ((getLowDelayParams() > 0) && (getLowDelayParams() <= MAX_VALUE_OF_AUDIOTRACK_LOWDELAY_IN_MS)) {
            if (normalizedInitAecDelay > 0) {
                params[SYS_DELAY] = normalizedInitAecDelay;
                YyLog.debug(TAG, "restore params[SYS_DELAY] = " + params[SYS_DELAY]);
                setLowDelayParams(0);
            } else {
                params[SYS_DELAY] = -1;
                YyLog.debug(TAG, "restore params[SYS_DELAY] = " + params[SYS_DELAY]);
                setLowDelayParams(0);
            }
        } else {
            YyLog.error(TAG, "[AEC]java: AUDIOTRACK_LOWDELAY_IN_MS is out of range, reset to 0");
            setLowDelayParams(0);
        }

    }

    /**
     * Values from -1 to 2 match the HEADSETSTATUS constants; others are dropped without a push.
     */
    public void setHeadsetStatus(int headsetPlugged) {
        if ((headsetPlugged < -1) || (headsetPlugged > 2))
            return;
        setParamsFromIndex(HEADSET_STATUS, headsetPlugged);
    }

    public void setPlaySampleRateAndChannelCount(int samplerate, int channelcount) {
        // Packs the rate into the low 16 bits and the channel count into bits 16 to 19: 44100 Hz
        // stereo gives 175172. Rates above 65535 lose their high bits.
        setParamsFromIndex(PLAY_PARAMS, samplerate & 0x0000FFFF | (channelcount & 0x0f) << 16);
    }

    private void loadComfortNoiseDB() {
        params[COMFORT_NOISE_DB] = SdkEnvironment.CONFIG.comfortNoiseDb;
    }

    public void writeAudioDeviceCommand(int command_flag) {
        // ORs the flag into the stored command word, so flags set earlier stay set in every later
        // push.
        setParamsFromIndex(AUDIO_DEVICE_COMMAND, params[AUDIO_DEVICE_COMMAND] | command_flag);
    }

    public void setRecordSampleRateAndChannelCount(int samplerate, int channelcount) {
        setParamsFromIndex(RECORD_PARAMS, samplerate & 0x0000FFFF | (channelcount & 0x0f) << 16);
    }

    public void setKaraokeEqualizerPreset(int value) {
        setParamsFromIndex(EQUALIZER_PRESET, value);
    }

    public int getKaraokeEqualizerPreset() {
        return getParamsFromIndex(EQUALIZER_PRESET);
    }

    /**
     * Not synchronized, unlike setParamsFromIndex; each call pushes this one index.
     */
    public void setAudioCpuHeatIncConfig(int value) {
        // Like setParamsFromIndex, these setters call resetParamsFlag before marking.
        resetParamsFlag();
        params[AUDIO_CPU_HEAT_INC_CONFIG] = value;
        markParamsChanged(AUDIO_CPU_HEAT_INC_CONFIG);
        YyLog.debug(TAG, "[Params]Use index: " + AUDIO_CPU_HEAT_INC_CONFIG + " value :"
                + params[AUDIO_CPU_HEAT_INC_CONFIG]);
        setAudioParams();
    }

    public void setAudioCpuHeatDecConfig(int value) {
        resetParamsFlag();
        params[AUDIO_CPU_HEAT_DEC_CONFIG] = value;
        markParamsChanged(AUDIO_CPU_HEAT_DEC_CONFIG);
        YyLog.debug(TAG, "[Params]Use index: " + AUDIO_CPU_HEAT_DEC_CONFIG + " value :"
                + params[AUDIO_CPU_HEAT_DEC_CONFIG]);
        setAudioParams();
    }

    /**
     * Pause and resume each push PAUSE_AUDIO_PROCEDURE alone and are not synchronized.
     */
    public void pauseAudioProcedure() {
        resetParamsFlag();
        params[PAUSE_AUDIO_PROCEDURE] = 1;
        markParamsChanged(PAUSE_AUDIO_PROCEDURE);
        YyLog.debug(TAG, "[Params]Use index: " + PAUSE_AUDIO_PROCEDURE + " value :"
                + params[PAUSE_AUDIO_PROCEDURE]);
        setAudioParams();
    }

    public void resumeAudioProcedure() {
        resetParamsFlag();
        params[PAUSE_AUDIO_PROCEDURE] = 0;
        markParamsChanged(PAUSE_AUDIO_PROCEDURE);
        YyLog.debug(TAG, "[Params]Use index: " + PAUSE_AUDIO_PROCEDURE + " value :"
                + params[PAUSE_AUDIO_PROCEDURE]);
        setAudioParams();
    }

    /**
     * Gains outside 0 to 10 fall back to 1.0. The Q14 value is gain × 16384, truncated: 1.0 gives
     * 16384, 2.5 gives 40960 and 10 gives 163840.
     */
    public synchronized void applyAdditionalVolume(float additionalVolume) {
        if (additionalVolume < 0 || additionalVolume > 10.0f) {
            YyLog.error(TAG, "[Params] error parameter AdditionalVolume: " + additionalVolume);
            additionalVolume = 1.0f;
        }
        int q14 = (int) (additionalVolume * 16384.0f);
        setParamsFromIndex(ADDITIONAL_VOLUME_ADJUST_Q14, q14);
    }

    private void saveOpenslParams() {
    }

    private native void getAudioParams();

    private native void setAudioParams();

    private native void disableLowVoiceSuppression();

    private native void enableLowVoiceSuppression();

    /**
     * Read only by checkAudioParamsAecDelay.
     */
    private native int fetchAecInitDelay();
}
