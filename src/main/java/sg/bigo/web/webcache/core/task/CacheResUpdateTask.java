/*
 * Background task that brings the resources listed in one CacheManifest into the local cache. For
 * each resource it derives an id from the manifest version and url and looks that id up in the
 * database. It keeps the stored copy only when the record has an md5, its file exists, and that
 * md5 equals the manifest's; otherwise it downloads again. A finished download is checked against
 * the expected MD5 before its record is saved and added to the store's in-memory data under
 * meta.resId, the same key CacheLoadConfigTask whitelists.
 */
package sg.bigo.web.webcache.core.task;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

import sg.bigo.web.webcache.core.WebCache;
import sg.bigo.web.webcache.core.WebCacheLog;
import sg.bigo.web.webcache.core.cache.CacheManager;
import sg.bigo.web.webcache.core.cache.database.WebcacheDB;
import sg.bigo.web.webcache.core.task.base.BaseTask;
import sg.bigo.web.webcache.core.model.CacheManifest;
import sg.bigo.web.webcache.download.DownloadStateListener;
import sg.bigo.web.webcache.download.DownloadTask;
import sg.bigo.web.webcache.download.FileDownloadManager;
import sg.bigo.web.webcache.download.model.DownloadState;
import sg.bigo.web.webcache.download.model.DownloadType;
import sg.bigo.web.webcache.download.util.DownloadFileNames;

public class CacheResUpdateTask extends BaseTask {
    private static final String TAG = "CacheResUpdateTask";

    private Context appContext;
    private CacheManifest config;

    public CacheResUpdateTask(Context context, String name, boolean isRepetitive, CacheManifest config) {
        super(name, false);

        appContext = context;
        this.config = config;
    }

    @Override
    public final void execute() {
        // Any exception is logged here and ends the loop, so the remaining resources in the
        // manifest are not processed in this run.
        try {
            // 判断是否更新资源
            if (config == null || config.resources == null || config.resources.size() <= 0) {
                WebCacheLog.info("CacheResUpdateTask >> ResUpdate >> miss some field necessary...");
                return;
            }

            for (CacheManifest.ResInfo res : config.resources) {
                // A null version or url returns from execute rather than skipping one entry, so no
                // later resource is handled in this pass.
                if (config.version == null || res.url == null) {
                    return;
                }
                // 确保 project 数据不为 null
                res.project = config.version;
                // 设置唯一键
                res.resId = DownloadFileNames.generateId(res.project, res.url);
                // 判断是否需要下载资源
                CacheManager cacheStore = WebCache.getInstance().getCacheStore();
                CacheManifest.ResInfo storedRes = WebcacheDB.getInstance(cacheStore.context).getWebResDao().findById(res.resId);
                // Order matters. A record missing its md5 or its file is deleted before the
                // download. A record whose md5 differs from the manifest is kept and replaced only
                // after a verified download. A null manifest md5 never equals a stored one, so it
                // always downloads.
                boolean needDownload = true;
                if (storedRes == null) {
                    WebCacheLog.info("CacheManager >> ResUpdate >> Can not found this resource in db: " + res.url);
                } else if (TextUtils.isEmpty(storedRes.md5)) {
                    WebCacheLog.info("CacheManager >> ResUpdate >> webResInfo.md5 is miss: " + res.url);
                    cacheStore.deleteRes(storedRes);
                } else if (!new File(storedRes.localPath).exists()) {
                    WebCacheLog.info("CacheManager >> ResUpdate >> Can not found res local: " + res.url);
                    cacheStore.deleteRes(storedRes);
                } else if (storedRes.md5.equals(res.md5)) {
                    needDownload = false;
                }

                if (needDownload) {
                    WebCacheLog.info("CacheResUpdateTask >> ResDownload >> " + res.url + " need download...");

                    // 文件下载实体
                    DownloadTask.DownloadTaskBuilder builder = new DownloadTask.DownloadTaskBuilder()
                            .setUrl(res.url)
                            .setType(DownloadType.WEB_RES);
                    // 下载状态改变监听
                    DownloadStateListener listener = new DownloadStateListener() {
                        @Override
                        public final void onStateChanged(DownloadTask downloadTask, DownloadState downloadState) {
                            WebCacheLog.info("CacheResUpdateTask >> ResDownload >> " + downloadTask.data.toString() + " >> " + downloadState.toString());

                            // Every state is logged; only DONE goes on to verify and store the
                            // file.
                            if (downloadState != DownloadState.DONE) {
                                return;
                            }
                            WebCacheLog.info("CacheResUpdateTask >> ResDownload >> " + downloadTask.data.url + " download complete...");

                            String downloadedPath = downloadTask.data.downloadPath + "/" + downloadTask.data.filename;
                            // An empty expected md5 skips verification. Otherwise a mismatched or
                            // unreadable file is deleted and nothing is recorded, which leaves any
                            // older record in place.
                            if (!TextUtils.isEmpty(res.md5) && !matchesMd5(downloadedPath, res.md5)) {
                                WebCacheLog.error("CacheResUpdateTask >> ResDownload >> " + res.url + " md5 mismatch, discard...");
                                new File(downloadedPath).delete();
                                return;
                            }

                            // 首先删除旧 res 数据
                            WebCache.getInstance().getCacheStore().deleteResById(res.resId);
                            // 请求的本地地址
                            res.localPath = downloadedPath;
                            // 更新时间
                            res.recently = System.currentTimeMillis();
                            // The old row is deleted before this save so the resId keeps one
                            // record. localPath and recently are set on the manifest's own
                            // ResInfo, which is the object saved and added to memory.
                            WebCache.getInstance().getCacheStore().saveRes(res);
                            WebCacheLog.info("ResUpdate >> " + res.url + " >> resource had update database...");
                            // 更新内存
                            WebCache.getInstance().getCacheStore().addResInfo(config.meta.resId, res);
                            WebCacheLog.info("ResUpdate >> " + res.url + " >> resource had update memory...");
                        }
                    };
                    builder.listener = listener;

                    DownloadTask downloadTask = builder.build();
                    FileDownloadManager.getInstance().start(downloadTask);
                } else {
                    CacheManifest.ResInfo info = WebCache.getInstance().getCacheStore().getRes(res.resId);
                    // A null here returns from execute, ending the pass just like the null checks
                    // above.
                    if (info == null) {
                        return;
                    }
                    WebCacheLog.info("ResUpdate >> " + res.url + " >> resource had found in database...");
                    // The stored info is reused instead of the manifest entry, so the database's
                    // localPath is kept. Only the timestamp is refreshed before the entry is
                    // re-added to memory under meta.resId.
                    info.recently = System.currentTimeMillis();
                    WebCache.getInstance().getCacheStore().updateRes(info);
                    WebCacheLog.info("ResUpdate >> " + res.url + " >> resource had update database...");
                    WebCache.getInstance().getCacheStore().addResInfo(config.meta.resId, info);
                    WebCacheLog.info("ResUpdate >> " + res.url + " >> resource had update memory...");
                }
            }
        } catch (Exception e) {
            WebCacheLog.error(e.toString());
        }
    }

    /**
     * Streams the file in 8192-byte chunks into an MD5 digest. It compares the lowercase hex form
     * with the trimmed expected value, ignoring case, so " ABC...\n" written in uppercase still
     * matches. Any I/O or digest error returns false, which the caller treats as a mismatch.
     */
    private static boolean matchesMd5(String path, String expected) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros, and Formatter prints a Byte as an unsigned 8-bit
                // value. So 0x0A becomes 0a, -1 becomes ff, and the 16-byte digest becomes 32
                // characters.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            WebCacheLog.error(e.toString());
            return false;
        }
    }
}
