/*
 * Request that reports a user's app id, sequence id, uid, device id, platform, client version, OS
 * version and push token to the server. The fields go out one after another in a fixed order:
 * size() adds up the bytes that marshall() writes, and unmarshall() reads the same fields back in
 * the same order, so all three must change together. seq() and setSeq() read and write seqId,
 * which lets a sender stamp the request with a sequence number.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PCS_ReportUserDeviceInfoReq implements ProtoMessage, Marshallable {

    public static final int uri = 6532;
    public int appId;
    public int seqId;
    public int uid;
    public String deviceId;
    public int platform;
    public String clientVersion;
    public String osVersion;
    public String pushToken;

    public PCS_ReportUserDeviceInfoReq() {
    }

    @Override
    public int size() {
        // Three 4-byte ints come before deviceId and one more sits between deviceId and
        // clientVersion; each string counts as whatever IProtoHelper.calcMarshallSize reports for
        // it.
        return 4 // appId
                + 4 // seqId
                + 4 // uid
                + IProtoHelper.calcMarshallSize(deviceId)
                + 4    //platform
                + IProtoHelper.calcMarshallSize(clientVersion)
                + IProtoHelper.calcMarshallSize(osVersion)
                + IProtoHelper.calcMarshallSize(pushToken);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {

        // The write order must match size() and unmarshall(): the ints appId, seqId and uid, then
        // deviceId, then the platform int, then the three remaining strings.
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(uid);
        IProtoHelper.marshall(out, deviceId);
        out.putInt(platform);
        IProtoHelper.marshall(out, clientVersion);
        IProtoHelper.marshall(out, osVersion);
        IProtoHelper.marshall(out, pushToken);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        // Underflow from getInt() is not caught here, so a truncated buffer surfaces as a
        // BufferUnderflowException from the int reads.
        appId = in.getInt();
        seqId = in.getInt();
        uid = in.getInt();
        deviceId = IProtoHelper.unMarshallShortString(in);
        platform = in.getInt();
        clientVersion = IProtoHelper.unMarshallShortString(in);
        osVersion = IProtoHelper.unMarshallShortString(in);
        pushToken = IProtoHelper.unMarshallShortString(in);
    }

    @Override
    public String toString() {
        return "PCS_ReportUserDeviceInfoReq : " + "appId = " + appId + ", seqId = " + seqId + ", deviceId = " + deviceId
                + ", platform = " + platform + ", clientVersion = " + clientVersion + ", osVersion = " + osVersion
                + ", pushToken = " + pushToken;
    }

    @Override
    public int uri() {
        return PCS_ReportUserDeviceInfoReq.uri;
    }

    @Override
    public int seq() {
        // seqId doubles as the message sequence number that the ProtoMessage interface exposes.
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

}
