/*
 * Bundles what the settings module needs and is built only through Builder. build rejects a
 * missing context or request service, and the constructor fills in default Options and UrlConfig
 * when none were given. The public fields are final once built; only settingsId stays mutable, and
 * the builder leaves it unset.
 */
package com.velverex;

import android.content.Context;

import com.velverex.model.SettingsResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 设置配置参数: 上下文, 更新策略(options), 请求地址(urlConfig)和请求服务(requestService)。
 * 由Builder创建。
 */
public class SettingsConfig {
    public final Context context;
    public final Options options;
    public final UrlConfig urlConfig;
    public final RequestService requestService;
    private String settingsId;

    private SettingsConfig(Builder builder) {
        this.context = builder.context;
        // A fresh Options brings its own single-thread executor, so configs built without options
        // do not share a worker thread.
        this.options = builder.options != null ? builder.options : new Options();
        this.urlConfig = builder.urlConfig != null ? builder.urlConfig : new UrlConfig();
        this.requestService = builder.requestService;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    /**
     * 请求设置的服务, 在后台线程调用。
     */
    public interface RequestService {
        SettingsResponse request(String url);
    }

    /**
     * 更新策略。
     */
    public static class Options {
        //执行更新请求的线程
        public Executor executor = Executors.newSingleThreadExecutor();
        //两次成功更新的最小间隔(ms)
        public long updateInterval = 60 * 60 * 1000L;
        //两次请求的最小间隔(ms)
        public long requestInterval = 60 * 1000L;
        //本地缓存设置数据的键
        public String storageKey = "";
    }

    /**
     * 请求地址: useAlternate为true时用alternateUrl(灰度/测试), 否则用defaultUrl。
     */
    public static class UrlConfig {
        public boolean useAlternate = false;
        public String alternateUrl = "";
        public String defaultUrl = "";
    }

    public static class Builder {
        private Context context;
        private Options options;
        private UrlConfig urlConfig;
        private RequestService requestService;

        public Builder context(Context context) {
            // Keeps the application context when there is one, so the config does not hold an
            // activity. A null argument fails here with NullPointerException, before build() can
            // check it.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder options(Options options) {
            this.options = options;
            return this;
        }

        public Builder urlConfig(UrlConfig urlConfig) {
            this.urlConfig = urlConfig;
            return this;
        }

        public Builder requestService(RequestService requestService) {
            this.requestService = requestService;
            return this;
        }

        /**
         * options and urlConfig may still be null here; the private constructor substitutes
         * defaults.
         */
        public SettingsConfig build() {
            if (context == null) {
                throw new IllegalArgumentException("context不能为空");
            }
            if (requestService == null) {
                throw new IllegalArgumentException("requestService不能为空");
            }
            return new SettingsConfig(this);
        }
    }
}
