/*
 * Runs the app's API and upload code over HTTP against FeedStandIn, with no app screens, and
 * checks what comes back. signIn logs in, fetches the user and hands it to UserManager, whose
 * session every later call uses. Answer collects one Volley callback and waitFor advances the main
 * looper until a condition holds, which turns each asynchronous call into a wait. The tests cover
 * a text post and its comments, a photo post through UploadManager, a photo whose file is missing,
 * and the one-time share reward, its exchange into coins and a shop purchase those coins cannot
 * pay for.
 */
package com.drarario.daily.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.android.volley.VolleyError;
import com.drarario.daily.FeedScreensTest;
import com.drarario.daily.FeedStandIn;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.ExpExchangeResult;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.camera.Configuration;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in, posts written through the app (text; a photo through the upload), the feed and comments, rewards and coins, over HTTP to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedServerRoundTripTest {
    /** Collects one answer; Volley delivers it on the main looper. */
    static final class Answer<T> implements ApiListener<T> {
        /**
         * Set by onResponse; get returns it once it is non-null.
         */
        T value;
        VolleyError error;
        @Override public void onResponse(T t) { value = t; }
        @Override public void onErrorResponse(VolleyError e) { error = e; }
        /**
         * Waits until either callback has fired, then fails with the error in its message when no
         * value came, including when the wait timed out with neither set.
         */
        T get() throws InterruptedException {
            waitFor(() -> value != null || error != null);
            assertTrue("no answer: " + error, value != null);
            return value;
        }
    }

    /**
     * Each round advances the main looper 100 ms and sleeps 20 ms of real time, at most 400
     * rounds; it returns on timeout without failing, leaving the check to the caller.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Activity activity;
    private long userId;

    /** Signs in as the sign-in screens do once a platform has answered: login, then userinfo with the session. */
    @Before
    public void signIn() throws Exception {
        FeedStandIn.start();
        Answer<LoginResult> login = new Answer<>();
        // The account id is fixed, so every test here signs in the same account and its state
        // carries over between tests; the coin test therefore compares with the balance it reads
        // first.
        DailyApi.login("qq", "feed-round-trip", login);
        String session = login.get().data.session;
        Answer<UserResult> info = new Answer<>();
        DailyApi.getUserInfoById(session, 0, 0, info);
        info.get().user.s = session;
        userId = info.value.user.id;
        UserManager.getInstance().onUserLoggedIn(info.value.user);
        // A bare Activity serves as the Context for createPost and the uploads.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() throws InterruptedException {
        FeedScreensTest.signOutAndWait();
    }

    private Post newestInFeed() throws InterruptedException {
        Answer<PostsResult> feed = new Answer<>();
        // The first post returned is taken as the newest; the tests rely on a post just written
        // being on top.
        DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", feed);
        return feed.get().data.posts.get(0);
    }

    @Test
    public void aPostWrittenThroughTheAppIsInTheFeedAndTakesComments() throws Exception {
        final Boolean[] published = new Boolean[1];
        // createPost reports only success or failure through its callback, kept in a one-element
        // array because the lambda cannot assign a local.
        InteractionManager.getInstance().createPost(activity, "round trip", "[{\"type\":\"text\",\"text\":\"第一条\"}]",
                101, 0, "", 0, 0, result -> published[0] = result);
        waitFor(() -> published[0] != null);
        assertEquals(Boolean.TRUE, published[0]);

        Post top = newestInFeed();
        assertEquals("round trip", top.title);
        assertEquals(userId, top.authorId);
        assertTrue(top.typeArticle());
        // The post's url is fetched over HTTP, and the page must contain the text block's 第一条.
        try (InputStream in = new URL(top.url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("第一条"));
        }
        // Everything before /post/ in the post url, with /help/agreement.html appended, must equal
        // agreementUrl, so both come from the same base.
        assertEquals(top.url.substring(0, top.url.indexOf("/post/")) + "/help/agreement.html", UIHelper.H5Urls.agreementUrl());

        Answer<BooleanResult> comment = new Answer<>();
        DailyApi.createComment(UserManager.getSession(), top.id, "沙发", new ArrayList<String>(), 0, comment);
        assertTrue(comment.get().result());
        Answer<CommentsResult> comments = new Answer<>();
        // The first comment returned must be the one just written, by this user.
        DailyApi.getComments(UserManager.getSession(), top.id, 20, 0, 0, 0, comments);
        assertEquals("沙发", comments.get().comments.get(0).content);
        assertEquals(userId, comments.value.comments.get(0).userId);
    }

    @Test
    public void aPhotoUploadedThroughTheUploadManagerIsServedFromThePostInTheFeed() throws Exception {
        File png = new File(activity.getCacheDir(), "photo.png");
        // A 30 by 20 black PNG in the cache directory, whose bytes are later compared with what
        // the server serves.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestTask task = new RequestTask();
        task.key = UploadManager.createUniqueKey();
        task.path = png.getPath();
        // clearAll drops tasks left in the UploadManager singleton by earlier tests before this
        // one is queued.
        UploadManager.getInstance().clearAll().setRequestType(UploadManager.TYPE_IMAGES_RESULT)
                .setUploadParams(new UploadRequestBuilder().setTitle("photo post")).addTask(task).startUpload(activity);
        // The upload gives this test no callback, so the feed is polled until its newest post has
        // this title; an interrupt just counts as not yet.
        waitFor(() -> {
            try {
                return "photo post".equals(newestInFeed().title);
            } catch (InterruptedException e) {
                return false;
            }
        });

        Post top = newestInFeed();
        assertEquals("photo post", top.title);
        assertEquals(1, top.metaExtra.images.size());
        // The image url ends with /files/ and the task's unique key, so the key names the stored
        // file.
        assertTrue(top.metaExtra.images.get(0).endsWith("/files/" + task.key));
        try (InputStream in = new URL(top.metaExtra.images.get(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aPhotoWhoseUploadFailsEndsThePublishAsFailed() throws Exception {
        final String[] failure = new String[1];
        PublishNotifier.PublishListener listener = new PublishNotifier.PublishListener() {
            @Override public void onChooseCancelled() { }
            @Override public void onImageChooseFinished() { }
            @Override public void onPublishRequest(Configuration configuration) { }
            @Override public void onPublishFailed(String msg, Configuration configuration) { failure[0] = msg; }
            @Override public void onPublishFinished(Configuration configuration) { }
        };
        // PublishNotifier is a singleton, so the listener is removed after the wait to keep it
        // from hearing later tests.
        PublishNotifier.getInstance().addListener(listener);
        RequestTask task = new RequestTask();
        task.key = UploadManager.createUniqueKey();
        // The path names a file in the cache directory that is never written, so the upload has
        // nothing to read.
        task.path = new File(activity.getCacheDir(), "deleted.png").getPath();
        UploadManager.getInstance().clearAll().setRequestType(UploadManager.TYPE_IMAGES_RESULT)
                .setUploadParams(new UploadRequestBuilder().setTitle("lost photo")).addTask(task).startUpload(activity);
        waitFor(() -> failure[0] != null);
        PublishNotifier.getInstance().removeListener(listener);
        assertEquals("", failure[0]);
    }

    private long coins() throws InterruptedException {
        Answer<UserResult> info = new Answer<>();
        DailyApi.getUserInfoById(UserManager.getSession(), 0, 0, info);
        return info.get().user.coin;
    }

    @Test
    public void experienceForSharingAPostIsGivenOnceAndBecomesCoinsTheShopCannotOverdraw() throws Exception {
        long postId = newestInFeed().id;
        long before = coins();
        // The same post is rewarded twice: true the first time and false the second, so sharing a
        // post earns experience once.
        for (boolean first : new boolean[] {true, false}) {
            Answer<BooleanResult> reward = new Answer<>();
            DailyApi.getExpReward(UserManager.getSession(), postId, "share_post", reward);
            assertEquals(first, reward.get().result());
        }
        Answer<ExpExchangeResult> exchange = new Answer<>();
        DailyApi.exchangeExp(UserManager.getSession(), exchange);
        // Exchanging leaves 0 experience and puts the balance 5 coins above the one read before.
        assertEquals(0, exchange.get().expExchange.rexp);
        assertEquals(before + 5, coins());

        Answer<BooleanResult> buy = new Answer<>();
        // Buying shop item 2 must fail and leave the balance where it was.
        DailyApi.exchangeShopItem(UserManager.getSession(), "2", buy);
        assertFalse(buy.get().result());
        assertEquals(before + 5, coins());
    }
}
