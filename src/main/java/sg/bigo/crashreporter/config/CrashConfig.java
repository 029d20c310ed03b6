/*
 * Holds process-wide crash-reporting settings in a single lazily created instance: a key-value map
 * of extras, a crash callback, a uid and the uid's bit width. The static getters read typed values
 * from the extras and return "" or 0 when a key is missing. Each getter casts its value, so a
 * value of the wrong type stored under a key throws ClassCastException.
 */
package sg.bigo.crashreporter.config;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class CrashConfig {
    public static final int CRASH_TYPE_0 = 0;
    public static final int CRASH_TYPE_1 = 1;
    public static final int CRASH_TYPE_2 = 2;
    public static final int CRASH_TYPE_3 = 3;
    public static final int CRASH_TYPE_4 = 4;
    public static final int CRASH_TYPE_5 = 5;
    public static final int CRASH_TYPE_6 = 6;
    public static final String KEY_BUGLY_APP_ID = "BUGLY_APP_ID";
    public static final String KEY_BUGLY_USER_ID = "BUGLY_USER_ID";
    public static final String KEY_APP_ID = "APP_ID";
    public static final String KEY_SDK_VERSION = "SDK_VERSION";
    public static final String KEY_UPLOAD_URL_PREFIX = "UPLOAD_URL_PREFIX";
    public static final String KEY_USER_AGENT = "USER_AGENT";
    /**
     * Lists keys expected in the extras; the Bugly variant has BUGLY_APP_ID where this one has
     * SDK_VERSION.
     */
    public static final String[] REQUIRED_KEYS = new String[]{KEY_USER_AGENT, KEY_APP_ID, KEY_UPLOAD_URL_PREFIX, KEY_SDK_VERSION};
    public static final String[] REQUIRED_KEYS_BUGLY = new String[]{KEY_USER_AGENT, KEY_APP_ID, KEY_UPLOAD_URL_PREFIX, KEY_BUGLY_APP_ID};
    private OkHttpClient client;
    public CrashCallback callback;
    private ExtraProvider extraProvider;
    /**
     * Defaults to 32; setUidBits accepts only 32 or 64, and UnsignedFormat.formatUid reads this
     * width.
     */
    public int uidBits = 32;
    //region Init
    static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first used, through getInstance; JVM class initialisation
         * makes that creation thread-safe.
         */
        static CrashConfig instance = new CrashConfig();

        private InstanceHolder() {
        }
    }

    private CrashConfig() {
    }

    public static CrashConfig getInstance() {
        return InstanceHolder.instance;
    }
    //endregion

    //region KV Config

    public Map<String, Object> extras = new LinkedHashMap<>();

    public static boolean isMissing(String requiredKey) {
        // A key mapped to null counts as missing, just like an absent key.
        if (getInstance().getExtra(requiredKey) != null) {
            return false;
        }
        return true;
    }

    public static String getUserAgent() {
        if (isMissing(KEY_USER_AGENT)) {
            return "";
        }
        return (String) getInstance().getExtra(KEY_USER_AGENT);
    }

    public static String getSdkVersion() {
        if (isMissing(KEY_SDK_VERSION)) {
            return "";
        }
        return (String) getInstance().getExtra(KEY_SDK_VERSION);
    }

    public static int getAppId() {
        if (isMissing(KEY_APP_ID)) {
            return 0;
        }
        // The value must be an Integer; for example, a Long stored under APP_ID throws
        // ClassCastException.
        return ((Integer) getInstance().getExtra(KEY_APP_ID)).intValue();
    }

    public static String getUploadUrlPrefix() {
        if (isMissing(KEY_UPLOAD_URL_PREFIX)) {
            return "";
        }
        return (String) getInstance().getExtra(KEY_UPLOAD_URL_PREFIX);
    }

    public static String getBuglyAppId() {
        if (isMissing(KEY_BUGLY_APP_ID)) {
            return "";
        }
        return (String) getInstance().getExtra(KEY_BUGLY_APP_ID);
    }

    public final void putIfAbsent(String key, Object value) {
        // A key already present keeps its value, even a null one, so a later putIfAbsent cannot
        // replace it.
        if (!this.extras.containsKey(key)) {
            this.extras.put(key, value);
        }
    }

    private Object getExtra(String key) {
        if (this.extras.containsKey(key)) {
            return this.extras.get(key);
        }
        return null;
    }

    public final Map<String, Object> getExtras() {
        // Returns the live map, so changes made by the caller affect this config.
        return this.extras;
    }
    //endregion

    //region Callback

    public interface CrashCallback {
        Map<String, String> collectExtras(int type, Throwable throwable);

        void onCrash();

        void onJavaCrash(Thread thread, Throwable throwable);

        void onReport(String event, String detail);
    }

    public final void setCallback(CrashCallback crashCallback) {
        this.callback = crashCallback;
    }

    public final CrashCallback getCallback() {
        return this.callback;
    }
    //endregion

    private void setExtraProvider(ExtraProvider provider) {
        this.extraProvider = provider;
    }

    private ExtraProvider getExtraProvider() {
        return this.extraProvider;
    }

    private void setClient(OkHttpClient client) {
        this.client = client;
    }

    private OkHttpClient getClient() {
        return this.client;
    }

    //region Uid

    public interface ExtraProvider {
        String provide();
    }

    public final long getUid() {
        // 0 until setUid is called.
        return this.uid;
    }

    public final void setUid(long uid) {
        this.uid = uid;
    }

    public final void setUidBits(int bits) {
        // Any other width, such as 16, throws IllegalArgumentException and leaves the current
        // width unchanged.
        if (bits == 32 || bits == 64) {
            this.uidBits = bits;
            return;
        }
        throw new IllegalArgumentException("uid must be 64 bits or 32 bits");
    }

    public final int getUidBits() {
        return this.uidBits;
    }
    //endregion
    public long uid;
}
