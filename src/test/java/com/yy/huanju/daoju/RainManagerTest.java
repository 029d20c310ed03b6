/*
 * Checks that RainManager starts the next queued rain when the current one stops, even when both
 * were queued with a null stop callback. It does so by counting the views in the container the
 * manager draws into.
 */
package com.yy.huanju.daoju;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RainManagerTest {
    private static YuanBaoGiftEntity rain(int orderId) {
        // An entity holding only an order id and an empty YuanBaoGiftInfo.
        YuanBaoGiftEntity entity = new YuanBaoGiftEntity();
        entity.setOrderId(orderId);
        entity.setYuanBaoGiftInfo(new YuanBaoGiftInfo());
        return entity;
    }

    @Test
    public void aRainQueuedWithoutAStopCallbackMakesWayForTheNextWhenItStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        RainManager manager = new RainManager(activity, content);
        manager.queue(rain(1), null);
        manager.queue(rain(2), null);
        // Stops the first rain; the second should take its place in content, leaving exactly one
        // child.
        manager.stop();
        assertEquals("the next queued rain starts", 1, content.getChildCount());
    }
}
