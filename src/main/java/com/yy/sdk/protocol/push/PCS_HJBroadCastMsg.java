/*
 * Holds a broadcast push message and converts it to and from a ByteBuffer in a fixed field order:
 * appId, msgId and msgType as ints, then msg through IProtoHelper. size() counts the same fields
 * that marshall() writes, so all three methods must change together.
 */
package com.yy.sdk.protocol.push;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HJBroadCastMsg implements ProtoMessage {
    public int appId;
    public int msgId;
    public int msgType;
    public String msg;
    public static final int uri = 2438;

    /**
     * The message carries no sequence field: seq() reports 0 and setSeq discards its argument.
     */
    public int seq() {
        return 0;
    }

    public void setSeq(int seq) {
    }

    public int uri() {
        return 2438;
    }

    public int size() {
        // The 12 bytes cover the three ints, and IProtoHelper supplies the encoded length of the
        // string.
        return IProtoHelper.calcMarshallSize(msg) + 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.msgId);
        out.putInt(this.msgType);
        IProtoHelper.marshall(out, this.msg);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.appId = in.getInt();
        this.msgId = in.getInt();
        this.msgType = in.getInt();
        this.msg = IProtoHelper.unMarshallShortString(in);
    }

    public String toString() {
        return ("PCS_HJBroadCastMsg appId=" + this.appId) + ",msgId=" + this.msgId + " ,msgType=" + this.msgType + ",msg=" + this.msg;
    }
}
