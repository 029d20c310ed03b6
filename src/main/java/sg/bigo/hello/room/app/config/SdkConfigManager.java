/*
 * Keeps an integer-to-integer media SDK config map, fetched from the server and cached in
 * SharedPreferences. A single process-wide instance loads the saved map when it is built.
 * fetchConfig then sends a GetMediaSdkConfigReq when the network is reported ready or the linkd
 * connection reports stat 2. It skips the request while the last successful fetch is under three
 * hours old. A response replaces the whole map and writes it back as JSON, and a timeout resends
 * with the same arguments. setService must be called before any fetch, because the request reads
 * the app id and country code from the service.
 */
package sg.bigo.hello.room.app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.app.config.a.GetMediaSdkConfigReq;
import sg.bigo.hello.room.app.config.a.GetMediaSdkConfigRes;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.util.RomUtils;

public class SdkConfigManager implements LinkdConnListener {
    /**
     * 10800000 ms is 3 * 60 * 60 * 1000, which is three hours.
     */
    private static final long CACHE_TTL_MS = 10800000;
    private static final int FORMAT_VERSION = 1;
    private static final int MAX_RETRIES = 3;
    static String PREFS_KEY = "config";
    static String PREFS_NAME = "sdk_config";
    private static final String TAG = "SdkConfigManager";
    private static volatile SdkConfigManager instance;
    private Context context;
    /**
     * Guarded only by its owner's call pattern. Readers outside should use getConfigs, which
     * returns a copy.
     */
    public final Map<Integer, Integer> configs = new HashMap();
    /**
     * Zero means no response has been received yet. It is set from elapsedRealtime, so wall-clock
     * changes do not affect the freshness check.
     */
    long lastFetchTime = 0;
    int retryCount = 0;
    public RoomAppService service;

    /**
     * Double-checked locking on a volatile field builds one instance. Only the first caller's
     * context is used, and it is reduced to the application context so the singleton does not hold
     * an Activity.
     */
    public static SdkConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SdkConfigManager(Context context) {
        this.context = context;
        loadConfig();
    }

    public final void setService(RoomAppService service) {
        this.service = service;
    }

    /**
     * Fetches only when both flags are true. The freshness check in fetchConfig still applies.
     */
    public final void onNetworkReady(boolean isInit, boolean isNetReady) {
        if (isInit && isNetReady) {
            fetchConfig();
        }
    }

    @Override // sg.bigo.svcapi.linkd.LinkdConnListener
    public void onLinkdConnStat(int stat) {
        if (stat == 2) {
            fetchConfig();
        }
    }

    @Override // sg.bigo.svcapi.linkd.LinkdConnListener
    public void onLinkdConnCookieChanged(int uinfo, byte[] cookie) {
    }

    public final Map<Integer, Integer> getConfigs() {
        return new HashMap(this.configs);
    }

    /**
     * lastFetchTime changes only on a response. A call made while a request is pending, or after
     * every attempt has timed out, therefore sends a new request and resets the retry count.
     */
    public final void fetchConfig() {
        long now = SystemClock.elapsedRealtime();
        // Skip the request while the last fetched config is still fresh.
        if (this.lastFetchTime == 0 || this.lastFetchTime + CACHE_TTL_MS <= now) {
            this.retryCount = 0;
            requestConfig(Build.MODEL, this.service.getCountryCode(this.context), 1);
        }
    }

    /**
     * Keys 2 to 7 of strInfo fall back to empty strings when null, while key 1 takes phone as
     * given. intInfo key 1 carries the platform SDK level.
     */
    final void requestConfig(final String phone, final String country, final int version) {
        GetMediaSdkConfigReq req = new GetMediaSdkConfigReq();
        req.appId = this.service.getAppId();
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.strInfo.put(1, phone);
        req.strInfo.put(2, RomUtils.getRomDisplayName() != null ? RomUtils.getRomDisplayName() : "");
        req.strInfo.put(3, Build.VERSION.INCREMENTAL != null ? Build.VERSION.INCREMENTAL : "");
        req.strInfo.put(4, Build.BRAND != null ? Build.BRAND : "");
        req.strInfo.put(5, Build.DEVICE != null ? Build.DEVICE : "");
        req.strInfo.put(6, country != null ? country : "");
        req.strInfo.put(7, Build.HARDWARE != null ? Build.HARDWARE : "");
        req.intInfo.put(1, Integer.valueOf(Build.VERSION.SDK_INT));
        req.version = version;
        Logger.info("SdkConfigManager", "fetchSdkConfig " + req);
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestCallback<GetMediaSdkConfigRes>() {

            @Override // sg.bigo.svcapi.RequestCallback
            public final void onResponse(GetMediaSdkConfigRes res) {
                SdkConfigManager.this.handleConfigResult(res);
            }

            // The counter starts at 0 from fetchConfig. Timeouts raise it to 1 and 2, and each
            // sends again; the third timeout makes it 3 and stops. That gives three sends in all.
            @Override // sg.bigo.svcapi.RequestCallback
            public final void onTimeout() {
                SdkConfigManager sdkConfigManager = SdkConfigManager.this;
                sdkConfigManager.retryCount++;
                if (SdkConfigManager.this.retryCount < 3) {
                    SdkConfigManager.this.requestConfig(phone, country, version);
                }
            }
        });
    }

    /**
     * Clear then putAll: keys missing from the response are dropped, not kept from the old map.
     */
    private void handleConfigResult(GetMediaSdkConfigRes res) {
        Logger.info("SdkConfigManager", "handleGetSdkConfigResult res=" + res);
        this.lastFetchTime = SystemClock.elapsedRealtime();
        this.configs.clear();
        this.configs.putAll(res.configs);
        saveConfig();
    }

    /**
     * Keys and values are written as strings, so {5=1} is saved as {"5":"1"}. apply writes in the
     * background, and any failure is only logged.
     */
    private void saveConfig() {
        try {
            Map<String, String> string = new HashMap<>();
            for (Map.Entry<Integer, Integer> entry : this.configs.entrySet()) {
                string.put(Integer.toString(entry.getKey().intValue()), Integer.toString(entry.getValue().intValue()));
            }
            SharedPreferences prefs = this.context.getSharedPreferences(PREFS_NAME, 0);
            String json = new JSONObject(string).toString();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(PREFS_KEY, json);
            edit.apply();
            Logger.info("SdkConfigManager", "config saved size=" + this.configs.size());
        } catch (Exception e) {
            Logger.warn("SdkConfigManager", "save config", e);
        }
    }

    /**
     * A missing key reads as "{}", which loads nothing. Values are cast to String to match what
     * saveConfig writes. A bad entry ends the loop, but entries read before it stay in the map.
     */
    private void loadConfig() {
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS_NAME, 0);
        try {
            JSONObject jsonObject = new JSONObject(prefs.getString(PREFS_KEY, new JSONObject().toString()));
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                this.configs.put(Integer.valueOf(Integer.parseInt(key)), Integer.valueOf(Integer.parseInt((String) jsonObject.opt(key))));
            }
            Logger.info("SdkConfigManager", "config load size=" + this.configs.size());
        } catch (Exception e) {
            Logger.warn("SdkConfigManager", "load config", e);
        }
    }
}
