/*
 * Checks sign-in through the login screen's Weibo button and the screen that opens after it.
 * tapWeibo launches the app, accepts the privacy dialog if it shows, taps the button and polls the
 * main looper for the next started screen; the tests compare that screen's class.
 * signOutAndFinishOpenedScreens closes every tracked screen and logs out, after each test and in
 * the middle of the first, so the next launch comes back to the login screen.
 */
package com.drarario.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.host.Touch;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.user.UserPerfectDataFragmentActivity;
import com.drarario.daily.view.TabBarView;
import com.drarario.xiaozu.R;
import com.yy.huanju.outlets.LinkdLet;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.Accounts;
import standin.linkd.LinkdServer;

/**
 * Sign-in from the login screen: a tap on Weibo, the Weibo stand-in's authorization, the app's login code
 * (login, userinfo) against the stand-in feed API; a new account first gets the complete-profile form, and once its
 * birthday is saved (what the form's 完成 sends first) a sign-in opens the home screen with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @After
    public void signOutAndFinishOpenedScreens() {
        ActivityTracker.finishAll();
        UIHelper.logout();
    }

    @Test
    public void tappingWeiboOnTheLoginScreenSignsInAndOpensTheHomeScreen() throws Exception {
        FeedStandIn.start();
        Intent next = tapWeibo();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("sina", UserManager.getLoginType());
        assertEquals(UserPerfectDataFragmentActivity.class.getName(), next.getComponent().getClassName());
        final BooleanResult[] saved = new BooleanResult[1];
        // The birthday is saved through DailyApi directly, with the new sign-in's session, not
        // through the form's screen.
        DailyApi.editProfileBirthday(UserManager.getSession(), "1998-05-04", new com.drarario.daily.api.request.ApiListener<BooleanResult>() {
            @Override public void onResponse(BooleanResult r) { saved[0] = r; }
            @Override public void onErrorResponse(com.android.volley.VolleyError e) { }
        });
        // Volley answers on the main looper, so the loop idles it and sleeps briefly for at most
        // 500 rounds; with no answer, saved[0].result() below fails with a NullPointerException.
        for (int i = 0; i < 500 && saved[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(saved[0].result());
        // Signing out here returns the next launch to the login screen, so the second tap signs in
        // again, now with a birthday saved.
        signOutAndFinishOpenedScreens();

        next = tapWeibo();
        assertEquals(FSMain.class.getName(), next.getComponent().getClassName());

        // The home screen is built from the very intent the login screen started.
        FSMain home = Robolectric.buildActivity(FSMain.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The privacy dialog appears some time after the home screen is set up, so the looper is
        // advanced 50 ms at a time for at most 300 rounds.
        for (int i = 0; i < 300 && !privacyAskShowing(); i++) {          // the server's newer agreement, asked again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(privacyAskShowing());
        Touch.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        assertFalse(privacyAskShowing());
        assertTrue(ConfigCache2.getInstance().checkAgreedPrivacyVersion());   // so the next home load asks no more
        View tabs = home.mainFragment.getView().findViewById(com.drarario.xiaozu.R.id.tab_bar);
        assertTrue(tabs instanceof TabBarView);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    /** J38: a home opened while the voice login that a first sign-in started is under way shows tab 2's rooms once it connects. */
    @Test
    public void rightAfterAFirstSignInTabTwoListsTheRoomsAndNoDisconnectedBanner() throws Exception {
        FeedStandIn.start();
        // A room owned by another account exists before sign-in, so its name can show up in tab
        // 2's list.
        LinkdServer.start().store.createRoom(Accounts.uid("sign-in-test-owner", "房主"), "新人的房间");
        Intent form = tapWeibo();
        assertEquals(UserPerfectDataFragmentActivity.class.getName(), form.getComponent().getClassName());
        // The home screen is built with a plain FSMain intent even though sign-in opened the
        // profile form.
        FSMain home = Robolectric.buildActivity(FSMain.class, new Intent(RuntimeEnvironment.getApplication(), FSMain.class)).setup().get();
        Touch.tapText(home.getWindow().getDecorView(), "主页");
        // Waits until LinkdLet reports a connection and the room's name is among the visible
        // texts, for at most 300 rounds of 50 ms.
        for (int i = 0; i < 300 && !(LinkdLet.isConnected() && AppStart.visibleTexts(home).contains("新人的房间")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        List<String> texts = AppStart.visibleTexts(home);
        assertTrue(texts.toString(), LinkdLet.isConnected() && texts.contains("新人的房间"));
        // The visible texts are the failure message, so a failed check shows what the screen
        // displayed.
        assertFalse(texts.toString(), texts.contains(home.getString(R.string.linkd_disconnected)));
    }

    /**
     * Looks only at the latest dialog of any kind, so it is true for whichever dialog was shown
     * last while it is still up.
     */
    private static boolean privacyAskShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static Intent tapWeibo() throws Exception {
        Activity login = AppStart.launch();
        assertEquals(LoginFragmentActivity.class, login.getClass());
        if (privacyAskShowing()) {
            AppStart.agree(true);                                        // a first start's privacy dialog
        }
        com.drarario.daily.host.Touch.tap(login.findViewById(com.drarario.xiaozu.R.id.login_to_weibo));
        Intent next = null;
        // Polls for at most 500 rounds; getNextStartedActivity removes the intent it returns, so
        // the caller receives it once.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the login screen opened nothing", next);
        return next;
    }
}
