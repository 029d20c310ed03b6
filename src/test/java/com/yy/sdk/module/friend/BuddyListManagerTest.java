/*
 * Checks that a buddy-list refresh, split into batches of uids, stays marked as needing a fetch
 * when one batch fails. It also checks that a retry fetches the versions again within thirty
 * seconds. AppUserInfoManager is subclassed so the version fetch answers at once with 25 uids,
 * while each batch request is only recorded for the test to answer.
 */
package com.yy.sdk.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.sdk.module.userinfo.AppUserInfoManager;
import com.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.yy.sdk.module.userinfo.IGetUserExtraInfoListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The buddy list fetch as YYClient's BuddyListManager runs it: changed uids fetched in batches of twenty. */
@RunWith(RobolectricTestRunner.class)
public class BuddyListManagerTest {
    private final List<IGetUserExtraInfoListener> batches = new ArrayList<>();
    private int versionFetches;

    @Test
    public void aFailedBatchKeepsTheListToFetchAndIsFetchedAgain() throws Exception {
        AppUserInfoManager users = new AppUserInfoManager(RuntimeEnvironment.getApplication(), null, null, null, null, null, null) {
            @Override
            public void fetchBuddyListVersions(IAppUserInfoListener l) {
                versionFetches++;
                try {
                    l.onFetchSucceed(new int[25], null);    // 25 changed buddies: two batches
                } catch (Exception e) {
                    // Wrapped because the override cannot declare the checked exception the
                    // listener call may throw.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void batchGetUserExtraInfo(int[] uids, IGetUserExtraInfoListener l) {
                batches.add(l);
            }
        };
        BuddyListManager manager = new BuddyListManager(RuntimeEnvironment.getApplication(), null, users,
                new Handler(Looper.getMainLooper()));
        manager.forceRefreshBuddyList();
        // Runs what the manager posted, so the version fetch and both batch requests happen before
        // the batches are answered.
        shadowOf(Looper.getMainLooper()).idle();
        batches.get(0).onFetchSucceed(new ContactInfoStruct[0]);
        // The second batch holds the last 5 of the 25 uids, and it fails.
        batches.get(1).onFetchFailed(13);
        assertTrue("buddy list marked fetched with a batch failed", manager.getNeedFetchBuddyList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Exactly two version fetches: one from the forced refresh, and one retry within 30 s.
        assertEquals(2, versionFetches);
    }
}
