package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.drarario.daily.FeedStandIn;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.host.HostApplication;
import com.drarario.daily.logic.interaction.UserManager;
import com.android.volley.VolleyError;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.linkd.LinkdServer;

/** J0: after the feed sign-in, the next screen shown runs the voice sign-in: user_token, LBS, linkd. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class VoiceLoginTest {
    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    @Test
    public void feedSignInLeadsToLinkdLogin() throws Exception {
        FeedStandIn.start();
        AtomicReference<Object> answer = new AtomicReference<>();
        DailyApi.login("qq", "voice-sign-in", listener(answer));
        Host.waitFor(() -> answer.get() != null, 20);
        String session = ((LoginResult) answer.get()).data.session;
        answer.set(null);
        DailyApi.getUserInfoById(session, 0, 0, listener(answer));
        Host.waitFor(() -> answer.get() != null, 20);
        UserResult info = (UserResult) answer.get();
        info.user.s = session;
        UserManager.getInstance().onUserLoggedIn(info.user);

        Robolectric.buildActivity(Activity.class).setup();
        Host.waitFor(LinkdLet::isConnected, 30);
        assertTrue(LinkdLet.isConnected());
        assertTrue(ConfigLet.isCookieValid());
        assertNotNull(LinkdServer.start().sessionOf(ConfigLet.myUid()));
        assertTrue(LinkdServer.start().store.user(ConfigLet.myUid()).account.startsWith("drarario_"));
    }

    @SuppressWarnings("unchecked")
    private static <T> ApiListener<T> listener(AtomicReference<Object> answer) {
        return new ApiListener<T>() {
            @Override
            public void onResponse(T response) {
                answer.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answer.set(error);
            }
        };
    }
}
