/*
 * Callback contract for limited-gift room events: progress toward the threshold, a near-end
 * countdown with an image, and a completed gift.
 */
package com.yy.huanju.component.gift.limitedGift.model;

import com.yy.sdk.protocol.gift.PCS_RoomLimitedGiftNotification;

public interface ILimitedCallback {

    void onLimitedGiftShow(float pers);

    void onLimitedGiftNearEnd(long countDown, String imageUrl);

    void onLimitedGiftSuccess(PCS_RoomLimitedGiftNotification notify);
}
