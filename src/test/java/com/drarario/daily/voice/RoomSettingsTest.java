package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * J18: the owner renames and locks the room and sets its topic; a member is told the new attributes; topics longer
 * than the topic counter's 12 characters are refused.
 */
public class RoomSettingsTest extends VoiceTest {
    @Test
    public void ownerChangesNameLockAndTopic() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("settings-owner"));
        assertNotNull(Host.createRoom("before"));
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient member = new RawClient(server, "settings-member");
        member.send(2953, new Wire.Out().i32(member.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        member.receive(3209);

        RoomSessionManager.getInstance().modifyRoomAttr(1, "after");
        RoomSessionManager.getInstance().modifyRoomAttr(3, "1234");
        RoomSessionManager.getInstance().updateRoomTopic("our topic");
        Host.waitFor(() -> "our topic".equals(room.topic) && room.locked, 20);
        assertEquals("after", room.name);
        assertTrue(room.locked);
        assertEquals("1234", room.password);
        assertEquals("our topic", room.topic);
        ByteBuffer told = member.receive(77705);
        assertTrue(new String(told.array(), StandardCharsets.UTF_8).contains("after"));
        member.close();
    }

    @Test
    public void topicsSavedOnTheRoomScreenAreShownToTheRoomAndAnOverlongOneIsRefused() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("topic-owner"));
        Intent chatroom = Host.createRoom("topics");
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient member = new RawClient(server, "topic-member");
        member.send(2953, new Wire.Out().i32(member.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        member.receive(3209);
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, chatroom).setup().get();
        TextView shown = screen.findViewById(R.id.txt_topic);
        String accepted = null;
        for (String topic : new String[] {"晚上一起唱歌", "周末聊电影", "这个话题比计数器的十二个字还要长"}) {
            ShadowToast.reset();
            screen.findViewById(R.id.layout_display_topic).performClick();
            ((EditText) screen.findViewById(R.id.edit_text_topic)).setText(topic);
            screen.findViewById(R.id.btn_topic_save).performClick();
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && (topic.length() > 12 || shown.getText().toString().equals(topic)), 10);
            if (topic.length() <= 12) {
                accepted = topic;
                assertEquals("话题已修改", ShadowToast.getTextOfLatestToast());
                assertEquals(topic, shown.getText().toString());
                assertTrue(new String(member.receive(77705).array(), StandardCharsets.UTF_8).contains(topic));
            } else {
                assertEquals("修改话题失败", ShadowToast.getTextOfLatestToast());
                assertEquals(accepted, room.topic);
                assertEquals(accepted, RoomSessionManager.getInstance().getCurrentRoom().getCover());
            }
        }
        member.close();
    }
}
