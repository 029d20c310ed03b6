/*
 * Checks the app's first start: AppStart.launch reaches the login screen, whose agreement links
 * open their web pages, and the privacy dialog leads into the phone-state permission request and
 * the dialog shown on its denial. The link test must touch single characters inside a TextView,
 * which tapOn does by working out the character's place from the text layout and dispatching a
 * down and an up event there.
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
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.drarario.daily.ui.web.WebViewNavigationFragmentActivity;
import java.time.Duration;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.host.Touch;
import com.drarario.xiaozu.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // The privacy dialog is accepted before anything on the login screen is touched.
        AppStart.agree(true);
        View weixin = showing.findViewById(com.drarario.xiaozu.R.id.login_to_weixin);
        assertNotNull(weixin);
        assertEquals(View.VISIBLE, weixin.getVisibility());
        TextView line = showing.findViewById(com.drarario.xiaozu.R.id.login_agreement);
        String[] links = {"《用户协议》", "《隐私政策》", "《内容规范》"};
        String[] pages = {UIHelper.H5Urls.userLegalUrl(), UIHelper.H5Urls.privacyUrl(), UIHelper.H5Urls.contentProductionUrl()};
        for (int i = 0; i < links.length; i++) {
            // Offset 2 past the link's start lands inside the bracketed title; for 《用户协议》, six
            // characters long, it is 户, the third character.
            tapOn(line, line.getText().toString().indexOf(links[i]) + 2);          // a finger on the link's middle
            // The intent is taken off the started list, so each round sees only what its own tap
            // opened.
            Intent open = shadowOf(showing).getNextStartedActivity();
            assertNotNull(links[i] + " opened nothing", open);
            assertEquals(WebViewNavigationFragmentActivity.class.getName(), open.getComponent().getClassName());
            // The link text is the assertion message, so a failure names the link that went to the
            // wrong page.
            assertEquals(links[i], pages[i], open.getStringExtra("web_online_url"));
        }
    }

    /**
     * A new install: the privacy dialog over the login screen stays up on 不同意 (its message shown); 同意 closes it and
     * asks for the phone identity, and a denial brings the app's dialog that points to the system settings.
     */
    @Test
    public void theFirstScreenIsThePrivacyDialogWhose同意AsksForThePhoneIdentity() throws Exception {
        Activity login = AppStart.launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        View window = privacy.getWindow().getDecorView();
        Touch.tapText(window, "不同意");
        assertEquals("不同意", ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isShowing());
        // Declining stores no agreed privacy version.
        assertFalse(ConfigCache2.getInstance().checkAgreedPrivacyVersion());

        Touch.tapText(window, "同意");
        assertFalse(privacy.isShowing());
        assertTrue(ConfigCache2.getInstance().checkAgreedPrivacyVersion());
        // After 同意 the latest alert dialog is the permission request, answered below with its
        // negative button.
        AlertDialog system = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(system.isShowing());
        Touch.tap(system.getButton(DialogInterface.BUTTON_NEGATIVE));                // 拒绝
        assertEquals(PackageManager.PERMISSION_DENIED, login.checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
        Dialog denied = ShadowDialog.getLatestDialog();
        // The dialog showing after the denial must be a different one from the permission request.
        assertTrue(denied != system && denied.isShowing());
        View deniedWindow = denied.getWindow().getDecorView();
        assertNotNull(Touch.showing(deniedWindow, login.getString(R.string.s_deny_permission_read_phone_state_v2)));
        Touch.tapText(deniedWindow, login.getString(R.string.s_deny_permission_grante_cancel));
        assertFalse(denied.isShowing());
    }

    /** A touch down and up on the character at this offset, where the text view's layout draws it on the window. */
    private static void tapOn(TextView text, int offset) {
        Layout layout = text.getLayout();
        // The layout gives the line holding the offset and the character's start x within the
        // text; the view's place in the window and its padding turn these into window coordinates.
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // x is the middle of the character: its start plus half its measured width. For a view at
        // window x 100 with 10 px padding and a character 30 px wide starting 40 px into the text,
        // x is 100 + 10 + 40 + 15 = 165.
        float x = at[0] + text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset)
                + text.getPaint().measureText(text.getText(), offset, offset + 1) / 2;
        // y is halfway between the top and bottom of the character's line, offset the same way.
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share the down time; the up event comes 50 ms later at the same point, a
            // short tap.
            MotionEvent event = MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            // The events go to the root view, so they pass down the hierarchy to the text view as
            // a touch on the window would.
            text.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // The looper runs 500 ms ahead so work the click posted, such as starting the web screen,
        // is done before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
