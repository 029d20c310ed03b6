package sg.bigo.apm.hprof.shark

/**
 * Big-endian: bytes 0x12, 0x34 give 0x1234. Needs index + 1 inside the array.
 */
internal fun ByteArray.readShort(index: Int): Short =
    ((this[index] and 0xff shl 8) or (this[index + 1] and 0xff)).toShort()

/**
 * Extends [ByteArray] to provide convenience functions for reading primitive type values (assuming the
 * byte array contains the Heap Dump primitive byte representations in sequence).
 */
internal fun ByteArray.readInt(index: Int): Int =
    this[index] and 0xff shl 24 or (
        this[index + 1] and 0xff shl 16
        ) or (
        this[index + 2] and 0xff shl 8
        ) or (this[index + 3] and 0xff)

/**
 * Big-endian over eight bytes starting at index, the most significant byte first.
 */
internal fun ByteArray.readLong(index: Int): Long =
    this[index] and 0xffL shl 56 or
        (this[index + 1] and 0xffL shl 48) or
        (this[index + 2] and 0xffL shl 40) or
        (this[index + 3] and 0xffL shl 32) or
        (this[index + 4] and 0xffL shl 24) or
        (this[index + 5] and 0xffL shl 16) or
        (this[index + 6] and 0xffL shl 8) or
        (this[index + 7] and 0xffL)

// Widens the byte before masking it
private infix fun Byte.and(other: Int): Int = toInt() and other

/**
 * The mask keeps the low 8 bits, so byte -1 becomes 255L instead of sign-extending to -1L.
 */
private infix fun Byte.and(other: Long): Long = toLong() and other
