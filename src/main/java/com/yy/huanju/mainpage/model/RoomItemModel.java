/*
 * Plain holder for one room entry's display values: nickname, room, time and count text, avatar
 * URL, theme Uri and a lock flag. It has no logic beyond its getters and setters, and showTime
 * says whether the time text is meant to be shown.
 */
package com.yy.huanju.mainpage.model;

import android.net.Uri;

public class RoomItemModel {

    private String nameText;//昵称
    private String roomText;//所在房间
    private String timeText; //时间
    private String countText; //人数
    private String avatarUrl;//头像
    private Uri themeUri;//主题
    /**
     * Stored as a byte; this class gives its values no meaning.
     */
    private byte isLocked;

    public Uri getThemeUri() {
        return themeUri;
    }

    public void setThemeUri(Uri mThemeUri) {
        this.themeUri = mThemeUri;
    }


    /**
     * Defaults to false, so the time text counts as hidden until a caller sets this.
     */
    private boolean showTime; //是否显示时间

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getCountText() {
        return countText;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public String getRoomText() {
        return roomText;
    }

    public void setRoomText(String roomText) {
        this.roomText = roomText;
    }

    public byte getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(byte isLocked) {
        this.isLocked = isLocked;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }
}
