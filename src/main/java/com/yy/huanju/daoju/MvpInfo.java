/*
 * Holds the values shown on the MVP page as public fields. The setters only assign, and toString
 * lists every field for logging.
 */
package com.yy.huanju.daoju;

/**
 * 元宝雨 MVP 页面要展示的信息: 当前用户的头像和昵称, 以及推送里的 MVP 类型与各项数量.
 */
public class MvpInfo {
    /**
     * Public and capitalised, so setIconUrl and direct access reach the same field.
     */
    public String IconUrl;
    public String UserName;
    /** 推送里的 mvp_type */
    public int type;
    public int mvpNum;
    public int diamondNum;
    public int coinNum;
    public int yuanbaoNum;

    public void setIconUrl(String iconUrl) {
        this.IconUrl = iconUrl;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    /**
     * Takes a short and widens it into the int field, so every short value is kept exactly.
     */
    public void setType(short type) {
        this.type = type;
    }

    public void setMvpNum(int mvpNum) {
        this.mvpNum = mvpNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setYuanbaoNum(int yuanbaoNum) {
        this.yuanbaoNum = yuanbaoNum;
    }

    @Override
    public String toString() {
        return "MvpInfo{IconUrl=" + IconUrl + ", UserName=" + UserName + ", type=" + type
                + ", mvpNum=" + mvpNum + ", diamondNum=" + diamondNum + ", coinNum=" + coinNum
                + ", yuanbaoNum=" + yuanbaoNum + '}';
    }
}
