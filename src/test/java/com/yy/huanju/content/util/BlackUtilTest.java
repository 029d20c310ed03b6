/*
 * Checks BlackUtil's block list through ContactProvider. The test adds uids, adds one again,
 * removes one and clears the list, reading back the whole list and single-uid lookups after each
 * step.
 */
package com.yy.huanju.content.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.yy.huanju.content.ContactProvider;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlackUtilTest {
    @Test
    public void blockListKeepsOneRowPerUserThroughTheContactProvider() {
        // the manifest does not declare the provider yet, so it is registered here
        Robolectric.setupContentProvider(ContactProvider.class, ContactProvider.AUTHORITY);
        // The application context, whose resolver reaches the provider registered just above.
        Context context = RuntimeEnvironment.getApplication();

        BlackUtil.batchUpdateBlackList(context, Arrays.asList(5, 6), BlackUtil.STATUS_ADD);
        // Adding 5 a second time must not add a second row, so the list stays at two uids.
        BlackUtil.batchUpdateBlackList(context, Collections.singletonList(5), BlackUtil.STATUS_ADD);
        List<Integer> uids = BlackUtil.getBlackListUids(context);
        assertEquals(2, uids.size());
        // Compared as sets, so the order the rows come back in does not matter.
        assertEquals(new HashSet<>(Arrays.asList(5, 6)), new HashSet<>(uids));
        assertTrue(BlackUtil.isInBlackList(context, 5));
        assertFalse(BlackUtil.isInBlackList(context, 7));

        // Removing one uid leaves the other in place.
        BlackUtil.batchUpdateBlackList(context, Collections.singletonList(5), BlackUtil.STATUS_REMOVE);
        assertFalse(BlackUtil.isInBlackList(context, 5));
        assertTrue(BlackUtil.isInBlackList(context, 6));

        // After clearing, getBlackListUids must give an empty list, not null, for the isEmpty
        // check to pass.
        BlackUtil.cleanBlackList(context);
        assertTrue(BlackUtil.getBlackListUids(context).isEmpty());
    }
}
