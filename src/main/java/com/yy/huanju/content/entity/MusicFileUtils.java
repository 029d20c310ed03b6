/*
 * Maps a music download URL to a local file path. The name is the hex MD5 of the URL plus ".mp3",
 * placed in the storage folder for the uid ConfigCacheInRoom currently reports, so the same URL
 * resolves to different paths for different users. isExist and isMusicFileExist count a file as
 * present only when it exists and is non-empty.
 */
package com.yy.huanju.content.entity;

import android.content.Context;
import android.text.TextUtils;

import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.util.StorageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 点歌音乐文件：文件名由下载地址的 MD5 得出，存放在 StorageManager 里当前用户的音乐目录下（DownloadMusicManager 下载到那里）。
 */
public class MusicFileUtils {

    private static final String MP3_SUFFIX = ".mp3";

    /**
     * 下载地址对应的 mp3 文件名（地址 MD5 的十六进制串加 .mp3）。
     */
    public static String createMP3FileName(String url) {
        // A null URL is hashed as the empty string, so null and "" give the same file name.
        if (url == null) {
            url = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(url.getBytes(StandardCharsets.UTF_8));
            // Sized for 16 digest bytes at two hex chars each plus the suffix: 32 + 4 = 36.
            StringBuilder sb = new StringBuilder(digest.length * 2 + MP3_SUFFIX.length());
            for (byte b : digest) {
                // Masking with 0xFF stops sign extension: byte -1 prints "ff", not a longer
                // negative form.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.append(MP3_SUFFIX).toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the name comes from String.hashCode instead, at most 8 hex chars, so it
            // differs from the MD5 name for the same URL.
            return Integer.toHexString(url.hashCode()) + MP3_SUFFIX;
        }
    }

    /**
     * 下载地址对应的本地文件路径。
     */
    public static String getPath(String url) {
        return StorageManager.getMusicFolder(ConfigCacheInRoom.instance().myUid()) + File.separator + createMP3FileName(url);
    }

    /**
     * 该地址的音乐是否已下载到本地。
     */
    public static boolean isExist(Context context, String url) {
        // Empty URLs are reported missing without building a path.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isMusicFileExist(getPath(url));
    }

    public static boolean isMusicFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A zero-length file counts as missing, the same as a directory or no file at all.
        return file.isFile() && file.length() > 0;
    }
}
