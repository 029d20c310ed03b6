package sg.bigo.sdk.call.ip;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

import sg.bigo.log.Logger;

/**
 * Deletes files in logDir, under external storage, that are more than seven days old.
 */
final class CallEngine$4 implements Runnable {
    final /* synthetic */ CallEngine this$0;

    CallEngine$4(CallEngine this$0) {
        this.this$0 = this$0;
    }

    public final void run() {
        long now;
        try {
            // One timestamp is taken for the whole sweep, so every file is judged against the same
            // moment.
            now = System.currentTimeMillis();
            File working = new File(Environment.getExternalStorageDirectory(), this.this$0.logDir);
            FilenameFilter filter = new CallEngine$4$1(this, now);
            File[] listFiles = working.listFiles(filter);
            // listFiles returns null when the folder is missing or unreadable. In that case
            // nothing is deleted.
            if (listFiles != null) {
                for (File file : listFiles) {
                    // Subdirectories are skipped, even when old.
                    if (!file.isDirectory()) {
                        new StringBuilder().append("delete old log file ").append(file.getPath());
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("sdk-call", "delete old file failed", e);
        }
    }
}
