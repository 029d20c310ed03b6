package sg.bigo.sdk.message.dbutil;

public final class PackedIdValidator extends LongPairUtils {

    // True when both 32-bit halves of the packed value are non-zero.
    private static boolean isValidPackedId(long packed) {
        // The arithmetic shift of the masked high word is non-zero exactly when that half is
        // non-zero.
        return ((packed & (-4294967296L)) >> 32) != 0 && (packed & 4294967295L) != 0;
    }
}
