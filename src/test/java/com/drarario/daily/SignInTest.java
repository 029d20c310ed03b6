package com.drarario.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.view.TabBarView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in from the login screen: a tap on Weibo, the Weibo stand-in's authorization, the app's login code
 * (login, userinfo) against the stand-in feed API, then the home screen with its tabs.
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
        Activity login = AppStart.launch();
        assertEquals(LoginFragmentActivity.class, login.getClass());

        login.findViewById(com.drarario.xiaozu.R.id.login_to_weibo).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("sina", UserManager.getLoginType());
        assertNotNull("the login screen opened nothing", next);
        assertEquals(FSMain.class.getName(), next.getComponent().getClassName());

        FSMain home = Robolectric.buildActivity(FSMain.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View tabs = home.mainFragment.getView().findViewById(com.drarario.xiaozu.R.id.tab_bar);
        assertTrue(tabs instanceof TabBarView);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }
}
