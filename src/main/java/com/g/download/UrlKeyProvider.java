package com.g.download;

import com.download.core.util.Md5Utils;

/**
 * Key provider based on the task URL.
 *
 *
 */
public final class UrlKeyProvider implements KeyProvider {
    /**
     * The same URL always gives the same key, whatever the md5 or save path.
     */
    @Override
    public final String getKey(DownloadTaskInfo task) {
        return Md5Utils.md5(task.url);
    }
}
