/*
 * Background task that, for each config URL in the WebCacheConfig, decides whether to download the
 * config file or to reuse the copy recorded in the database. A record whose local file is gone is
 * deleted and downloaded again; a record with its file still present just has its timestamp
 * refreshed. Both paths end by parsing the file into a CacheManifest, adding its meta.resId to the
 * store's whitelist, and starting a CacheResUpdateTask for its resources. On the download path
 * these steps run in the listener and only after the download reports DONE.
 */
package sg.bigo.web.webcache.core.task;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import sg.bigo.web.webcache.core.WebCache;
import sg.bigo.web.webcache.core.WebCacheConfig;
import sg.bigo.web.webcache.core.WebCacheLog;
import sg.bigo.web.webcache.core.cache.CacheManager;
import sg.bigo.web.webcache.core.cache.database.WebcacheDB;
import sg.bigo.web.webcache.core.task.base.BaseTask;
import sg.bigo.web.webcache.core.model.CacheManifest;
import sg.bigo.web.webcache.core.model.ConfigInfo;
import sg.bigo.web.webcache.core.util.FileUtils;
import sg.bigo.web.webcache.download.DownloadStateListener;
import sg.bigo.web.webcache.download.DownloadTask;
import sg.bigo.web.webcache.download.FileDownloadManager;
import sg.bigo.web.webcache.download.model.DownloadState;
import sg.bigo.web.webcache.download.model.DownloadType;

public class CacheLoadConfigTask extends BaseTask {
    private static final String TAG = "CacheLoadConfigTask";

    private Context appContext;
    private WebCacheConfig config;

    public CacheLoadConfigTask(Context context, String name, boolean isRepetitive, WebCacheConfig config) {
        super(name, false);
        appContext = context;
        this.config = config;
    }

    @Override
    public final void execute() {
        // Any exception, such as one from the database, is logged here and ends the whole pass, so
        // the URLs after the failing one are skipped.
        try {
            /* 服务器配置文件的 URL 链接 */
            if (config == null) {
                return;
            }

            List<String> urls = config.urls;
            if (urls != null && urls.size() > 0) {
                for (String url : urls) {
                    // 判断是否需要下载配置
                    CacheManager cacheStore = WebCache.getInstance().getCacheStore();
                    // Downloading is the default. Only a database record whose local file still
                    // exists, or a missing store context or empty url, turns it off.
                    boolean needDownload = true;
                    if (cacheStore.context != null && !TextUtils.isEmpty(url)) {
                        ConfigInfo storedConfig = WebcacheDB.getInstance(cacheStore.context).getWebConfigDao().findByConfigUrl(url);
                        if (storedConfig == null) {
                            WebCacheLog.info("CacheManager >> ConfigUpdate >> Can not found this config in db: " + url);
                        } else if (!new File(storedConfig.localPath).exists()) {
                            WebCacheLog.info("CacheManager >> ConfigUpdate >> Can not found config local: " + url);
                            // The stale record is removed first so that the download below
                            // replaces it rather than leaving a row that points at no file.
                            cacheStore.deleteConfig(storedConfig);
                        } else {
                            needDownload = false;
                        }
                    } else {
                        WebCacheLog.info("CacheManager >> ConfigUpdate >> Some field miss, stop update");
                        needDownload = false;
                    }
                    // 在磁盘中下载
                    if (needDownload) {
                        WebCacheLog.info("CacheLoadConfigTask >> ConfigDownload >> " + url + " need download...");

                        // 文件下载实体
                        DownloadTask.DownloadTaskBuilder builder = new DownloadTask.DownloadTaskBuilder()
                                .setUrl(url)
                                .setType(DownloadType.WEB_CONFIG);
                        // 下载状态改变监听
                        DownloadStateListener listener = new DownloadStateListener() {
                            @Override
                            public final void onStateChanged(DownloadTask downloadTask, DownloadState downloadState) {
                                // Every state is logged, but only DONE goes on to save the config.
                                // Exceptions are caught inside the listener itself.
                                try {
                                    WebCacheLog.info("CacheLoadConfigTask >> ConfigDownload >> " + downloadTask.data.toString() + " >> " + downloadState.toString());

                                    if (downloadState != DownloadState.DONE) {
                                        return;
                                    }
                                    WebCacheLog.info("CacheLoadConfigTask >> ConfigDownload >> " + url + " download complete...");
                                    // 下载完成更新配置
                                    saveDownloadedConfig(url, downloadTask);
                                } catch (Exception e) {
                                    WebCacheLog.error(e.toString());
                                }
                            }
                        };
                        builder.listener = listener;

                        DownloadTask downloadTask = builder.build();
                        FileDownloadManager.getInstance().start(downloadTask);
                    } else {
                        // This also runs when the context or url was missing. refreshConfig then
                        // returns early if getConfig finds no record for the url.
                        refreshConfig(url);
                    }
                }
            }
        } catch (Exception e) {
            WebCacheLog.error(e.toString());
        }
    }

    private void saveDownloadedConfig(String url, DownloadTask downloadTask) throws Exception {
        try {
            DownloadTask.DownloadTaskData data = downloadTask.data;
            // The file path is downloadPath plus the filename. A manifest without baseUrl, meta or
            // meta.resId is ignored: no record is saved and no resource update starts.
            CacheManifest manifest = parseConfigFile(data.downloadPath + File.separator + data.filename);
            ConfigInfo configInfo = new ConfigInfo();
            if (!TextUtils.isEmpty(manifest.baseUrl) && manifest.meta != null && !TextUtils.isEmpty(manifest.meta.resId)) {
                configInfo.configUrl = url;
                // The record's hash field takes the manifest's baseUrl and its domain takes
                // meta.resId. refreshConfig later whitelists that domain, so both paths key the
                // whitelist on meta.resId.
                configInfo.hash = manifest.baseUrl;
                configInfo.domain = manifest.meta.resId;
                configInfo.localPath = data.downloadPath + "/" + data.filename;
                // recently holds the save time in epoch milliseconds.
                configInfo.recently = System.currentTimeMillis();
                WebCache.getInstance().getCacheStore().saveConfig(configInfo);
                WebCacheLog.info("ConfigUpdate >> " + configInfo.domain + " >> config had update database...");
                // 更新内存数据
                removeFromMemory(configInfo.domain);
                // 动态配置数据
                scheduleResourceUpdate(manifest);
            }
        } catch (Exception e) {
            WebCacheLog.error(e.toString());
        }
    }

    /**
     * 刷新配置
     */
    private void refreshConfig(String url) throws Exception {
        // A null result ends the refresh quietly, with no whitelist change and no resource task.
        ConfigInfo configInfo = WebCache.getInstance().getCacheStore().getConfig(url);
        if (configInfo == null) {
            return;
        }
        configInfo.recently = System.currentTimeMillis();
        // The manifest is re-read from the stored local path on every run, so each refresh starts
        // a new CacheResUpdateTask even when the config has not changed.
        WebCache.getInstance().getCacheStore().updateConfig(configInfo);
        // 更新内存数据
        removeFromMemory(configInfo.domain);
        // 动态配置数据
        scheduleResourceUpdate(parseConfigFile(configInfo.localPath));
    }

    /**
     * 解析配置文件。
     */
    private static CacheManifest parseConfigFile(String localPath) throws Exception {
        // The whole file is read into a string and parsed. Any exception from reading or parsing
        // propagates to the caller, which logs it.
        String configContent = FileUtils.readFileToString(localPath);
        return CacheManifest.fromJson(configContent);
    }

    /**
     * 更新内存数据
     */
    private static void removeFromMemory(String localUrl) {
        // 白名单添加
        WebCache.getInstance().getCacheStore().addWhitelistUrl(localUrl);
        // addWhitelistUrl registers the domain with the store whose isWhitelisted answers
        // WebCache.isCached and getCachedResponse.
        WebCacheLog.info("ConfigUpdate >> " + localUrl + " >> config had update memory...");
    }

    /**
     * 更新到动态资源任务
     */
    private void scheduleResourceUpdate(CacheManifest config) {
        // Each call starts a separate task. The manifest object is handed over, and that task sets
        // project, resId, localPath and recently on its resources.
        CacheResUpdateTask resUpdateTask = new CacheResUpdateTask(appContext, CacheResUpdateTask.class.getSimpleName(), false, config);
        resUpdateTask.start();
    }
}
