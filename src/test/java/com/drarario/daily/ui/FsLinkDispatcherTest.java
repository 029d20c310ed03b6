/*
 * Robolectric tests of the FsLinkDispatcher singleton. App links are built from
 * PREFIX_DRARARIO_LINK plus either a command or an encoded JSON action. dispatch then calls
 * registered listeners, starts a screen through the activity, or hands links with other schemes on
 * as intents. The tests cover listener calls and removal, the login screen for a logged-out user,
 * a comment reply, a web game link, and a QQ image share whose picture is passed on as a saved
 * local file.
 */
package com.drarario.daily.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import com.drarario.daily.LoginFragmentActivity;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.web.H5GameActivity;
import com.drarario.daily.ui.web.nativebridge.ShulinkProcessor;
import com.drarario.daily.logic.share.qq.QQShareActivity;
import com.tencent.tauth.Tencent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FsLinkDispatcherTest {
    /**
     * Encodes the JSON as a URL parameter after the json# marker: {"action":"login"} becomes
     * %7B%22action%22%3A%22login%22%7D.
     */
    private static String jsonLink(String json) throws Exception {
        return FsLinkDispatcher.PREFIX_DRARARIO_LINK + "json#" + URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void routesAppLinksToListenersAndScreens() throws Exception {
        final List<String> calls = new ArrayList<>();
        final Comment[] replied = new Comment[1];
        FsLinkDispatcher.LinkListenerAdapter listener = new FsLinkDispatcher.LinkListenerAdapter() {
            @Override public void onTriggerDanmu() { calls.add("danmu"); }
            @Override public void onReadArticle() { calls.add("article"); }
            @Override public void onCommentClick(View v, Comment c, long postId) { calls.add("reply " + postId); replied[0] = c; }
        };
        FsLinkDispatcher dispatcher = FsLinkDispatcher.getInstance();
        dispatcher.addListener(listener);
        dispatcher.addListener(listener);                       // kept once
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A bare command after the prefix calls the matching listener method; the last two
        // arguments are passed as null throughout this class.
        dispatcher.dispatch(activity, FsLinkDispatcher.PREFIX_DRARARIO_LINK + "triggerDanmu", null, null);
        dispatcher.dispatch(activity, FsLinkDispatcher.PREFIX_DRARARIO_LINK + "readArticle", null, null);
        // Two entries, although the listener was added twice, confirm that it is held once.
        assertEquals(2, calls.size());
        assertEquals("danmu", calls.get(0));
        assertEquals("article", calls.get(1));

        // a logged-out user who taps "log in" in a web page gets the login screen
        assertFalse(UserManager.getInstance().isLogin());
        dispatcher.dispatch(activity, jsonLink("{\"action\":\"login\"}"), null, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginFragmentActivity.class.getName(), next.getComponent().getClassName());

        // a logged-in user replying to a comment from a web page reaches the comment listener
        User me = new User();
        me.id = 5L;
        // A user with id 5 is set, so the reply is handled as coming from a logged-in user.
        UserManager.getInstance().setUser(me);
        dispatcher.dispatch(activity, jsonLink("{\"action\":\"comment_reply\",\"post_id\":77,\"comment_id\":9,"
                + "\"to_uid\":3,\"to_name\":\"amy\",\"to_content\":\"hi\"}"), null, null);
        // The listener gets post_id 77 as its post id and a Comment built from comment_id, to_name
        // and to_content; to_uid is not checked.
        assertEquals("reply 77", calls.get(2));
        assertEquals(9L, replied[0].id);
        assertEquals("amy", replied[0].user.displayName);
        assertEquals("hi", replied[0].content);

        // once removed, links no longer reach it; hello links open the voice-room app
        dispatcher.removeListener(listener);
        dispatcher.dispatch(activity, FsLinkDispatcher.PREFIX_DRARARIO_LINK + "triggerDanmu", null, null);
        assertEquals(3, calls.size());
        // The removed listener adds nothing, and the command starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dispatcher.dispatch(activity, "fanshuhello://room?roomid=1", null, null);
        // A link with another scheme is started as an intent whose data is the link unchanged.
        assertEquals("fanshuhello://room?roomid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // Clears the user again, because UserManager is a singleton and the other tests assert a
        // logged-out start.
        UserManager.getInstance().setUser(null);
    }

    @Test
    public void aWebGameLinkOpensTheGameAtItsUrlUnderItsName() {
        ShulinkProcessor.getInstance().setUp();                 // as FSMain sets it up
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Here the JSON follows webgame# raw rather than URL-encoded, under a demoapp scheme, with
        // ShulinkProcessor set up above.
        FsLinkDispatcher.getInstance().dispatch(activity, "demoapp://demoapp.example?webgame#"
                + "{\"name\":\"Tiles\",\"url\":\"http://127.0.0.1:9/tiles/index.html\",\"mode\":\"vertical\"}", null, null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        // The url and name from the JSON become the game's URL and title extras; mode is not
        // checked.
        assertEquals("http://127.0.0.1:9/tiles/index.html", game.getStringExtra(H5GameActivity.ONLINE_URL_KEY));
        assertEquals("Tiles", game.getStringExtra(H5GameActivity.ONLINE_TITLE_KEY));
    }

    @Test
    public void aWebPagesShareImageLinkSharesItsImageToQQ() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A 60×40 red bitmap compressed to PNG gives real image bytes for the share to decode.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Shares are counted relative to the items Tencent has already recorded, so earlier shares
        // in the process do not matter.
        int before = Tencent.sharedItems().size();
        // image_type encode sends the picture inline as Base64; NO_WRAP keeps line breaks out of
        // the JSON string.
        FsLinkDispatcher.getInstance().dispatch(page, jsonLink("{\"action\":\"share_image\",\"image_type\":\"encode\","
                + "\"type\":\"qq\",\"url\":\"http://share.example/a\",\"title\":\"t\",\"summary\":\"s\","
                + "\"image\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}"), null, null);

        // the saved picture goes to QQ's share screen, which hands it to QQ as a local image
        Intent share = null;
        for (int i = 0; i < 600 && share == null; i++) {   // up to 30 s: the picture loads on the app's serial AsyncTask queue
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // The share screen is looked for among the activities started on the application, not
            // on the page.
            share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("QQ's share screen did not open", share);
        assertEquals(QQShareActivity.class.getName(), share.getComponent().getClassName());
        // Building QQShareActivity from the intent runs the share it was started for.
        Robolectric.buildActivity(QQShareActivity.class, share).setup();
        for (int i = 0; i < 100 && !"分享成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(before + 1, Tencent.sharedItems().size());
        Bundle sent = Tencent.sharedItems().get(before);
        // The shared Bundle points at a saved file with content, not at the Base64 text.
        assertTrue(new File(sent.getString("imageLocalUrl")).length() > 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
