/*
 * Central entry point for push handling. initPush sets up the database, PushConfig and
 * PushRegistry, then posts an FCM token request to the shared background handler. handlePushIntent
 * routes provider broadcasts: token actions store the token with its provider type and ask the
 * PushManager2 instance to send it to the server. Each provider has its own message handler, which
 * takes the JSON from that provider's extra key, shows it to the static callback reporter and
 * calls dispatchPushMessage. That method parses, reports, deduplicates, stores and broadcasts the
 * message under a wake lock. init creates the reporter and ties its retries to linkd connection
 * events.
 */
package sg.bigo.sdk.push;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.push.database.DatabaseFactory;
import sg.bigo.sdk.push.database.entity.PushMessage;
import sg.bigo.sdk.push.fcm.FcmHelper;
import sg.bigo.sdk.push.store.PushMessageStore;
import sg.bigo.svcapi.LifecycleListener;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class PushManager {
    final static String TAG = "bigo-push";

    /**
     * Provider codes used as the PushMessage type and as the type passed to
     * PushRegistry.saveToken; the literals 1 and 2 in handlePushIntent match the FCM and Xiaomi
     * codes.
     */
    private static final int PUSH_TYPE_FCM = 1;
    private static final int PUSH_TYPE_MI = 2;
    private static final int PUSH_TYPE_HW = 3;

    /**
     * These action strings must equal the PushConstants actions of the same name, since incoming
     * intents are matched against these copies.
     */
    public static final String ACTION_FCM_PUSH_MESSAGE = "com.example.client.sdk.push.fcm.FCM_PUSH_MESSAGE";
    public static final String ACTION_FCM_REGISTERED = "com.example.client.sdk.push.fcm.FCM_REGISTERED";
    public static final String ACTION_FCM_UNREGISTERED = "com.example.client.sdk.push.fcm.FCM_UNREGISTERED";
    /**
     * Each provider handler reads its JSON from its own key: EXTRA_MSG for FCM, EXTRA_MESSAGE for
     * Huawei and EXTRA_CONTENT for Xiaomi.
     */
    public static final String EXTRA_MSG = "msg";

    public static final String ACTION_HWPUSH_TOKEN = "com.example.client.sdk.push.hwpush.HWPUSH_TOKEN";
    public static final String ACTION_HWPUSH_MESSAGE = "com.example.client.sdk.push.hwpush.HWPUSH_MESSAGE";
    public static final String EXTRA_TOKEN = "extra_token";
    public static final String EXTRA_MESSAGE = "extra_message";

    public static final String ACTION_MIPUSH_REGISTER = "com.example.client.sdk.push.mipush.MIPUSH_REGISTER";
    public static final String ACTION_MIPUSH_MESSAGE = "com.example.client.sdk.push.mipush.MIPUSH_MESSAGE";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_CONTENT = "content";
    public static final String BUILD_TYPE = PushConstants.BUILD_TYPE;

    /**
     * Stays null until init runs; the message handlers and PushLinkCallback check for null, while
     * init's connection listener is registered only after the field is assigned.
     */
    public static PushStatReporter callback;

    private static boolean enableFcmPush(Context context, boolean enabled, String fcmSenderId) {
        return FcmHelper.enableFcmPush(context, enabled, fcmSenderId);
    }

    /**
     * enable Xiaomi push with offline messages disabled
     */
    private static boolean enableMiPushNoOffline(Context context, boolean enabled, String miAppId, String miAppKey) {
        return enableMiPush(context, enabled, miAppId, miAppKey, false);
    }

    /**
     * enable or disable Xiaomi push service
     */
    public static boolean enableMiPush(Context context, boolean enabled, String miAppId, String miAppKey, boolean isOfflineEnabled) {
        return MiPushHelper.enableMiPush(context, enabled, miAppId, miAppKey, isOfflineEnabled);
    }

    public static boolean enableHuaweiPush(Context context, boolean enabled) {
        return HuaweiPushHelper.enableHuaweiPush(context, enabled);
    }

    /**
     * 华为 push 连接出错时，在此 activity 中弹出解决窗口
     * @param activity 弹出解决 pop 窗时所处的 activity
     */
    private static void handleHwPushError(Activity activity) {
        HuaweiPushHelper.checkHwPushError(activity);
    }

    private static void handleHwPushResult(int requestCode, int resultCode, Intent data) {
        HuaweiPushHelper.onHwPushActivityResult(requestCode, resultCode, data);
    }

    /**
     * The token request is posted last, after the database, config and registry are set up, and it
     * runs on the background handler instead of the caller's thread.
     */
    public static void initPush(final Context context, Class<? extends Service> serviceClass, boolean isHighEnd) {
        DatabaseFactory.init(context);
        PushConfig.setServiceComponent(serviceClass);
        PushConfig.setDebugMode(false);
        PushRegistry.getInstance().init(context, true);

        DaemonHandlers.getOtherHandler().post(newRequestTokenTask(context));
    }

    /**
     * A task that asks FCM for the push token; post it to a background handler.
     */
    public static Runnable newRequestTokenTask(final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                FcmHelper.registerFcm(context);
            }
        };
    }

    /**
     * Follows the linkd connection's life cycle: each time the link starts or resumes, the push
     * receipts still waiting for the server are reported again.
     */
    public static final class PushLinkCallback implements LifecycleListener {
        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
            retryReport();
        }

        @Override
        public void onStart() {
            retryReport();
        }

        /**
         * Copies the static field into a local so the null check and the call use the same
         * reporter even if init replaces it meanwhile.
         */
        private static void retryReport() {
            PushStatReporter reporter = callback;
            if (reporter != null) {
                reporter.scheduleRetry();
            }
        }
    }


    public static boolean handlePushIntent(PushManager2 impl, Intent intent) {
        // A null intent or one without an action is not handled and returns false.
        String action = intent == null ? null : intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Logger.info(TAG, "handlePushIntent:" + action);
        // FCM, Xiaomi and Huawei message actions need no work here and return true, and token
        // actions save and upload the token. Only an action matching none of the seven returns
        // false; for example ACTION_MIPUSH_MESSAGE skips every branch and reaches return true.
        if (!ACTION_FCM_PUSH_MESSAGE.equals(action)) {
            if (ACTION_FCM_REGISTERED.equals(action)) {
                Bundle extras = intent.getExtras();
                String regId = extras.getString("reg_id");
                PushRegistry.getInstance().saveToken(regId, 1);
                impl.updateTokenToServer();
            } else if (ACTION_FCM_UNREGISTERED.equals(action)) {
                Bundle extras = intent.getExtras();
                String regId = extras.getString("reg_id");
                // Unregistration leaves PushRegistry as it is and only tells the server the token
                // is no longer valid.
                impl.invalidTokenToServer();
            } else if (ACTION_MIPUSH_REGISTER.equals(action)) {
                Bundle extras = intent.getExtras();
                String regId = extras.getString("reg_id");
                PushRegistry.getInstance().saveToken(regId, 2);
                impl.updateTokenToServer();
            } else if (!ACTION_MIPUSH_MESSAGE.equals(action)) {
                if (ACTION_HWPUSH_TOKEN.equals(action)) {
                    // The Huawei token arrives under EXTRA_TOKEN, whereas FCM and Xiaomi use the
                    // "reg_id" key.
                    String token = intent.getExtras().getString(EXTRA_TOKEN);
                    PushRegistry.getInstance().saveToken(token, PUSH_TYPE_HW);
                    impl.updateTokenToServer();
                } else if (!ACTION_HWPUSH_MESSAGE.equals(action)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void handleMiPushMessage(Context context, Bundle extras, int uid) {
        Log2.info(TAG, "handleMiPushMessage extras=" + SystemInfoUtils.bundleDump(extras));
        final String jsonStr = extras.getString(EXTRA_CONTENT);
        // The reporter sees the raw JSON before dispatch, even if it later fails to parse.
        if (callback != null) {
            callback.handleExtraMessage(jsonStr);
        }
        // Each provider passes its own wake-lock tag to dispatchPushMessage.
        dispatchPushMessage(context, PUSH_TYPE_MI, jsonStr, extras, uid, "sg.bigo.sdk.push.xiaomi.wakeLock");
    }

    public static void handleHwPushMessage(Context context, Bundle extras, int uid) {
        Log2.info(TAG, "handleHwPushMessage extras=" + SystemInfoUtils.bundleDump(extras));
        final String jsonStr = extras.getString(EXTRA_MESSAGE);
        if (callback != null) {
            callback.handleExtraMessage(jsonStr);
        }
        dispatchPushMessage(context, PUSH_TYPE_HW, jsonStr, extras, uid, "sg.bigo.sdk.push.huawei.wakeLock");
    }

    public static void handleFcmPushMessage(Context context, Bundle extras, int uid) {
        Log2.info(TAG, "handleFcmPushMessage extras=" + SystemInfoUtils.bundleDump(extras));
        final String jsonStr = extras.getString(EXTRA_MSG);
        if (callback != null) {
            callback.handleExtraMessage(jsonStr);
        }
        dispatchPushMessage(context, PUSH_TYPE_FCM, jsonStr, extras, uid, "sg.bigo.sdk.push.fcm.wakeLock");
    }

    public static void dispatchPushMessage(final Context context, final int pushType, final String jsonStr, final Bundle extras, final int uid, String wakelockTag) {
        // Taken on the calling thread so the runnable can measure how long the message waited;
        // posted at elapsed 10,000 ms and run at 10,250 ms gives 250 ms, and Math.abs keeps it
        // non-negative.
        final long startTime = SystemClock.elapsedRealtime();
        final Handler handler = DaemonHandlers.getOtherHandler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long processTimeMillis = Math.abs(SystemClock.elapsedRealtime() - startTime);
                // Wall-clock seconds, cast to int, fill both time fields of the stored message.
                long curTimeSecs = System.currentTimeMillis() / 1000L;
                PushPayload payload = PushPayload.parseFromJson(jsonStr);
                // JSON that is empty or lacks any required key gives null, and the message is
                // dropped with only an error log: no report, no store, no broadcast.
                if (payload != null) {
                    long seqId = payload.getPushMessageSeqId();
                    PushMessage pushmsg = new PushMessage(pushType, 0, payload.pushId, seqId, (int)curTimeSecs, (int)curTimeSecs, jsonStr);
                    // The receipt is reported before the duplicate check, so a message delivered
                    // twice is reported twice but broadcast once.
                    PushUtil.reportPushReceived(uid, pushmsg, processTimeMillis);
                    int cmd = PushPayload.parsePushCmdFromJson(jsonStr);
                    // queryExisting takes a set, so the single message is wrapped in one; the loop
                    // then looks for a stored entry equal to it, leaving PushMessage.equals to
                    // decide what counts as the same message.
                    Set<PushMessage> macthed = new LinkedHashSet<>();
                    macthed.add(pushmsg);
                    PushMessage existMsg = null;
                    Set<PushMessage> exist = PushMessageStore.queryExisting(context, uid, macthed);
                    for (PushMessage old : exist) {
                        if (old.equals(pushmsg)) {
                            existMsg = old;
                            break;
                        }
                    }
                    // A new message is broadcast only after a successful insert; a failed insert
                    // is logged and nothing is broadcast, and a duplicate is logged and dropped.
                    if (existMsg == null) {
                        if (PushMessageStore.insert(context, uid, pushmsg)) {
                            PushUtil.broadcastPush(context, jsonStr, cmd, pushType, extras, uid);
                            return;
                        }
                        Log2.error(TAG, "sendBroadcast, insertPushMsg error. type=" + pushmsg.type
                                 + ", subType=" + pushmsg.subType
                                 + ", seqId=" + pushmsg.seq);
                        return;
                    }
                    Log2.info(TAG, "sendBroadcast, type=" + pushmsg.type
                            + ", subType=" + pushmsg.subType
                            + ", seqId=" + pushmsg.seq
                            + " exist, return.");
                    return;
                }
                Log2.error(TAG, "sendBroadcast payload is null, return.");
            }
        };
        // The whole parse, dedupe and broadcast sequence runs through ensureRunWithWakeLock with
        // the background handler, not on the caller's thread.
        PushUtil.ensureRunWithWakeLock(context, handler, runnable, wakelockTag);
    }

    public static void init(Context context, UserAccount acc, LinkdManager linkdManager) {
        // Each call replaces both the reporter and the linkd connection listener.
        callback = new PushStatReporter(context, acc, linkdManager);
        // The listener reads the static callback when an event fires, so after a later init it
        // schedules retries on the newest reporter.
        linkdManager.setConnListener(new LinkdConnListener() {
            @Override
            public void onLinkdConnStat(int connStat) {
                // 2: linkd connected
                if (connStat == 2) {
                    callback.scheduleRetry();
                }
            }

            @Override
            public void onLinkdConnCookieChanged(int oldCookie, byte[] newCookie) {
            }
        });
    }

    @Deprecated
    private static boolean legacyEnableFcmPush(Context context, boolean enabled, String fcmSenderId) {
        return FcmHelper.enableFcmPush(context, enabled, fcmSenderId);
    }
}
