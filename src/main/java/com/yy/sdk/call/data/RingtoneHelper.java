/*
 * Copies a fixed set of raw audio resources into the ringtone folder given by StorageManager, and
 * later turns a resource id into the absolute path of its copied file. The id-to-file-name map is
 * filled once in the static initializer and read by both methods. Both methods synchronize on
 * LOCK, so a path lookup waits until a running copy has finished. getRingtonePath returns a path
 * for an id only after copyRingtone2SDCard has written that file.
 */
package com.yy.sdk.call.data;

import android.content.Context;

import com.yy.huanju.util.StorageManager;
import com.yy.huanjulib.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.IoUtils;

public class RingtoneHelper {
    private static final String TAG = "RingtoneHelper";
    /**
     * Maps each raw resource id to the file name used in the ringtone folder; the extension
     * follows the resource, so five names end in .mp3 and one in .wav.
     */
    private static final Map<Integer, String> RINGTONE_NAME_MAP;
    /**
     * Public, so other code can hold the same monitor and serialize its own work on the ringtone
     * folder with the two methods here.
     */
    public static final Object LOCK;

    private RingtoneHelper() {
    }

    static {
        RINGTONE_NAME_MAP = new HashMap();
        RINGTONE_NAME_MAP.put(Integer.valueOf(R.raw.ringend_normal), "ringend_normal.mp3");
        RINGTONE_NAME_MAP.put(Integer.valueOf(R.raw.ringend_remote_busy), "ringend_remote_busy.mp3");
        RINGTONE_NAME_MAP.put(Integer.valueOf(R.raw.ringend_remote_mic_err), "ringend_remote_mic_err.mp3");
        RINGTONE_NAME_MAP.put(Integer.valueOf(R.raw.ringend_remote_not_online), "ringend_remote_not_online.mp3");
        RINGTONE_NAME_MAP.put(Integer.valueOf(R.raw.ringend_remote_reject), "ringend_remote_reject.mp3");
        RINGTONE_NAME_MAP.put(Integer.valueOf(R.raw.sorry), "sorry.wav");
        LOCK = new Object();
    }

    public static void copyRingtone2SDCard(Context context) {
        synchronized (LOCK) {
            File file = new File(StorageManager.getRingtoneFolder());
            if (!file.exists()) {
                file.mkdirs();
            }
            // Each id listed here must also be a key in RINGTONE_NAME_MAP, otherwise the name
            // lookup below yields null for the file's child name.
            int[] ringtoneArr = new int[]{R.raw.ringend_normal, R.raw.ringend_remote_busy, R.raw.ringend_remote_mic_err, R.raw.ringend_remote_not_online, R.raw.ringend_remote_reject, R.raw.sorry};
            for (int ringtoneId : ringtoneArr) {
                File ringtoneFile = new File(file, RINGTONE_NAME_MAP.get(Integer.valueOf(ringtoneId)));
                // Files that already exist are skipped, so repeated calls only copy the ones still
                // missing.
                if (!ringtoneFile.exists()) {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    try {
                        inputStream = context.getResources().openRawResource(ringtoneId);
                        ringtoneFile.createNewFile();
                        fileOutputStream = new FileOutputStream(ringtoneFile);
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        // Copies in 1024-byte chunks until read returns -1 at end of stream; only
                        // count bytes of each chunk are written.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int count = inputStream.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, count);
                        }
                        bufferedOutputStream.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // The partly written file is deleted so the exists check above copies it
                        // again on the next call.
                        ringtoneFile.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ringtoneFile.delete();
                    } finally {
                        IoUtils.closeQuietly(inputStream);
                        // The buffered stream is closed before the file stream it wraps, so its
                        // buffered bytes are flushed first.
                        IoUtils.closeQuietly(bufferedOutputStream);
                        IoUtils.closeQuietly(fileOutputStream);
                    }
                }
            }
        }
    }

    public static String getRingtonePath(int ringtoneId) {
        synchronized (LOCK) {
            File ringtoneFile = new File(StorageManager.getRingtoneFolder());
            // Returns null when either the folder or the requested file does not exist yet, for
            // example before copyRingtone2SDCard has run.
            if (!ringtoneFile.exists()) {
                return null;
            }
            File file = new File(ringtoneFile, RINGTONE_NAME_MAP.get(Integer.valueOf(ringtoneId)));
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            return null;
        }
    }
}
