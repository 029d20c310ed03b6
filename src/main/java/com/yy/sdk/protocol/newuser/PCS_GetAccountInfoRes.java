/*
 * Decodes an incoming response of three ints followed by a string-to-string map, which
 * IProtoHelper fills. Reading happens only through unmarshall(). size() counts 12 bytes for the
 * three ints plus the helper-computed map size.
 */
package com.yy.sdk.protocol.newuser;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAccountInfoRes implements ProtoMessage {

    public int seqId;

    public int resCode;

    public int flag;

    /**
     * Created empty at construction; unmarshall() passes this same instance to IProtoHelper to
     * fill instead of assigning a new map.
     */
    public Map<String, String> mInfo = new HashMap<String, String>();

    public static final int URI = 0x0000a8f;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // The 12 bytes cover seqId, resCode and flag at 4 bytes each.
        return 12 + IProtoHelper.calcMarshallSize(mInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // Reads must follow the sender's order exactly: seqId, resCode, flag, then the map. A
        // short buffer makes getInt throw BufferUnderflowException, which is not caught here.
        seqId = buffer.getInt();
        resCode = buffer.getInt();
        flag = buffer.getInt();
        IProtoHelper.unMarshall(buffer, mInfo, String.class, String.class);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("PCS_GetAccountInfoRes");
        sb.append("{");
        sb.append("seqId=").append(this.seqId);
        sb.append("resCode=").append(this.resCode);
        sb.append(", flag=").append(this.flag);
        sb.append(", mInfo=").append(this.mInfo);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int uri() {
        return URI;
    }
}
