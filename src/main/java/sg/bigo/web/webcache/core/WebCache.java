/*
 * Process-wide entry point for serving cached web resources to an Android WebView. One lazily
 * created instance holds volatile flags and the cache store. init acts only after setEnabled(true)
 * has been called: it builds the file-backed CacheManager under the app's files directory, creates
 * the NetworkMonitor, and starts a CacheLoadConfigTask that fills the store. getCachedResponse
 * then checks that the instance is enabled and initialized and that the app url is whitelisted in
 * the store, and wraps the stored bytes in a WebResourceResponse. It returns null whenever the
 * network should be used instead.
 */
package sg.bigo.web.webcache.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import sg.bigo.web.webcache.core.cache.CacheManager;
import sg.bigo.web.webcache.core.cache.NetworkMonitor;
import sg.bigo.web.webcache.core.cache.model.CacheContent;
import sg.bigo.web.webcache.core.task.CacheLoadConfigTask;

public class WebCache {
    /**
     * Set only at the end of a successful init. checkReady refuses to serve while it is false,
     * even if getCacheStore has already built a store on demand.
     */
    private volatile boolean initialized = false;
    public volatile boolean pendingUpdate = false;
    /**
     * Defaults to false, so init, isCached and getCachedResponse all do nothing until
     * setEnabled(true) is called first.
     */
    public volatile boolean enabled = false;
    /**
     * Defaults to true; in this class only its accessors read or write it.
     */
    public volatile boolean updateEnabled = true;

    private WebCacheConfig config;
    private Context appContext;
    /**
     * Volatile so that tasks and readers on other threads see the store once it is assigned; it is
     * created either by init or on demand by getCacheStore.
     */
    public volatile CacheManager cacheStore;
    private volatile NetworkMonitor memoryCache;
    private static volatile WebCache instance;

    private static final String LOG_TAG = "SquirrelWebCache";
    private static final String CACHE_DIR_NAME = "webcache";
    private static final String RESOURCE_DIR_NAME = "resources";
    /**
     * 20 * 1024 * 1024 = 20971520 is passed as a double and 2 * 1024 * 1024 = 2097152 as an int;
     * both go unchanged to the CacheManager constructor.
     */
    private static final double MAX_CACHE_BYTES_DOUBLE = ((double) (20 * 1024 * 1024));
    private static final int MAX_CACHE_BYTES = (2 * 1024 * 1024);

    /**
     * 构造函数
     */
    private WebCache() {
    }

    /**
     * 获得 WebCache 的全局唯一实例对象。
     */
    public static WebCache getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two racing threads from each
        // creating one.
        if (instance == null) {
            synchronized (WebCache.class) {
                if (instance == null) {
                    instance = new WebCache();
                }
            }
        }
        return instance;
    }

    /**
     * 设置资源更新标识
     */
    public final void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;
    }

    /**
     * 资源更新标识
     */
    public final boolean getUpdateEnabled() {
        return updateEnabled;
    }

    /**
     * 设置缓存可用标识
     */
    public final void setEnabled(boolean f) {
        enabled = f;
    }

    /**
     * 获得缓存可用标识
     */
    public final boolean getEnabled() {
        return enabled;
    }

    public final void setPendingUpdate(boolean f) {
        pendingUpdate = f;
    }

    public final boolean getPendingUpdate() {
        return pendingUpdate;
    }

    /**
     * 初始化方法。
     */
    public final synchronized void init(Context context, WebCacheConfig config) {
        // Returning quietly while disabled leaves initialized false, so a later call made after
        // setEnabled(true) can still initialize.
        if (!enabled) {
            return;
        }
        // 已初始化则不再初始化
        if (initialized) {
            return;
        }

        // The null checks come after the enabled and initialized checks, so a null argument is
        // rejected only on the call that would actually initialize.
        if (context == null) {
            throw new RuntimeException("Context is cannot be null...");
        }

        if (config == null) {
            throw new RuntimeException("WebCacheConfig is cannot be null...");
        }
        this.config = config;
        // 初始化 WebCache 上下文对象
        this.appContext = context.getApplicationContext();
        // 初始化文件缓存方式
        initCacheStore();

        // 初始化网络检测
        initMemoryCache();
        // 加载配置
        startConfigLoad();
        // The flag is set only after the store exists and the config task has started. Because
        // init is synchronized and getCachedResponse reads the flag under the same lock, a reader
        // that sees true also sees the store.
        initialized = true;
    }

    /**
     * 初始化文件缓存方式。
     */
    private void initCacheStore() {
        // Example: with a files directory of /data/x/files, the store root is
        // /data/x/files/webcache and resources go under /data/x/files/webcache/resources.
        String webCacheDir = appContext.getFilesDir().getAbsolutePath() + File.separator + CACHE_DIR_NAME;
        String webCacheResourcesDir = webCacheDir + File.separator + RESOURCE_DIR_NAME;
        cacheStore = new CacheManager(appContext, webCacheDir, webCacheResourcesDir, MAX_CACHE_BYTES_DOUBLE, MAX_CACHE_BYTES);
    }

    /**
     * 初始化网络检测。
     */
    private void initMemoryCache() {
        memoryCache = new NetworkMonitor(appContext);
    }

    /**
     * 加载配置列表。
     */
    private void startConfigLoad() {
        // Started after appContext and the store are set. The task reaches the store through
        // getInstance().getCacheStore(), which would otherwise have to build one from appContext.
        CacheLoadConfigTask task = new CacheLoadConfigTask(appContext, CacheLoadConfigTask.class.getSimpleName(), false, config);
        task.start();
    }

    /**
     * 获得缓存存储管理实例，并确保实例存在。
     */
    public final CacheManager getCacheStore() {
        // Lazily builds the store if init has not. This needs appContext, which only init assigns.
        if (cacheStore == null) {
            initCacheStore();
        }
        return cacheStore;
    }

    /**
     * 获得网络检测者实例，并确保实例存在。
     */
    private NetworkMonitor getMemoryCache() {
        if (memoryCache == null) {
            initMemoryCache();
        }
        return memoryCache;
    }

    /**
     * 判断资源是否需要缓存
     */
    public final boolean isCached(String appUrl) {
        // Reads the volatile fields without taking the lock. Unlike getCachedResponse, it needs
        // only a non-null store, not a finished init.
        if (!enabled || cacheStore == null) {
            return false;
        }
        if (TextUtils.isEmpty(appUrl)) {
            return false;
        }
        return cacheStore.isWhitelisted(appUrl);
    }

    /**
     * 获得缓存好的文件流，失败则为 null。
     */
    public final WebResourceResponse getCachedResponse(String appUrl, String resourceUrl) {
        // 资源不能为空
        if (TextUtils.isEmpty(appUrl) || TextUtils.isEmpty(resourceUrl)) {
            return null;
        }

        boolean alreadyInit;
        CacheManager temp;
        // The readiness check and the copy of the store into a local variable happen under the
        // lock shared with init. The rest of the method then works on one store reference without
        // holding the lock during lookup.
        synchronized (this) {
            alreadyInit = checkReady();
            if (!alreadyInit) {
                return null;
            }
            temp = cacheStore;
        }

        // 判断是否需要缓存
        if (!temp.isWhitelisted(appUrl)) {
            Log.i(LOG_TAG, "Unable to use cache: " + appUrl);
            return null;
        }
        Log.i(LOG_TAG, "Enable to use cache: " + resourceUrl);

        // 获得这个资源的缓存内容
        CacheContent content = temp.getCachedResponse(appUrl, resourceUrl);
        // A null content means the WebView falls back to the network. Otherwise the cached bytes,
        // already held in memory, are streamed back through a ByteArrayInputStream.
        WebResourceResponse response = null;
        if (content != null) {
            Log.i(LOG_TAG, resourceUrl + " >> use local resource success...");
            InputStream inputStream = new ByteArrayInputStream(content.content);
            response = new WebResourceResponse(content.mime, content.path, inputStream);
        } else {
            Log.i(LOG_TAG, resourceUrl + " >> will use network resource...");
        }
        return response;
    }

    /**
     * 检查 WebCache <br />
     *     1.是否开启 <br />
     *     2.是否进行了初始化
     */
    private boolean checkReady() {
        // Called with the instance lock held. It logs why the cache can't be used and reports
        // false when disabled, not yet initialized, or without a store.
        if (!enabled) {
            WebCacheLog.error("SquirrelWebCache >> CacheInit >> WebCache was disabled...");
            return false;
        }

        // 非初始化者断言
        if (!initialized || cacheStore == null) {
            WebCacheLog.error("SquirrelWebCache >> CacheInit >> WebCache need init first...");
            return false;
        }

        return true;
    }
}
