/*
 * Lets other components ask the limited-gift UI to refetch its state.
 */
package com.yy.huanju.component.gift.limitedGift;

import sg.bigo.core.component.registry.LifecycleComponent2;

public interface ILimitedGiftComponent extends LifecycleComponent2 {
    /**
     * 拉取限定礼物时的信息
     */
    void pullLimitedGiftInfo();
}
