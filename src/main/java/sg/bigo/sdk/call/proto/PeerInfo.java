/*
 * Encodes and decodes a peer's call parameters. The first 19 bytes are mandatory, and every later
 * field is optional on decode, so shorter messages still parse and leave those fields at their
 * defaults. marshall always writes the full layout: the fixed fields, then a codec-framed map of
 * byte arrays keyed by int, then extraValue. size adds 34 fixed bytes to the map's framed size.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PeerInfo implements Marshallable {

    public static final String NUMBER_KEY = "number";

    public static final String EXTRAS_INFO_MAP_KEY = "extras_info_map";

    /**
     * Non-final statics that no method in this class reads.
     */
    public static int PROTO_VERSION_ONE = 1;

    public static int PROTO_VERSION_TWO = 2;

    /**
     * Defaults of 320 and 240 stay in place when this object is sent without being set; height is
     * written before width.
     */
    public short height = 320;

    public short width = 240;

    public int decoderCfg;

    public int callReason;

    public int callSeqId;

    public byte platform;

    public byte net;

    public byte callType;

    public int uVersion;

    public byte extraFlag;

    public int appId;

    public int extraValue;

    public short buddyFlag;

    /**
     * Int keys map to raw byte arrays; it is written between buddyFlag and extraValue, so it is
     * not the last field on the wire.
     */
    public HashMap<Integer, byte[]> extrasInfoMap = new HashMap<>();

    public PeerInfo() { }

    @Override
    public final String toString() {
        StringBuilder outSB = new StringBuilder();
        outSB.append("PeerInfo ");
        outSB.append("mWidth:" + this.width);
        outSB.append(", mHeight:" + this.height);
        outSB.append(", mDecoderCfg:" + this.decoderCfg);
        outSB.append(", mCallReason:" + this.callReason);
        outSB.append(", mCallSeqid:" +(this.callSeqId & 0xffffffffL));
        outSB.append(", mPlatform:" + this.platform);
        outSB.append(", mNet:" + this.net);
        outSB.append(", mCallType:" + this.callType);
        outSB.append(", mUVersion:" +  this.uVersion);
        outSB.append(", appId:" +  this.appId);
        outSB.append(", mBuddyFlag:" + this.buddyFlag);
        return outSB.toString();
    }

    @Override
    public final int size() {
        // 34 = 2+2+4+4+4 for the shorts and first three ints, +1+1+1 for platform, net and
        // callType, +4 uVersion, +1 extraFlag, +4 appId, +2 buddyFlag, +4 extraValue.
        return 34 + ProtoCodec.calcMarshallSize(extrasInfoMap);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {

        out.putShort(height);
        out.putShort(width);
        out.putInt(decoderCfg);
        out.putInt(callReason);
        out.putInt(callSeqId);
        out.put(platform);
        out.put(net);
        out.put(callType);
        out.putInt(uVersion);
        out.put(extraFlag);
        out.putInt(appId);
        out.putShort(buddyFlag);
        ProtoCodec.marshall(out, extrasInfoMap, byte[].class);
        out.putInt(extraValue);

        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The mandatory part is 19 bytes, up to callType; fewer than that raises
            // InvalidProtocolData.
            height = in.getShort();
            width = in.getShort();
            decoderCfg = in.getInt();
            callReason = in.getInt();
            callSeqId = in.getInt();
            platform = in.get();
            net = in.get();
            callType = in.get();
            // the remaining fields are optional
            if (in.hasRemaining()) {
                uVersion = in.getInt();
            }
            // hasRemaining only proves one byte is left, so a truncated int here still underflows
            // and is reported as InvalidProtocolData.
            if (in.hasRemaining()) {
                extraFlag = in.get();
            }
            // appId and buddyFlag are read together and need 6 bytes; with 1 to 5 bytes left both
            // are skipped, and the leftover bytes are passed to the map decoder.
            if (in.remaining() >= 6) {
                appId = in.getInt();
                buddyFlag = in.getShort();
            }

            if (in.hasRemaining()) {
                // Decoded entries are put into the existing map, so extrasInfoMap must be non-null
                // before decoding.
                ProtoCodec.unMarshall(in, this.extrasInfoMap, Integer.class, byte[].class);
            }
            if (in.hasRemaining()) {
                extraValue = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
