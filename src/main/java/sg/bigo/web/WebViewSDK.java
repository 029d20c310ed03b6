/*
 * Holds process-wide WebView settings in the single enum constant INSTANC, exposed through getter
 * and setter pairs. Several setters forward instead of storing: the report listener and common
 * params go to WebKitReporter and ReportManager, the cache switches write straight into fields of
 * the WebCache singleton, and the list methods add to JSBridgeManager's whitelist and blacklist.
 * Domain replacement also feeds the bridge whitelist, so every mapped source and target host is
 * allowed bridge calls. cacheEffect answers false until WebCache is enabled and holds a
 * cacheStore.
 */
package sg.bigo.web;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.web.tunnel.DefaultDownloadFilter;
import sg.bigo.web.tunnel.DownloadFilter;
import sg.bigo.web.tunnel.DownloadTunnel;
import sg.bigo.web.tunnel.DefaultDownTunnel;
import sg.bigo.web.jsbridge.JSBridgeManager;
import sg.bigo.web.report.ReportListener;
import sg.bigo.web.report.ReportManager;
import sg.bigo.web.report.ReportParams;
import sg.bigo.web.report.WebKitReporter;
import sg.bigo.web.webcache.core.WebCache;
import sg.bigo.web.webcache.core.WebCacheConfig;

/**
 * 单例sdk
 */
public enum WebViewSDK {
    /**
     * Sole enum constant; the JVM creates it once when the enum is initialized, so every caller
     * shares the fields below.
     */
    INSTANC;

    /**
     * 是否调试模式
     */
    private boolean isDebug = false;

    /**
     * 总开关，默认为true
     */
    private boolean isAllSwitch = true;

    /**
     * 域名替换开关
     */
    private boolean enableReplace = false;

    /**
     * 域名替换表
     */
    private Map<String, String> replaceMapping = new ConcurrentHashMap<>();

    /**
     * overwall开关
     */
    private boolean enableOverwall = false;


    /**
     * 下载通道
     */
    private DownloadTunnel downloadTunnel = new DefaultDownTunnel();

    /**
     * 下载请求过滤检测器
     */
    private DownloadFilter downloadFilter = new DefaultDownloadFilter();


    /**
     * 是否开启统计代码注入功能
     */
    private boolean mEnableStatisticInject = false;

    /**
     * 是否开启Debug
     */
    public final void setDebug(boolean debug) {
        // Only stores the flag; nothing in this class reads it besides isDebug.
        this.isDebug = debug;
    }


    /**
     * 是否已开启Debug模式
     */
    public final boolean isDebug() {
        return isDebug;
    }

    /**
     * 是否开启总开关
     *
     * @return boolean
     */
    public final boolean isAllSwitch() {
        return isAllSwitch;
    }

    /**
     * 设置总开关
     *
     * @param isAllSwitch 总开关
     */
    public final void setAllSwitch(boolean isAllSwitch) {
        this.isAllSwitch = isAllSwitch;
    }


    /**
     * 设置上报监听
     */
    public final void setReporter(ReportListener reportListener) {
        // Forwards to WebKitReporter's static listener instead of keeping it in this enum.
        WebKitReporter.setListener(reportListener);
    }

    /**
     * 设置上报公共参数
     *
     * @param params 上报参数
     */
    public final void setReportConfig(ReportParams params) {
        // Applied through ReportManager; nothing is stored here.
        ReportManager.applyCommonParams(params);
    }

    /**
     * 获取下载请求过滤检测器
     * @return DownloadFilter
     */
    public final DownloadFilter getDownloadFilter() {
        return downloadFilter;
    }

    /**
     * 设置下载请求过滤检测器
     */
    public final void setDownloadFilter(DownloadFilter downloadFilter) {
        // No null check: whatever is passed, including null, is what getDownloadFilter returns
        // afterwards.
        this.downloadFilter = downloadFilter;
    }

    /**
     * 获取下载隧道
     * @return DownloadTunnel
     */
    public final DownloadTunnel getDownloadTunnel() {
        return downloadTunnel;
    }

    /**
     * 设置下载隧道
     */
    public final void setDownloadTunnel(DownloadTunnel downloadTunnel) {
        // Replaces the DefaultDownTunnel created with the enum; a null argument is stored and
        // returned as-is.
        this.downloadTunnel = downloadTunnel;
    }

    /**
     * 设置域名替换表，源域名和目标域名同时加入桥调用白名单
     */
    public final void setReplaceMapping(Map<String, String> urlMapping) {
        // A null or empty map returns early and leaves the previous table and whitelist untouched,
        // so an empty map cannot clear existing replacements.
        if (urlMapping == null || urlMapping.size() == 0) {
            return;
        }
        // The table is rebuilt on each call, but hosts whitelisted by earlier calls stay: mapping
        // {a→b} and then {c→d} leaves the table as {c→d} while the whitelist holds a, b, c and d.
        replaceMapping.clear();
        for (Map.Entry<String, String> entry : urlMapping.entrySet()) {
            String source = entry.getKey();
            String target = entry.getValue();
            // Entries with a null key or value are skipped; the ConcurrentHashMap behind the table
            // rejects nulls with NullPointerException.
            if (source != null && target != null) {
                replaceMapping.put(source, target);
                JSBridgeManager.getInstance().addWhitelist(source);
                JSBridgeManager.getInstance().addWhitelist(target);
            }
        }
    }

    /**
     * 获取域名替换表
     */
    public final Map<String, String> getReplaceMapping() {
        // Returns the live table, not a copy, so a caller's puts and removes change the
        // replacements the SDK sees.
        return replaceMapping;
    }

    /**
     * 开启域名替换
     */
    public final void setEnableReplace(boolean enable) {
        this.enableReplace = enable;
    }

    /**
     * 是否开启域名替换功能
     */
    public final boolean isEnableReplace() {
        return this.enableReplace;
    }

    /**
     * 设置overwall开关
     */
    public final void setEnableOverwall(boolean overWall) {
        this.enableOverwall = overWall;
    }


    /**
     * 获取overwall开关
     *
     * @return overWall
     */
    public final boolean isEnableOverwall() {
        return this.enableOverwall;
    }

    /**
     * 是否开启统计代码注入功能
     */
    public final boolean isEnableStatisticInject() {
        return this.mEnableStatisticInject;
    }

    /**
     * 启用/禁用统计代码自动注入功能
     */
    public final void setEnableStatisticInject(boolean mEnableStatisticInject) {
        this.mEnableStatisticInject = mEnableStatisticInject;
    }

    /**
     * 是否启用webcache内存缓存
     */
    public final boolean isMemCacheEnable() {
        // The memory-cache switch lives in WebCache's pendingUpdate field, the same field
        // setMemCacheEnable writes.
        return WebCache.getInstance().pendingUpdate;
    }
    /**
     * 启用和禁用webcache内存缓存
     */
    public final void setMemCacheEnable(boolean enabled) {
        WebCache.getInstance().pendingUpdate = enabled;
    }


    /**
     * 是否开启动态离线资源
     */
    public final boolean isWebcacheEnabled() {
        // Reads WebCache.enabled, which cacheEffect also checks before consulting the store.
        return WebCache.getInstance().enabled;
    }

    /**
     * 开启/禁用动态离线资源
     */
    public final void setWebcacheEnabled(boolean enabled) {
        WebCache.getInstance().enabled = enabled;
    }




    /**
     * 是否仅在wifi下下载
     */
    public final boolean isJustDownloadAtWifi() {
        // The wifi-only switch is held in WebCache's updateEnabled field.
        return WebCache.getInstance().updateEnabled;
    }
    /**
     * 启用和禁用仅在wifi下下载
     */
    public final void setJustDownloadAtWifi(boolean enabled) {
        WebCache.getInstance().updateEnabled = enabled;
    }



    /**
     * 初始化webCache
     */
    public final void initWebCache(Context context, WebCacheConfig config) {
        // Passes the context and config to the WebCache singleton.
        WebCache.getInstance().init(context,config);
    }

    /**
     * webcache已启用且该url有缓存时返回true
     */
    public final boolean cacheEffect(String url) {
        WebCache webCache = WebCache.getInstance();
        // All three must hold, caching switched on, a cacheStore present and a non-empty url;
        // otherwise the answer is false without asking the store.
        if (webCache.enabled && webCache.cacheStore != null && !TextUtils.isEmpty(url)) {
            return webCache.cacheStore.hasCache(url);
        }
        return false;
    }

    /**
     * 添加桥调用域名白名单
     */
    public final void addWhiteList(String... urls) {
        // Passes the varargs straight to JSBridgeManager.addWhitelist, the same call
        // setReplaceMapping makes per host.
        JSBridgeManager.getInstance().addWhitelist(urls);
    }

    /**
     * 添加一批域名白名单
     */
    public final void addWhiteList(List<String> urls) {
        JSBridgeManager jsBridgeManager = JSBridgeManager.getInstance();
        if (null != urls) {
            for (String value : urls) {
                if (!TextUtils.isEmpty(value)) {
                    // Unlike the varargs overload, this writes directly into the whitelist
                    // collection, lowercasing each entry and skipping null or empty strings; a
                    // null list adds nothing.
                    jsBridgeManager.whitelist.add(value.toLowerCase());
                }
            }
        }

    }

    /**
     * 添加一批域名黑名单
     */
    public final void addBlackList(List<String> urls) {
        JSBridgeManager jsBridgeManager = JSBridgeManager.getInstance();
        if (null != urls) {
            for (String value : urls) {
                if (!TextUtils.isEmpty(value)) {
                    // Mirrors addWhiteList(List): entries are lowercased into the blacklist, empty
                    // or null ones skipped, and a null list is ignored.
                    jsBridgeManager.blacklist.add(value.toLowerCase());
                }
            }
        }

    }

}
