/*
 * Builds an LbsNormalRequest with a typed RequestCallback and checks that newResponse gives an
 * instance of that callback's type argument, here PushRefreshCookie. The callback is an anonymous
 * class, which keeps its RequestCallback type argument at runtime.
 */
package sg.bigo.sdk.network.lbs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.sdk.network.hello.proto.PushRefreshCookie;
import sg.bigo.svcapi.RequestCallback;

/** A reply to an LBS request is built as the message type its callback takes. */
@RunWith(RobolectricTestRunner.class)
public class LbsNormalRequestTest {

    @Test
    public void newResponseIsTheCallbacksType() {
        PushRefreshCookie request = new PushRefreshCookie();
        request.setSeq(1);
        // Only the name, request and callback are given. The other four arguments are null, so
        // building the response must not need them.
        LbsNormalRequest<PushRefreshCookie> op = new LbsNormalRequest<>("op", null, null, null, null, request,
                new RequestCallback<PushRefreshCookie>() {
                    public void onResponse(PushRefreshCookie response) {
                    }

                    public void onTimeout() {
                    }
                });
        assertTrue(op.newResponse() instanceof PushRefreshCookie);
    }
}
