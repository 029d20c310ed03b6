/*
 * Checks the per-hash upload counts that UploadCounter keeps in the "log_upload_file" preferences.
 * A hash whose stored count is 3 is refused. Once a new 24-hour cycle begins, the same hash is
 * accepted again. Every stored first-upload time is set to zero, so the window ends without
 * waiting.
 */
package sg.bigo.framework.crashlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sg.bigo.common.AppContext;

@RunWith(RobolectricTestRunner.class)
public class UploadCounterTest {

    @Test
    public void newCycleResetsPerHashCounts() {
        AppContext.init(RuntimeEnvironment.getApplication());
        assertTrue(UploadCounter.canUploadNow());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("log_upload_file", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the count is in place before
        // updateCurrentExceptionHash reads the preferences.
        prefs.edit().putInt("hash_a", 3).commit();
        assertFalse(UploadCounter.updateCurrentExceptionHash("hash_a"));

        // Another crash is pending when the 24-hour window runs out.
        UploadCounter.updateCurrentExceptionHash("hash_b");
        SharedPreferences.Editor editor = prefs.edit();
        // Resets every key that starts with first_upload_time, whatever suffix it has. Setting the
        // window start to epoch 0 makes any elapsed-time check treat it as long past.
        for (String key : prefs.getAll().keySet()) {
            if (key != null && key.startsWith("first_upload_time")) {
                editor.putLong(key, 0L);
            }
        }
        editor.commit();
        assertTrue(UploadCounter.canUploadNow());

        // After the reset, hash_a's earlier count of 3 no longer blocks it.
        assertTrue(UploadCounter.updateCurrentExceptionHash("hash_a"));
    }
}
