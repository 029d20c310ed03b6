/*
 * Checks that setting a backup host on HttpServiceImpl does not put that host into the User-Agent
 * header of outgoing requests. The request goes to a loopback port with no listener. Whichever
 * OkHttp callback runs stores call.request(), the request as built, and releases a latch that the
 * test thread waits on before asserting.
 */
package sg.bigo.framework.old.service.http.request;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceImplTest {

    @Test
    public void backupHostIsNotSentAsUserAgent() throws Exception {
        HttpServiceImpl service = new HttpServiceImpl(RuntimeEnvironment.getApplication());
        service.setBackupHost("https://backup.example/");
        // Carries the request from OkHttp's callback thread over to the test thread.
        final AtomicReference<Request> sent = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // Port 1 on loopback refuses at once; the call still carries the request as built.
        service.getAsync("http://127.0.0.1:1/", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sent.set(call.request());
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                sent.set(call.request());
                // Closes the body in case something does answer, so the connection is released.
                response.close();
                done.countDown();
            }
        });
        // Bounded wait: if neither callback runs, the test fails here instead of hanging, and
        // sent.get() is read only after this passes.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotEquals("https://backup.example/", sent.get().header("User-Agent"));
    }
}
