/*
 * Robolectric tests that sign in a fresh account through DailyApi, launch the app, and drive
 * profile, Me-tab, settings, album, auto-reply and topic screens by touch. Each result is checked
 * on screen and, where the screen saves something, read back through DailyApi. A screen started by
 * a tap is not shown by Robolectric on its own: its intent is taken from the starting activity's
 * shadow and built explicitly, so each step chains from the activity before it. signIn sets the
 * shared home and me fields before every test and signOut ends the session after it; the helpers
 * at the end handle opening, tapping, scrolling, counting rows and feeding the album picker.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.ReplysResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoAlbumResult;
import com.drarario.daily.api.model.UserInfoDataResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.logic.camera.model.PhotoItem;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.settings.SettingImReplyFragmentActivity;
import com.drarario.daily.settings.SettingImReplyItem;
import com.drarario.daily.host.HostMediaStore;
import com.drarario.daily.host.Touch;
import com.drarario.daily.ui.camera.gallery.AlbumContentActivity;
import com.drarario.daily.user.info.UserHomeFragmentActivity;
import com.drarario.daily.user.info.UserInfoSettingFragmentActivity;
import com.drarario.daily.user.info.UserModifyNameFragmentActivity;
import com.drarario.daily.user.StartToSubscribeTopicActivity;
import com.drarario.daily.user.UserCutHeadPhotoActivity;
import com.drarario.daily.view.TitleBar;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.topic.adapter.TopicTransformAdapter2;
import com.drarario.daily.topic.xueyuan.TeamListFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.drarario.xiaozu.R;
import com.yy.huanju.widget.gridview.DragPhotoGridView;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile screens signed in against the feed API stand-in: another user's profile, editing one's own. */
@RunWith(RobolectricTestRunner.class)
public class FeedProfileScreensTest {
    /**
     * The launched main screen. Most tests start every flow from it, and one test replaces it with
     * a second launch.
     */
    private FSMain home;
    /**
     * The signed-in user as read back from the API, with the session copied onto it before
     * UserManager is told of the login.
     */
    private User me;

    @Before
    public void signIn() throws Exception {
        // Started before the login and user lookups below, which go through DailyApi.
        FeedStandIn.start();
        // The nanoTime suffix gives each test a new account, so follows, likes, posts and history
        // from earlier tests cannot change the counts asserted here.
        String session = FeedScreensTest.<LoginResult>fetch(l -> DailyApi.login("qq", "feed-profile-" + System.nanoTime(), l)).data.session;
        // Id 0 is used here, and again in later polls, to read the signed-in user rather than
        // someone else.
        me = FeedScreensTest.<UserResult>fetch(l -> DailyApi.getUserInfoById(session, 0, 0, l)).user;
        // The session is stored on the user before the login is reported; the tests later read it
        // back through UserManager.getSession().
        me.s = session;
        UserManager.getInstance().onUserLoggedIn(me);
        // Launched only after the login is reported, so the app starts signed in.
        home = (FSMain) AppStart.launch();
    }

    @After
    public void signOut() throws Exception {
        // The sign-out shared with FeedScreensTest, which waits until it is done.
        FeedScreensTest.signOutAndWait();
    }

    @Test
    public void aProfileFollowsItsUserAndOpensAChat() throws Exception {
        // The author of the first recommended post is the profile to follow.
        long author = FeedScreensTest.<PostsResult>fetch(l -> DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", l)).data.posts.get(0).authorId;
        UIHelper.openUserHomeById(home, author, true, false, null);
        // openUserHomeById only records a started intent on home; the profile exists once that
        // intent is built into an activity.
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(UserHomeFragmentActivity.class, open).setup().get();
        FeedScreensTest.pump(() -> false, 3);                      // the profile loads its user
        View follow = profile.findViewById(R.id.user_operation_follow_text);
        assertNotNull(follow);
        follow.performClick();
        // The follow counts only once the server reports it, so the author is polled until
        // following() is true.
        FeedScreensTest.<UserResult>poll(l -> DailyApi.getUserInfoById(UserManager.getSession(), author, 0, l), r -> r.user.following());
        // performClick skips the tap helper, so the same 450 ms wait is taken by hand before the
        // next click.
        Thread.sleep(450);
        profile.findViewById(R.id.user_operation_im_text).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertNotNull(chat);
        // The chat screen lives in another package and is compared by class name string, not by
        // class literal.
        assertEquals("com.yy.huanju.chat.TimelineActivity", chat.getComponent().getClassName());
    }

    @Test
    public void followingAnotherUserLeavesAnOpenProfilesFollowButtonAsItWas() throws Exception {
        // Two posts by different authors, so the two open profiles belong to different users.
        java.util.List<Post> two = distinctPosts(p -> p.authorId);
        UIHelper.openUserHomeById(home, two.get(0).authorId, true, false, null);
        Activity first = opened(home);
        UIHelper.openUserHomeById(home, two.get(1).authorId, true, false, null);
        Activity second = opened(home);
        // Both profiles load on their own, so the test waits until each one has its follow button
        // before tapping.
        FeedScreensTest.pump(() -> first.findViewById(R.id.user_operation_follow_text) != null
                && second.findViewById(R.id.user_operation_follow_text) != null);
        tap(second.findViewById(R.id.user_operation_follow_text));  // 关注 on the second author's page
        // The follow is confirmed on the server before the buttons are checked.
        FeedScreensTest.<UserResult>poll(l -> DailyApi.getUserInfoById(UserManager.getSession(), two.get(1).authorId, 0, l), r -> r.user.following());
        // Up to 5 rounds are given for the second page's button to become unselected; the
        // assertion below then fails if it never does.
        FeedScreensTest.pump(() -> !second.findViewById(R.id.user_operation_follow_text).isSelected(), 5);
        assertFalse(second.findViewById(R.id.user_operation_follow_text).isSelected());
        // The first page, whose user was not followed, must keep its selected state after the
        // follow on the second page.
        assertTrue("the first author's page shows him followed", first.findViewById(R.id.user_operation_follow_text).isSelected());
    }

    @Test
    public void myPageHeaderShowsTheLevelAndTheExperienceBar() throws Exception {
        Activity mine = openMyPage();
        View header = mine.findViewById(R.id.user_header);
        // Each of the three views must be visible all the way up to the header; the resource entry
        // name is the failure message, so a failure names the hidden view.
        for (int id : new int[] {R.id.user_lever, R.id.user_exp_range, R.id.progress_bar}) {
            assertTrue(mine.getResources().getResourceEntryName(id), shownIn(header, header.findViewById(id)));
        }
        // The level text must also be among the texts actually visible on the window, not only set
        // on a view.
        assertTrue(AppStart.visibleTexts(mine).contains(((android.widget.TextView) header.findViewById(R.id.user_lever)).getText().toString()));
    }

    @Test
    public void editingTheProfileAddsTwoAlbumPhotosAndSavesItsFields() throws Exception {
        FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.editProfileBirthday(UserManager.getSession(), "1998-05-04", l));   // as the complete-profile form saves it
        UIHelper.openUserInfoSetting(home);
        Activity edit = Robolectric.buildActivity(UserInfoSettingFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The always-false condition keeps the pump from ending early, so both screen loads are
        // given time to answer.
        FeedScreensTest.pump(() -> false, 2);                                      // profile/info and gettabs answered: no crash on unset choices

        // Storage permissions are granted before the add tap, so the tap goes on to the picker
        // rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(edit.findViewById(R.id.album_add_image));                // 添加照片
        FeedScreensTest.pump(() -> false, 1);
        ShadowActivity.IntentForResult pick;
        // Entries with request code -1 were started without asking for a result and are skipped,
        // so the loop stops at the first started-for-result intent.
        do {                                                       // the picker, after the screens opened before it
            pick = shadowOf(edit).getNextStartedActivityForResult();
        } while (pick.requestCode == -1);
        pickInAlbum(edit, pick.intent, "a", "b");
        // Two album entries on the server show both picks were uploaded and added.
        UserInfoAlbumResult photos = FeedScreensTest.<UserInfoAlbumResult>poll(l -> DailyApi.getProfileAlbum(UserManager.getSession(), me.id, 0, l),
                r -> r.data.userInfoAlbums.size() == 2);
        // The second entry's image must point at an uploaded file path containing /files/.
        assertTrue(photos.data.userInfoAlbums.get(1).img.contains("/files/"));
        FeedScreensTest.pump(() -> false, 2);                      // the album grid lays out the two photo tiles
        assertAlbumShowsTwoPhotos(edit.findViewById(R.id.user_setting_photo_view));

        // The current nickname is kept so it can be restored and then compared after the save.
        EditText nickname = edit.findViewById(R.id.user_modify_name_et);
        String name = nickname.getText().toString();
        nickname.setText("");
        ((EditText) edit.findViewById(R.id.personal_data_signature_et)).setText("爱看海");
        // With the nickname blank the save is refused; the poll below only passes once the
        // signature set above has been saved by the second tap.
        tap(rightButton(edit));                                    // refused: no nickname
        nickname.setText(name);
        tap(rightButton(edit));                                    // 保存
        UserInfoDataResult saved = FeedScreensTest.<UserInfoDataResult>poll(l -> DailyApi.getProfileInfo(UserManager.getSession(), me.id, 0, l),
                r -> "爱看海".equals(r.userInfoData.sign));
        // The restored nickname must be the one saved, showing the blank value from the refused
        // save was never sent.
        assertEquals(name, saved.userInfoData.displayName);

        home.mainFragment.performTabClick(MainFragment.TAB_MINE);   // the Me tab shows the same album
        // The Me tab loads its album separately, so the test waits up to 10 rounds for it to hold
        // two photos.
        FeedScreensTest.pump(() -> photos(home.findViewById(R.id.user_center_photo_view)) == 2, 10);
        assertAlbumShowsTwoPhotos(home.findViewById(R.id.user_center_photo_view));
        // A grid holding two photos still fails here if its layout gives it no height.
        assertTrue(home.findViewById(R.id.user_center_photo_view).getHeight() > 0);
    }

    @Test
    public void theNicknameIsSavedWithItsTitleButtonAndAPickedPhotoIsCroppedIntoTheAvatar() throws Exception {
        UIHelper.openModifyName(home, me);
        Activity name = Robolectric.buildActivity(UserModifyNameFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText field = name.findViewById(R.id.user_modify_name_et);
        field.setText("   ");                                       // empty after trimming: nothing is sent
        // performClick bypasses the tap helper's wait, so the 450 ms pause is taken here before
        // each click.
        Thread.sleep(450);
        rightButton(name).performClick();
        field.setText("海边的树");
        Thread.sleep(450);
        rightButton(name).performClick();
        // The poll passes only after the second click, since the blank value never reaches the
        // server.
        FeedScreensTest.<UserResult>poll(l -> DailyApi.getUserInfoById(UserManager.getSession(), 0, 0, l), r -> "海边的树".equals(r.user.displayName));

        UIHelper.processPhotoItem(home, new PhotoItem(photo("face"), 0), "SettingFragment");   // an album pick for the avatar row
        // A one-slot array lets the lambda below store the intent it finds.
        Intent[] crop = new Intent[1];
        FeedScreensTest.pump(() -> (crop[0] = shadowOf(home).getNextStartedActivity()) != null, 10);
        // The crop screen is made visible so its views attach to a window before the confirm
        // click.
        Activity cut = Robolectric.buildActivity(UserCutHeadPhotoActivity.class, crop[0]).setup().visible().get();
        // Work the crop screen posted to the main looper runs before its title button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(450);
        rightButton(cut).performClick();                           // 确认: crop, upload, changeavatar
        FeedScreensTest.<UserResult>poll(l -> DailyApi.getUserInfoById(UserManager.getSession(), 0, 0, l),
                r -> r.user.avatar != null && r.user.avatar.contains("/files/"));
    }

    @Test
    public void theAutoReplyScreenShowsEverySlotAndSavesOne() throws Exception {
        UIHelper.openSettingImReply(home);
        Activity replies = Robolectric.buildActivity(SettingImReplyFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        LinearLayout slots = replies.findViewById(R.id.scroll_ll);
        // Slots are added after a load, so the test waits until the list has children before
        // counting them.
        FeedScreensTest.pump(() -> slots.getChildCount() > 0, 10);
        // Exactly three slot views must be shown.
        assertEquals(3, slots.getChildCount());
        // The second slot, at index 1, is the one edited and saved.
        SettingImReplyItem second = (SettingImReplyItem) slots.getChildAt(1);
        ((EditText) second.findViewById(R.id.im_reply_title)).setText("在吗");
        ((EditText) second.findViewById(R.id.im_reply_desc)).setText("晚点回你");
        Thread.sleep(450);
        second.findViewById(R.id.save_reply_tv).performClick();
        // The server's list is polled until its entry at index 1 carries the new word.
        ReplysResult saved = FeedScreensTest.<ReplysResult>poll(l -> DailyApi.getImAutoReplyList(UserManager.getSession(), l), r -> "在吗".equals(r.data.replys.get(1).word));
        assertEquals("晚点回你", saved.data.replys.get(1).reply);
        // The first slot's word is checked unchanged, showing only the edited slot was sent.
        assertEquals("", saved.data.replys.get(0).word);
    }

    @Test
    public void myPageLinkRowsOpenTheWalletTasksHelpAndFeedbackPages() throws Exception {
        Activity mine = openMyPage();
        View root = mine.getWindow().getDecorView();
        // The rows appear after a load; 帮助 is waited for because it is the last of the three link
        // rows tapped.
        FeedScreensTest.pump(() -> Touch.showing(root, "帮助") != null, 10);
        for (String row : new String[] {"我的钱包", "任务中心", "帮助"}) {
            // Each row is scrolled fully onto the window before the tap so the touch lands on it.
            tap(scrolledTo(mine.findViewById(R.id.scrollview), Touch.showing(root, row)));
            // All three rows open the same web navigation screen; the row's text is the failure
            // message, so a failure names the row.
            assertEquals(row, "com.drarario.daily.ui.web.WebViewNavigationFragmentActivity", shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
        // The feedback row is found by its string resource, then scrolled to and tapped like the
        // rows above.
        tap(scrolledTo(mine.findViewById(R.id.scrollview), Touch.showing(root, mine.getString(R.string.s_user_feedback))));
        Activity feedback = opened(mine);
        tap(feedback.findViewById(R.id.feedback));                   // 意见反馈: the feedback topic
        Intent[] topic = new Intent[1];
        // The feedback topic opens after a delay, so the started intent is polled for up to 10
        // rounds.
        FeedScreensTest.pump(() -> (topic[0] = shadowOf(feedback).getNextStartedActivity()) != null, 10);
        assertNotNull("the feedback topic did not open", topic[0]);
        // Only the class name's ending is checked, so any class ending in DetailFragmentActivity
        // passes.
        assertTrue(topic[0].getComponent().getClassName(), topic[0].getComponent().getClassName().endsWith("DetailFragmentActivity"));
    }

    @Test
    public void theTeamListsGamesAndSubscribeEntriesOpenTheirScreens() throws Exception {
        // The 广场 tab holds the group list that the team checks below read.
        tap(Touch.showing(home.getWindow().getDecorView(), "广场"));
        TopicTransformAdapter2[] teams = new TopicTransformAdapter2[1];
        // A one-slot array carries the adapter out of the lambda; the wait ends only once the list
        // has loaded at least one topic.
        FeedScreensTest.pump(() -> (teams[0] = teamList(home)) != null && teams[0].transforms.size() > 0, 15);
        // Each id must be present in the loaded list, or tapTeam fails the test.
        assertEquals("com.drarario.daily.ui.game.H5GameXueYuanFragmentActivity", tapTeam(home, teams[0], 626).getComponent().getClassName());
        Intent open = tapTeam(home, teams[0], 3);                    // 订阅, on first use: pick topics to follow
        assertEquals("com.drarario.daily.user.StartToSubscribeTopicActivity", open.getComponent().getClassName());
        Activity subscribe = Robolectric.buildActivity(StartToSubscribeTopicActivity.class, open).setup().get();
        RecyclerView[] cells = new RecyclerView[1];
        // The subscribe screen needs at least five cells laid out before the taps below.
        FeedScreensTest.pump(() -> (cells[0] = subscribe.findViewById(R.id.item_subscribe_topic_group_rl_topics)) != null && cells[0].getChildCount() >= 5, 10);
        assertTrue("five topic cells on the window", cells[0] != null && cells[0].getChildCount() >= 5);
        java.util.Set<Long> picked = new java.util.HashSet<>();
        for (int i = 0; i < 5; i++) {                                // five cells on the window at once, by cell and by tick box
            View cell = cells[0].getChildAt(i);
            // Each cell must lie wholly on the window across its width, so a tap on it cannot land
            // off screen.
            assertEquals(cell.getWidth(), Touch.visiblePart(cell).width());
            // Even-indexed cells are tapped on the image and odd ones on the tick box; either way
            // the box must end up ticked.
            tap(cell.findViewById(i % 2 == 0 ? R.id.item_subscribe_topic_iv : R.id.item_subscribe_topic_cb));
            assertTrue(((CheckBox) cell.findViewById(R.id.item_subscribe_topic_cb)).isChecked());
            // Each cell carries its Topic as its tag, so the picked ids come from the cells
            // themselves.
            picked.add(((Topic) cell.getTag()).id);
        }
        tap(subscribe.findViewById(R.id.topic_ok));
        // Confirming must close the subscribe screen, which is waited for up to 10 rounds.
        FeedScreensTest.pump(subscribe::isFinishing, 10);
        assertTrue(subscribe.isFinishing());
        java.util.Set<Long> followed = new java.util.HashSet<>();
        // Page 1 with size 20 is enough for five topics; the fresh account follows nothing else,
        // so the set must match exactly.
        for (Topic t : FeedScreensTest.<TopicsResult>fetch(l -> DailyApi.getFollowingTags(UserManager.getSession(), me.id, 1, 20, l)).topics) {
            followed.add(t.id);
        }
        assertEquals(picked, followed);
    }

    @Test
    public void theMeTabShowsMyPostAsAWholeRowAndItsCountsListMyFansAndTopics() throws Exception {
        // A text-only post by me, created with an empty image list.
        FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.createPost(UserManager.getSession(), new ArrayList<>(), "海边日记", "今天看海", 0, "", 0, 0, l));
        // Two other fresh accounts follow me, giving two fans.
        followMe("fan-a-");
        followMe("fan-b-");
        // Two topics from posts with different tags are followed, giving two topic subscriptions.
        for (Post post : distinctPosts(p -> p.tagId)) {
            FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.followUser(UserManager.getSession(), "tag", post.tagId, l));
        }
        // Data set up through the API after the first launch is picked up by a second launch.
        home = (FSMain) AppStart.launch();                           // the app started again, after publishing
        tap(Touch.showing(home.getWindow().getDecorView(), "我"));
        ListView posts = home.findViewById(R.id.user_center_feed);
        // The feed list fills after a load, so the test waits until it has a row.
        FeedScreensTest.pump(() -> posts.getChildCount() > 0, 10);
        tap(home.findViewById(R.id.tab_fans_count));
        // Two fans were made above, so exactly two whole rows must show.
        assertEquals(2, rowsShown(opened(home)));
        tap(home.findViewById(R.id.tab_sub_count));
        // Two topics were followed above, so exactly two whole rows must show.
        assertEquals(2, rowsShown(opened(home)));

        View row = posts.getChildAt(0);
        Touch.swipeUp(home.findViewById(R.id.scrollable_layout), 0.5f);    // the header scrolls away: the row shows whole, or fills the page
        android.graphics.Rect shown = Touch.visiblePart(row);
        View page = (View) posts.getParent().getParent();              // the data page's scrolling target
        // A row taller than the page cannot show whole, so reaching the page's visible bottom is
        // also accepted.
        assertTrue(shown.height() == row.getHeight() || shown.bottom == Touch.visiblePart(page).bottom);
        tap(row);
        assertNotNull("my post did not open", opened(home));
    }

    @Test
    public void myPageRowsListWhomIFollowWhatILikedAndReadAndClearTheReading() throws Exception {
        // For each of two posts by different authors: a like, a detail fetch so it enters the
        // reading history, and a follow of its author.
        for (Post post : distinctPosts(p -> p.authorId)) {
            FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.likePost(UserManager.getSession(), post.id, l));
            FeedScreensTest.<PostResult>fetch(l -> DailyApi.getPostDetail(UserManager.getSession(), post.id, l));
            FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.followUser(UserManager.getSession(), "user", post.authorId, l));
        }
        Activity mine = openMyPage();
        tap(Touch.showing(mine.getWindow().getDecorView(), "关注"));
        // Two authors were followed, so the list must show two whole rows.
        assertEquals(2, rowsShown(opened(mine)));

        tap(Touch.showing(mine.getWindow().getDecorView(), "赞过"));
        ListView liked = opened(mine).findViewById(R.id.swipe_target);
        Touch.swipeUp(liked, 0.9f);                                  // a liked post's card is taller than the window
        // After the swipe, at least the second liked item, not counting header rows, must be
        // reachable.
        assertTrue(liked.getLastVisiblePosition() - liked.getHeaderViewsCount() >= 1);

        tap(Touch.showing(mine.getWindow().getDecorView(), "浏览记录"));
        Activity history = opened(mine);
        // Two posts were read, so the history shows two whole rows before it is cleared.
        assertEquals(2, rowsShown(history));
        View titleBar = history.findViewById(R.id.title_bar);
        tap(titleBar.findViewById(R.id.rightMenu));                  // the clear icon, then the dialog's 清除
        tap(Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), history.getString(R.string.s_dialog_history_clean_sure)));
        // The clear is confirmed by polling the server until page 1 of the history is empty.
        FeedScreensTest.<PostsResult>poll(l -> DailyApi.getHistoryPosts(UserManager.getSession(), 1, l), r -> r.data.posts.isEmpty());
    }

    @Test
    public void settingsCleanTheCacheSwitchTheLevelAndSignOut() throws Exception {
        Activity mine = openMyPage();
        // The settings icon is the title bar's right view, whose id comes from the huanjulib
        // resources.
        tap(mine.findViewById(R.id.title_bar).findViewById(com.yy.huanjulib.R.id.right));
        Activity settings = opened(mine);
        tap(Touch.showing(settings.getWindow().getDecorView(), settings.getString(R.string.s_user_cache_clean)));
        tap(Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.ok)));
        // The toast confirms the cache clean finished.
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.s_user_cache_clean_done)));
        View level = settings.findViewById(R.id.user_level_setting).findViewById(R.id.itemActionImage);
        // The level switch's state before the tap is kept, so the check works whichever way it
        // starts.
        boolean shown = level.isSelected();
        tap(level);                                                  // the level switch: a notice, then 确定 switches it on the linkd
        tap(Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.ok)));
        // The switch flips only after the server answers, so the test waits up to 10 rounds for
        // the change.
        FeedScreensTest.pump(() -> level.isSelected() != shown, 10);
        assertTrue(level.isSelected() != shown);

        tap(settings.findViewById(R.id.logout));                     // 退出登录, then the dialog's 退出登录
        tap(Touch.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.s_user_app_logout)));
        // Sign-out is asynchronous, so the test waits for UserManager to report no login.
        FeedScreensTest.pump(() -> !UserManager.getInstance().isLogin(), 10);
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** The Me tab, then its 我的 icon at the title bar's right: the user's own page of rows. */
    private Activity openMyPage() throws Exception {
        tap(Touch.showing(home.getWindow().getDecorView(), "我"));
        // The 编辑资料 text and the 我的 icon share a parent, so the icon is looked up from that parent.
        View edit = Touch.showing(home.getWindow().getDecorView(), "编辑资料");
        tap(((ViewGroup) edit.getParent()).findViewById(com.yy.huanjulib.R.id.right));
        return opened(home);
    }

    /** Another user signs in and follows me. */
    private void followMe(String account) throws Exception {
        // The account prefix plus nanoTime keeps each follower a separate new account, so two
        // calls give two fans.
        String session = FeedScreensTest.<LoginResult>fetch(l -> DailyApi.login("qq", account + System.nanoTime(), l)).data.session;
        FeedScreensTest.<BooleanResult>fetch(l -> DailyApi.followUser(session, "user", me.id, l));
    }

    /** Two recommended posts that differ in what the key picks (their author, their topic). */
    private static java.util.List<Post> distinctPosts(java.util.function.ToLongFunction<Post> key) throws Exception {
        java.util.List<Post> two = new ArrayList<>();
        for (Post post : FeedScreensTest.<PostsResult>fetch(l -> DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", l)).data.posts) {
            // A post is kept only if its key is above 0, not yet held by a kept post, and fewer
            // than two are kept. Keys 5, 5, 0, 9, 12 keep the posts with keys 5 and 9.
            if (key.applyAsLong(post) > 0 && two.stream().noneMatch(p -> key.applyAsLong(p) == key.applyAsLong(post)) && two.size() < 2) {
                two.add(post);
            }
        }
        // Fails the test if the recommended feed has fewer than two distinct positive keys.
        assertEquals(2, two.size());
        return two;
    }

    /** The screen the tap started, as the system would show it. */
    private static Activity opened(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // Polled for up to 5 rounds, since taps can start a screen after posted work runs.
        FeedScreensTest.pump(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5);
        assertNotNull("nothing opened", next[0]);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next[0]).setup().get();
        // The new screen is given two rounds to load its data before it is returned.
        FeedScreensTest.pump(() -> false, 2);
        return screen;
    }

    /** The rows of the screen's list that are wholly on the window. */
    private static int rowsShown(Activity screen) {
        ListView list = screen.findViewById(R.id.swipe_target);
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.graphics.Rect part = Touch.visiblePart(list.getChildAt(i));
            // A row counts only if it has a visible part as tall as the row and is more than 1
            // pixel high. A 120-pixel row showing only 80 pixels is not counted, and neither is a
            // row with no visible part.
            shown += part != null && part.height() == list.getChildAt(i).getHeight() && list.getChildAt(i).getHeight() > 1 ? 1 : 0;
        }
        return shown;
    }

    /** Drags the page up until the view is wholly on the window. */
    private static View scrolledTo(View page, View view) {
        // At most eight half-page swipes; the loop stops as soon as the view is wholly shown, and
        // the view is returned either way.
        for (int i = 0; i < 8 && (Touch.visiblePart(view) == null || Touch.visiblePart(view).height() < view.getHeight()); i++) {
            Touch.swipeUp(page, 0.5f);
        }
        return view;
    }

    /** A finger's tap, after the app's debounce interval. */
    private static void tap(View view) throws Exception {
        Thread.sleep(450);
        Touch.tap(view);
    }

    /** The group list, the feed tab's second page. */
    static TopicTransformAdapter2 teamList(FSMain home) {
        // Null while the list is not built yet, so pump conditions can call this repeatedly until
        // it appears.
        RecyclerView list = teamListView(home);
        return list != null ? (TopicTransformAdapter2) list.getAdapter() : null;
    }

    private static RecyclerView teamListView(FSMain home) {
        // The list is searched among the child fragments of the main screen's current page.
        for (Fragment page : home.mainFragment.getCurrentFragment().getChildFragmentManager().getFragments()) {
            View list = page instanceof TeamListFragment && page.getView() != null ? page.getView().findViewById(R.id.swipe_target) : null;
            // Only a RecyclerView backed by TopicTransformAdapter2 is accepted; any other
            // swipe_target is passed over.
            if (list instanceof RecyclerView && ((RecyclerView) list).getAdapter() instanceof TopicTransformAdapter2) {
                return (RecyclerView) list;
            }
        }
        return null;
    }

    /** Taps by touch the 小组 page's tab, then the list's row for a topic id, and gives the screen that opened. */
    static Intent tapTeam(FSMain home, TopicTransformAdapter2 adapter, long id) throws Exception {
        for (TopicTransform item : adapter.transforms) {
            // The taps happen only for a topic in the loaded list; otherwise the loop ends and the
            // error below is thrown.
            if (item.topic != null && item.topic.id == id) {
                tap(Touch.showing(home.getWindow().getDecorView(), "小组"));
                // The row is found by the topic's name within the group list, so the touch goes to
                // the row on screen.
                tap(Touch.showing(teamListView(home), item.topic.name));
                Intent[] started = new Intent[1];
                // Polled for up to 3 rounds for the screen the row tap started.
                FeedScreensTest.pump(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 3);
                assertNotNull("nothing opened for topic " + id, started[0]);
                return started[0];
            }
        }
        throw new AssertionError("no topic " + id + " in the group list");
    }

    /** The album view holds two photos and does not say it has none. */
    private static void assertAlbumShowsTwoPhotos(View album) {
        assertEquals(2, photos(album));
        // The photo grid must be visible up to the album view, and the empty-album text must not
        // be.
        assertTrue(shownIn(album, album.findViewById(R.id.user_center_data_photo_album_view)));
        assertFalse(shownIn(album, album.findViewById(R.id.photo_null_text)));
    }

    private static boolean shownIn(View root, View v) {
        // Walks from v up through its parents to root, failing on the first view that is not
        // VISIBLE; v must lie under root, or the walk leaves the view tree.
        for (; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return root.getVisibility() == View.VISIBLE;
    }

    private static int photos(View album) {
        // A missing album counts as zero photos, so pump conditions can be checked before the view
        // exists.
        return album == null ? 0 : ((DragPhotoGridView) album.findViewById(R.id.user_center_data_photo_album_view)).getPhotos().size();
    }

    private static View rightButton(Activity activity) {
        TitleBar bar = activity.findViewById(R.id.title_bar);
        // Fails with a message instead of a null pointer when the screen has no title bar.
        assertNotNull("no title bar", bar);
        return bar.findViewById(R.id.rightMenu);
    }

    static String photo(String name) throws Exception {
        // Pictures for direct use go to the app's cache folder, outside the gallery folder that
        // pickInAlbum fills.
        return picture(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** A picture of coloured noise (over the picker's 10 KB floor), saved as that name in the folder. */
    private static String picture(java.io.File folder, String name) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 75, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Seeding with the name's hash makes the same name always give the same pixels.
        java.util.Random noise = new java.util.Random(name.hashCode());
        // Pixel i sits at column i % 100 and row i / 100; i = 250 is column 50, row 2. Random
        // 24-bit colours give 7,500 × 3 = 22,500 bytes of noise, which PNG cannot shrink much.
        for (int i = 0; i < 100 * 75; i++) {
            image.setRGB(i % 100, i / 100, noise.nextInt(0x1000000));
        }
        java.io.File file = new java.io.File(folder, name + ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /**
     * The album picker the screen opened, by touch: these pictures put in the phone's gallery folder, the
     * newest ones' tiles tapped (as many as pictures given), then 完成, and the picker's answer goes back.
     */
    static void pickInAlbum(Activity screen, Intent pick, String... names) throws Exception {
        for (String name : names) {
            // The pictures are written into the gallery folder before the picker is built, so its
            // grid lists them.
            picture(HostMediaStore.folder(), name);
        }
        assertEquals(AlbumContentActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(AlbumContentActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.albums);
        // The grid must have at least one cell per name before the first cells are tapped.
        FeedScreensTest.pump(() -> grid.getChildCount() >= names.length, 10);
        for (int i = 0; i < names.length; i++) {
            tap(grid.getChildAt(i).findViewById(R.id.gallery_sample_image));
            // Each selection is given a round to register before the next tap.
            FeedScreensTest.pump(() -> false, 1);
        }
        tap(rightButton(picker));                                  // 完成(n/…)
        assertTrue(picker.isFinishing());
        // The picker's answer carries one entry per picked picture under this extra.
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_pic_count");
        assertEquals(names.length, picked.size());
        // The picker's result is handed back to the screen under the original request, as the
        // system would on the picker's finish.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
