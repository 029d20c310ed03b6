/*
 * Checks the voice sign-in that follows the feed sign-in. After Host.feedSignIn, building an
 * Activity starts that sign-in, and each test waits until LinkdLet reports a connection. One test
 * then checks the cookie, the linkd session and the account name; the other drops the link and
 * signs in again with loginDirectly.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.service.IResultListener;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.linkd.LinkdServer;

/** J0: after the feed sign-in, the next screen shown runs the voice sign-in: user_token, LBS, linkd. */
public class VoiceLoginTest extends VoiceTest {
    @Test
    public void feedSignInLeadsToLinkdLogin() throws Exception {
        Host.feedSignIn("voice-sign-in");
        Robolectric.buildActivity(Activity.class).setup();
        // Polls until connected or until the limit of 30 passes; when the wait runs out, it is the
        // assertion after it that fails.
        Host.waitFor(LinkdLet::isConnected, 30);
        assertTrue(LinkdLet.isConnected());
        assertTrue(ConfigLet.isCookieValid());
        assertNotNull(LinkdServer.start().sessionOf(ConfigLet.myUid()));
        assertTrue(LinkdServer.start().store.user(ConfigLet.myUid()).account.startsWith("drarario_"));
    }

    @Test
    public void aDroppedUserSignsInAgainByItsCookie() throws Exception {
        Host.feedSignIn("cookie-sign-in");
        Robolectric.buildActivity(Activity.class).setup();
        Host.waitFor(LinkdLet::isConnected, 30);
        // Kept so the second sign-in can be checked to return the same user.
        int uid = ConfigLet.myUid();
        LinkdLet.disconnect();
        Host.waitFor(() -> !LinkdLet.isConnected(), 10);
        // The listener may be called off the test thread, so its outcome goes through an
        // AtomicReference that the wait below reads.
        AtomicReference<String> result = new AtomicReference<>();
        YYGlobals.client().loginDirectly(null, new IResultListener.Stub() {
            @Override
            public void onOpSuccess() {
                result.set("signed in");
            }

            @Override
            public void onOpFailed(int reason, String msg) {
                // The reason code goes into the result, so a failed sign-in shows up in the
                // assertEquals message, for example as "failed 3".
                result.set("failed " + reason);
            }
        });
        // The wait ends only when a result has arrived and the link is up again; a failure with no
        // link therefore waits the full limit before the asserts report it.
        Host.waitFor(() -> result.get() != null && LinkdLet.isConnected(), 30);
        assertEquals("signed in", result.get());
        assertEquals(uid, ConfigLet.myUid());
    }
}
