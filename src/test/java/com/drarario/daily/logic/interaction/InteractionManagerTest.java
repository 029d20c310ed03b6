/*
 * Robolectric tests for the InteractionManager singleton. Like, praise and comment actions from a
 * logged-out user start LoginFragmentActivity instead of acting, and post and comment deletions
 * are delivered to registered listeners.
 */
package com.drarario.daily.logic.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.drarario.daily.LoginFragmentActivity;
import com.drarario.daily.api.model.Post;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractionManagerTest {
    @Test
    public void loggedOutTapsOnLikePraiseAndCommentOpenLoginInstead() {
        InteractionManager manager = InteractionManager.getInstance();
        // Everything below assumes no user is logged in, so that is checked before any tap.
        assertFalse(UserManager.getInstance().isLogin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Post post = new Post();
        post.id = 11L;

        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // activity started by the call just before it.
        manager.clickPostLike(activity, null, post);
        assertEquals(LoginFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        manager.clickPostPraise(activity, null, post);
        assertEquals(LoginFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        manager.commentWithVerify(activity, post, "hi", null, 0L, null);
        assertEquals(LoginFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no post, no login screen opens either, so the queue drained by the earlier
        // assertions stays empty.
        manager.clickPostLike(activity, null, null);              // nothing to act on
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deletionsReachEveryRegisteredListenerOnce() {
        InteractionManager manager = InteractionManager.getInstance();
        final List<String> events = new ArrayList<>();
        InteractionManager.InteractionListenerAdapter listener = new InteractionManager.InteractionListenerAdapter() {
            @Override public void onPostDeleted(long postId) { events.add("post " + postId); }
            @Override public void onCommentDeleted(long postId, long commentId) { events.add("comment " + postId + "/" + commentId); }
        };
        manager.addListener(listener);
        // The same listener is added twice; the two events counted below show that each
        // notification reaches it once.
        manager.addListener(listener);
        manager.notifyPostDeleted(3L);
        manager.notifyCommentDeleted(3L, 4L);
        manager.removeListener(listener);
        // Sent after removal, so it must add nothing: the count stays at one post event plus one
        // comment event.
        manager.notifyPostDeleted(5L);
        assertEquals(2, events.size());
        assertEquals("post 3", events.get(0));
        assertEquals("comment 3/4", events.get(1));
    }
}
