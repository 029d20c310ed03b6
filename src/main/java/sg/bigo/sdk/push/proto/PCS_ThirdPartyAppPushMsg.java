/*
 * Push message that puts three ints, appId, seqId and routeId, in front of the PushPayload
 * encoding. Each of size, marshall and unmarshall handles that header first and then defers to the
 * PushPayload implementation, so the header must stay ahead of the payload fields in both
 * directions.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;

import sg.bigo.sdk.push.PushPayload;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ThirdPartyAppPushMsg extends PushPayload implements ProtoMessage {
    public static final int URI = PushUriConstants.THIRD_PARTY_APP_PUSH_URI;

    public int appId;
    public int seqId;
    public int routeId;

    @Override
    public int size() {
        // 12 header bytes plus whatever PushPayload reports for its own fields.
        return 4 + 4 + 4 + super.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(routeId);
        return super.marshall(out);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        appId = in.getInt();
        seqId = in.getInt();
        routeId = in.getInt();
        super.unmarshall(in);
    }

    @Override
    public String toString() {
        return "PCS_ThirdPartyAppPushMsg{" + "appId=" + appId + ", seqId=" + seqId + ", routeId=" + routeId + "} super: " + super.toString();
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
