package com.drarario.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The tracker is static and outlives this test's Application: close what the start opened. */
    @After
    public void finishOpenedScreens() {
        ActivityTracker.finishAll();
    }

    @Test
    public void launcherGoesThroughTheSplashToTheLoginScreenWhenNoOneIsSignedIn() throws Exception {
        Activity showing = AppStart.launch();
        assertEquals(LoginFragmentActivity.class, showing.getClass());
        View weixin = showing.findViewById(com.drarario.xiaozu.R.id.login_to_weixin);
        assertNotNull(weixin);
        assertEquals(View.VISIBLE, weixin.getVisibility());
    }
}
