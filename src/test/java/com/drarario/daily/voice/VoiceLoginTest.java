package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.host.HostApplication;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J0: the voice sign-in goes through the stand-in LBS and logs in to its linkd. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class VoiceLoginTest {
    @Test
    public void oauthLoginReachesLinkd() throws Exception {
        AtomicInteger result = new AtomicInteger(-1);
        DrararioHelloAdapter.getInstance().loginWithOAuthToken("token-one", result::set);
        Host.waitFor(() -> result.get() >= 0 && LinkdLet.isConnected(), 20);
        assertEquals(0, result.get());
        assertTrue(ConfigLet.isCookieValid());
        assertTrue(ConfigLet.myUid() != 0);
    }
}
