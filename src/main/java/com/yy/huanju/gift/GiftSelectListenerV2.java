/*
 * Same selection callback, except the source is passed as an int array instead of one int.
 */
package com.yy.huanju.gift;

import com.yy.sdk.module.gift.GiftInfo;

public interface GiftSelectListenerV2 {

    /**
     * 代表一次选择动作结束
     */
    void onGiftSelected(int[] fromWhere, GiftInfo giftInfo, int selectStatus, boolean fromCache);
}
