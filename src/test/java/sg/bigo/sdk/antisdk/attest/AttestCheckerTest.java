package sg.bigo.sdk.antisdk.attest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.config.Config2;
import sg.bigo.sdk.antisdk.prefs.PrefsEditor;

/**
 * The attestation part of a bio submit: a token attested less than a day ago is reused without
 * asking Play services, and it is sent along only once the resend interval has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class AttestCheckerTest {
    private static final String VERDICT = "{\"ctsProfileMatch\":false,\"basicIntegrity\":true}";
    private static final String JWS = "hdr." + Base64.encodeToString(VERDICT.getBytes(), Base64.NO_WRAP) + ".sig";
    private PrefsEditor prefs;

    /**
     * AntiSdk.init as BioSubmitter.init runs it; called directly because BioSubmitter lets it run
     * only once per process and the SDK keeps its settings in statics.
     */
    static void initSdk(Config2 config) throws Exception {
        Method init = AntiSdk.class.getDeclaredMethod("init", Context.class, Config2.class);
        init.setAccessible(true);
        init.invoke(null, RuntimeEnvironment.getApplication(), config);
    }

    @Before
    public void setUp() throws Exception {
        initSdk(new Config2.Builder().setScheduler((r, delay) -> r.run()).build());
        prefs = AntiSdk.getPrefs();
        // The SDK keeps its preference store for the whole process.
        prefs.clear();
        prefs.putString("jws", JWS);
        prefs.putLong("last_attest_timestamp", System.currentTimeMillis() - 60 * 60 * 1000L);
        prefs.apply();
    }

    @Test
    public void recentAttestationIsReusedAndItsTokenSentWhenNeverSubmitted() throws Exception {
        AttestChecker checker = new AttestChecker();
        checker.attest();

        assertEquals(JWS, checker.getJws());
        assertEquals(VERDICT, checker.resultMessage);
        JSONObject json = checker.toJson();
        assertEquals(JWS, json.getString("jwsResult"));
        assertEquals(VERDICT, json.getString("result"));
        assertFalse(json.getBoolean("available"));
    }

    @Test
    public void tokenIsNotResentWithinSevenDaysOfTheLastSubmit() throws Exception {
        prefs.putLong("last_submit_jws_timestamp", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        prefs.apply();
        AttestChecker checker = new AttestChecker();
        checker.attest();

        JSONObject json = checker.toJson();
        assertFalse(json.has("jwsResult"));
        assertEquals(VERDICT, json.getString("result"));
    }

    @Test
    public void deviceNeverAttestedIsNotFlagged() {
        assertTrue(AttestChecker.isCtsPassed());
        prefs.putBoolean("cts", false);
        prefs.apply();
        assertFalse(AttestChecker.isCtsPassed());
        assertTrue(AttestChecker.isIntegrityPassed());
    }
}
