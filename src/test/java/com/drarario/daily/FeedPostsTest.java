/*
 * Robolectric tests that sign in a fresh account against the server FeedStandIn.start() brings up,
 * drive the app's feed screens by touch, and then check the outcome through DailyApi calls or
 * through the views left on the window. Each test calls signIn first, which fills the home and me
 * fields that most helpers read, and signOut runs after every test. Robolectric does not start the
 * screens the app asks for, so a test takes the next started intent from shadowOf(activity) and
 * builds that activity itself with Robolectric.buildActivity. Waiting goes through
 * FeedScreensTest.pump, fetch and poll. tap, touch and click sleep 450 ms before acting, so the
 * app's tap debounce lets each touch through.
 */
package com.drarario.daily;

import static com.drarario.daily.FeedScreensTest.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackageDetailResult;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.comment.CommentFragmentActivity;
import com.drarario.daily.comment.CommentItemView;
import com.drarario.daily.comment.keyboard.ImageTextMixEmoticonsKeyBoard;
import com.drarario.daily.host.Touch;
import com.drarario.daily.logic.download.info.MaterialDownloadManager;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.topic.SpecialTopicFragmentActivity;
import com.drarario.daily.topic.TopicTransformItemSubscibeZhiDingView;
import com.drarario.daily.topic.adapter.TopicTransformAdapter2;
import com.drarario.daily.ui.game.H5GameItemView;
import com.drarario.daily.ui.game.H5GameXueYuanFragmentActivity;
import com.drarario.daily.ui.home.AudioFragmentActivity;
import com.drarario.daily.ui.home.ReportFragmentActivity;
import com.drarario.daily.ui.home.TransformItemArticle01View;
import com.drarario.daily.ui.photopicker.PhotoPreviewActivity;
import com.drarario.daily.ui.search.DiscoverSearchFragmentActivity;
import com.drarario.daily.user.follow.UserTabFollowedFragmentActivity;
import com.drarario.daily.voicepost.ReleaseAudioActivity;
import com.drarario.daily.ui.post.ReleaseImagesActivity;
import com.drarario.daily.ui.post.ReleasePostSelectObjectActivity;
import com.drarario.daily.ui.post.ReleaseRichTextActivity;
import com.drarario.daily.ui.post.ReleaseVideoActivity;
import android.widget.GridView;
import androidx.recyclerview.widget.RecyclerView;
import com.drarario.xiaozu.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Feed jobs on posts, signed in from the start against the feed API stand-in: the comment list, a comment
 * on a voice post, reporting, search, followed topics, a special topic's batch follow, "not interested",
 * publishing articles, photos and voice posts by touch, playing a voice post from its detail, and the games list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPostsTest {
    /**
     * The launched home activity, cast to FSMain. signIn sets it, and the helpers use it to open
     * screens and to read started intents.
     */
    FSMain home;
    /**
     * The signed-in user with its session stored in s; myPosts and the follow checks read its id.
     */
    User me;

    /** Each test signs in its own account, so what one blocks or follows stays with it. */
    void signIn(String account) throws Exception {
        // The server is started before any API call. The login then gives the session that
        // getUserInfoById needs.
        FeedStandIn.start();
        String session = FeedScreensTest.<LoginResult>fetch(l -> DailyApi.login("qq", account, l)).data.session;
        me = FeedScreensTest.<UserResult>fetch(l -> DailyApi.getUserInfoById(session, 0, 0, l)).user;
        // The session is set on the user before it is handed to UserManager, so the app holds a
        // signed-in user with a session.
        me.s = session;
        UserManager.getInstance().onUserLoggedIn(me);
        // The user is registered before launch, so the app starts already signed in. launch
        // follows the activities the app starts and returns the one left showing, cast here to
        // FSMain.
        home = (FSMain) AppStart.launch();
    }

    @After
    public void signOut() throws InterruptedException {
        // Runs after each test, even one that failed, and waits for the sign-out so the next test
        // starts without this account.
        FeedScreensTest.signOutAndWait();
    }

    @Test
    public void aLikeLinkFromAWebPageWithoutAPostLikesThePost() throws Exception {
        // nanoTime makes the account name new on each run, so the post starts out unliked by this
        // user.
        signIn("link-like-" + System.nanoTime());
        // The top post of the first recommended page is the one the link asks to like.
        long post = FeedScreensTest.<PostsResult>fetch(l -> DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", l)).data.posts.get(0).id;
        // as a web page opened without a post (a banner's page) hands its link on: the post is null
        com.drarario.daily.ui.FsLinkDispatcher.getInstance().dispatch(home, com.drarario.daily.ui.FsLinkDispatcher.PREFIX_DRARARIO_LINK + "json#"
                + java.net.URLEncoder.encode("{\"action\":\"like\",\"post_id\":" + post + "}", "UTF-8"), null, null);
        // Polls getPostMetas until the post reports liked == 1. The dispatch is judged by the
        // stored state, not by any screen.
        FeedScreensTest.<com.drarario.daily.api.model.PostMetasResult>poll(
                l -> DailyApi.getPostMetas(UserManager.getSession(), new ArrayList<>(Collections.singletonList(post)), l),
                r -> r.postMetas != null && !r.postMetas.isEmpty() && r.postMetas.get(0).liked == 1);
    }

    @Test
    public void theCommentListLoadsWhenItOpensAndACommentIsUpped() throws Exception {
        signIn("feed-posts-comments");
        publish("两条评论");                             // posts of its own: other tests read the seeded ones' comments
        publish("没有评论");
        // Newest first: 没有评论 was published last and is at index 0, and 两条评论 is at index 1.
        Post quiet = feed().get(0);
        Post post = feed().get(1);
        // The comments are written through the API, not the screen, so only the list's loading and
        // the up are under test.
        comment(post, "第一条");
        comment(post, "第二条");

        // openComments returns once the adapter has any row, which may still be a placeholder; the
        // pump below waits for the two real comments.
        ListView list = openComments(post);
        pump(() -> comments(list).size() == 2);
        assertEquals(Arrays.asList("第一条", "第二条"), comments(list));
        // commentRow finds the row whole on the window whose text is 第二条; tap then touches its up
        // button after the debounce.
        tap(commentRow(list, "第二条").commentUp);
        // Reads the comments back until the second one reports isUp(). This single tap must leave
        // its upCnt at exactly 1.
        Comment upped = FeedScreensTest.<CommentsResult>poll(l -> DailyApi.getComments(UserManager.getSession(), post.id, 20, 0, 0, 0, l),
                r -> r.comments.get(1).isUp()).comments.get(1);
        assertEquals("第二条", upped.content);
        assertEquals(1, upped.upCnt);

        ListView empty = openComments(quiet);           // none written: the list says so
        // The one adapter row is not a CommentItemView, so comments() finds no written comment in
        // it.
        pump(() -> empty.getAdapter().getCount() == 1);
        assertEquals(0, comments(empty).size());
    }

    @Test
    public void aVoicePostTakesACommentAndItsMenuDeletesIt() throws Exception {
        signIn("feed-posts-voice");
        // voicePost publishes through InteractionManager and returns the newest feed post, which
        // this test uses as the voice post.
        Post voice = voicePost("一段语音");
        Activity detail = openVoicePost(voice);

        touch(detail, R.id.tab_text_view);              // from the voice comment to the text one
        touch(detail, R.id.hint_comment);
        // ek_bar is the comment input. Its text box and send button are reached through its
        // getters, not through ids.
        ImageTextMixEmoticonsKeyBoard input = detail.findViewById(R.id.ek_bar);
        touch(detail, R.id.btn_voice_or_text);          // the input opens on the voice recorder: over to typing
        input.getEtChat().setText("好听");
        tap(input.getBtnSend());
        // The comment must be stored before the menu is used, so the deletion below acts on a post
        // that has a comment.
        FeedScreensTest.<CommentsResult>poll(l -> DailyApi.getComments(UserManager.getSession(), voice.id, 20, 0, 0, 0, l),
                r -> !r.comments.isEmpty() && "好听".equals(r.comments.get(0).content));
        pump(() -> false, 2);                            // the detail lays out what the comment brought back

        touch(detail, R.id.right);                      // 更多: the menu the stand-in sends for one's own post
        // The menu counts as open once a showing dialog contains 举报. inDialog searches the newest
        // dialog first.
        pump(() -> inDialog("举报") != null);
        tap(inDialog("删除"));
        pump(() -> inDialog("确定删除？") != null);
        // The positive button is looked up under the parent of the confirm message, in the dialog
        // that shows that message.
        tap(((View) inDialog("确定删除？").getParent()).findViewById(R.id.positive));
        // The deletion is proven when the top of the recommended feed is no longer the voice post.
        FeedScreensTest.<PostsResult>poll(l -> DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", l),
                r -> r.data.posts.get(0).id != voice.id);
    }

    @Test
    public void aVoiceCommentIsRecordedInTheDetailAndSent() throws Exception {
        signIn("feed-posts-voice-comment");
        // RECORD_AUDIO is granted up front, so the app's permission check passes when the hold
        // starts recording.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Post voice = voicePost("一段语音");
        Activity detail = openVoicePost(voice);
        Touch.hold(detail.findViewById(R.id.record_btn), java.time.Duration.ofSeconds(4));   // the bar's 按住说话
        pump(() -> inDialog("确定") != null);
        View sheet = inDialog("确定").getRootView();                 // the take to send, whole on the window
        int[] at = new int[2];
        sheet.getLocationOnScreen(at);
        android.util.DisplayMetrics window = detail.getResources().getDisplayMetrics();
        // The sheet must lie wholly inside the display. For example, on a display 1080 px wide, a
        // sheet at x 100 and 1000 px wide ends at 1100 and fails.
        assertTrue(sheet.getWidth() > 0 && at[0] >= 0 && at[0] + sheet.getWidth() <= window.widthPixels
                && at[1] >= 0 && at[1] + sheet.getHeight() <= window.heightPixels);
        assertNotNull(findText(sheet, "4\""));                       // 3.5 s from the long press on
        tap(inDialog("确定"));
        Comment sent = FeedScreensTest.<CommentsResult>poll(l -> DailyApi.getComments(UserManager.getSession(), voice.id, 20, 0, 0, 0, l),
                r -> !r.comments.isEmpty()).comments.get(0);
        // The stored duration is checked on its own, apart from the 4" the sheet showed.
        assertEquals(3, sent.audios.get(0).duration);
        // listed builds every row through the adapter, so the 1楼 row counts even when it is
        // scrolled off the window.
        pump(() -> listed(detail.getWindow().getDecorView()).contains("1楼"));   // listed under the post
    }

    @Test
    public void aVideosCommentListTurnedWithThePhoneIsShownOnce() throws Exception {
        signIn("feed-posts-video-comments");
        publish("转屏评论");
        Post post = feed().get(0);
        // A post with exactly one comment: a list shown twice would show up as two lists, not as a
        // higher count.
        comment(post, "只有一条");
        while (shadowOf(home).getNextStartedActivity() != null) {    // the screens opened so far
        }
        UIHelper.openVideoComment(home, post, new android.os.Bundle());
        // The controller is kept, not just the activity, so recreate() can rebuild the screen as a
        // configuration change does.
        org.robolectric.android.controller.ActivityController<com.drarario.daily.ui.home.VideoCommentFragmentActivity> screen =
                Robolectric.buildActivity(com.drarario.daily.ui.home.VideoCommentFragmentActivity.class,
                        shadowOf(home).getNextStartedActivity()).setup();
        // swipe_target is looked up on screen.get() each time, because recreate() swaps in a new
        // activity instance.
        pump(() -> comments(screen.get().findViewById(R.id.swipe_target)).size() == 1);
        screen.recreate();                                            // the phone turned: the screen is built again
        pump(() -> false, 2);
        ViewGroup lists = screen.get().findViewById(R.id.activity_video_comment_list_fl);
        assertEquals(1, lists.getChildCount());                       // one comment list, not the restored one and a new one
        // After the rebuild, the one list still shows exactly the one comment.
        pump(() -> comments(screen.get().findViewById(R.id.swipe_target)).size() == 1);
    }

    @Test
    public void aPostIsReportedWithAReason() throws Exception {
        signIn("feed-posts-report");
        Post post = feed().get(0);
        // openReport only starts the intent; the report screen is built from it by hand.
        UIHelper.openReport(home, post.id);
        Activity screen = Robolectric.buildActivity(ReportFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pump(() -> false, 1);
        RadioGroup reasons = screen.findViewById(R.id.reportGroup);
        // At least two reasons are needed: the first listed reason and the 其他 option are both
        // tapped below.
        assertTrue(reasons.getChildCount() >= 2);

        tap(reasons.findViewById(R.id.radio_other));        // 其他 with nothing typed is refused
        EditText text = screen.findViewById(R.id.report_text);
        // Choosing 其他 shows the text box for a reason typed by hand.
        assertEquals(View.VISIBLE, text.getVisibility());
        submit(screen);
        // Submitting 其他 with an empty box leaves this notice as the latest toast.
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());

        tap(reasons.getChildAt(0));                       // a listed reason is sent
        // Choosing a listed reason hides the text box again.
        assertEquals(View.GONE, text.getVisibility());
        submit(screen);
        // The success notice comes after the request returns, so the test pumps until it appears.
        pump(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFirstSearchFindsPostsTopicsAndUsers() throws Exception {
        signIn("feed-posts-search");
        // The display name is changed to one containing 日常, so the search can find this user among
        // its results.
        FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.changeName(UserManager.getSession(), me.displayName, "日常记录者", l));
        publish("日常一记");
        publish("日常二记");
        UIHelper.openDiscoverSearch(home);
        Activity screen = Robolectric.buildActivity(DiscoverSearchFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pump(() -> false, 2);

        EditText box = screen.findViewById(R.id.search_edittext);
        box.setText("日常");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = screen.findViewById(R.id.fragment_search_result_box);
        // containsAll ignores order and extra rows. 日常 itself is expected beside the two posts and
        // the renamed user.
        pump(() -> listed(results).containsAll(Arrays.asList("日常二记", "日常一记", "日常记录者", "日常")));
    }

    @Test
    public void followedTopicsAreListedWithTheirLastUpdate() throws Exception {
        signIn("feed-posts-topics");
        // LinkedHashSet keeps the feed order of the topic ids and drops repeats, so the first two
        // entries are different topics.
        java.util.LinkedHashSet<Integer> topics = new java.util.LinkedHashSet<>();
        for (Post p : feed()) {
            topics.add(p.tagId);
        }
        // subList(0, 2) throws unless the feed has posts from at least two different topics.
        for (int id : new ArrayList<>(topics).subList(0, 2)) {
            // done holds either the result or the error. Any non-null value ends the wait, and the
            // row count below checks the outcome.
            final Object[] done = new Object[1];
            InteractionManager.getInstance().toggleFollowTopic(home, false, id, new ApiListener<BooleanResult>() {
                @Override public void onResponse(BooleanResult r) { done[0] = r; }
                @Override public void onErrorResponse(VolleyError e) { done[0] = e; }
            });
            pump(() -> done[0] != null);
        }
        UIHelper.openFollowedTab(home, me, "");
        Activity screen = Robolectric.buildActivity(UserTabFollowedFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.swipe_target);
        // rows() builds every adapter row, so both followed topics count even if one lies off the
        // window.
        pump(() -> list.getAdapter() != null && rows(list, TopicTransformItemSubscibeZhiDingView.class).size() == 2);
        for (View row : rows(list, TopicTransformItemSubscibeZhiDingView.class)) {
            // Each followed topic's row must show a non-empty time in item_time.
            assertFalse(((TextView) row.findViewById(R.id.item_time)).getText().toString().isEmpty());
        }
    }

    @Test
    public void notInterestedHidesThePostItsAuthorAndItsTopic() throws Exception {
        signIn("feed-posts-block");
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        // firstArticleCard waits for the feed to have more than two rows and takes the first
        // article card the adapter builds.
        TransformItemArticle01View card = firstArticleCard();
        Post post = card.getData().post;
        click(card, R.id.post_list_item_no_interest);
        pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.widget.GridView reasons = dialog.findViewById(R.id.gridview);
        assertEquals(2, reasons.getAdapter().getCount());     // the topic and the author
        for (int i = 0; i < 2; i++) {
            // Each reason cell is built through the adapter and clicked, so both the topic and the
            // author are chosen.
            reasons.getAdapter().getView(i, null, reasons).performClick();
        }
        dialog.findViewById(R.id.topic_uninterest_report).performClick();
        // Polls the feed until no post shares the id, the author or the topic of the card that was
        // dismissed.
        FeedScreensTest.<PostsResult>poll(l -> DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", l), r -> {
            for (Post p : r.data.posts) {
                if (p.id == post.id || p.authorId == post.authorId || p.tagId == post.tagId) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void twoVoicePostsArePublishedIntoAGroupByTouch() throws Exception {
        signIn("feed-posts-release-voice");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        for (String title : new String[] {"晚安电台", "早安电台"}) {
            // openPublishing goes from the 广场 tab's 发布 dialog to ReleaseAudioActivity.
            Activity publish = openPublishing(R.id.more_voice, ReleaseAudioActivity.class);
            ((EditText) publish.findViewById(R.id.release_voice_title_et)).setText(title);
            // 晚安电台 gets a 2 s take and 早安电台 a 3 s take. Only the 2 s round first tries a take that
            // is too short.
            int seconds = title.equals("晚安电台") ? 2 : 3;
            if (seconds == 2) {
                // let go before a second is recorded: the dialog shows 录音时间过短 whole, nothing kept
                assertEquals(Arrays.asList("picture", "录音时间过短"), record(publish, 800).get(1));
                // With no take kept, 发布 is refused with the notice from the string resource.
                refused(publish, publish.getString(R.string.str_recorder_result_empty));
            }
            // while held, the dialog shows its recording picture whole
            assertEquals(Collections.singletonList("picture"), record(publish, seconds * 1000).get(0));
            // One take is then listed, labelled with the seconds held: 2" or 3".
            assertEquals(Collections.singletonList(seconds + "\""), listed(publish.findViewById(R.id.listview)));
            pickGroup(publish);
            published(publish);
        }
        // myPosts waits until exactly two audio posts are stored, newest first.
        java.util.List<Post> mine = myPosts(Post::typeAudio, 2);
        assertEquals(Arrays.asList("早安电台", "晚安电台"), Arrays.asList(mine.get(0).title, mine.get(1).title));
        assertEquals(1, mine.get(0).metaExtra.audios.size());
        // 早安电台, held 3 s, is stored with duration 2, and 晚安电台, held 2 s, with duration 1.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(mine.get(0).metaExtra.audios.get(0).duration, mine.get(1).metaExtra.audios.get(0).duration));
        // The feed lists them in the same order, the newest first.
        assertEquals(Arrays.asList("早安电台", "晚安电台"), Arrays.asList(feed().get(0).title, feed().get(1).title));
    }

    @Test
    public void aPostPublishedIntoAGroupIsListedOnTheGroupsPageAndOpens() throws Exception {
        signIn("feed-posts-group-page");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity publish = openPublishing(R.id.more_post, ReleaseRichTextActivity.class);
        ((EditText) publish.findViewById(R.id.release_title_et)).setText("小组里的新帖");
        // The group is picked by the name 旅行, so the post's tagId is that group's id.
        pickGroup(publish, "旅行");
        // editor returns the first text box of the rich editor, which takes the body text.
        editor(publish).setText("写给这个小组");
        published(publish);
        Post mine = myPosts(p -> "小组里的新帖".equals(p.title), 1).get(0);
        TopicTransformAdapter2[] teams = new TopicTransformAdapter2[1];
        // The assignment inside the condition keeps the latest adapter for use after the wait.
        pump(() -> (teams[0] = FeedProfileScreensTest.teamList(home)) != null && teams[0].transforms.size() > 0, 15);
        // tapTeam returns the intent that the row of the post's own group starts.
        Activity page = Robolectric.buildActivity(com.drarario.daily.topic.xueyuan.TeamDetailFragmentActivity.class,
                FeedProfileScreensTest.tapTeam(home, teams[0], mine.tagId)).setup().get();
        // its row lies whole on the window below the group's header, and a tap opens that post
        View header = page.findViewById(R.id.topic_header);
        View[] title = new View[1];
        // The wait ends only once the title is found, partly visible, and visible to its full
        // height.
        pump(() -> (title[0] = Touch.showing(page.getWindow().getDecorView(), "小组里的新帖")) != null
                && Touch.visiblePart(title[0]) != null && Touch.visiblePart(title[0]).height() == title[0].getHeight(), 10);
        assertNotNull("the group's page lists no 小组里的新帖", title[0]);
        // The title's visible top may not lie above the header's visible bottom, so the header
        // does not cover it.
        assertTrue(Touch.visiblePart(title[0]).top >= Touch.visiblePart(header).bottom);
        tap(title[0]);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the row opened nothing", opened);
        // The started intent carries the post as a Serializable under PARAM_OBJECT_POST, and its
        // id must be this post's.
        assertEquals(mine.id, ((Post) opened.getSerializableExtra(UIHelper.PARAM_OBJECT_POST)).id);
    }

    @Test
    public void aDragOnAGroupsListScrollsItsHeaderAwayUnderTheTitleBar() throws Exception {
        signIn("feed-posts-group-header");
        tapText(home, "广场");
        TopicTransformAdapter2[] teams = new TopicTransformAdapter2[1];
        pump(() -> (teams[0] = FeedProfileScreensTest.teamList(home)) != null && teams[0].transforms.size() > 0, 15);
        long travel = 0;
        // The loop keeps the id of the last topic named 旅行; travel stays 0 when there is none.
        for (com.drarario.daily.api.model.TopicTransform item : teams[0].transforms) {
            travel = item.topic != null && "旅行".equals(item.topic.name) ? item.topic.id : travel;
        }
        Activity page = Robolectric.buildActivity(com.drarario.daily.topic.xueyuan.TeamDetailFragmentActivity.class,
                FeedProfileScreensTest.tapTeam(home, teams[0], travel)).setup().get();
        // The lookup is limited to jazzy_pager, so the list found is the one inside that pager.
        ListView list = page.findViewById(R.id.jazzy_pager).findViewById(R.id.swipe_target);
        // More than one adapter row must exist before the list is dragged.
        pump(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        android.graphics.Rect picture = Touch.visiblePart(page.findViewById(R.id.topic_pic));      // the group's picture shows
        // The picture must show 72 by 72 px. The Rect itself is the failure message.
        assertTrue(picture + "", picture != null && picture.width() == 72 && picture.height() == 72);
        View pic = page.findViewById(R.id.topic_pic);                      // drawn, it is not the blank #fafafa box
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(72, 72, android.graphics.Bitmap.Config.ARGB_8888);
        int[] pixels = new int[72 * 72];
        // Each pass clears the bitmap to #fafafa, draws the view over it, and ends the wait as
        // soon as any pixel differs from that colour.
        pump(() -> {
            drawn.eraseColor(0xfffafafa);
            pic.draw(new android.graphics.Canvas(drawn));
            drawn.getPixels(pixels, 0, 72, 0, 0, 72, 72);
            return java.util.Arrays.stream(pixels).anyMatch(p -> p != 0xfffafafa);
        });
        Touch.swipeUp(list, 0.5f);
        // the header is gone up to its end under the title bar: the tabs stop there, the list shows whole below them,
        // tall enough for a photo card (382 px)
        android.graphics.Rect tabs = Touch.visiblePart(page.findViewById(R.id.home_navigation));
        android.graphics.Rect shown = Touch.visiblePart(list);
        // The tabs' top must meet the visible bottom of what is left of the header, and the list
        // must begin right at the tabs' bottom.
        assertEquals(Touch.visiblePart(page.findViewById(R.id.topic_header)).bottom, tabs.top);
        assertEquals(tabs.bottom, shown.top);
        assertTrue(shown + " is not tall enough for a photo card", shown.height() >= 382);
    }

    @Test
    public void aVoicePostRecordedByTouchPlaysFromItsDetailToItsEnd() throws Exception {
        signIn("feed-posts-play-voice");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity publish = openPublishing(R.id.more_voice, ReleaseAudioActivity.class);
        ((EditText) publish.findViewById(R.id.release_voice_title_et)).setText("一段录音");
        // A 3000 ms hold; the returned snapshots are not checked here.
        record(publish, 3000);
        pickGroup(publish);
        published(publish);
        tapText(home, "广场");                             // its card at the top of the feed opens its detail
        pump(() -> Touch.showing(home.getWindow().getDecorView(), "一段录音") != null, 10);
        Thread.sleep(450);                                 // the app's tap debounce
        tapText(home, "一段录音");
        Activity detail = Robolectric.buildActivity(AudioFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pump(() -> false, 2);
        tap(Touch.showing(detail.getWindow().getDecorView(), "我知道了"));   // the first visit's emoticon guide
        // its voice plays from a tap on it, its row animating, for the length the row shows (as recorded), then stops
        View voice = detail.findViewById(R.id.post_audio_inner_container);
        // The row's label, for example 3", loses its quote mark and becomes 3000 ms.
        int length = Integer.parseInt(((TextView) voice.findViewById(R.id.item_recorder_time)).getText().toString().replace("\"", "")) * 1000;
        // The tap time is recorded, so the waits below are measured from the tap.
        long tapped = android.os.SystemClock.uptimeMillis();
        Touch.tap(voice.findViewById(R.id.iv_voice));
        pump(() -> playing(voice));
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        // Idles up to 600 ms before the expected end. For a 3000 ms voice tapped at t, that is t +
        // 2400, less the time already spent pumping.
        main.idleFor(java.time.Duration.ofMillis(tapped + length - 600 - android.os.SystemClock.uptimeMillis()));
        assertTrue(playing(voice));
        // 1200 ms more reaches 600 ms past the end, and by then the animation must have stopped.
        main.idleFor(java.time.Duration.ofMillis(1200));
        assertFalse(playing(voice));
    }

    @Test
    public void twoArticlesArePublishedIntoAGroupOneWithAPicture() throws Exception {
        signIn("feed-posts-release-article");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity first = openPublishing(R.id.more_post, ReleaseRichTextActivity.class);
        ((EditText) first.findViewById(R.id.release_title_et)).setText("海边");
        // With only a title, 发布 is first refused because no group is picked.
        refused(first, "请选择要发布的小组");
        pickGroup(first);
        refused(first, "内容或图片不能为空哦~");                       // a title and no body
        editor(first).setText("今天去了海边");
        published(first);

        Activity second = openPublishing(R.id.more_post, ReleaseRichTextActivity.class);
        ((EditText) second.findViewById(R.id.release_title_et)).setText("山里");
        tap(editor(second));                                        // the body: its bar of 添加图片/链接 shows
        editor(second).setText("一张山里的照片");
        // img_addPicture starts the album picker for a result, which pickPictures answers.
        touch(second, R.id.img_addPicture);
        pickPictures(second, "mountain");
        pickGroup(second);
        published(second);
        // Found newest first: 山里 with one image, then 海边 with none.
        java.util.List<Post> mine = myPosts(p -> "山里".equals(p.title) || "海边".equals(p.title), 2);
        assertEquals("山里", mine.get(0).title);
        assertEquals(1, mine.get(0).metaExtra.images.size());
        assertTrue(mine.get(1).metaExtra.images.isEmpty());
    }

    @Test
    public void aVideoDeletedAfterItsLinkWasReadIsNotPublished() throws Exception {
        signIn("feed-posts-release-video");
        // opened as the publish dialog's video entry opens it
        UIHelper.openReleaseVideo(home, com.drarario.daily.logic.camera.PublishNotifier.newConfigurationBuilder().setReleaseToTopicId(0L).setCameraFrom(2).build());
        // The screen is built from the intent that openReleaseVideo started.
        Activity publish = Robolectric.buildActivity(ReleaseVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pump(() -> false, 2);                                        // the groups (tag_open) arrive
        // release_add_video opens the dialog that takes a video link.
        tap(publish.findViewById(R.id.release_add_video));
        android.app.Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.msg_edit)).setText("https://video.example.com/v/42");
        tap(link.findViewById(R.id.add_link_tv));
        pump(() -> Touch.visiblePart(publish.findViewById(R.id.url_parse_delete)) != null);   // the link is read: its card shows
        tap(publish.findViewById(R.id.url_parse_delete));                                     // and is deleted
        ((EditText) publish.findViewById(R.id.release_title_et)).setText("没有视频了");
        while (shadowOf(publish).getNextStartedActivityForResult() != null) { }               // the screens started before
        publish.findViewById(R.id.select_team_view_box).performClick();                       // 选择小组 (its box has no height here): the first one
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ReleasePostSelectObjectActivity.class, pick).setup().get();
        ListView teams = picker.findViewById(R.id.team_list_view);
        pump(() -> teams.getChildCount() > 0 && teams.getChildAt(0).getHeight() > 0);
        tap(teams.getChildAt(0).findViewById(R.id.topic_name_tv));
        tapText(picker, "确定");
        // receiveResult passes the picker's result code and data to the publish screen's
        // onActivityResult.
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pump(() -> false, 1);
        refused(publish, "没有可提交的视频");                                                 // not the deleted one's link
    }

    @Test
    public void twoPhotoPostsOfTwoPicturesArePublishedIntoAGroup() throws Exception {
        signIn("feed-posts-release-photos");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String title : new String[] {"两张照片", "又两张"}) {
            Activity publish = openPublishing(R.id.more_images_post, ReleaseImagesActivity.class);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.image_alert));   // the screen's notice, closed by its picture
            ((EditText) publish.findViewById(R.id.release_title_et)).setText(title);
            if (title.equals("两张照片")) {
                // Only the first round checks the refusal when no pictures are added.
                refused(publish, "图片不能为空哦~");
            }
            GridView grid = publish.findViewById(R.id.release_post_gridview);
            // The grid's last child is the add tile; in an empty grid it is the only cell.
            tap(grid.getChildAt(grid.getChildCount() - 1));              // the add tile
            // The names differ per round, for example 又两张-a and 又两张-b, so each post gets its own
            // pictures.
            pickPictures(publish, title + "-a", title + "-b");
            pickGroup(publish);
            published(publish);
        }
        // Exactly two posts with two images each must be stored, and each title must be one of the
        // two published.
        for (Post post : myPosts(p -> p.metaExtra != null && p.metaExtra.images.size() == 2, 2)) {
            assertTrue(post.title, Arrays.asList("两张照片", "又两张").contains(post.title));
        }
        tapText(home, "广场");                                        // the feed's album card: its first photo opens the viewer
        View[] photo = new View[1];
        // albumPhoto finds the first photo of the 又两张 card once it is on the window.
        pump(() -> (photo[0] = albumPhoto(home.getWindow().getDecorView(), "又两张")) != null, 15);
        assertNotNull("the feed lists no album 又两张", photo[0]);
        while (shadowOf(home).getNextStartedActivity() != null) {    // the screens opened so far
        }
        tap(photo[0]);
        Intent[] opened = new Intent[1];
        // Once opened[0] is set, the || stops any further reads from the start queue.
        pump(() -> opened[0] != null || (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        Activity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class, opened[0]).setup().get();
        TextView at = viewer.findViewById(R.id.preview_position);
        pump(() -> false, 1);
        // The viewer opens on the first of the two photos.
        assertEquals("1/2", at.getText().toString());
        Touch.swipeLeft(viewer.findViewById(R.id.vp_base_app), 0.6f);
        assertEquals("2/2", at.getText().toString());
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.vp_base_app);
        // After the swipe the pager is scrolled exactly one page width, settled on page two.
        assertEquals(pager.getWidth(), pager.getScrollX());
        android.graphics.Rect page = Touch.visiblePart(pager);          // the photo shown fills the page
        android.graphics.Rect shown = null;
        // Stops at the first page child whose photo has a visible part. assertEquals then compares
        // that part with the pager's visible part.
        for (int i = 0; i < pager.getChildCount() && shown == null; i++) {
            shown = Touch.visiblePart(pager.getChildAt(i).findViewById(R.id.iv_content_vpp));
        }
        assertEquals(page, shown);
    }

    @Test
    public void twoTopicsMarkedOnASpecialTopicAreFollowed() throws Exception {
        signIn("feed-posts-special");
        tapText(home, "广场");
        tapBanner("新人指南");                                      // the feed's banner turns by itself every 3 s
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertNotNull("the 新人指南 banner opened nothing", guide);
        // The guide banner's intent must carry /h5app/guide/ in its extras. The extras' text is
        // the failure message.
        assertTrue(String.valueOf(guide.getExtras()), String.valueOf(guide.getExtras()).contains("/h5app/guide/"));
        tapBanner("旅行专题");
        Activity screen = Robolectric.buildActivity(SpecialTopicFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.special_topic_zoom_recycler_view_ex);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Waits until the adapter holds four items: the header and three topics.
        pump(() -> adapter.getItemCount() == 1 + 3);             // the header and the group's three topics
        ArrayList<String> marked = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // at is an effectively final copy of i that the lambda can capture.
            int at = i;
            // A RecyclerView has a holder for a position only once it has laid that row out, so
            // each row is waited for.
            pump(() -> list.findViewHolderForAdapterPosition(at) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            marked.add(((TextView) row.findViewById(R.id.topic_name)).getText().toString());
            tap(row.findViewById(R.id.topic_focus));
            // The holder is looked up again after the tap, since the row may have been rebound.
            assertTrue(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.topic_focus).isSelected());
        }
        touch(screen, R.id.topic_ok);                              // 关注
        // names.equals(marked) compares the lists in order, so the followed topics must come back
        // in the order they were marked.
        FeedScreensTest.<TopicsResult>poll(l -> DailyApi.getFollowingTags(UserManager.getSession(), me.id, 1, 20, l), r -> {
            ArrayList<String> names = new ArrayList<>();
            for (com.drarario.daily.api.model.Topic t : r.topics) {
                names.add(t.name);
            }
            return names.equals(marked);
        });
    }

    @Test
    public void twoGameRowsOpenTheirPages() throws Exception {
        signIn("feed-posts-games");
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        TopicTransformAdapter2[] teams = new TopicTransformAdapter2[1];
        pump(() -> (teams[0] = FeedProfileScreensTest.teamList(home)) != null && teams[0].transforms.size() > 0, 15);
        Activity games = Robolectric.buildActivity(H5GameXueYuanFragmentActivity.class, FeedProfileScreensTest.tapTeam(home, teams[0], 626)).setup().get();
        ListView list = games.findViewById(R.id.listview);
        // Exactly two game rows must come from the adapter.
        pump(() -> list.getAdapter() != null && rows(list, H5GameItemView.class).size() == 2);
        java.util.HashSet<String> pages = new java.util.HashSet<>();
        for (View row : rows(list, H5GameItemView.class)) {
            // Each click first waits 450 ms past the tap debounce, as tap() does.
            Thread.sleep(450);
            row.performClick();
            Intent page = shadowOf(games).getNextStartedActivity();
            assertNotNull("the game row opened nothing", page);
            assertEquals("com.drarario.daily.ui.web.WebViewNavigationFragmentActivity", page.getComponent().getClassName());
            // The URLs go into a set, so a count of two proves each row opens its own page.
            pages.add(page.getStringExtra("web_online_url"));
        }
        assertEquals(2, pages.size());
        for (String url : pages) {
            assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/h5app/game/\\d+\\.html"));
        }
    }

    @Test
    public void theGameListsEndShowsItsRowsOnce() throws Exception {
        signIn("feed-posts-game-end");
        home.mainFragment.performTabClick(MainFragment.TAB_TABLOIDS);
        TopicTransformAdapter2[] teams = new TopicTransformAdapter2[1];
        pump(() -> (teams[0] = FeedProfileScreensTest.teamList(home)) != null && teams[0].transforms.size() > 0, 15);
        Activity games = Robolectric.buildActivity(H5GameXueYuanFragmentActivity.class, FeedProfileScreensTest.tapTeam(home, teams[0], 626)).setup().get();
        ListView list = games.findViewById(R.id.listview);
        pump(() -> list.getAdapter() != null && rows(list, H5GameItemView.class).size() == 2);
        // Jumps to the list's last position. After three more pumps the list must still yield
        // exactly two game rows.
        list.setSelection(list.getCount() - 1);                      // scrolled to the list's end
        pump(() -> false, 3);
        assertEquals(2, rows(list, H5GameItemView.class).size());
    }

    /** Touches the feed's banner once it shows that banner whole (it turns to the next one every 3 s). */
    private void tapBanner(String title) throws Exception {
        View[] page = new View[1];
        // Each pass searches the window anew, since the banner turns pages. The 20 goes to pump
        // with the condition.
        pump(() -> (page[0] = bannerPage(home.getWindow().getDecorView(), title)) != null, 20);
        assertNotNull("the banner never showed " + title, page[0]);
        tap(page[0]);
    }

    /** The banner page under root that shows that banner wholly on the window, or null. */
    static View bannerPage(View root, String title) {
        // Only a ViewPager whose parent is a SliderBanner is treated as the banner.
        if (root instanceof androidx.viewpager.widget.ViewPager && root.getParent() instanceof com.drarario.widget.banner.SliderBanner) {
            ViewGroup pager = (ViewGroup) root;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                android.graphics.Rect shown = Touch.visiblePart(page);
                // A page matches when its tag is the Banner with that title and its visible width
                // equals its full width, that is, not in the middle of a turn.
                if (page.getTag() instanceof BannersResult.Banner && title.equals(((BannersResult.Banner) page.getTag()).title)
                        && shown != null && shown.width() == page.getWidth()) {
                    return page;
                }
            }
        }
        // Otherwise the search recurses depth first into the children, and the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View page = bannerPage(((ViewGroup) root).getChildAt(i), title);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** The first photo of the feed's album card of that title, when it is on the window; null if not. */
    private static View albumPhoto(View root, String title) {
        // At an album card the search stops: the card's answer is returned, even null, without
        // looking into its children.
        if (root instanceof com.drarario.daily.ui.home.TransformItemAlbumBoxView) {
            Transform data = ((com.drarario.daily.ui.home.TransformItemAlbumBoxView) root).getData();
            ViewGroup grid = root.findViewById(R.id.ngl_images);
            // The card must carry a post with that title and a first grid cell with a visible
            // part.
            return data != null && data.post != null && title.equals(data.post.title) && grid.getChildCount() > 0
                    && Touch.visiblePart(grid.getChildAt(0)) != null ? grid.getChildAt(0) : null;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View photo = albumPhoto(((ViewGroup) root).getChildAt(i), title);
            if (photo != null) {
                return photo;
            }
        }
        return null;
    }

    /** A finger held that long on the record button's visible centre; the host's recorder writes what it hears. */
    /** Holds 按住说话 this long; what the recording dialog shows (see shown) 100 ms before the finger lifts and 250 ms after. */
    private static java.util.List<java.util.List<String>> record(Activity publish, long ms) throws Exception {
        View button = publish.findViewById(R.id.button_rec);
        // scrolledTo brings the record button wholly onto the window, so the hold lands on it.
        scrolledTo(button);
        // Two lists for the posted callbacks: index 0 is filled before the release, index 1 after.
        java.util.List<java.util.List<String>> seen = Arrays.asList(new ArrayList<>(), new ArrayList<>());
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        // The callbacks are posted before the hold, so the looper runs them during and after it. A
        // 3000 ms hold takes its snapshots at 2900 and 3250 ms.
        main.postDelayed(() -> shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), seen.get(0)), ms - 100);
        main.postDelayed(() -> shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), seen.get(1)), ms + 250);
        Touch.hold(button, java.time.Duration.ofMillis(ms));
        // One more pump, so the snapshot due after the release runs before the lists are returned.
        pump(() -> false, 1);
        return seen;
    }

    /**
     * What the shown views under this one show, in order: texts, and "picture" for an image; each followed by " cut"
     * unless it is wholly on its window and, a text, on one line.
     */
    private static void shown(View view, java.util.List<String> seen) {
        // Children are visited before the view itself, and the children of a hidden group are
        // skipped.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), seen);
        }
        String what = view instanceof TextView ? ((TextView) view).getText().toString()
                : view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null ? "picture" : "";
        android.graphics.Rect part = new android.graphics.Rect();
        if (view.isShown() && !what.isEmpty()) {
            // A view counts as whole when its global visible rectangle matches its full size and,
            // for a text, it takes exactly one line. A wrapped 录音时间过短 would read "录音时间过短 cut".
            boolean whole = view.getGlobalVisibleRect(part) && part.width() == view.getWidth() && part.height() == view.getHeight()
                    && (!(view instanceof TextView) || ((TextView) view).getLineCount() == 1);
            seen.add(whole ? what : what + " cut");
        }
    }

    /** Whether the voice row's animation runs, as it does while its voice plays. */
    private static boolean playing(View voice) {
        // Only a running AnimationDrawable counts as playing; a still image or a stopped animation
        // does not.
        android.graphics.drawable.Drawable anim = ((android.widget.ImageView) voice.findViewById(R.id.iv_voice_anim)).getDrawable();
        return anim instanceof android.graphics.drawable.AnimationDrawable && ((android.graphics.drawable.AnimationDrawable) anim).isRunning();
    }

    /** The feed tab's 发布 button, then that entry of the dialog it opens, by touch: the publishing screen. */
    <T extends Activity> T openPublishing(int entry, Class<T> type) throws Exception {
        // The 广场 tab is tapped first, so its 发布 button is on the window.
        tapText(home, "广场");
        touch(home, R.id.release_post_iv);
        // Waits until the dialog holds the entry and the entry has a visible part.
        pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(entry) != null
                && Touch.visiblePart(ShadowDialog.getLatestDialog().findViewById(entry)) != null);
        pump(() -> false, 1);                                        // the entries slide in
        tap(ShadowDialog.getLatestDialog().findViewById(entry));
        // The publishing screen is built from the intent the tapped entry started.
        T screen = Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
        pump(() -> false, 2);                                        // the groups (tag_open) arrive
        return screen;
    }

    /** 选择小组 by touch: the picker lists the groups; the first one, then 确定, and the picker's answer goes back. */
    static void pickGroup(Activity publish) throws Exception {
        // A null name picks the first group in the list.
        pickGroup(publish, null);
    }

    /** The same, picking the group of that name (null: the first one). */
    static void pickGroup(Activity publish, String name) throws Exception {
        View box = publish.findViewById(R.id.select_team_view);
        scrolledTo(box);
        tap(box);
        // The box starts the picker for a result, and its intent is taken from the queue.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ReleasePostSelectObjectActivity.class, pick).setup().get();
        ListView teams = picker.findViewById(R.id.team_list_view);
        // Waits until the first row is laid out with a height, so the tap can land on it.
        pump(() -> teams.getChildCount() > 0 && teams.getChildAt(0).getHeight() > 0);
        // null taps the first row's name; otherwise the view showing that name is tapped.
        tap(name == null ? teams.getChildAt(0).findViewById(R.id.topic_name_tv) : Touch.showing(teams, name));
        tapText(picker, "确定");
        // 确定 must finish the picker, so its result is set before it is handed back.
        assertTrue(picker.isFinishing());
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pump(() -> false, 1);
        // The box no longer shows its default prompt, which means a group was taken.
        assertFalse(((TextView) box).getText().toString().equals(publish.getString(R.string.s_release_post_team_text)));
    }

    /** These pictures put in the phone's gallery and picked in the album picker the screen opened, by touch. */
    static void pickPictures(Activity screen, String... names) throws Exception {
        // The next started-for-result intent is the album picker. pickInAlbum answers it with
        // these picture names.
        FeedProfileScreensTest.pickInAlbum(screen, shadowOf(screen).getNextStartedActivityForResult().intent, names);
        pump(() -> false, 2);                                        // compressed, shown
    }

    /** 发布 refused with that notice; the screen stays. */
    private static void refused(Activity publish, String notice) throws Exception {
        tapText(publish, "发布");
        // The latest toast must be exactly the notice given.
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    /** 发布, and the screen closes once the post is on its way. */
    static void published(Activity publish) throws Exception {
        tapText(publish, "发布");
        // Waits until the publish screen finishes.
        pump(publish::isFinishing);
    }

    /** The article editor's first text box. */
    static EditText editor(Activity publish) {
        ViewGroup rich = publish.findViewById(R.id.richText);
        // The first EditText child of richText; the test fails if there is none.
        for (int i = 0; i < rich.getChildCount(); i++) {
            if (rich.getChildAt(i) instanceof EditText) {
                return (EditText) rich.getChildAt(i);
            }
        }
        throw new AssertionError("no text box in the editor");
    }

    /** My posts that match, once that many are stored, newest first. */
    java.util.List<Post> myPosts(java.util.function.Predicate<Post> kind, int count) throws Exception {
        java.util.List<Post> mine = new ArrayList<>();
        // Each polled page is filtered afresh, after the previous matches are cleared, until
        // exactly count posts match.
        FeedScreensTest.<PostsResult>poll(l -> DailyApi.getUserPosts(UserManager.getSession(), me.id, 0, 0, l), r -> {
            mine.clear();
            for (Post p : r.data.posts) {
                if (kind.test(p)) {
                    mine.add(p);
                }
            }
            return mine.size() == count;
        });
        // If the wait ends without exactly count matches, the test fails here.
        assertEquals(count, mine.size());
        return mine;
    }

    /** Drags the view's scrolling column up until the view is wholly on the window; its visible part. */
    static android.graphics.Rect scrolledTo(View view) {
        View column = view;
        // Climbs the parents to the nearest enclosing ScrollView, which is the view that gets
        // dragged.
        while (!(column instanceof android.widget.ScrollView)) {
            column = (View) column.getParent();
        }
        // At most eight half-drags, stopping as soon as the view shows at its full height.
        for (int i = 0; i < 8 && (Touch.visiblePart(view) == null || Touch.visiblePart(view).height() < view.getHeight()); i++) {
            Touch.swipeUp(column, 0.5f);
        }
        return Touch.visiblePart(view);
    }

    static void tapText(Activity screen, String text) throws Exception {
        // Touch.showing finds the view that shows that text on the window; a missing one fails the
        // test with "no " and the text.
        View view = Touch.showing(screen.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        tap(view);
    }

    // ------------------------------------------------------------------ helpers

    private java.util.List<Post> feed() throws Exception {
        // The first page of the recommended feed, which the tests read newest first.
        return FeedScreensTest.<PostsResult>fetch(l -> DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", l)).data.posts;
    }

    private static void comment(Post post, String text) throws Exception {
        // The empty list makes it a text-only comment.
        FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.createComment(UserManager.getSession(), post.id, text, new ArrayList<String>(), 0, l));
    }

    private void publish(String title) throws Exception {
        final Boolean[] done = new Boolean[1];
        // The body is a JSON array holding one text block with the title. The group is the one of
        // the current top feed post.
        InteractionManager.getInstance().createPost(home, title, "[{\"type\":\"text\",\"text\":\"" + title + "\"}]",
                feed().get(0).tagId, 0, "", 0, 0, result -> done[0] = result);
        // done stays null until the callback delivers its result.
        pump(() -> done[0] != null);
    }

    /** A voice post as the publish screen sends it: the typed title goes as content. */
    private Post voicePost(String title) throws Exception {
        final Boolean[] done = new Boolean[1];
        // One voice key and its duration 3 go in as parallel lists, with no images.
        InteractionManager.getInstance().publishPostWithImages(home, new ArrayList<String>(), new ArrayList<>(Collections.singletonList("voice-key")),
                new ArrayList<>(Collections.singletonList(3)), title, feed().get(0).tagId, 0, "", 0, 0, result -> done[0] = result);
        pump(() -> done[0] != null);
        // The publish must report true before the top feed post is taken as this one.
        assertTrue(done[0]);
        return feed().get(0);
    }

    /** The voice post's detail, past the first visit's emoticon guide. */
    private Activity openVoicePost(Post voice) throws Exception {
        UIHelper.openAudioPost(home, voice, new android.os.Bundle());
        Activity detail = Robolectric.buildActivity(AudioFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pump(() -> false, 2);
        // The guide shows only on a first visit, so it is tapped only when found.
        View guide = Touch.showing(detail.getWindow().getDecorView(), "我知道了");
        if (guide != null) {
            tap(guide);
        }
        return detail;
    }

    private ListView openComments(Post post) throws Exception {
        UIHelper.openComment(home, post);
        Activity screen = Robolectric.buildActivity(CommentFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.swipe_target);
        // Waits for the adapter to have at least one row; that row may be the empty notice.
        pump(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The written comments the list shows, top first. */
    private static ArrayList<String> comments(ListView list) {
        ArrayList<String> out = new ArrayList<>();
        // Only rows whole on the window count, so a half-visible comment is left out.
        for (View row : shownRows(list, CommentItemView.class)) {
            out.add(((TextView) row.findViewById(R.id.comment_title)).getText().toString());
        }
        return out;
    }

    private static CommentItemView commentRow(ListView list, String text) {
        for (View row : shownRows(list, CommentItemView.class)) {
            if (text.equals(((TextView) row.findViewById(R.id.comment_title)).getText().toString())) {
                return (CommentItemView) row;
            }
        }
        throw new AssertionError("no comment " + text);
    }

    /** The rows of that type the list has laid out whole on the window. */
    private static ArrayList<View> shownRows(ListView list, Class<?> type) {
        ArrayList<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows of other types get no visible part and are skipped, as are rows cut by the
            // window.
            android.graphics.Rect shown = type.isInstance(row) ? Touch.visiblePart(row) : null;
            if (shown != null && shown.height() == row.getHeight()) {
                out.add(row);
            }
        }
        return out;
    }

    private static ArrayList<View> rows(ListView list, Class<?> type) {
        ArrayList<View> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);        // what the list does when it lays the row out
            if (type.isInstance(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The texts of every list row under root, as the lists lay them out (pages off screen too). */
    private static ArrayList<String> listed(View root) {
        ArrayList<String> out = new ArrayList<>();
        if (root instanceof ListView) {
            // View.class matches every row, so each adapter row's texts are collected.
            for (View row : rows((ListView) root, View.class)) {
                texts(row, out);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(listed(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static void texts(View v, ArrayList<String> out) {
        // Only VISIBLE TextViews add their text, yet the walk still goes through the children of
        // hidden groups.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static TextView findText(View v, String text) {
        // The match uses contains, so 确定 can also find 确定删除？. The first match in depth-first order
        // wins, and the view must be shown.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The text in the newest open dialog that has it (the home's own notices stay open underneath). */
    private static TextView inDialog(String text) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the dialogs newest first and skips any that are no longer showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView t = shown.get(i).isShowing() ? findText(shown.get(i).getWindow().getDecorView(), text) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static void submit(Activity screen) throws Exception {
        // 提交 is found by its text, not by an id.
        TextView submit = findText(screen.getWindow().getDecorView(), "提交");
        assertNotNull("no 提交", submit);
        tap(submit);
    }

    private static void click(Object root, int id) throws Exception {
        // root may be an activity or a view; an activity is searched through its decor view.
        View r = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
        View button = r.findViewById(id);
        assertNotNull("no button " + id, button);
        // Sleeps past the tap debounce, then clicks with no touch event, and pumps once.
        Thread.sleep(450);
        button.performClick();
        pump(() -> false, 1);
    }

    /** Taps the view with that id by touch, after the app's 400 ms tap debounce. */
    private static void touch(Activity screen, int id) throws Exception {
        // A missing id fails the test with the numeric id in the message.
        View button = screen.getWindow().getDecorView().findViewById(id);
        assertNotNull("no button " + id, button);
        tap(button);
    }

    static void tap(View view) throws Exception {
        // 450 ms is above the 400 ms debounce named in touch's comment.
        Thread.sleep(450);
        Touch.tap(view);
        pump(() -> false, 1);
    }

    private TransformItemArticle01View firstArticleCard() throws Exception {
        final ListView[] list = new ListView[1];
        pump(() -> {
            // The list is read from the first child fragment of the current tab's fragment. It is
            // read again on each pass, since it may not exist yet.
            View page = home.mainFragment.getCurrentFragment().getChildFragmentManager().getFragments().get(0).getView();
            View v = page == null ? null : page.findViewById(R.id.swipe_target);
            list[0] = v instanceof ListView ? (ListView) v : null;
            // The feed must have more than two rows before a card is looked for.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2;
        });
        // Returns the first article card the adapter builds; the test fails if there is none.
        for (View row : rows(list[0], TransformItemArticle01View.class)) {
            return (TransformItemArticle01View) row;
        }
        throw new AssertionError("no article card in the feed");
    }

    @Test
    public void aPhotoCardsPhotoGetOpensTheCameraWithThePostsFrame() throws Exception {
        signIn("feed-posts-photo-get");
        Boolean[] done = new Boolean[1];                              // a camera post: picture, text and its frame, 1 (蓝边)
        InteractionManager.getInstance().publishPost(home, 0, "post/book.png", "带边框的照片", "1", 300, 200, r -> done[0] = r);
        pump(() -> done[0] != null);
        tapText(home, "广场");
        tapText(home, "广场");                                        // the tab tapped again reloads the feed, newest first
        View[] get = new View[1];
        pump(() -> (get[0] = Touch.showing(home.getWindow().getDecorView(), "拍同款")) != null && Touch.visiblePart(get[0]) != null);
        while (shadowOf(home).getNextStartedActivity() != null) {    // the screens opened so far
        }
        tap(get[0]);
        View[] allow = new View[1];                                   // the post's frame arrives, then the camera is asked for
        // Waits for a dialog that offers 允许.
        pump(() -> (allow[0] = Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许")) != null);
        tap(allow[0]);
        Intent[] opened = new Intent[1];                              // the camera screen, with the post's frame
        pump(() -> opened[0] != null || (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("com.drarario.daily.ui.camera.CameraActivity", opened[0].getComponent().getClassName());
        // The first material in the extras must be the frame 蓝边.
        assertEquals("蓝边", ((com.drarario.daily.api.model.Materials) opened[0].getSerializableExtra("param_extra_materials")).get(0).title);
    }

    @Test
    public void aMaterialPackageDownloadedIsFinishedOnceItsPicturesHaveArrived() throws Exception {
        signIn("material-download");
        // the seed's 日常贴纸 (three pasters) as the package screen has it from packagedetail
        MaterialPackage stickers = FeedScreensTest.<MaterialPackageDetailResult>fetch(
                l -> DailyApi.getMaterialPackageDetail(me.s, "2", l)).data.packageDetail;
        // heard records the start, finished and failed events in the order they arrive.
        List<String> heard = new ArrayList<>();
        MaterialDownloadManager.MaterialTaskListener listener = new MaterialDownloadManager.MaterialTaskListener() {
            @Override public void onStart(MaterialPackage mp) { heard.add("start " + mp.idUK); }
            @Override public void onProgress(MaterialPackage mp, double d) { }
            @Override public void onFinished(MaterialPackage mp) { heard.add("finished " + mp.idUK); }
            @Override public void onFailed(MaterialPackage mp) { heard.add("failed " + mp.idUK); }
        };
        MaterialDownloadManager.getInstance().addListener(listener);
        // its 下载 queues it: once the three pictures are saved, the package is finished and kept for the camera;
        // the main thread takes each message as it comes, as a phone's does, so a picture's start comes before its end
        MaterialDownloadManager.getInstance().enqueuePackage(stickers);
        // For up to 15 s of wall time, each turn advances the main looper 1 ms and sleeps 1 ms, so
        // work off the main thread and main-thread messages interleave. The loop stops after two
        // events.
        for (long end = System.currentTimeMillis() + 15000; heard.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(1);
        }
        // The log must read exactly a start and then a finish for package 2. A failure or a second
        // start would change the string.
        assertEquals("[start 2, finished 2]", heard.toString());
        assertTrue(MaterialDownloadManager.getInstance().isDownloaded(stickers));
        // The listener is removed, so it does not stay attached to the shared download manager.
        MaterialDownloadManager.getInstance().removeListener(listener);
    }

    @Test
    public void theTextMaterialsScreenOpensOnThePastersItsTabBarNames() throws Exception {
        signIn("text-material-tabs");
        // as the sticker editor's text tool opens it: the 贴纸 tab (the tab bar's index 0) is the one asked for
        UIHelper.openMaterialTextInnerPart(home, "10046a10057");
        Activity screen = Robolectric.buildActivity(com.drarario.daily.ui.material.MaterialTextInfoInnerFragmentPartActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // the seed's 文字框 has one paster (对话框) and no frames: its cell shows on the window
        java.util.function.BooleanSupplier shown = () -> {
            // The grid is looked up on each check, since it appears only after the page loads.
            ViewGroup grid = screen.getWindow().getDecorView().findViewById(R.id.gridview_pasters);
            return grid != null && grid.getChildCount() > 0 && Touch.visiblePart(grid.getChildAt(0)) != null;
        };
        pump(shown, 10);
        // The test fails with this message if the wait ended without the cell showing.
        assertTrue("the screen opened on the frames page, 对话框 not shown", shown.getAsBoolean());
    }
}
