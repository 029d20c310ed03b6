/*
 * Keeps one shared Huawei API client and uses it to fetch a push token, and handles connection
 * errors that the user can fix. requestHuaweiToken builds the client on first use and connects it.
 * On success, HuaweiConnectionCallbacks clears the stored error and requests a token, then
 * disconnects once the token result arrives. On failure, HuaweiConnectionFailedListener keeps a
 * user-fixable error code in the static errorCode, with -1 meaning none. checkHwPushError later
 * shows that error's resolution UI on an activity, and onHwPushActivityResult reconnects when the
 * resolution reports success.
 */
package sg.bigo.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.push.hwpush.HwPushMessageReceiver;
import sg.bigo.svcapi.util.RomUtils;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class HuaweiPushHelper {

    /**
     * Request code handed to resolveError; onHwPushActivityResult acts only on results that carry
     * it, so the host activity has to forward its activity results there.
     */
    private static final int REQUEST_CODE_RESOLVE = 1000;
    /**
     * One client shared by every method and callback; it is built once and reused, so the
     * callbacks attached at build time stay in effect for later connects.
     */
    private static HuaweiApiClient huaweiApiClient;
    /**
     * Last user-fixable connection error, or -1 for none; the failure listener sets it,
     * checkHwPushError reads it, and it is reset on a successful connect or an error the user
     * cannot fix.
     */
    private static int errorCode = -1;

    public static void requestHuaweiToken(Context context) {
        Logger.info("bigo-push", "requestToken:" + context + "client:" + huaweiApiClient);
        // Only the first call builds the client; later calls reconnect the same instance, which
        // the token callback disconnected after its previous result.
        if (huaweiApiClient == null) {
            huaweiApiClient = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(new HuaweiConnectionCallbacks())
                    .addOnConnectionFailedListener(new HuaweiConnectionFailedListener())
                    .build();
        }
        huaweiApiClient.connect();
    }

    public static boolean enableHuaweiPush(Context context, boolean enabled) {
        boolean support = RomUtils.hasEmui;
        Log2.info("bigo-push", "enableHuaweiPush:" + enabled + ",support:" + support);
        // Enabling needs both the request and an EMUI device, and anything else disables the
        // receiver; the return value reports only EMUI support, whatever was requested.
        if (enabled && support) {
            PushConfig.markInitialized(true);
            SystemInfoUtils.setComponentEnabled(context, HwPushMessageReceiver.class, true);
        } else {
            SystemInfoUtils.setComponentEnabled(context, HwPushMessageReceiver.class, false);
        }
        return support;
    }

    /**
     * 华为 push 连接出错时，在此 activity 中弹出解决窗口
     * @param activity 弹出解决 pop 窗时所处的 activity
     */
    public static void checkHwPushError(final Activity activity) {
        Logger.info("bigo-push", "checkHwPushError:" + activity + ",errorCode:" + errorCode);
        // Nothing is shown while errorCode is -1 or when the activity is null or finishing;
        // resolveError is posted to the activity's UI thread so the caller may be on another
        // thread.
        if (errorCode != -1 && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(activity, errorCode, REQUEST_CODE_RESOLVE);
                }
            });
        }
    }

    public static void onHwPushActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("bigo-push", "HwPushErrorOnActivityResult requestCode:" + requestCode
                                    + ",resultCode:" + resultCode
                                    + ",data:" + data);
        if (requestCode == REQUEST_CODE_RESOLVE) {
            if (resultCode == Activity.RESULT_OK) {
                // 成功解决，继续建立连接
                int result = data.getIntExtra("intent.extra.RESULT", 0);
                // Only result 0 reconnects, and only when the client exists and is neither
                // connecting nor connected. Codes 8, 13 and others are only logged and leave
                // errorCode unchanged, so checkHwPushError can offer the dialog again.
                if (result == 0) {
                    Logger.info("bigo-push","HwPush 错误成功解决");
                    if (huaweiApiClient != null && !huaweiApiClient.isConnecting() && !huaweiApiClient.isConnected()) {
                        huaweiApiClient.connect();
                    }
                } else if (result == 8) {
                    Logger.info("bigo-push","HwPush 发生内部错误，重试可以解决");
                } else if (result == 13) {
                    Logger.info("bigo-push","HwPush 解决错误过程被用户取消");
                } else {
                    Logger.info("bigo-push","HwPush 未知返回码");
                }
            }
        } else {
            // Any request code other than the resolve code is logged and otherwise ignored.
            Logger.error("bigo-push","HwPush 调用解决方案发生错误");
        }
    }

    private static void resetErrorCode() {
        errorCode = -1;
    }

    static void clearErrorCode() {
        errorCode = -1;
    }

    static final class HuaweiConnectionCallbacks implements HuaweiApiClient.ConnectionCallbacks {
        @Override
        public void onConnected() {
            Log2.info("bigo-push", "Hw connected success");
            HuaweiPushHelper.clearErrorCode();

            // After each successful connect a token is requested; the callback disconnects on any
            // token result without reading it, so each requestHuaweiToken gives one connect,
            // fetch, disconnect cycle.
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                private void disconnectClient()
                {
                    if (huaweiApiClient != null)
                    {
                        huaweiApiClient.disconnect();
                    }
                }

                @Override
                public void onResult(TokenResult result) {
                    if (huaweiApiClient != null)
                    {
                        huaweiApiClient.disconnect();
                    }
                }
            });

        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log2.error("bigo-push","Hw onConnectionSuspended try to connect again:" + cause);
            // Reconnects after a suspension only if no connect is already pending or up, so it
            // never issues a second concurrent connect.
            if (huaweiApiClient != null && !huaweiApiClient.isConnecting() && !huaweiApiClient.isConnected()) {
                huaweiApiClient.connect();
            }
        }
    }

    static final class HuaweiConnectionFailedListener implements HuaweiApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // A null result is ignored and leaves any earlier error code in place.
            if (result == null) return;
            Log2.error("bigo-push", "onConnectionFailed:" + result.getErrorCode());
            // Only codes the availability API calls user-resolvable are kept; others clear the
            // code, so checkHwPushError shows nothing for them.
            if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                errorCode = result.getErrorCode();
            } else {
                HuaweiPushHelper.clearErrorCode();
                Log2.error("bigo-push", "Huawei push onConnectionFailed:" + result.getErrorCode());
            }
        }
    }
}
