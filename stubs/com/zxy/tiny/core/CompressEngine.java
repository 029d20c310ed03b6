// Stand-in for Tiny (zxy image compression) CompressEngine: the source to compress (a its type, b the source object).
package com.zxy.tiny.core;

import java.io.File;

public class CompressEngine {
    public enum SourceType {
        FILE, FILE_ARRAY, BITMAP, BITMAP_ARRAY, URI, URI_ARRAY, BYTE_ARRAY, INPUT_STREAM, RES_ID, RES_ID_ARRAY
    }

    public SourceType a;
    public Object b;

    public CompressEngine a(File file) {
        a = SourceType.FILE;
        b = file;
        return this;
    }

    public CompressEngine a(File[] files) {
        a = SourceType.FILE_ARRAY;
        b = files;
        return this;
    }
}
