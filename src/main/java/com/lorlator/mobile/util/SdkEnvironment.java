/*
 * Holds process-wide SDK settings in static fields, plus AvConfig, a set of audio and video tuning
 * values that is read from and written back to the LorlaTorData key-value store. loadConfig
 * decodes each stored byte array into a field, saveConfig encodes the fields back under the same
 * keys, and listeners hear of changes only when notifyListeners is called directly. Values use
 * three encodings: one-byte booleans or bytes, decimal text parsed as int, and little-endian int
 * bytes. CONFIG is the shared instance, and none of AvConfig's methods synchronize.
 */
package com.lorlator.mobile.util;

import android.os.Build;

import com.lorlator.mobile.audio.LorlaTorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * sdk环境变量.
 */
public final class SdkEnvironment {
    /**
     * 应用文件目录.
     */
    public static String appFilesDir = "";

    /**
     * local network type.
     */
    public static int localNetType = 5;
    /**
     * Starts equal to localNetType, and reset puts it back to that same value.
     */
    public static int remoteNetType = 5;
    /**
     * fix compact header.
     */
    public static AtomicBoolean fixCompactHeader = new AtomicBoolean(true);
    /**
     * config output dir.
     */
    public static String configOutputDir = "";
    /**
     * debug output dir.
     */
    public static String debugOutputDir = "";
    /**
     * debug file output dir init.
     */
    public static boolean debugFileOutputDirInit = false;

    /**
     * reset on class load.
     */
    static {
        // Runs once when the class loads; reset restores only the two net types and
        // fixCompactHeader, leaving the directory strings and debugFileOutputDirInit unchanged.
        reset();
    }

    /**
     * reset member variables.
     */
    public static void reset() {
        // Callers may call reset again later to return these three settings to their starting
        // values.
        localNetType = 5;
        remoteNetType = 5;
        fixCompactHeader.set(true);
    }

    /**
     * av 配置参数.
     */
    public static final class AvConfig {
        /**
         * Called for each registered listener by notifyListeners; neither loadConfig nor
         * saveConfig triggers it.
         */
        public static interface ConfigListener {
            void onChanged();
        }

        /**
         * Keys into LorlaTorData. Renaming one orphans any value already stored under the old key.
         */
        private static final String audioStereo = "audio_stereo";
        private static final String audioVoiceComm = "audio_voice_comm";
        private static final String audioModeInCall = "audio_mode_incall";
        private static final String audioSpeakerSwitchOnThenOff = "audio_use_switch_speaker_on_then_off";
        private static final String audioVoiceCall = "audio_voice_call";
        private static final String audioRecordChannel = "audio_record_channel";
        private static final String audioRecordMicType = "audio_record_mic_type";
        private static final String useStreamMusic = "use_stream_music";
        private static final String videoUseNv21 = "video_use_nv21";
        private static final String videoTenSecondFocus = "video_10s_focus";
        private static final String videoUseAutoFlesh = "video_use_auto_flesh";
        private static final String videoUseYv12 = "video_use_yv12";
        private static final String videoAutoFocusMode = "video_auto_focus_mode";
        private static final String videoDisableAntibanding = "video_disable_antibanding";
        private static final String videoCameraOrientation = "video_camera_orientation";
        private static final String comfortNoiseDbKey = "comfort_noise_db";
        private static final String resetRecorder = "reset_recorder";
        /**
         * The Java names of these two constants end in 2 but the stored keys do not; only the
         * string value ties stored data to a field.
         */
        private static final String admPlayBlockNum2 = "adm_play_block_num";
        private static final String admRecordBlockNum2 = "adm_record_block_num";
        private static final String openslPlayParams = "opensl_play_params";
        private static final String openslRecordParams = "opensl_record_params";
        /**
         * These six public keys hold their values as decimal text, so loadConfig parses them with
         * Integer.parseInt rather than reading raw bytes.
         */
        public static final String videoEncodecConfigKey = "video_encodec_config";
        public static final String videoDecodecConfigKey = "video_decodec_config";
        public static final String h264ColorFormatKey = "video_codec_h264_hardware_colorformat";
        public static final String h265ColorFormatKey = "video_codec_h265_hardware_colorformat";
        public static final String congestionModeKey = "video_congestion_mode";
        public static final String webrtcAlgoSettingKey = "video_webrtc_algo_setting";
        /**
         * order mode record play flags.
         */
        public static final String orderModeRecordPlayKey = "order_mode_record_play";
        /**
         * cpuHeatVerKey holds a single byte, while cpuHeatRelicKey holds the relic ints packed as
         * four little-endian bytes each.
         */
        public static final String cpuHeatVerKey = "cpu_heat_ver";
        public static final String cpuHeatRelicKey = "cpu_heat_relic";
        /**
         * Single-bit masks. FLAG_BIT_31 equals Integer.MIN_VALUE, so any int with that bit set is
         * negative.
         */
        public static final int FLAG_BIT_1 = 1;
        public static final int FLAG_BIT_2 = 2;
        public static final int FLAG_BIT_4 = 4;
        public static final int FLAG_BIT_8 = 8;
        public static final int FLAG_BIT_30 = 1 << 30;
        public static final int FLAG_BIT_31 = 1 << 31;
        /**
         * The MODE values are distinct powers of two, so they do not overlap as bit masks.
         */
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_4 = 4;

        /**
         * These are the canonical boolean encodings. booleanToBytes returns these shared arrays
         * rather than copies, so anything changing their contents would change every boolean saved
         * afterwards.
         */
        private static final byte[] TRUE_BYTES = new byte[] { (byte) 1 };
        private static final byte[] FALSE_BYTES = new byte[] { (byte) 0 };

        public boolean stereo;
        /**
         * The spare fields are set only by the constructor; loadConfig and saveConfig neither read
         * nor write them.
         */
        public boolean spare1;
        public boolean voiceComm;
        /**
         * Raw byte from the store, taken from the first byte of its array and written back as a
         * one-byte array.
         */
        public byte modeInCall;
        public boolean voiceCall;
        public boolean speakerSwitchOnThenOff;
        public boolean spare2;
        public boolean spare3;
        public boolean spare4;
        public boolean useNv21;
        public boolean tenSecondFocus;
        public boolean autoFlesh;
        public boolean useYv12;
        public boolean autoFocusMode;
        public boolean antibandingEnabled;
        /**
         * Starts at -1 and keeps that value until the store supplies a byte.
         */
        public byte cameraOrientation;
        public byte useStreamMusicFlag;
        public boolean spare5;
        /**
         * Held as one signed byte, so it can only carry values from -128 to 127.
         */
        public byte comfortNoiseDb;
        public boolean resetRecorderFlag;
        public byte recordChannel;
        public byte recordMicType;
        /**
         * When their keys are missing, loadConfig resets the first five of these to their
         * constructor defaults (0, or 1 for congestionMode), while webrtcAlgoSetting keeps its
         * current value.
         */
        public int videoEncodecConfig;
        public int videoDecodecConfig;
        public int h264ColorFormat;
        public int h265ColorFormat;
        public int congestionMode;
        public int webrtcAlgoSetting;

        /**
         * Taken from the store only when the stored byte is between 1 and 49; otherwise the
         * current value stays, which is 0 from the constructor.
         */
        public byte admRecordBlockNum;
        public byte admPlayBlockNum;

        /**
         * Each group is five bytes, and a nonzero param0 marks the group as set. loadConfig takes
         * all five only from a stored array of exactly five bytes whose first byte is nonzero.
         */
        public byte openslPlayParam0;
        public byte openslPlayParam1;
        public byte openslPlayParam2;
        public byte openslPlayParam3;
        public byte openslPlayParam4;
        public byte openslRecordParam0;
        public byte openslRecordParam1;
        public byte openslRecordParam2;
        public byte openslRecordParam3;
        public byte openslRecordParam4;
        /**
         * order mode record play flags.
         */
        public int orderModeRecordPlay;
        /**
         * cpu热点检测版本.
         */
        public byte cpuHeatVer;
        /**
         * cpu热点id列表.
         */
        public int[] cpuHeatRelic = new int[] { 0, 0, 0 };
        /**
         * Set together with stereo from call config key 3: stereo on value 1, this on value 0.
         */
        public boolean audioDoNotUseStereo;
        /**
         * Call config key 101 outside 0..111 turns every audio effect off.
         */
        public boolean disableAudioEffects;
        /**
         * Decimal digits, one per effect (ones, tens, hundreds); 1 turns that effect on.
         */
        public byte audioEffectFlags;
        /**
         * The fields from here to key4130Value are not read by loadConfig or written by
         * saveConfig, and the constructor leaves them at Java defaults (0 or false).
         */
        public int audioProfile;
        public int bufferSize;
        public int sampleRateKhz;
        public int lowBufferLevel;
        public int highBufferLevel;
        public int frameMultiplier;
        public boolean useStereoPlayer;
        public boolean enableReadWithInfo2;
        public boolean enableNewPlayProcess;
        public boolean useWriteNativeData2;
        public boolean key124Enabled;
        public boolean key200Enabled;
        public boolean key201Enabled;
        public boolean key202Enabled;
        public boolean key203Enabled;
        public boolean key204Enabled;
        public byte key205Value;
        public boolean key215Disabled;
        public int key4130Value;

        /**
         * Create function.
         */
        public AvConfig() {
            // These are the values that loadConfig keeps when most keys are missing. spare2 and
            // antibandingEnabled start true, congestionMode starts at 1, and the OpenSL groups
            // start with param0 at 0, meaning unset.
            this.stereo = false;
            this.spare1 = false;
            this.voiceComm = false;
            this.modeInCall = 0;
            this.voiceCall = false;
            this.speakerSwitchOnThenOff = false;
            this.spare2 = true;
            this.spare3 = false;
            this.spare4 = false;
            this.useNv21 = false;
            this.tenSecondFocus = false;
            this.autoFlesh = false;
            this.useYv12 = false;
            this.autoFocusMode = false;
            this.antibandingEnabled = true;
            this.cameraOrientation = -1;
            this.useStreamMusicFlag = 0;
            this.spare5 = false;
            this.comfortNoiseDb = -66;
            this.resetRecorderFlag = false;
            this.recordChannel = 0;
            this.recordMicType = 0;
            this.videoEncodecConfig = 0;
            this.videoDecodecConfig = 0;
            this.h264ColorFormat = 0;
            this.h265ColorFormat = 0;
            this.congestionMode = 1;
            this.webrtcAlgoSetting = 0;
            this.admRecordBlockNum = 0;
            this.admPlayBlockNum = 0;
            this.openslPlayParam0 = 0;
            this.openslPlayParam1 = 44;
            this.openslPlayParam2 = 4;
            this.openslPlayParam3 = 8;
            this.openslPlayParam4 = 4;
            this.openslRecordParam0 = 0;
            this.openslRecordParam1 = 44;
            this.openslRecordParam2 = 4;
            this.openslRecordParam3 = 8;
            this.openslRecordParam4 = 1;
            this.orderModeRecordPlay = 0;
            this.cpuHeatVer = 0;
            this.cpuHeatRelic = new int[] { 0, 0, 0 };
        }

        /**
         * byte[] to int.
         * @param bytes byte array to convert
         * @return int value, little-endian, at most 4 bytes used
         */
        public static int bytesToInt(byte[] bytes) {
            // Example: {0x34, 0x12} gives 0x1234. A null or empty array gives 0, and bytes after
            // the fourth are ignored.
            int value = 0;
            if (bytes != null) {
                for (int i = 0; i < bytes.length && i < 4; i++) {
                    // The & 0xff stops sign extension, so a byte of -1 adds 0xff at its position
                    // instead of setting all higher bits.
                    value |= (bytes[i] & 0xff) << (i * 8);
                }
            }
            return value;
        }

        /**
         * byte to int array.
         * @param bytes byte array to convert
         * @param ints  int array to fill
         */
        public static void bytesToInts(byte[] bytes, int[] ints) {
            // Fills every slot of ints from consecutive 4-byte little-endian groups, ignoring any
            // extra trailing bytes. For example, {1,0,0,0, 0,1,0,0} into an int[2] gives {1, 256}.
            // If bytes holds fewer than 4 bytes per slot, nothing is written and ints keeps its
            // old contents.
            int count = ints.length;
            if (bytes != null && ints != null && bytes.length >= (count * 4) && ints.length >= count) {
                for (int m = 0; m < count; m++) {
                    int value = 0;
                    for (int n = m * 4; n < (m + 1) * 4; n++) {
                        value |= (bytes[n] & 0xff) << ((n % 4) * 8);
                    }
                    ints[m] = value;
                }
            }
        }

        /**
         * int array to bytes.
         * @param ints int array to convert.
         * @return byte array
         */
        public static byte[] intsToBytes(int[] ints) {
            if (ints == null) {
                return null;
            }

            // The output is four bytes per int in the same little-endian layout bytesToInts reads,
            // so the two convert back and forth for arrays of equal length.
            byte[] bytes = new byte[ints.length * 4];
            for (int m = 0; m < ints.length; m++) {
                int v = ints[m];
                int index = m * 4;
                bytes[index] = (byte) (v & 0xff);
                bytes[index + 1] = (byte) ((v & 0x00ff00) >> 8 & 0xff);
                bytes[index + 2] = (byte) ((v & 0x00ff0000) >> 16 & 0xff);
                // (v & 0xff000000) >> 24 is an arithmetic shift that can leave sign bits above the
                // top byte, and the final & 0xff keeps only that byte.
                bytes[index + 3] = (byte) ((v & 0xff000000) >> 24 & 0xff);
            }
            return bytes;
        }

        /**
         * Reads every key from LorlaTorData. For most keys a missing value keeps the field's current
         * value, while recordMicType, the codec keys and congestionMode fall back to fixed
         * defaults. Listeners are not notified.
         */
        public final void loadConfig() {
            // A boolean key reads false when missing because bytesToBoolean maps null to false, so
            // a missing boolean overwrites the field rather than keeping it.
            this.stereo = bytesToBoolean(LorlaTorData.inst().get(audioStereo));
            // On one specific device model, stereo is forced off whatever value is stored.
            if (Build.MODEL.equals("Coolpad 5930")) {
                this.stereo = false;
            }
            this.voiceComm = bytesToBoolean(LorlaTorData.inst().get(audioVoiceComm));
            byte[] byteArray = LorlaTorData.inst().get(audioModeInCall);
            if (byteArray != null) {
                // Only the first byte is used, so a stored empty array would throw
                // ArrayIndexOutOfBoundsException here.
                this.modeInCall = byteArray[0];
            }
            this.speakerSwitchOnThenOff = bytesToBoolean(LorlaTorData.inst().get(audioSpeakerSwitchOnThenOff));
            this.voiceCall = bytesToBoolean(LorlaTorData.inst().get(audioVoiceCall));
            this.useNv21 = bytesToBoolean(LorlaTorData.inst().get(videoUseNv21));
            this.tenSecondFocus = bytesToBoolean(LorlaTorData.inst().get(videoTenSecondFocus));
            this.autoFlesh = bytesToBoolean(LorlaTorData.inst().get(videoUseAutoFlesh));
            this.useYv12 = bytesToBoolean(LorlaTorData.inst().get(videoUseYv12));
            this.autoFocusMode = bytesToBoolean(LorlaTorData.inst().get(videoAutoFocusMode));
            // The store keeps the inverse, disable-antibanding flag, so a missing key leaves
            // antibandingEnabled true.
            this.antibandingEnabled = !bytesToBoolean(LorlaTorData.inst().get(videoDisableAntibanding));

            byteArray = LorlaTorData.inst().get(videoCameraOrientation);
            if (byteArray != null) {
                this.cameraOrientation = byteArray[0];
            }
            byteArray = LorlaTorData.inst().get(useStreamMusic);
            if (byteArray != null) {
                this.useStreamMusicFlag = byteArray[0];
            }
            byteArray = LorlaTorData.inst().get(comfortNoiseDbKey);
            if (byteArray != null) {
                this.comfortNoiseDb = byteArray[0];
            }

            this.resetRecorderFlag = bytesToBoolean(LorlaTorData.inst().get(resetRecorder));

            byteArray = LorlaTorData.inst().get(admPlayBlockNum2);
            if (byteArray != null) {
                // A stored 0, a negative byte or a value of 50 or more is ignored, and the field
                // keeps its current value.
                if (byteArray[0] > 0 && 50 > byteArray[0]) {
                    this.admPlayBlockNum = byteArray[0];
                }
            }
            byteArray = LorlaTorData.inst().get(admRecordBlockNum2);
            if (byteArray != null) {
                if (byteArray[0] > 0 && 50 > byteArray[0]) {
                    this.admRecordBlockNum = byteArray[0];
                }
            }

            byteArray = LorlaTorData.inst().get(audioRecordChannel);
            if (byteArray != null) {
                this.recordChannel = byteArray[0];
            }

            byteArray = LorlaTorData.inst().get(audioRecordMicType);
            if (byteArray != null) {
                this.recordMicType = byteArray[0];
            } else {
                // Unlike recordChannel above, a missing mic type is reset to 0 rather than kept.
                this.recordMicType = 0;
            }

            byteArray = LorlaTorData.inst().get(videoEncodecConfigKey);
            if (byteArray != null) {
                // new String uses the platform default charset. Text that is not a number makes
                // Integer.parseInt throw NumberFormatException, which ends loadConfig with the
                // fields read so far already changed.
                this.videoEncodecConfig = Integer.parseInt(new String(byteArray));
            } else {
                this.videoEncodecConfig = 0;
            }

            byteArray = LorlaTorData.inst().get(videoDecodecConfigKey);
            if (byteArray != null) {
                this.videoDecodecConfig = Integer.parseInt(new String(byteArray));
            } else {
                this.videoDecodecConfig = 0;
            }

            byteArray = LorlaTorData.inst().get(h264ColorFormatKey);
            if (byteArray != null) {
                this.h264ColorFormat = Integer.parseInt(new String(byteArray));
            } else {
                this.h264ColorFormat = 0;
            }

            byteArray = LorlaTorData.inst().get(h265ColorFormatKey);
            if (byteArray != null) {
                this.h265ColorFormat = Integer.parseInt(new String(byteArray));
            } else {
                this.h265ColorFormat = 0;
            }
            YyLog.debug("yy-audio", "VIDEO_CONFIG: ENC:" + videoEncodecConfig + ", DEC:" + videoDecodecConfig
                    + ", H264 Format:" + h264ColorFormat + ", H265 Format" + h265ColorFormat);

            byteArray = LorlaTorData.inst().get(congestionModeKey);
            if (byteArray != null) {
                this.congestionMode = Integer.parseInt(new String(byteArray));
            } else {
                this.congestionMode = 1;
            }

            byteArray = LorlaTorData.inst().get(webrtcAlgoSettingKey);
            if (byteArray != null) {
                // There is no else branch, so a missing value keeps the current webrtcAlgoSetting.
                this.webrtcAlgoSetting = Integer.parseInt(new String(byteArray));
            }

            YyLog.debug("yy-audio", "VIDEO_CONGESTION_MODE:" + congestionMode + ", VIDEO_WEBRTC_ALGO_SETTING:"
                    + webrtcAlgoSetting);

            byteArray = LorlaTorData.inst().get(openslPlayParams);
            // For example, a 4-byte array or {0, 44, 4, 8, 4} fails the check. param0 is then
            // zeroed to mark the group unset, while params 1 to 4 keep their previous values.
            if (byteArray != null && byteArray.length == 5 && byteArray[0] != 0) {
                this.openslPlayParam0 = byteArray[0];
                this.openslPlayParam1 = byteArray[1];
                this.openslPlayParam2 = byteArray[2];
                this.openslPlayParam3 = byteArray[3];
                this.openslPlayParam4 = byteArray[4];
            } else {
                this.openslPlayParam0 = 0;
            }

            byteArray = LorlaTorData.inst().get(openslRecordParams);
            // Follows the same five-byte, nonzero-first-byte rule as the play group above.
            if (byteArray != null && byteArray.length == 5 && byteArray[0] != 0) {
                this.openslRecordParam0 = byteArray[0];
                this.openslRecordParam1 = byteArray[1];
                this.openslRecordParam2 = byteArray[2];
                this.openslRecordParam3 = byteArray[3];
                this.openslRecordParam4 = byteArray[4];
            } else {
                this.openslRecordParam0 = 0;
            }

            // read 32 bits order mode flags.
            this.orderModeRecordPlay = bytesToInt(LorlaTorData.inst().get(orderModeRecordPlayKey));
            // bytesToInt returns 0 for a missing key. A stored value with bit 31 set is negative
            // and is clamped to 0 here, which clears all of its flags at once.
            if (this.orderModeRecordPlay < 0) {
                this.orderModeRecordPlay = 0;
            }

            // 获取cpu热点id列表.
            byteArray = LorlaTorData.inst().get(cpuHeatVerKey);
            // The relic list is read only when a version byte exists and equals 0. With any other
            // version, or no version at all, cpuHeatRelic keeps its current contents.
            if (byteArray != null) {
                this.cpuHeatVer = byteArray[0];
                if (this.cpuHeatVer == 0) {
                    byteArray = LorlaTorData.inst().get(cpuHeatRelicKey);
                    // At least 12 bytes are required to fill the three ints; a shorter array
                    // leaves the list unchanged.
                    if (byteArray != null && byteArray.length >= (3 * 4)) {
                        SdkEnvironment.AvConfig.bytesToInts(byteArray, this.cpuHeatRelic);
                    }
                }
            }
        }

        /**
         * Writes each key that loadConfig reads, in the encoding loadConfig expects. Nothing here
         * notifies listeners, and the spare fields and the fields from audioProfile onward are not
         * stored.
         */
        public final void saveConfig() {
            LorlaTorData.inst().put(audioStereo, booleanToBytes(this.stereo));
            LorlaTorData.inst().put(audioVoiceComm, booleanToBytes(this.voiceComm));
            LorlaTorData.inst().put(audioModeInCall, new byte[] { this.modeInCall });
            LorlaTorData.inst().put(audioSpeakerSwitchOnThenOff, booleanToBytes(this.speakerSwitchOnThenOff));
            LorlaTorData.inst().put(audioVoiceCall, booleanToBytes(this.voiceCall));
            LorlaTorData.inst().put(useStreamMusic, new byte[] { this.useStreamMusicFlag });
            LorlaTorData.inst().put(videoUseNv21, booleanToBytes(this.useNv21));
            LorlaTorData.inst().put(videoTenSecondFocus, booleanToBytes(this.tenSecondFocus));
            LorlaTorData.inst().put(videoUseAutoFlesh, booleanToBytes(this.autoFlesh));
            LorlaTorData.inst().put(videoUseYv12, booleanToBytes(this.useYv12));
            LorlaTorData.inst().put(videoAutoFocusMode, booleanToBytes(this.autoFocusMode));
            // Saved inverted so that it matches the disable-antibanding key that loadConfig
            // negates.
            LorlaTorData.inst().put(videoDisableAntibanding, booleanToBytes(!this.antibandingEnabled));
            LorlaTorData.inst().put(videoCameraOrientation, new byte[] { this.cameraOrientation });
            LorlaTorData.inst().put(comfortNoiseDbKey, new byte[] { this.comfortNoiseDb });
            LorlaTorData.inst().put(resetRecorder, booleanToBytes(this.resetRecorderFlag));
            // Block numbers are saved even when 0, but loadConfig accepts only 1 to 49, so a
            // stored 0 is ignored on the next load.
            LorlaTorData.inst().put(admRecordBlockNum2, new byte[] { this.admRecordBlockNum });
            LorlaTorData.inst().put(admPlayBlockNum2, new byte[] { this.admPlayBlockNum });
            LorlaTorData.inst().put(audioRecordChannel, new byte[] { this.recordChannel });
            LorlaTorData.inst().put(audioRecordMicType, new byte[] { this.recordMicType });

            // getBytes uses the platform default charset, matching the new String call that parses
            // these values in loadConfig.
            LorlaTorData.inst().put(videoEncodecConfigKey, String.valueOf(this.videoEncodecConfig).getBytes());
            LorlaTorData.inst().put(videoDecodecConfigKey, String.valueOf(this.videoDecodecConfig).getBytes());
            LorlaTorData.inst().put(h264ColorFormatKey, String.valueOf(this.h264ColorFormat).getBytes());
            LorlaTorData.inst().put(h265ColorFormatKey, String.valueOf(this.h265ColorFormat).getBytes());
            LorlaTorData.inst().put(congestionModeKey, String.valueOf(this.congestionMode).getBytes());
            LorlaTorData.inst().put(webrtcAlgoSettingKey, String.valueOf(this.webrtcAlgoSetting).getBytes());

            // Saved even when param0 is 0, in which case loadConfig later treats the group as
            // unset.
            LorlaTorData.inst().put(openslPlayParams, new byte[] { this.openslPlayParam0, this.openslPlayParam1,
                    this.openslPlayParam2, this.openslPlayParam3, this.openslPlayParam4 });
            LorlaTorData.inst().put(openslRecordParams, new byte[] { this.openslRecordParam0, this.openslRecordParam1,
                    this.openslRecordParam2, this.openslRecordParam3, this.openslRecordParam4 });

            // write order mode flags.
            LorlaTorData.inst().put(orderModeRecordPlayKey, intToBytes(this.orderModeRecordPlay));


            // 存储cpu热点检测版本和id列表.
            LorlaTorData.inst().put(cpuHeatVerKey, new byte[] { this.cpuHeatVer });
            // Saved whatever cpuHeatVer holds, four bytes per element, although loadConfig reads
            // the list back only when the version is 0.
            LorlaTorData.inst().put(cpuHeatRelicKey, SdkEnvironment.AvConfig.intsToBytes(this.cpuHeatRelic));
        }

        /**
         * Duplicates are allowed and each copy is notified. removeListener removes only the first
         * matching entry.
         */
        public final void addListener(ConfigListener listener) {
            listeners.add(listener);
        }

        public final void removeListener(ConfigListener listener) {
            listeners.remove(listener);
        }

        /**
         * Iterates the live list, so a listener that adds or removes listeners inside onChanged
         * causes a ConcurrentModificationException.
         */
        public final void notifyListeners() {
            for (ConfigListener listener : listeners) {
                listener.onChanged();
            }
        }

        /**
         * Each AvConfig instance has its own listener list.
         */
        public List<ConfigListener> listeners = new ArrayList<SdkEnvironment.AvConfig.ConfigListener>();

        public static boolean bytesToBoolean(byte[] bytes) {
            // Only an exact one-byte array {1} is true. null, empty, {0}, {2} and any longer array
            // are all false.
            return bytes == null ? false : Arrays.equals(TRUE_BYTES, bytes);
        }

        /**
         * 转为 byte[1]{1} / byte[1]{0}
         * 
         * @param b boolean to convert
         * @return byte array holding 1 or 0
         */
        private static byte[] booleanToBytes(boolean b) {
            return b ? TRUE_BYTES : FALSE_BYTES;
        }

        /**
         * int to byte[4]
         * @param value int to convert
         * @return little-endian byte array
         */
        private static byte[] intToBytes(final int value) {
            // Uses the same little-endian layout as one element of intsToBytes. For example,
            // 0x01020304 becomes {4, 3, 2, 1}.
            return new byte[] { (byte) (value & 0xff), (byte) ((value & 0x00ff00) >> 8 & 0xff),
                    (byte) ((value & 0x00ff0000) >> 16 & 0xff), (byte) ((value & 0xff000000) >> 24 & 0xff) };
        }

    }

    /**
     * av 配置参数.
     */
    public static AvConfig CONFIG = new AvConfig();
}
