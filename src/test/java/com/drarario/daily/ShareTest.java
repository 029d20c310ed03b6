/*
 * Drives the app by touch against FeedStandIn to check that sharing posts earns experience and
 * that my page turns that experience into coins. Each test signs in a new QQ account through
 * DailyApi, hands the user to UserManager and launches the home screen. The helpers then find a
 * feed card, open its detail, pick an app in the share sheet and wait for that app's share screen.
 * openDetail, share and opened chain through the static lastOpened field, which keeps the intent
 * of the screen started most recently so a test can build it again.
 */
package com.drarario.daily;

import static com.drarario.daily.FeedScreensTest.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.host.Touch;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.sina.WBShareActivity;
import com.drarario.daily.ui.home.TransformItemArticle01View;
import com.drarario.xiaozu.R;
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.api.share.r;
import com.tencent.tauth.Tencent;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posts shared by touch to QQ and Weibo earn their experience, which my page's 任务 row turns into coins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private FSMain home;

    @Before
    public void signIn() throws Exception {
        FeedStandIn.start();
        // The account id carries System.nanoTime, so every test signs in a new account whose
        // experience and coins start from nothing; the later checks for exactly 5 and 10
        // experience and 5 coins depend on that.
        String session = FeedScreensTest.<LoginResult>fetch(l -> DailyApi.login("qq", "share-" + System.nanoTime(), l)).data.session;
        User me = FeedScreensTest.<UserResult>fetch(l -> DailyApi.getUserInfoById(session, 0, 0, l)).user;
        me.s = session;
        UserManager.getInstance().onUserLoggedIn(me);
        // The cast fails unless the launch ends on FSMain, which the sign-in above leads to.
        home = (FSMain) AppStart.launch();
    }

    @After
    public void signOut() throws InterruptedException {
        FeedScreensTest.signOutAndWait();
    }

    @Test
    public void aPostSharedToQQAndAnotherToWeiboEachEarnTheirExperienceOnce() throws Exception {
        tap(Touch.showing(home.getWindow().getDecorView(), "广场"));
        // Posts whose detail was opened, in order: openDetail skips these cards, so the Weibo
        // share gets a different post from the QQ share, and shared.get(0) and get(1) are those
        // two posts.
        ArrayList<Post> shared = new ArrayList<>();
        Activity first = openDetail(shared);
        share(first, R.id.share_to_qq);
        assertEquals(shared.get(0).shareUrl, Tencent.sharedItems().get(Tencent.sharedItems().size() - 1).getString("targetUrl"));
        // Each newly shared post adds 5 experience, so the poll waits for 5 after the first share
        // and 10 after the second below.
        FeedScreensTest.<UserResult>poll(l -> DailyApi.getUserInfoById(UserManager.getSession(), 0, 0, l), u -> u.user.rexp == 5);
        share(openDetail(shared), R.id.share_to_weibo);
        assertEquals(shared.get(1).shareUrl, ((a_2) r.sharedMessages().get(r.sharedMessages().size() - 1)).a.actionUrl);
        int sent = r.sharedMessages().size();
        // Builds the Weibo share screen again from the intent that started it, with a saved-state
        // bundle as after a restore; the message count taken just before must not grow.
        Robolectric.buildActivity(WBShareActivity.class, lastOpened).setup(new Bundle());   // back from Weibo, the screen restored
        pump(() -> false, 2);
        assertEquals(sent, r.sharedMessages().size());                                      // the post is not sent again
        FeedScreensTest.<UserResult>poll(l -> DailyApi.getUserInfoById(UserManager.getSession(), 0, 0, l), u -> u.user.rexp == 10);
        // Sharing the first post once more still reaches 分享成功, but experience stays at 10, since
        // each post earns it once.
        share(first, R.id.share_to_qq);                          // the first post again: shared, no more experience
        pump(() -> false, 2);
        assertEquals(10, FeedScreensTest.<UserResult>fetch(l -> DailyApi.getUserInfoById(UserManager.getSession(), 0, 0, l)).user.rexp);
    }

    @Test
    public void myPagesTaskRowTurnsTheExperienceIntoCoins() throws Exception {
        // Reports a share reward for the first feed post straight through the API, so the account
        // holds 5 experience before my page opens.
        long post = FeedScreensTest.<PostsResult>fetch(l -> DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", l)).data.posts.get(0).id;
        FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.getExpReward(UserManager.getSession(), post, "share_post", l));  // as a share reports it
        tap(Touch.showing(home.getWindow().getDecorView(), "我"));
        View edit = Touch.showing(home.getWindow().getDecorView(), "编辑资料");
        // The entry to my page sits next to 编辑资料 in the same parent and is found there by its
        // right id.
        tap(((ViewGroup) edit.getParent()).findViewById(com.yy.huanjulib.R.id.right));
        Activity mine = opened(home, "UserMainFragmentActivity");
        View task = mine.findViewById(R.id.user_task);
        // The task row fills in after it opens; it must show that 5 experience can be exchanged
        // before 兑换 is tapped.
        pump(() -> Touch.showing(task, "5经验可兑换") != null);
        tap(Touch.showing(task, "兑换"));
        pump(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once exchanged, the row no longer offers 兑换, and the server shows the 5 experience
        // turned into 5 coins with none left.
        assertNull(Touch.showing(task, "兑换"));                  // nothing left to exchange
        User after = FeedScreensTest.<UserResult>fetch(l -> DailyApi.getUserInfoById(UserManager.getSession(), 0, 0, l)).user;
        assertEquals(0, after.rexp);
        assertEquals(5, after.coin);
    }

    /** The detail of a post of the feed not taken yet, opened by touch on its card's title. */
    private Activity openDetail(ArrayList<Post> taken) throws Exception {
        // The feed page is the view of the first child fragment of the home screen's current tab
        // fragment, which after the 广场 tap is that tab.
        View page = home.mainFragment.getCurrentFragment().getChildFragmentManager().getFragments().get(0).getView();
        ListView feed = page.findViewById(R.id.swipe_target);
        // A one-element array lets the pump condition store the card it found, since a lambda can
        // only capture effectively final locals.
        TransformItemArticle01View[] card = new TransformItemArticle01View[1];
        pump(() -> (card[0] = card(feed, taken)) != null);
        // The post is recorded before the tap, so a later call skips this card even if its detail
        // fails to open.
        taken.add(card[0].getData().post);
        tap(card[0].findViewById(R.id.post_list_title));
        Activity detail = opened(home, "WebViewFragmentActivity");
        View guide = Touch.showing(detail.getWindow().getDecorView(), "我知道了");   // the first visit's emoticon guide
        // Tapped only when present, since Touch.showing gives null when the text is not on screen.
        if (guide != null) {
            tap(guide);
        }
        return detail;
    }

    /**
     * Only rows the ListView has attached are looked at. A row qualifies when it is an article
     * card, Touch.visiblePart finds part of it on screen, and its post id is not among the taken
     * posts. Returning null lets the pump in openDetail retry until the feed has loaded such a
     * card.
     */
    private static TransformItemArticle01View card(ListView feed, ArrayList<Post> taken) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            if (row instanceof TransformItemArticle01View && Touch.visiblePart(row) != null
                    && taken.stream().noneMatch(p -> p.id == ((TransformItemArticle01View) row).getData().post.id)) {
                return (TransformItemArticle01View) row;
            }
        }
        return null;
    }

    /** The detail's 分享, then that app in the share sheet; its share screen says 分享成功. */
    private static void share(Activity detail, int app) throws Exception {
        tap(detail.findViewById(R.id.tab_share));
        tap(ShadowDialog.getLatestDialog().findViewById(app));
        // The toast record is cleared after the app is picked and before the share screen opens,
        // so a 分享成功 left from an earlier share cannot end the wait below.
        ShadowToast.reset();
        opened(detail, "ShareActivity");
        pump(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Intent of the screen opened most recently by opened; the Weibo check uses it to build the
     * share screen a second time.
     */
    private static Intent lastOpened;

    /** The screen whose class name ends so that the app started from there, set up. */
    private static Activity opened(Activity from, String name) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands out each started intent once, so intents for other screens
        // are dropped while the loop looks for one whose class name ends with the given name.
        pump(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent().getClassName().endsWith(name), 15);
        assertNotNull(name + " did not open", next[0]);
        lastOpened = next[0];
        // The intent only names the class, so the class is loaded by name and set up with that
        // same intent, keeping the extras the app put on it.
        Activity screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        pump(() -> false, 2);
        return screen;
    }

    private static void tap(View view) throws Exception {
        assertNotNull("nothing to tap", view);
        // Waits 450 ms of real time before every touch, so successive taps are spaced apart.
        Thread.sleep(450);
        Touch.tap(view);
        pump(() -> false, 1);
    }
}
