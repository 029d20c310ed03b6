/*
 * Tracks SQLite failures of the message database for each user and reports them as stat events
 * through BLiveStatSdk. handleDbError sorts an exception into one of three paths. Non-SQLite
 * exceptions are only logged. Ordinary SQLite errors are counted in a per-uid preferences store.
 * Corruption is reported at once and the database files are deleted. Counts are keyed as
 * errorCode_errorMessage and sent in a batch by sendErrorStats at most once a day, timed from a
 * last-send value in the same store, after which the store is emptied.
 */
package sg.bigo.sdk.message.database.error;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.message.database.DatabaseFactory;
import sg.bigo.sdk.message.database.MessageSQLiteOpenHelper;

public final class DbErrorHandler {

    private static final String TAG = "DBErrorHandler";
    /**
     * Used when no code can be parsed from a message or a count key; it is reported as "-1".
     */
    private static final int INVALID_CODE = -1;

    private static final String STAT_EVENT_ID = "050101057";
    /**
     * Stored as is rather than prefixed by a code, yet it still splits at its first underscore
     * into code 0 and message "cp_acquire_failed" when sent.
     */
    private static final String ACQUIRE_FAILED_KEY = "0_cp_acquire_failed";


    /**
     * Values of the errortype field: counted SQLite errors, corruption reported on the spot, and
     * acquire failures.
     */
    private static final int ERROR_TYPE_NORMAL = 0;
    private static final int ERROR_TYPE_CORRUPT = 1;
    private static final int ERROR_TYPE_ACQUIRE_FAILED = 2;


    /**
     * 86,400,000 ms, the minimum gap between two batch sends.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Matches the literal text "(code " followed by digits and ")", for example "(code 11)"; text
     * such as "(code 11 SQLITE_CORRUPT)" does not match.
     */
    private static final String CODE_PATTERN_TEXT = "\\(code \\d+\\)";
    private static final Pattern CODE_PATTERN = Pattern.compile(CODE_PATTERN_TEXT);

    /**
     * Sends every stored count as its own stat event once shouldSendStat allows it, then resets
     * the store to just a fresh last-send time.
     */
    public static void sendErrorStats(final int uid) {
        if (!shouldSendStat(uid)) {
            return;
        }
        final SharedPreferences prefs = ErrorStatPrefs.getPrefs(uid);
        ArrayList<Map<String, String>> statList = new ArrayList<>();
        try {
            final Map<String, ?> dbErrorStatMap = prefs.getAll();
            Set<String> dbErrorKeys = dbErrorStatMap.keySet();
            for (String key : dbErrorKeys) {
                if (TextUtils.equals(key, ErrorStatPrefs.LAST_SEND_TIME_KEY)) continue;
                // Only the fixed acquire key gets type 2; every other stored key is type 0, since
                // corruption is never counted in this store.
                final int errtype = TextUtils.equals(key, ACQUIRE_FAILED_KEY) ? ERROR_TYPE_ACQUIRE_FAILED : ERROR_TYPE_NORMAL;
                final int errcount = prefs.getInt(key, 0);
                if (errcount == 0) continue;
                int errCode = INVALID_CODE;
                // The code sits before the first underscore, so "19_disk I/O error" gives code 19
                // and message "disk I/O error", and "-1_x" gives -1; later underscores stay in the
                // message.
                int splitIndex = key.indexOf("_");
                if (splitIndex >= 0) {
                    final String codeStr = key.substring(0, splitIndex);
                    errCode = Integer.valueOf(codeStr);
                    key = key.substring(splitIndex + 1);
                }
                statList.add(buildStatMap(uid,errtype,errCode,key,errcount));
            }
        } catch (Exception e) {
            Log2.error("imsdk-db", TAG + "#sendErrorStat: error occur when get value from sp.", e);
        }
        doSendStat(statList);
        // The clear is committed synchronously before the new time is applied; in the other order
        // the clear would also remove the time, and the next shouldSendStat would restart the
        // one-day wait.
        prefs.edit().clear().commit();
        prefs.edit().putLong(ErrorStatPrefs.LAST_SEND_TIME_KEY,System.currentTimeMillis()).apply();
    }

    /**
     * Only e decides the path; errCode and errMsg are just recorded or reported. A corrupt
     * database is reported once with count 1 before its files are deleted.
     */
    public static void handleDbError(int uid, int errCode, String errMsg, Exception e) {
        if (!(e instanceof SQLiteException)) {
            Logger.info("imsdk-db", TAG + "#DBErrorHandler error, not a SQLiteException");
        } else if (!(e instanceof SQLiteDatabaseCorruptException)) {
            Logger.error("imsdk-db", TAG + "#handleDBError error, error = " + errMsg);
            recordNormalError(uid,errCode,errMsg);
        } else {
            Logger.error("imsdk-db", TAG + "#handleDBError error, corrupt error = " + errMsg);
            reportSingleError(uid,errCode,errMsg);
            deleteDatabase(uid);
        }
    }

    /**
     * True only when a last-send time exists and at least a day has passed. The first call per
     * store writes the current time and returns false. Math.abs also treats a clock set back by a
     * day or more as elapsed. A read failure clears the whole store and returns false.
     */
    private static boolean shouldSendStat(int uid) {
        boolean shouldSend = false;
        final SharedPreferences prefs = ErrorStatPrefs.getPrefs(uid);
        try {
            final long lastSendTime = prefs.getLong(ErrorStatPrefs.LAST_SEND_TIME_KEY, 0L);
            if (lastSendTime == 0L) {
                //Init statistic information,when no record information is found.
                prefs.edit().putLong(ErrorStatPrefs.LAST_SEND_TIME_KEY,System.currentTimeMillis()).apply();
            } else if (Math.abs(System.currentTimeMillis() - lastSendTime) >= ONE_DAY_MILLIS) {
                shouldSend = true;
            }
        } catch (Exception e) {
            Log2.error("imsdk-db", TAG + "#shouldSendStat: error occur.", e);
            prefs.edit().clear().apply();
        }
        return shouldSend;
    }

    /**
     * Adds one to the count under errCode_errMsg, for example 19 and "disk I/O error" give
     * "19_disk I/O error", then tries a batch send. errMsg must not be null, since equals is
     * called on it.
     */
    private static void recordNormalError(int uid,int errCode, String errMsg) {
        final SharedPreferences prefs = ErrorStatPrefs.getPrefs(uid);
        String key = ACQUIRE_FAILED_KEY;

        // Acquire failures keep the fixed key, so the code 0 passed by recordAcquireFailure is not
        // prefixed a second time.
        if (!errMsg.equals(ACQUIRE_FAILED_KEY)) {
            key = errCode + "_" + errMsg;
        }

        try {
            int count = prefs.getInt(key, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, count + 1);
            editor.apply();
        } catch (Exception e) {
            Log2.error("imsdk-db", TAG + "#recordDBNormalError: error when get sp value.", e);
        }
        sendErrorStats(uid);
    }

    /**
     * Sends one corruption event with count 1 at once, without touching the stored counts.
     */
    private static void reportSingleError(int uid, int errCode, String errMsg) {
        Map<String,String> statMap = buildStatMap(uid,ERROR_TYPE_CORRUPT,errCode,errMsg,1);
        List<Map<String, String>> statList = new ArrayList<>();
        statList.add(statMap);
        doSendStat(statList);
    }

    /**
     * Counts a connection-acquire failure for uid under the fixed key; it is later reported with
     * error type 2.
     */
    public static void recordAcquireFailure(int uid) {
        recordNormalError(uid,0,ACQUIRE_FAILED_KEY);
    }

    /**
     * Reads, sends and resets exactly as sendErrorStats does, but without the one-day check.
     */
    private static void flushErrorStats(int uid) {
        final SharedPreferences prefs = ErrorStatPrefs.getPrefs(uid);
        ArrayList<Map<String, String>> statList = new ArrayList<>();
        try {
            final Map<String, ?> dbErrorStatMap = prefs.getAll();
            Set<String> dbErrorKeys = dbErrorStatMap.keySet();
            for (String key : dbErrorKeys) {
                if (TextUtils.equals(key, ErrorStatPrefs.LAST_SEND_TIME_KEY)) continue;
                final int errtype = TextUtils.equals(key, ACQUIRE_FAILED_KEY) ? ERROR_TYPE_ACQUIRE_FAILED : ERROR_TYPE_NORMAL;
                final int errcount = prefs.getInt(key, 0);
                if (errcount == 0) continue;
                int errCode = INVALID_CODE;
                int splitIndex = key.indexOf("_");
                if (splitIndex >= 0) {
                    final String codeStr = key.substring(0, splitIndex);
                    errCode = Integer.valueOf(codeStr);
                    key = key.substring(splitIndex + 1);
                }
                statList.add(buildStatMap(uid,errtype,errCode,key,errcount));
            }
        } catch (Exception e) {
            Log2.error("imsdk-db", TAG + "#sendErrorStat: error occur when get value from sp.", e);
        }
        doSendStat(statList);
        prefs.edit().clear().commit();
        prefs.edit().putLong(ErrorStatPrefs.LAST_SEND_TIME_KEY,System.currentTimeMillis()).apply();
    }

    private static Map<String, String> buildStatMap(
            int uid, int errorType, int errorCode, String errorMsg, long errorCount) {
        Map<String, String> statMap = new HashMap<>();
        // The mask reports uid as unsigned, so -1 becomes "4294967295".
        statMap.put("uid", String.valueOf( 0xFFFFFFFFL & uid));
        statMap.put("errortype", String.valueOf(errorType));
        statMap.put("errorcode", String.valueOf(errorCode));
        statMap.put("errormsg", errorMsg);
        statMap.put("errorcount", String.valueOf(errorCount));
        return statMap;
    }

    /**
     * Each map is its own reportEvent call under STAT_EVENT_ID; an empty list only logs.
     */
    private static void doSendStat(List<Map<String, String>> statList) {
        Log2.info("imsdk-message","DBErrorHandler#doSendStat");
        if (!statList.isEmpty()) {
            for (Map<String, String> statMap : statList) {
                BLiveStatSdk.getInstance().reportEvent(STAT_EVENT_ID, statMap);
            }
        }
    }

    /**
     * Synchronized so two corruption reports do not delete at once. DatabaseFactory closes the
     * database first so no open handle points at the removed files.
     * SQLiteDatabase.deleteDatabase(File) exists from API 16, so older devices use deleteDbFiles.
     * Failures are logged as warnings and not thrown.
     */
    private static synchronized void deleteDatabase(int uid) {
        DatabaseFactory.close(true);

        final String dbName = MessageSQLiteOpenHelper.getDatabaseName(uid);

        Log2.error("imsdk-db","deleting the database file: " + dbName);
        try {
            if (Build.VERSION.SDK_INT < 16) {
                File db_file = AppContext.getContext().getDatabasePath(dbName);
                deleteDbFiles(db_file);
                return;
            }
            SQLiteDatabase.deleteDatabase(AppContext.getContext().getDatabasePath(dbName));
        } catch (Exception e) {
            Log2.warn("imsdk-db","delete failed: " + e.getMessage());
        }
    }

    /**
     * Returns the number in the first "(code N)" of exceptionMsg, or -1 for a null, empty or
     * unmatched message. The pattern has no capture groups, so groupCount() is 0 and find()
     * decides the branch.
     */
    public static int extractErrorCode(String exceptionMsg) {
        int errorCode = INVALID_CODE;
        if (!TextUtils.isEmpty(exceptionMsg)) {
            Matcher codeResult = CODE_PATTERN.matcher(exceptionMsg);
            if (codeResult.find() && codeResult.groupCount() == 0) {
                String errorCodeStr = codeResult.group(0);
                errorCode = parseCodeSuffix(errorCodeStr);
                Logger.info("imsdk-db", TAG + "#getErrorCode errorCode = " + errorCode);
            } else {
                Logger.info("imsdk-db", TAG + "#getErrorCode get none or more than one match result");
            }
        }
        return errorCode;
    }

    private static int parseCodeSuffix(String codeForm){
        // Skips the six characters "(code " and the closing ")", so "(code 11)" yields "11".
        String errorSuffix = codeForm.substring(6, codeForm.length() - 1);
        return TextUtils.isDigitsOnly(errorSuffix) ?
                Integer.valueOf(errorSuffix) : INVALID_CODE;
    }

    /**
     * Deletes the database file together with its journal, shm, wal and -mj files.
     */
    private static boolean deleteDbFiles(File dbf) {
        if (dbf == null) return false;

        boolean deleteResult = false;
        // The non-short-circuit | makes every delete run; the result is true if at least one file
        // was removed.
        deleteResult = dbf.delete() | deleteResult;
        deleteResult = new File(dbf.getPath() + "-journal").delete() | deleteResult;
        deleteResult = new File(dbf.getPath() + "-shm").delete() | deleteResult;
        deleteResult = new File(dbf.getPath() + "-wal").delete() | deleteResult;

        File dbDir = dbf.getParentFile();

        if (dbDir != null) {
            // SQLite names master journals after the database plus "-mj" and a suffix, so they are
            // found by prefix in the same directory.
            final String prefix = dbf.getName() + "-mj";
            File[] files = dbDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().startsWith(prefix);
                }
            });
            // listFiles gives null when the directory cannot be read, which counts as nothing to
            // delete.
            if (files != null) {
                for (File file : files) {
                    deleteResult = file.delete() | deleteResult;
                }
            }
        }

        return deleteResult;
    }
}
