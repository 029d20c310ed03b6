/*
 * Reply carrying a user id, uid, cookie, several DeviceEntry route lists, two int-to-short tables
 * with version numbers, and assorted extension fields. unmarshall() reads a mandatory head through
 * routeList and then each later field only while bytes remain, so shorter replies decode with
 * defaults. marshall() writes every field in the same order, and size() counts them all.
 * getErrInfo() pulls one value out of the JSON text in extInfo, and toString() passes the
 * int-valued keys and clientIp through SystemInfoUtils.intToIpString for logs.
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

public final class LoginLbsRes implements ProtoMessage {

    public static int URI = 0x7D201;
    public int resCode;
    public String userId;
    public int uid;
    public int clientIp;
    public int timestamp;
    public byte[] cookie;
    public int appId;
    /**
     * Created eagerly so that decoding has a list to fill in place and the field is not null
     * unless reassigned.
     */
    public List<DeviceEntry> routeList = new ArrayList<>();
    // 最后登录设备
    public String lastDev;
    public String lastDevId;
    public byte status;
    public short defaultLbsVersion;
    /**
     * Keys are ints that toString() passes to intToIpString, and values are shorts. Insertion
     * order is the wire order.
     */
    public LinkedHashMap<Integer, Short> defaultLbs = new LinkedHashMap<>();
    public List<DeviceEntry> extraRoutes = new ArrayList<>();
    // 扩展字段
    public short auxFlag;
    public String auxData;
    public int extraCode;
    public String extInfo;
    /**
     * Held as a long and written as 8 bytes. seq() keeps only the low 32 bits, and setSeq()
     * sign-extends the int it receives.
     */
    public long seqId;
    public String thirdUserId;
    public int areaCode;
    public List<DeviceEntry> udpLinks = new ArrayList<>();
    public byte dfThreshold;
    public short backupLbsVersion;
    public LinkedHashMap<Integer, Short> backupLbs = new LinkedHashMap<>();
    /**
     * Keys are shorts and values are strings, decoded with the Short and String classes. This is
     * the last field on the wire.
     */
    public LinkedHashMap<Short, String> saftyArgs = new LinkedHashMap<>();

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return (int) seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    /**
     * Looks up the ErrInfo key in the extInfo text and casts the result to String, so a non-string
     * value there throws ClassCastException.
     */
    public String getErrInfo() {
        return (String) JsonFieldReader.getJsonValue(extInfo, "ErrInfo");
    }

    /**
     * Counts every field unconditionally, including the optional tail. It matches what marshall()
     * writes, not the possibly shorter reply that unmarshall() accepted.
     */
    @Override
    public int size() {
        // (4 + 4 + 4) counts resCode, uid and timestamp, and (4 + 4) counts appId and clientIp.
        // The later literals are 1 status, 2 defaultLbsVersion, 2 auxFlag, 4 extraCode, 4 areaCode,
        // 8 seqId, 1 dfThreshold and 2 backupLbsVersion.
        return (4 + 4 + 4) + (4 + 4) +
                ProtoCodec.calcMarshallSize(userId) +
                ProtoCodec.calcMarshallSize(cookie) +
                ProtoCodec.calcMarshallSize(routeList) +
                ProtoCodec.calcMarshallSize(lastDev) +
                ProtoCodec.calcMarshallSize(lastDevId) +
                1 + 2 +
                ProtoCodec.calcMarshallSize(defaultLbs) +
                ProtoCodec.calcMarshallSize(extraRoutes) +
                2 + ProtoCodec.calcMarshallSize(auxData) +
                4 + ProtoCodec.calcMarshallSize(extInfo) +
                ProtoCodec.calcMarshallSize(thirdUserId) +
                4 + 8 + ProtoCodec.calcMarshallSize(udpLinks) + 1 + 2 + ProtoCodec.calcMarshallSize(backupLbs)
                + ProtoCodec.calcMarshallSize(saftyArgs);
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);
        ProtoCodec.marshall(out, userId);
        out.putInt(uid);
        ProtoCodec.marshall(out, cookie);
        out.putInt(timestamp);

        // appId precedes clientIp on the wire even though the fields are declared the other way
        // round; unmarshall() follows this same order.
        out.putInt(appId);
        out.putInt(clientIp);
        ProtoCodec.marshall(out, routeList, DeviceEntry.class);
        ProtoCodec.marshall(out, lastDev);
        ProtoCodec.marshall(out, lastDevId);
        out.put(status);
        out.putShort(defaultLbsVersion);
        // Only the value class is passed when writing a map, while unmarshall() passes both the
        // key and value classes.
        ProtoCodec.marshall(out, defaultLbs, Short.class);
        ProtoCodec.marshall(out, extraRoutes, DeviceEntry.class);

        out.putShort(auxFlag);
        ProtoCodec.marshall(out, auxData);
        out.putInt(extraCode);
        ProtoCodec.marshall(out, extInfo);
        ProtoCodec.marshall(out, thirdUserId);
        out.putInt(areaCode);
        out.putLong(seqId);
        ProtoCodec.marshall(out, udpLinks, DeviceEntry.class);
        out.put(dfThreshold);
        out.putShort(backupLbsVersion);
        ProtoCodec.marshall(out, backupLbs, Short.class);
        ProtoCodec.marshall(out, saftyArgs, String.class);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();
            userId = ProtoCodec.readString(in);
            uid = in.getInt();
            cookie = ProtoCodec.unMarshallByteArray(in);
            timestamp = in.getInt();
            appId = in.getInt();
            clientIp = in.getInt();
            // routeList is read without a remaining() guard, so it closes the mandatory head;
            // everything after it is optional.
            ProtoCodec.unMarshall(in, routeList, DeviceEntry.class);

            // Each guard skips a field only when the buffer is already empty. A field that begins
            // but is cut short still underflows and aborts the decode, leaving the earlier fields
            // set.
            if (in.remaining() > 0) {
                lastDev = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                lastDevId = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                status = in.get();
            }

            if (in.remaining() > 0) {
                defaultLbsVersion = in.getShort();
            }

            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, defaultLbs, Integer.class, Short.class);
            }

            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, extraRoutes, DeviceEntry.class);
            }

            if (in.remaining() > 0) {
                auxFlag = in.getShort();
            }

            if (in.remaining() > 0) {
                auxData = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                extraCode = in.getInt();
            }

            if (in.remaining() > 0) {
                extInfo = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                thirdUserId = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                areaCode = in.getInt();
            }

            // seqId comes this late in the reply, so a reply that stops earlier leaves it at 0,
            // and seq() then reports 0.
            if (in.remaining() > 0) {
                seqId = in.getLong();
            }

            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, udpLinks, DeviceEntry.class);
            }

            if (in.remaining() > 0) {
                dfThreshold = in.get();
            }

            if (in.remaining() > 0) {
                backupLbsVersion = in.getShort();
            }

            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, backupLbs, Integer.class, Short.class);
            }

            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, saftyArgs, Short.class, String.class);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }


    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("PCS_LoginLbsRes ");
        buf.append("resCode=");
        buf.append(resCode);
        buf.append(", userId=");
        buf.append(userId);
        buf.append(", uid=");
        // Masks uid to an unsigned value for printing, so uid = -1 appears as 4294967295.
        buf.append(0x0ffffffffL & uid);
        buf.append(", cookie=");
        buf.append((cookie == null) ? "null" : cookie.length);
        buf.append(", timestamp=");
        buf.append(timestamp);
        buf.append(", appId=");
        buf.append(appId);
        buf.append(", clientIp=");
        buf.append(clientIp);

        buf.append(", formatted clientIp=");
        // clientIp is printed both raw and through intToIpString.
        buf.append(SystemInfoUtils.intToIpString(clientIp));
        buf.append(", lastDev=");
        buf.append(lastDev);

        buf.append(", status=");
        buf.append(status);

        buf.append(", defaultLbsVersion=");
        buf.append(defaultLbsVersion);
        buf.append(", defaultLbs=[");
        // Each defaultLbs entry prints as the formatted key, a colon, the short value and a
        // semicolon.
        for (Map.Entry<Integer, Short> entry : defaultLbs.entrySet()) {
            buf.append(SystemInfoUtils.intToIpString(entry.getKey()));
            buf.append(":");
            buf.append(entry.getValue());
            buf.append(";");
        }
        buf.append("]");

        buf.append(", aux_flag=");
        buf.append(auxFlag);
        buf.append(", aux_data=");
        buf.append(auxData);

        buf.append(", ext_info=");
        buf.append(extInfo);

        buf.append(", third_userId=");
        buf.append(thirdUserId);

        buf.append(", area_code=");
        buf.append(areaCode);

        buf.append(", seqId=");
        buf.append(seqId);

        buf.append(", udpLinkds=");
        buf.append(udpLinks);

        buf.append(", df_threshold=");
        buf.append(dfThreshold);

        buf.append(", backupLbsVersion=");
        buf.append(backupLbsVersion);
        buf.append("[");
        for (Map.Entry<Integer, Short> entry : backupLbs.entrySet()) {
            buf.append(SystemInfoUtils.intToIpString(entry.getKey()));
            buf.append(":");
            buf.append(entry.getValue());
            buf.append(";");
        }

        buf.append(", saftyArgs=");
        buf.append(saftyArgs);
        buf.append("[");
        for (Map.Entry<Short, String> entry : saftyArgs.entrySet()) {
            // The short key is widened to int for intToIpString. The map has also been printed
            // once as a whole just before this loop.
            buf.append(SystemInfoUtils.intToIpString(entry.getKey()));
            buf.append(":");
            buf.append(entry.getValue());
            buf.append(";");
        }
        buf.append("]");
        return buf.toString();
    }
}
