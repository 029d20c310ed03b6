/*
 * Join response decoded from a buffer in which only uid, seqId and opRes are required. Each later
 * field is read only while bytes remain, so shorter messages still decode. Missing ownerInRoom and
 * highQuality fields become 1, and the other missing fields keep their current values.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class JoinRoomExtRes implements ProtoMessage {
    public static final int URI = 3209;
    public int uid;
    public int seqId;
    public byte opRes;
    public byte ownerInRoom = (byte) 1;
    public long roomId;
    public byte highQuality;
    public byte roomFlag;
    public byte[] token;
    public int ownerUid;
    public short highQualityVersion;

    public int size() {
        // The 20 fixed bytes are uid 4 + seqId 4 + opRes 1 + ownerInRoom 1 + roomId 8 +
        // highQuality 1 + roomFlag 1. ProtoCodec's token size follows, then 4 for ownerUid and 2
        // for highQualityVersion.
        return 20 + ProtoCodec.calcMarshallSize(this.token) + 4 + 2;
    }

    public ByteBuffer marshall(ByteBuffer outb) {
        return null;
    }

    public void unmarshall(ByteBuffer inb) throws InvalidProtocolData {
        // A BufferUnderflowException from any read in this method propagates unchanged, because
        // nothing here wraps it.
        this.uid = inb.getInt();
        this.seqId = inb.getInt();
        this.opRes = inb.get();
        // The remaining fields are read only if the buffer still holds data
        byte b = (byte) 1;
        if (inb.remaining() > 0) {
            b = inb.get();
        }
        this.ownerInRoom = b;
        if (inb.remaining() > 0) {
            // The check only asks whether any byte remains before reading the full 8-byte long.
            this.roomId = inb.getLong();
        }
        // Reset to 1 so highQuality defaults to 1 regardless of the ownerInRoom value read above.
        b = (byte) 1;
        if (inb.remaining() > 0) {
            b = inb.get();
        }
        this.highQuality = b;
        if (inb.remaining() > 0) {
            this.roomFlag = inb.get();
        }
        if (inb.remaining() > 0) {
            this.token = ProtoCodec.unMarshallByteArray(inb);
        }
        if (inb.remaining() > 0) {
            this.ownerUid = inb.getInt();
        }
        if (inb.remaining() > 0) {
            this.highQualityVersion = inb.getShort();
        }

    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // uid and, further on, ownerUid are masked to print as unsigned. The token is shown only
        // by its length.
        stringBuilder.append("uid:").append(this.uid & 4294967295L).append(", seqId:").append(this.seqId).append(", opRes:").append(this.opRes).append(", ownerInRoom:").append(this.ownerInRoom).append(", highQuality:").append(this.highQuality).append(", room_id:").append(this.roomId).append(", roomFlag:").append(this.roomFlag).append(", token.length:");
        byte[] bArr = this.token;
        return stringBuilder.append(bArr != null ? bArr.length : 0).append(", ownerUid:").append(this.ownerUid & 4294967295L).append(", highQualityVersion:").append(this.highQualityVersion).toString();
    }
}
