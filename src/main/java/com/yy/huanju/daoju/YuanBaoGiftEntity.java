/*
 * Carries the data for one full-screen gift effect as a plain holder with no logic.
 */
package com.yy.huanju.daoju;

import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import com.yy.sdk.protocol.yuanbao.YuanBaoInfo;

import java.util.List;

/**
 * 一次元宝（官方）礼物全屏特效的数据：礼物定义、掉落的道具与爆炸道具、订单号、动画时长与横幅文字。
 */
public class YuanBaoGiftEntity {

    /**
     * The gift definition; it is null until setYuanBaoGiftInfo is called.
     */
    private YuanBaoGiftInfo yuanBaoGiftInfo;
    /**
     * The setters store list references as given, so later changes to the caller's list show
     * through here, and a null list stays null.
     */
    private List<YuanBaoInfo> candyInfoList;
    private List<YuanBaoInfo> bombInfoList;
    private int orderId;
    /** 动画时长（毫秒） */
    private int animationTss;
    private String bannerMsg;

    public YuanBaoGiftInfo getYuanBaoGiftInfo() {
        return yuanBaoGiftInfo;
    }

    public void setYuanBaoGiftInfo(YuanBaoGiftInfo yuanBaoGiftInfo) {
        this.yuanBaoGiftInfo = yuanBaoGiftInfo;
    }

    public List<YuanBaoInfo> getCandyInfoList() {
        return candyInfoList;
    }

    public void setCandyInfoList(List<YuanBaoInfo> candyInfoList) {
        this.candyInfoList = candyInfoList;
    }

    public List<YuanBaoInfo> getBombInfoList() {
        return bombInfoList;
    }

    public void setBombInfoList(List<YuanBaoInfo> bombInfoList) {
        this.bombInfoList = bombInfoList;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getAnimationTss() {
        return animationTss;
    }

    public void setAnimationTss(int animationTss) {
        this.animationTss = animationTss;
    }

    public String getBannerMsg() {
        return bannerMsg;
    }

    public void setBannerMsg(String bannerMsg) {
        this.bannerMsg = bannerMsg;
    }
}
