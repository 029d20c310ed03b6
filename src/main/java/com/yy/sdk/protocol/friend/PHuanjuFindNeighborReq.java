/*
 * Sends the three ints myUid, appId and seqId, then myName, then two int coordinates and a short
 * count, under URI 25826. Because the name sits between seqId and the coordinates, the offsets of
 * longitude, latitude and count depend on the name's encoded length.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PHuanjuFindNeighborReq implements ProtoMessage {
    public static final int URI = 25826;
    public int appId;
    public short count;
    public int myLatitude;
    public int myLongtitude;
    public String myName;
    public int myUid;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return 25826;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The fixed fields are three ints (12), longitude and latitude (8) and count (2), which
        // gives 22.
        return 22 + IProtoHelper.calcMarshallSize(this.myName);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        // Every field written after this line has an offset that depends on the length of myName.
        IProtoHelper.marshall(out, this.myName);
        // Longitude is written before latitude, and unmarshall reads them in that same order.
        out.putInt(this.myLongtitude);
        out.putInt(this.myLatitude);
        out.putShort(this.count);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.myName = IProtoHelper.unMarshallShortString(in);
            this.myLongtitude = in.getInt();
            this.myLatitude = in.getInt();
            // count is a short, so only values from -32768 to 32767 survive the round trip.
            this.count = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
