/*
 * Bridges HMS push callbacks to the app. onPushMsg decodes the payload bytes as UTF-8 and stores
 * the text under "extra_message". It then hands the text to PushManager.callback, to
 * dispatchPushMessage with the code 3, and to PushConfig's service component with the whole
 * Bundle. onToken forwards the token under "extra_token" without running the isValidToken check
 * used on the FCM path.
 */
package sg.bigo.sdk.push.hwpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.PushUtil;
import sg.bigo.svcapi.ProcessState;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class HwPushMessageReceiver extends PushReceiver {

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Only the decoded text travels on; the Bundle passed in by HMS is not copied into the
            // extras. A null msg throws here and is swallowed by the catch.
            String content = new String(msg, "UTF-8");
            Log2.info("bigo-push", "HwPushMessageReceiver#onPushMsg : msg = " + content);
            Bundle extras = new Bundle();
            extras.putString("extra_message", content);

            // The application context must implement ProcessState, as in the FCM handler; a failed
            // cast skips every dispatch.
            int pid = ((ProcessState) context.getApplicationContext()).uid();
            Log2.info("bigo-push", "handleHwPushMessage extras=" + SystemInfoUtils.bundleDump(extras));
            String hwMessageTodo = extras.getString("extra_message");
            if (PushManager.callback != null) {
                PushManager.callback.handleExtraMessage(hwMessageTodo);
            }
            PushManager.dispatchPushMessage(context, 3, hwMessageTodo, extras, pid,
                    "sg.bigo.sdk.push.huawei.wakeLock");


            Class<?> classz = PushConfig.getServiceComponent();
            if (classz == null) {
                // Every path out of onPushMsg, including the catch, returns false.
                return false;
            }
            Intent intent = new Intent(context, classz);
            intent.setAction("com.drarario.xiaozu.sdk.push.hwpush.HWPUSH_MESSAGE");
            intent.putExtras(extras);
            PushUtil.startService(context, intent, true);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        Log2.info("bigo-push", "HwPushMessageReceiver#onToken : token = " + token);

        // Without a configured component the token is logged and discarded; no other step records
        // it.
        Class<?> classz = PushConfig.getServiceComponent();
        if (classz == null) {
            return;
        }
        Intent intent = new Intent(context, classz);
        intent.setAction("com.drarario.xiaozu.sdk.push.hwpush.HWPUSH_TOKEN");
        intent.putExtra("extra_token", token);
        PushUtil.startService(context, intent, true);
    }

}
