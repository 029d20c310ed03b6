/*
 * Gathers attestation results, device details and recorded window-interaction data into one JSON
 * body and hands it to a SubmitClient, through one shared instance that observers can watch for
 * identity changes. Submission runs on the SDK executor: submit, SendTask, submitDaily and
 * scheduleSubmit all end in doSubmit. doSubmit stops any active window tracking, updates a
 * persisted gyroscope counter, then builds and sends the body. Window tracking puts a
 * WindowCallbackWrapper on a window and keeps a weak reference to it in the bio manager's windows
 * list, and trackWindow, untrackWindow and isTracked all read that list. The remaining helpers
 * forward to native checks, time native scans, or cache native identifiers in preferences.
 */
package sg.bigo.sdk.antisdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.attest.AttestChecker;
import sg.bigo.sdk.antisdk.bio.BioManager;
import sg.bigo.sdk.antisdk.bio.collectors.ExceptionCollector;
import sg.bigo.sdk.antisdk.bio.collectors.GyroscopeCollector;
import sg.bigo.sdk.antisdk.bio.collectors.StatCollector;
import sg.bigo.sdk.antisdk.bio.models.EventModel;
import sg.bigo.sdk.antisdk.bio.models.GyroscopeEventModel;
import sg.bigo.sdk.antisdk.bio.models.StatisticEventModel;
import sg.bigo.sdk.antisdk.bio.tracking.WindowCallbackWrapper;
import sg.bigo.sdk.antisdk.common.Callback;
import sg.bigo.sdk.antisdk.common.NativeLoader2;
import sg.bigo.sdk.antisdk.common.HackChecker;
import sg.bigo.sdk.antisdk.common.Logger;
import sg.bigo.sdk.antisdk.common.NativeGuard;
import sg.bigo.sdk.antisdk.config.Config2;
import sg.bigo.sdk.antisdk.config.DeviceInfo2;
import sg.bigo.sdk.antisdk.config.Identity;
import sg.bigo.sdk.antisdk.config.SessionInfo;
import sg.bigo.sdk.antisdk.net.ResultCallback2;
import sg.bigo.sdk.antisdk.net.SubmitClient;
import sg.bigo.sdk.antisdk.prefs.PrefsEditor;
import sg.bigo.sdk.antisdk.util.Cipher2;

/**
 * Extends Observable so onUidReceived can notify registered observers with a new Identity. The
 * private constructor and the eager INSTANCE give one process-wide instance.
 */
public class BioSubmitter extends Observable {
    private static final String TAG = BioSubmitter.class.getSimpleName();
    private static final BioSubmitter INSTANCE = new BioSubmitter();

    private BioSubmitter() {
    }

    public static BioSubmitter getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same object as getInstance.
     */
    public static BioSubmitter getDefaultInstance() {
        return INSTANCE;
    }

    private static boolean isInitialized() {
        return initialized;
    }

    private static boolean isEnvironmentSafe() {
        return NativeLoader2.isAvailable();
    }

    /**
     * Synchronized so two concurrent first calls cannot both run AntiSdk.init. Later calls are
     * ignored, even when they pass a different config.
     */
    public final synchronized void init(Context context, Config2 config) {
        if (!initialized) {
            AntiSdk.init(context, config);
            initialized = true;
        }
    }

    /**
     * Set only after AntiSdk.init returns, so an init that throws leaves it false and a later init
     * call tries again.
     */
    private static boolean initialized = false;

    /**
     * Two nested posts. The window is tracked after delayWindowTracking, and the data gathered
     * since then is submitted after a further delayDoSubmit. For example, 1000 and 3000 start
     * tracking at 1000 and submit at 4000 after the call.
     */
    private void scheduleSubmit(final Window window, long delayWindowTracking,
                        final long delayDoSubmit,
                        final JSONObject jsonMeta,
                        final ResultCallback2 callback) {
        // Measures only how long posting the outer task takes, not the work it runs.
        long startTime = System.currentTimeMillis();
        AntiSdk.getExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                trackWindow(window);
                AntiSdk.getExecutor().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doSubmit(jsonMeta, callback);
                        } catch (Throwable e) {
                            // The throwable is recorded and forwarded only when a callback is
                            // present. With a null callback it is dropped.
                            if (callback != null) {
                                ExceptionCollector.getInstance().recordException(e);
                                callback.onError(e);
                            }
                        }
                    }
                }, delayDoSubmit);
            }
        }, delayWindowTracking);
        long scheduleTime = System.currentTimeMillis();
        Logger.verbose(TAG, "schedule time :" + (scheduleTime - startTime));
    }

    /**
     * Allows at most one daily submission per 24 hours, keyed on the last_daily_submit timestamp.
     * That timestamp is written whenever onResult is reached, for any errCode. onError leaves it
     * unchanged, so the next call tries again.
     */
    private void submitDaily(final Window window, long delayWindowTracking,
                     final long delayDoSubmit,
                     final ResultCallback2 callback) {
        AntiSdk.getExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                final PrefsEditor prefsEditor = AntiSdk.getPrefs();
                final long lastTime = prefsEditor.getLong("last_daily_submit", 0);
                long duration = System.currentTimeMillis() - lastTime;
                // 86400000 ms is 24 hours. For example, a last submit 23 hours ago is skipped. On
                // the first run the stored 0 makes duration the current time, which passes. A
                // stored time ahead of the clock gives a non-positive duration, which also passes.
                if (duration > 0 && 86400000L >= duration) {
                    Logger.verbose(TAG, "Time is not up.");
                    return;
                }
                // Tracking starts only after the time check passes, so a skipped day installs no
                // wrapper.
                trackWindow(window);
                AntiSdk.getExecutor().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final JSONObject jsonMeta = new JSONObject();
                        try {
                            // put with a constant key and a string value does not throw here, so
                            // meta always carries event=daily.
                            jsonMeta.put("event", "daily");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            doSubmit(jsonMeta, new ResultCallback2() {
                                @Override
                                public void onResult(int errCode, String sdkInfo, int prevN) {
                                    // Reads the prefs again inside the callback rather than
                                    // reusing the outer editor captured earlier.
                                    final PrefsEditor prefsEditor = AntiSdk.getPrefs();
                                    prefsEditor.putLong("last_daily_submit", System.currentTimeMillis());
                                    prefsEditor.apply();
                                    if (callback != null) {
                                        callback.onResult(errCode, sdkInfo, prevN);
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    ExceptionCollector.getInstance().recordException(error);
                                    if (callback != null) {
                                        callback.onError(error);
                                    }
                                }
                            });
                        } catch (Throwable e) {
                            ExceptionCollector.getInstance().recordException(e);
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }
                }, delayDoSubmit );
            }
        }, delayWindowTracking);
    }

    /**
     * Makes sure the window's callback is a WindowCallbackWrapper and that the window appears once
     * in the bio manager's weak list. A window that is already listed but whose callback was
     * cleared or replaced gets a fresh wrapper, and the list is not added to again. A null window
     * is ignored.
     */
    public static void trackWindow(Window window) {
        if (window == null) {
            return;
        }
        BioManager bm = BioManager.getInstance();
        // find whether the window is already tracked.
        Window trackedWindow = null;
        // A cleared reference gives null from get, and equals(null) is false, so stale entries are
        // skipped here but not pruned.
        for (WeakReference<Window> ww : bm.windows) {
            final Window w = ww.get();
            if (window.equals(w)) {
                trackedWindow = w;
                break;
            }
        }
        if (trackedWindow != null) {
            final Window.Callback existingCallback = window.getCallback();
            // Already wrapped, so nothing is built. Calling trackWindow twice on the same window
            // does not stack wrappers.
            if (existingCallback instanceof WindowCallbackWrapper) {
                Logger.verbose(BioManager.TAG, "Bio callback as expected");
            } else if (existingCallback == null) {
                Logger.verbose(BioManager.TAG, "No callback for tracked window!");
                new WindowCallbackWrapper(window);
            } else {
                Logger.verbose(BioManager.TAG, "Unexpected callback:" + existingCallback);
                new WindowCallbackWrapper(window);
            }
        } else {
            new WindowCallbackWrapper(window);
            bm.windows.add(new WeakReference<Window>(window));
        }

    }

    /**
     * Restores the callback held in the wrapper's wrapped field and removes every list entry for
     * the window. The entry is removed even when the current callback is not a wrapper; that
     * callback is then left in place. Cleared references stay in the list.
     */
    private static void untrackWindow(Window window) {
        if (window == null) {
            return;
        }
        Iterator<WeakReference<Window>> iterator = BioManager.getInstance().windows.iterator();
        while (iterator.hasNext()) {
            final Window w = iterator.next().get();
            if (w != null && w.equals(window)) {
                final Window.Callback callback = w.getCallback();
                if (!(callback instanceof WindowCallbackWrapper)) {
                    Logger.warn(BioManager.TAG, "unexpected window callback " + callback);
                } else {
                    final WindowCallbackWrapper wcw = (WindowCallbackWrapper) callback;
                    w.setCallback(wcw.wrapped);
                }
                // Iterator.remove is the only way to drop an entry during this loop without a
                // ConcurrentModificationException.
                iterator.remove();
                Logger.verbose(BioManager.TAG, "Removed callback from " + w);
            }
        }
    }

    /**
     * Delegates to untrackAll, the same call doSubmit uses to stop collection.
     */
    private static void flushBioData() {
        BioManager.getInstance().untrackAll();
    }

    /**
     * Linear scan of the weak list. A null window or a cleared reference never matches, so the
     * result is false.
     */
    private static boolean isTracked(Window window) {
        if (window != null) {
            for (WeakReference<Window> w : BioManager.getInstance().windows) {
                if (window.equals(w.get())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Is in collecting phase for all windows
    public static boolean isCollecting() {
        return BioManager.getInstance().hasWindows();
    }

    // 调用doSubmit则停止用户行为数据采集
    public final void submit(final JSONObject jsonMeta, final ResultCallback2 callback) {
        AntiSdk.getExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    doSubmit(jsonMeta, callback);
                } catch (Throwable e) {
                    ExceptionCollector.getInstance().recordException(e);
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        }, 0);
    }

    /**
     * Runs doSubmit on the thread it is posted to; a thrown error is recorded and reported.
     */
    public final class SendTask implements Runnable {
        private final JSONObject jsonMeta;
        private final ResultCallback2 callback;

        /**
         * Both arguments may be null. doSubmit skips a null meta, and every use of callback is
         * null-checked.
         */
        public SendTask(JSONObject jsonMeta, ResultCallback2 callback) {
            this.jsonMeta = jsonMeta;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                doSubmit(jsonMeta, callback);
            } catch (Throwable e) {
                ExceptionCollector.getInstance().recordException(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }
    }

    /**
     * Keeps a persisted counter "rob" of submissions that saw an unchanging gyroscope. With three
     * or more events, the counter goes up by one if all readings are identical. A single differing
     * reading lowers it by one, but never below zero. With fewer than three events nothing is read
     * or written. For example, (1,2,3) three times adds one, while (1,2,3),(1,2,4),... subtracts
     * one.
     */
    private static void updateRobState() {
        List<EventModel> gyroscopeEvents =
                GyroscopeCollector.getInstance().getEvents();

        if (gyroscopeEvents.size() >= 3) {
            int i = 0;
            // The casts assume every gyroscope event is a GyroscopeEventModel. Any other type
            // throws ClassCastException, which reaches the caller of doSubmit.
            GyroscopeEventModel val = ((GyroscopeEventModel) gyroscopeEvents.get(i));
            float robX = val.x;
            float robY = val.y;
            float robZ = val.z;

            for (++i; i < gyroscopeEvents.size(); i++) {
                val = ((GyroscopeEventModel) gyroscopeEvents.get(i));
                // Exact float comparison, so any tiny change counts as a difference. A NaN reading
                // never equals itself and also counts as one.
                if (val.x != robX ||
                        val.y != robY ||
                        val.z != robZ) {
                    break;
                }
            }

            final PrefsEditor prefsEditor = AntiSdk.getPrefs();
            // i equals the size only when the loop finished without a break, meaning every reading
            // matched the first.
            if (i == gyroscopeEvents.size()) { // 一直没有diff
                if (prefsEditor.contains("rob")) {
                    final int rob = prefsEditor.getInt("rob", 0);
                    prefsEditor.putInt("rob", rob + 1);
                } else {
                    prefsEditor.putInt("rob", 1);
                }
            } else { // 在某一次事件遇到diff了
                if (prefsEditor.contains("rob")) {
                    final int rob = prefsEditor.getInt("rob", 0);
                    if (rob > 0) {
                        prefsEditor.putInt("rob", rob - 1);
                    }
                } else {
                    // First sighting of a changing gyroscope starts the counter at zero instead of
                    // leaving the key absent.
                    prefsEditor.putInt("rob", 0);
                }
            }
            prefsEditor.apply();
        }
    }

    /**
     * Called only from doSubmit's result callback for a body that carried a jws. The interval
     * check in doSubmit therefore measures from the last result received for such a body.
     */
    private static void recordJwsTimestamp() {
        final PrefsEditor prefsEditor = AntiSdk.getPrefs();
        prefsEditor.putLong("last_submit_jws_timestamp", System.currentTimeMillis());
        prefsEditor.apply();
    }

    /**
     * Builds the body from three independent parts: attestation, device info with meta, and bio
     * data. Each part is left null when its own step throws, and the others still go out. When the
     * native library is available the parts are packed natively and encoded; otherwise they are
     * put into sdk_info as plain JSON. The body then goes to SubmitClient through a wrapping
     * callback. The method runs on the calling thread.
     */
    public final void doSubmit(JSONObject jsonMeta, final ResultCallback2 callback) {
        Logger.verbose(TAG, "begin to submit.");
        // Tracking is stopped before the bio JSON is collected below, so that data covers only
        // what was recorded up to this point.
        if (isCollecting()) {
            BioManager bioManager = BioManager.getInstance();
            Logger.verbose(BioManager.TAG, "Stop collecting data.");
            bioManager.untrackAll();
        }
        // look for rob
        updateRobState();

        // Google SafetyNet
        final AttestChecker attestChecker = new AttestChecker();
        JSONObject jsonGoogle = null;
        try {
            attestChecker.checkVerifyApps();
            attestChecker.attest();
            jsonGoogle = new JSONObject();
            jsonGoogle.put("available", attestChecker.available);
            jsonGoogle.put("verify", attestChecker.verifyAppsEnabled);
            if (!TextUtils.isEmpty(attestChecker.jws)) {
                final PrefsEditor prefsEditor = AntiSdk.getPrefs();
                // The interval defaults to 7 days, or the session's minor value when session info
                // exists. A value of 0 or less never attaches the jws.
                int interval = 7;
                SessionInfo sessionInfo = AntiSdk.getConfig().sessionInfo;
                if (sessionInfo != null) {
                    interval = sessionInfo.getMinor();
                }
                final long last_submit = prefsEditor.getLong("last_submit_jws_timestamp", 0);
                long duration = System.currentTimeMillis() - last_submit;
                // For example, interval 7 gives 7*24*60*60*1000 = 604800000 ms. The 24L keeps the
                // product in long arithmetic, so large intervals cannot overflow int. A stored 0
                // passes. A stored time ahead of the clock does not pass, unlike the daily check.
                if (duration > 0 && interval > 0 && duration >= interval * 24L * 60 * 60 * 1000) {
                    jsonGoogle.put("jwsResult", attestChecker.jws);
                    Logger.verbose(AttestChecker.TAG, "jws time is up.");
                } else {
                    Logger.verbose(AttestChecker.TAG, "jws time is not up.");
                }
            }
            // The result message is sent whether or not a jws was attached.
            jsonGoogle.put("result", attestChecker.resultMessage);
            Logger.verbose(TAG, jsonGoogle.toString());
        } catch (Exception e) {
            jsonGoogle = null;
            Logger.warn(TAG, e.toString());
        }

        // Common Information
        JSONObject jsonCommon = null;
        try {
            // If buildDeviceInfo throws, or returns null so the put fails, jsonCommon ends up null
            // and the meta is not sent anywhere.
            jsonCommon = sg.bigo.sdk.antisdk.common.DeviceInfo2.buildDeviceInfo();
            // merge metadata to common
            if (jsonMeta != null) {
                jsonCommon.put("meta", jsonMeta);
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }

        // Biomechanics
        JSONObject jsonBio = null;
        try {
            BioManager.getInstance();
            jsonBio = BioManager.collectJson();
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }

        // Submit Body
        JSONObject jsonMain = null;
        DeviceInfo2 deviceInfo = AntiSdk.getConfig().deviceInfo;
        jsonMain = new JSONObject();
        try {
            jsonMain.put("timestamp", System.currentTimeMillis());
            jsonMain.put("prev_n", AntiSdk.getPreSubmitCount());
            jsonMain.put("sdk_version", getSdkVersion());
            jsonMain.put("os_type", 2);
            jsonMain.put("os_info", Build.FINGERPRINT);
            // The current CollectionMode value, MODE_COLLECT or MODE_IDLE.
            jsonMain.put("env", CollectionMode.getMode());

            if (deviceInfo != null) {
                jsonMain.put("appid", deviceInfo.getAppid());
                jsonMain.put("client_version", deviceInfo.getVersionCode());
            }
            jsonMain.put("uid", AntiSdk.getUid());
            jsonMain.put("au_type", AntiSdk.getType());
            // ensure tells the receiver which form sdk_info has: true for the natively packed and
            // encoded form, false for plain JSON.
            boolean ensure = isEnvironmentSafe();
            String sdkInfo = null;
            if (ensure) {
                final byte[] bytesKey = NativeGuard.packData(
                        AntiSdk.getUid(),
                        AntiSdk.getToken(),
                        (jsonGoogle == null ? null : jsonGoogle.toString()),
                        (jsonBio == null ? null : jsonBio.toString()),
                        (jsonCommon == null ? null : jsonCommon.toString())
                );
                // A null or empty pack falls back to the plain form and clears ensure, so the flag
                // matches what is sent.
                if (bytesKey != null && bytesKey.length > 0) {
                    sdkInfo = new String(Cipher2.getInstance().encode(bytesKey));
                } else {
                    Logger.warn(TAG, "Ensure loaded but sdk info is null!");
                    ensure = false;
                }
            }
            // Also reached when encoding produced an empty string. org.json's put with a null
            // value removes the key, so a part that failed is simply left out of the plain object.
            if (TextUtils.isEmpty(sdkInfo)) { // 明文化 sdk info
                final JSONObject jsonSdkInfo = new JSONObject();
                jsonSdkInfo.put("token", AntiSdk.getToken());
                jsonSdkInfo.put("google", (jsonGoogle == null ? null : jsonGoogle.toString()));
                jsonSdkInfo.put("sensor", (jsonBio == null ? null : jsonBio.toString()));
                jsonSdkInfo.put("common", (jsonCommon == null ? null : jsonCommon.toString()));
                sdkInfo = jsonSdkInfo.toString();
            }
            jsonMain.put("ensure", ensure);
            jsonMain.put("sdk_info", sdkInfo);

            Logger.verbose(TAG, "submit size = " + jsonMain.toString().length());

            // DO SUBMIT AND USE CALLBACK TO HOOK ONRESULT.
            final SubmitClient submitClient = new SubmitClient();
            // Captured before sending. jwsResult is present only when the interval check passed,
            // so the timestamp advances only for bodies that actually carried a jws.
            final boolean jwsAttached = jsonGoogle != null && jsonGoogle.has("jwsResult");
            final ResultCallback2 submitCallback = new ResultCallback2() {
                @Override
                public void onResult(int err, String token, int prevN) {
                    // Runs only when a jws was attached to this body.
                    if (jwsAttached) {
                        recordJwsTimestamp();
                    }
                    if (callback != null) {
                        callback.onResult(err, token, prevN);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            };
            // collect mode (no upload) and the POST itself are handled by SubmitClient.
            submitClient.submit(jsonMain, submitCallback);
        } catch (Throwable e) {
            Logger.error(TAG, e.toString());
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Adds the uid to the persisted uids set on every call. Only when it differs from
     * AntiSdk.getUid does it store the identity in the config and notify observers. setChanged is
     * needed because Observable.notifyObservers does nothing unless the changed flag is set.
     */
    public final void onUidReceived(Identity identity) {
        final PrefsEditor prefsEditor = AntiSdk.getPrefs();
        final Set<String> uids = AntiSdk.getUids();
        uids.add(identity.uid()); // receive a new uid
        prefsEditor.putStringSet("uids", uids);
        prefsEditor.apply();
        if (!TextUtils.equals(AntiSdk.getUid(), identity.uid())) { // new uid
            final Config2 config = AntiSdk.getConfig();
            config.identity = identity;
            // notify observer,
            setChanged();
            notifyObservers(identity);
        }
    }

    /**
     * This and the following check helpers return the matching NativeGuard result directly, with
     * no caching.
     */
    private static boolean checkRooted() {
        return NativeGuard.isRooted();
    }

    private static boolean checkEmulator() {
        return NativeGuard.isEmulator();
    }

    private static boolean checkSuspicious() {
        return NativeGuard.isSuspicious();
    }

    private static boolean checkBoxed() {
        return NativeGuard.isBoxed();
    }

    private static boolean checkSuspiciousProcess() {
        return NativeGuard.hasSuspiciousProcess();
    }

    private static boolean checkInjected() {
        return NativeGuard.isInjected();
    }

    private static boolean checkJavaDebugged() {
        return NativeGuard.isJavaDebugged();
    }

    private static boolean checkNativeDebugged() {
        return NativeGuard.isNativeDebugged();
    }

    private static boolean checkHookedJava() {
        return NativeGuard.isHookedJava();
    }

    private static boolean checkHookedNative() {
        return NativeGuard.isHookedNative();
    }

    private static byte[] encryptPayload(byte[] data) {
        return NativeGuard.processBytes(data);
    }

    /**
     * Read-through cache. A non-empty stored sig is returned. Otherwise the native value is
     * fetched and stored only when non-empty, so an empty native result is fetched again on the
     * next call. The result may be null or empty.
     */
    private static String loadSignature() {
        final PrefsEditor prefsEditor = AntiSdk.getPrefs();
        if (prefsEditor.contains("sig")) {
            String sig = prefsEditor.getString("sig", "");
            if (!TextUtils.isEmpty(sig)) {
                return sig;
            }
        }
        String sig = NativeGuard.getSignature();
        if (!TextUtils.isEmpty(sig)) {
            prefsEditor.putString("sig", sig);
            prefsEditor.apply();
        }
        return sig;
    }

    /**
     * Same caching as loadSignature, under the key device_id.
     */
    private static String loadDeviceId() {
        final PrefsEditor prefsEditor = AntiSdk.getPrefs();
        if (prefsEditor.contains("device_id")) {
            String deviceId = prefsEditor.getString("device_id", "");
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }
        String deviceId = NativeGuard.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            prefsEditor.putString("device_id", deviceId);
            prefsEditor.apply();
        }
        return deviceId;
    }

    /**
     * Same caching under unique_id, filled from NativeGuard.getUid rather than from AntiSdk's uid.
     */
    private static String loadUniqueId() {
        final PrefsEditor prefsEditor = AntiSdk.getPrefs();
        if (prefsEditor.contains("unique_id")) {
            String uniqId = prefsEditor.getString("unique_id", "");
            if (!TextUtils.isEmpty(uniqId)) {
                return uniqId;
            }
        }
        String uniqId = NativeGuard.getUid();
        if (!TextUtils.isEmpty(uniqId)) {
            prefsEditor.putString("unique_id", uniqId);
            prefsEditor.apply();
        }
        return uniqId;
    }

    private static int getPrevN() {
        return AntiSdk.getScore();
    }

    /**
     * Fixed value sent as sdk_version in every body built by doSubmit.
     */
    private static int getSdkVersion() {
        return 6;
    }

    private static String getSdkDate() {
        return "20200913";
    }

    /**
     * Times the native key call and records the elapsed milliseconds under the scan-env stat id.
     * The key is returned unchanged.
     */
    public static String scanEnv() {
        long start = System.currentTimeMillis();
        String key = NativeGuard.getKey();
        long end = System.currentTimeMillis();
        StatCollector.getInstance().record(StatisticEventModel.STAT_ID_SCAN_ENV, end - start);
        return key;
    }

    /**
     * Same timing as scanEnv for the token-based native call, recorded under its own stat id.
     */
    private static byte[] scanEnvShortly(String token) {
        long start = System.currentTimeMillis();
        final byte[] bytesKey = NativeGuard.getSecretBytes(token);
        long end = System.currentTimeMillis();
        StatCollector.getInstance().record(StatisticEventModel.STAT_ID_SCAN_ENV_SHORTLY, end - start);
        return bytesKey;
    }

    private static byte[] decodeEnv(String token) {
        final byte[] bytesKey = NativeGuard.getSecretBytesAlt(token);
        return bytesKey;
    }

    @Deprecated
    private static byte[] getLegacyEnv() {
        final byte[] bytesKey = NativeGuard.getOutputKey();
        return bytesKey;
    }

    /**
     * Records only how long starting the native scan takes, not the scan itself.
     */
    private static void preScanEnv() {
        long start = System.currentTimeMillis();
        NativeGuard.startProcessScan();
        long end = System.currentTimeMillis();
        StatCollector.getInstance().record(StatisticEventModel.STAT_ID_PRE_SCAN, end - start);
    }

    private static boolean isCtsPassed() {
        return AttestChecker.isCtsPassed();
    }

    private static boolean isIntegrityPassed() {
        return AttestChecker.isIntegrityPassed();
    }

    /**
     * Thin forwards to HackChecker.begin and, below, HackChecker.end.
     */
    private static void recordTiming(long realTotal, long faked, Callback callback) {
        HackChecker.begin(realTotal, faked, callback);
    }

    private static void resetScheduler() {
        HackChecker.end();
    }
}
