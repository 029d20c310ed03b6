/*
 * Extends the logger base with helpers that read the caller's method, line and file from the
 * current stack trace. wrapLogMsg appends that location to a message only in debug, non-release
 * builds.
 */
package com.yy.huanju.util;

import com.yy.sdk.util.YYDebug;

import sg.bigo.log.Logger;

public class BaseLog extends Logger{
    public static int getCallerLineNumber() {
        // Index 5 is a fixed stack depth. The reported frame is the intended caller only while the
        // call path from the logging site to here keeps the same number of frames, so adding a
        // wrapper shifts it.
        return Thread.currentThread().getStackTrace()[5].getLineNumber();
    }

    public static String getCallerFilename() {
        return Thread.currentThread().getStackTrace()[5].getFileName();
    }

    public static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[5].getMethodName();
    }

    public static String wrapLogMsg(String msg) {
        // In a release build, or when debug is off, the message is returned unchanged and no stack
        // trace is taken.
        return ((YYDebug.RELEASE_VERSION)||(!YYDebug.DEBUG)) ? msg : msg + " [at M:" + getCallerMethodName() + " L:" + getCallerLineNumber() +
                " F:" + getCallerFilename() + "]";
    }
}
