/*
 * Room snapshot message. marshall and unmarshall walk the same order: uid, seqId, roomId, sid,
 * ownerId, a length-coded roomName, userCount, reserve, and then three single bytes, so each
 * method mirrors the other. The string sits in the middle of the record, so every field after it
 * can only be located once ProtoCodec has consumed the name's length and bytes. toString widens
 * the three byte fields to int for printing.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class HelloPullPrescribedRoomRes implements ProtoMessage {
    public static final int URI = 8585;
    public byte isLocked;
    public int ownerId;
    public byte opRes;
    public int reserve;
    public String roomName;
    public byte roomSing;
    public int seqId;
    public int sid;
    public int uid;
    public int userCount;
    public long roomId = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // The fixed part is 35 bytes: six 4-byte ints (uid, seqId, sid, ownerId, userCount,
        // reserve) make 24, plus three single bytes and the 8-byte roomId. The encoded size of
        // roomName is added on top.
        return ProtoCodec.calcMarshallSize(this.roomName) + 24 + 1 + 1 + 1 + 8;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putInt(this.sid);
        out.putInt(this.ownerId);
        ProtoCodec.marshall(out, this.roomName);
        out.putInt(this.userCount);
        out.putInt(this.reserve);
        out.put(this.isLocked);
        out.put(this.roomSing);
        out.put(this.opRes);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.uid = in.getInt();
        this.seqId = in.getInt();
        this.roomId = in.getLong();
        this.sid = in.getInt();
        this.ownerId = in.getInt();
        this.roomName = ProtoCodec.readString(in);
        this.userCount = in.getInt();
        this.reserve = in.getInt();
        // isLocked, roomSing and opRes are signed Java bytes, so a wire value of 200 reads back as
        // -56.
        this.isLocked = in.get();
        this.roomSing = in.get();
        this.opRes = in.get();
    }

    @Override
    public final String toString() {
        return "PCS_HelloPullPrescribedRoomRes : seqid = " + this.seqId + ", sid = " + this.sid + ", ownerid = " + this.ownerId + ", roomName = " + this.roomName + ", isLocked = " + ((int) this.isLocked) + ", roomsing = " + ((int) this.roomSing) + ", opRes = " + ((int) this.opRes) + ", userCount = " + this.userCount;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
