package com.facebook.nativeload;

/**
 * A native loader could not initialise or load a library; the cause is the underlying error
 * (typically an UnsatisfiedLinkError).
 */
public class NativeLoadFailException extends Exception {

    public NativeLoadFailException(Throwable cause) {
        super(cause);
    }

}
