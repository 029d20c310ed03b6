/*
 * Tests the discover search screen's history list with Robolectric. Each test sets the request
 * configuration and puts a Volley queue whose network always fails into RequestQueues by
 * reflection, so no hot keywords ever load. It opens the screen as a real user would:
 * UIHelper.openDiscoverSearch on a plain host activity, then the captured intent started as
 * DiscoverSearchFragmentActivity. Records stored through SearchRecordManager are what the history
 * view shows, and texts() flattens the view's visible text for the assertions.
 */
package com.drarario.daily.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.drarario.daily.ActivityTracker;
import com.drarario.daily.FromSource;
import com.drarario.daily.R;
import com.drarario.daily.RequestConfiguration;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.request.RequestQueues;
import com.drarario.daily.ui.search.history.SearchRecord;
import com.drarario.daily.ui.search.history.SearchRecordManager;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverSearchScreenTest {
    /**
     * Stopped in stop(); null only when a test failed before building it.
     */
    private RequestQueue queue;

    /**
     * Pre-order walk that collects the text of each TextView whose own visibility is VISIBLE, in
     * child order. Ancestors' visibility is not checked, so list order mirrors layout order and
     * indexOf can compare positions.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @After
    public void stop() {
        if (queue != null) queue.stop();
        RequestQueues.releaseQueue();
        ActivityTracker.finishAll();
    }

    @Test
    public void searchScreenListsSavedKeywords() throws Exception {
        // Set before the queue and screen exist, so any request the screen builds sees this
        // configuration.
        FromSource.setRequestConfiguration(new RequestConfiguration.Builder().setAppUniqueName("daily")
                .setAppRequestFrom("from_xiaozu").setPlatformRequestVersionName("5.1").build());
        // hot keywords come from the server: the in-memory network answers "no connection"
        queue = new RequestQueue(new NoCache(), new Network() {
            @Override public NetworkResponse performRequest(Request<?> r) throws VolleyError { throw new NoConnectionError(); }
        }, 1, new ExecutorDelivery(new android.os.Handler(Looper.getMainLooper())));
        queue.start();
        Field f = RequestQueues.class.getDeclaredField("queue");
        f.setAccessible(true);
        f.set(null, queue);

        // "cat" is stored with 1000 and "dog" with 2000, so dog is the newer record and is
        // expected first in the history.
        for (String title : new String[] {"cat", "dog"}) {
            SearchRecord r = new SearchRecord();
            r.title = title;
            r.createMills = "cat".equals(title) ? 1000L : 2000L;
            SearchRecordManager.save(r);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.openDiscoverSearch(host);
        // Robolectric records started activities instead of launching them, so the test builds the
        // search screen from the recorded intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DiscoverSearchFragmentActivity.class, intent).setup().get();
        // Two seconds of main-looper time let posted and delayed UI work and the failed-request
        // deliveries run before the view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View history = screen.findViewById(R.id.history_search_view);
        assertNotNull(history);
        assertEquals(View.VISIBLE, history.getVisibility());
        List<String> shown = new ArrayList<>();
        texts(history, shown);
        int dog = shown.indexOf("dog");
        int cat = shown.indexOf("cat");
        // assertEquals against true is used so that a failure prints the collected texts. cat >
        // dog with dog >= 0 proves both are shown with dog first.
        assertEquals(shown.toString(), true, dog >= 0 && cat > dog);
    }

    @Test
    public void aFirstSearchedKeywordShowsInTheHistoryOnceTheBoxIsCleared() throws Exception {
        FromSource.setRequestConfiguration(new RequestConfiguration.Builder().setAppUniqueName("daily")
                .setAppRequestFrom("from_xiaozu").setPlatformRequestVersionName("5.1").build());
        queue = new RequestQueue(new NoCache(), new Network() {
            @Override public NetworkResponse performRequest(Request<?> r) throws VolleyError { throw new NoConnectionError(); }
        }, 1, new ExecutorDelivery(new android.os.Handler(Looper.getMainLooper())));
        queue.start();
        Field f = RequestQueues.class.getDeclaredField("queue");
        f.setAccessible(true);
        f.set(null, queue);
        // With the store emptied the history view must be GONE, which the first assertion checks.
        for (SearchRecord r : SearchRecordManager.getAll()) SearchRecordManager.delete(r);   // no history yet

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.openDiscoverSearch(host);
        Activity screen = Robolectric.buildActivity(DiscoverSearchFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View history = screen.findViewById(R.id.history_search_view);
        assertEquals(View.GONE, history.getVisibility());

        EditText box = screen.findViewById(R.id.search_edittext);
        box.setText("cat");
        // Sends the IME search action to the box's editor-action listener, as pressing the key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);                 // the keyboard's search key
        // Polls for at most 50 rounds of 100 ms (about 5 s) and stops as soon as the search has
        // been saved. If nothing is ever saved, the loop simply ends and the final assertion
        // fails.
        for (int i = 0; i < 50 && SearchRecordManager.getAll().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        screen.findViewById(R.id.search_keyword_clean).performClick();    // the box cleared: history and hot keywords again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, history.getVisibility());
        List<String> shown = new ArrayList<>();
        texts(history, shown);
        // Only presence is checked here, not position, since "cat" is the single record.
        assertEquals(shown.toString(), true, shown.contains("cat"));
    }
}
