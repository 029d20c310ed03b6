/*
 * Top notice component contract; callers push limited gift successes into it through
 * onLimitedGiftSuccess.
 */
package com.yy.huanju.component.topNotice;

import sg.bigo.core.component.registry.LifecycleComponent2;

/**
 * 顶部公告跑马灯组件
 */

public interface ITopNoticeComponent extends LifecycleComponent2 {

    void onLimitedGiftSuccess(int fromUid, String giftName, String giftUrl);
}
