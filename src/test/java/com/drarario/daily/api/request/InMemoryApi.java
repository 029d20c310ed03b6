package com.drarario.daily.api.request;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.drarario.daily.FromSource;
import com.drarario.daily.RequestConfiguration;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test helper: sets the request configuration the app's start-up is expected to set, and puts an
 * in-memory Volley queue in place of the app's, so feed API calls reach no server. Each request takes
 * the next queued answer (a JSON body or a VolleyError); with none queued it fails with "no connection".
 */
public final class InMemoryApi {
    public final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
    public final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final RequestQueue queue;

    public InMemoryApi() throws Exception {
        this(false);
    }

    /** With onMainLooper, answers reach their listeners on the main looper, as the app's own queue delivers them. */
    public InMemoryApi(boolean onMainLooper) throws Exception {
        FromSource.setRequestConfiguration(new RequestConfiguration.Builder().setAppUniqueName("daily")
                .setAppRequestFrom("from_xiaozu").setPlatformRequestVersionName("5.1").build());
        queue = new RequestQueue(new NoCache(), new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                urls.add(request.getUrl());
                Object answer = answers.poll();
                if (answer == null) throw new NoConnectionError();
                if (answer instanceof VolleyError) throw (VolleyError) answer;
                return new NetworkResponse(200, ((String) answer).getBytes(StandardCharsets.UTF_8),
                        Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
            }
        }, 1, onMainLooper ? new ExecutorDelivery(new android.os.Handler(android.os.Looper.getMainLooper())::post) : new ExecutorDelivery(Runnable::run));
        queue.start();
        Field f = RequestQueues.class.getDeclaredField("queue");
        f.setAccessible(true);
        f.set(null, queue);
    }

    public void stop() {
        queue.stop();
        RequestQueues.releaseQueue();
    }
}
