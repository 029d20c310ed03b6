/*
 * Turns an incoming FCM data message into a Bundle of string extras and fans it out three ways.
 * PushManager.callback receives the "msg" value, PushManager.dispatchPushMessage receives it with
 * the code 1 and the whole Bundle, and the PushConfig service component receives the Bundle under
 * an FCM message action. Messages carrying only a notification payload are just logged. Every
 * exception is caught and logged, so a bad message never escapes to Firebase.
 */
package sg.bigo.sdk.push.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.PushUtil;
import sg.bigo.svcapi.ProcessState;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "bigo-push";

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            new StringBuilder("From: ").append(remoteMessage.getFrom());
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                // Reached only when the data map is non-empty; an empty map skips every dispatch
                // below.
                Log2.info(TAG, "Message data payload: " + remoteMessage.getData());
                Map<String, String> dataMap = remoteMessage.getData();
                Bundle extras = new Bundle();

                for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                    // Keys and values are copied verbatim, so the forwarded Bundle carries the
                    // same keys the sender used.
                    extras.putString(entry.getKey(), entry.getValue());
                }

                // The application must implement ProcessState; otherwise the ClassCastException
                // lands in the outer catch and the message is dropped before any dispatch.
                int pid = ((ProcessState) getApplicationContext()).uid();
                Log2.info(TAG, "handleFcmPushMessage extras="
                        + SystemInfoUtils.bundleDump(extras));
                // When the payload has no "msg" key, null is passed on to both the callback and
                // the dispatcher.
                String fcmMessageTodo = extras.getString("msg");
                if (PushManager.callback != null) {
                    PushManager.callback.handleExtraMessage(fcmMessageTodo);
                }
                PushManager.dispatchPushMessage(this, 1, fcmMessageTodo, extras, pid,
                        "sg.bigo.sdk.push.fcm.wakeLock");

                Class<?> classz = PushConfig.getServiceComponent();
                // The callback and the dispatcher have already run by now, so a missing component
                // skips only the service forward.
                if (classz == null) {
                    return;
                }
                Intent intent = new Intent(this, classz);
                intent.setAction("com.drarario.xiaozu.sdk.push.fcm.FCM_PUSH_MESSAGE");
                intent.putExtras(extras);
                PushUtil.startService(this, intent, true);
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log2.info(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            Log2.error(TAG, "Failed to receive messgae:", e);
        }
    }
}
