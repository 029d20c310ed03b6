/*
 * Checks that an HTTP/1.1 response whose headers declare a zero-length body is delivered to the
 * listener exactly once.
 */
package sg.bigo.sdk.network.overwall.http;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A response is delivered as soon as its headers and body have arrived. */
@RunWith(RobolectricTestRunner.class)
public class HttpLinkTest {

    @Test
    public void deliversResponseWithEmptyBody() {
        final List<HttpResponse> got = new ArrayList<>();
        HttpLink link = new HttpLink(null, new HttpLink.Listener() {
            public void onResponse(HttpResponse resp) {
                got.add(resp);
            }

            public void onError() {
            }
        }, "test");
        // The whole response arrives in one buffer, and with Content-Length 0 the empty line after
        // the headers already completes it, so no body bytes are awaited.
        link.feed(ByteBuffer.wrap("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes()));
        assertEquals(1, got.size());
    }
}
