/*
 * Callback that receives the chosen gift, a source code and a status when a selection ends.
 */
package com.yy.huanju.gift;

import com.yy.sdk.module.gift.GiftInfo;

public interface GiftSelectListener {

    /**
     * 代表一次选择动作结束
     */
    void onGiftSelected(int fromWhere, GiftInfo giftInfo, int selectStatus, boolean fromCache);
}
