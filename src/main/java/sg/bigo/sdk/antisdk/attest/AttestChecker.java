/*
 * Checks the device through Google Play services SafetyNet: whether Verify Apps is on, and a
 * device attestation that yields a signed JWS. runChecks calls checkVerifyApps and then attest,
 * and each blocks its caller for up to 30 seconds while it waits for the asynchronous Task. The
 * results stay in the public fields, and attest also saves them to AntiSdk's prefs through the
 * executor. toJson reports the fields and includes the raw JWS only when the submit interval has
 * passed. The static checks read the cts and integrity flags saved by saveResult.
 */
package sg.bigo.sdk.antisdk.attest;

import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.config.SessionInfo;
import sg.bigo.sdk.antisdk.common.Logger;
import sg.bigo.sdk.antisdk.common.TaskScheduler;
import sg.bigo.sdk.antisdk.prefs.PrefsEditor;

public class AttestChecker {
    public static final String TAG = AttestChecker.class.getSimpleName();
    /**
     * Raw attestation JWS, loaded from prefs or set by a successful attest call.
     */
    public String jws;
    /**
     * Decoded JWS payload or, when decoding or the request failed, the exception message.
     */
    public String resultMessage;
    /**
     * Set to true only by checkVerifyApps, when Play services report SUCCESS.
     */
    public boolean available = false;
    public boolean verifyAppsEnabled = false;

    /**
     * Returns true when no result has been saved yet, so a device counts as passing until an
     * attestation says otherwise.
     */
    public static boolean isCtsPassed() {
        PrefsEditor prefs = AntiSdk.getPrefs();
        return prefs.contains("cts") ? prefs.getBoolean("cts", true) : true;
    }

    public static boolean isIntegrityPassed() {
        PrefsEditor prefs = AntiSdk.getPrefs();
        return prefs.contains("integrity") ? prefs.getBoolean("integrity", true) : true;
    }

    public void checkVerifyApps() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AntiSdk.getAppContext()) == ConnectionResult.SUCCESS) {
            available = true;
            // The Task listener runs asynchronously, and the latch lets this method return only
            // once verifyAppsEnabled is settled or 30 seconds have passed.
            final CountDownLatch latch = new CountDownLatch(1);
            SafetyNet.getClient(AntiSdk.getAppContext())
                    .isVerifyAppsEnabled()
                    .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {
                        @Override
                        public final void onComplete(final Task<SafetyNetApi.VerifyAppsUserResponse> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult().isVerifyAppsEnabled()) {
                                    verifyAppsEnabled = true;
                                    Logger.debug(TAG, "The Verify Apps feature is enabled.");
                                } else {
                                    Logger.debug(TAG, "The Verify Apps feature is disabled.");
                                }
                            } else {
                                Logger.warn(TAG, "A general error occurred.");
                            }
                            // Counted down on success and on failure alike, so a failed query
                            // never holds the caller for the full timeout.
                            latch.countDown();
                        }
                    });
            try {
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }
    }

    // Persists the attestation result on the scheduler thread.
    private void saveResult(final String jws, final String message) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                PrefsEditor prefs = AntiSdk.getPrefs();
                prefs.putString("jws", jws);
                // Marks the time of the last attestation, which attest compares with the day
                // interval to decide whether to skip the next request.
                prefs.putLong("last_attest_timestamp", System.currentTimeMillis());
                AttestResult result = AttestResult.parse(message);
                // When the message cannot be parsed, the earlier cts and integrity flags are left
                // unchanged.
                if (result != null) {
                    prefs.putBoolean("cts", result.ctsPassed);
                    prefs.putBoolean("integrity", result.integrityPassed);
                }
                prefs.apply();
            }
        };
        TaskScheduler executor = AntiSdk.getExecutor();
        // With no executor, nothing is persisted, and the next attest finds no cached timestamp
        // and requests again.
        if (executor != null) {
            executor.postDelayed(r, 0);
        }
    }

    public void attest() {
        PrefsEditor prefs = AntiSdk.getPrefs();
        // A cached result is decoded into the fields first, so the caller has a resultMessage even
        // if no new request is made.
        if (prefs.contains("jws")
                && prefs.contains("last_attest_timestamp")) {
            jws = prefs.getString("jws", "");
            try {
                resultMessage = decodeJwsPayload(jws);
            } catch (Throwable e) {
                resultMessage = e.getMessage();
            }

            long passedMs = System.currentTimeMillis() - prefs.getLong("last_attest_timestamp", 0L);
            int major = 1;
            SessionInfo sessionInfo = AntiSdk.getConfig().sessionInfo;
            if (sessionInfo != null) {
                major = sessionInfo.getMajor();
            }
            // Interval is configured in days.
            if (passedMs > 0
                    && major > 0
                    && (major * 24L * 60 * 60 * 1000) >= passedMs) {
                Logger.verbose(TAG, "attest time is not up.");
                return;
            } else {
                Logger.verbose(TAG, "attest time is up.");
            }
        }

        SessionInfo sessionInfo = AntiSdk.getConfig().sessionInfo;
        // An empty key means no attestation request is made, and any cached values loaded above
        // remain in the fields.
        if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getKey())) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AntiSdk.getAppContext()) == ConnectionResult.SUCCESS) {
                final CountDownLatch latch = new CountDownLatch(1);
                SafetyNetClient client = SafetyNet.getClient(AntiSdk.getAppContext());
                // A fresh 32-byte nonce is made for each request.
                Task<SafetyNetApi.AttestationResponse> task = client.attest(randomNonce(), sessionInfo.getKey());
                task.addOnSuccessListener(new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse response) {
                        Logger.verbose(TAG, "onSuccess");
                        jws = response.getJwsResult();
                        try {
                            resultMessage = decodeJwsPayload(jws);
                        } catch (Throwable e) {
                            resultMessage = e.getMessage();
                        }
                        saveResult(jws, resultMessage);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Keeps a cached payload decoded earlier, so only a run with no message at
                        // all records the failure text.
                        if (TextUtils.isEmpty(resultMessage)) {
                            resultMessage = e.getMessage();
                        }
                    }
                }).addOnCompleteListener(new OnCompleteListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onComplete(Task<SafetyNetApi.AttestationResponse> task) {
                        latch.countDown();
                    }
                });
                // Task listeners added without an executor are delivered on the main thread, so
                // this wait can only end early when attest runs on another thread.
                try {
                    latch.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private static byte[] randomNonce() {
        byte[] nonce = new byte[32];
        Random random = new SecureRandom();
        random.nextBytes(nonce);
        return nonce;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("available", available);
        json.put("verify", verifyAppsEnabled);
        // Example: minor 7 gives 604,800,000 ms. If last_submit_jws_timestamp was never stored,
        // the default 0 makes passedMs the current epoch time, so jwsResult is included.
        if (!TextUtils.isEmpty(jws)) {
            int submitMs = 7;
            PrefsEditor prefs = AntiSdk.getPrefs();
            SessionInfo sessionInfo = AntiSdk.getConfig().sessionInfo;
            if (sessionInfo != null) {
                submitMs = sessionInfo.getMinor();
            }
            long passedMs = System.currentTimeMillis() - prefs.getLong("last_submit_jws_timestamp", 0L);
            // Interval is configured in days.
            if ((passedMs > 0
                    && submitMs > 0
                    && passedMs >= (submitMs * 24L * 60 * 60 * 1000))) {
                json.put("jwsResult", this.jws);
                Logger.verbose(TAG, "jws time is up.");
            } else {
                Logger.verbose(TAG, "jws time is not up.");
            }

        }
        // org.json's put removes the key when the value is null, so "result" is absent when no
        // message was set.
        json.put("result", resultMessage);
        return json;
    }

    // Returns the Base64-decoded payload part of a JWS, or null if it is malformed.
    private static String decodeJwsPayload(String jws) {
        // Escaped because String.split takes a regular expression and a bare dot would match every
        // character.
        final String JWS_DELIM = "\\.";
        String payload = null;
        if (!TextUtils.isEmpty(jws)) {
            final String[] jwsParts = jws.split(JWS_DELIM);
            // Header, payload and signature are required. Any other part count leaves payload
            // null.
            if (jwsParts.length == 3) {
                final String jwsPayloadStr = jwsParts[1];
                // An invalid Base64 payload makes decode throw IllegalArgumentException, which the
                // callers catch and store as resultMessage.
                payload = new String(Base64.decode(jwsPayloadStr, Base64.URL_SAFE));
            }
        }
        return payload;
    }

    /**
     * The order matters only for timing. The two blocking waits add up to at most about 60
     * seconds.
     */
    public final void runChecks() {
        checkVerifyApps();
        attest();
    }

    public final String getJws() {
        return jws;
    }

    private String getResultMessage() {
        return resultMessage;
    }

    private boolean isAvailable() {
        return available;
    }

    private boolean isVerifyAppsEnabled() {
        return verifyAppsEnabled;
    }
}
