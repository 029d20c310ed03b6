/*
 * Checks typed preference values kept in the global file g_<appId>_<name>: while unset they return
 * their default, once set they are written to that file and read back by any wrapper on the same
 * key, and clear returns them to the default. The byte-array value also falls back to its default
 * when the stored text under its key cannot be decoded.
 */
package com.yy.huanju.pref.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Typed preference values kept in the app-wide file g_<appId>_<name>. */
@RunWith(RobolectricTestRunner.class)
public class PrefValueTest {
    /**
     * Fixed environment for the preference file: the Robolectric application context and constant
     * ids. The app id drarario is what makes the file name g_drarario_launch below.
     */
    private final IPrefEnv env = new IPrefEnv() {
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public String getUserId() {
            return "1001";
        }

        public String getAppId() {
            return "drarario";
        }
    };

    @Test
    public void storesReadsAndClearsTypedValues() {
        PrefFileGlobal file = new PrefFileGlobal(env, "launch");
        // Opened directly on the expected file name, so the test checks what the wrapper really
        // wrote and not only what it reads back.
        SharedPreferences raw = env.getContext().getSharedPreferences("g_drarario_launch", Context.MODE_PRIVATE);

        PrefIntValue count = new PrefIntValue(file, "count", 3);
        assertFalse(count.hasSet());
        assertEquals(3, count.get());
        count.set(42);
        assertEquals(42, raw.getInt("count", 0));
        // A new wrapper with the same key reads the stored 42 and not its own default 3, so the
        // value lives in the file and not in the object.
        assertEquals(42, new PrefIntValue(file, "count", 3).get());
        count.clear();
        assertFalse(count.hasSet());
        assertEquals(3, count.get());

        byte[] def = {1, 2};
        PrefByteArrayValue blob = new PrefByteArrayValue(file, "blob", def);
        assertArrayEquals(def, blob.get());                    // absent: the default comes back
        blob.set(new byte[] {0, (byte) 0xff, 7});
        assertTrue(blob.hasSet());
        assertArrayEquals(new byte[] {0, (byte) 0xff, 7}, blob.get());
        // Overwrites the key behind the wrapper's back with text that cannot be decoded.
        raw.edit().putString("blob", "%%% not base64").commit();
        assertArrayEquals(def, blob.get());                    // unreadable: the default comes back
    }
}
