/*
 * Checks SearchRecordManager's store on a Robolectric runtime within a single test whose steps
 * build on each other: three saves, ordering by createMills newest first, an update in place, a
 * delete, and replaceAll through the instance with a database Callback.
 */
package com.drarario.daily.ui.search.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchRecordManagerTest {
    /**
     * Builds an unsaved record with only a title and creation time set.
     */
    private static SearchRecord record(String title, long createMills) {
        SearchRecord r = new SearchRecord();
        r.title = title;
        r.createMills = createMills;
        return r;
    }

    @Test
    public void savesSearchesNewestFirstAndDeletesThem() {
        SearchRecordManager.save(record("cat", 1000L));
        SearchRecordManager.save(record("dog", 3000L));
        SearchRecordManager.save(record("fox", 2000L));

        // Sorted by createMills descending: dog 3000, fox 2000, cat 1000.
        List<SearchRecord> all = SearchRecordManager.getAll();
        assertEquals(3, all.size());
        assertEquals("dog", all.get(0).title);
        assertEquals("fox", all.get(1).title);
        assertEquals("cat", all.get(2).title);

        // Saving a stored record again (as the search screen does for a repeated keyword)
        // updates it in place instead of adding a row.
        SearchRecord cat = all.get(2);
        // Moving cat to 4000 makes it the newest, ahead of dog 3000 and fox 2000.
        cat.createMills = 4000L;
        SearchRecordManager.save(cat);
        all = SearchRecordManager.getAll();
        assertEquals(3, all.size());
        assertEquals("cat", all.get(0).title);

        // After the update the order is cat, dog, fox, so index 1 is dog and cat and fox remain.
        SearchRecordManager.delete(all.get(1));
        all = SearchRecordManager.getAll();
        assertEquals(2, all.size());
        assertEquals("cat", all.get(0).title);
        assertEquals("fox", all.get(1).title);

        final boolean[] done = new boolean[1];
        // The test expects onSuccess to have run before replaceAll returns, since done is read
        // with no waiting, and expects the store to be empty afterwards even though the list
        // passed holds the two remaining records.
        SearchRecordManager.getInstance().replaceAll(all, new com.drarario.daily.logic.database.Callback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFail() { }
        });
        assertTrue(done[0]);
        assertTrue(SearchRecordManager.getAll().isEmpty());
    }
}
