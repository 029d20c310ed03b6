/*
 * Keeps a persisted device id and a history of up to three fingerprint JSON strings in a DFData
 * object, together with a drift score of the current fingerprint against that history. Every entry
 * point except the early check in onLinkdConnected first runs ensureInitialized. On the first run
 * (ctime 0), that seeds the id from shared preferences or the fingerprint, saves it and sets the
 * score to 100. A server threshold sent to onThresholdReceived regenerates the id when the score
 * is below it. onLinkdConnected reports a score between the threshold and 100 once per process and
 * resets the id if the server answers with a non-zero code.
 */
package sg.bigo.sdk.network.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.handshake.proto.DeviceInfoRequest;
import sg.bigo.sdk.network.handshake.proto.DeviceInfoResponse;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Class take responsible for:<br/>
 * 1. collect device information <br/>
 * 2. compare the score with the received threshold value: bad or not<br/>
 * 3. report bad deviceInfo and reset the deviceId when asked to<br/>
 * 4. record historical deviceFingerprint<br/>
 * 5. expose deviceId interface<br/>
 */
public final class DeviceId {
    private static final String TAG = "DeviceId";

    private static final String SHARED_PREFS_NAME = "deviceId";
    private static final String SHARED_PREFS_KEY = "deviceId";

    /**
     * -1 means not yet computed; 100 is set after every reset or rewrite of the history.
     */
    private static int score = -1;
    /**
     * -1 means no valid threshold has been received, or it was cleared by resetDeviceId.
     */
    private static int threshold = -1;
    private static DFData deviceInfoData;
    private static DeviceFingerprint cachedDeviceFingerprint;
    /**
     * Set by the first response and never cleared here, so at most one report is answered per
     * process; a timeout leaves it false.
     */
    private static boolean kickChecked;

    private static DeviceIdCallback deviceIdCallback;

    /**
     * All synchronized static methods share the class lock, which is reentrant, so the nested
     * calls from appendHistory and the public methods do not deadlock.
     */
    private static synchronized void ensureInitialized(Context context) {
        if (deviceInfoData == null) {
            deviceInfoData = new DFData(context);
        }
        if (cachedDeviceFingerprint == null) {
            cachedDeviceFingerprint = DeviceFingerprint.collect(context);
        }
        if (deviceInfoData.ctime == 0) {
            // An id already in shared preferences takes priority over one derived from the
            // fingerprint.
            String localDeviceId = readDeviceIdFromPrefs(context);
            if (!TextUtils.isEmpty(localDeviceId)) {
                deviceInfoData.reset(localDeviceId, cachedDeviceFingerprint);
            } else {
                deviceInfoData.reset(cachedDeviceFingerprint.getDeviceId(), cachedDeviceFingerprint);
            }
            deviceInfoData.save(context);
            appendHistory(context);
            score = 100;
        } else if (score == -1) {
            // update score
            score = cachedDeviceFingerprint.score(DeviceFingerprint.fromJsonList(deviceInfoData.dfs));
        }
    }

    public static String getDeviceId(Context context) {
        ensureInitialized(context);
        // Hashing the id together with the package name gives different values for different
        // packages that share the same stored id.
        return SystemInfoUtils.md5OfString(deviceInfoData.devId + context.getPackageName());
    }

    public static synchronized void onThresholdReceived(Context context, int threshold) {
        ensureInitialized(context);

        if (threshold < 0 || threshold > 70) {
            // should between [0,70]
            return;
        }

        DeviceId.threshold = threshold;
        Log2.info(TAG, "onGetDFThreshold sScore=" + score + ", sThreshold=" + threshold);
        // Example: a score of 55 against a threshold of 60 regenerates the id; 65 keeps it and
        // leaves it to onLinkdConnected to report.
        if (score != -1 && score < threshold) {
            deviceInfoData.reset(cachedDeviceFingerprint.getDeviceId(), cachedDeviceFingerprint);
            deviceInfoData.save(context);
            score = 100;
        }
    }

    public static synchronized void updateHistory(Context context) {
        ensureInitialized(context);
        // Skips the write only when the history is exactly one entry equal to the current
        // fingerprint; otherwise the history is replaced by the current fingerprint alone.
        if (deviceInfoData.dfs != null && !deviceInfoData.dfs.isEmpty() && deviceInfoData.dfs.size() == 1 &&
                cachedDeviceFingerprint.matches(DeviceFingerprint.fromJson(deviceInfoData.dfs.getFirst()))) {
            return;
        }
        String jsonOfCurrDeviceInfo = cachedDeviceFingerprint.toJson();
        deviceInfoData.dfs = new LinkedList<>();
        if (!TextUtils.isEmpty(jsonOfCurrDeviceInfo)) {
            deviceInfoData.dfs.addFirst(jsonOfCurrDeviceInfo);
        }
        deviceInfoData.save(context);
        score = 100;
    }

    private static synchronized void resetDeviceId(Context context) {
        ensureInitialized(context);
        deviceInfoData.reset(cachedDeviceFingerprint.getDeviceId(), cachedDeviceFingerprint);
        deviceInfoData.save(context);
        score = 100;
        // Clearing the threshold makes onLinkdConnected return early until a new threshold
        // arrives.
        threshold = -1;
    }

    private static synchronized void appendHistory(Context context) {
        ensureInitialized(context);
        // Adds the current fingerprint only when it differs from the first stored entry, then
        // drops the last entry to keep at most 3.
        if (deviceInfoData.dfs == null || deviceInfoData.dfs.isEmpty() ||
                !cachedDeviceFingerprint.matches(DeviceFingerprint.fromJson(deviceInfoData.dfs.getFirst()))) {
            if (deviceInfoData.dfs == null) {
                deviceInfoData.dfs = new LinkedList<>();
            }

            String json = cachedDeviceFingerprint.toJson();
            if (!TextUtils.isEmpty(json)) {
                deviceInfoData.dfs.addFirst(json);
            }
            if (deviceInfoData.dfs.size() > 3) {
                deviceInfoData.dfs.removeLast();
            }
            deviceInfoData.save(context);
        }
    }

    private static synchronized String readDeviceIdFromPrefs(Context context) {
        String deviceId = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(SHARED_PREFS_KEY, null);
        if (!TextUtils.isEmpty(deviceId)) {
            Logger.info(TAG, "get deviceId by sharedpref:" + deviceId);
            return deviceId;
        }

        return null;
    }

    public static void onLinkdConnected(final Context context, ServiceClient serviceClient, final KickListener listener) {
        // Reports only when threshold <= score < 100, for example a threshold of 60 and a score of
        // 79; lower scores were already reset by onThresholdReceived.
        if (kickChecked || score == -1 || score == 100 || threshold == -1 || score < threshold) {
            return;
        }


        ensureInitialized(context);
        Logger.info(TAG, "onLinkdConnected sScore=" + score + ", sThreshold=" + threshold);
        DeviceInfoRequest body = new DeviceInfoRequest();

        // The current time in milliseconds is truncated to int for the sequence id.
        body.seqId = (int) System.currentTimeMillis();
        body.type = 1;
        body.deviceId = deviceInfoData.devId;
        // The score is 0 to 100, which fits in a signed byte.
        body.score = (byte) score;
        body.deviceInfo = cachedDeviceFingerprint.toMap();
        if (deviceInfoData.dfs != null) {
            for (String dfJson : deviceInfoData.dfs) {
                DeviceFingerprint df = DeviceFingerprint.fromJson(dfJson);
                if (df != null) {
                    body.historyInfos.add(df.toMap());
                }
            }
        }
        serviceClient.sendRequest(body, new RequestCallback<DeviceInfoResponse>() {
            @Override
            public void onResponse(DeviceInfoResponse result) {
                Logger.info(TAG, result.toString());
                kickChecked = true;
                // A result code of 0 adds the current fingerprint to the history. Any other code
                // saves a regenerated id before the listener is told.
                if (result.resCode == 0) {
                    appendHistory(context);
                } else {
                    resetDeviceId(context);
                    listener.onKicked();
                    Log2.warn(TAG, "to be kicked");
                }
            }

            @Override
            public void onTimeout() {
                Logger.info(TAG, "onTimeout");
            }
        });
    }

    private static void setDeviceIdCallback(DeviceIdCallback callback) {
        deviceIdCallback = callback;
    }

    public interface DeviceIdCallback {
        void onSuccess();

        void onFailure();
    }

    public interface KickListener {
        void onKicked();
    }
}
