// Stand-in for Tiny (zxy image compression) TinyException: errors of the compressor.
package com.zxy.tiny.common;

public final class TinyException {
    private TinyException() {
    }

    public static class IllegalArgumentException extends java.lang.IllegalArgumentException {
        public IllegalArgumentException(String message) {
            super(message);
        }
    }

    public static class UnsupportedParamException extends java.lang.IllegalArgumentException {
        public UnsupportedParamException(String message) {
            super(message);
        }
    }
}
