/*
 * Tests the home fragment under Robolectric with every Volley request failing and nothing cached.
 * open() builds a queue whose network always throws NoConnectionError and puts it into the static
 * "queue" field of RequestQueues by reflection. It then attaches the fragment to a bare
 * FragmentActivity. The tests pump the main looper so that failures delivered there reach the
 * fragment, and stop() tears the queue and activities down after each test.
 */
package com.drarario.daily.ui.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.drarario.daily.ActivityTracker;
import com.drarario.daily.R;
import com.drarario.daily.api.request.RequestQueues;
import com.drarario.widget.loadstatus.ErrorView;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home channels screen, its requests answered by an in-memory network with no connection. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by open(). It stays null if a test fails before open() runs, which is why stop() checks
     * it.
     */
    private RequestQueue queue;

    @After
    public void stop() {
        if (queue != null) queue.stop();
        RequestQueues.releaseQueue();
        ActivityTracker.finishAll();
    }

    @Test
    public void theScreenOpensWithItsChannelPager() throws Exception {
        HomeFragment home = open();
        assertTrue(home.getView().findViewById(R.id.mViewPager) instanceof ViewPager);
    }

    @Test
    public void theChannelsRequestFailingWithNothingCachedShowsTheErrorView() throws Exception {
        HomeFragment home = open();
        // Sixty rounds of 50 ms real sleep plus 50 ms of looper time, about 3 s at most. The sleep
        // gives the queue's single network thread time to fail each request, and idleFor runs the
        // error deliveries posted to the main looper.
        for (int i = 0; i < 60; i++) {                                  // the channels and then the options request fail
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // errorShown walks the whole fragment view tree, so the ErrorView may sit at any depth
        // under the load-status view.
        assertTrue("no error view with a retry over the empty channels", errorShown(home.getView().findViewById(R.id.loadstatus)));
    }

    /** The home screen with every request failing: the in-memory network has no connection. */
    private HomeFragment open() throws Exception {
        // Pool size 1 means one network dispatcher thread. ExecutorDelivery on a main-looper
        // Handler makes errors arrive on Robolectric's main thread, and only when the test idles
        // that looper.
        queue = new RequestQueue(new NoCache(), new Network() {
            @Override public NetworkResponse performRequest(Request<?> r) throws VolleyError { throw new NoConnectionError(); }
        }, 1, new ExecutorDelivery(new android.os.Handler(Looper.getMainLooper())));
        queue.start();
        // The queue is installed before the fragment exists, so every request it makes goes
        // through this failing network.
        Field f = RequestQueues.class.getDeclaredField("queue");
        f.setAccessible(true);
        f.set(null, queue);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("param_home_ui_type", "HOME");
        // Arguments must be set before the fragment is added; the platform refuses setArguments
        // once the fragment's state is saved.
        home.setArguments(args);
        // commitNow runs the transaction synchronously, so the fragment's view exists when open()
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    /**
     * Depth-first search that answers true at the first ErrorView whose isShown() holds, meaning
     * it and all its ancestors are visible and it is attached. A null view, such as a missing id,
     * fails both instanceof checks and gives false.
     */
    private static boolean errorShown(View v) {
        if (v instanceof ErrorView) return v.isShown();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (errorShown(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
