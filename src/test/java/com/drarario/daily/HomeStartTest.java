package com.drarario.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.drarario.daily.api.model.User;
import com.drarario.daily.util.FileUtil;
import com.drarario.daily.view.TabBarView;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.yy.huanju.sharepreference.SharePrefManager;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The signed-in branch of the start: a user saved on the phone by an earlier sign-in
 * (files/config_using_user.ser, as ConfigCache2's UserWriter writes it) is restored as the app
 * starts, and the launcher passes the splash on to the home screen, FSMain with its MainFragment and tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeStartTest.SavedUserPhone.class)
public class HomeStartTest {
    /** A phone on which an earlier run signed in: the user file is there before the app starts. */
    public static class SavedUserPhone extends com.drarario.daily.host.HostApplication {
        @Override
        public void onCreate() {
            User user = new User();
            user.id = 10001L;
            user.displayName = "home-start";
            user.loginType = "DRARARIO";
            user.s = "home-start-session";
            FileUtil.writeObject(new File(getFilesDir(), "config_using_user.ser"), user, false);
            super.onCreate();
        }
    }

    /** The user and the tracker are static and outlive this test's Application: sign out (the saved user too), close what opened. */
    @After
    public void signOutAndFinishOpenedScreens() throws InterruptedException {
        ActivityTracker.finishAll();
        UIHelper.logout();
        FeedScreensTest.pump(() -> SharePrefManager.loadRunningStatus(RuntimeEnvironment.getApplication()) == 3, 10);   // the logout's answer, in this test
    }

    @Test
    public void aUserSavedByAnEarlierRunIsRestoredAtStartAndTheLauncherGoesHome() throws Exception {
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
