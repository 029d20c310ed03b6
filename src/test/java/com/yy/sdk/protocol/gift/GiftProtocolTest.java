/*
 * Encodes protocol messages with ProtoCodec, reads the body back into a fresh object and compares
 * fields. It then checks that a body cut short is rejected. readBack also checks the header: the
 * packet length is the header length plus the message's own size, stored as the first int. The
 * values test edge cases: a seqId above 32 bits, a negative roomId, a byte above 127, a non-ASCII
 * nickname and nested maps and lists.
 */
package com.yy.sdk.protocol.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import org.junit.Test;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class GiftProtocolTest {

    @Test
    public void roomGiftNotificationSurvivesTheWire() throws Exception {
        GiveGiftInHelloRoomNotificationV3 n = new GiveGiftInHelloRoomNotificationV3();
        // Needs more than 32 bits, so any narrower wire field would drop the high part and fail
        // the check.
        n.seqId = 0x100000007L;
        n.fromUid = 10;
        n.toUids.addAll(Arrays.asList(20, 30));
        n.vgiftTypeId = 5;
        n.vgiftCount = 99;
        n.receiveTime = 1700000000000L;
        n.roomId = -2L;
        n.mapUid2NickName.put(10, "小明");
        n.mapUid2NickName.put(30, "Bob");
        n.mapUid2Avatar.put(30, "http://127.0.0.1/b.png");
        n.showType = GiveGiftInHelloRoomNotificationV3.TYPE_GIFT_HIGH;
        n.mapShowParam.put("mp4_url", "http://127.0.0.1/g.mp4");
        // 200 does not fit a signed byte and is held as -56. It must come back as the same byte.
        n.entrance = (byte) 200;
        n.giftParam = "{\"x\":1}";

        GiveGiftInHelloRoomNotificationV3 back = new GiveGiftInHelloRoomNotificationV3();
        readBack(n, back);
        assertEquals(0x100000007L, back.seqId);
        assertEquals(Arrays.asList(20, 30), back.toUids);
        assertEquals(99, back.vgiftCount);
        assertEquals(1700000000000L, back.receiveTime);
        assertEquals(-2L, back.roomId);
        assertEquals(n.mapUid2NickName, back.mapUid2NickName);
        assertEquals((byte) 200, back.entrance);
        assertEquals("{\"x\":1}", back.giftParam);
        assertEquals("http://127.0.0.1/g.mp4", back.getMP4Url());
        assertEquals(true, back.isHighGift());

        // init(1) picks the recipient at index 1 and fills in the per-recipient fields from the
        // maps: uid 30 with its nickname and avatar, plus the nickname of sender 10.
        back.init(1);   // second recipient
        assertEquals(30, back.toUid);
        assertEquals("小明", back.fromNickName);
        assertEquals("Bob", back.toNickName);
        assertEquals("http://127.0.0.1/b.png", back.toHeadIconUrl);

        expectTruncationRejected(n, new GiveGiftInHelloRoomNotificationV3());
    }

    @Test
    public void packageListCarriesNestedEntries() throws Exception {
        PackageInfo a = new PackageInfo();
        a.type = 1;
        a.id = 1001;
        a.count = 3;
        a.mapExtra.put("name", "rose");
        PackageInfo b = new PackageInfo();
        // Every other field of b keeps its default, so an entry with an empty map is covered too.
        b.id = 1002;
        PCS_DrararioGetUserPackageListAck ack = new PCS_DrararioGetUserPackageListAck();
        ack.seqId = 4;
        ack.resCode = 200;
        ack.information = "ok";
        ack.packageList.addAll(Arrays.asList(a, b));

        PCS_DrararioGetUserPackageListAck back = new PCS_DrararioGetUserPackageListAck();
        readBack(ack, back);
        assertEquals(200, back.resCode);
        assertEquals("ok", back.information);
        assertEquals(2, back.packageList.size());
        assertEquals(1001, back.packageList.get(0).id);
        assertEquals(3, back.packageList.get(0).count);
        assertEquals("rose", back.packageList.get(0).mapExtra.get("name"));
        assertEquals(1002, back.packageList.get(1).id);

        expectTruncationRejected(ack, new PCS_DrararioGetUserPackageListAck());
    }

    private static void readBack(ProtoMessage out, Marshallable in) throws InvalidProtocolData {
        ByteBuffer packet = ProtoCodec.encode(out.uri(), out);
        // size() must match what marshalling really writes, or this length check and the
        // leftover-bytes check fail.
        assertEquals(ProtoCodec.HEADER_LENGTH + out.size(), packet.limit());
        // The header's first int holds the total packet length.
        assertEquals(packet.limit(), packet.getInt(0));
        // Skips the header, because unmarshall reads the body only.
        packet.position(ProtoCodec.HEADER_LENGTH);
        in.unmarshall(packet);
        assertEquals("bytes left over", 0, packet.remaining());
    }

    private static void expectTruncationRejected(ProtoMessage out, Marshallable in) {
        ByteBuffer packet = ProtoCodec.encode(out.uri(), out);
        // The body without the header and without its last 3 bytes. slice() starts the position at
        // 0 but resets the byte order to big-endian, so little-endian is set again.
        ByteBuffer cut = ByteBuffer.wrap(packet.array(), ProtoCodec.HEADER_LENGTH, packet.limit() - ProtoCodec.HEADER_LENGTH - 3)
                .slice().order(ByteOrder.LITTLE_ENDIAN);
        try {
            in.unmarshall(cut);
            // Reached only if unmarshall returns without noticing the missing bytes.
            fail("truncated body accepted");
        } catch (InvalidProtocolData expected) {
        }
    }
}
