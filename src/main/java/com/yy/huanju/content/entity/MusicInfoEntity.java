/*
 * Turns server music records into rows of the user's music list, and holds one such row as plain
 * fields with getters and setters. The static convert copies each protocol MusicInfo field by
 * field. It asks MusicFileUtils whether the song's URL already has a local file and fills path
 * only in that case. Each call builds a fresh list; nothing here writes to storage.
 */
package com.yy.huanju.content.entity;

import android.content.Context;

import com.yy.sdk.protocol.music.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的音乐”列表中的一首歌（my_music_list 表的一行）。
 */
public class MusicInfoEntity {

    /**
     * Copied from MusicInfo.musicId by convert.
     */
    private long id;
    private String title;
    private String singer;
    private String url;
    /**
     * Local file path. It stays null unless MusicFileUtils.isExist reported the URL as present
     * when the entity was built, or a caller set it later.
     */
    private String path;
    private int uploadUid;
    private String uploadUserName;
    private int fileSize;
    /**
     * Copied from MusicInfo.musicLength; the unit is whatever the server sends.
     */
    private int length;
    private int type;
    private int status;

    /**
     * 把服务器返回的音乐信息转成实体；已下载过的歌带上本地路径。
     */
    public static List<MusicInfoEntity> convert(Context context, List<MusicInfo> list) {
        // The result is never null. A null input gives an empty list, and null elements are
        // skipped, so three inputs with one null give two entities.
        List<MusicInfoEntity> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (MusicInfo info : list) {
            if (info == null) {
                continue;
            }
            MusicInfoEntity entity = new MusicInfoEntity();
            entity.id = info.musicId;
            entity.title = info.title;
            entity.singer = info.singer;
            entity.url = info.musicUrl;
            entity.uploadUid = info.uploadUid;
            entity.uploadUserName = info.uploadUserName;
            entity.fileSize = info.fileSize;
            entity.length = info.musicLength;
            entity.type = info.type;
            entity.status = info.status;
            // The existence check and getPath both key on musicUrl, so a song with no local file
            // keeps path null and callers must fall back to url.
            if (MusicFileUtils.isExist(context, info.musicUrl)) {
                entity.path = MusicFileUtils.getPath(info.musicUrl);
            }
            result.add(entity);
        }
        return result;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUploadUid() {
        return uploadUid;
    }

    public void setUploadUid(int uploadUid) {
        this.uploadUid = uploadUid;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
