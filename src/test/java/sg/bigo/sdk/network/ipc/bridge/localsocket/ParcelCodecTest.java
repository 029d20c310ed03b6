/*
 * Frames an IPCRequestEntity with ParcelCodec.encode, as the client side of the local-socket
 * bridge. It then rebuilds the entity from the frame body with CREATOR, as the receiving side
 * would. The frame head holds the total length and a request code. The rebuilt entity must keep
 * the request's settings and serial, and must return the wrapped BlobRequest as the protocol
 * packet ProtoCodec would encode.
 */
package sg.bigo.sdk.network.ipc.bridge.localsocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.proto.messages.BlobRequest;
import sg.bigo.svcapi.proto.messages.ProtoHeader;

/** A request crossing the local-socket IPC bridge: framed by the client, rebuilt by the server. */
@RunWith(RobolectricTestRunner.class)
public class ParcelCodecTest {
    @Test
    public void requestFrameIsRebuiltWithItsProtocol() throws Exception {
        BlobRequest blob = new BlobRequest();
        blob.header = new ProtoHeader();
        blob.header.appId = 18;
        blob.header.userId = 123456;
        blob.extra = 7;
        blob.payload = new byte[] {9, 8, 7};
        // The asserts below map 15000 to timeout, 2 to resendCount, true to multiRes and
        // "some.Res" to resClzName.
        IPCRequestEntity request = new IPCRequestEntity(blob, 1, 15000, 2, true, false, "some.Res");
        request.initSerialBeforeSend();

        ByteBuffer frame = ParcelCodec.encode(request);
        byte[] wire = frame.array();
        ByteBuffer head = ByteBuffer.wrap(wire).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(wire.length, head.getInt(0));
        assertEquals(-1004, head.getInt(4));   // the server dispatches requests on this code

        // The head is two ints, length and code, so the parcel bytes start at offset 8.
        IPCRequestEntity got = ParcelCodec.decode(Arrays.copyOfRange(wire, 8, wire.length), IPCRequestEntity.CREATOR);
        assertEquals(request.serialNum, got.serialNum);
        assertEquals(15000, got.timeout);
        assertEquals(2, got.resendCount);
        assertTrue(got.multiRes);
        assertEquals("some.Res", got.resClzName);
        assertEquals(request.getCallbackCode(), got.callbackCode);
        // the server forwards the packet raw, as the protocol class itself wrote it
        ByteBuffer raw = got.getRawData();
        assertEquals(ProtoCodec.encode(BlobRequest.URI, blob), raw);
        // Skipping the header leaves the marshalled BlobRequest, which unmarshall reads back field
        // by field.
        raw.position(ProtoCodec.HEADER_LENGTH);
        BlobRequest back = new BlobRequest();
        back.unmarshall(raw);
        assertEquals(123456, back.header.userId);
        assertEquals(7, back.extra);
        assertArrayEquals(new byte[] {9, 8, 7}, back.payload);
    }
}
