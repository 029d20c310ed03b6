/*
 * Responds to a Firebase token rotation by logging the new token and starting
 * RegistrationIntentService. The token is not put in the intent; the service reads it again, so
 * validation and forwarding happen in one place. Any exception is logged and dropped.
 */
package sg.bigo.sdk.push.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import sg.bigo.log.Log2;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "bigo-push";

    private static void doNothing() {
    }

    @Override
    public final void onTokenRefresh() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log2.info(TAG, "Refreshed token: " + refreshedToken);
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } catch (Exception e) {
            Log2.error(TAG, "Failed to Refreshed token:", e);
        }
    }
}
