/*
 * Round-trips a BlobRequest through ProtoCodec's packet encoding. It then feeds the same body to
 * BlobResponse with a trailing int appended, and to BlobRequest in three corrupt forms. Expected
 * results: the packet is exactly the codec header plus the message size, every field comes back
 * with no bytes left over, and every corrupt body raises InvalidProtocolData.
 */
package sg.bigo.svcapi.proto.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class BlobMessagesTest {
    @Test
    public void requestPacketIsReadBackAndCorruptionIsRejected() throws Exception {
        BlobRequest req = new BlobRequest();
        req.header = new ProtoHeader();
        req.header.flags = 0x11;
        req.header.userId = 99;
        req.extra = -5;
        req.payload = "hello".getBytes("UTF-8");
        ByteBuffer packet = ProtoCodec.encode(BlobRequest.URI, req);
        // The packet limit equals header plus size(), so size() must count every byte that
        // marshalling writes.
        assertEquals(ProtoCodec.HEADER_LENGTH + req.size(), packet.limit());
        assertEquals(BlobRequest.URI, ProtoCodec.peekUri(packet));

        // Skips the codec header so unmarshall starts at the first byte of the message body.
        packet.position(ProtoCodec.HEADER_LENGTH);
        BlobRequest back = new BlobRequest();
        back.unmarshall(packet);
        assertEquals(0x11, back.header.flags);
        assertEquals(99, back.header.userId);
        assertEquals(-5, back.extra);
        assertArrayEquals(req.payload, back.payload);
        // No bytes remaining shows unmarshall read exactly what was written, no more and no less.
        assertEquals(0, packet.remaining());

        byte[] body = new byte[req.size()];
        packet.position(ProtoCodec.HEADER_LENGTH);
        packet.get(body);
        // the response shares the layout and may carry a trailing int
        ByteBuffer withTail = ByteBuffer.allocate(body.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        // flip() sets the limit to body plus 4 bytes and rewinds, so BlobResponse reads the body
        // and then the little-endian int 314.
        withTail.put(body).putInt(314).flip();
        BlobResponse res = new BlobResponse();
        res.unmarshall(withTail);
        assertArrayEquals(req.payload, res.payload);
        assertEquals(314, res.tail);

        expectInvalid(ByteBuffer.wrap(body, 0, body.length - 1).order(ByteOrder.LITTLE_ENDIAN));   // truncated payload
        expectInvalid(ByteBuffer.wrap(body, 0, 22).order(ByteOrder.LITTLE_ENDIAN));                // truncated before the length
        ByteBuffer huge = ByteBuffer.wrap(body.clone()).order(ByteOrder.LITTLE_ENDIAN);
        // The copy is changed instead of body itself. Writing Integer.MAX_VALUE at offset 24 makes
        // the length claim far more bytes than the body holds.
        huge.putInt(24, Integer.MAX_VALUE);
        expectInvalid(huge);                                                                       // length beyond the packet
    }

    /**
     * Passes only if unmarshall throws InvalidProtocolData. Any other exception, such as a
     * BufferUnderflowException, escapes and fails the test as an error.
     */
    private static void expectInvalid(ByteBuffer in) {
        try {
            new BlobRequest().unmarshall(in);
            fail("accepted a corrupt body");
        } catch (InvalidProtocolData expected) {
        }
    }
}
