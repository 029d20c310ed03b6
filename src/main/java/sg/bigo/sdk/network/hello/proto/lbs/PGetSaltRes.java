/*
 * Salt response with a result code, app id, seqId, user name and two salt strings. Both directions
 * are implemented: marshall writes three ints and then three strings, and unmarshall reads them
 * back in the same order. size() adds 12 bytes for the ints to ProtoCodec's sizes for the strings.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PGetSaltRes implements ProtoMessage {

    public static int URI = 0x00040D01;

    public int resCode;

    public int appId;
    public int seqId;
    public String username;
    public String salt;
    public String newSalt;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        // 4 + 4 + 4 covers resCode, appId and seqId, in the order marshall writes them.
        return 4 + 4 + 4 + ProtoCodec.calcMarshallSize(username) + ProtoCodec.calcMarshallSize(salt) + ProtoCodec.calcMarshallSize(
                newSalt);
    }


    @Override
    public String toString() {
        return "PCS_GetSaltResV2{" +
                "resCode=" + resCode +
                ",appId=" + appId +
                ",seqId=" + seqId +
                ",username=" + username +
                ",salt=" + salt +
                ",newSalt=" + newSalt +
                '}';
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);

        out.putInt(appId);
        out.putInt(seqId);
        ProtoCodec.marshall(out, username);
        ProtoCodec.marshall(out, salt);
        ProtoCodec.marshall(out, newSalt);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // There are no optional trailing fields, so all six are required. A truncated buffer is
        // rethrown as InvalidProtocolData, and fields read before the failure stay set.
        try {
            resCode = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            username = ProtoCodec.readString(in);
            salt = ProtoCodec.readString(in);
            newSalt = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
