/*
 * Robolectric tests that drive the app's feed, post detail, match, search, messages and voice
 * screens by simulated touches, signed in against FeedStandIn before each test and signed out
 * after it. The tap helpers sleep past the tap debounce, touch a view, then run the main looper
 * until an activity start is recorded. Each test checks the started Intent's class name and, where
 * it goes on, builds that screen from the Intent with Robolectric. Server state is read back
 * through DailyApi via fetch and poll, and both need pump to run the main looper so Volley answers
 * arrive. The shared state is the home field set in setup and the signed-in user held by
 * UserManager.
 */
package com.drarario.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.comment.keyboard.ImageTextMixEmoticonsKeyBoard;
import com.drarario.daily.host.Touch;
import com.drarario.daily.im.ImMessage;
import com.drarario.daily.im.MessageImFragment;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.match.MatchNearView;
import com.drarario.daily.match.MatchTabFragment;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.topic.xueyuan.TopicTransformItemSubscribeXiaoZuTeamView;
import com.drarario.daily.ui.home.TransformItemArticle01View;
import com.drarario.daily.ui.home.TransformItemHistoryArticle01View;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.post.ReleaseForwardPostActivity;
import com.drarario.daily.ui.post.ReleasePostSelectObjectActivity;
import com.drarario.daily.ui.post.ReleaseTeamTypeItemView;
import com.drarario.daily.ui.search.DiscoverSearchFragmentActivity;
import com.drarario.daily.ui.search.SearchResultUserItemView;
import com.drarario.daily.ui.web.WebViewFragmentActivity;
import com.drarario.xiaozu.R;
import com.yy.huanju.content.util.ChatUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import com.yy.huanju.sharepreference.SharePrefManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The feed screens, signed in from the start against the feed API stand-in: an article card's buttons, the
 * post detail's comment bar, a Messages row and publishing photos.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    /**
     * The launched main activity, cast to FSMain; every test reaches its tabs through its
     * mainFragment, so it must be set before any test body runs.
     */
    private FSMain home;

    @Before
    public void signInAndOpenTheFeed() throws Exception {
        // Started first so the login below has a server to answer it; reportsOnStandIn calls
        // start() again to get the object whose store it reads.
        FeedStandIn.start();
        // fetch throws an AssertionError on any VolleyError, so a failed login stops setup here
        // instead of launching the app signed out.
        String session = FeedScreensTest.<LoginResult>fetch(l -> DailyApi.login("qq", "feed-screens", l)).data.session;
        User me = FeedScreensTest.<UserResult>fetch(l -> DailyApi.getUserInfoById(session, 0, 0, l)).user;
        // The session is put on the user before onUserLoggedIn, because later requests read it
        // back through UserManager.getSession().
        me.s = session;
        UserManager.getInstance().onUserLoggedIn(me);
        // Launched only after the user is logged in, so the app opens on its signed-in home.
        home = (FSMain) AppStart.launch();
    }

    @After
    public void signOut() throws InterruptedException {
        // Runs after every test, even a failed one, so no screen or session carries over into the
        // next test.
        signOutAndWait();
    }

    /** Signs out; the voice side's logout answers within this test (its callback would otherwise run in the next one). */
    public static void signOutAndWait() throws InterruptedException {
        // Screens are finished before logout so none of them reacts to the signed-out state while
        // still open.
        ActivityTracker.finishAll();
        UserManager.getInstance().logout();
        // Waits up to 10 seconds for the stored running status to read 3; on timeout it returns
        // without failing, and the test just ends.
        pump(() -> SharePrefManager.loadRunningStatus(RuntimeEnvironment.getApplication()) == 3, 10);
    }

    @Test
    public void articleCardButtonsReachTheirScreensOrChangeThePost() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        TransformItemArticle01View card = shownArticleCard(new ArrayList<Long>());
        Post post = card.getData().post;

        // The count is read from the server before the tap so the check is relative: an upCnt of 7
        // must become 8.
        int ups = postOnStandIn(post.id).upCnt;
        tap(home, card.findViewById(R.id.tab_up));
        Post after = postOnStandIn(post.id);
        assertTrue(after.isUp());
        assertEquals(ups + 1, after.upCnt);
        // Liking opens a dialog holding a user_follow view; the wait ends only once that dialog is
        // the latest one shown.
        pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.user_follow) != null);
        assertNotNull("the follow prompt's button has no word", Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注"));
        card = shownArticleCard(id -> id == post.id);                    // the row as the list binds it now
        // Each tap reads getNextStartedActivity, which consumes the recorded start, so each
        // assertion sees only the screen that its own button opened.
        assertStarted("com.drarario.daily.comment.CommentFragmentActivity", tap(home, card.findViewById(R.id.tab_comment)));
        assertStarted("com.drarario.daily.ui.post.ReleaseForwardPostActivity", tap(home, card.findViewById(R.id.tab_forward)));
        assertStarted("com.yy.huanju.chat.TimelineActivity", tap(home, card.findViewById(R.id.tab_im)));
        assertStarted("com.drarario.daily.user.info.UserHomeFragmentActivity", tap(home, card.findViewById(R.id.avatar)));
        assertStarted("com.drarario.daily.topic.xueyuan.TeamDetailFragmentActivity", tap(home, card.findViewById(R.id.post_attach_topic)));
    }

    @Test
    public void aLikeFromElsewhereIsCountedOnItsCardOnceTheFeedComesToRest() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        // The current tab's first child fragment is the post list page; its swipe_target is the
        // ListView of cards.
        View page = home.mainFragment.getCurrentFragment().getChildFragmentManager().getFragments().get(0).getView();
        ListView feed = page.findViewById(R.id.swipe_target);
        pump(() -> laidOutRow(feed, TransformItemArticle01View.class) != null);
        long post = laidOutRow(feed, TransformItemArticle01View.class).getData().post.id;
        // Non-null here because laidOutRow just found the card, so its count text, such as "12",
        // parses to an int.
        int shown = Integer.parseInt(likeCount(feed, post));
        // A second account does the like, so the signed-in user's own like state stays unchanged
        // and only the count should move.
        String other = FeedScreensTest.<LoginResult>fetch(l -> DailyApi.login("qq", "feed-screens-other", l)).data.session;
        FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.likePost(other, post, l));    // someone else likes it on their phone
        Touch.swipeUp(feed, 0.1f);                                       // the feed moves a little and rests: the counts are asked again
        // Waits up to 5 seconds without failing; the assertion on the next line reports the count
        // actually shown.
        pump(() -> String.valueOf(shown + 1).equals(likeCount(feed, post)), 5);
        assertEquals(String.valueOf(shown + 1), likeCount(feed, post));
    }

    /** The like count the feed's card of that post shows, or null when no card of it is laid out. */
    private static String likeCount(ListView feed, long post) {
        // Only children the list has laid out are scanned, so a card scrolled off screen gives
        // null.
        for (int i = 0; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            if (row instanceof TransformItemArticle01View && ((TransformItemArticle01View) row).getData().post.id == post) {
                // The number sits in the tab_title text inside the tab_like button.
                return ((TextView) row.findViewById(R.id.tab_like).findViewById(R.id.tab_title)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void twoCardsAreRepostedToAGroup() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        // Serves twice: shownArticleCard skips posts already in it, so the two passes pick
        // different cards, and at the end it holds the ids expected as repost originals.
        ArrayList<Long> reposted = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TransformItemArticle01View card = shownArticleCard(reposted);
            reposted.add(card.getData().post.id);
            Intent open = tap(home, card.findViewById(R.id.tab_forward));
            assertStarted("com.drarario.daily.ui.post.ReleaseForwardPostActivity", open);
            // Robolectric only records the start, so the forward screen is built from the recorded
            // Intent to carry on.
            Activity forward = Robolectric.buildActivity(ReleaseForwardPostActivity.class, open).setup().get();
            ((EditText) forward.findViewById(R.id.forward_desc_et)).setText("推荐给大家 " + i);   // typed
            tap(forward, forward.findViewById(R.id.select_team_view));                // 选择小组
            // The picker is started for a result; keeping its Intent lets receiveResult below
            // match the answer to that request.
            Intent pick = shadowOf(forward).getNextStartedActivityForResult().intent;
            Activity picker = Robolectric.buildActivity(ReleasePostSelectObjectActivity.class, pick).setup().get();
            ListView teams = picker.findViewById(R.id.team_list_view);
            // The team list fills from a request, so the first laid-out team row is awaited before
            // it is tapped.
            pump(() -> laidOutRow(teams, ReleaseTeamTypeItemView.class) != null);
            tap(picker, laidOutRow(teams, ReleaseTeamTypeItemView.class).findViewById(R.id.topic_name_tv));
            tap(picker, Touch.showing(picker.getWindow().getDecorView(), "确定"));
            assertTrue(picker.isFinishing());
            // Hands the picker's result code and Intent back to the forward screen, as the
            // platform would when the picker finishes.
            shadowOf(forward).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            tap(forward, Touch.showing(forward.getWindow().getDecorView(), "发布"));
            pump(() -> forward.isFinishing());                              // it closes once the repost is sent
        }
        // Polls the user's posts until the originals of its repost entries include both reposted
        // ids and number exactly two.
        FeedScreensTest.<PostsResult>poll(l -> DailyApi.getUserPosts(UserManager.getSession(), UserManager.getUser().id, 0, 0, l), r -> {
            ArrayList<Long> originals = new ArrayList<>();
            for (Post p : r.data.posts) {
                if (p.typeRepost() && p.repost != null) {
                    originals.add(p.repost.id);
                }
            }
            return originals.containsAll(reposted) && originals.size() == 2;
        });
    }

    @Test
    public void aRepostWithoutAPictureShowsNoneOfTheRepostItsRowShowedBefore() throws Exception {
        // The post with a picture and the one without are found by title among the seeded ids, so
        // the test does not depend on feed order.
        Post withPicture = seededPost("这周读完的一本书");
        Post without = seededPost("周末去海边");
        Touch.tapText(home.getWindow().getDecorView(), "广场");
        ListView feed = home.mainFragment.getCurrentFragment().getView().findViewById(R.id.jazzy_pager).findViewById(R.id.swipe_target);
        // The served small image is downloaded and decoded on the JVM with ImageIO, apart from the
        // app, to learn the exact colour the row should draw.
        java.awt.image.BufferedImage served = javax.imageio.ImageIO.read(new java.net.URL(withPicture.imageSmall));
        int border = served.getRGB(served.getWidth() / 2, 2);             // the picture's frame colour
        // reposted by another user (this class's own user keeps only the reposts that other tests make), then the feed reloaded by 广场
        String other = FeedScreensTest.<LoginResult>fetch(l -> DailyApi.login("qq", "feed-screens-reposter", l)).data.session;
        // Order matters: the picture post is reposted first, so the top repost row is rebound from
        // a repost with a picture to one without.
        for (Post original : Arrays.asList(withPicture, without)) {
            FeedScreensTest.<com.drarario.daily.api.model.BooleanResult>fetch(l -> DailyApi.repostPost(other, "看看这个", original.id, 0, 0, 0, l));
            // Sleeps past the 400 ms tap debounce so the tap on 广场 is not ignored.
            Thread.sleep(450);
            Touch.tapText(home.getWindow().getDecorView(), "广场");
            // The top repost row must show the repost of the post just reposted before its picture
            // is checked.
            pump(() -> topRepost(feed) != null && topRepost(feed).getData().post.repost != null && topRepost(feed).getData().post.repost.id == original.id);
            if (original == withPicture) {                                // its row shows the picture
                // The row counts as showing the picture once any drawn pixel equals the sampled
                // frame colour exactly.
                pump(() -> Arrays.stream(drawn(topRepost(feed).findViewById(R.id.repost_image))).anyMatch(p -> p == border));
            }
        }
        // Waits a flat 2 seconds (the condition never holds) so a late image load still has time
        // to reach the row before the final check.
        pump(() -> false, 2);
        assertTrue("the row still shows the picture of the repost before it",
                Arrays.stream(drawn(topRepost(feed).findViewById(R.id.repost_image))).noneMatch(p -> p == border));
    }

    private static int[] drawn(View view) {
        // Renders at the view's current size; a view not yet laid out has 0 width or height, and
        // createBitmap throws for that.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // Pixels come back row by row, so a 100×40 view gives 4000 ARGB ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static TransformItemView topRepost(ListView feed) {
        // Children are in on-screen order, so the first repost row found is the top-most one laid
        // out.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (feed.getChildAt(i) instanceof com.drarario.daily.ui.home.TransformItemRepostView) {
                return (TransformItemView) feed.getChildAt(i);
            }
        }
        return null;
    }

    private static Post seededPost(String title) throws Exception {
        // Ids 1001 to 1009 are fetched one by one, up to nine requests, and the first title match
        // wins.
        for (long id = 1001; id < 1010; id++) {
            Post p = postOnStandIn(id);
            if (title.equals(p.title)) {
                return p;
            }
        }
        throw new AssertionError("no seeded post " + title);
    }

    @Test
    public void postDetailCommentHintOpensTheInputAndTheCommentIsStored() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        TransformItemArticle01View card = shownArticleCard(new ArrayList<Long>());
        Activity detail = openDetail(card);

        // Tapping the hint swaps the bar's buttons for the text input, which the next assertion
        // checks.
        tap(detail, detail.findViewById(R.id.hint_comment));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.operateItemBarBox).getVisibility());   // the input took its place
        ImageTextMixEmoticonsKeyBoard input = detail.findViewById(R.id.ek_bar);
        input.getEtChat().setText("写得真好");
        tap(detail, input.getBtnSend());
        // The post's comments are polled until at least one is listed; the first listed must hold
        // the typed text.
        CommentsResult comments = poll(l -> DailyApi.getComments(UserManager.getSession(), card.getData().post.id, 20, 0, 0, 0, l),
                r -> !r.comments.isEmpty());
        assertEquals("写得真好", comments.comments.get(0).content);
    }

    @Test
    public void theCommentBarsFaceButtonShowsEmojiAndATappedOneGoesIntoTheComment() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        Activity detail = openDetail(shownArticleCard(new ArrayList<Long>()));
        tap(detail, detail.findViewById(R.id.hint_comment));
        tap(detail, detail.findViewById(R.id.btn_face));             // the emoji page opens under the bar, its grid full
        TextView emoji = shownEmoji(detail.findViewById(R.id.ek_bar));
        assertNotNull("the emoji page shows no emoji", emoji);
        tap(detail, emoji);
        ImageTextMixEmoticonsKeyBoard input = detail.findViewById(R.id.ek_bar);
        // The input starts empty, so after one tapped emoji its whole text equals that emoji's
        // text.
        assertEquals(emoji.getText().toString(), input.getEtChat().getText().toString());
    }

    /** The first emoji cell shown under root with an emoji in it, or null. */
    private static TextView shownEmoji(View root) {
        // A match must be an emoticon cell that is on screen (visiblePart non-null) and holds
        // text, which skips empty grid cells.
        if (root.getId() == R.id.iv_emoticon && Touch.visiblePart(root) != null && ((TextView) root).getText().length() > 0) {
            return (TextView) root;
        }
        // Depth-first in child order, so the first matching cell in layout order is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shownEmoji(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anArticleDetailWhoseViewIsBuiltAgainLoadsItsOwnPageAgain() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        ArrayList<Long> opened = new ArrayList<>();
        TransformItemArticle01View card = shownArticleCard(opened);
        opened.add(card.getData().post.id);
        Activity first = openDetail(card);
        // The URL the detail's WebView last loaded, as recorded by Robolectric's shadow; it is
        // compared after the view is rebuilt.
        String page = shadowOf(webView(first)).getLastLoadedUrl();
        assertNotNull("the detail loaded no page", page);
        // The first card is excluded, so the second detail shows another post and cannot reuse the
        // first page by chance.
        openDetail(shownArticleCard(opened));                             // a second article over it
        // The fragment in ui_embed_container is the first detail's page fragment that gets
        // rebuilt.
        androidx.fragment.app.FragmentManager screens = ((androidx.fragment.app.FragmentActivity) first).getSupportFragmentManager();
        androidx.fragment.app.Fragment detail = screens.findFragmentById(R.id.ui_embed_container);
        screens.beginTransaction().detach(detail).commitNow();            // back to the first, its view built again as off the back stack
        screens.beginTransaction().attach(detail).commitNow();
        // Up to 3 seconds for the rebuilt WebView to load; the next line fails if it loads nothing
        // or another URL.
        pump(() -> shadowOf(webView(first)).getLastLoadedUrl() != null, 3);
        assertEquals(page, shadowOf(webView(first)).getLastLoadedUrl());
    }

    /** The page view of a post detail. */
    private static android.webkit.WebView webView(Activity detail) {
        // The page view is taken to be the first child of webviewBox; any other view there makes
        // the cast throw.
        ViewGroup box = detail.findViewById(R.id.webviewBox);
        return (android.webkit.WebView) box.getChildAt(0);
    }

    @Test
    public void twoPostsAreLikedAndReportedFromTheirDetailsMore() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        ArrayList<Long> liked = new ArrayList<>();
        // Two passes over different cards; liked collects their ids both to skip them on the next
        // pass and for the liked-posts check.
        for (int i = 0; i < 2; i++) {
            TransformItemArticle01View card = shownArticleCard(liked);
            liked.add(card.getData().post.id);
            Activity detail = openDetail(card);
            tap(detail, detail.findViewById(R.id.tab_more));                   // the bar's 更多: 收藏
            tap(detail, Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏"));
            tap(detail, detail.findViewById(R.id.right));                      // the title's 更多: 举报, confirmed
            pump(() -> Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报") != null);
            tap(detail, Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报"));
            tap(detail, ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        }
        // Reports arrive in the order sent, so the second stored one belongs to the second post.
        pump(() -> reportsOnStandIn().size() == 2);
        assertTrue(reportsOnStandIn().toString(), reportsOnStandIn().get(1).endsWith("post_report:" + liked.get(1)));
        // Fetches the first page of 20 liked posts; both liked ids must appear on it.
        FeedScreensTest.<PostsResult>poll(l -> DailyApi.getLikedPosts(UserManager.getSession(), UserManager.getUser().id, 1, 20, l), r -> {
            ArrayList<Long> ids = new ArrayList<>();
            for (Post p : r.data.posts) {
                ids.add(p.id);
            }
            return ids.containsAll(liked);
        });
    }

    @Test
    public void postsWithAndWithoutAPictureAreSharedToQQAndToWeibo() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        // Parallel arrays: entry i pairs a share button with the activity it must start.
        int[] targets = {R.id.share_to_qq, R.id.share_to_weibo};
        String[] screens = {"com.drarario.daily.logic.share.qq.QQShareActivity", "com.drarario.daily.logic.share.sina.WBShareActivity"};
        for (boolean picture : new boolean[] {true, false}) {             // without one, the default share picture
            // With picture true, takes a post whose small image is non-empty; with false, one
            // whose image is empty.
            Activity detail = openDetail(shownArticleCard(id -> {
                try {
                    return picture != postOnStandIn(id).imageSmall.isEmpty();   // with one: the seed post 这周读完的一本书
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }));
            for (int i = 0; i < 2; i++) {
                tap(detail, detail.findViewById(R.id.tab_share));
                // The tap may record no start when the share screen opens later; the pump on the
                // next line keeps looking for it.
                final Intent[] share = {tap(detail, ShadowDialog.getLatestDialog().findViewById(targets[i]))};   // QQ's once the picture is in
                pump(() -> share[0] != null || (share[0] = shadowOf(detail).getNextStartedActivity()) != null);
                assertStarted(screens[i], share[0]);
                // Earlier toasts are cleared so that only this share's answer can end the wait.
                ShadowToast.reset();
                // The share screen is built from its Intent by class name, since Robolectric only
                // recorded the start.
                Robolectric.buildActivity(Class.forName(screens[i]).asSubclass(Activity.class), share[0]).setup();
                pump(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));  // the stand-ins answer as the phone's QQ and Weibo apps
            }
        }
    }

    @Test
    public void aMessagesRowOpensItsChat() throws Exception {
        // The tab bar's second child holds the tab buttons; the one at TAB_MESSAGE is tapped by
        // touch.
        Touch.tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(1)).getChildAt(MainFragment.TAB_MESSAGE));
        // Runs the looper for a flat second so the messages fragment is in place before it is
        // cast.
        pump(() -> false, 1);
        MessageImFragment messages = (MessageImFragment) home.mainFragment.getCurrentFragment();
        ImMessage chat = new ImMessage();                   // a chat as refreshChats lists it from the message SDK
        chat.toUid = ChatUtils.genChatIdByUid(4242);
        chat.content = "你好";
        ArrayList<ImMessage> rows = new ArrayList<>();
        rows.add(chat);
        // The list is filled directly with one made-up chat, so the test does not wait on the
        // message SDK.
        messages.chatListView.initOrRefresh(rows);
        Touch.visiblePart(messages.chatListView);   // lays the row out
        Touch.tap(messages.chatListView.getChildAt(0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertStarted("com.yy.huanju.chat.TimelineActivity", open);
        // The chat screen gets the row's chat id in extra_chat_id; 0 is returned only when the
        // extra is missing.
        assertEquals(chat.toUid, open.getLongExtra("extra_chat_id", 0));
    }

    /** An article card of the feed that the list shows whole, scrolling the feed up to it; none of these posts. */
    private TransformItemArticle01View shownArticleCard(ArrayList<Long> not) throws Exception {
        // An empty list excludes nothing, so the first whole article card is taken.
        return shownArticleCard(id -> !not.contains(id));
    }

    /** The card of the first post it takes that the list shows whole (a list rebinds its rows as posts change). */
    private TransformItemArticle01View shownArticleCard(Predicate<Long> takes) throws Exception {
        // The current tab's first child fragment is the post list; its swipe_target is the
        // ListView.
        View page = home.mainFragment.getCurrentFragment().getChildFragmentManager().getFragments().get(0).getView();
        ListView feed = page.findViewById(R.id.swipe_target);
        pump(() -> laidOutRow(feed, TransformItemView.class) != null);
        pump(() -> false, 2);                                   // the posts' counts (postmeta) rebind the rows once
        for (int swipes = 0; swipes < 40; swipes++) {           // past the rows other tests' posts add on top
            for (int i = 0; i < feed.getChildCount(); i++) {
                View row = feed.getChildAt(i);
                // Only article cards are measured; whole means the visible part is as tall as the
                // row, so a card cut off at an edge is skipped.
                android.graphics.Rect shown = row instanceof TransformItemArticle01View ? Touch.visiblePart(row) : null;
                if (shown != null && shown.height() == row.getHeight() && takes.test(((TransformItemArticle01View) row).getData().post.id)) {
                    return (TransformItemArticle01View) row;
                }
            }
            // Each pass that finds no card swipes a fifth of the list up, up to 40 swipes before
            // giving up.
            Touch.swipeUp(feed, 0.2f);
        }
        throw new AssertionError("no whole article card on the feed");
    }

    /** Opens the card's post by touch, where its title is, and shows the detail screen that opens. */
    private Activity openDetail(TransformItemArticle01View card) throws Exception {
        // The title is tapped, not the card's buttons, because that is where the card opens the
        // post's detail screen.
        Intent open = tap(home, card.findViewById(R.id.post_list_title));
        assertStarted("com.drarario.daily.ui.web.WebViewFragmentActivity", open);
        Activity detail = Robolectric.buildActivity(WebViewFragmentActivity.class, open).setup().get();
        // A flat 2 seconds so the detail's layout and any first-visit guide appear before they are
        // looked for.
        pump(() -> false, 2);
        View guide = Touch.showing(detail.getWindow().getDecorView(), "我知道了");   // the first visit's emoticon guide
        if (guide != null) {
            tap(detail, guide);
        }
        android.graphics.Rect page = Touch.visiblePart(detail.findViewById(R.id.webviewBox));   // the page box: the rest of the screen,
        assertEquals(Touch.visiblePart(detail.findViewById(R.id.item_sticky_top_view)).bottom, page.top);   // from the topic header
        assertEquals(Touch.visiblePart(detail.findViewById(R.id.keyboard_inner_box)).bottom, page.bottom);  // down to the comment bar
        return detail;
    }

    /** What the feed stand-in keeps of the reports it was sent. */
    @SuppressWarnings("unchecked")
    private static java.util.List<String> reportsOnStandIn() {
        try {
            // Reads the private store field of the server object, then the reports field of that
            // store, by reflection.
            Object server = FeedStandIn.start();
            java.lang.reflect.Field store = server.getClass().getDeclaredField("store");
            store.setAccessible(true);
            java.lang.reflect.Field reports = store.get(server).getClass().getDeclaredField("reports");
            reports.setAccessible(true);
            return (java.util.List<String>) reports.get(store.get(server));
        } catch (Exception e) {
            // Any reflection failure, such as a renamed field, turns into an assertion failure.
            throw new AssertionError(e);
        }
    }

    /** Taps the view by touch (after the app's 400 ms tap debounce) and returns the screen it opened from that one, if any. */
    private static Intent tap(Activity from, View view) throws Exception {
        // A real-time sleep longer than the 400 ms debounce, so this tap is never dropped as a
        // repeat of the last one.
        Thread.sleep(450);
        Touch.tap(view);
        final Intent[] started = new Intent[1];
        // Only starts recorded on from are seen; waits up to 3 seconds and returns null if none
        // appears.
        pump(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 3);
        return started[0];
    }

    @Test
    public void theMatchTabShowsCardsAndTheNearbyList() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_MATCH);
        // The tab's fragment is swapped in asynchronously, so the match fragment is awaited before
        // its view is read.
        pump(() -> home.mainFragment.getCurrentFragment() instanceof MatchTabFragment);
        // Switching to the tab must not start any activity; a recorded start here means another
        // screen opened instead.
        assertNull("the match test page opened instead", shadowOf(home).getNextStartedActivity());
        View tab = home.mainFragment.getCurrentFragment().getView();
        RecyclerView cards = tab.findViewById(R.id.rv_match);
        // More than one card must be listed, because the second is swiped to below.
        pump(() -> itemCount(tab, R.id.rv_match) > 1 && cardAt(cards, 0) != null);
        assertStarted("com.drarario.daily.user.info.UserHomeFragmentActivity", tap(cardAt(cards, 0)));
        swipeLeft(cards);                                                     // the next card
        // The second card counts as shown once more than half the list width is visible, e.g. over
        // 540 px of a 1080 px list.
        pump(() -> cardAt(cards, 1) != null && Touch.visiblePart(cardAt(cards, 1)) != null
                && Touch.visiblePart(cardAt(cards, 1)).width() > cards.getWidth() / 2);
        assertStarted("com.drarario.daily.user.info.UserHomeFragmentActivity", tap(cardAt(cards, 1)));

        Touch.tapText(tab, "附近");
        Thread.sleep(450);                                                    // nothing granted: 去设置, then 允许 on the phone's dialog
        Touch.tap(tab.findViewById(R.id.tv_go_setting));
        View[] allow = new View[1];
        // The dialog's button is stored in the array as soon as it shows, so it can be tapped
        // right after the wait.
        pump(() -> ShadowDialog.getLatestDialog() != null
                && (allow[0] = Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许")) != null);
        Touch.tap(allow[0]);
        RecyclerView near = tab.findViewById(R.id.swipe_target);
        // The nearby rows come from a request after permission, so a laid-out row and a shown list
        // are both awaited.
        pump(() -> laidOutRow(near, MatchNearView.class) != null && Touch.visiblePart(near) != null);
        assertStarted("com.drarario.daily.user.info.UserHomeFragmentActivity", tap(laidOutRow(near, MatchNearView.class)));
    }

    /** The card (its tappable box) at that position, when the card list has laid it out. */
    private static View cardAt(RecyclerView cards, int position) {
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(position);
        // Null while that position is not bound to a view holder, so callers can poll on it.
        return holder == null ? null : holder.itemView.findViewById(R.id.rl_card);
    }

    /** Drags a finger from right to left over most of the view, then holds it still before lifting (no fling). */
    private static void swipeLeft(View view) {
        android.graphics.Rect visible = Touch.visiblePart(view);
        float y = visible.exactCenterY();
        // Starts 2 px inside the right edge and ends a fifth of the width in, e.g. from 998 to 200
        // over a view from 0 to 1000.
        float from = visible.right - 2;
        float to = visible.left + visible.width() * 0.2f;
        long start = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        send(root, start, start, android.view.MotionEvent.ACTION_DOWN, from, y);
        // Ten moves 100 ms apart, each a tenth of the way, so the drag reaches its end at 1000 ms.
        for (int step = 1; step <= 10; step++) {
            send(root, start, start + step * 100, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y);
        }
        // A move at the same point 600 ms later makes the speed at lift zero, so the list settles
        // by drag, not fling.
        send(root, start, start + 1600, android.view.MotionEvent.ACTION_MOVE, to, y);
        send(root, start, start + 1700, android.view.MotionEvent.ACTION_UP, to, y);
        // Runs 500 ms of looper time so the list's settle animation ends before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void send(View root, long down, long at, int action, float x, float y) {
        // All events share one down time, which marks them as one gesture; each is recycled after
        // it is dispatched.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, at, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theFeedTabsPagesHaveRoomAndTheirRowsOpenPostsTeamsAndSearchResults() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        // Called for its wait: it returns once the post list's adapter holds more than two
        // entries.
        firstArticleCard();
        View tabloids = home.mainFragment.getCurrentFragment().getView();
        ViewGroup strip = tabloids.findViewById(R.id.tabloids_navigation);
        ListView feed = tabloids.findViewById(R.id.jazzy_pager).findViewById(R.id.swipe_target);
        assertShown(strip, feed, tabloids.findViewById(R.id.tabloids_search_iv), tabloids.findViewById(R.id.release_post_iv));
        // The tab strip must be shorter than the post list, so the list gets most of the page.
        assertTrue("the strip takes the page", strip.getHeight() < feed.getHeight());
        pump(() -> laidOutRow(feed, TransformItemView.class) != null);
        // The top row may be of any feed type, so only that it opens some screen is checked.
        assertNotNull("the top post's row opened nothing", tap(laidOutRow(feed, TransformItemView.class)));

        Touch.tapText(strip, "小组");
        // The second child fragment is the team page shown after tapping 小组.
        View teamPage = home.mainFragment.getCurrentFragment().getChildFragmentManager().getFragments().get(1).getView();
        RecyclerView teams = teamPage.findViewById(R.id.swipe_target);
        pump(() -> laidOutRow(teams, TopicTransformItemSubscribeXiaoZuTeamView.class) != null && Touch.visiblePart(teams) != null);
        assertStarted("com.drarario.daily.topic.xueyuan.TeamDetailFragmentActivity",
                tap(laidOutRow(teams, TopicTransformItemSubscribeXiaoZuTeamView.class)));

        Activity search = openSearch(tabloids);
        View results = search(search, "海边");
        ListView posts = shownList(results);
        pump(() -> laidOutRow(posts, TransformItemHistoryArticle01View.class) != null);
        // The search result page must show its own tab strip and a list that has height.
        assertShown(results.findViewById(R.id.tabloids_navigation), posts);
        assertStarted("com.drarario.daily.ui.web.WebViewFragmentActivity", tap(laidOutRow(posts, TransformItemHistoryArticle01View.class)));
    }

    @Test
    public void theUserResultsOfTwoSearchesShowAfterOneThatFoundNone() throws Exception {
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        firstArticleCard();
        Activity search = openSearch(home.mainFragment.getCurrentFragment().getView());
        // The first search finds no users, which the empty-result text shown on the users tab
        // proves.
        View none = search(search, "海边");
        Touch.tapText(none.findViewById(R.id.tabloids_navigation), "用户");
        pump(() -> Touch.showing(none, "没有搜到相关内容") != null);
        // Both names are searched on the same screen after the empty search, so its results must
        // refresh each time.
        for (String name : new String[] {"小树", "阿米"}) {
            View results = search(search, name);
            Touch.tapText(results.findViewById(R.id.tabloids_navigation), "用户");
            // After each search the users tab is picked again, then a laid-out user row is
            // awaited.
            pump(() -> shownList(results) != null && laidOutRow(shownList(results), SearchResultUserItemView.class) != null);
            SearchResultUserItemView row = laidOutRow(shownList(results), SearchResultUserItemView.class);
            assertNotNull(name + " is not listed", Touch.showing(row, name));
            assertStarted("com.drarario.daily.user.info.UserHomeFragmentActivity", tap(row));
        }
    }

    /** Taps the search icon of the feed tab and opens the screen it starts. */
    private Activity openSearch(View tabloids) throws Exception {
        Intent open = tap(tabloids.findViewById(R.id.tabloids_search_iv));
        assertStarted("com.drarario.daily.ui.search.DiscoverSearchFragmentActivity", open);
        Activity search = Robolectric.buildActivity(DiscoverSearchFragmentActivity.class, open).setup().get();
        // A flat second so the search screen finishes its setup before text is typed.
        pump(() -> false, 1);
        return search;
    }

    /** Types the keyword and presses the keyboard's search key; returns the result box. */
    private static View search(Activity screen, String keyword) throws Exception {
        EditText box = screen.findViewById(R.id.search_edittext);
        box.setText(keyword);
        // Calls the edit text's editor action directly, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = screen.findViewById(R.id.fragment_search_result_box);
        // Up to 2 seconds for the result box to show; it returns the box even if it never does.
        pump(() -> Touch.visiblePart(results) != null, 2);
        return results;
    }

    /** The result page's list that is on the window, or null. */
    private static ListView shownList(View results) {
        ViewGroup pager = results.findViewById(R.id.jazzy_pager);
        // Each pager page is searched for its list, and the first one on screen is returned, so
        // the tab being shown decides which list.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.swipe_target);
            if (list instanceof ListView && Touch.visiblePart(list) != null) {
                return (ListView) list;
            }
        }
        return null;
    }

    /** Taps a view by touch (after the app's 400 ms tap debounce) and returns the screen it opened, if any. */
    private static Intent tap(View view) throws Exception {
        assertNotNull("nothing to tap", view);
        Thread.sleep(450);
        Touch.tap(view);
        final Intent[] started = new Intent[1];
        // The view's context must be an Activity, because starts are read from that activity's
        // shadow.
        Activity from = (Activity) view.getContext();
        pump(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 3);
        return started[0];
    }

    @Test
    public void theVoiceTabsRoomPagerHasRoomForItsRooms() throws Exception {
        View window = home.getWindow().getDecorView();
        com.drarario.daily.host.Touch.tapText(window, "主页");
        View voice = home.mainFragment.getCurrentFragment().getView();
        // Waits until the first hot-room cell exists and has height, which shows the voice page
        // has loaded.
        pump(() -> voice.findViewById(R.id.cell_hot_room_top_0) != null && voice.findViewById(R.id.cell_hot_room_top_0).getHeight() > 0);
        assertShown(voice.findViewById(R.id.mainpage_pager), voice.findViewById(R.id.index_tabs));
        // the 房间 page gives its room list the rest of the page
        com.drarario.daily.host.Touch.tapText(window, "房间");
        View rooms = voice.findViewById(R.id.room_refresh_listview);
        // A second of frames lets the pager's smooth scroll to the rooms page finish before sizes
        // are measured.
        frames(window, 1000);
        android.graphics.Rect list = com.drarario.daily.host.Touch.visiblePart(rooms);
        android.graphics.Rect page = com.drarario.daily.host.Touch.visiblePart(voice.findViewById(R.id.mainpage_pager));
        // The room list must have height and end at the pager's bottom, so it takes the rest of
        // the page.
        assertTrue(list + " in " + page, list != null && list.height() > 0 && list.bottom == page.bottom);
    }

    /** Runs the window's frames for this long (the host draws each one): a pager's smooth scroll ends. */
    private static void frames(View window, int millis) {
        // Advances the main looper clock without real sleeping, so pending frames and animations
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertShown(View... views) {
        for (View v : views) {
            // isShown needs the view and all its parents visible and attached; the height check
            // rules out a shown view of zero size.
            assertTrue(v.getResources().getResourceEntryName(v.getId()) + " is " + v.getHeight() + " px tall", v.isShown() && v.getHeight() > 0);
        }
    }

    /** The first row of that type the list has laid out (a row it shows), or null. */
    private static <T extends View> T laidOutRow(ViewGroup list, Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A height above zero skips children the list added but has not laid out yet.
            if (type.isInstance(list.getChildAt(i)) && list.getChildAt(i).getHeight() > 0) {
                return type.cast(list.getChildAt(i));
            }
        }
        return null;
    }

    private static int itemCount(View root, int id) {
        View list = root.findViewById(id);
        // Gives 0 when the id is not a RecyclerView or has no adapter, so waits on it just keep
        // polling.
        return list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null ? ((RecyclerView) list).getAdapter().getItemCount() : 0;
    }

    // ------------------------------------------------------------------ helpers

    private TransformItemArticle01View firstArticleCard() throws Exception {
        final ListView[] list = new ListView[1];
        pump(() -> {
            // the feed tab's first page, the post list (TabloidsFragment's TransformListFragment)
            View page = home.mainFragment.getCurrentFragment().getChildFragmentManager().getFragments().get(0).getView();
            View v = page == null ? null : page.findViewById(R.id.swipe_target);
            list[0] = v instanceof ListView ? (ListView) v : null;
            // More than two entries are required before any row is built, so the feed's first load
            // is complete.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2;
        });
        ListAdapter adapter = list[0].getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row that is not attached to the
            // list, so it cannot be tapped on screen.
            View row = adapter.getView(i, null, list[0]);   // what the list does when it lays the row out
            if (row instanceof TransformItemArticle01View) {
                return (TransformItemArticle01View) row;
            }
        }
        throw new AssertionError("no article card in the feed");
    }

    private static Post postOnStandIn(long id) throws Exception {
        return FeedScreensTest.<PostResult>fetch(l -> DailyApi.getPostDetail(UserManager.getSession(), id, l)).post;
    }

    /** Taps a button (after the app's 400 ms tap debounce) and returns the screen it opened, if any. */
    private Intent click(View root, int id) throws Exception {
        // NO_ID taps the root itself; unlike tap, this uses performClick, not a touch.
        View button = id == View.NO_ID ? root : root.findViewById(id);
        assertNotNull("no button " + id, button);
        Thread.sleep(450);
        button.performClick();
        final Intent[] started = new Intent[1];
        Activity from = (Activity) button.getContext();
        pump(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 3);
        return started[0];
    }

    private static void assertStarted(String activity, Intent intent) {
        assertNotNull("nothing opened, expected " + activity, intent);
        // Compares the fully qualified class name, so a started screen of the same simple name
        // elsewhere fails.
        assertEquals(activity, intent.getComponent().getClassName());
    }

    /** Sends one request through DailyApi and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T fetch(Consumer<ApiListener<T>> request) throws InterruptedException {
        // One slot holds either the response or the error, whichever callback runs.
        final Object[] answer = new Object[1];
        request.accept(new ApiListener<T>() {
            @Override public void onResponse(T t) { answer[0] = t; }
            @Override public void onErrorResponse(VolleyError e) { answer[0] = e; }
        });
        // A response of null leaves the slot empty, so the wait ends in a timed-out failure.
        pump(() -> answer[0] != null);
        // Any VolleyError fails the test with its text instead of handing back a half-filled
        // answer.
        if (answer[0] instanceof VolleyError) {
            throw new AssertionError("request failed: " + answer[0]);
        }
        return (T) answer[0];
    }

    /** Asks again, a second apart, until the stand-in's answer shows what the screen did. */
    static <T> T poll(Consumer<ApiListener<T>> request, Predicate<T> done) throws InterruptedException {
        T answer = fetch(request);
        // At most 30 more fetches about a second apart, 31 in all, before the final assertion.
        for (int i = 0; i < 30 && !done.test(answer); i++) {
            pump(() -> false, 1);
            answer = fetch(request);
        }
        assertTrue("not there: " + answer, done.test(answer));
        return answer;
    }

    static void pump(BooleanSupplier done) throws InterruptedException {
        // The 15-second form asserts at the end, so a wait that never ends fails with "timed out".
        pump(done, 15);
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper (Volley answers arrive there) until done or the seconds have passed. */
    static void pump(BooleanSupplier done, int seconds) throws InterruptedException {
        // Each step advances the looper 50 ms and sleeps 50 ms of real time, so 3 seconds means up
        // to 60 steps; done is checked before each step.
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives Volley's worker threads time to answer before the looper is run
            // again.
            Thread.sleep(50);
        }
    }
}
