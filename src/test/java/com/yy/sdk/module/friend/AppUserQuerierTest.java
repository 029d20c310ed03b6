/*
 * Checks user-name lookups sent through a LinkdManager built as a dynamic proxy. The proxy records
 * each request and its callback, so the test can answer by hand. A reply that maps names to uids
 * must reach the listener as paired uid and name arrays. An empty reply or a timeout must report
 * failure instead.
 */
package com.yy.sdk.module.friend;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.protocol.contacts.PCS_GetUidByAppUserName;
import com.yy.sdk.protocol.contacts.PCS_GetUidByAppUserNameRes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdManager;

/** User-name lookups as YYClient's AppUserQuerier sends them over linkd and reports back. */
@RunWith(RobolectricTestRunner.class)
public class AppUserQuerierTest {
    private final List<ProtoMessage> requests = new ArrayList<>();
    private final List<RequestCallback> callbacks = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private AppUserQuerier querier;

    /**
     * Turns a success into name=uid strings, which keeps each uid with its name whatever order the
     * arrays come in.
     */
    private final IAppUserQueryListener listener = new IAppUserQueryListener() {
        @Override
        public void onQueryFailed() {
            results.add("failed");
        }

        @Override
        public void onQuerySucceed(int[] uids, String[] accounts) {
            for (int i = 0; i < uids.length; i++) {
                results.add(accounts[i] + "=" + uids[i]);
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    @Before
    public void setUp() {
        // Every LinkdManager call lands here. sendRequest is recorded and left unanswered, and
        // nextSeqId is fixed at 31 so the request's seqId can be checked. Any other method returns
        // zero, false or null to match its return type, because returning null for a primitive
        // return type would throw.
        LinkdManager linkd = (LinkdManager) Proxy.newProxyInstance(LinkdManager.class.getClassLoader(),
                new Class[]{LinkdManager.class}, (p, m, a) -> {
                    if (m.getName().equals("sendRequest")) {
                        requests.add((ProtoMessage) a[0]);
                        callbacks.add((RequestCallback) a[1]);
                        return null;
                    }
                    if (m.getName().equals("nextSeqId")) return 31;
                    Class<?> r = m.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    return null;
                });
        querier = new AppUserQuerier(linkd, new YYConfig(RuntimeEnvironment.getApplication()));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void namesResolvedByTheServerComeBackPairedWithTheirUids() {
        querier.queryUidsViaUserName(new String[]{"alice", "bob"}, listener);

        PCS_GetUidByAppUserName req = (PCS_GetUidByAppUserName) requests.get(0);
        assertEquals(Arrays.asList("alice", "bob"), req.unknownNames);
        assertEquals(31, req.seqId);

        PCS_GetUidByAppUserNameRes res = new PCS_GetUidByAppUserNameRes();
        res.resultUids.put("alice", 5);
        res.resultUids.put("bob", 9);
        callbacks.get(0).onResponse(res);

        // Sorted because the reply holds a map, and its iteration order need not match the order
        // the names were asked in.
        results.sort(null);
        assertEquals(Arrays.asList("alice=5", "bob=9"), results);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void noMatchOrNoAnswerIsAFailure() {
        querier.queryUidsViaUserName(new String[]{"ghost"}, listener);
        // A reply with no resolved names counts as a failure, not as an empty success.
        callbacks.get(0).onResponse(new PCS_GetUidByAppUserNameRes());
        querier.queryUidsViaUserName(new String[]{"ghost"}, listener);
        // The second query has its own callback at index 1, and a timeout also reports failure.
        callbacks.get(1).onTimeout();

        assertEquals(Arrays.asList("failed", "failed"), results);
    }
}
