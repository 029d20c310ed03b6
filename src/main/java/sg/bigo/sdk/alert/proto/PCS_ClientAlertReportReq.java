/*
 * Request carrying a batch of AlertInfo entries along with the sequence number, app id, uid,
 * platform byte and session tag. Fields are written in declaration order, and the list is encoded
 * through each AlertInfo's own marshall. unmarshall reads them back in the same order. seq and
 * setSeq expose seqId to the messaging layer, and uri returns the fixed URI.
 */
package sg.bigo.sdk.alert.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Reports the client alerts collected since the last report to the server.
 */
public final class PCS_ClientAlertReportReq implements ProtoMessage {
    /** Same value as IProtoHelper.PCS_ClientAlertReportReqURI. */
    public static final int URI = 533533;

    public int seqId;
    public int appId;
    public int uid;
    /** 2 for Android. */
    public byte platform;
    public String sessionTag;
    public List<AlertInfo> alertInfos = new ArrayList<>();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(appId);
        out.putInt(uid);
        out.put(platform);
        ProtoCodec.marshall(out, sessionTag);
        ProtoCodec.marshall(out, alertInfos, AlertInfo.class);
        return out;
    }

    @Override
    public int size() {
        // 13 is three 4-byte ints plus the one platform byte.
        return 13 + ProtoCodec.calcMarshallSize(sessionTag) + ProtoCodec.calcMarshallSize(alertInfos);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            appId = in.getInt();
            uid = in.getInt();
            platform = in.get();
            sessionTag = ProtoCodec.readString(in);
            // Replaced rather than appended to, so entries from an earlier decode are not kept.
            alertInfos = new ArrayList<>();
            ProtoCodec.unMarshall(in, alertInfos, AlertInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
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
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        // uid is widened with 0xFFFFFFFF so values above 2^31-1 print as positive numbers.
        return "PCS_ClientAlertReportReq{seqId=" + seqId + ", appId=" + appId + ", uid=" + (uid & 0xFFFFFFFFL)
                + ", platform=" + platform + ", sessionTag=" + sessionTag + ", alertInfos=" + alertInfos + "}";
    }
}
