/*
 * Singleton that registers the device with the FCM, Mi and Huawei channels. It stores each
 * channel's token and a record of the last upload in the private "bigosdk_push" SharedPreferences
 * file, and it numbers received-push reports. init must run first: it keeps a context and creates
 * the Handler, and until a context is set every prefs accessor returns its default. registerTask,
 * retryTokenTask and scheduleHourlyRefresh all lead to registerAllPushes after a 3 s delay, and
 * selectPushType later picks which saved token to use.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.push.fcm.FcmHelper;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class PushRegistry {
    public static final int TYPE_FCM = 1;
    public static final int TYPE_MI = 2;
    public static final int TYPE_HUAWEI = 3;
    public static final int TYPE_100 = 100;
    public static final int TYPE_101 = 101;
    /**
     * TYPE_NONE and TYPE_INVALID share the value -1. NONE means "any type" as the selectPushType
     * argument and "not checked" for regionFlag; INVALID means "no type" as a result.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_INVALID = -1;

    public static final String PREFS_NAME = "bigosdk_push";
    /**
     * Token and save time are kept per channel under the prefix plus the type number, e.g.
     * save_token_type_2 for TYPE_MI.
     */
    public static final String SAVE_TOKEN_PREFIX = "save_token_type_";
    public static final String SAVE_TIME_PREFIX = "save_time_type_";

    public static final String KEY_UPLOADED_TOKEN = "uploaded_token";
    public static final String KEY_UPLOADED_TIME = "uploaded_time";
    public static final String KEY_UPLOADED_TYPE = "uploaded_type";
    public static final String KEY_UPLOADED_UID = "uploaded_uid";
    public static final String KEY_UPLOADED_CLIENT_VER = "uploaded_client_ver";
    public static final String KEY_DELETE_UID = "delete_uid";

    public static final String KEY_REPORT_IDENTIFICATIONS = "push_report_identifications";

    public static final String KEY_REPORT_RECEIVE_SEQ = "report_receive_push_seq";
    public static final String KEY_REPORT_UID = "report_uid";

    private static PushRegistry INSTANCE = new PushRegistry();

    public static PushRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean pollEnabled) {
        setContext(context);
        this.pollEnabled = pollEnabled;
        // new Handler() binds to the calling thread's Looper, so init must be called on a thread
        // that has one, and every delayed task below runs there.
        handler = new Handler();
        if (this.pollEnabled) {
            // Removing first leaves at most one pending registerTask if init is called again.
            handler.removeCallbacks(registerTask);
            handler.postDelayed(registerTask, 3000L);
        }
    }

    public Context context = null;
    public Handler handler = null;

    public boolean pollEnabled = false;
    /**
     * elapsedRealtime of the last registerAllPushes; 0 means none has run, which
     * scheduleHourlyRefresh treats as "do not refresh".
     */
    public long lastRegisterTime = 0L;

    /**
     * Counts retryTokenTask runs; nothing in this class resets it, so retryGetToken stops posting
     * after ten retries for the singleton's lifetime.
     */
    int tokenRetryCount = 0;

    // -1: not checked yet, 1: outside mainland China, 0: mainland China SIM
    private int regionFlag = TYPE_NONE;

    Runnable retryTokenTask = new Runnable() {
        public final void run() {
            PushRegistry.this.tokenRetryCount++;
            // resetReportSequence wipes the whole prefs file except the report sequence and uid,
            // so saved tokens and the upload record are gone before registering again.
            resetReportSequence();
            registerAllPushes();
        }
    };

    public Runnable registerTask = new Runnable() {
        public final void run() {
            // Registration runs only in the main process; in any other process that calls init the
            // task just logs.
            if (SystemInfoUtils.isMainProcess(PushRegistry.this.context)) {
                registerAllPushes();
            } else {
                Logger.info(PushConfig.TAG, "push register, is not ui process, do nth.");
            }
        }
    };

    void retryGetToken() {
        // Once the count reaches 10 nothing more is posted; each allowed retry waits 3 s and
        // replaces any pending one.
        if (tokenRetryCount >= 10) {
            Log2.error(PushConfig.TAG, "re get token times over 10.");
            return;
        }

        handler.removeCallbacks(retryTokenTask);
        handler.postDelayed(retryTokenTask, 3000L);
    }

    @Deprecated
    public void refreshRegistration() {
        scheduleHourlyRefresh();
    }

    private void scheduleHourlyRefresh() {
        if (!SystemInfoUtils.isMainProcess(context)) return;

        if (!pollEnabled || context == null || handler == null) {
            return;
        }

        long curTime = SystemClock.elapsedRealtime();
        // Refreshes only after a first registration and once at least an hour has passed. For
        // example, last at 1,000,000 ms and now at 4,000,000 ms gives 3,000,000 < 3,600,000, so
        // nothing is posted. Math.abs makes the order of the two times irrelevant.
        if (lastRegisterTime == 0L || Math.abs(curTime - lastRegisterTime) < TimeUnit.HOURS.toMillis(1)) {
            return;
        }

        handler.removeCallbacks(registerTask);
        handler.postDelayed(registerTask, 3000L);
    }

    public void setContext(Context context) {
        if (context == null) {
            return;
        }

        // The application context outlives any Activity passed in; the raw context is the fallback
        // when getApplicationContext returns null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Returns the first channel whose conditions hold and whose saved token is non-empty, checked
     * in this order: FCM in the global region, Mi, Huawei, then FCM when enabled. TYPE_NONE allows
     * any channel, while a specific type limits the check to that channel. For example, TYPE_MI
     * yields TYPE_MI or TYPE_INVALID, and TYPE_100 or TYPE_101 match no branch and always give
     * TYPE_INVALID.
     */
    public int selectPushType(int token_type) {
        // For unrestricted selection in the global region, a saved FCM token wins without
        // PushConfig.isFcmEnabled being checked.
        if (token_type == TYPE_NONE && isGlobalRegion() && !TextUtils.isEmpty(getSavedToken(TYPE_FCM))) {
            return TYPE_FCM;
        }
        if ((token_type == TYPE_NONE || token_type == TYPE_MI) && PushConfig.isMiEnabled() && !TextUtils.isEmpty(getSavedToken(TYPE_MI))) {
            return TYPE_MI;
        }
        if ((token_type == TYPE_NONE || token_type == TYPE_HUAWEI) && PushConfig.isHuaweiEnabled() && !TextUtils.isEmpty(getSavedToken(TYPE_HUAWEI))) {
            return TYPE_HUAWEI;
        }
        if ((token_type == TYPE_NONE || token_type == TYPE_FCM) && PushConfig.isFcmEnabled(context) && !TextUtils.isEmpty(getSavedToken(TYPE_FCM))) {
            return TYPE_FCM;
        }

        return TYPE_INVALID;
    }

    private boolean isGlobalRegion() {
        // The region is worked out once and cached in regionFlag for the life of the singleton.
        if (regionFlag != TYPE_NONE) return regionFlag == 1;

        regionFlag = 1;
        // An empty or null operator name, e.g. with no SIM, counts as the global region.
        String operatorName = SystemInfoUtils.getSimOperatorName(context);
        // 460 is the mobile country code of mainland China
        if (!TextUtils.isEmpty(operatorName) && operatorName.startsWith("460")) {
            regionFlag = 0;
        } else {
            regionFlag = 1;
        }

        return regionFlag == 1;
    }

    private void registerAllPushes() {
        // The time is stamped before any channel call, so the hourly refresh measures from the
        // attempt, not from a success.
        lastRegisterTime = SystemClock.elapsedRealtime();
        if (PushConfig.isFcmEnabled(context)) {
            Log2.info(PushConfig.TAG, "push register FCM push");
            FcmHelper.registerFcm(context);
        }

        if (PushConfig.isMiEnabled()) {
            // Passes the Mi app id and key, which isMiEnabled has just checked are non-empty.
            com.xiaomi.mipush.sdk.k.a(context, PushConfig.getMiAppId(), PushConfig.getMiAppKey());
            Log2.info(PushConfig.TAG, "push register Mi push");
        }

        if (PushConfig.isHuaweiEnabled()) {
            HuaweiPushHelper.requestHuaweiToken(context);
            Log2.info(PushConfig.TAG, "push register Huawei push");
        }
    }

    public void saveToken(String token, int type) {
        if (context == null) return;
        String tokenKey = SAVE_TOKEN_PREFIX + type;
        String timeKey = SAVE_TIME_PREFIX + type;
        // Token and a wall-clock save time are written in one edit under the per-type keys; apply
        // writes to disk asynchronously.
        SharedPreferences.Editor edgitor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edgitor.putString(tokenKey, token);
        edgitor.putLong(timeKey, System.currentTimeMillis());
        edgitor.apply();
    }

    public final String getSavedToken(int type) {
        if (context == null) {
            return "";
        } else {
            String key = SAVE_TOKEN_PREFIX + type;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Returns null when nothing is saved but "" when there is no context; callers test
            // with TextUtils.isEmpty, which treats both as absent.
            return prefs.getString(key, null);
        }
    }

    private long getSavedTokenTime(int type) {
        if (context == null) {
            return 0L;
        }

        String key = SAVE_TIME_PREFIX + type;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, 0L);
    }

    public void clearUploadedRecord() {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Resets the upload record to the same defaults the getters return for missing keys: empty
        // token, TYPE_INVALID, and zero time, uid and client version.
        editor.putString(KEY_UPLOADED_TOKEN, "");
        editor.putInt(KEY_UPLOADED_TYPE, TYPE_INVALID);
        editor.putLong(KEY_UPLOADED_TIME, 0L);
        editor.putLong(KEY_UPLOADED_UID, 0L);
        editor.putInt(KEY_UPLOADED_CLIENT_VER, 0);
        editor.apply();
    }

    public void saveUploadedRecord(String token, int type, int uid) {
        if (context == null) {
            return;
        }
        long curTs = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_UPLOADED_TOKEN, token);
        editor.putInt(KEY_UPLOADED_TYPE, type);
        editor.putLong(KEY_UPLOADED_TIME, curTs);
        // The mask stores the int uid as its unsigned 32-bit value, e.g. -1 becomes 4294967295;
        // getUploadedUid casts back to int and gets -1 again.
        editor.putLong(KEY_UPLOADED_UID, ((long)uid) & 0xFFFFFFFFL);
        // Records the app's version code at upload time, read back by getUploadedClientVersion.
        editor.putInt(KEY_UPLOADED_CLIENT_VER, SystemInfoUtils.getVersionCode(context));
        editor.apply();
    }

    public void saveDeleteUid(int uid) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Same unsigned masking as in saveUploadedRecord; getDeleteUid's cast restores the
        // original int.
        edit.putLong(KEY_DELETE_UID, ((long)uid) & 0xFFFFFFFFL);
        edit.apply();
    }

    public String getUploadedToken() {
        if (context == null) {
            return "";
        }

        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_UPLOADED_TOKEN, "");
    }

    public int getUploadedUid() {
        if (context == null) {
            return 0x0;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long uid = prefs.getLong(KEY_UPLOADED_UID, 0L);
        // The narrowing cast undoes the unsigned mask applied when saving.
        return (int) uid;
    }

    public int getDeleteUid() {
        if (context == null) {
            return 0x0;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long uid = prefs.getLong(KEY_DELETE_UID, 0L);
        return (int) uid;
    }

    public long getUploadedTime() {
        if (context == null) {
            return 0L;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_UPLOADED_TIME, 0L);
    }

    public int getUploadedType() {
        if (context == null) {
            return TYPE_INVALID;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_UPLOADED_TYPE, TYPE_INVALID);
    }

    public int getUploadedClientVersion() {
        if (context == null) {
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_UPLOADED_CLIENT_VER, 0);
    }

    /**
     * Returns 1 for a uid that differs from the stored report uid, and otherwise the stored
     * sequence plus one. For example, stored uid 5 with sequence 3 gives 4 for uid 5 but 1 for uid
     * 7. With nothing stored the uid defaults to 0, so uid 0's first call also yields 1, through
     * the increment. Returns 0 without a context.
     */
    public int nextReportSequence(int uid) {
        if (context == null) {
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int sequence = prefs.getInt(KEY_REPORT_RECEIVE_SEQ, 0);
        int reportUid = prefs.getInt(KEY_REPORT_UID, 0);
        SharedPreferences.Editor edit = prefs.edit();
        if (uid != reportUid) {
            edit.putInt(KEY_REPORT_UID, uid);
            // restart the sequence from 1 for a new report uid
            sequence = 1;
        } else {
            ++sequence;
        }

        edit.putInt(KEY_REPORT_RECEIVE_SEQ, sequence);
        // commit blocks until the write completes, unlike the apply used elsewhere, so the
        // returned number is already persisted when the caller uses it.
        edit.commit();
        return sequence;
    }

    private void resetReportSequence() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int sequence = prefs.getInt(KEY_REPORT_RECEIVE_SEQ, 0);
        int reportUid = prefs.getInt(KEY_REPORT_UID, 0);
        SharedPreferences.Editor edit = prefs.edit();
        // clear is applied before the puts of the same edit, so only the two report keys survive.
        // All tokens, save times, upload and delete records are removed.
        edit.clear();
        edit.putInt(KEY_REPORT_RECEIVE_SEQ, sequence); // keep the report sequence when clear the prefs
        edit.putInt(KEY_REPORT_UID, reportUid); // keep the report uid when clear the prefs
        edit.apply();
    }
}
