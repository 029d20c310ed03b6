/*
 * Installs process-wide default uncaught-exception handlers that forward to whichever default
 * handler existed before them, and picks a directory for a marker file. chainUncaughtHandler runs
 * a given handler first and then the earlier default, even if the given handler throws.
 * installHandler only forwards to the earlier default. markNotifyFile and hasNotifyFile write and
 * test the same notifyId1004Crash.txt marker in the directory chosen by getCrashDirectory.
 */
package sg.bigo.framework.crashanalyze;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;

import sg.bigo.common.AppContext;
import sg.bigo.log.Logger;

/**
 * use to catch remote service RemoteServiceException
 */

public final class CrashHandlerInstaller {
    private static final String tag = "ExceptionCatcher";
    public static final String remoteServiceExceptionMarker = "android.app.RemoteServiceException";
    public static final String idMarker = "id=";
    private static final String notifyFileName = "notifyId1004Crash.txt";
    private static final String crashCode = "1004";
    /**
     * Set by installHandler to the default that was in place when it ran; may be null.
     */
    static UncaughtExceptionHandler previousHandler;

    public static void chainUncaughtHandler(final Thread.UncaughtExceptionHandler handler) {
        // Captured once at chain time, so a default set later is not reached through this chain.
        final UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        UncaughtExceptionHandler chainHandler = new UncaughtExceptionHandler() {
            public final void uncaughtException(Thread thread, Throwable e) {
                try {
                    handler.uncaughtException(thread, e);
                } catch (Throwable innerException) {
                    try {
                        // The finally keeps the earlier default running even if logging itself
                        // throws.
                        Logger.error("ExceptionCatcher", "crash on handle uncaught exception: " + innerException.getMessage());
                    } finally {
                        if (defaultUncaughtExceptionHandler != null) {
                            defaultUncaughtExceptionHandler.uncaughtException(thread, e);
                        }
                    }
                    // Returning here stops the earlier default from being called a second time
                    // below.
                    return;
                }
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(thread, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(chainHandler);
    }

    /**
     * Saves the current default in a static field. The new handler uses the default captured at
     * install time.
     */
    public static void installHandler() {
        final UncaughtExceptionHandler earlierHandler = Thread.getDefaultUncaughtExceptionHandler();
        previousHandler = earlierHandler;
        UncaughtExceptionHandler customHandler = new UncaughtExceptionHandler() {
            public final void uncaughtException(Thread thread, Throwable ex) {
                // With no earlier default, nothing further handles the exception.
                if (earlierHandler != null) {
                    earlierHandler.uncaughtException(thread, ex);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(customHandler);
    }

    /**
     * call this to store some info
     */
    private static boolean markNotifyFile(String exceptionMessage, Context context) {
        // Expects a non-null exceptionMessage, since the substring checks below call methods on
        // it.
        if (context == null) {
            return false;
        }
        File crashDir = getCrashDirectory(context);
        if (crashDir == null) {
            return false;
        }

        boolean isCrash = false;

        // All three markers must appear somewhere in the message, for example
        // "android.app.RemoteServiceException ... id=1004"; "1004" is matched as a plain substring
        // anywhere.
        if (exceptionMessage.contains(remoteServiceExceptionMarker) && exceptionMessage.contains(idMarker) && exceptionMessage.contains(crashCode)) {
            try {
                File notifyFile = new File(crashDir, notifyFileName);

                if (!notifyFile.exists()) {
                    notifyFile.createNewFile();
                }

                Logger.info(tag,  "Crash happen:\"android.app.RemoteServiceException\" Create file: " + notifyFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns true once the markers match, even when creating the file failed.
            isCrash = true;
        }
        return isCrash;
    }

    /**
     * call this to check if store file exists
     */
    private static boolean hasNotifyFile() {
        File crashDir = getCrashDirectory(AppContext.getContext());
        if (crashDir == null) {
            return false;
        }

        // Builds the same path markNotifyFile uses, but resolves the directory from the
        // application context.
        String filePath = crashDir.getAbsolutePath() + File.separator + notifyFileName;
        File file = new File(filePath);
        return file.exists();
    }

    private static File getCrashDirectory(Context context) {
        boolean hasSDPermission = false;
        try {
            // A failure while reading the storage state counts as not mounted.
            hasSDPermission = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
        }

        File outputDir = null;
        if (hasSDPermission) {
            outputDir = context.getExternalFilesDir(null);
        }

        // Falls back to the internal files directory when external storage is unmounted or
        // getExternalFilesDir returns null.
        if (outputDir == null) {
            outputDir = context.getFilesDir();
        }
        if (outputDir == null) {
            return null;
        }
        // Returns null when the directory is missing and cannot be created.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            return null;
        } else {
            return outputDir;
        }
    }
}
