package com.g.download;

import com.download.core.util.StoragePath;

import sg.bigo.common.a_2;

public final class DownloadDirectory {

    /**
     * Evaluated once when the class loads; being non-final, callers may reassign it.
     */
    public static String DIRECTORY =
            StoragePath
                    .filesPath(a_2.c(), "JordanLee").file.getPath();
}
