/*
 * Static helpers for splitting a long into its two 32-bit halves, packing an int into the high
 * half with a fixed low tag, and small int and string conversions.
 */
package sg.bigo.sdk.message.dbutil;

import android.util.Pair;

public class LongPairUtils {
    public static final String TAG = "Utils";

    private static Pair<Long, Long> splitLong(long packed) {
        // The arithmetic shift copies the sign bit, so the final mask is needed: for packed -1 the
        // high half comes out as 4294967295, not -1.
        return Pair.create(Long.valueOf(((packed & (-4294967296L)) >> 32) & 4294967295L), Long.valueOf(packed & 4294967295L));
    }

    public static int lowInt(long value) {
        return (int) value;
    }

    public static int highInt(long packed) {
        return (int) (((packed & (-4294967296L)) >> 32) & 4294967295L);
    }

    public static long packUid(int value) {
        // The int is masked to its unsigned value first so a negative int does not fill the high
        // bits; packUid(3) gives 3<<32 | 1 = 12884901889.
        return (((((long) value) & 4294967295L) << 32) | 1);
    }

    public static long packChatId(int value) {
        return (((((long) value) & 4294967295L) << 32) | 4);
    }

    public static int truncateToInt(long value) {
        return (int) value;
    }

    public static String stripNulls(String rawStr) {
        return rawStr != null ? rawStr.replace("\0", "") : null;
    }

    // Returns the second half when the first half equals the given id, otherwise the first half; 0 if the pair is unusable.
    public static long pickOtherHalf(long packed, int current) {
        // Example: packed (5<<32)|9 returns 9 with current 5 and returns 5 with current 7; a
        // packed value whose halves are both 5 returns 0.
        Pair splitLong = splitLong(packed);
        if (!(splitLong == null || splitLong.first == null || splitLong.second == null || splitLong.first.equals(splitLong.second))) {
            Long first = (Long) splitLong.first;
            // Casting int to long sign-extends, hence the mask on the next line, so that a
            // negative current can match an unsigned high half.
            long currentUnsigned = (long) current;
            return (Long) (first.longValue() == (4294967295L & currentUnsigned) ? splitLong.second : splitLong.first);
        }
        return 0;
    }

    public static long toUnsignedLong(int rawInt) {
        return ((long) rawInt) & 4294967295L;
    }

    private static boolean isWithinRange(long value) {
        return value >= 0 && value <= 9;
    }
}
