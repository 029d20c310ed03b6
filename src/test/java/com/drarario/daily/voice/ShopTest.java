/*
 * Robolectric tests that drive the app's gift, car, emotion, theme, prop and music managers and
 * screens against a `LinkdServer` started in-process, then assert on both the callbacks and the
 * server's `Store`. Extra users are `RawClient`s: they join a room through `join`, send raw
 * requests with `Wire.Out`, and read room broadcasts back through `shown`. Every asynchronous
 * answer lands in an atomic holder or list whose starting value means "not yet answered", and
 * `Host.waitFor` polls until it changes. Some tests start with `Host.signIn` or `Host.feedSignIn`,
 * and others with `Host.myRoomFromTheStart`. Gift totals build up across the tests in the same
 * JVM, which is why the charm assertions only check the first place.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.drarario.daily.FSMain;
import com.drarario.daily.FeedStandIn;
import com.drarario.daily.RankUserModels;
import com.drarario.daily.RoomActions;
import com.drarario.daily.UserModel;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.host.Touch;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.huanju.gift.GiftBoardFragment;
import com.yy.huanju.gift.GiftRevFragment;
import com.yy.huanju.gift.GiftSendFragment;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.musiccenter.manager.MusicManager;
import com.yy.huanju.musiccenter.manager.MyMusicListManager;
import com.yy.huanju.musiccenter.manager.SearchMusicManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.huanju.prop.PropModel;
import com.yy.huanju.search.SearchModel;
import com.yy.huanju.search.SearchResultAdapter;
import com.yy.huanju.svgaplayer.SVGAImageView;
import com.yy.huanju.theme.ThemeManager;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftRevAndSendInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.module.prop.SnatchInfo;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftReqV2;
import com.yy.sdk.protocol.gift.UserEnterInfo;
import com.yy.sdk.protocol.gift.UserEnterRoomCarNotification;
import com.yy.sdk.protocol.music.MusicInfo;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.internal.ChatRoomShareQqActivity;
import com.yy.huanju.chatroom.internal.GetYuanBaoByShareActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.linkd.LinkdServer;
import standin.linkd.RoomHandlers;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * J13-J15, J20-J22, J24, J25, J27: the gift board and records, cars, emotions, a theme and props in a room, the 元宝 a
 * share earns, and music, as the app's managers ask the stand-in server for them.
 */
public class ShopTest extends VoiceTest {
    @Test
    public void giftBoardListsTheCatalogueAndAGiftReceivedShowsInMyGifts() throws Exception {
        // The gift catalogue is requested first and waited on until the sendable
        // common-and-limited list has as many entries as `Store.GIFTS`, so the later gift and rank
        // checks run against a loaded catalogue.
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("shop-board"));
        LocalGiftManager.getInstance().getAllGiftV2();
        Host.waitFor(() -> LocalGiftManager.getInstance().getV2SendCommonAndLimitedGifts().size() == Store.GIFTS.size(), 20);
        assertEquals(Store.GIFTS.size(), LocalGiftManager.getInstance().getV2SendCommonAndLimitedGifts().size());

        assertNotNull(Host.createRoom("board"));
        // The room id is read back from the server's store by owner uid, because `createRoom` only
        // returns something non-null here and the raw client needs the numeric id.
        long roomId = server.store.roomWith(ConfigLet.myUid()).id;
        RawClient giver = new RawClient(server, "shop-giver");
        join(giver, roomId);
        PCS_DrararioGiveGiftReqV2 give = new PCS_DrararioGiveGiftReqV2();
        give.seqId = 9;
        give.toUids.add(ConfigLet.myUid());
        give.vgiftTypeId = 1;
        give.vgiftCount = 2;
        give.roomId = roomId;
        // The raw guest sends the give-gift request itself, two of gift type 1 to me. The int at
        // offset 4 of the reply on 39045 must be 200 before the history is read, so the server has
        // recorded the gift first.
        giver.send(38789, new Wire.Out().put(give));
        assertEquals(200, giver.receive(39045).getInt(4));

        AtomicReference<List<GiftRevAndSendInfo>> received = new AtomicReference<>();
        LocalGiftManager.getInstance().getGiftHistoryList(0, 20, (byte) 0, new GiftRevFragment.OnGetGiftListListener() {
            @Override
            public void onSuccess(byte option, List<GiftRevAndSendInfo> gifts) {
                received.set(gifts);
            }

            @Override
            public void onFail(int resCode) {
            }
        });
        AtomicInteger unread = new AtomicInteger();
        GiftLet.getRevGiftStatus(new DefaultGiftResultListener() {
            @Override
            public void onGetRevGiftStatusRes(byte status, long timestamp, int resCode) {
                // A reply with a non-positive timestamp stores -1 rather than the result code. The
                // wait still ends, because it waits for anything non-zero, and the 200 assertion
                // then fails.
                unread.set(timestamp > 0 ? resCode : -1);
            }
        });
        // Both requests are in flight at once, and this waits for both. A null list or a 0 result
        // code means that answer has not arrived yet.
        Host.waitFor(() -> received.get() != null && unread.get() != 0, 20);
        assertEquals(1, received.get().size());
        assertEquals(giver.uid, received.get().get(0).mUid);
        assertEquals(2, received.get().get(0).mGiftCount);
        assertEquals(200, unread.get());

        // the gift ranking screen's charm list (WeekOrTotalRankFragment) counts the gift for me
        FeedStandIn.start();
        AtomicReference<RankUserModels> charm = new AtomicReference<>();
        DrararioHelloAdapter.getInstance().fetchRankList("rank/charm", "week", new RoomActions.DataCallback<RankUserModels>() {
            @Override
            public void callback(RankUserModels ranks) {
                charm.set(ranks);
            }

            @Override
            public void onError(int errCode, String errMessage) {
            }
        });
        Host.waitFor(() -> charm.get() != null, 20);
        // first in the week's charm list (the other tests' gifts in this JVM count there too)
        assertEquals(standin.Accounts.profile(ConfigLet.myUid())[0], charm.get().get(0).nickName);
        // Glamour is the count times the price of the first catalogue gift, taken here as gift
        // type 1. For example, a price of 10 with the count of 2 gives "20".
        assertEquals(String.valueOf(2 * Store.GIFTS.get(0).price), charm.get().get(0).glamour);
        giver.close();
    }

    /** J27: the drawer's 商城 shows the gift board across the window, as in a room, each gift's name and price whole. */
    @Test
    public void drawersShopShowsTheGiftBoardAcrossTheWindow() throws Exception {
        LinkdServer.start();
        Host.feedSignIn("shop-drawer");
        FSMain home = RoomListTest.roomsPage("房间");
        Intent shop = RoomScreensTest.tapDrawerItem(home, home.getString(R.string.slide_menu_title_shop));
        // The shop activity's decor view supplies the window width that the board dialog must
        // span.
        View window = Robolectric.buildActivity(FragmentContainerActivity.class, shop).setup().get().getWindow().getDecorView();
        // The board is taken to have loaded once the latest dialog shows the text "crown". Until
        // then the latest dialog may be a different one.
        Host.waitFor(() -> Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "crown") != null, 20);
        View board = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The visible part must equal the full window width and the full board height, so no edge
        // of the board is clipped.
        assertEquals(window.getWidth(), Touch.visiblePart(board).width());
        assertEquals(board.getHeight(), Touch.visiblePart(board).height());
        for (Store.Gift gift : Store.GIFTS) {
            for (String text : new String[] {gift.name, String.valueOf(gift.price)}) {
                TextView shown = (TextView) Touch.showing(board, text);
                Rect visible = Touch.visiblePart(shown);
                assertEquals(text, shown.getWidth(), visible.width());
                assertEquals(text, shown.getHeight(), visible.height());
                // Each name and price must be visible whole, laid out on exactly one line, and
                // that line must be no wider than its view, so no text wraps or overflows.
                assertTrue(text, shown.getLayout().getLineCount() == 1 && shown.getLayout().getLineWidth(0) <= shown.getWidth());
            }
        }
    }

    /** J25, J27: after the drawer's 商城, a car given from a user's profile opens the gift board on its 座驾 tab. */
    @Test
    public void aCarGivenFromAProfileAfterTheShopOpensOnTheCarTab() throws Exception {
        LinkdServer.start();
        Host.feedSignIn("shop-car-giver");
        FSMain home = RoomListTest.roomsPage("房间");
        Intent shop = RoomScreensTest.tapDrawerItem(home, home.getString(R.string.slide_menu_title_shop));
        Robolectric.buildActivity(FragmentContainerActivity.class, shop).setup();
        Host.waitFor(() -> Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "crown") != null, 20);
        android.app.Dialog shopBoard = ShadowDialog.getLatestDialog();
        // Sends a back key-down to the shop's board. The next board can then be told apart from it
        // by identity in the wait below.
        shopBoard.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));

        // what the profile's car 赠送 does for its user
        UserModel user = new UserModel();
        user.displayName = "小树";
        // The target is a uid one above mine, so the car is given to another user rather than to
        // myself.
        user.helloUid = ConfigLet.myUid() + 1;
        DrararioHelloAdapter.getInstance().showGiftBoard(home, null, null, GiftBoardFragment.CAR_LIST, user, false, 103,
                null, null, null);
        // The wait needs both a dialog other than the shop's board and a tab strip inside it, so a
        // board left over from the shop cannot satisfy it.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != shopBoard
                && ShadowDialog.getLatestDialog().findViewById(R.id.giftpage_tabs) != null, 20);
        TextView carTab = (TextView) Touch.showing(ShadowDialog.getLatestDialog().findViewById(R.id.giftpage_tabs), "座驾");
        assertNotNull(Touch.visiblePart(carTab));
        // White text is what this test takes as the mark of the chosen tab.
        assertEquals(Color.WHITE, carTab.getCurrentTextColor());
    }

    /**
     * J20: 更多 → 道具 → 获取元宝 shows the share channels that still pay today; a QQ share there raises the 元宝 the props
     * panel shows, a second one that day is told it was already taken, and the channels then show QQ as paid.
     */
    @Test
    public void aQQShareFromGetYuanBaoPaysTheYuanBaoOnceADay() throws Exception {
        ChatroomActivity room = Host.myRoomFromTheStart("yuanbao-sharer", "yuanbao");
        TextView count = room.findViewById(R.id.tv_yuan_bao_count);
        // The panel starts at "100" 元宝 for a fresh account, and `openProps` blocks until that
        // value is on screen.
        openProps(room, "100");
        GetYuanBaoByShareActivity channels = getYuanBao(room);
        // Before any share, the QQ, QQ-zone and Weibo rows each show their mark. The shares below
        // must clear the mark on the QQ row only.
        for (int row : new int[] {R.id.sv_qq, R.id.sv_qq_zone, R.id.sv_wei_bo}) {
            assertNotNull(Touch.visiblePart(channels.findViewById(row).findViewById(R.id.iv_mark)));
        }
        // The first pass expects the success toast, and the second, on the same day, the
        // already-taken toast.
        for (String said : new String[] {"分享成功", "今天已经领取过了"}) {
            // Resetting the toasts makes sure the latest toast checked below comes from this pass
            // and not the one before.
            ShadowToast.reset();
            Touch.tap(channels.findViewById(R.id.sv_qq));
            // The tap on the QQ row only starts an intent. It is taken from the shadow and built
            // into the share screen by hand.
            Activity share = Robolectric.buildActivity(ChatRoomShareQqActivity.class,
                    shadowOf(channels).getNextStartedActivity()).setup().get();
            View send = share.findViewById(R.id.tv_reward_feed);
            // The reward button can be disabled or hidden at first, so the tap waits until it is
            // both enabled and on screen.
            Host.waitFor(() -> send.isEnabled() && Touch.visiblePart(send) != null, 20);
            Touch.tap(send);
            Host.waitFor(() -> said.equals(ShadowToast.getTextOfLatestToast()), 20);
            assertEquals(said, ShadowToast.getTextOfLatestToast());
            share.finish();
        }
        // After one paid share and one refused share, the count is expected to be 10 above the
        // starting 100.
        openProps(room, "110");
        assertEquals("110", count.getText().toString());
        GetYuanBaoByShareActivity again = getYuanBao(room);
        // A null visible part means the QQ mark is hidden, which is how paid channels show.
        // QQ-zone was not used, so it keeps its mark.
        assertNull(Touch.visiblePart(again.findViewById(R.id.sv_qq).findViewById(R.id.iv_mark)));
        assertNotNull(Touch.visiblePart(again.findViewById(R.id.sv_qq_zone).findViewById(R.id.iv_mark)));
    }

    /** 更多 → 道具, until the props panel shows this many 元宝. */
    private static void openProps(ChatroomActivity room, String yuanbao) throws InterruptedException {
        // Opens the more-functions panel, then taps the props entry found by its string on the
        // panel's pager.
        Touch.tap(room.findViewById(R.id.btn_more_function));
        Touch.tapText(room.findViewById(R.id.vp_more_function), room.getString(R.string.chat_room_bottom_more_prop));
        TextView count = room.findViewById(R.id.tv_yuan_bao_count);
        // Waits for both the expected text and the view being on screen. A matching number on a
        // hidden panel is not enough.
        Host.waitFor(() -> count.getText().toString().equals(yuanbao) && Touch.visiblePart(count) != null, 20);
    }

    /** The props panel's 获取元宝, once its channels are marked. */
    private static GetYuanBaoByShareActivity getYuanBao(ChatroomActivity room) throws InterruptedException {
        // The button only starts an intent, so the channel screen is built from the next started
        // activity.
        Touch.tap(room.findViewById(R.id.btn_get_prop));
        GetYuanBaoByShareActivity channels = Robolectric.buildActivity(GetYuanBaoByShareActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        // The WeChat row's mark is used as the sign that the channel states have loaded. Callers
        // check the other rows only after it shows.
        View wechat = channels.findViewById(R.id.sv_wei_xin).findViewById(R.id.iv_mark);
        Host.waitFor(() -> Touch.visiblePart(wechat) != null, 20);
        return channels;
    }

    @Test
    public void aCarIsBoughtFromTheBalanceThenUsedAndAShortBalanceBuysNothing() throws Exception {
        LinkdServer.start();
        assertEquals(0, Host.signIn("shop-cars"));
        AtomicInteger bought = new AtomicInteger();
        // The first purchase, car 2 for my own uid, must succeed with 200 before switching to it.
        GiftLet.buyCar(ConfigLet.myUid(), 2, new DefaultGiftResultListener() {
            @Override
            public void onBuyCarAck(int resCode, int giveUid, int carId, String message) {
                bought.set(resCode);
            }
        });
        Host.waitFor(() -> bought.get() != 0, 20);
        assertEquals(200, bought.get());
        AtomicInteger switched = new AtomicInteger();
        GiftLet.switchCar(2, new DefaultGiftResultListener() {
            @Override
            public void onSwitchCarAck(int resCode, int carId, String message) {
                switched.set(resCode);
            }
        });
        Host.waitFor(() -> switched.get() != 0, 20);
        assertEquals(200, switched.get());
        // Resetting to 0 is needed because the wait below treats any non-zero value as an answer.
        // Without it, the earlier 200 would end the wait at once.
        bought.set(0);
        GiftLet.buyCar(ConfigLet.myUid(), 3, new DefaultGiftResultListener() {
            @Override
            public void onBuyCarAck(int resCode, int giveUid, int carId, String message) {
                bought.set(resCode);
            }
        });
        Host.waitFor(() -> bought.get() != 0, 20);
        // A 405 is expected because the balance left after car 2 is too short for car 3.
        assertEquals(405, bought.get());

        AtomicReference<GarageCarInfoV2[]> garage = new AtomicReference<>();
        GiftLet.getGetGarageCarList(ConfigLet.myUid(), new DefaultGiftResultListener() {
            @Override
            public void onGetGarageCarListAck(int resCode, GarageCarInfoV2[] cars) {
                garage.set(cars);
            }
        });
        // The holder starts at -1 rather than 0, so a balance of 0 still counts as an answer.
        AtomicInteger coins = new AtomicInteger(-1);
        GiftLet.batchGetGiftsByUid(ConfigLet.myUid(), new DefaultGiftResultListener() {
            @Override
            public void onBatchGetGiftByUid(int opCode, com.yy.sdk.module.gift.GiftInfo[] gifts, MoneyInfo[] money) {
                for (MoneyInfo info : money) {
                    // Only money type 1 is read, and it is used as the coin balance that car
                    // purchases spend.
                    if (info.mTypeId == 1) {
                        coins.set(info.mCount);
                    }
                }
            }
        });
        Host.waitFor(() -> garage.get() != null && coins.get() >= 0, 20);
        // The garage holds car 2 alone, marked current and usable. The refused car 3 was never
        // added.
        assertEquals(1, garage.get().length);
        assertEquals(2, garage.get()[0].carId);
        assertEquals(1, garage.get()[0].isCurcar);
        assertEquals(1, garage.get()[0].usableOrNot);
        // Only the successful purchase is taken from the balance. The expected 300 is the cost of
        // car 2, and the refused buy takes nothing.
        assertEquals(Store.START_BALANCE - 300, coins.get());
    }

    /** J25: a guest's car whose animation does not load is passed over, and the next guest's car then plays. */
    @Test
    public void aCarEntranceThatDoesNotLoadLetsTheNextGuestsCarPlay() throws Exception {
        ChatroomActivity room = Host.myRoomFromTheStart("car-watcher", "cars");
        LinkdServer server = LinkdServer.start();
        long roomId = server.store.roomWith(ConfigLet.myUid()).id;
        // an SVGA pack the stand-in's file host serves (an emotion's), and one it has not
        EmotionManager.getInstance().getAllEmotions();
        Host.waitFor(() -> !EmotionManager.getInstance().mEmotionInfos.isEmpty(), 20);
        String pack = EmotionManager.getInstance().mEmotionInfos.get(0).resourceUrl;
        // a frame drawn with a car's animation playing in the room's entrance view
        View cars = room.findViewById(R.id.car_enter_sgva);
        SVGAImageView car = (SVGAImageView) ((ViewGroup) cars).getChildAt(0);
        AtomicBoolean played = new AtomicBoolean();
        cars.getViewTreeObserver().addOnPreDrawListener(() -> {
            // `compareAndSet` from false latches the flag. A single pre-draw pass with the
            // entrance view shown and its animation running is enough, and later frames cannot
            // clear it.
            played.compareAndSet(false, cars.isShown() && car.isAnimating());
            return true;
        });
        // The first URL swaps the trailing file name for 99. For example, ".../3.svga" becomes
        // ".../99.svga", a file the host does not serve. The working pack comes second, so it can
        // only play if the failed one is passed over.
        String[] animations = {pack.replaceFirst("/\\d+\\.svga$", "/99.svga"), pack};
        List<RawClient> guests = new ArrayList<>();
        for (int i = 0; i < animations.length; i++) {
            RawClient guest = new RawClient(server, "car-guest-" + i);
            guests.add(guest);
            join(guest, roomId);
            UserEnterRoomCarNotification entered = new UserEnterRoomCarNotification();
            entered.roomid = roomId;
            UserEnterInfo user = new UserEnterInfo();
            user.uid = guest.uid;
            user.nickName = "guest";
            entered.mapUserInfo.put(guest.uid, user);
            GarageCarInfoV2 inUse = new GarageCarInfoV2();
            inUse.carId = 2;
            inUse.dynaicAnimationUrl = animations[i];
            entered.mapCarInfo.put(guest.uid, inUse);
            // Each notification is broadcast to the room from that guest's own session, one guest
            // after the other, in the order of `animations`.
            RoomHandlers.broadcast(server, roomId, server.sessionOf(guest.uid), UserEnterRoomCarNotification.URI,
                    Wire.bytesOf(entered));
        }
        // the first car is passed over and the second one plays
        Host.waitFor(played::get, 20);
        assertTrue(played.get());
        for (RawClient guest : guests) {
            guest.close();
        }
    }

    @Test
    public void anEmotionASlotMachineAThemeAndACandyRainReachTheRoom() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("shop-emotions"));
        assertNotNull(Host.createRoom("emotions"));
        long roomId = server.store.roomWith(ConfigLet.myUid()).id;
        RawClient guest = new RawClient(server, "shop-watcher");
        join(guest, roomId);

        EmotionManager.getInstance().getAllEmotions();
        // The catalogue is expected to hold exactly three emotions, so emotion 2 exists when it is
        // sent.
        Host.waitFor(() -> EmotionManager.getInstance().mEmotionInfos.size() == 3, 20);
        EmotionManager.getInstance().sendEmotion(2, ConfigLet.myUid());
        // In the dice broadcast's payload, the emotion id is at offset 8 and the rolled face at
        // offset 24. The face must be between 1 and 6 inclusive.
        ByteBuffer dice = shown(guest, 1420);
        assertEquals(2, dice.getInt(8));
        int face = dice.getInt(24);
        assertTrue("dice face " + face, face >= 1 && face <= 6);
        EmotionManager.getInstance().sendSlotMachine(ConfigLet.myUid());
        assertEquals(3, shown(guest, 2188).getInt(24));

        ThemeManager.getInstance().getAllThemes(true);
        Host.waitFor(() -> ThemeManager.getInstance().indexTheme(2) != null, 20);
        // Opening theme 2 must reach the guest as a broadcast and must also be stored on the room
        // under "theme".
        ThemeManager.getInstance().openTheme(2, roomId);
        assertEquals(2, shown(guest, 6284).getInt(8));
        assertEquals(2, server.store.room(roomId).extra.get("theme"));

        PropModel.getInstance().getPropGiftList();
        PropModel.getInstance().getUserYuanBaoInfo();
        // The wait needs both the starting 元宝 count of 100 and prop 1 in the list, so
        // `sendPropGift(1)` can find its price.
        Host.waitFor(() -> PropModel.getInstance().getYuanBaoCount() == 100
                && PropModel.getInstance().findYuanBaoGiftInfoById(1) != null, 20);
        PropModel.getInstance().sendPropGift(1);
        // The int at offset 16 of the prop broadcast's payload is passed back as the order to
        // snatch from.
        int order = shown(guest, 779396).getInt(16);
        List<List<SnatchInfo>> snatched = new ArrayList<>();
        // The callback is added after the prop is sent but before any snatch, so each snatch adds
        // exactly one list.
        PropModel.getInstance().addPropCallBack(new PropModel.DefaultPropCallBack() {
            @Override
            public void onSnatchCandyGiftSuccess(List<SnatchInfo> infos) {
                snatched.add(infos);
            }
        });
        List<Short> candies = Arrays.asList((short) 0, (short) 1);
        PropModel.getInstance().snatchCandyGift(order, candies, Arrays.asList((short) 20));
        Host.waitFor(() -> snatched.size() == 1, 20);
        // The second snatch of the same order, with an empty last list, is expected to return no
        // infos.
        PropModel.getInstance().snatchCandyGift(order, candies, new ArrayList<>());
        // The count is fetched again because the panel's 元宝 count is only refreshed on request.
        // The expected 90 is 10 below the 100 seen before prop 1 was sent.
        PropModel.getInstance().getUserYuanBaoInfo();
        Host.waitFor(() -> snatched.size() == 2 && PropModel.getInstance().getYuanBaoCount() == 90, 20);
        assertEquals(3, snatched.get(0).size());
        assertEquals(0, snatched.get(1).size());
        // The expected type-1 balance works out to the starting balance plus 2, written as 2 * 2 -
        // 2.
        assertEquals(Integer.valueOf(Store.START_BALANCE + 2 * 2 - 2), server.store.user(ConfigLet.myUid()).balances.get(1));
        guest.close();
    }

    @Test
    public void musicIsFoundByPartOfItsNameAndKeptInMyMusic() throws Exception {
        LinkdServer.start();
        assertEquals(0, Host.signIn("shop-music"));
        SearchMusicManager search = new SearchMusicManager(RuntimeEnvironment.getApplication());
        AtomicReference<List<MusicInfo>> found = new AtomicReference<>();
        search.setSearchResultListener(new SearchMusicManager.SearchResultListener() {
            @Override
            public void onSuccess(List<MusicInfo> infos, int page) {
                found.set(infos);
            }

            @Override
            public void onFailure(int resCode) {
            }
        });
        search.search("晴");
        Host.waitFor(() -> found.get() != null, 20);
        // Searching by the single character "晴" must match exactly one track, and it is not yet in
        // my list.
        assertEquals(1, found.get().size());
        long id = found.get().get(0).musicId;
        assertEquals(0, found.get().get(0).inMyPlayList);

        AtomicInteger added = new AtomicInteger();
        new MusicManager(RuntimeEnvironment.getApplication()).addToMyList(id, new MusicManager.OperateListener() {
            @Override
            public void onSuccess(long musicId) {
                added.set(1);
            }

            @Override
            public void onFailure(int code) {
                added.set(code);
            }
        });
        Host.waitFor(() -> added.get() != 0, 20);
        assertEquals(1, added.get());
        // The result holder is cleared so the wait below only ends on the answer to the second
        // search.
        found.set(null);
        search.search("晴");
        AtomicInteger synced = new AtomicInteger();
        MyMusicListManager mine = new MyMusicListManager(RuntimeEnvironment.getApplication());
        mine.setOnSyncStatusListener(new MyMusicListManager.OnSyncStatusListener() {
            @Override
            public void onCompleted() {
                synced.set(1);
            }

            @Override
            public void onFailure(int code) {
                synced.set(code);
            }
        });
        // The second search and the list sync run together. The wait needs both before checking
        // that the track now shows as in my list.
        mine.startSyncData();
        Host.waitFor(() -> found.get() != null && synced.get() != 0, 20);
        assertEquals(1, found.get().get(0).inMyPlayList);
        assertEquals(1, synced.get());
    }

    @Test
    public void giftRecordsAndRoomSearchResultsShowThisYearsTimes() throws Exception {
        LinkdServer server = LinkdServer.start();
        Host.myRoomFromTheStart("times-me", "times room");
        long roomId = server.store.roomWith(ConfigLet.myUid()).id;
        RawClient guest = new RawClient(server, "times-guest");
        join(guest, roomId);
        PCS_DrararioGiveGiftReqV2 give = new PCS_DrararioGiveGiftReqV2();
        give.seqId = 9;
        give.toUids.add(ConfigLet.myUid());
        give.vgiftTypeId = 1;
        give.vgiftCount = 1;
        give.roomId = roomId;
        // The guest's raw gift to me gives the received-gifts list its single row.
        guest.send(38789, new Wire.Out().put(give));
        assertEquals(200, guest.receive(39045).getInt(4));
        // one gift each to two guests (a guest's charm stays below the gift board test's, which this JVM shares)
        RawClient second = new RawClient(server, "times-second");
        join(second, roomId);
        for (RawClient to : new RawClient[] {guest, second}) {
            AtomicInteger given = new AtomicInteger();
            GiftLet.giveGiftV2(new int[] {to.uid}, 1, 1, roomId, (byte) 1, (byte) 0, new DefaultGiftResultListener() {
                @Override
                public void onGiveGiftV2(int resCode, String message) {
                    given.set(resCode);
                }
            });
            Host.waitFor(() -> given.get() != 0, 20);
            assertEquals(200, given.get());
        }

        // J24/J23: my gifts as the drawer's 我的礼物 opens them: the received one and, on the tab a tap opens, the two
        // sent ones are rows on the window with this year's times
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.MY_GIFT);
        FragmentActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, mine).setup().get();
        // The prefix is the current year followed by a hyphen, which every record's time text must
        // start with.
        String year = new SimpleDateFormat("yyyy-", Locale.ROOT).format(new Date());
        assertEquals(1, rows(screen, R.id.listView_gift_rev, year));
        assertNotNull(Touch.visiblePart(screen.findViewById(R.id.listView_gift_rev)));
        Touch.tapText(screen.getWindow().getDecorView(), "送出的礼物");
        // The tap on the sent-gifts tab must move the pager to page 1, where the sent list lives.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, rows(screen, R.id.listView_gift_send, year));

        // the room search lists my room as made just now
        SearchModel search = new SearchModel();
        search.setOnUpdateViewCallBack(new SearchModel.DefaultUpdateViewCallBack());
        search.searchRoom("times room");
        Host.waitFor(() -> !search.getRoomInfos().isEmpty(), 20);
        // The adapter is built by hand and asked for its first row directly, without going through
        // any list view.
        SearchResultAdapter results = new SearchResultAdapter(screen, 0);
        results.setRoomInfos(search.getRoomInfos());
        View row = results.getView(0, null, null);
        // A room made moments ago is expected to show "刚刚" as its time.
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.item_time)).getText().toString());
        guest.close();
        second.close();
    }

    /** The rows this records list has laid out once it has loaded, each with a time of this year. */
    private static int rows(FragmentActivity screen, int id, String year) throws InterruptedException {
        // The refreshable list inside the pull-to-refresh wrapper is the one whose children are
        // counted.
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // The wait ends once at least one child is more than the header and footer views, that is,
        // once one data row is laid out.
        Host.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 20);
        int rows = 0;
        // Counting runs from the first child after the headers and stops before the footers or the
        // last child. For example, 1 header, no footers and 3 children counts children 1 and 2,
        // giving 2.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount() && i < list.getCount() - list.getFooterViewsCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.tv_time);
            // Each row's time must have real height and start with the year. The failure message
            // is the time text itself.
            assertTrue(time.getText().toString(), time.getHeight() > 0 && time.getText().toString().startsWith(year));
            rows++;
        }
        return rows;
    }

    private static void join(RawClient client, long roomId) throws Exception {
        // A fixed join request for this client's uid and the given room. The function returns once
        // the reply on 3209 arrives, so the join is in effect before anything else is sent.
        client.send(2953, new Wire.Out().i32(client.uid).i32(7).i64(roomId).str("").i32(0).str("dev").i32(0).i16(0));
        client.receive(3209);
    }

    /** The payload of the next room broadcast carrying this uri. */
    private static ByteBuffer shown(RawClient client, int uri) throws InterruptedException {
        // Reads frames on 5001 until one carries the wanted uri at offset 16. Frames with other
        // uris are dropped, and it returns null if the client yields no frame.
        for (ByteBuffer frame; (frame = client.receive(5001)) != null; ) {
            if (frame.getInt(16) == uri) {
                // The payload starts at offset 22. Callers' offsets, such as 8 or 24, count from
                // there.
                frame.position(22);
                // `slice()` always returns a big-endian buffer, so the frame's own byte order is
                // set on it again. Without that, the callers' int reads would come out wrong on
                // little-endian frames.
                return frame.slice().order(frame.order());
            }
        }
        return null;
    }
}
