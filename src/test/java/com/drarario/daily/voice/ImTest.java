package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.drarario.daily.host.HostApplication;
import com.yy.huanju.im.MsgSendUtil;
import com.yy.huanju.outlets.ConfigLet;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import sg.bigo.sdk.message.service.protocol.GetMessagesReq;
import sg.bigo.sdk.message.service.protocol.GetMessagesRes;
import sg.bigo.sdk.message.service.protocol.MessageNotify;
import standin.linkd.LinkdServer;
import standin.linkd.Wire;

/** J32: a text sent the way the chat screen sends it (MsgSendUtil) reaches the other user over linkd. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ImTest {
    @Test
    public void textReachesThePeer() throws Exception {
        RawClient peer = new RawClient(LinkdServer.start(), "im-peer");
        assertEquals(0, Host.signIn("im-sender"));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MsgSendUtil.sendMsg(MsgSendUtil.getTextMessage(peer.uid, "hello peer"), screen);
        ByteBuffer body = null;
        for (long end = System.currentTimeMillis() + 20000; body == null && System.currentTimeMillis() < end; ) {
            Host.waitFor(() -> false, 1);
            body = peer.receive(21920);
        }
        assertNotNull(body);
        MessageNotify notify = new MessageNotify();
        notify.unmarshall(body);
        GetMessagesReq fetch = new GetMessagesReq();
        fetch.uid = peer.uid;
        fetch.serviceType = notify.serviceType;
        fetch.count = 10;
        peer.send(GetMessagesReq.URI, new Wire.Out().put(fetch));
        GetMessagesRes inbox = new GetMessagesRes();
        inbox.unmarshall(peer.receive(GetMessagesRes.URI));
        assertEquals(1, inbox.messages.size());
        assertEquals(ConfigLet.myUid(), inbox.messages.get(0).fromUid);
        assertTrue(new String(inbox.messages.get(0).content, StandardCharsets.UTF_8).contains("hello peer"));
        peer.close();
    }
}
