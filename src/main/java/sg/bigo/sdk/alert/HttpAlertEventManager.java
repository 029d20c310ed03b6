/*
 * Turns an EventReport into a flat JSON object and posts it through HttpUtils on the daemon
 * handler thread. uploadAlertEvent checks the enabled flag and the network state on the caller's
 * thread before posting anything. composeAlertJson fills the fields from the report, the
 * UserAccount and the device's network type, and uses defaults when the account or optional fields
 * are missing. If composing fails it returns null, and the upload stops there. defaultAppId is
 * used twice: as the fallback JSON app id and as the app id in the Authorization header.
 */
package sg.bigo.sdk.alert;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventReport;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class HttpAlertEventManager {
    private final String TAG = "HttpAlertEventManager";
    Context context;
    private UserAccount appInfo;
    /**
     * The constructor's appId as a string, sent as the JSON "version" field.
     */
    private String version;
    int defaultAppId;
    /**
     * Starts true and is changed only by setEnabled; while false, reports are dropped.
     */
    boolean enabled;

    public HttpAlertEventManager(Context ctx, UserAccount appInfo, int appId, int defaultAppId) {
        this.context = ctx;
        this.appInfo = appInfo;
        this.version = String.valueOf(appId);
        this.defaultAppId = defaultAppId;
        this.enabled = true;
    }

    public final void setEnabled(boolean on) {
        enabled = on;
    }

    public final void uploadAlertEvent(final EventReport alert) {
        if (!enabled) return;
        // With no connected or connecting network the report is dropped rather than queued.
        if (!SystemInfoUtils.isNetworkConnectedOrConnecting(context)) return;
        DaemonHandlers.getDaemonHandler().post(new Runnable() {
            @Override
            public final void run() {
                String msgString = composeAlertJson(alert);
                // Also stops on the null returned when composing failed.
                if (TextUtils.isEmpty(msgString)) {
                    return;
                }
                // Passes defaultAppId, not the account's app id, for the Authorization header, and
                // no result callback.
                HttpUtils.postJson(msgString, defaultAppId, null);
                Logger.warn(TAG, "uploadAlertInfo:" + msgString);
            }
        });
    }

    String composeAlertJson(EventReport alert) {
        try {
            JSONObject jsMsg = new JSONObject();
            // A null appInfo gives uid 0 and appId defaultAppId.
            int uid = appInfo != null ? appInfo.uid() : 0;
            int appId = appInfo != null ? appInfo.appId() : defaultAppId;
            // Masking widens the int as unsigned, e.g. uid -1 becomes 4294967295.
            jsMsg.put("uid", (long) uid & 0xFFFFFFFFL);
            // Non-positive app ids are replaced by 14.
            jsMsg.put("appid", appId > 0 ? appId : 14);
            jsMsg.put("seqid", (long) alert.seq & 0xFFFFFFFFL);
            jsMsg.put("event_type", alert.eventType);
            jsMsg.put("error_type", alert.errorType);
            jsMsg.put("error_code", alert.errorCode);
            jsMsg.put("uri", alert.uri);
            jsMsg.put("version", version);
            jsMsg.put("phone", alert.phone != null ? alert.phone : "");
            jsMsg.put("network_type", SystemInfoUtils.getNetworkTypeTag(context));
            jsMsg.put("payload", "");
            // device_id takes the report's own value first, then the account's, and otherwise
            // stays an empty string.
            String deviceId = "";
            if (alert.deviceId != null) {
                deviceId = alert.deviceId;
            } else if (appInfo != null) {
                deviceId = appInfo.deviceId();
            }
            jsMsg.put("device_id", deviceId);
            jsMsg.put("platform", 2);
            if (!TextUtils.isEmpty(alert.extra)) {
                jsMsg.put("extra", alert.extra);
            }
            return jsMsg.toString();
        } catch (Exception e) {
            Logger.warn(TAG, "compose alert string failed", e);
            return null;
        }
    }
}
