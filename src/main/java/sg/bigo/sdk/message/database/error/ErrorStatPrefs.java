/*
 * Supplies the SharedPreferences store holding database error counts for one uid, with separate
 * files for the main process and other processes, and caches each store per uid.
 */
package sg.bigo.sdk.message.database.error;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import sg.bigo.common.PrefsUtils;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

final class ErrorStatPrefs {

    private static final SparseArray<SharedPreferences> PREFS_CACHE = new SparseArray<>();

    static final String LAST_SEND_TIME_KEY = "last_send_time";

    private static final String MAIN_PREFS_PREFIX = "sp_im_db_error_main_";
    private static final String SERVICE_PREFS_PREFIX = "sp_im_db_error_service_";

    /**
     * The first call per uid opens and caches the store, so the process type seen then fixes the
     * file name for the rest of the process.
     */
    static SharedPreferences getPrefs(int uid) {
        SharedPreferences prefs = PREFS_CACHE.get(uid);
        if (prefs == null) {
            prefs = PrefsUtils.getSharedPreferences(prefsName(uid), Context.MODE_PRIVATE);
            PREFS_CACHE.put(uid, prefs);
        }
        return prefs;
    }

    private static String prefsName(int uid) {
        // Process type 1 selects the main-process preferences.
        boolean main = ThreadChecks.getProcessType() == 1;
        final StringBuilder nameBuilder = new StringBuilder();
        nameBuilder
                .append(main ? MAIN_PREFS_PREFIX : SERVICE_PREFS_PREFIX)
                .append(uid);
        return nameBuilder.toString();
    }

}
