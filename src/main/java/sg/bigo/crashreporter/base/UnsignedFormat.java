/*
 * Formats a uid as an unsigned decimal string; when uids are configured as 32 bits, a negative
 * value is first masked to its low 32 bits.
 */
package sg.bigo.crashreporter.base;

import sg.bigo.crashreporter.config.CrashConfig;

public final class UnsignedFormat {
    public static String formatUid(long uid) {
        if (uid >= 0 || CrashConfig.getInstance().getUidBits() == 64) {
            return unsignedToString(uid);
        }
        // Example: -1 with 32-bit uids becomes 4294967295.
        return unsignedToString(uid & 0xffffffffL);
    }

    private static String unsignedToString(long value) {
        if (value >= 0) {
            return Long.toString(value, 10);
        }
        // Unsigned division by 10: the last digit is appended separately.
        long quotient = (value >>> 1) / 5;
        // Example: -1 gives quotient 1844674407370955161 and last digit 5, printed as
        // "18446744073709551615".
        return Long.toString(quotient) + (value - (quotient * 10));
    }

}
