/*
 * Holds one song's metadata and decides whether the song matches a search string.
 */
package com.yy.huanju.musicplayer;

import android.text.TextUtils;

public class MusicItem {
    String mAlbum;    // 专辑名
    long mAudioId;
    String mTitle;
    String mArtist;
    long mAlbumId;
    int mDuration;
    boolean mHasAlbumIcon;
    
    /**
     * 音乐标题或作者与专辑有一个匹配即成功匹配
     * @param conditions
     * @return
     */
    public boolean filter(String conditions) {
        // conditions must already be lower case. The title and mArtistAndAlbum are lower-cased
        // here and empty fields are skipped, so "ell" matches a title "Hello".
        if (!TextUtils.isEmpty(mTitle)) {
            if (mTitle.toLowerCase().contains(conditions)) return true;
        }
        
        if (!TextUtils.isEmpty(mArtistAndAlbum)) {
            if (mArtistAndAlbum.toLowerCase().contains(conditions)) return true;
        }
        
        return false;
    }

    /**
     * The text that is searched and shown on the artist line. toString leaves it out, as it does
     * mAudioId.
     */
    String mArtistAndAlbum;
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mAlbum = ").append(mAlbum).append(", ");
        sb.append("mTitle = ").append(mTitle).append(", ");
        sb.append("mArtist = ").append(mArtist).append(", ");
        sb.append("mDuration = ").append(mDuration).append(", ");
        sb.append("mAlbumId =").append(mAlbumId).append(", ");
        sb.append("mHasAlbumIcon = ").append(mHasAlbumIcon);
        return sb.toString();
    }

}
