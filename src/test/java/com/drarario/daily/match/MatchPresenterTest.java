/*
 * Robolectric test of MatchPresenter over InMemoryApi. Queued answers are served to requests in
 * order and the request URLs are recorded. View callbacks are written to a queue that the test
 * polls with timeouts.
 */
package com.drarario.daily.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.android.volley.NoConnectionError;
import com.drarario.daily.api.model.MatchInfoResult;
import com.drarario.daily.api.request.InMemoryApi;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drives the match card page through DailyApi, RequestWrapper and GetRequest against an in-memory network. */
@RunWith(RobolectricTestRunner.class)
public class MatchPresenterTest {
    /**
     * Each view callback adds one line here; polling with a timeout lets the test wait for a
     * callback that arrives later.
     */
    private final LinkedBlockingQueue<String> shown = new LinkedBlockingQueue<>();
    private InMemoryApi api;

    @Before
    public void inMemoryApi() throws Exception {
        api = new InMemoryApi();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void pagesShowCardsOrTheFooter() throws Exception {
        MatchPresenter presenter = new MatchPresenter(new MatchContract.View() {
            @Override public void showMatchInfos(MatchInfoResult r) {
                shown.add("cards " + r.matchInfos.size() + " " + r.matchInfos.get(0).nickName);
            }
            @Override public void showFooter() { shown.add("footer"); }
            @Override public void setPresenter(Object p) { }
            @Override public Activity getAttachActivity() { return null; }
        });

        // Each loadPage request takes the next queued answer; this one holds two cards, so the
        // view gets "cards 2 amy".
        api.answers.add("{\"error\":10000,\"data\":[{\"uid\":1,\"nickname\":\"amy\"},{\"uid\":2,\"nickname\":\"bob\"}]}");
        presenter.loadPage(1, 20);
        assertEquals("cards 2 amy", shown.poll(10, TimeUnit.SECONDS));
        String url = api.urls.get(0);
        assertTrue(url, url.contains("match/face/list?") && url.contains("&page=1") && url.contains("&limit=20")
                && url.contains("&t="));

        // An empty card list shows the footer, and so does the request below that fails with
        // NoConnectionError.
        api.answers.add("{\"error\":10000,\"data\":[]}");
        presenter.loadPage(2, 20);
        assertEquals("footer", shown.poll(10, TimeUnit.SECONDS));

        api.answers.add(new NoConnectionError());
        presenter.loadPage(3, 20);
        assertEquals("footer", shown.poll(10, TimeUnit.SECONDS));

        presenter.detach();
        api.answers.add("{\"error\":10000,\"data\":[{\"uid\":3}]}");
        presenter.loadPage(4, 20);
        // Waits up to 100 × 20 ms for the fourth URL, so the request has been made before the test
        // checks that a detached presenter shows nothing.
        for (int i = 0; i < 100 && api.urls.size() < 4; i++) Thread.sleep(20);
        assertEquals(null, shown.poll(300, TimeUnit.MILLISECONDS));
    }
}
