package sg.bigo.sdk.call.data;

/**
 * Reads the call-mode bit set the server returns with a request-channel response. Bit 0x2 and bit
 * 0x4 are tested by the caller itself; this class answers for the uid and the account bits.
 */
public final class CallModeUtils {
    /** The callee is reached by uid (app to app). */
    public static final int MODE_UID = 0x1;
    /** The callee is reached by account (phone number). */
    public static final int MODE_ACCOUNT = 0x8;

    private CallModeUtils() {
    }

    public static boolean isUidCall(int callMode) {
        return (callMode & MODE_UID) == MODE_UID;
    }

    public static boolean isAccountCall(int callMode) {
        return (callMode & MODE_ACCOUNT) == MODE_ACCOUNT;
    }
}
