/*
 * Carries the ringing notice as a fixed 34-byte record: marshall writes eight ints and two single
 * bytes in field order, and unmarshall reads them back in the same order, turning a short buffer
 * into InvalidProtocolData. The two byte fields sit between ints, so the order in both methods and
 * the total in size() have to change together.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Sent by the callee when an incoming call starts ringing (uri 7112). Besides sid and uid it
 * carries the callee's media parameters; those stay 0 when the caller sent no ssrc id.
 */
public final class PAlerting implements Marshallable {

    public static final int MSG_TYPE = 7112;

    public int sid;
    public int uid;
    public int ssrcId;
    public int dsrcId;
    public int decoderCfg;
    public byte platform;
    public int mediaVersion;
    public byte network;
    public int rtt;
    public int mediaFeatureMask;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sid);
        out.putInt(uid);
        out.putInt(ssrcId);
        out.putInt(dsrcId);
        out.putInt(decoderCfg);
        // platform and network take one byte each on the wire, unlike the int fields around them.
        out.put(platform);
        out.putInt(mediaVersion);
        out.put(network);
        out.putInt(rtt);
        out.putInt(mediaFeatureMask);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            sid = in.getInt();
            uid = in.getInt();
            ssrcId = in.getInt();
            dsrcId = in.getInt();
            decoderCfg = in.getInt();
            platform = in.get();
            mediaVersion = in.getInt();
            network = in.get();
            rtt = in.getInt();
            mediaFeatureMask = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 8 ints and 2 bytes
        return 34;
    }

    @Override
    public String toString() {
        // Ids are masked with 0xFFFFFFFFL so they print unsigned, e.g. an sid of -2 prints as
        // 4294967294; the media values print signed.
        return "PAlerting{sid=" + (sid & 0xFFFFFFFFL) + ", uid=" + (uid & 0xFFFFFFFFL)
                + ", ssrcId=" + (ssrcId & 0xFFFFFFFFL) + ", dsrcId=" + (dsrcId & 0xFFFFFFFFL)
                + ", decoderCfg=" + decoderCfg + ", platform=" + platform
                + ", mediaVersion=" + mediaVersion + ", network=" + network + ", rtt=" + rtt
                + ", mediaFeatureMask=" + mediaFeatureMask + "}";
    }
}
