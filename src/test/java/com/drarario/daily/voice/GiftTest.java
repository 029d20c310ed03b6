package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drarario.daily.host.HostApplication;
import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/** J14: a gift given in a room (as the room's gift menu sends it) costs the giver its price and reaches the room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class GiftTest {
    @Test
    public void giftCostsThePriceAndIsShownToTheRoom() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("gift-giver"));
        assertNotNull(Host.createRoom("gifts"));
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient guest = new RawClient(server, "gift-taker");
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        guest.receive(3209);

        AtomicInteger given = new AtomicInteger();
        GiftLet.giveGiftV2(new int[] {guest.uid}, 2, 3, room.id, (byte) 1, (byte) 0, new DefaultGiftResultListener() {
            @Override
            public void onGiveGiftV2(int resCode, String message) {
                given.set(resCode);
            }
        });
        Host.waitFor(() -> given.get() != 0, 20);
        assertEquals(200, given.get());
        ByteBuffer shown = guest.receive(5001);
        assertEquals(39301, shown.getInt(16));

        AtomicInteger coins = new AtomicInteger(-1);
        GiftLet.batchGetGiftsByUid(ConfigLet.myUid(), new DefaultGiftResultListener() {
            @Override
            public void onBatchGetGiftByUid(int opCode, GiftInfo[] gifts, MoneyInfo[] money) {
                for (MoneyInfo info : money) {
                    if (info.mTypeId == 1) {
                        coins.set(info.mCount);
                    }
                }
            }
        });
        Host.waitFor(() -> coins.get() >= 0, 20);
        assertEquals(Store.START_BALANCE - 3 * Store.gift(2).price, coins.get());
        assertEquals(Integer.valueOf(3), server.store.user(guest.uid).received.get(2));
        guest.close();
    }
}
