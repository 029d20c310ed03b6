/*
 * Static wrappers over SharedPreferences: most keys live in the PREFS_NAME file, while common
 * events are stored apart in GENERAL_EVENTS_PREF as a Java-serialised, Base64-encoded list.
 * Writers use apply(), so values are visible in memory at once and reach disk later. Most helpers
 * return a default such as null, "" or 0, or do nothing, when the context is null or the key is
 * empty.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import sg.bigo.sdk.blivestat.base.generalstat.BigoCommonEvent;

public final class PreferenceHelper {
    private static final String KEY_COMMON_EVENTS = "common_events";
    private static final String GENERAL_EVENTS_PREF = "GeneralEventsPref";
    public static final String PREFS_NAME = "BLivePreference";

    /**
     * KEY_BACKUP_STATIS and KEY_SEND_DATA hold space-separated entry lists that
     * BLiveStatisReporter reads once and clears at start-up.
     */
    public static final String KEY_BACKUP_STATIS = "PREF_KEY_DATA_BACKUP_STATIS";
    public static final String KEY_VERSION_NO = "PREF_KEY_VERSION_NO";
    public static final String KEY_VERSION_NAME = "PREF_KEY_VERSION_NAME";
    public static final String KEY_SEND_DATA = "pref_key_data_send_key";
    public static final String KEY_DAU_LAST_REPORT_TIME = "dau_last_report_time";
    public static final String KEY_INSTALL_APP_LAST_REPORT_TIME = "install_app_last_report_time";

    /**
     * Always acts on PREFS_NAME whatever prefsName holds; putting null for a key removes it.
     */
    public static void clearPref(Context context, String prefsName, String name) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
        preferences.edit().putString(name, null).apply();
    }

    /**
     * Returns null when the key is absent, which callers use to skip loading.
     */
    public static String getString2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
        return sp.getString(key, null);
    }

    public static void setDauLastReportTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PreferenceHelper.PREFS_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PreferenceHelper.KEY_DAU_LAST_REPORT_TIME, time);
        editor.apply();
    }

    /**
     * Returns 0 when the context is null or no time was stored.
     */
    private static long getDauLastReportTime(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(PreferenceHelper.PREFS_NAME, 0);
        return sp.getLong(KEY_DAU_LAST_REPORT_TIME, 0);
    }

    /**
     * Non-positive values are ignored, so 0 or a negative number is never stored; getLong2 then
     * returns 0 for that key.
     */
    private static void putLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmpty(key) || value <= 0) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(PreferenceHelper.PREFS_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static long getLong2(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(PreferenceHelper.PREFS_NAME, 0);
        return sp.getLong(key, 0);
    }

    /**
     * Null or empty values are dropped rather than stored, so a key cannot be set to empty through
     * this method.
     */
    public static void putString2(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(PreferenceHelper.PREFS_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Unlike getString2, a missing key yields "" instead of null.
     */
    public static String getStringOrEmpty(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PreferenceHelper.PREFS_NAME, 0);
        return sp.getString(key, "");
    }

    /**
     * An empty list is skipped and leaves any earlier stored list in place; a list that fails to
     * serialise is skipped silently too. Every element must be Serializable for writeObject to
     * succeed.
     */
    public static void saveCommonEvents(Context context, List<BigoCommonEvent> list) {
        if (context == null) {
            return;
        }
        if (list.isEmpty()) {
            return;
        }

        String base64EnCoded = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(list);
            objectOutputStream.flush();
            byte[] objectBytes = arrayOutputStream.toByteArray();
            base64EnCoded = Base64.encodeToString(objectBytes, Base64.DEFAULT);
        } catch (Exception ex) {
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                    objectOutputStream = null;
                }
            } catch (IOException e) {
            }
        }
        if (!TextUtils.isEmpty(base64EnCoded)) {
            SharedPreferences sp = context.getSharedPreferences(GENERAL_EVENTS_PREF, 0);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(KEY_COMMON_EVENTS, base64EnCoded);
            edit.apply();
        }
    }

    /**
     * Returns null when nothing is stored or when decoding or deserialising fails, so callers must
     * handle null rather than an empty list; the cast is unchecked.
     */
    public static List<BigoCommonEvent> loadCommonEvents(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(GENERAL_EVENTS_PREF, 0);
        String strFromBase64Code = sp.getString(KEY_COMMON_EVENTS, null);
        if (TextUtils.isEmpty(strFromBase64Code)) {
            return null;
        }

        ObjectInputStream objectInputStream = null;
        List<BigoCommonEvent> list = null;
        try {
            byte[] objectBytes = Base64.decode(strFromBase64Code, Base64.DEFAULT);

            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(objectBytes));
            list = (List<BigoCommonEvent>) objectInputStream.readObject();
        } catch (Exception ex) {
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                    objectInputStream = null;
                }
            } catch (IOException e) {
            }
        }
        return list;
    }

    /**
     * Removes only the stored event list, leaving other keys in GENERAL_EVENTS_PREF.
     */
    public static void clearCommonEvents(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(GENERAL_EVENTS_PREF, 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(KEY_COMMON_EVENTS);
        edit.apply();
    }
}
