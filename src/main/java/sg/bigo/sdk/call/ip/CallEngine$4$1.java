package sg.bigo.sdk.call.ip;

import java.io.File;
import java.io.FilenameFilter;

import sg.bigo.log.Logger;

/**
 * Accepts files whose last change is more than 604800000 ms ago. That is 7 × 24 × 3600 × 1000, or
 * seven days before val$now.
 */
final class CallEngine$4$1 implements FilenameFilter {
    final /* synthetic */ CallEngine$4 this$1;
    final /* synthetic */ long val$now;

    CallEngine$4$1(CallEngine$4 this$1, long j) {
        this.this$1 = this$1;
        this.val$now = j;
    }

    public final boolean accept(File parent, String s) {
        try {
            if (this.val$now - new File(parent, s).lastModified() > 604800000) {
                return true;
            }
        } catch (Exception e) {
            Logger.warn("sdk-call", "get file last modified time failed", e);
        }
        return false;
    }
}
