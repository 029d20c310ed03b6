/*
 * Robolectric test of UserManager's login state. While logged out, the session falls back to the
 * stored authorization, and a cached user is restored as the logged-in user with its id, name and
 * session.
 */
package com.drarario.daily.logic.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarario.daily.api.model.User;
import com.drarario.daily.cache2.ConfigCache2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Test
    public void signedInUserIsRestoredFromItsCacheOnTheNextStart() throws Exception {
        UserManager manager = UserManager.getInstance();
        assertFalse(manager.isLogin());
        // logged out, the session falls back to the stored authorization
        ConfigCache2.getInstance().setAuthorization("stored-session");
        assertEquals("stored-session", UserManager.getSession());

        User user = new User();
        user.id = 123L;
        user.s = "user-session";
        user.displayName = "amy";
        UserManager.cacheUser(user);                      // written on the IO queue
        User cached = null;
        // cacheUser writes on the IO queue, so the test polls ConfigCache2 every 50 ms for up to
        // 100 tries, about 5 s, until the user can be read back.
        for (int i = 0; i < 100 && cached == null; i++) {
            Thread.sleep(50);
            cached = ConfigCache2.loadUser();
        }
        assertNotNull(cached);

        manager.restoreUser();
        assertTrue(manager.isLogin());
        assertTrue(manager.isUserId(123L));
        assertFalse(manager.isUserId(0L));
        assertEquals("amy", UserManager.getDisplayName());
        assertEquals("user-session", UserManager.getSession());

        // Clearing the user logs out, and the session goes back to the stored authorization.
        manager.setUser(null);
        assertFalse(manager.isLogin());
        assertEquals("stored-session", UserManager.getSession());
    }
}
