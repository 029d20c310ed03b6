/*
 * Bridges MiPush callbacks to the app. onCommandResult forwards the id from a successful-looking
 * "register" result to PushConfig's service component. onReceiveMessage copies the message extras
 * into a Bundle and adds the topic, the content and the notified flag. It passes the content to
 * PushManager.callback and to dispatchPushMessage with the code 2, then forwards the Bundle under
 * a MiPush message action. Unlike the FCM and HMS handlers, neither method catches exceptions, so
 * a failure propagates to the MiPush receiver.
 */
package sg.bigo.sdk.push.mipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.PushUtil;
import sg.bigo.svcapi.ProcessState;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        Log2.info("bigo-push", "MiPushMessageReceiver#onCommandResult command=" + command);
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        if (arguments != null) {
            // Only a "register" command with exactly one argument is forwarded; other commands or
            // argument counts are just logged.
            if ("register".equals(command) && arguments.size() == 1) {
                String regId = arguments.get(0);
                Class<?> classz = PushConfig.getServiceComponent();
                if (classz == null) {
                    return;
                }

                Intent intent = new Intent(context, classz);
                intent.setAction("com.drarario.xiaozu.sdk.push.mipush.MIPUSH_REGISTER");
                intent.putExtra("reg_id", regId);
                PushUtil.startService(context, intent, true);
                // The regId log is written only after a component was found and the service start
                // was attempted.
                Log2.info("bigo-push", "MiPushMessageReceiver#onCommandResult regId=" + regId);

            }
        }

    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        Log2.info("bigo-push", "MiPushMessageReceiver#onReceiveMessage miPushMessage=" + miPushMessage);
        String topic = miPushMessage.getTopic();
        String content = miPushMessage.getContent();
        Map<String, String> extras = miPushMessage.getExtra();
        Bundle bundle = new Bundle();
        if (extras.entrySet() != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                bundle.putString(entry.getKey(), extras.get(entry.getKey()));
            }
        }
        // These keys are written after the extras copy, so they overwrite any extra with the same
        // name; for example, an extra called "content" is replaced by the message content.
        bundle.putString("topic", topic);
        bundle.putString("content", content);
        bundle.putBoolean("extra_push_notified", miPushMessage.isNotified());

        // Same ProcessState requirement as the other handlers, but here a failed cast propagates
        // to the caller.
        int pid = ((ProcessState) context.getApplicationContext()).uid();
        Log2.info("bigo-push", "handleMiPushMessage extras="
                + SystemInfoUtils.bundleDump(bundle));
        // The dispatched text is the content just stored under "content", so the raw message body
        // wins over any extra with that key.
        String miPushMessageTodo = bundle.getString("content");
        if (PushManager.callback != null) {
            PushManager.callback.handleExtraMessage(miPushMessageTodo);
        }
        PushManager.dispatchPushMessage(context, 2, miPushMessageTodo, bundle, pid, "sg.bigo.sdk.push.xiaomi.wakeLock");


        Class<?> classz = PushConfig.getServiceComponent();
        if (classz == null) {
            // The callback and the dispatcher have already run, so a missing component skips only
            // the service forward.
            return;
        }

        Intent intent = new Intent(context, classz);
        intent.setAction("com.drarario.xiaozu.sdk.push.mipush.MIPUSH_MESSAGE");
        intent.putExtras(bundle);
        PushUtil.startService(context, intent, true);

    }
}
