package com.drarario.daily.voice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.linkd.LinkdServer;

/** J0: after the feed sign-in, the next screen shown runs the voice sign-in: user_token, LBS, linkd. */
public class VoiceLoginTest extends VoiceTest {
    @Test
    public void feedSignInLeadsToLinkdLogin() throws Exception {
        Host.feedSignIn("voice-sign-in");
        Robolectric.buildActivity(Activity.class).setup();
        Host.waitFor(LinkdLet::isConnected, 30);
        assertTrue(LinkdLet.isConnected());
        assertTrue(ConfigLet.isCookieValid());
        assertNotNull(LinkdServer.start().sessionOf(ConfigLet.myUid()));
        assertTrue(LinkdServer.start().store.user(ConfigLet.myUid()).account.startsWith("drarario_"));
    }
}
