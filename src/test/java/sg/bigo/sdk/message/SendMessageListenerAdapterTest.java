/*
 * Passes one send result through SendMessageListenerAdapter, which completes the wrapped
 * SimpleCallback on the main thread. Robolectric holds posted main-looper work until idle() runs
 * it, so the count is read after idling.
 */
package sg.bigo.sdk.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A send result coming back from the service tells the caller's callback that the send finished. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageListenerAdapterTest {

    @Test
    public void sendResultCompletesTheCallbackOnTheMainThread() throws Exception {
        AtomicInteger completed = new AtomicInteger();
        SimpleCallback callback = completed::incrementAndGet;
        ISendMessageInternalListener listener = new SendMessageListenerAdapter(callback);

        listener.onSendResult(7L, false, 42L, 13);
        shadowOf(Looper.getMainLooper()).idle();

        // One result completes the callback exactly once.
        assertEquals(1, completed.get());
    }
}
