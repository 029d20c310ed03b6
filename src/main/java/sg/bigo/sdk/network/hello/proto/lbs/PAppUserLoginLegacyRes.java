/*
 * Deprecated reply to the legacy login that can only be decoded, since marshall and size throw
 * UnsupportedOperationException. unmarshall reads a leading resCode, then the same fields in the
 * same order as the legacy request. It ends with two more strings, saltLen and newSalt.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

@Deprecated
public final class PAppUserLoginLegacyRes implements ProtoMessage {
    public static int URI = 0x0003FB01;
    public int resCode;
    public String appId;
    public int seqId;
    public String deviceId;
    public boolean reGenerate;
    public long telNo;
    public int uid;
    public String userName;

    /**
     * saltLen is decoded with ProtoCodec.readString, so it holds text rather than a number.
     */
    public String saltLen;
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
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();
            appId = ProtoCodec.readString(in);
            seqId = in.getInt();
            this.deviceId = ProtoCodec.readString(in);
            // Only byte value 1 becomes true; every other value yields false.
            this.reGenerate = in.get() == (byte) 1;
            this.telNo = in.getLong();
            this.uid = in.getInt();
            this.userName = ProtoCodec.readString(in);

            saltLen = ProtoCodec.readString(in);
            newSalt = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            // On truncated input the stack trace is printed and the exception is wrapped in
            // InvalidProtocolData. Fields read before the failure stay set.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // seqId and uid are masked to print as unsigned, as in the legacy request.
        return "appId=" + appId + ", resCode=" + resCode + ", seqId=" + (seqId & 0xFFFFFFFFL) + ", deviceId=" + deviceId + ", reGenerate=" + reGenerate + ", telNo="
                + telNo + ", uid=" + (uid & 0xFFFFFFFFL) + ", userName=" + userName + ", salt len=" + saltLen + ", newSalt=" + newSalt;
    }
}
