/*
 * Registration response carrying uid, cookie, a timestamp, the client IP, several lists of
 * DeviceEntry and version maps. marshall writes every field in one order. unmarshall reads resCode
 * through lastDevFlag unconditionally and each later field only while bytes remain, so a shorter
 * reply decodes with the trailing fields left at their initial values. size() sums the same widths
 * as marshall. getErrInfo is the only accessor for the private errInfo.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.sdk.network.util.JsonFieldReader;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * 注册响应
 */

public final class PAppUserRegisterRes implements ProtoMessage {

    public static final int URI = 0x000BC501;
    public int resCode;
    public String deviceId;
    public int seqId;
    public long telNo;
    public int uid;
    /**
     * Decoded with ProtoCodec.unMarshallByteArray. toString prints only its length, or "null",
     * never the bytes.
     */
    public byte[] cookie;
    public int timestamp;
    public int appId;
    /**
     * toString renders clientIp through SystemInfoUtils.intToIpString. The Integer keys of
     * defaultLbsMap and backupLbsMap are rendered the same way, each followed by a colon and its
     * Short value.
     */
    public int clientIp;
    public List<DeviceEntry> lbsInfos = new ArrayList<DeviceEntry>();
    public String lastDev;
    public int lastDevFlag;
    public String userPasswd;
    public int appTestFlag;
    public short defaultLbsVersion;
    /**
     * LinkedHashMap iterates in insertion order, so toString lists entries in the order they were
     * put into the map.
     */
    public LinkedHashMap<Integer, Short> defaultLbsMap = new LinkedHashMap<Integer, Short>();
    public List<DeviceEntry> backupLbsList = new ArrayList<DeviceEntry>();
    public int shortId;
    public int flag;
    /**
     * Holds the raw decoded string. toString prints it as ext_info, while getErrInfo reads one
     * JSON field from it.
     */
    private String errInfo;
    public int areaCode;
    public List<DeviceEntry> extraLbsList = new ArrayList<DeviceEntry>();
    public short backupLbsVersion;
    public LinkedHashMap<Integer, Short> backupLbsMap = new LinkedHashMap<Integer, Short>();

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    public String getErrInfo() {
        // Looks up the key "ErrInfo" in the errInfo text through JsonFieldReader and casts the
        // result to String. A non-String value from the reader would make the cast throw
        // ClassCastException.
        return (String) JsonFieldReader.getJsonValue(errInfo, "ErrInfo");
    }

    @Override
    public int size() {
        // Fixed widths in marshall's order are 4 resCode, 4 seqId, 8 telNo, 4 uid, 4 each for
        // timestamp, appId and clientIp, 4 lastDevFlag, 4 appTestFlag, 2 defaultLbsVersion, 4
        // shortId, 4 flag, 4 areaCode and 2 backupLbsVersion; ProtoCodec sizes the strings,
        // cookie, lists and maps.
        return ProtoCodec.calcMarshallSize(this.deviceId) + 4 + 4 + 8 + 4 + ProtoCodec.calcMarshallSize(this.cookie) + 4 + 4 + 4
                + ProtoCodec.calcMarshallSize(this.lbsInfos) + ProtoCodec.calcMarshallSize(this.lastDev) + 4
                + ProtoCodec.calcMarshallSize(this.userPasswd) + 4 + 2 + ProtoCodec.calcMarshallSize(this.defaultLbsMap) + ProtoCodec.calcMarshallSize(
                this.backupLbsList) + 4 + 4 + ProtoCodec.calcMarshallSize(this.errInfo) + 4 + ProtoCodec.calcMarshallSize(
                this.extraLbsList) + 2 + ProtoCodec.calcMarshallSize(this.backupLbsMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.resCode);
        ProtoCodec.marshall(out, this.deviceId);
        out.putInt(this.seqId);
        out.putLong(this.telNo);
        out.putInt(this.uid);
        ProtoCodec.marshall(out, this.cookie);
        out.putInt(this.timestamp);
        out.putInt(this.appId);
        out.putInt(this.clientIp);
        // Lists are written with DeviceEntry.class as their element type and maps with Short.class
        // as their value type. unmarshall reads the maps back with Integer keys and Short values.
        ProtoCodec.marshall(out, this.lbsInfos, DeviceEntry.class);
        ProtoCodec.marshall(out, this.lastDev);
        out.putInt(this.lastDevFlag);
        ProtoCodec.marshall(out, this.userPasswd);
        out.putInt(this.appTestFlag);
        out.putShort(this.defaultLbsVersion);
        ProtoCodec.marshall(out, this.defaultLbsMap, Short.class);
        ProtoCodec.marshall(out, this.backupLbsList, DeviceEntry.class);
        out.putInt(this.shortId);
        out.putInt(this.flag);
        ProtoCodec.marshall(out, this.errInfo);
        out.putInt(this.areaCode);
        ProtoCodec.marshall(out, this.extraLbsList, DeviceEntry.class);
        out.putShort(this.backupLbsVersion);
        ProtoCodec.marshall(out, this.backupLbsMap, Short.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.resCode = in.getInt();
            this.deviceId = ProtoCodec.readString(in);
            this.seqId = in.getInt();
            this.telNo = in.getLong();
            this.uid = in.getInt();
            this.cookie = ProtoCodec.unMarshallByteArray(in);
            this.timestamp = in.getInt();
            this.appId = in.getInt();
            this.clientIp = in.getInt();
            // Like every list and map field here, lbsInfos is filled in place: unmarshall decodes
            // into the instance the field already holds.
            ProtoCodec.unMarshall(in, this.lbsInfos, DeviceEntry.class);
            this.lastDev = ProtoCodec.readString(in);
            this.lastDevFlag = in.getInt();
            // Each field from userPasswd onward is read only if at least one byte remains. A field
            // that starts but is cut short still underflows and becomes InvalidProtocolData. The
            // order has to match marshall, since each check assumes all earlier fields were
            // present.
            if (in.remaining() > 0) {
                this.userPasswd = ProtoCodec.readString(in);
            }
            if (in.remaining() > 0) {
                this.appTestFlag = in.getInt();
            }
            if (in.remaining() > 0) {
                this.defaultLbsVersion = in.getShort();
            }
            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, this.defaultLbsMap, Integer.class, Short.class);
            }
            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, this.backupLbsList, DeviceEntry.class);
            }
            if (in.remaining() > 0) {
                this.shortId = in.getInt();
            }
            if (in.remaining() > 0) {
                this.flag = in.getInt();
            }
            if (in.remaining() > 0) {
                this.errInfo = ProtoCodec.readString(in);
            }
            if (in.remaining() > 0) {
                this.areaCode = in.getInt();
            }
            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, this.extraLbsList, DeviceEntry.class);
            }
            if (in.remaining() > 0) {
                this.backupLbsVersion = in.getShort();
            }
            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, this.backupLbsMap, Integer.class, Short.class);
            }
        } catch (BufferUnderflowException e) {
            // Underflow anywhere, in the fixed part or in a partial optional field, is reported as
            // InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // uid is masked to print unsigned. seqId, lastDevFlag and the three DeviceEntry lists are
        // not included in the output.
        sb.append("PAppUserRegisterRes").append(" resCode=").append(this.resCode)
                .append(", deviceId=").append(this.deviceId).append(", telNo=").append(this.telNo)
                .append(", uid=").append(this.uid & 0xFFFFFFFFL).append(", cookie=").append(
                this.cookie == null ? "null" : this.cookie.length).append(", timestamp=").append(
                this.timestamp).append(", appId=").append(this.appId).append(", clientIp=").append(
                SystemInfoUtils.intToIpString(this.clientIp)).append(", lastDev=").append(
                this.lastDev).append(", user_passwd=").append(this.userPasswd).append(
                ", appTestFlag=").append(this.appTestFlag).append(", defaultLbsVersion=").append(
                this.defaultLbsVersion).append(", defaultLbs=[");
        for (Map.Entry<Integer, Short> entry : defaultLbsMap.entrySet()) {
            sb.append(SystemInfoUtils.intToIpString(entry.getKey())).append(":").append(
                    entry.getValue()).append(";");
        }
        // The backupLbsMap entries follow backupLbsVersion inside brackets, with no label of their
        // own.
        sb.append("]").append(", shortId=").append(this.shortId).append(", flag=").append(
                this.flag).append(", ext_info=").append(this.errInfo).append(", area_code=").append(
                this.areaCode).append(", backupLbsVersion=").append(this.backupLbsVersion).append(
                "[");
        for (Map.Entry<Integer, Short> entry : backupLbsMap.entrySet()) {
            sb.append(SystemInfoUtils.intToIpString(entry.getKey())).append(":").append(
                    entry.getValue()).append(";");
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int uri() {
        return URI;
    }
}
