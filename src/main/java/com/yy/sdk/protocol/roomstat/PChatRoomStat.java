/*
 * Holds a chat-room statistics report made of client and device details plus a list of per-room
 * stat entries, and converts it to and from the binary protocol form. size, marshall and
 * unmarshall must agree on field order and widths: fixed-width numbers mixed with ProtoCodec
 * strings, then the room stat list and three trailing strings. Parcel transfer reuses that
 * encoding: writeToParcel encodes the whole packet with its URI header, and createFromParcel skips
 * the header before unmarshalling.
 */
package com.yy.sdk.protocol.roomstat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PChatRoomStat implements Parcelable, Serializable, Marshallable {

    /*Const*/
    public static final int MAX_STATS_LIST = 6;

    /*URI*/
    public static final int URI = 0x1F8C8;

    /*Fields*/
    public int appId;
    /**
     * Defaults to 1 when not set, and is sent as a single byte.
     */
    public byte platform = 1;

    public int clientVersionCode;
    public String deviceId;
    public String clientVersionName;
    public int sdkVersionCode;
    public long statId;
    public int uid;
    public byte statVersion;// 正在使用的统计版本

    public String countryCode;
    public String language;
    public String model;
    public String osVersion;

    public String channel; //渠道
    /**
     * Encoded as a ProtoCodec list of PEachRoomStat between channel and vendor.
     */
    public List<PEachRoomStat> roomStats = new ArrayList<>();

    public String vendor; //厂商
    public String phoneTotalMemory; //手机总内存
    public String appMaxMemory; //App最大内存


    /*Func*/

    /**
     * 倒数第二个统计项，不足两个时返回 null
     */
    public PEachRoomStat getPreStats() {
        // With three entries this returns index 1, and with zero or one entry it returns null.
        if (roomStats.size() > 1) {
            return roomStats.get(roomStats.size() - 2);
        }

        return null;
    }


    public boolean isRoomStatsListFull() {
        // Only reports the count against MAX_STATS_LIST. Nothing here stops more entries from
        // being added.
        return roomStats.size() >= MAX_STATS_LIST;
    }

    /*Impl*/
    @Override public int size() {
        // 26 is the total of the fixed-width fields: appId 4, uid 4, platform 1, clientVersionCode
        // 4, sdkVersionCode 4, statId 8 and statVersion 1. The rest are ProtoCodec's own sizes for
        // the strings and the list.
        return  ProtoCodec.calcMarshallSize(deviceId) +
                26 +
                ProtoCodec.calcMarshallSize(clientVersionName) +
                ProtoCodec.calcMarshallSize(countryCode) +
                ProtoCodec.calcMarshallSize(language) +
                ProtoCodec.calcMarshallSize(model) +
                ProtoCodec.calcMarshallSize(osVersion) +
                ProtoCodec.calcMarshallSize(channel) +
                ProtoCodec.calcMarshallSize(roomStats) +
                ProtoCodec.calcMarshallSize(vendor) +
                ProtoCodec.calcMarshallSize(phoneTotalMemory) +
                ProtoCodec.calcMarshallSize(appMaxMemory);
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        // The write order here must match unmarshall field for field. Moving or adding a field
        // means changing size, marshall and unmarshall together.
        out.putInt(appId);
        out.putInt(uid);
        out.put(platform);
        out.putInt(clientVersionCode);
        ProtoCodec.marshall(out, deviceId);
        ProtoCodec.marshall(out, clientVersionName);

        out.putInt(sdkVersionCode);
        out.putLong(statId);
        out.put(statVersion);

        ProtoCodec.marshall(out, countryCode);
        ProtoCodec.marshall(out, language);
        ProtoCodec.marshall(out, model);
        ProtoCodec.marshall(out, osVersion);
        ProtoCodec.marshall(out, channel);
        try {
            // A failure while writing the list is caught and printed, and the trailing strings are
            // still written after it.
            ProtoCodec.marshall(out, roomStats, PEachRoomStat.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProtoCodec.marshall(out, vendor);
        ProtoCodec.marshall(out, phoneTotalMemory);
        ProtoCodec.marshall(out, appMaxMemory);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fields are assigned as they are read, so fields read before a failure keep their new
        // values.
        try {
            appId = in.getInt();
            uid = in.getInt();
            platform = in.get();
            clientVersionCode = in.getInt();
            deviceId = ProtoCodec.readString(in);
            clientVersionName = ProtoCodec.readString(in);

            sdkVersionCode = in.getInt();
            statId = in.getLong();
            statVersion = in.get();

            countryCode = ProtoCodec.readString(in);
            language = ProtoCodec.readString(in);
            model = ProtoCodec.readString(in);
            osVersion = ProtoCodec.readString(in);
            channel = ProtoCodec.readString(in);
            ProtoCodec.unMarshall(in, roomStats, PEachRoomStat.class);
            vendor = ProtoCodec.readString(in);
            phoneTotalMemory = ProtoCodec.readString(in);
            appMaxMemory = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            // A truncated buffer is reported as InvalidProtocolData instead of the raw buffer
            // exception.
            throw new InvalidProtocolData(e);
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Encodes the full packet, header included, under this class's URI.
        ByteBuffer bs = ProtoCodec.encode(URI, this);
        // Writes the encoded length first, so createFromParcel can size its array before reading
        // the bytes.
        dest.writeInt(bs.limit());
        dest.writeByteArray(bs.array());
    }

    protected static PChatRoomStat createFromParcel(Parcel in) {
        byte[] bs = new byte[in.readInt()];
        in.readByteArray(bs);
        ByteBuffer buffer = ByteBuffer.wrap(bs);
        // Decoding reads multi-byte fields in little-endian order.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // skip the 10-byte protocol header
        buffer.position(10);
        PChatRoomStat stat = new PChatRoomStat();
        try {
            // If unmarshalling fails, the stack trace is printed and the object is still returned
            // with the fields read before the failure.
            stat.unmarshall(buffer);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
        return stat;
    }

    public static final Creator<PChatRoomStat> CREATOR = new Creator<PChatRoomStat>() {
        @Override
        public PChatRoomStat createFromParcel(Parcel in) {
            // Delegates to the static helper so both paths share one decoding routine.
            return PChatRoomStat.createFromParcel(in);
        }

        @Override
        public PChatRoomStat[] newArray(int size) {
            return new PChatRoomStat[size];
        }
    };

    @Override
    public String toString() {
        // roomStats is not included in this text.
        return "PChatRoomStat{" +
                "appId=" + appId +
                ", uid=" + uid +
                ", platform=" + platform +
                ", clientVersionCode=" + clientVersionCode +
                ", deviceId='" + deviceId + '\'' +
                ", clientVersionName='" + clientVersionName + '\'' +
                ", sdkVersionCode=" + sdkVersionCode +
                ", statId=" + statId +
                ", statVersion=" + statVersion +
                ", countryCode='" + countryCode + '\'' +
                ", language='" + language + '\'' +
                ", model='" + model + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", channel='" + channel + '\'' +
                ", vendor='" + vendor + '\'' +
                ", phoneTotalMemory='" + phoneTotalMemory + '\'' +
                ", appMaxMemory='" + appMaxMemory + '\'' +
                '}';
    }
}
