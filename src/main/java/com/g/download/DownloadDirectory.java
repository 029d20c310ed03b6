/*
 * Holds a download directory path under the app files path, computed once when the class is first
 * loaded.
 */
package com.g.download;

import com.download.core.util.StoragePath;

import sg.bigo.common.AppContext;

public final class DownloadDirectory {

    public static String DIRECTORY =
            StoragePath
                    .filesPath(AppContext.getContext(), "JordanLee").file.getPath();
}
