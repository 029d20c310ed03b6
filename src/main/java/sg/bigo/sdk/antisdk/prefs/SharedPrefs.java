/*
 * Wraps one named, app-private SharedPreferences file so that a single object serves for both
 * reading and writing. open builds it from AntiSdk's application context, so it must be called
 * only once that context is available. Reads go straight to the preferences. Writes go to one
 * editor that is created in the constructor and kept for the object's lifetime, so nothing is
 * stored until commit or apply runs.
 */
package sg.bigo.sdk.antisdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.antisdk.AntiSdk;

/**
 * Implementation of SharedPreferences.
 **/
public final class SharedPrefs implements PrefsEditor {

    private SharedPreferences prefs;
    /**
     * Created once and shared by every put, remove and clear call and by edit(), so pending
     * changes from all callers build up in this one editor.
     */
    private SharedPreferences.Editor editor;

    private SharedPrefs(String prefsName) {
        prefs = AntiSdk.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Each call builds a new wrapper with its own editor, so edits made through two wrappers of
     * the same name are pending separately until each one commits.
     */
    public static SharedPrefs open(String prefsName) {
        return new SharedPrefs(prefsName);
    }

    @Override
    public final Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public final String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public final int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public final long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public final float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public final boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public final SharedPreferences.Editor edit() {
        // Returns the shared editor instead of a new one, so changes made through it and through
        // this object's put methods go into the same batch.
        return editor;
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final SharedPreferences.Editor putString(String key, String value) {
        // Returns the underlying editor rather than this object; chained calls still write to the
        // same shared editor.
        return editor.putString(key, value);
    }

    @Override
    public final SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        return editor.putStringSet(key, values);
    }

    @Override
    public final SharedPreferences.Editor putInt(String key, int value) {
        return editor.putInt(key, value);
    }

    @Override
    public final SharedPreferences.Editor putLong(String key, long value) {
        return editor.putLong(key, value);
    }

    @Override
    public final SharedPreferences.Editor putFloat(String key, float value) {
        return editor.putFloat(key, value);
    }

    @Override
    public final SharedPreferences.Editor putBoolean(String key, boolean value) {
        return editor.putBoolean(key, value);
    }

    @Override
    public final SharedPreferences.Editor remove(String key) {
        return editor.remove(key);
    }

    @Override
    public final SharedPreferences.Editor clear() {
        return editor.clear();
    }

    @Override
    public final boolean commit() {
        // Writes the pending batch synchronously and returns whether it succeeded; getters here
        // see the values once commit or apply has run.
        return editor.commit();
    }

    @Override
    public final void apply() {
        editor.apply();
    }
}
