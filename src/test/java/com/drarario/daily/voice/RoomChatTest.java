/*
 * Drives ChatroomActivity under Robolectric while a RawClient guest talks to the same linkd
 * server. The guest finds the room by the owner's uid and joins it with a 2953 frame. It sends
 * chat lines as JSON strings in 161673 frames. say types and sends a line through the screen's
 * chat bar. next waits for a frame with a given uri. shown searches the chat view's tree for a
 * visible text line.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.drarario.daily.host.Touch;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * J8/J12/J9: a second user joins the app user's room; on the room screen I send two chat lines by its chat bar, the
 * other user gets them and sends one, and the screen's chat shows all three; the app leaving updates the count the
 * other sees.
 */
public class RoomChatTest extends VoiceTest {
    @Test
    public void myTwoLinesAndAGuestsLineShowInTheRoomAndMyLeavingDropsTheCount() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("chat-owner"));
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, Host.createRoom("chat")).setup().get();
        // The room is looked up by its owner's uid to get the id the guest's frames carry.
        Store.Room room = server.store.roomWith(ConfigLet.myUid());

        RawClient guest = new RawClient(server, "guest");
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        // The byte at offset 8 of the reply body must be 0 for the join to count.
        assertEquals(0, guest.receive(3209).get(8));
        // Two members: the owner and the guest.
        assertEquals(2, room.memberCount());
        // m carries the line's text and n the sender's name. The test expects the m text to show
        // in the owner's chat.
        String json = "{\"m\":\"hello from guest\",\"n\":\"guest\"}";
        guest.send(161673, new Wire.Out().i32(8).i32(guest.uid).i64(room.id).str("").i32(0).i32(0).str(json)
                .i32(0).i32(1).i32(0));

        say(screen, "hi guest");
        ByteBuffer broadcast = next(guest, 5001);
        assertNotNull(broadcast);
        // The int at offset 16 of the broadcast body carries the uri the guest used for its own
        // chat line.
        assertEquals(161673, broadcast.getInt(16));
        // array() returns the whole frame, header included, but a contains check on the text still
        // works.
        assertTrue(new String(broadcast.array(), StandardCharsets.UTF_8).contains("hi guest"));
        say(screen, "and again");
        View chat = screen.findViewById(R.id.lv_chatroom_msg_list);
        // All three lines are awaited together, then asserted one by one so a failure names the
        // missing line.
        Host.waitFor(() -> shown(chat, "hello from guest") && shown(chat, "hi guest") && shown(chat, "and again"), 10);
        assertTrue(shown(chat, "hello from guest"));
        assertTrue(shown(chat, "hi guest"));
        assertTrue(shown(chat, "and again"));

        RoomSessionManager.getInstance().logoutRoom();
        ByteBuffer count = null;
        // The guest keeps reading 78473 frames until the int at offset 12 is 1 or 20 s pass,
        // skipping frames with older counts.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && (count == null || count.getInt(12) != 1); ) {
            // A condition that never holds makes waitFor a short pause between reads.
            Host.waitFor(() -> false, 1);
            count = guest.receive(78473);
        }
        assertEquals(1, count.getInt(12));
        guest.close();
    }

    @Test
    public void aLineOverTheLimitCannotBeSentAndClearingItDropsTheWarning() throws Exception {
        LinkdServer.start();
        assertEquals(0, Host.signIn("limit-owner"));
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, Host.createRoom("limit")).setup().get();
        Touch.tap(screen.findViewById(R.id.btn_chatroom_open_im));
        View bar = screen.findViewById(R.id.live_chat_bottom);
        EditText text = bar.findViewById(R.id.et_live_content);
        // 29 ASCII letters, then one CJK character inserted at index 0. The test expects this text
        // to disable send and set an error.
        text.setText("aaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        text.getText().insert(0, "\u4e2d");
        assertFalse(bar.findViewById(R.id.ib_live_send).isEnabled());
        assertNotNull(text.getError());
        // Emptying the field must clear the error again.
        text.setText("");
        assertNull(text.getError());
    }

    @Test
    public void aGuestsDiceLineShowsInTheRoom() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("dice-owner"));
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, Host.createRoom("dice")).setup().get();
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient guest = new RawClient(server, "dice-guest");
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        assertEquals(0, guest.receive(3209).get(8));
        // Same form as a plain chat line plus an s field. Only the m text is checked.
        String json = "{\"m\":\"rolled a six\",\"n\":\"dice-guest\",\"s\":\"4\"}";
        guest.send(161673, new Wire.Out().i32(8).i32(guest.uid).i64(room.id).str("").i32(0).i32(0).str(json)
                .i32(0).i32(1).i32(0));
        View chat = screen.findViewById(R.id.lv_chatroom_msg_list);
        Host.waitFor(() -> shown(chat, "rolled a six"), 10);
        assertTrue("the dice line shows in the room's chat", shown(chat, "rolled a six"));
        guest.close();
    }

    /** Opens the room's chat bar by its button, writes the text and taps send once the bar lets it. */
    static void say(ChatroomActivity screen, String text) throws InterruptedException {
        Touch.tap(screen.findViewById(R.id.btn_chatroom_open_im));
        View bar = screen.findViewById(R.id.live_chat_bottom);
        ((EditText) bar.findViewById(R.id.et_live_content)).setText(text);
        View send = bar.findViewById(R.id.ib_live_send);
        // Send may enable only after the text change is processed, so the helper waits for it, but
        // it taps whether or not the button became enabled.
        Host.waitFor(send::isEnabled, 10);
        Touch.tap(send);
    }

    /**
     * Retries receive until a body arrives or about 20 s pass, and returns null if none does.
     */
    static ByteBuffer next(RawClient client, int uri) throws Exception {
        ByteBuffer body = null;
        for (long end = System.currentTimeMillis() + 20000; body == null && System.currentTimeMillis() < end; ) {
            Host.waitFor(() -> false, 1);
            body = client.receive(uri);
        }
        return body;
    }

    /** A line under the view that holds this text and shows on the window. */
    static boolean shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return Touch.visiblePart(view) != null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
