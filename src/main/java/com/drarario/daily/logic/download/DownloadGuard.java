/*
 * Probes whether a download destination can be written by opening it for append and closing it at
 * once. Any exception from the open makes the result false and logs the caller tag with the path.
 */
package com.drarario.daily.logic.download;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import sg.bigo.log.Logger;

public final class DownloadGuard {
	private static final String TAG = "ThinDownloadExceptionDefender";

    /**
     * 检查下载地址是否可以写入
     */
    public static boolean isWritable(Uri destinationUri, String from) {
        // If the Uri has no path, getPath returns null and the File constructor throws
        // NullPointerException here, outside the try, so it reaches the caller.
        File destinationFile = new File(destinationUri.getPath());
        boolean writable = true;
        OutputStream outputStream = null;
        try {
            // Append mode keeps an existing file's contents; if the file is absent, a successful
            // open creates it empty.
            outputStream = new FileOutputStream(destinationFile, true);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "new FileOutputStream", e);
            writable = false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!writable) {
            Logger.info(TAG, "防护策略命中NullPointerException：from = " + from + ", path = " + destinationUri.getPath());
        }
        return writable;
    }
}
