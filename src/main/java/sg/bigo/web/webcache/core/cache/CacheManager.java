/*
 * Serves cached web resources for registered pages and keeps their database records. The
 * constructor trims or wipes the disk cache, creates the cache and protected directories and
 * starts FileDownloadManager. Download code then asks getFilePath where to store a file, and
 * needsConfigUpdate or needsResUpdate whether to fetch it again. addResInfo maps pages to
 * resources, and getCachedResponse matches a request by page and resource URL, both without query
 * strings. The bytes come from disk or from the in-memory LRU cache.
 */
package sg.bigo.web.webcache.core.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.web.webcache.core.WebCache;
import sg.bigo.web.webcache.core.WebCacheLog;
import sg.bigo.web.webcache.core.model.CacheManifest;
import sg.bigo.web.webcache.core.model.ConfigInfo;
import sg.bigo.web.webcache.core.util.FileUtils;
import sg.bigo.web.webcache.core.util.StreamUtils;
import sg.bigo.web.webcache.core.cache.database.WebcacheDB;
import sg.bigo.web.webcache.core.cache.memory.LruMemoryCache;
import sg.bigo.web.webcache.core.cache.memory.MemoryCache;
import sg.bigo.web.webcache.core.cache.model.CacheContent;
import sg.bigo.web.webcache.download.FileDownloadManager;
import sg.bigo.web.webcache.download.model.DownloadType;

public final class CacheManager {
    private static final String TAG = "CacheManager";

    public Context context;

    private MemoryCache memoryCache;
    /**
     * Static, so the most recently constructed instance sets the directories that the static
     * helpers read.
     */
    private static String cacheDir;
    private static String protectedDir;

    // 页面地址（不含参数） -> 该页面可从缓存读取的资源列表
    private Map<String, List<CacheManifest.ResInfo>> resInfoMap;
    // 已登记的地址（不含参数），isWhitelisted 据此判断
    private List<String> urlWhitelist = new ArrayList<>();

    public CacheManager(Context context, String protectedDir, String cacheDir, double maxSize, int maxCount) {
        resInfoMap = new HashMap<>();
        this.context = context;
        CacheManager.cacheDir = cacheDir;
        CacheManager.protectedDir = protectedDir;

        memoryCache = new LruMemoryCache(2 * 1024 * 1024);

        // The size check may delete the whole cache directory, so ensureDirs must run after it to
        // recreate it. If the deletion fails, the constructor returns early, leaving the
        // directories unchecked and FileDownloadManager uninitialized.
        if (!ensureCacheSize(20.0 * 1024 * 1024)) {
            WebCacheLog.error(TAG + " >> CacheInit >> Check cache dir is max but delete fail...");
            return;
        }
        if (ensureDirs(cacheDir, protectedDir)) {
            WebCacheLog.info(TAG + " >> CacheInit >> Check downloadDir && webcacheDir complete...");
        }
        FileDownloadManager.init(this.context);
    }

    /**
     * Returns true when the directory is absent or under the limit. At or above the limit it
     * deletes the whole directory rather than trimming it and returns the delete result. Any
     * exception yields false.
     */
    private static boolean ensureCacheSize(double maxSize) {
        try {
            File webcacheDir = new File(cacheDir);
            if (!webcacheDir.exists()) {
                return true;
            } else {
                double dirSize = FileUtils.getSize(cacheDir);
                if (dirSize >= maxSize) {
                    WebCacheLog.error(TAG + " >> CacheInit >> Cache dir reach max, now size: " + dirSize);
                    return FileUtils.deleteRecursively(webcacheDir);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Stops at the first failure, so the protected directory is not attempted when the cache
     * directory cannot be created.
     */
    private static boolean ensureDirs(String webcacheDirStr, String webconfigDirStr) {
        File webcacheDir = new File(webcacheDirStr);
        if (!webcacheDir.exists()
                && !webcacheDir.mkdirs()) {
            WebCacheLog.error(TAG + " >> CacheInit >> Create webcacheDir failed: " + webcacheDir.getAbsolutePath());
            return false;
        }
        File webconfigDir = new File(webconfigDirStr);
        if (!webconfigDir.exists()
                && !webconfigDir.mkdirs()) {
            WebCacheLog.error(TAG + " >> CacheInit >> Create protected files dir failed: " + webconfigDir.getAbsolutePath());
            return false;
        }
        return true;
    }

    public final String getFilePath(DownloadType downloadType, String url) {
        // A null type is treated like WEB_CONFIG.
        if (downloadType == DownloadType.WEB_CONFIG || downloadType == null) {
            return protectedDir;
        } else {
            // cacheDir + "/" + 域名 + 路径（不含文件名）
            return buildCachePath(cacheDir, url);
        }
    }

    private static String buildCachePath(String paths, String url) {
        try {
            URL parsedUrl = new URL(url);
            String temp = parsedUrl.getHost() + parsedUrl.getPath();
            paths += "/" + temp.substring(0, temp.lastIndexOf("/"));
        } catch (Exception ignored) {
        }
        return paths;
    }

    /**
     * Returns true when no record exists. It also returns true when the record's local file is
     * gone, after writing the same record back through updateConfig. An existing file means no
     * update, and its content is not compared.
     */
    public final boolean needsConfigUpdate(String webConfigUrl) {
        if (context == null || TextUtils.isEmpty(webConfigUrl)) {
            WebCacheLog.info(TAG + " >> ConfigUpdate >> Some field miss, stop update");
            return false;
        }
        ConfigInfo webConfigInfo = WebcacheDB.getInstance(context).getWebConfigDao().findByConfigUrl(webConfigUrl);
        if (webConfigInfo == null) {
            WebCacheLog.info(TAG + " >> ConfigUpdate >> Can not found this config in db: " + webConfigUrl);
            return true;
        }
        File configFile = new File(webConfigInfo.localPath);
        if (!configFile.exists()) {
            WebCacheLog.info(TAG + " >> ConfigUpdate >> Can not found config local: " + webConfigUrl);
            updateConfig(webConfigInfo);
            return true;
        }
        return false;
    }

    /**
     * A missing record, an empty stored md5 or a missing file all mean an update; the last two
     * first write the stored record back. Otherwise the stored md5 is compared with resMd5, so a
     * null resMd5 also returns true.
     */
    public final boolean needsResUpdate(int ResId, String resUrl, String resMd5) {
        CacheManifest.ResInfo webResInfo = WebcacheDB.getInstance(context).getWebResDao().findById(ResId);
        if (webResInfo == null) {
            WebCacheLog.info(TAG + " >> ResUpdate >> Can not found this resource in db: " + resUrl);
            return true;
        }
        String dbMd5 = webResInfo.md5;
        if (TextUtils.isEmpty(dbMd5)) {
            WebCacheLog.info(TAG + " >> ResUpdate >> webResInfo.md5 is miss: " + resUrl);
            updateRes(webResInfo);
            return true;
        }
        File resFile = new File(webResInfo.localPath);
        if (!resFile.exists()) {
            WebCacheLog.info(TAG + " >> ResUpdate >> Can not found res local: " + resUrl);
            updateRes(webResInfo);
            return true;
        }
        return !dbMd5.equals(resMd5);
    }

    /**
     * These DAO wrappers synchronize on this instance, so they also serialize with the
     * registration and lookup methods below.
     */
    public synchronized final void saveConfig(ConfigInfo config) {
        WebcacheDB.getInstance(context).getWebConfigDao().insert(config);
    }

    public synchronized final void deleteConfig(ConfigInfo config) {
        WebcacheDB.getInstance(context).getWebConfigDao().delete(config);
    }

    public synchronized final void saveRes(CacheManifest.ResInfo res) {
        WebcacheDB.getInstance(context).getWebResDao().insert(new CacheManifest.ResInfo[]{res});
    }

    public synchronized final void deleteRes(CacheManifest.ResInfo res) {
        WebcacheDB.getInstance(context).getWebResDao().delete(new CacheManifest.ResInfo[]{res});
    }

    public synchronized final ConfigInfo getConfig(String configUrl) {
        return WebcacheDB.getInstance(context).getWebConfigDao().findByConfigUrl(configUrl);
    }

    public synchronized final CacheManifest.ResInfo getRes(int resId) {
        return WebcacheDB.getInstance(context).getWebResDao().findById(resId);
    }

    public synchronized final void updateConfig(ConfigInfo config) {
        WebcacheDB.getInstance(context).getWebConfigDao().update(config);
    }

    public synchronized final void deleteResById(int resId) {
        WebcacheDB.getInstance(context).getWebResDao().deleteById(resId);
    }

    public synchronized final void updateRes(CacheManifest.ResInfo res) {
        WebcacheDB.getInstance(context).getWebResDao().update(res);
    }

    /**
     * Stored as given, but isWhitelisted compares a query-stripped URL, so URLs should be
     * registered without a query string.
     */
    public synchronized final void addWhitelistUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!urlWhitelist.contains(url)) {
            urlWhitelist.add(url);
        }
    }

    /**
     * Duplicates are kept, and getCachedResponse uses the first matching entry. The page key is
     * stored as given but looked up after stripQuery, so a key that contains a query string is
     * never found.
     */
    public synchronized final void addResInfo(String pageUrl, CacheManifest.ResInfo resInfo) {
        if (TextUtils.isEmpty(pageUrl) || resInfo == null) {
            return;
        }
        List<CacheManifest.ResInfo> resList = new ArrayList<>();
        if (resInfoMap.containsKey(pageUrl)) {
            resList = resInfoMap.get(pageUrl);
        }
        resList.add(resInfo);
        resInfoMap.put(pageUrl, resList);
    }

    /**
     * True when resources are registered for this page (query string ignored).
     */
    public synchronized final boolean hasCache(String url) {
        List<CacheManifest.ResInfo> resList = resInfoMap.get(stripQuery(url));
        return resList != null && !resList.isEmpty();
    }

    public synchronized final boolean isWhitelisted(String url) {
        try {
            URL tempUrl = new URL(url);
            // A malformed URL makes the URL constructor throw, which yields false.
            if (!tempUrl.getProtocol().equals("http") && !tempUrl.getProtocol().equals("https")) {
                return false;
            }

            url = stripQuery(url);
            return urlWhitelist.contains(url);
        } catch (Exception e) {
            WebCacheLog.info(e.toString());
            return false;
        }
    }

    private static String stripQuery(String url) {
        try {
            int n = url.indexOf("?");
            if (n == -1) {
                n = url.length();
            }
            return url.substring(0, n);
        } catch (Exception e) {
            WebCacheLog.info(e.toString());
            return url;
        }
    }

    /**
     * The stripped resource URL must equal a registered ResInfo.url exactly. Returns null when the
     * page has nothing registered, no entry matches or loading fails.
     */
    public final CacheContent getCachedResponse(String pageUrl, String url) {
        // 去除参数
        url  = stripQuery(url);
        pageUrl  = stripQuery(pageUrl);

        CacheManifest.ResInfo match = null;
        // Only the map lookup holds the lock; the file read happens outside it, so disk I/O does
        // not block other synchronized calls.
        synchronized (this) {
            List<CacheManifest.ResInfo> resList = resInfoMap.get(pageUrl);
            if (resList == null || resList.size()<=0) {
                return null;
            }
            for (CacheManifest.ResInfo resInfo : resList) {
                if (resInfo.url.equals(url)) {
                    match = resInfo;
                    break;
                }
            }
        }
        return match == null ? null : buildCacheResult(match);
    }


    private CacheContent buildCacheResult(CacheManifest.ResInfo resInfo) {
        CacheContent result = new CacheContent();
        try {
            boolean success = loadData(result, resInfo);
            if (!success) {
                return null;
            }
            // With no stored mime, it is guessed from the URL's extension and may stay null for an
            // unknown one.
            String mime = resInfo.mime;
            if (TextUtils.isEmpty(mime)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(resInfo.url);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                mime = mimeTypeMap.getMimeTypeFromExtension(extension);
            }
            result.mime = mime;
            result.path = Charset.defaultCharset().name();
            return result;
        } catch (Exception e) {
            WebCacheLog.error(e.toString());
            return null;
        }
    }

    /**
     * The memory cache is keyed by the resource md5, so identical content under different URLs
     * shares one entry. When pendingUpdate is false, the file is read from disk and the memory
     * cache is neither read nor filled.
     */
    private boolean loadData(CacheContent result, CacheManifest.ResInfo resInfo) throws Exception {
        try {
            String url = resInfo.md5;
            String localPath = resInfo.localPath;
            if (!WebCache.getInstance().pendingUpdate) {
                return readFile(localPath, result);
            }
            // A memory hit does not check that the file still exists. On a miss, the bytes are
            // cached only if the read succeeded.
            MemoryCache.CacheValue decodedData = memoryCache.get(url);
            if (decodedData == null) {
                boolean success = readFile(localPath, result);
                WebCacheLog.info(TAG + " >> CacheEffect >> Decode from raw file: " + resInfo.url);
                if (success) {
                    decodedData = new MemoryCache.CacheValue();
                    decodedData.data = result.content;
                    memoryCache.put(url, decodedData);
                }
                return success;
            } else {
                WebCacheLog.info(TAG + " >> CacheEffect >> Decode from memory: " + resInfo.url);
                result.content = decodedData.data;
            }
        } catch (Exception e) {
            WebCacheLog.error(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Returns false for a missing file or any read error. Otherwise the whole file is loaded into
     * result.content, and the stream is closed even if reading throws.
     */
    private static boolean readFile(String path, CacheContent result) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            InputStream inputStream = new FileInputStream(file);
            try {
                ByteArrayOutputStream bufferStream = StreamUtils.readToBuffer(inputStream);
                result.content = bufferStream.toByteArray();
                bufferStream.close();
            } finally {
                inputStream.close();
            }
            return true;
        } catch (Exception e) {
            WebCacheLog.error(e.toString());
            return false;
        }
    }
}
