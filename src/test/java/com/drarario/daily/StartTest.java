package com.drarario.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.drarario.daily.ui.web.WebViewNavigationFragmentActivity;
import java.time.Duration;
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
    public void launcherGoesThroughTheSplashToTheLoginScreenWhoseAgreementLinksOpenTheirPages() throws Exception {
        Activity showing = AppStart.launch();
        assertEquals(LoginFragmentActivity.class, showing.getClass());
        View weixin = showing.findViewById(com.drarario.xiaozu.R.id.login_to_weixin);
        assertNotNull(weixin);
        assertEquals(View.VISIBLE, weixin.getVisibility());
        TextView line = showing.findViewById(com.drarario.xiaozu.R.id.login_agreement);
        String[] links = {"《用户协议》", "《隐私政策》", "《内容规范》"};
        String[] pages = {UIHelper.H5Urls.userLegalUrl(), UIHelper.H5Urls.privacyUrl(), UIHelper.H5Urls.contentProductionUrl()};
        for (int i = 0; i < links.length; i++) {
            tapOn(line, line.getText().toString().indexOf(links[i]) + 2);          // a finger on the link's middle
            Intent open = shadowOf(showing).getNextStartedActivity();
            assertNotNull(links[i] + " opened nothing", open);
            assertEquals(WebViewNavigationFragmentActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(links[i], pages[i], open.getStringExtra("web_online_url"));
        }
    }

    /** A touch down and up on the character at this offset, where the text view's layout draws it on the window. */
    private static void tapOn(TextView text, int offset) {
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset)
                + text.getPaint().measureText(text.getText(), offset, offset + 1) / 2;
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            text.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
