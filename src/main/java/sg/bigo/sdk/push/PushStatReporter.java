/*
 * Reports which pushes were received to the server through ServiceClient, using the
 * "identification" field of each push's extra JSON. Each identification is first appended to a
 * comma-separated list in the shared push prefs, then sent at once if connected. A successful
 * response removes the sent ids from the list and schedules a send for any that remain, while a
 * timeout retries with growing delays. retryIndex and the single retryTask are shared by every
 * send, and retries post on DaemonHandlers' request handler.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sg.bigo.log.Logger;
import sg.bigo.sdk.push.proto.PCS_PushMessageReport;
import sg.bigo.sdk.push.proto.PCS_PushMessageReportRes;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class PushStatReporter {
    public static final String TAG = "PushStatReport";

    /**
     * Delays in ms, indexed by retryIndex: 10 s, 30 s, 1 min, 5 min.
     */
    private static final long[] RETRY_DELAYS = new long[]{
            10000L, 30000L, 60000L, 300000L
    };

    private UserAccount appInfo;
    private Context context;
    private ServiceClient linkd;

    private Handler handler = null;
    private int retryIndex = 0;

    private Runnable retryTask = new Runnable() {
        public void run() {
            reportCachedPush();
        }
    };

    public PushStatReporter(Context context, UserAccount appInfo, ServiceClient linkd) {
        this.appInfo = appInfo;
        this.context = context;
        this.linkd = linkd;
        handler = DaemonHandlers.getReqHandler();
        // Gives PushRegistry a context, so getUploadedType in sendPushReport reads the saved type
        // instead of returning TYPE_INVALID.
        PushRegistry.getInstance().setContext(this.context);
    }

    private void handleReportResponse(PCS_PushMessageReportRes res, List<String> reportingList) {
        // A non-zero code keeps the saved list and schedules nothing, so the ids stay stored until
        // a later scheduleRetry.
        if (res.resCode != 0) {
            Logger.error(TAG, "handlePushMessageReportRes res.resCode=" + res.resCode);
            return;
        }
        // Success resets the backoff, so a follow-up send for leftover ids waits the shortest
        // delay, 10 s.
        retryIndex = 0;
        Logger.info(TAG, "handlePushMessageReportRes res=" + res);
        SharedPreferences prefs = context.getSharedPreferences(PushRegistry.PREFS_NAME, Context.MODE_PRIVATE);
        String savedIdentification = prefs.getString(PushRegistry.KEY_REPORT_IDENTIFICATIONS, null);

        if (!TextUtils.isEmpty(savedIdentification)) {
            List<String> leftIdentifications = new ArrayList<>();
            String[] split;
            if (savedIdentification.contains(",")) {
                split = savedIdentification.split(",");
                int length = split.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    leftIdentifications.add(split[i]);
                    i++;
                }
            } else {
                leftIdentifications.add(savedIdentification);
            }

            for (String id : reportingList) {
                // List.remove drops only one matching entry per sent id, so a duplicated saved id
                // leaves a copy; e.g. saved "a,b,a" with sent [a] leaves "b,a".
                leftIdentifications.remove(id);
            }

            if (leftIdentifications.isEmpty()) {
                prefs.edit().remove(PushRegistry.KEY_REPORT_IDENTIFICATIONS).apply();
                return;
            }

            StringBuilder newIdentifications = new StringBuilder();
            for (String id : leftIdentifications) {
                newIdentifications.append(id);
                newIdentifications.append(',');
            }
            // Drops the trailing comma; the list is non-empty here, so at least one comma was
            // appended.
            newIdentifications.deleteCharAt(newIdentifications.length() - 1);

            prefs.edit().putString(PushRegistry.KEY_REPORT_IDENTIFICATIONS, newIdentifications.toString()).apply();
            // Ids that arrived while the request was in flight, or were left from earlier
            // failures, go out again after RETRY_DELAYS[0].
            scheduleRetry();
        }
    }

    public void scheduleRetry() {
        // Removing first keeps a single pending retry however many paths schedule one.
        handler.removeCallbacks(retryTask);
        handler.postDelayed(retryTask, RETRY_DELAYS[retryIndex]);
    }

    public void handleExtraMessage(String content) {
        Logger.info(TAG, "handlePushExtraMsg content=" + content);
        if (TextUtils.isEmpty(content)) return;

        try {
            JSONObject json = new JSONObject(content);
            // optString returns "" when the key is absent, so such messages are ignored; malformed
            // JSON lands in the catch and is only printed.
            String identification = json.optString("identification");
            if (!TextUtils.isEmpty(identification)) {
                reportPushReceived(identification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportPushReceived(String identification) {
        Logger.info(TAG, "reportPushReceived");
        SharedPreferences prefs = context.getSharedPreferences(PushRegistry.PREFS_NAME, Context.MODE_PRIVATE);
        String savedIdentification = prefs.getString(PushRegistry.KEY_REPORT_IDENTIFICATIONS, null);
        String newIdentifications;
        if (TextUtils.isEmpty(savedIdentification)) {
            newIdentifications = identification;
        } else {
            newIdentifications = savedIdentification + "," + identification;
        }

        // Saved before sending, so the id survives a disconnect or a timeout and is picked up
        // later by reportCachedPush.
        prefs.edit().putString(PushRegistry.KEY_REPORT_IDENTIFICATIONS, newIdentifications).apply();

        // When disconnected nothing is sent and no retry is scheduled from here.
        if (!linkd.isConnected()) return;

        List<String> reportList = new ArrayList<>();
        // Only the new id is sent; older saved ids go out only through reportCachedPush.
        reportList.add(identification);
        sendPushReport(reportList);
    }

    private void sendPushReport(final List<String> reportingList){
        PCS_PushMessageReport report = new PCS_PushMessageReport();
        report.appId = appInfo.appId();
        report.uid = appInfo.uid();
        // The last uploaded channel type, cast to short; -1 when nothing has been uploaded.
        report.tokenType = (short) PushRegistry.getInstance().getUploadedType();
        report.identificationList.addAll(reportingList);

        Logger.info(TAG, "sendPushReport report=" + report);
        linkd.sendRequest(report, new RequestCallback<PCS_PushMessageReportRes>() {
            @Override
            public void onResponse(PCS_PushMessageReportRes response) {
                handleReportResponse(response, reportingList);
            }

            @Override
            public void onTimeout() {
                Logger.error(TAG, "sendPushReport onTimeout");
                // First timeout moves the index to 1 and retries after 30 s, then 60 s, then 300
                // s; the fourth timeout reaches 4, resets to 0 and stops retrying.
                retryIndex += 1;
                if (retryIndex < RETRY_DELAYS.length) {
                    scheduleRetry();
                } else {
                    retryIndex = 0;
                }
            }
        });
    }

    private void reportCachedPush() {
        // While disconnected the cached ids stay saved and no further retry is posted.
        if (!linkd.isConnected()) {
            Logger.error(TAG, "reportCachedPush Linkd not connect");
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PushRegistry.PREFS_NAME, Context.MODE_PRIVATE);
        String savedIdentification = prefs.getString(PushRegistry.KEY_REPORT_IDENTIFICATIONS, null);
        if (!TextUtils.isEmpty(savedIdentification)) {
            List<String> leftIdentifications = new ArrayList<>();
            String[] split;
            if (savedIdentification.contains(",")) {
                split = savedIdentification.split(",");
                for (String identification : split) {
                    leftIdentifications.add(identification);
                }
            } else {
                leftIdentifications.add(savedIdentification);
            }
            // Sends the whole saved list; the response handler then removes exactly these ids.
            sendPushReport(leftIdentifications);
        }
    }
}
