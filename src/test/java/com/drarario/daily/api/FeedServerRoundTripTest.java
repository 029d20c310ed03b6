package com.drarario.daily.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.android.volley.VolleyError;
import com.drarario.daily.FeedStandIn;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in, a post written through the app, the feed and a comment, over HTTP to the stand-in feed API. */
@RunWith(RobolectricTestRunner.class)
public class FeedServerRoundTripTest {
    /** Collects one answer; Volley delivers it on the main looper. */
    static final class Answer<T> implements ApiListener<T> {
        T value;
        VolleyError error;
        @Override public void onResponse(T t) { value = t; }
        @Override public void onErrorResponse(VolleyError e) { error = e; }
        T get() throws InterruptedException {
            for (int i = 0; i < 500 && value == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer: " + error, value != null);
            return value;
        }
    }

    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    @Test
    public void aPostWrittenThroughTheAppIsInTheFeedAndTakesComments() throws Exception {
        FeedStandIn.start();
        Answer<LoginResult> login = new Answer<>();
        DailyApi.login("qq", "feed-round-trip", login);
        String session = login.get().data.session;
        Answer<UserResult> info = new Answer<>();
        DailyApi.getUserInfoById(session, 0, 0, info);
        info.get().user.s = session;
        UserManager.getInstance().onUserLoggedIn(info.value.user);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Boolean[] published = new Boolean[1];
        InteractionManager.getInstance().createPost(activity, "round trip", "[{\"type\":\"text\",\"text\":\"第一条\"}]",
                101, 0, "", 0, 0, result -> published[0] = result);
        for (int i = 0; i < 500 && published[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, published[0]);

        Answer<PostsResult> feed = new Answer<>();
        DailyApi.getRecommendLinePosts(UserManager.getSession(), 0, 1, 0, "", feed);
        Post top = feed.get().data.posts.get(0);
        assertEquals("round trip", top.title);
        assertEquals(info.value.user.id, top.authorId);
        assertTrue(top.typeArticle());

        Answer<BooleanResult> comment = new Answer<>();
        DailyApi.createComment(UserManager.getSession(), top.id, "沙发", new ArrayList<String>(), 0, comment);
        assertTrue(comment.get().result());
        Answer<CommentsResult> comments = new Answer<>();
        DailyApi.getComments(UserManager.getSession(), top.id, 20, 0, 0, 0, comments);
        assertEquals("沙发", comments.get().comments.get(0).content);
        assertEquals(info.value.user.id, comments.value.comments.get(0).userId);
    }
}
