/*
 * Static helpers for the push path. They start a service under a brief wake lock, send push
 * payloads and end-of-data signals as broadcast intents, and report push errors and receipts as
 * stats events. They also run a task on a Handler while holding a wake lock until it finishes. The
 * broadcast methods share the action and extra-key constants declared below, and no call keeps
 * state: each builds its own Intent, map or wake lock.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.log.Log2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.push.database.entity.PushMessage;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class PushUtil {
    public static final String ACTION_PUSH_DATA = "sg.bigo.sdk.push.PushUtil.ACTION_PUSH_DATA";
    public static final String ACTION_PUSH_EMPTY_DATA = "sg.bigo.sdk.push.PushUtil.ACTION_PUSH_EMPTY_DATA";
    public static final String ACTION_PUSH_FINISH_FLAG = "sg.bigo.sdk.push.PushUtil.ACTION_PUSH_FINISH_FLAG";
    /**
     * Keys of the intent extras the broadcast methods write. EXTRA_PAGE is 0 for a single payload
     * and at least 1 for a payload array.
     */
    public static final String EXTRA_CUR_UID = "extra_cur_uid";
    public static final String EXTRA_IS_FINISHED = "extra_is_finished";
    public static final String EXTRA_PAGE = "extra_page";
    public static final String EXTRA_PAYLOAD = "extra_payload";
    public static final String EXTRA_PAYLOAD_ARRAY = "extra_payload_array";
    public static final String EXTRA_PUSH_CMD = "extra_push_cmd";
    public static final String EXTRA_PUSH_NOTIFIED = "extra_push_notified";
    public static final String EXTRA_PUSH_TYPE = "extra_push_type";
    public static final int PRIORITY_HIGH = 3;
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MID = 2;
    public static final int PUSH_LEVEL_HIGH = 1;
    public static final int PUSH_LEVEL_LOW = 0;
    public static final int PUSH_STATE_CONNECTED = 3;
    public static final int PUSH_STATE_CONNECTING = 2;
    public static final int PUSH_STATE_IDLE = 0;
    public static final int PUSH_STATE_STARTED = 1;
    public static final int PUSH_STATE_UNKNOWN = -1;
    public static final String WAKE_LOCK_FCM = "sg.bigo.sdk.push.fcm.wakeLock";
    public static final String WAKE_LOCK_HUAWEI = "sg.bigo.sdk.push.huawei.wakeLock";
    public static final String WAKE_LOCK_OFFLINE = "sg.bigo.sdk.push.offline.wakeLock";
    public static final String WAKE_LOCK_OLD_ONLINE = "sg.bigo.sdk.push.oldOnline.wakeLock";
    public static final String WAKE_LOCK_ONLINE = "sg.bigo.sdk.push.online.wakeLock";
    public static final String WAKE_LOCK_START_SERVICE = "sg.bigo.sdk.push.startService.wakeLock";
    public static final String WAKE_LOCK_THIRD_PARTY = "sg.bigo.sdk.push.thirdParty.wakeLock";
    public static final String WAKE_LOCK_XIAOMI = "sg.bigo.sdk.push.xiaomi.wakeLock";

    /**
     * If startService returns a non-null component, takes a 1-second wake lock that is never
     * released here and lapses on its own timeout. A null result returns with no wake lock. A
     * thrown exception is logged and still falls through to the wake lock.
     */
    public static void startService(Context context, Intent intent, boolean acquireWakeLock) {
        try {
            if (context.startService(intent) == null) {
                return;
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("PushUtil#startService error");
            Log2.error("bigo-push", sb.toString(), e);
        }
        // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the screen
        // may turn off.
        PowerManager.WakeLock newWakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, WAKE_LOCK_START_SERVICE);
        // Not reference counted, so the timed acquire ends the lock after 1000 ms without any
        // release call.
        newWakeLock.setReferenceCounted(false);
        newWakeLock.acquire(1000);
    }

    /**
     * Broadcasts one payload with page 0. A null payload is logged and dropped, while null extras
     * are allowed.
     */
    public static void broadcastPush(Context context, String pushPayload, int pushCmd, int pushType, Bundle extras, int uid) {
        if (pushPayload == null) {
            Log2.error("bigo-push", "broadcastPush error, pushPayload is null.");
            return;
        }
        Intent intent = new Intent();
        // Extras go in first so the fixed keys set next overwrite any same-named entries they
        // carry.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setAction(ACTION_PUSH_DATA);
        intent.putExtra(EXTRA_PAYLOAD, pushPayload);
        intent.putExtra(EXTRA_PAGE, 0);
        intent.putExtra(EXTRA_PUSH_TYPE, pushType);
        intent.putExtra(EXTRA_PUSH_CMD, pushCmd);
        intent.putExtra(EXTRA_CUR_UID, uid);
        SystemInfoUtils.sendBroadcastIntent(context, intent);
    }

    /**
     * Sends a batch under the same action as broadcastPush, with the payloads under
     * EXTRA_PAYLOAD_ARRAY and type 101 and cmd 0 fixed. pushPayloads must not be null, since
     * .length is read unchecked. An empty array or a page of 0 or less is logged and sends
     * nothing.
     */
    public static void broadcastPushArray(Context context, String[] pushPayloads, int pushCmd, int pushType, Bundle extras, int uid, int page) {
        if (pushPayloads.length <= 0) {
            Log2.error("bigo-push", "broadcastPush error, pushPayloads is empty.");
            return;
        }
        Intent intent = new Intent();
        if (page <= 0) {
            Log2.info("bigo-push", "send broadcast error, page must > 0");
            return;
        }
        intent.setAction(ACTION_PUSH_DATA);
        intent.putExtra(EXTRA_PAYLOAD_ARRAY, pushPayloads);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_PUSH_TYPE, 101);
        intent.putExtra(EXTRA_PUSH_CMD, 0);
        intent.putExtra(EXTRA_CUR_UID, uid);
        SystemInfoUtils.sendBroadcastIntent(context, intent);
    }

    public static void broadcastEmptyData(Context context, int uid) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PUSH_EMPTY_DATA);
        intent.putExtra(EXTRA_CUR_UID, uid);
        SystemInfoUtils.sendBroadcastIntent(context, intent);
    }

    /**
     * Uses ACTION_PUSH_EMPTY_DATA too. Its intent differs from broadcastEmptyData's only in
     * carrying EXTRA_IS_FINISHED and no EXTRA_CUR_UID.
     */
    public static void broadcastFinished(Context context, boolean finished) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PUSH_EMPTY_DATA);
        intent.putExtra(EXTRA_IS_FINISHED, finished);
        SystemInfoUtils.sendBroadcastIntent(context, intent);
    }

    public static void reportPushError(int code, String errorMessage) {
        HashMap hashMap = new HashMap();
        hashMap.put("err_type", "1");
        // String.valueOf turns a null message into the text "null" instead of throwing.
        hashMap.put("err_msg", String.valueOf(errorMessage));
        BLiveStatSdk.getInstance().reportEvent("050101030", hashMap);
    }

    public static void reportPushReceived(int uid, PushMessage pushMessage, long delayTime) {
        Log2.info("bigo-push", "report, uid=" + uid + ", push_type=" + pushMessage.origin + ", msg_seqid=" + pushMessage.seq
                + ", push_msg_type=" + pushMessage.type + ", push_msg_sub_type=" + pushMessage.subType);
        // Each call takes the next per-uid number from PushRegistry, so every report consumes one.
        int nextReportSequence = PushRegistry.getInstance().nextReportSequence(uid);
        HashMap hashMap = new HashMap();
        // Masking with 0xFFFFFFFF reports the int as unsigned: a sequence of -1 becomes
        // 4294967295.
        hashMap.put("report_seq", String.valueOf(((long) nextReportSequence) & 4294967295L));
        hashMap.put("push_type", String.valueOf(pushMessage.origin));
        hashMap.put("msg_seqid", String.valueOf(pushMessage.seq));
        hashMap.put("push_msg_type", String.valueOf(pushMessage.type));
        hashMap.put("push_msg_sub_type", String.valueOf(pushMessage.subType));
        StringBuilder sb = new StringBuilder();
        sb.append(SystemClock.elapsedRealtime());
        hashMap.put("real_time", sb.toString());
        // The test is strictly greater, so a delay of exactly 1000 ms leaves delay_time out of the
        // event.
        if (delayTime > 1000) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(delayTime);
            hashMap.put("delay_time", sb2.toString());
        }
        BLiveStatSdk.getInstance().reportEvent("050101019", hashMap);
    }

    /**
     * A null handler means nothing is posted and the runnable is dropped. With a null context, the
     * task is posted without a wake lock.
     */
    public static void ensureRunWithWakeLock(Context context, Handler handler, Runnable runnable, String wakeLockTag) {
        if (handler != null) {
            if (context == null) {
                handler.post(runnable);
                return;
            }
            // Keep the device awake until the posted task has run
            final PowerManager.WakeLock newWakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, wakeLockTag);
            newWakeLock.setReferenceCounted(false);
            // The lock is capped at 30 s, so if the task waits in the queue or runs longer, it
            // lapses first.
            newWakeLock.acquire(30000);
            handler.post(new Runnable() {
                public final void run() {
                    // Exceptions are logged and swallowed so the release below still runs. Other
                    // Throwables release the lock and are rethrown.
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        Log2.error("bigo-push", "ensure run task error", e);
                    } catch (Throwable th) {
                        if (newWakeLock.isHeld()) {
                            newWakeLock.release();
                        }
                        throw th;
                    }
                    // isHeld skips the release when the 30 s timeout has already freed the lock.
                    if (newWakeLock.isHeld()) {
                        newWakeLock.release();
                    }
                }
            });
        }
    }

    /**
     * Returns true if any of the three channels is enabled, checked Fcm first, then Huawei, then
     * Mi. The first true result ends the check.
     */
    public static boolean isPushAvailable(Context context) {
        if (PushConfig.isFcmEnabled(context)) {
            return true;
        }
        if (PushConfig.isHuaweiEnabled()) {
            return true;
        }
        return PushConfig.isMiEnabled();
    }
}
