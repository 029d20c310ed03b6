/*
 * Static helpers that take a file name from a URL and check whether a path exists on disk. Null or
 * empty input gives a null name or false.
 */
package com.download.core.util;

import java.io.File;
import java.util.UUID;

public final class FileUtils {

    /**
     * 通过url获取 文件名 、文件扩展名
     */
    public static String getFileName(String url) {
        // A null or empty url gives null, not an empty name.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        int questionMarkPos = url.lastIndexOf('?');
        int slashPos = url.lastIndexOf("/");
        // 如果 → 存在?
        if (questionMarkPos > 0) {
            if (slashPos >= questionMarkPos) {
                return UUID.randomUUID().toString();
            }
            return url.substring(slashPos + 1, questionMarkPos);
        }
        // With no '?' the name runs from just after the last '/' to the end, or is the whole
        // string when there is no '/'.
        return url.substring(slashPos + 1, questionMarkPos < 0 ? url.length() : questionMarkPos);
    }

    @SuppressWarnings("unused")
    private static String getExtension(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        int dotPos = url.lastIndexOf('.');
        if (dotPos < 0) {
            return "unknown";
        }
        return url.substring(dotPos + 1);
    }

    /**
     * 判断文件是否存在
     * 
     * @param path 文件的路径
     * @return boolean
     */
    public static boolean fileExists(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        // True for an existing file or directory.
        return new File(path).exists();
    }

}
