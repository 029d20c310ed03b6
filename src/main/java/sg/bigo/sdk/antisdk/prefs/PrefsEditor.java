package sg.bigo.sdk.antisdk.prefs;

import android.content.SharedPreferences;

/**
 * PrefsEditor Interface for SharedPreferences and Editor.
 **/
public interface PrefsEditor extends SharedPreferences, SharedPreferences.Editor {

}
