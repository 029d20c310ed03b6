package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.drarario.daily.host.Touch;
import com.drarario.xiaozu.R;
import com.yy.huanju.MainActivity;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.ChatroomGiftListActivity;
import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftReqV2;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * J14: a gift given in a room (as the room's gift menu sends it) costs the giver its price and reaches the room.
 * J23: gifts given in my room show in its gift notice, which opens their records.
 * A gift I received and have not looked at marks 我的礼物 in the main screen's side menu with a red star.
 */
public class GiftTest extends VoiceTest {
    @Test
    public void giftCostsThePriceAndIsShownToTheRoom() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("gift-giver"));
        assertNotNull(Host.createRoom("gifts"));
        // The room is looked up in the server's store by the signed-in uid, so it exists only once
        // createRoom has returned a started screen.
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient guest = new RawClient(server, "gift-taker");
        // The guest sends a 2953 message carrying its uid, 7, the room id and fixed trailing
        // fields. The next line blocks until the 3209 answer arrives, so this is done before any
        // gift is given.
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        guest.receive(3209);

        // Zero means no answer yet for the wait below. A listener called with result code 0 would
        // therefore look like a timeout, and the 200 check would fail showing 0.
        AtomicInteger given = new AtomicInteger();
        // Both 3s matter to the checks below: the guest must end up with 3 received under gift
        // type 3, and the balance must drop by 3 times gift 3's price.
        GiftLet.giveGiftV2(new int[] {guest.uid}, 3, 3, room.id, (byte) 1, (byte) 0, new DefaultGiftResultListener() {
            @Override
            public void onGiveGiftV2(int resCode, String message) {
                given.set(resCode);
            }
        });
        Host.waitFor(() -> given.get() != 0, 20);
        assertEquals(200, given.get());
        // getInt(16) is an absolute read, so it does not move the buffer's position; the int at
        // byte offset 16 of the 5001 message must be 39301.
        ByteBuffer shown = guest.receive(5001);
        assertEquals(39301, shown.getInt(16));

        // Starting at -1 lets a real count of 0 still end the wait. If no MoneyInfo matches, coins
        // stays -1 and the wait runs its full 20 s.
        AtomicInteger coins = new AtomicInteger(-1);
        GiftLet.batchGetGiftsByUid(ConfigLet.myUid(), new DefaultGiftResultListener() {
            @Override
            public void onBatchGetGiftByUid(int opCode, GiftInfo[] gifts, MoneyInfo[] money) {
                // Only the entry with gift 3's money type is used; if several match, the last one
                // wins.
                for (MoneyInfo info : money) {
                    if (info.mTypeId == Store.gift(3).moneyType) {
                        coins.set(info.mCount);
                    }
                }
            }
        });
        Host.waitFor(() -> coins.get() >= 0, 20);
        // For example, a price of 10 means the giver must hold START_BALANCE - 30 afterwards.
        assertEquals(Store.START_BALANCE - 3 * Store.gift(3).price, coins.get());
        // The expected value is boxed so that assertEquals compares it as an Object with the map's
        // value.
        assertEquals(Integer.valueOf(3), server.store.user(guest.uid).received.get(3));
        guest.close();
    }

    /** J23: two gifts a guest gives me in my room show in its gift notice; a touch on the notice opens their records. */
    @Test
    public void twoGiftsToMeShowInTheGiftNoticeWhoseRowOpensTheirRecords() throws Exception {
        LinkdServer server = LinkdServer.start();
        ChatroomActivity screen = Host.myRoomFromTheStart("notice-owner", "notice");
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient guest = new RawClient(server, "notice-giver");
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        guest.receive(3209);
        // Gift types 1 and 2 are sent one after the other. seqId is set to the type, so the two
        // requests carry different sequence ids.
        for (int type : new int[] {1, 2}) {
            PCS_DrararioGiveGiftReqV2 give = new PCS_DrararioGiveGiftReqV2();
            give.seqId = type;
            give.toUids.add(ConfigLet.myUid());
            give.vgiftTypeId = type;
            give.vgiftCount = 1;
            give.roomId = room.id;
            guest.send(PCS_DrararioGiveGiftReqV2.URI, new Wire.Out().put(give));
            // Each gift must get a 39045 reply with 200 at byte offset 4 before the next one is
            // sent.
            assertEquals(200, guest.receive(39045).getInt(4));
        }

        RecyclerView notice = screen.findViewById(R.id.layout_gift_notify);
        // The tap needs the first row to be laid out and partly visible, not only the adapter
        // holding both gifts.
        Host.waitFor(() -> notice.getAdapter().getItemCount() == 2 && notice.getChildCount() > 0
                && Touch.visiblePart(notice.getChildAt(0)) != null, 10);
        Touch.tap(notice.getChildAt(0));
        // getNextStartedActivity takes the intent off Robolectric's queue; the records screen is
        // then built from that same intent, so it gets its extras.
        Intent records = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatroomGiftListActivity.class.getName(), records.getComponent().getClassName());
        ChatroomGiftListActivity list = Robolectric.buildActivity(ChatroomGiftListActivity.class, records).setup().get();
        ListView rows = list.findViewById(R.id.chatroom_giftlist_refresh_view);
        Host.waitFor(() -> rows.getChildCount() >= 2, 10);
        for (int type : new int[] {1, 2}) {
            // Each record row reads as the gift's name, two spaces, then "x 1"; both types must be
            // visible.
            assertNotNull(Touch.visiblePart(Touch.showing(rows, Store.gift(type).name + "  x 1")));
        }
        guest.close();
    }

    /** A gift a guest gave me marks 我的礼物 in the side menu of the main screen opened afterwards. */
    @Test
    public void aGiftReceivedMarksMyGiftsInTheSideMenu() throws Exception {
        LinkdServer server = LinkdServer.start();
        Host.myRoomFromTheStart("star-owner", "star");
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient guest = new RawClient(server, "star-giver");
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        guest.receive(3209);
        PCS_DrararioGiveGiftReqV2 give = new PCS_DrararioGiveGiftReqV2();
        give.seqId = 1;
        give.toUids.add(ConfigLet.myUid());
        give.vgiftTypeId = 1;
        give.vgiftCount = 1;
        give.roomId = room.id;
        guest.send(PCS_DrararioGiveGiftReqV2.URI, new Wire.Out().put(give));
        assertEquals(200, guest.receive(39045).getInt(4));

        // The main screen is built only after the gift reply, so the received gift already exists
        // when the side menu loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what a tap on the main page's avatar does (the main page itself stays empty here)
        main.openDrawer();
        ListView menu = main.findViewById(R.id.left_drawer);
        String myGifts = main.getString(R.string.slide_menu_title_my_gift);
        // Index 2 of getCompoundDrawables is the right-hand drawable. The wait needs both the row
        // and that drawable, because the row can show before its star does.
        Host.waitFor(() -> Touch.showing(menu, myGifts) != null
                && ((TextView) Touch.showing(menu, myGifts)).getCompoundDrawables()[2] != null, 15);
        TextView row = (TextView) Touch.showing(menu, myGifts);
        assertNotNull(Touch.visiblePart(row));
        assertNotNull(row.getCompoundDrawables()[2]);
        guest.close();
    }
}
