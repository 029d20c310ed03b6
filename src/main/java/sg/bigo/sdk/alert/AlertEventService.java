/*
 * Routes EventListener callbacks to two reporters. Counts and SimpleAlertEvents go to an
 * AlertEventManager, which batches them over the ServiceClient, and EventReports go to an
 * HttpAlertEventManager, which posts them as JSON over HTTP. onFlush clears only the batched
 * cache, and onToggle switches only the HTTP path.
 */
package sg.bigo.sdk.alert;

import android.content.Context;

import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;
import sg.bigo.svcapi.alert.SimpleAlertEvent;

public final class AlertEventService implements EventListener {
    private AlertEventManager mAlertMgr;
    private HttpAlertEventManager httpReporter;

    private static EventListener createService(Context ctx, UserAccount appInfo, ServiceClient sender, int appId, int seqAppId) {
        return new AlertEventService(ctx, appInfo, sender, appId, seqAppId);
    }

    public static EventListener createWithServerUrl(Context ctx, UserAccount appInfo, ServiceClient sender, int appId, int seqAppId, String serverUrl) {
        // baseUrl is a static field, so this endpoint applies to every HTTP post in the process,
        // not just to this instance.
        HttpUtils.baseUrl = serverUrl;
        return new AlertEventService(ctx, appInfo, sender, appId, seqAppId);
    }

    /**
     * appId becomes the JSON "version" string and seqAppId becomes the HTTP reporter's fallback
     * app id.
     */
    public AlertEventService(Context ctx, UserAccount appInfo, ServiceClient sender, int appId, int seqAppId) {
        this.mAlertMgr = new AlertEventManager(sender, appInfo);
        this.httpReporter = new HttpAlertEventManager(ctx, appInfo, appId, seqAppId);
    }

    @Override
    public final void onCount(int eventType, int errorType, int errorCode) {
        mAlertMgr.reportAlert(eventType, errorType, errorCode);
    }

    @Override
    public final void onEvent(SimpleAlertEvent event) {
        // Events that arrive while the sender is disconnected are dropped, not queued.
        if (mAlertMgr.isReady()) {
            mAlertMgr.addAlertEvent(event);
        }
    }

    @Override
    public final void onReport(EventReport report) {
        httpReporter.uploadAlertEvent(report);
    }

    @Override
    public final void onFlush() {
        mAlertMgr.clearCache();
    }

    @Override
    public final void onToggle(boolean on) {
        httpReporter.setEnabled(on);
    }
}
