package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarario.daily.host.HostApplication;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.linkd.LinkdServer;

/** J0: the voice sign-in goes through the stand-in LBS and logs in to its linkd. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class VoiceLoginTest {
    @Test
    public void oauthLoginReachesLinkd() throws Exception {
        assertEquals(0, Host.signIn("token-one"));
        assertTrue(LinkdLet.isConnected());
        assertTrue(ConfigLet.isCookieValid());
        assertEquals(ConfigLet.myUid(), LinkdServer.start().sessionOf(ConfigLet.myUid()).uid);
    }
}
