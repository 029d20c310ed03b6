package com.drarario.daily.logic.transform.postmark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostMarkCacheTest {
    @Test
    public void readPostsStayMarkedAcrossARestart() {
        PostMarkCache cache = PostMarkCache.getInstance();
        assertFalse(cache.isMarked(42L));

        // as the feed does when a post is opened
        PostMark mark = new PostMark();
        mark.postId = 42L;
        mark.title = "post";
        mark.createMills = System.currentTimeMillis();
        cache.notifySuccess(mark);
        assertTrue(cache.isMarked(42L));
        assertFalse(cache.isMarked(43L));

        // a fresh in-memory set still finds the mark in the database and loads it back
        cache.seenPostIds.clear();
        assertTrue(PostMarkCache.existsInDatabase(42L));
        assertTrue(cache.isMarked(42L));
        cache.loadAll();
        assertTrue(cache.seenPostIds.containsKey(42L));
        assertFalse(cache.seenPostIds.containsKey(43L));
    }
}
