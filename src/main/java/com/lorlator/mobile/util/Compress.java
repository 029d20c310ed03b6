package com.lorlator.mobile.util;

/**
 * 7z extraction done by the SDK's native code: extracts the entries of the archive whose path
 * starts with the given prefix (an ABI folder or one library) into the destination folder.
 * Returns 0 on success. Without the native library the call throws UnsatisfiedLinkError, which
 * LibraryLoader catches and logs.
 */
public final class Compress {

    private Compress() {
    }

    public static native int decompress(String archivePath, String entryPrefix, String destDir);
}
