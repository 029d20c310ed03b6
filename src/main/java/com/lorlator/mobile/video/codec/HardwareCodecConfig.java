/*
 * Works out which hardware video codecs the app may use on this device and finds a matching
 * platform codec for each one. The constructor runs a fixed sequence. It fills a per-model profile
 * table, then derives encoder and decoder bitmasks from the profile for Build.MODEL, a config
 * override and CPU checks. Next it searches MediaCodecList for AVC (value 1) and HEVC (value 4)
 * codecs, clearing each bit whose search fails. Value 2 (sw_h265) can stay set in the masks but
 * never gets an entry here. Callers read the outcome through the getters as bitmasks and
 * CodecEntry arrays.
 */
package com.lorlator.mobile.video.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.lorlator.mobile.config.DeviceUtils;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.a.JniProxyHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class HardwareCodecConfig {
    private static final String TAG = "HardwareCodec";
    public static final int MAX_HEIGHT = 720;
    public static final int MAX_WIDTH = 1280;
    /**
     * Sizes the scratch arrays in the create methods; at most two slots are ever filled.
     */
    public static final int MAX_ENTRIES = 5;

    /**
     * Bitmask where 1 is video/avc, 2 is video/sw_h265 and 4 is video/hevc. After construction,
     * bits 1 and 4 stay set only if a matching codec was found.
     */
    public int encoderConfig;
    public int decoderConfig;
    /**
     * Stays null when the mask was 0 or the SDK check failed; otherwise trimmed to the number of
     * codecs found, which may be zero.
     */
    public CodecEntry[] encoderEntries;
    public CodecEntry[] decoderEntries;

    /**
     * Cache for isSdkSupported; null until the first call.
     */
    private static Boolean sdkSupported = null;

    /**
     * Keyed by exact Build.MODEL string, so "MI 4C" and "Mi-4c" are separate keys.
     */
    private Map<String, CodecProfile> profiles;

    public final int getEncoderConfig() {
        return encoderConfig;
    }

    public final int getDecoderConfig() {
        return decoderConfig;
    }

    public final CodecEntry[] getEncoderEntries() {
        return encoderEntries;
    }

    public final CodecEntry[] getDecoderEntries() {
        return decoderEntries;
    }

    /**
     * Order matters: the profiles must exist before the init methods look up Build.MODEL, and the
     * masks must exist before the create methods read them and clear bits for codecs not found.
     */
    public HardwareCodecConfig() {
        encoderConfig = 0;
        decoderConfig = 0;
        encoderEntries = null;
        decoderEntries = null;
        profiles = new HashMap<>();

        resetProfiles();

        initEncoderConfig();
        initDecoderConfig();

        createEncoderEntries();
        createDecoderEntries();
    }

    /**
     * Computed once, true on JELLY_BEAN or newer; when false the create methods leave both entry
     * arrays null.
     */
    public static boolean isSdkSupported() {
        if (sdkSupported != null) {
            return sdkSupported.booleanValue();
        }
        sdkSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
        return sdkSupported.booleanValue();
    }

    /**
     * In each profile the color format at index i belongs to the mime type at index i, and
     * getColorFormat relies on that pairing.
     */
    private void resetProfiles() {
        // flag order:{"video/avc", "video/sw_h265", "video/hevc"}
        profiles.put("MI 4W", new CodecProfile(new int[]{ 21, 21 }, new String[]{ "video/avc", "video/sw_h265" }, true, true));
        profiles.put("MI 4C", new CodecProfile(new int[]{ 21, 21 }, new String[]{ "video/avc", "video/sw_h265" }, true, true));
        profiles.put("MI 4LTE", new CodecProfile(new int[]{ 21, 21 }, new String[]{ "video/avc", "video/sw_h265" }, true, true));
        profiles.put("MI 3C", new CodecProfile(new int[]{ 21, 21 }, new String[]{ "video/avc", "video/sw_h265" }, true, true));
        profiles.put("MI 3W", new CodecProfile(new int[]{ 21, 21 }, new String[]{ "video/avc", "video/sw_h265" }, true, true));
        profiles.put("MI NOTE LTE", new CodecProfile(new int[]{ 21, 21 }, new String[]{ "video/avc", "video/sw_h265" }, true, true));
        profiles.put("Mi-4c", new CodecProfile(new int[]{ 21, 21 }, new String[]{ "video/avc", "video/sw_h265" }, true, true));
        profiles.put("MI NOTE Pro", new CodecProfile(new int[]{ 21, 21 }, new String[]{ "video/avc", "video/hevc" }, true, true));
    }

    /**
     * Builds decoderConfig in three stages, and each later stage can undo an earlier one. Example:
     * on "MI 4W" with no override, the profile gives 1|2 = 3; on a single-core device the last
     * check drops value 2, leaving 1.
     */
    private void initDecoderConfig() {
        CodecProfile codecProfile = profiles.get(Build.MODEL);
        if (codecProfile != null) {
            for (int index = 0; index < codecProfile.mimeTypes.length; index++) {
                if (codecProfile.mimeTypes[index].equals("video/avc") && codecProfile.decodeEnabled) {
                    decoderConfig |= 1;
                }
                if (codecProfile.mimeTypes[index].equals("video/hevc") && codecProfile.decodeEnabled) {
                    decoderConfig |= 4;
                }
                if (codecProfile.mimeTypes[index].equals("video/sw_h265") && codecProfile.decodeEnabled) {
                    decoderConfig |= 2;
                }
            }
        }

        // Android-h264,sw-h265,h265
        if ((SdkEnvironment.CONFIG.videoDecodecConfig & 0x80000000) != 0) {
            // With the top bit set, the override forces the mask to 0 whatever the model. A
            // nonzero override without that bit replaces the model mask entirely, and an override
            // of 0 keeps it.
            decoderConfig = 0;
        } else if (SdkEnvironment.CONFIG.videoDecodecConfig != 0) {
            decoderConfig = SdkEnvironment.CONFIG.videoDecodecConfig;
        }

        // low cpu, close sw-265 decoder.
        int cpuraw = CPUFeatures.getFamily();
        // The CPU checks run after the override, so bit 2 is dropped even when the override asks
        // for it. Only CPUFeatures.getFamily() values 1, 2, 3 and 6 keep it.
        if (cpuraw != CPUFeatures.FAMILY_MIPS && cpuraw != CPUFeatures.FAMILY_X86 && cpuraw != CPUFeatures.FAMILY_ARM && cpuraw != CPUFeatures.FAMILY_MIPS64) {
            decoderConfig &= ~2;
        }

        // Decoding keeps bit 2 only when getCoreCount() >= 2 and getMaxCpuFreq() >= 1000000. The encoder thresholds are
        // stricter.
        if (CPUFeatures.getCoreCount() < 2 || DeviceUtils.getMaxCpuFreq() < 1000000) {
            decoderConfig &= ~2;
        }

        YyLog.error(TAG, "initDecoderConfig videoDecodecConfig=" + SdkEnvironment.CONFIG.videoDecodecConfig + ",decoderCfg=" + decoderConfig);
    }

    /**
     * Mirrors initDecoderConfig using videoEncodecConfig and encodeEnabled. Example: "MI NOTE Pro"
     * gives 1|4 = 5, which the value-2 checks leave unchanged.
     */
    private void initEncoderConfig() {
        CodecProfile codecProfile = profiles.get(Build.MODEL);
        if (codecProfile != null) {
            for (int index = 0; index < codecProfile.mimeTypes.length; index++) {
                if (codecProfile.mimeTypes[index].equals("video/avc") && codecProfile.encodeEnabled) {
                    encoderConfig |= 1;
                }
                if (codecProfile.mimeTypes[index].equals("video/hevc") && codecProfile.encodeEnabled) {
                    encoderConfig |= 4;
                }
                if (codecProfile.mimeTypes[index].equals("video/sw_h265") && codecProfile.encodeEnabled) {
                    encoderConfig |= 2;
                }
            }
        }

        // Android-h264,sw-h265,h265
        if ((SdkEnvironment.CONFIG.videoEncodecConfig & 0x80000000) != 0) {
            encoderConfig = 0;
        } else if (SdkEnvironment.CONFIG.videoEncodecConfig != 0) {
            encoderConfig = SdkEnvironment.CONFIG.videoEncodecConfig;
        }

        // low cpu, close sw-265 encoder
        int cpuraw = CPUFeatures.getFamily();
        if (cpuraw != CPUFeatures.FAMILY_MIPS && cpuraw != CPUFeatures.FAMILY_X86 && cpuraw != CPUFeatures.FAMILY_ARM && cpuraw != CPUFeatures.FAMILY_MIPS64) {
            encoderConfig &= ~2;
        }

        // Stricter than the decoder check: bit 2 needs getCoreCount() >= 3 and getMaxCpuFreq() >= 1350000.
        if (CPUFeatures.getCoreCount() < 3 || DeviceUtils.getMaxCpuFreq() < 1350000) {
            encoderConfig &= ~2;
        }

        YyLog.error(TAG, "initEncoderConfig videoEncodecConfig=" + SdkEnvironment.CONFIG.videoEncodecConfig + ",encoderCfg=" + encoderConfig);
    }

    /**
     * Takes the profile's format for the mime type, or -1 when the model or type has no profile. A
     * nonzero h264ColorFormat or h265ColorFormat then overrides it for avc or hevc. Example: "MI
     * NOTE Pro" with video/hevc yields 21 unless h265ColorFormat is set. A result of -1 lets
     * findCodec accept any format in SUPPORTED_CODECS.
     */
    private int getColorFormat(String sMimeType) {
        int colorformat = -1;
        CodecProfile codecProfile = profiles.get(Build.MODEL);
        if (codecProfile != null) {
            for (int index = 0; index < codecProfile.mimeTypes.length; index++) {
                if (codecProfile.mimeTypes[index].equals(sMimeType)) {
                    colorformat = codecProfile.colorFormats[index];
                    break;
                }
            }
        }

        if ("video/avc".equals(sMimeType)) {
            if (SdkEnvironment.CONFIG.h264ColorFormat != 0) {
                colorformat = SdkEnvironment.CONFIG.h264ColorFormat;
            }
        } else if ("video/hevc".equals(sMimeType)) {
            if (SdkEnvironment.CONFIG.h265ColorFormat != 0) {
                colorformat = SdkEnvironment.CONFIG.h265ColorFormat;
            }
        }

        YyLog.error(TAG, "getColorFormat colorformat=" + colorformat);
        return colorformat;
    }

    /**
     * Tries AVC before HEVC, so AVC takes index 0 when both are found. Example: mask 5 with no
     * usable HEVC encoder ends as mask 1 with one entry. Value 2 is never searched, so it can
     * remain set without an entry.
     */
    private void createEncoderEntries() {
        if (encoderConfig == 0 || !isSdkSupported()) {
            return;
        }

        int count = 0;
        // count only advances on success, so a failed AVC attempt's slot is overwritten by the
        // HEVC attempt.
        CodecEntry[] entries = new CodecEntry[MAX_ENTRIES];

        if ((encoderConfig & 1) > 0) {
            entries[count] = new CodecEntry();

            entries[count].mimeType = "video/avc";
            entries[count].colorFormat = this.getColorFormat(entries[count].mimeType);
            entries[count].codecId = 2;
            entries[count].codecFlag = 1;

            if (findCodec(entries[count], true)) {
                ++count;
            } else {
                encoderConfig &= ~1;
            }
        }

        if ((encoderConfig & 4) > 0) {
            entries[count] = new CodecEntry();

            entries[count].mimeType = "video/hevc";
            entries[count].colorFormat = this.getColorFormat(entries[count].mimeType);
            entries[count].codecId = 5;
            entries[count].codecFlag = 4;

            if (findCodec(entries[count], true)) {
                ++count;
            } else {
                encoderConfig &= ~4;
            }
        }

        // Copies only the filled slots so callers get an array of the exact length.
        encoderEntries = new CodecEntry[count];
        for (int index = 0; index < count; index++) {
            encoderEntries[index] = entries[index];
        }

        YyLog.error(TAG, "create encoder entries count=" + count + ",encoder cfg:" + encoderConfig);
    }

    /**
     * Scans the platform codecs in list order and returns on the first match, writing the result
     * into entry. An encoder must offer a color format equal to entry.colorFormat, or, when that
     * is -1, any format in SUPPORTED_CODECS; the first such format in the codec's list is stored
     * back. A decoder is matched on mime type alone. Codecs of the other direction fall through,
     * and a codec that throws is printed and skipped.
     */
    private static boolean findCodec(CodecEntry entry, boolean isEncoder) {
        for (int index = 0; index < MediaCodecList.getCodecCount(); index++) {
            try {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(index);
                String sCodecName = info.getName();
                boolean isInfoEncoder = info.isEncoder();

                // skip software codecs
                if (sCodecName.startsWith("OMX.google") || sCodecName.startsWith("OMX.ittiam")) {
                    continue;
                }

                if (!Arrays.asList(info.getSupportedTypes()).contains(entry.mimeType)) {
                    continue;
                }

                if (isInfoEncoder && isEncoder) {
                    MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(entry.mimeType);
                    for (int colorFmt : cap.colorFormats) {
                        // && binds tighter than ||, so this reads as (format unset and supported)
                        // or exact match.
                        if (entry.colorFormat == -1 && SupportedCodecIds.SUPPORTED_CODECS.contains(colorFmt)
                                || colorFmt == entry.colorFormat) {
                            entry.encoderName = sCodecName;
                            entry.colorFormat = colorFmt;

                            YyLog.error(TAG, "encoder type:" + entry.mimeType
                                    + ", encoder:" + entry.encoderName
                                    + "(ColorSpace:" + entry.colorFormat + ")");
                            YyLog.error(TAG, "can create encoder type:" + entry.mimeType
                                    + ", encoder:" + entry.encoderName
                                    + "(ColorSpace:" + entry.colorFormat + ")");
                            return true;
                        }
                    }

                } else if (!isInfoEncoder && !isEncoder) {
                    entry.decoderName = sCodecName;
                    YyLog.error(TAG, "decoder type:" + entry.mimeType
                            + ", decoder:" + entry.decoderName);
                    YyLog.error(TAG, "can create decoder type:" + entry.mimeType
                            + ", decoder:" + entry.decoderName);
                    return true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                continue;
            }
        }
        return false;
    }

    /**
     * Same flow as createEncoderEntries, but no color format is requested, so colorFormat stays -1
     * and only decoderName is filled.
     */
    private void createDecoderEntries() {
        if (decoderConfig == 0 || !isSdkSupported()) {
            return;
        }

        int count = 0;
        CodecEntry[] entries = new CodecEntry[MAX_ENTRIES];

        if ((decoderConfig & 1) > 0) {
            entries[count] = new CodecEntry();

            entries[count].mimeType = "video/avc";
            entries[count].codecId = 2;
            entries[count].codecFlag = 1;

            if (findCodec(entries[count], false)) {
                ++count;
            } else {
                decoderConfig &= ~1;
            }
        }

        if ((decoderConfig & 4) > 0) {
            entries[count] = new CodecEntry();

            entries[count].mimeType = "video/hevc";
            entries[count].codecId = 5;
            entries[count].codecFlag = 4;

            if (findCodec(entries[count], false)) {
                ++count;
            } else {
                decoderConfig &= ~4;
            }
        }

        decoderEntries = new CodecEntry[count];
        for (int index = 0; index < count; index++) {
            decoderEntries[index] = entries[index];
        }

        YyLog.error(TAG, "decoder entries count=" + count + ",decoder cfg:" + decoderConfig);
    }

    @SuppressWarnings("unused")
    private static boolean testDecoder(CodecEntry entry, int video_width) {
        CodecEntry[] entries = {entry};
        MediaCodecDecoder2 decoder = new MediaCodecDecoder2(JniProxyHolder.getJniProxy(), entries);

        decoder.open(video_width);
        boolean result = decoder.isDecoderValid();
        decoder.close();
        return result;
    }

    @SuppressWarnings("unused")
    private static boolean testEncoder(CodecEntry entry, int video_width) {
        CodecEntry[] entries = {entry};
        MediaCodecEncoder2 encoder = new MediaCodecEncoder2(JniProxyHolder.getJniProxy(), entries);

        encoder.open(video_width, 320, 240, 320, 240, 100000, 10);
        boolean result = encoder.isEncoderValid();
        encoder.close();
        return result;
    }

    final class CodecProfile {
        String[] mimeTypes;
        int[] colorFormats;
        boolean encodeEnabled;
        boolean decodeEnabled;

        // both flags are always enabled, whatever is passed in
        CodecProfile(int[] colorFormats, String[] mimeTypes, boolean encodeEnabled, boolean decodeEnabled) {
            this.colorFormats = colorFormats;
            this.mimeTypes = mimeTypes;
            this.encodeEnabled = true;
            this.decodeEnabled = true;
        }
    }

    /**
     * The create methods set mimeType, codecId and codecFlag before the search; findCodec then
     * fills encoderName or decoderName and may replace colorFormat. codecFlag equals the mask bit
     * the entry stands for.
     */
    public static final class CodecEntry {
        String encoderName;
        int colorFormat;

        String mimeType;
        String decoderName;
        int codecId;
        int codecFlag;

        public CodecEntry() {
            encoderName = null;
            // -1 means no required format, which findCodec treats as accepting any format in
            // SUPPORTED_CODECS.
            colorFormat = -1;
            mimeType = null;
            decoderName = null;
            codecId = -1;
            codecFlag = 0;
        }
    }
}
