/*
 * Decides per-device audio behaviour from two sources: the server-side SdkEnvironment.CONFIG, and
 * static sets and maps keyed by android.os.Build.MODEL. Wherever a method uses both, the config is
 * checked first and the tables are reached only when it does not decide. Each query is a chain of
 * early returns, so the order of the checks sets precedence. Several queries unpack two-bit fields
 * from a packed int for a given stream type. The tables are public mutable statics shared by the
 * whole process, and getRecordParams derives recorder parameters from the config alone.
 */
package com.lorlator.mobile.audio;

import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Static mapping between device model names and their audio profiles/modes.
 * Contains hard-coded model exclusion lists, audio mode preferences,
 * AEC enable/disable tables, mic type lookups, and quirk flags.
 * Server-provided configs from SdkEnvironment take priority over local hard-coded values.
 */
public final class ModelAudioProfiles {
    private static final String TAG = "ModelAudioProfiles";

    public static final HashSet<String> inCallModeModels = new HashSet<>();
    public static final HashSet<String> ringingModeModels = new HashSet<>();
    public static final HashSet<String> inCallModeWhitelist = new HashSet<>();
    public static final HashSet<String> inCallModeExcludedModels = new HashSet<>();
    public static final HashSet<String> aecEnabledModels = new HashSet<>();
    public static final HashSet<String> aecDisabledModels = new HashSet<>();
    public static final HashSet<String> reservedModels = new HashSet<>();
    public static final HashSet<String> stereoModels = new HashSet<>();
    public static final HashSet<String> monoModels = new HashSet<>();
    public static final HashSet<String> voiceCommMicModels = new HashSet<>();
    public static final HashSet<String> voiceCallMicModels = new HashSet<>();
    public static final HashSet<String> coolpad9976AModels = new HashSet<>();
    public static final HashSet<String> resetRecorderModels = new HashSet<>();
    public static final HashSet<String> coolpad8076Models = new HashSet<>();
    /**
     * Packed profile values per model, read by getProfileValue only when CONFIG.audioProfile is 0.
     */
    public static final HashMap<String, Integer> profileValueByModel = new HashMap<>();
    /**
     * Packed mic types per model, the last fallback in getMicType.
     */
    public static final HashMap<String, Integer> micTypeByModel = new HashMap<>();

    // exact model names matched by isExcludedModel
    public static final HashSet<String> excludedModelNames = new HashSet<>();

    // case-insensitive substrings matched by isExcludedModel
    public static final HashSet<String> excludedModelKeywords = new HashSet<>();

    /**
     * When true, turns on all three audio effects unless the config disables them; for the first
     * effect it also outranks aecDisabledModels.
     */
    public static boolean forceAudioEffects;

    static {
        // Only these sets get entries here. inCallModeWhitelist, inCallModeExcludedModels,
        // reservedModels, voiceCommMicModels, voiceCallMicModels, resetRecorderModels,
        // excludedModelNames and both maps start empty.
        excludedModelKeywords.add("Gear");
        excludedModelKeywords.add("Apple");
        inCallModeModels.add("Coolpad 9976A");
        inCallModeModels.add("HS-EG939");
        inCallModeModels.add("SCH-N719");
        aecDisabledModels.add("GT-I9152");
        aecEnabledModels.add("vivo X1S");
        aecEnabledModels.add("vivo X1St");
        stereoModels.add("HUAWEI P6-U06");
        stereoModels.add("Y300");
        stereoModels.add("HS-EG939");
        monoModels.add("HUAWEI MT1");
        ringingModeModels.add("Coolpad 9976A");
        ringingModeModels.add("SCH-N719");
        coolpad8076Models.add("Coolpad 8076");
        coolpad9976AModels.add("Coolpad 9976A");
        forceAudioEffects = false;
    }

    private static boolean isHuawei() {
        if (android.os.Build.MANUFACTURER.contains("HUAWEI")) {
            return true;
        }
        return false;
    }

    private static boolean isSamsung() {
        if (android.os.Build.MANUFACTURER.contains("SAMSUNG")) {
            return true;
        }
        return false;
    }

    private static boolean isVivo() {
        if (android.os.Build.MODEL.contains("vivo")) {
            return true;
        }
        return false;
    }

    private static boolean isCoolpad() {
        if (android.os.Build.MODEL.contains("Coolpad")) {
            return true;
        }
        return false;
    }

    /**
     * Precedence: a config value of 2 selects in-call mode unless the model is in
     * inCallModeExcludedModels, and -1 forces normal mode; otherwise inCallModeModels decides. An
     * excluded model with value 2 skips the first branch and still falls through to the local
     * list.
     */
    public static boolean shouldUseInCallMode() {
        if (SdkEnvironment.CONFIG.modeInCall == 2 && !inCallModeExcludedModels.contains(android.os.Build.MODEL)) {
            YyLog.verbose(TAG, "Server config audioUseModeInCall");
            return true;
        } else if (SdkEnvironment.CONFIG.modeInCall == -1) {
            YyLog.debug(TAG, "Server forces to use mode_normal");
            return false;
        } else if (inCallModeModels.contains(android.os.Build.MODEL)) {
            YyLog.wtf(TAG, "Local hard code use MODE_IN_CALL in calling");
            return true;
        } else {
            return false;
        }
    }

    public static boolean shouldUseInCallModeForRinging() {
        if (!ringingModeModels.contains(android.os.Build.MODEL)) {
            return false;
        }
        YyLog.verbose(TAG, "Local hard code use MODE_IN_CALL in ringing");
        return true;
    }

    /**
     * Same chain as shouldUseInCallMode but keyed on config value 1 and on inCallModeWhitelist. A
     * value of -1 wins over the whitelist, while other values such as 0 or 2 leave the decision to
     * it.
     */
    public static boolean shouldUseCommunicationMode() {
        if (SdkEnvironment.CONFIG.modeInCall == 1 && !inCallModeExcludedModels.contains(android.os.Build.MODEL)) {
            return true;
        }
        if (SdkEnvironment.CONFIG.modeInCall == -1) {
            YyLog.debug(TAG, "Server forces to use mode_normal");
            return false;
        } else if (inCallModeWhitelist.contains(android.os.Build.MODEL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stereo is the default. The opt-out config flag beats the opt-in flag, and only monoModels
     * can turn stereo off locally; membership in stereoModels adds a log line, but the method
     * returns true just as it does for any unlisted model.
     */
    public static boolean shouldUseStereo() {
        if (SdkEnvironment.CONFIG.audioDoNotUseStereo) {
            YyLog.verbose(TAG, "Server config audioDoNotUseStereo");
            return false;
        } else if (SdkEnvironment.CONFIG.stereo) {
            YyLog.verbose(TAG, "Server config audioUseStereo");
            return true;
        } else if (monoModels.contains(android.os.Build.MODEL)) {
            return false;
        } else {
            if (stereoModels.contains(android.os.Build.MODEL)) {
                YyLog.verbose(TAG, "Local hard code use Stereo");
            }
            return true;
        }
    }

    // ones digit of the effect flags
    public static boolean isFirstAudioEffectEnabled() {
        // The model lists are reached only when the config neither disables effects nor sets this
        // digit and forceAudioEffects is off. aecDisabledModels is checked before
        // aecEnabledModels, so a model in both is off.
        if (SdkEnvironment.CONFIG.disableAudioEffects) {
            return false;
        }
        // Example with audioEffectFlags 101: 101 % 10 = 1, so this effect is on. A negative value
        // gives a negative remainder in Java and so never matches 1.
        if (SdkEnvironment.CONFIG.audioEffectFlags % 10 == 1) {
            return true;
        }
        if (forceAudioEffects) {
            return true;
        }
        if (aecDisabledModels.contains(android.os.Build.MODEL)) {
            return false;
        }
        if (aecEnabledModels.contains(android.os.Build.MODEL)) {
            return true;
        }
        return false;
    }

    // tens digit of the effect flags
    public static boolean isSecondAudioEffectEnabled() {
        if (SdkEnvironment.CONFIG.disableAudioEffects) {
            return false;
        }
        // For 101, 101 / 10 = 10 and 10 % 10 = 0, so this effect stays off unless
        // forceAudioEffects is set; no model list applies here.
        if ((SdkEnvironment.CONFIG.audioEffectFlags / 10) % 10 == 1) {
            return true;
        }
        if (forceAudioEffects) {
            return true;
        }
        return false;
    }

    // hundreds digit of the effect flags
    public static boolean isThirdAudioEffectEnabled() {
        if (SdkEnvironment.CONFIG.disableAudioEffects) {
            return false;
        }
        // For 101, 101 / 100 = 1, so this effect is on; 1101 also works, since 1101 / 100 = 11 and
        // 11 % 10 = 1.
        if ((SdkEnvironment.CONFIG.audioEffectFlags / 100) % 10 == 1) {
            return true;
        }
        if (forceAudioEffects) {
            return true;
        }
        return false;
    }

    @Deprecated
    public static boolean shouldUseVoiceCallMic() {
        // Only the config flag or voiceCallMicModels can make this true; getMicType makes the same
        // two checks within its own longer chain.
        if (SdkEnvironment.CONFIG.voiceCall) {
            return true;
        }
        if (voiceCallMicModels.contains(android.os.Build.MODEL)) {
            return true;
        }
        return false;
    }

    @Deprecated
    public static boolean shouldUseVoiceCommMic() {
        if (SdkEnvironment.CONFIG.voiceComm) {
            return true;
        }
        if (voiceCommMicModels.contains(android.os.Build.MODEL)) {
            return true;
        }
        return false;
    }

    public static boolean isCoolpad8076() {
        if (coolpad8076Models.contains(android.os.Build.MODEL)) {
            return true;
        }
        return false;
    }

    public static boolean isCoolpad9976A() {
        if (coolpad9976AModels.contains(android.os.Build.MODEL)) {
            return true;
        }
        return false;
    }

    public static boolean shouldResetRecorderOnTrackStart() {
        // The config flag wins; otherwise resetRecorderModels decides, and that set starts empty.
        if (SdkEnvironment.CONFIG.resetRecorderFlag) {
            YyLog.debug(TAG, "Server/Local profile configs to reset recorder when AudioTrack starts");
            return true;
        } else if (resetRecorderModels.contains(android.os.Build.MODEL)) {
            YyLog.debug(TAG, "Hardcode  to reset recorder when AudioTrack starts");
            return true;
        } else {
            return false;
        }
    }

    // Each type reads a two-bit field: 0 -> bits 0-1, 1 and 3 -> bits 2-3, 2 -> bits 4-5
    public static int getProfileValue(int type) {
        // Example: audioProfile 38 (binary 100110) gives 2 for type 0, 1 for types 1 and 3, and 2
        // for type 2. A nonzero config replaces the per-model entry entirely; with config 0 and no
        // entry for the model, every type returns 0.
        int profileValue = 0;
        if (SdkEnvironment.CONFIG.audioProfile != 0) {
            profileValue = SdkEnvironment.CONFIG.audioProfile;
        } else if (!profileValueByModel.containsKey(android.os.Build.MODEL)) {
            return 0;
        } else {
            profileValue = profileValueByModel.get(android.os.Build.MODEL);
        }
        switch (type) {
            case 0:
                return profileValue & 3;
            case 1:
            case 3:
                return (profileValue & 12) >>> 2;
            case 2:
                return (profileValue & 48) >>> 4;
            default:
                return 0;
        }
    }

    public static int getMicType(int type) {
        // Config flags outrank the packed recordMicType, which outranks the two model sets and
        // then micTypeByModel. If both flags are set, the conflict is only logged and voiceCall
        // wins.
        if (SdkEnvironment.CONFIG.voiceCall && SdkEnvironment.CONFIG.voiceComm) {
            YyLog.error("AudioDeviceManager", "Error! Both micType VoiceCall and VoiceComm are configured!, server and local configs conflict");
        }
        if (SdkEnvironment.CONFIG.voiceCall) {
            YyLog.verbose(TAG, "Config AudioRecord use Voice_Call as micType in old fashion(before 20150131)");
            return 2;
        } else if (SdkEnvironment.CONFIG.voiceComm) {
            YyLog.verbose(TAG, "Config AudioRecord use Voice_Comm as micType in old fashion(before 20150131)");
            return 3;
        } else if (SdkEnvironment.CONFIG.recordMicType != 0) {
            // recordMicType is a byte, and the masks keep only bits 0-5, so even a negative byte
            // yields values 0-3. Example: 0x24 (binary 100100) gives 0 for type 0, 1 for types 1
            // and 3, and 2 for type 2.
            byte configMicType = SdkEnvironment.CONFIG.recordMicType;
            YyLog.verbose(TAG, "Config AudioRecord use micType 0x" + Integer.toHexString((int) (SdkEnvironment.CONFIG.recordMicType & 255)));
            switch (type) {
                case 0:
                    return configMicType & 3;
                case 1:
                case 3:
                    return (configMicType & 12) >>> 2;
                case 2:
                    return (configMicType & 48) >>> 4;
                default:
                    return 0;
            }
        } else if (voiceCallMicModels.contains(android.os.Build.MODEL)) {
            YyLog.verbose(TAG, "Hardcode model " + android.os.Build.MODEL + " use micType Voice_Call in old fashion(before 20150131)");
            return 2;
        } else if (voiceCommMicModels.contains(android.os.Build.MODEL)) {
            YyLog.verbose(TAG, "Hardcode model " + android.os.Build.MODEL + " use micType Voice_Comm in old fashion(before 20150131)");
            return 3;
        } else if (!micTypeByModel.containsKey(android.os.Build.MODEL)) {
            return 0;
        } else {
            int intValue = micTypeByModel.get(android.os.Build.MODEL).intValue();
            YyLog.verbose(TAG, "Hardcode model " + android.os.Build.MODEL + " use micType " + intValue);
            switch (type) {
                case 0:
                    return intValue & 3;
                case 1:
                case 3:
                    return (intValue & 12) >>> 2;
                case 2:
                    return (intValue & 48) >>> 4;
                default:
                    return 0;
            }
        }
    }

    public static boolean hasBufferSizeConfig() {
        // Only a positive bufferSize counts; 0 or a negative value means nothing is configured.
        return SdkEnvironment.CONFIG.bufferSize > 0;
    }

    public static int[] getRecordParams() {
        // Result layout: [0] sample rate in Hz, [1] low buffer level, [2] high buffer level, [3]
        // frame multiplier.
        int[] params = new int[4];
        int sampleRate = SdkEnvironment.CONFIG.sampleRateKhz * 1000;
        switch (sampleRate) {
            case 8000:
                sampleRate = 8000;
                break;
            case 11000:
            case 22000:
            case 44000:
                // turns 11000/22000/44000 into 11025/22050/44100
                sampleRate += sampleRate / 440;
                break;
            case 16000:
                sampleRate = 16000;
                break;
            case 48000:
                sampleRate = 48000;
                break;
            // Any other config value, including 0, falls back to 16000.
            default:
                sampleRate = 16000;
                break;
        }
        params[0] = sampleRate;
        int baseCount = 4;
        // Only levels 1-39 are taken from the config; anything else keeps the default of 4.
        if (SdkEnvironment.CONFIG.lowBufferLevel > 0 && SdkEnvironment.CONFIG.lowBufferLevel < 40) {
            baseCount = SdkEnvironment.CONFIG.lowBufferLevel;
        }
        // Rounds the count up to an even number, multiplies half of it by 20 and adds the count: 4
        // gives 2*20+4 = 44, and 5 gives 3*20+5 = 65.
        int lowLevel = (((baseCount + 1) / 2) * 20) + baseCount;
        params[1] = lowLevel;
        int highLevel = SdkEnvironment.CONFIG.highBufferLevel;
        // A high level below the low level, or at 99 and above, is replaced by twice the low
        // level; with the default low level of 44 and a config of 0 this gives 88.
        if (highLevel < lowLevel || highLevel >= 99) {
            highLevel = lowLevel * 2;
        }
        // Same even rounding times 10: 88 gives 44*20 = 880, and 61 gives 31*20 = 620.
        params[2] = ((highLevel + 1) / 2) * 20;
        // Only 1, 2 or 4 are accepted; any other multiplier becomes 1.
        params[3] = ((SdkEnvironment.CONFIG.frameMultiplier != 1 && SdkEnvironment.CONFIG.frameMultiplier != 2 && SdkEnvironment.CONFIG.frameMultiplier != 4) ? (byte) 1 : SdkEnvironment.CONFIG.frameMultiplier) + 0;
        return params;
    }

    /**
     * Null is never excluded. Exact names are compared case-sensitively, while keywords match as
     * lowercase substrings, so any string containing "gear" or "APPLE" in any letter case matches
     * the seeded keywords.
     */
    public static boolean isExcludedModel(String str) {
        if (str == null) {
            return false;
        }
        if (excludedModelNames.contains(str)) {
            return true;
        }
        Iterator<String> iterator = excludedModelKeywords.iterator();
        while (iterator.hasNext()) {
            // Both sides are lowercased for each keyword, so keywords may be stored in any case.
            if (str.toLowerCase().contains(iterator.next().toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
