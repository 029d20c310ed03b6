/*
 * Tests that an assistant message pushed through the linkd server reaches the signed-in user,
 * either as a row in the message database or through a message handler that the app installs.
 * deliverAssistantPush builds the push and hands it to PushHandlers.deliver. Each test signs in
 * before delivering, because the push goes to ConfigLet.myUid(). The route that deliver returns is
 * later passed to PushHandlers.acked to confirm the push was acknowledged. The second test swaps
 * the MessageConfig context for one whose handler claims the message, and its finally block puts
 * the previous context back for later tests.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.collection.LongSparseArray;
import com.yy.huanju.im.MyMessageManager;
import com.yy.huanju.outlets.ConfigLet;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import sg.bigo.sdk.message.MessageHandler;
import sg.bigo.sdk.message.MessageManagerBase;
import sg.bigo.sdk.message.context.MessageConfig;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.DatabaseOperator;
import sg.bigo.sdk.push.PushPayload;
import standin.linkd.LinkdServer;
import standin.linkd.PushHandlers;

/**
 * J18: an online push over the user's linkd session is acked and reaches FSPushReceiver; the assistant's message is
 * stored, or handed to the app's own store when the app's message handler claims it.
 */
public class PushTest extends VoiceTest {
    private static int deliverAssistantPush(LinkdServer server) throws Exception {
        PushPayload payload = new PushPayload();
        payload.pushId = 6;
        payload.title = payload.msg = payload.sound = payload.extra = "";
        // The message travels only in the reserved JSON. official_uid 10001 is the sender uid the
        // first test expects on the stored row, and msg_data is the content both tests compare.
        // msg_ts is the current time in whole seconds, narrowed to int.
        payload.reserved = new JSONObject().put("seqid", "1").put("official_uid", 10001).put("msg_id", 77)
                .put("msg_ts", (int) (System.currentTimeMillis() / 1000)).put("msg_data", "hello from the assistant").toString();
        // The returned int identifies this delivery and is the only handle for checking its ack
        // later.
        return PushHandlers.deliver(server, ConfigLet.myUid(), PushPayload.convert2JsonStr(payload));
    }

    @Test
    public void assistantPushIsStored() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("push-user"));
        int route = deliverAssistantPush(server);
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<BigoMessage> stored = new AtomicReference<>();
        // Each poll reads the latest stored message again and keeps it in the AtomicReference, so
        // the assertions below see the last value read. Polling stops only once the message is
        // stored and the push is acked.
        Host.waitFor(() -> {
            stored.set(DatabaseOperator.latestMessage(context, ConfigLet.myUid()));
            return stored.get() != null && PushHandlers.acked(route);
        }, 20);
        // The assertions check again because the result of waitFor is not used, so a timeout shows
        // up here.
        assertNotNull(stored.get());
        assertEquals(10001, stored.get().uid);
        assertEquals("hello from the assistant", stored.get().content);
        assertTrue(PushHandlers.acked(route));
    }

    @Test
    public void assistantPushClaimedByTheAppsHandlerReachesIt() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("push-outer-user"));
        // context2 is read as a static field (get(null)) so the manager in use before the swap can
        // be restored in finally.
        Field current = MessageConfig.class.getDeclaredField("context2");
        current.setAccessible(true);
        MessageManagerBase app = (MessageManagerBase) current.get(null);
        // A CopyOnWriteArrayList lets the handler add messages while the test thread reads the
        // list.
        List<BigoMessage> handed = new CopyOnWriteArrayList<>();
        MessageHandler outer = new MessageHandler() {
            @Override
            public boolean isHandlingEnabled() {
                return true;
            }

            @Override
            public boolean handleNoDBMsgsInServicePs(LongSparseArray<List<BigoMessage>> messages) {
                // The messages arrive grouped in a LongSparseArray, and every group is flattened
                // into one list. Returning true reports them as handled.
                for (int i = 0; i < messages.size(); i++) {
                    handed.addAll(messages.valueAt(i));
                }
                return true;
            }

            @Override
            public boolean isSaveToOuterDB(BigoMessage msg) {
                // Every message is sent to the outer store, so none should be written to the
                // database this test ignores.
                return true;
            }

            @Override
            public void preloadData(List<BigoMessage> messages) {
            }
        };
        // An anonymous MyMessageManager whose only change is to return the claiming handler.
        MessageConfig.updateContext(new MyMessageManager(RuntimeEnvironment.getApplication()) {
            @Override
            public MessageHandler getPreloadHandlerInMainPs() {
                return outer;
            }
        }, false);
        try {
            int route = deliverAssistantPush(server);
            Host.waitFor(() -> !handed.isEmpty() && PushHandlers.acked(route), 20);
            // Exactly one message is expected, since one push was delivered.
            assertEquals(1, handed.size());
            assertEquals("hello from the assistant", handed.get(0).content);
        } finally {
            MessageConfig.updateContext(app, false);
        }
    }
}
