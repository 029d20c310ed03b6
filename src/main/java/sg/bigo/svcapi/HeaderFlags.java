/*
 * Packs and unpacks 32-bit protocol header words and keeps process-wide header settings in static
 * fields. buildHeader combines a header kind and a body length with one of two low layouts, picked
 * by AppConfig's platform check. The extract methods read the same bit ranges back out. The class
 * also holds the media feature levels, the default receive mask and a device-verify flag.
 */
package sg.bigo.svcapi;

@SuppressWarnings("unused")
public final class HeaderFlags {
    public static final int MAX_VALUE = 3;

    private static final int MAX_FLAG = 3;

    /**
     * Fills bits 0-3 of headers that are not platform A; buildHeader keeps only its low four bits.
     */
    private static int headerVersion = 1;

    /**
     * Fills bits 28-31 of platform-A headers.
     */
    private static int headerType;

    private static int seqFlag;

    private static void setHeaderVersion(int version) {
        headerVersion = version;
    }

    // The argument is ignored; the flag is always cleared.
    public static void resetSeqFlag(int seqFlag) {
        HeaderFlags.seqFlag = 0;
    }

    private static void setHeaderType(int type) {
        headerType = type;
    }

    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public static final int LENGTH_0 = 0;
    public static final int LENGTH_1 = 1;
    public static final int LENGTH_2 = 2;
    public static final int LENGTH_3 = 3;
    public static final int LENGTH_4 = 4;

    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;

    private static boolean internalSwitch = true;
    private static boolean primarySwitch = true;
    private static boolean secondarySwitch = true;
    private static boolean extraSwitch = false;

    public static int KIND_1 = 1;
    public static int KIND_2 = 2;
    public static int KIND_3 = 3;
    public static int KIND_4 = 4;
    public static int KIND_5 = 5;
    public static int KIND_6 = 6;
    public static int KIND_7 = 7;
    public static int KIND_8 = 8;
    public static int KIND_9 = 9;
    public static int KIND_10 = 10;
    public static int KIND_11 = 11;
    public static int KIND_12 = 12;
    public static int KIND_13 = 13;

    // Bits 12-15 carry the kind and the upper bits the length; the low bits depend on the platform.
    public static int buildHeader(int headerKind, int bodyLength) {
        // Calls AppConfig.getInstance, so building a header before AppConfig.init throws
        // IllegalStateException.
        if (AppConfig.getInstance().isPlatformA()) {
            // Platform A keeps the length in bits 16-27 only. Kind 3 with length 5 gives 0x3000 |
            // 0x201 | 0x50000 = 0x53201, while a length of 4097 keeps only 1.
            return ((headerKind << 12) & 0xf000)
                    | 0x201
                    | ((bodyLength << 16) & 0xfff0000)
                    | ((headerType << 28) & 0xf0000000);
        } else {
            // Here the length fills bits 16-31. With headerVersion 1, seqFlag 0, kind 3 and length
            // 5, the result is 0x3000 | 0x1 | 0x200 | 0x50000 = 0x53201.
            return ((headerKind << 12) & 0xf000)
                    | (headerVersion & 0xf)
                    | ((seqFlag << 4) & 0xf0)
                    | 0x200
                    | ((bodyLength << 16) & 0xffff0000);
        }
    }

    private static boolean isInternalSwitchOn() {
        return internalSwitch;
    }

    private static void setInternalSwitch(boolean internalSwitch) {
        HeaderFlags.internalSwitch = internalSwitch;
    }

    public static boolean isPrimarySwitchOn() {
        return primarySwitch;
    }

    private static void setPrimarySwitch(boolean primarySwitch) {
        HeaderFlags.primarySwitch = primarySwitch;
    }

    public static boolean isSecondarySwitchOn() {
        return secondarySwitch;
    }

    private static void setSecondarySwitch(boolean secondarySwitch) {
        HeaderFlags.secondarySwitch = secondarySwitch;
    }

    private static boolean isExtraSwitchOn() {
        return extraSwitch;
    }

    private static void setExtraSwitch(boolean extraSwitch) {
        HeaderFlags.extraSwitch = extraSwitch;
    }

    public static int getHeaderVersionCode() {
        return 3;
    }

    /**
     * Keeps 1 and swaps 2 and 3, so 2 maps to MAX_FLAG, which is 3. Any value outside 1-3 maps to
     * 0.
     */
    public static int mapFlagValue(int flagValue) {
        switch (flagValue) {
            case 1: {
                return 1;
            }
            case 2: {
                return MAX_FLAG;
            }
            case 3: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Reads bits 12-15, where buildHeader puts headerKind; for 0x53201 that is 3.
     */
    public static int extractVersion(int header) {
        return (header >> 12) & 0xf;
    }

    /**
     * Reads bits 16-31; on platform A this also brings headerType from bits 28-31 into the top
     * four bits of the result.
     */
    public static int extractLength(int header) {
        return (header >> 16) & 0xffff;
    }

    /**
     * Reads bits 8-11; both layouts set 0x200 there, so any header from buildHeader gives 2.
     */
    public static int extractType(int header) {
        return (header >> 8) & 0xf;
    }

    // 双方协议版本（buildHeader 长度位里的 diffVersion）达到下列值才打开对应的媒体特性，按加入的先后递增
    public static final int AUDIO_P2P = 1;
    public static final int AUDIO_RS = 2;
    public static final int VIDEO_P2P_MODIFIED = 3;
    public static final int AUDIO_MULTI_FRAME = 4;
    public static final int AUDIO_CONG_AVOID = 5;
    public static final int VIDEO_DATA_WITH_ACK = 6;
    public static final int PEER_DECODER_CFG = 7;
    public static final int SUPPORT_FAST_MODE = 8;
    public static final int AUDIO_NEW_RS = 9;
    public static final int VIDEO_NEW_ALGORITHM = 10;

    private static volatile boolean deviceVerifyEnabled;

    /**
     * 对端 uVersion 里的协议版本，即 buildHeader 写进长度位的值。
     */
    public static int getProtoVersion(int uVersion) {
        return extractLength(uVersion);
    }

    /**
     * 默认接收的媒体特性掩码：上面每个特性占一位，全部打开。
     */
    public static int defaultRecvMask() {
        // Equals 0x3ff (1023), the ten low bits. The width follows VIDEO_NEW_ALGORITHM, so a newer
        // feature constant must replace it in this expression.
        return (1 << VIDEO_NEW_ALGORITHM) - 1;
    }

    /**
     * 记下本次登录走了获取验证码的流程，之后校验验证码按设备验证方式进行。
     */
    public static void markGetPin() {
        // Only ever sets the flag to true, so once called it stays on for the rest of the process.
        deviceVerifyEnabled = true;
    }

    public static boolean isDeviceVerifyEnabled() {
        return deviceVerifyEnabled;
    }
}
