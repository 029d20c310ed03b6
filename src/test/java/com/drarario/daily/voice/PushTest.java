package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.yy.huanju.outlets.ConfigLet;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.DatabaseOperator;
import sg.bigo.sdk.push.PushPayload;
import standin.linkd.LinkdServer;
import standin.linkd.PushHandlers;

/** J18: an online push over the user's linkd session is acked and reaches FSPushReceiver; the assistant's message is stored. */
public class PushTest extends VoiceTest {
    @Test
    public void assistantPushIsStored() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("push-user"));
        PushPayload payload = new PushPayload();
        payload.pushId = 6;
        payload.title = payload.msg = payload.sound = payload.extra = "";
        payload.reserved = new JSONObject().put("seqid", "1").put("official_uid", 10001).put("msg_id", 77)
                .put("msg_ts", (int) (System.currentTimeMillis() / 1000)).put("msg_data", "hello from the assistant").toString();
        int route = PushHandlers.deliver(server, ConfigLet.myUid(), PushPayload.convert2JsonStr(payload));
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<BigoMessage> stored = new AtomicReference<>();
        Host.waitFor(() -> {
            stored.set(DatabaseOperator.latestMessage(context, ConfigLet.myUid()));
            return stored.get() != null && PushHandlers.acked(route);
        }, 20);
        assertNotNull(stored.get());
        assertEquals(10001, stored.get().uid);
        assertEquals("hello from the assistant", stored.get().content);
        assertTrue(PushHandlers.acked(route));
    }
}
