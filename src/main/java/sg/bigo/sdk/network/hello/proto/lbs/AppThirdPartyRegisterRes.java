/*
 * Represents the third-party register response, which is only decoded: marshall and size throw
 * UnsupportedOperationException. unmarshall reads a fixed head of result code, user id, uid,
 * cookie, timestamp, app id, client IP and the linkd list. It then reads a chain of trailing
 * fields, each only while bytes remain, so a shorter response decodes with the later fields left
 * at their defaults. Any underflow becomes InvalidProtocolData. getErrInfo pulls the ErrInfo key
 * out of extInfo.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.sdk.network.util.JsonFieldReader;

public final class AppThirdPartyRegisterRes implements ProtoMessage {
    public static int URI = 263681;
    public int appId;
    public String auxData;
    public short auxFlag;
    public int clientIp;
    public byte[] cookie;
    public short defaultLbsVersion;
    public String extInfo;
    public int resCode;
    public int shortId;
    public byte status;
    public int timestamp;
    public int uid;
    public String userId;
    public String lastDev;
    public String lastPasswd;
    /**
     * The collections are created up front so unmarshall can fill them in place. Trailing lists
     * that never arrive stay empty rather than null.
     */
    public List<DeviceEntry> linkds = new ArrayList();
    /**
     * LinkedHashMap keeps the entries in the order they are read from the wire.
     */
    public LinkedHashMap<Integer, Short> defaultLbs = new LinkedHashMap<>();
    public List<DeviceEntry> extraLinkds = new ArrayList();
    public List<DeviceEntry> udpLinkds = new ArrayList();

    public final String getErrInfo() {
        // Returns whatever JsonFieldReader gives for the ErrInfo key, cast to String. extInfo
        // stays null when the response ends before it.
        return (String) JsonFieldReader.getJsonValue(this.extInfo, "ErrInfo");
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int uri() {
        return URI;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.resCode = byteBuffer.getInt();
            this.userId = ProtoCodec.readString(byteBuffer);
            this.uid = byteBuffer.getInt();
            this.cookie = ProtoCodec.unMarshallByteArray(byteBuffer);
            this.timestamp = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.clientIp = byteBuffer.getInt();
            // This is the last field read unconditionally; each field after it is guarded by
            // remaining().
            ProtoCodec.unMarshall(byteBuffer, this.linkds, DeviceEntry.class);
            // Each guard only tests that some byte remains, not that the whole field fits, so a
            // partial field still underflows. For example, with a single byte left before
            // defaultLbsVersion, getShort throws and the decode fails with InvalidProtocolData.
            if (byteBuffer.remaining() > 0) {
                this.lastDev = ProtoCodec.readString(byteBuffer);
            }
            if (byteBuffer.remaining() > 0) {
                this.lastPasswd = ProtoCodec.readString(byteBuffer);
            }
            if (byteBuffer.remaining() > 0) {
                this.status = byteBuffer.get();
            }
            if (byteBuffer.remaining() > 0) {
                this.defaultLbsVersion = byteBuffer.getShort();
            }
            if (byteBuffer.remaining() > 0) {
                ProtoCodec.unMarshall(byteBuffer, this.defaultLbs, Integer.class, Short.class);
            }
            if (byteBuffer.remaining() > 0) {
                ProtoCodec.unMarshall(byteBuffer, this.extraLinkds, DeviceEntry.class);
            }
            if (byteBuffer.remaining() > 0) {
                this.auxFlag = byteBuffer.getShort();
            }
            if (byteBuffer.remaining() > 0) {
                this.auxData = ProtoCodec.readString(byteBuffer);
            }
            if (byteBuffer.remaining() > 0) {
                this.shortId = byteBuffer.getInt();
            }
            if (byteBuffer.remaining() > 0) {
                this.extInfo = ProtoCodec.readString(byteBuffer);
            }
            if (byteBuffer.remaining() > 0) {
                ProtoCodec.unMarshall(byteBuffer, this.udpLinkds, DeviceEntry.class);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        // extraLinkds is not in the string, and the cookie is printed as its byte values.
        return "PAppThirdPartyRegisterRes{resCode=" + this.resCode + ", userId='" + this.userId + "', uid=" + this.uid + ", cookie=" + Arrays.toString(this.cookie) + ", timestamp=" + this.timestamp + ", appId=" + this.appId + ", clientIp=" + this.clientIp + ", linkds=" + this.linkds + ", last_dev='" + this.lastDev + "', last_passwd='" + this.lastPasswd + "', status=" + this.status + ", defaultLbsVersion=" + this.defaultLbsVersion + ", defaultLbs=" + this.defaultLbs + ", udpLinkds=" + this.udpLinkds + ", aux_flag=" + this.auxFlag + ", aux_data='" + this.auxData + "', shortId=" + this.shortId + ", ext_info='" + this.extInfo + "'}";
    }

    /**
     * The sequence is fixed at 0 and setSeq does nothing.
     */
    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return 0;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int i) {
    }
}
