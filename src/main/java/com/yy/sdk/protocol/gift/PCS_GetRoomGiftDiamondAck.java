/*
 * Receive-only reply: size and marshall throw UnsupportedOperationException. unmarshall reads, in
 * fixed order, app id, sequence id, user id, room id, room status, three diamond counts, an event
 * end time, a current time, a display switch, a gift type id, the gift name and image strings, the
 * result code and a message string. seq and setSeq map to seqId. Unlike the other decoders in
 * these files, unmarshall has no try block, so a short buffer surfaces as BufferUnderflowException
 * rather than InvalidProtocolData.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRoomGiftDiamondAck implements ProtoMessage {
    public static final int URI = 772484;
    public int appId;
    public int diamondNum;
    public int displayDiamondNum;
    public int displayTimeSwitch;
    public long eventEndTime;
    public String imgUrl;
    public String information;
    public int limitedDiamondNum;
    public long nowTime;
    public int rescode;
    public long roomId;
    public int roomStatus;
    public int seqId;
    public int uid;
    public String vgiftName;
    public int vgiftTypeId;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The read order is the wire layout; inserting or reordering a read shifts every later
        // field, including the result code after the two strings.
        this.appId = in.getInt();
        this.seqId = in.getInt();
        this.uid = in.getInt();
        this.roomId = in.getLong();
        this.roomStatus = in.getInt();
        this.diamondNum = in.getInt();
        this.limitedDiamondNum = in.getInt();
        this.displayDiamondNum = in.getInt();
        this.eventEndTime = in.getLong();
        this.nowTime = in.getLong();
        this.displayTimeSwitch = in.getInt();
        this.vgiftTypeId = in.getInt();
        this.vgiftName = IProtoHelper.unMarshallShortString(in);
        this.imgUrl = IProtoHelper.unMarshallShortString(in);
        // The result code sits after the variable-length strings, so it is reached only once both
        // strings decode.
        this.rescode = in.getInt();
        this.information = IProtoHelper.unMarshallShortString(in);
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public String toString() {
        return "PCS_GetRoomGiftDiamondAck{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", roomId=" + this.roomId + ", roomStatus=" + this.roomStatus + ", diamondNum=" + this.diamondNum + ", limitedDiamondNum=" + this.limitedDiamondNum + ", displayDiamondNum=" + this.displayDiamondNum + ", eventEndTime=" + this.eventEndTime + ", nowTime=" + this.nowTime + ", displayTimeSwitch=" + this.displayTimeSwitch + ", vgiftTypeId=" + this.vgiftTypeId + ", vgiftName='" + this.vgiftName + '\'' + ", imgUrl='" + this.imgUrl + '\'' + ", rescode=" + this.rescode + ", information='" + this.information + '\'' + '}';
    }
}
