package com.yy.huanju.gift.model;

import com.yy.sdk.module.gift.GiftInfo;

/**
 * 礼物面板当前选中的礼物：所在页（1 为背包页）、礼物信息，以及背包礼物的剩余数量。
 */
public class CurrentSelectedGift {

    private final int pager;
    private final GiftInfo giftinfo;
    private final int pkgGiftCount;

    public CurrentSelectedGift(int pager, GiftInfo giftinfo, int pkgGiftCount) {
        this.pager = pager;
        this.giftinfo = giftinfo;
        this.pkgGiftCount = pkgGiftCount;
    }

    public int getPager() {
        return pager;
    }

    public GiftInfo getGiftinfo() {
        return giftinfo;
    }

    public int getPkgGiftCount() {
        return pkgGiftCount;
    }
}
