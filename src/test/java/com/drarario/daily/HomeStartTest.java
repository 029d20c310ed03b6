package com.drarario.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.view.TabBarView;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.yy.huanju.MyApplication;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The signed-in branch of the start: a user stored the way the login success path stores it
 * (UserManager.onUserLoggedIn, reached once the server has returned the user for a session), then
 * the launcher passes the splash on to the home screen, FSMain with its MainFragment and tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeStartTest.PhoneApplication.class)
public class HomeStartTest {
    /**
     * The manifest's Application with one piece of host setup a phone always provides: the app's
     * native library folder. Robolectric leaves ApplicationInfo.nativeLibraryDir null, and SoLoader
     * (Fresco.initialize, run by MyApplication.initFresco) makes a File of it; without Fresco the
     * home screen's drawee views cannot be created.
     */
    public static class PhoneApplication extends MyApplication {
        @Override
        public void onCreate() {
            getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
            super.onCreate();
        }
    }

    /** The user and the tracker are static and outlive this test's Application: sign out, close what opened. */
    @After
    public void signOutAndFinishOpenedScreens() {
        ActivityTracker.finishAll();
        UserManager.getInstance().logout();
    }

    @Test
    public void launcherGoesThroughTheSplashToTheHomeScreenWhenSomeoneIsSignedIn() throws Exception {
        User user = new User();
        user.id = 10001L;
        user.displayName = "home-start";
        user.loginType = "DRARARIO";
        user.s = "home-start-session";
        UserManager.getInstance().onUserLoggedIn(user);
        assertTrue(UIHelper.isLoggedIn());

        Activity showing = AppStart.launch();
        assertNotNull("no activity started: the manifest declares no launcher", showing);
        assertEquals(FSMain.class, showing.getClass());
        FSMain home = (FSMain) showing;
        assertNotNull(home.mainFragment);
        View root = home.mainFragment.getView();
        assertNotNull(root);
        View tabs = root.findViewById(com.drarario.xiaozu.R.id.tab_bar);
        assertTrue(tabs instanceof TabBarView);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(root.findViewById(com.drarario.xiaozu.R.id.jazzy_pager) instanceof JazzyViewPager);
    }
}
