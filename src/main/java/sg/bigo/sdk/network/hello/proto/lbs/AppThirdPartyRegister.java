/*
 * Builds the register request sent with a third-party account, with every field public and set
 * directly by callers. marshall writes app credentials, user and device ids, sdkVersion, uid,
 * password, devName, test flag, lbs version, channel, osType, idfa and uProvId in one fixed order.
 * unmarshall mirrors that order and size sums it. Strings use ProtoCodec, followed by fixed widths
 * of 4 for ints, 2 for defaultLbsVersion and 1 for osType. seq is fixed at 0.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class AppThirdPartyRegister implements ProtoMessage {
    /**
     * This is a non-final static, so assigning it changes uri() for every instance.
     */
    public static int URI = 263425;
    public String appId;
    public int appTestFlag;
    public String appSecret;
    public String channel;
    public short defaultLbsVersion;
    public String deviceId;
    public String devName;
    public String idfa;
    public String password;
    public int uid;
    public String userId;
    public int uProvId;
    public int sdkVersion;
    public byte osType;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        ProtoCodec.marshall(byteBuffer, this.appId);
        ProtoCodec.marshall(byteBuffer, this.appSecret);
        ProtoCodec.marshall(byteBuffer, this.userId);
        ProtoCodec.marshall(byteBuffer, this.deviceId);
        // Fields are written back to back with no tags between them. Moving any field shifts every
        // later one for a peer that reads in the old order.
        byteBuffer.putInt(this.sdkVersion);
        byteBuffer.putInt(this.uid);
        ProtoCodec.marshall(byteBuffer, this.password);
        ProtoCodec.marshall(byteBuffer, this.devName);
        byteBuffer.putInt(this.appTestFlag);
        byteBuffer.putShort(this.defaultLbsVersion);
        ProtoCodec.marshall(byteBuffer, this.channel);
        // osType is one raw byte here, unlike the 4-byte int in AppCheckVersion.
        byteBuffer.put(this.osType);
        ProtoCodec.marshall(byteBuffer, this.idfa);
        byteBuffer.putInt(this.uProvId);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        this.appId = ProtoCodec.readString(byteBuffer);
        this.appSecret = ProtoCodec.readString(byteBuffer);
        this.userId = ProtoCodec.readString(byteBuffer);
        this.deviceId = ProtoCodec.readString(byteBuffer);
        this.sdkVersion = byteBuffer.getInt();
        this.uid = byteBuffer.getInt();
        this.password = ProtoCodec.readString(byteBuffer);
        this.devName = ProtoCodec.readString(byteBuffer);
        this.appTestFlag = byteBuffer.getInt();
        this.defaultLbsVersion = byteBuffer.getShort();
        this.channel = ProtoCodec.readString(byteBuffer);
        this.osType = byteBuffer.get();
        this.idfa = ProtoCodec.readString(byteBuffer);
        this.uProvId = byteBuffer.getInt();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // The fixed part is 4+4+4+2+1+4 = 19 bytes, for sdkVersion, uid, appTestFlag,
        // defaultLbsVersion, osType and uProvId. The sizes of the eight strings are added on top.
        return 0 + ProtoCodec.calcMarshallSize(this.appId) + ProtoCodec.calcMarshallSize(this.appSecret) + ProtoCodec.calcMarshallSize(this.userId) + ProtoCodec.calcMarshallSize(this.deviceId) + 4 + 4 + ProtoCodec.calcMarshallSize(this.password) + ProtoCodec.calcMarshallSize(this.devName) + 4 + 2 + ProtoCodec.calcMarshallSize(this.channel) + 1 + ProtoCodec.calcMarshallSize(this.idfa) + 4;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int uri() {
        return URI;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return 0;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int i) {
    }

    @Override
    public final String toString() {
        // appSecret and password are printed as ***, so logging the request does not show them.
        return "PAppThirdPartyRegister{appId='" + this.appId + "', appSecret='***', userId='" + this.userId + "', deviceId='" + this.deviceId + "', sdkVersion=" + this.sdkVersion + ", uid=" + this.uid + ", password='***', dev_name='" + this.devName + "', appTestFlag=" + this.appTestFlag + ", defaultLbsVersion=" + this.defaultLbsVersion + ", channel='" + this.channel + "', os_type=" + this.osType + ", idfa='" + this.idfa + "', uProvId=" + this.uProvId + '}';
    }
}
