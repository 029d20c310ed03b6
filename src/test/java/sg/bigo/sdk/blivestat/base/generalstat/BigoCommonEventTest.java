package sg.bigo.sdk.blivestat.base.generalstat;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

import org.junit.Test;

/**
 * A common-stats event read back from the wire, as the stats list decodes each of its events
 * into a new instance.
 */
public class BigoCommonEventTest {

    @Test
    public void newEventDecodesWhatAnEventWrote() throws Exception {
        BigoCommonEvent sent = new BigoCommonEvent();
        sent.event_id = "010104001";
        sent.net = "wifi";
        sent.log_extra = Collections.singletonMap("uid", "42");
        sent.event_info = Collections.singletonMap("install_appcnt", "30");
        ByteBuffer buf = ByteBuffer.allocate(sent.size()).order(ByteOrder.LITTLE_ENDIAN);
        sent.marshall(buf);
        buf.flip();

        BigoCommonEvent read = new BigoCommonEvent();
        read.unmarshall(buf);

        assertEquals("010104001", read.event_id);
        assertEquals(sent.log_extra, read.log_extra);
        assertEquals(sent.event_info, read.event_info);
    }
}
