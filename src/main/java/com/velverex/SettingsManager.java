/*
 * Keeps one settings manager per settings id in a static concurrent map, and configures each one
 * lazily from its ConfigProvider on first use. The static entry points go to the default manager
 * or to a named one. Reads go through SettingsStore for ISettings types and LocalSettingsStore for
 * ILocalSettings types. An update runs on the configured executor: it checks the interval and
 * network, asks the request service for the chosen URL, updates the store, then notifies each
 * listener directly or through the main-thread handler. Any call that needs a config throws
 * IllegalStateException on a manager that was never given a provider.
 */
package com.velverex;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velverex.internal.ContextHolder;
import com.velverex.internal.LocalSettingsStore;
import com.velverex.internal.NetworkUtils;
import com.velverex.internal.SettingsDataCache;
import com.velverex.internal.SettingsStore;
import com.velverex.model.SettingsData;
import com.velverex.model.SettingsResponse;
import com.velverex.model.api.ILocalSettings;
import com.velverex.model.api.ISettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SettingsManager {

    //管理器容器
    private static final ConcurrentMap<String, SettingsManager> instances = new ConcurrentHashMap<>();

    /**
     * Written only by ensureConfigured, and volatile so executor threads see the config built on
     * the caller's thread.
     */
    private volatile SettingsConfig config;

    /**
     * Used once and then cleared by ensureConfigured; a new provider set through init makes the
     * next call rebuild config.
     */
    private volatile ConfigProvider provider;

    /**
     * Bound to the main looper, so listeners registered with postOnMain true are called on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The value is the postOnMain flag; adding the same listener again only replaces its flag, so
     * each listener is called once per update.
     */
    private final ConcurrentHashMap<SettingsUpdateListener, Boolean> listeners = new ConcurrentHashMap<>();

    private final SettingsStore settingsParser = new SettingsStore();

    private final LocalSettingsStore settingsCache = new LocalSettingsStore();

    private String settingsId;

    /**
     * Both start at 0, so the first unforced check passes whenever the current time exceeds the
     * intervals. lastCheckTime moves on every request attempt, lastUpdateTime only after a
     * successful one.
     */
    private long lastUpdateTime = 0;
    private long lastCheckTime = 0;

    /**
     * Read on the caller thread before scheduling, so while a run has it set, further
     * requestUpdate calls return without queuing work.
     */
    private volatile boolean updating = false;


    private SettingsManager(String settingsId) {
        this.settingsId = settingsId;
    }

    //默认管理器的id
    public static final String DEFAULT_SETTINGS_ID = "default";

    /**
     * 配置默认管理器。
     */
    public static void init(final SettingsConfig config) {
        // The config is only wrapped here; it takes effect at the next obtain or update call.
        getInstance(DEFAULT_SETTINGS_ID).setProvider(new ConfigProvider() {
            @Override
            public SettingsConfig createConfig() {
                return config;
            }
        });
    }

    /**
     * 订阅默认管理器的设置更新, postOnMain为true时在主线程回调。
     */
    public static void subscribe(SettingsUpdateListener listener, boolean postOnMain) {
        getInstance(DEFAULT_SETTINGS_ID).addListener(listener, postOnMain);
    }

    /**
     * 让默认管理器在后台请求一次设置更新, force为true时不受更新间隔限制。
     */
    public static void update(boolean force) {
        getInstance(DEFAULT_SETTINGS_ID).requestUpdate(force);
    }

    public static <T> T obtain(String settingsId, Class<T> tClass) {
        return getInstance(settingsId).getSettings(tClass);
    }

    /**
     * 解析设置接口的应答: {"code":0, "token":"...", "data":{键:值...}}, code为0表示成功。
     * 无法解析时返回失败的结果。
     */
    public static SettingsResponse decodeSetting(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing code reads as -1 and counts as failure. For example
            // {"code":0,"data":{"a":1}} gives success with data {"a":1} and token "", while
            // {"code":1} or malformed JSON gives a default response.
            if (object.optInt("code", -1) != 0) {
                return new SettingsResponse();
            }
            JSONObject data = object.optJSONObject("data");
            return new SettingsResponse(true, new SettingsData(data != null ? data : new JSONObject(), object.optString("token", "")));
        } catch (JSONException e) {
            return new SettingsResponse();
        }
    }

    //<获取器>
    private static SettingsManager getInstance(String settingsId) {
        if (TextUtils.isEmpty(settingsId)) {
            throw new IllegalArgumentException("settingsId不能为空");
        }

        // Double-checked creation under the class lock, so concurrent callers with the same id get
        // the same instance. An empty or null id throws.
        SettingsManager settingsManager = instances.get(settingsId);
        if (settingsManager == null) {
            synchronized (SettingsManager.class) {
                settingsManager = instances.get(settingsId);
                if (settingsManager == null) {
                    settingsManager = new SettingsManager(settingsId);
                    instances.putIfAbsent(settingsId, settingsManager);
                }
            }
        }
        return settingsManager;
    }

    private <T> T getSettings(Class<T> tClass) {
        ensureConfigured();
        // ISettings is tested first, so a class that implements both interfaces is read from
        // settingsParser.
        if (ISettings.class.isAssignableFrom(tClass)) {
            return settingsParser.obtain(tClass, config, this.settingsId);
        }
        if (ILocalSettings.class.isAssignableFrom(tClass)) {
            return settingsCache.obtain(tClass, config, this.settingsId);
        }
        throw new IllegalArgumentException("tClass必须是ISettings或ILocalSettings的子类");
    }

    private void setProvider(ConfigProvider provider) {
        this.provider = provider;
    }

    private void addListener(SettingsUpdateListener listener, boolean postOnMain) {
        listeners.put(listener, postOnMain);
    }
    private void removeListener(SettingsUpdateListener listener) {
        listeners.remove(listener);
    }

    private void requestUpdate(final boolean force) {
        ensureConfigured();
        if (updating) {
            return;
        }

        config.options.executor.execute(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // An unforced update runs only once updateInterval has passed and NetworkUtils
                // reports available. For example, with updateInterval 60000, a last update at
                // 100000 and now 150000, 50000 <= 60000 skips.
                if (!force && (now - lastUpdateTime <= config.options.updateInterval || !NetworkUtils.isAvailable(config.context))) {
                    return;
                }
                // The request interval also limits attempts that failed. With requestInterval
                // 5000, a last check at 100000 and now 103000, this returns.
                if (!force && now - lastCheckTime <= config.options.requestInterval) {
                    return;
                }

                updating = true;
                lastCheckTime = now;
                try {

                //请求网络
                String url = config.urlConfig.useAlternate ? config.urlConfig.alternateUrl : config.urlConfig.defaultUrl;
                // The URL is chosen by useAlternate in the config's URL settings.
                SettingsResponse response = config.requestService.request(url);
                // A failed or null response leaves lastUpdateTime unchanged, so the next unforced
                // call is held back only by requestInterval.
                if (response == null || !response.success) {
                    updating = false;
                    return;
                }

                //更新设置
                if (response.data != null) {
                    settingsParser.update(response.data, config);
                }

                //通知监听器
                SettingsData error = SettingsDataCache.getInstance(ContextHolder.getContext()).get(config.options.storageKey);
                // Listeners get the SettingsData read from SettingsDataCache under storageKey
                // after the store update, not response.data itself.
                for (Map.Entry<SettingsUpdateListener, Boolean> entry : listeners.entrySet()) {
                    if (!entry.getValue()) {  //直接调用
                        entry.getKey().onSettingsUpdate(error);
                        continue;
                    }
                    //转到主线程调用
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            entry.getKey().onSettingsUpdate(error);
                        }
                    });
                }

                //记录最近的更新时间
                lastUpdateTime = now;
                } finally {
                    // Cleared here on every exit, including exceptions from the request or from a
                    // listener.
                    updating = false;
                }
            }
        });
    }

    /**
     * 在当前线程执行一次设置更新请求
     */
    private void fetchSettings(boolean force) {
        // The same steps as the executor task, but on the calling thread and without try/finally.
        // It does not call ensureConfigured, so config must already be set.
        long now = System.currentTimeMillis();
        if (!force && (now - lastUpdateTime <= config.options.updateInterval || !NetworkUtils.isAvailable(config.context))) {
            return;
        }
        if (!force && now - lastCheckTime <= config.options.requestInterval) {
            return;
        }

        updating = true;
        lastCheckTime = now;

        //请求网络
        String url = config.urlConfig.useAlternate ? config.urlConfig.alternateUrl : config.urlConfig.defaultUrl;
        SettingsResponse response = config.requestService.request(url);
        if (response == null || !response.success) {
            updating = false;
            return;
        }

        //更新设置
        if (response.data != null) {
            settingsParser.update(response.data, config);
        }

        //通知监听器
        SettingsData error = SettingsDataCache.getInstance(ContextHolder.getContext()).get(config.options.storageKey);
        for (Map.Entry<SettingsUpdateListener, Boolean> entry : listeners.entrySet()) {
            if (!entry.getValue()) {  //直接调用
                entry.getKey().onSettingsUpdate(error);
                continue;
            }
            //转到主线程调用
            handler.post(new Runnable() {
                @Override
                public void run() {
                    entry.getKey().onSettingsUpdate(error);
                }
            });
        }

        //记录最近的更新时间
        lastUpdateTime = now;

        updating = false;
    }

    /**
     * 应用请求结果并通知监听器
     */
    private void applyResponse(SettingsResponse response) {
        //更新设置
        if (response.data != null) {
            // Only updates the store and notifies listeners; lastUpdateTime, lastCheckTime and
            // updating are left unchanged.
            settingsParser.update(response.data, config);
        }

        //通知监听器
        SettingsData error = SettingsDataCache.getInstance(ContextHolder.getContext()).get(config.options.storageKey);
        for (Map.Entry<SettingsUpdateListener, Boolean> entry : listeners.entrySet()) {
            if (!entry.getValue()) {  //直接调用
                entry.getKey().onSettingsUpdate(error);
                continue;
            }
            //转到主线程调用
            handler.post(new Runnable() {
                @Override
                public void run() {
                    entry.getKey().onSettingsUpdate(error);
                }
            });
        }
    }

    private void ensureConfigured() {
        // Double-checked on provider, so createConfig runs once per provider even under concurrent
        // calls. It also stores config.context in ContextHolder, which the listener notification
        // later reads through SettingsDataCache.
        if (provider != null) {
            synchronized (this) {
                if (provider != null) {
                    SettingsConfig config = provider.createConfig();
                    config.setSettingsId(this.settingsId);
                    ContextHolder.setContext(config.context);
                    this.config = config;
                }
                provider = null;
            }
        }

        // Reached with config still null only when no provider was ever set.
        if (this.config == null) {
            throw new IllegalStateException("IndividualManager尚未被配置");
        }
    }

}
