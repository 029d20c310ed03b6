/*
 * Serialises the request as four ints, the caller and callee account bytes, the dialMode byte, two
 * more ints and the extras map, with ProtoCodec encoding the arrays and the map; unmarshall reads
 * the same sequence back. seq() and setSeq() work on seqId, which is also the first int on the
 * wire, and uri() returns the fixed uriCode.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Asks a partner line to dial both parties back (phone-to-phone call through a third party).
 * Answered by {@link CallProtoInfo}.
 */
public final class Pstn2Pstn3rdRequest implements ProtoMessage {
    public static final int uriCode = 0x1ac8;

    public int seqId;
    public int uid;
    public int appId;
    public int calleeUid;
    public byte[] callerAccount;
    public byte[] calleeAccount;
    public byte dialMode;
    public int spType;
    public int vipTrialAllocRes;
    /** Extra key/value pairs, e.g. the bean (jindou) key and amount. */
    public HashMap<Short, Integer> extras = new HashMap<>();

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return uriCode;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(uid);
        out.putInt(appId);
        out.putInt(calleeUid);
        ProtoCodec.marshall(out, callerAccount);
        ProtoCodec.marshall(out, calleeAccount);
        out.put(dialMode);
        out.putInt(spType);
        out.putInt(vipTrialAllocRes);
        ProtoCodec.marshall(out, extras, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getInt();
            appId = in.getInt();
            calleeUid = in.getInt();
            callerAccount = ProtoCodec.unMarshallByteArray(in);
            calleeAccount = ProtoCodec.unMarshallByteArray(in);
            dialMode = in.get();
            spType = in.getInt();
            vipTrialAllocRes = in.getInt();
            // Decoded pairs are added to the current extras map, which is not emptied first, so
            // entries already in it stay.
            ProtoCodec.unMarshall(in, extras, Short.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 16 covers seqId, uid, appId and calleeUid; 1 is dialMode and the two 4s are spType and
        // vipTrialAllocRes, so this sum has to track marshall field by field.
        return 16 + ProtoCodec.calcMarshallSize(callerAccount) + ProtoCodec.calcMarshallSize(calleeAccount)
                + 1 + 4 + 4 + ProtoCodec.calcMarshallSize(extras);
    }

    @Override
    public String toString() {
        // Account bytes are turned into text with the platform default charset, and a null array
        // prints as nothing.
        return "Pstn2Pstn3rdRequest{seqId=" + (seqId & 0xFFFFFFFFL) + ", uid=" + (uid & 0xFFFFFFFFL)
                + ", appId=" + appId + ", calleeUid=" + (calleeUid & 0xFFFFFFFFL)
                + ", callerAccount=" + (callerAccount == null ? "" : new String(callerAccount))
                + ", calleeAccount=" + (calleeAccount == null ? "" : new String(calleeAccount))
                + ", dialMode=" + dialMode + ", spType=" + spType
                + ", vipTrialAllocRes=" + vipTrialAllocRes + ", extras=" + extras + "}";
    }
}
