/*
 * Runs on the IntentService worker thread, reads the current FCM token and drops it when
 * isValidToken rejects it. A valid token goes to PushConfig's service component as "reg_id" under
 * a registration action. FcmHelper.registerFcm and MyFirebaseInstanceIDService.onTokenRefresh both
 * start it.
 */
package sg.bigo.sdk.push.fcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushUtil;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "bigo-push";

    public RegistrationIntentService() {
        // The tag also names the IntentService worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log2.info(TAG, "RegistrationIntentService#onHandleIntent:" + intent);
        try {
            // getToken returns null until Firebase has generated a token; null fails isValidToken,
            // so nothing is forwarded until a later token refresh starts this service again.
            String token = FirebaseInstanceId.getInstance().getToken();
            Log2.info(TAG, "FCM Registration Token: " + token);
            if (!FcmHelper.isValidToken(token)) {
                Log2.error(TAG, "FCM Registration Error, Token:" + token);
                return;
            }

            Class<?> classz = PushConfig.getServiceComponent();
            if (classz == null) {
                return;
            }

            Intent service = new Intent(this, classz);
            service.setAction("com.drarario.xiaozu.sdk.push.fcm.FCM_REGISTERED");
            service.putExtra("reg_id", token);
            PushUtil.startService(this, service, true);

        } catch (Exception e) {
            Log2.error(TAG, "FCM Registration failed: " + e);
        }
    }
}
