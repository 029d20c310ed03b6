/*
 * Carries a client's device, network, location and build details as one message whose body is a
 * 28-byte fixed part followed by fifteen strings. marshall and unmarshall walk the fields in the
 * same order, and size reports the byte count of that layout. A field added anywhere must go into
 * all three at the same position, or the reader will misread every field after it. seqId is
 * exposed through seq and setSeq, so code that only knows ProtoMessage can stamp and match the
 * message.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PCS_PushClientInfoReq implements ProtoMessage {
    /**
     * Message type identifier returned by uri().
     */
    public static final int URI = 480200;

    /**
     * Written first on the wire; it is the value seq() returns and setSeq() replaces.
     */
    public int seqId;
    /**
     * protoVersion, platform and loginType are single bytes, written back to back right after
     * seqId.
     */
    public byte protoVersion;
    public byte platform;
    public byte loginType;
    public int clientVersionCode;
    /**
     * One byte, placed between clientVersionCode and clientIP in the wire order.
     */
    public byte netType;            // 网络类型
    /**
     * The address travels as a plain int, so its bytes follow the buffer's current byte order like
     * every other int here.
     */
    public int clientIP;            // 客户端 IP
    /**
     * Latitude and longitude are carried as 4-byte ints, not as floating-point values.
     */
    public int latitude;            // 纬度
    public int longitude;           // 经度
    public int locType;
    /**
     * First of the fifteen strings; every string follows all of the fixed-width fields.
     */
    public String countryCode;      // 国家码
    public String language;         // 语言
    public String model;            // 客户端型号
    public String osRom;
    public String osVersion;        // 客户端操作系统版本
    public String channel;          // 客户端包渠道号
    public String deviceId;         // 客户端机器标识
    public String imei;             // IMEI
    public String mcc;              // 运营商mcc
    public String mnc;              // 运营商mnc
    public String wifiMac;          // Wifi mac地址
    public String wifiSSID;         // Wifi ssid
    public String cityName;         // 城市名称
    public String netMCC;
    public String netMNC;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // The 28 fixed bytes are six ints (seqId, clientVersionCode, clientIP, latitude,
        // longitude, locType = 24 bytes) plus four single bytes (protoVersion, platform,
        // loginType, netType), which is the 7 * 4 written here. Each string then adds
        // ProtoCodec.calcMarshallSize of its current value.
        return ProtoCodec.calcMarshallSize(countryCode) + 7 * 4
                + ProtoCodec.calcMarshallSize(language)
                + ProtoCodec.calcMarshallSize(model)
                + ProtoCodec.calcMarshallSize(osRom)
                + ProtoCodec.calcMarshallSize(osVersion)
                + ProtoCodec.calcMarshallSize(channel)
                + ProtoCodec.calcMarshallSize(deviceId)
                + ProtoCodec.calcMarshallSize(imei)
                + ProtoCodec.calcMarshallSize(mcc)
                + ProtoCodec.calcMarshallSize(mnc)
                + ProtoCodec.calcMarshallSize(wifiMac)
                + ProtoCodec.calcMarshallSize(wifiSSID)
                + ProtoCodec.calcMarshallSize(cityName)
                + ProtoCodec.calcMarshallSize(netMCC)
                + ProtoCodec.calcMarshallSize(netMNC);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // This sequence is the wire format: fixed-width numbers first, then the strings.
        // unmarshall must read in exactly this order.
        out.putInt(seqId);
        out.put(protoVersion);
        out.put(platform);
        out.put(loginType);
        out.putInt(clientVersionCode);
        out.put(netType);
        out.putInt(clientIP);
        out.putInt(latitude);
        out.putInt(longitude);
        out.putInt(locType);
        // Strings go through ProtoCodec so that their encoding matches ProtoCodec.calcMarshallSize
        // in size() and ProtoCodec.readString in unmarshall.
        ProtoCodec.marshall(out, countryCode);
        ProtoCodec.marshall(out, language);
        ProtoCodec.marshall(out, model);
        ProtoCodec.marshall(out, osRom);
        ProtoCodec.marshall(out, osVersion);
        ProtoCodec.marshall(out, channel);
        ProtoCodec.marshall(out, deviceId);
        ProtoCodec.marshall(out, imei);
        ProtoCodec.marshall(out, mcc);
        ProtoCodec.marshall(out, mnc);
        ProtoCodec.marshall(out, wifiMac);
        ProtoCodec.marshall(out, wifiSSID);
        ProtoCodec.marshall(out, cityName);
        ProtoCodec.marshall(out, netMCC);
        ProtoCodec.marshall(out, netMNC);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A read past the end of the buffer raises BufferUnderflowException, which is rethrown as
        // InvalidProtocolData. Fields read before the failure keep their new values; the rest keep
        // whatever they held before.
        try {
            seqId = in.getInt();
            protoVersion = in.get();
            platform = in.get();
            loginType = in.get();
            clientVersionCode = in.getInt();
            netType = in.get();
            clientIP = in.getInt();
            latitude = in.getInt();
            longitude = in.getInt();
            locType = in.getInt();
            countryCode = ProtoCodec.readString(in);
            language = ProtoCodec.readString(in);
            model = ProtoCodec.readString(in);
            osRom = ProtoCodec.readString(in);
            osVersion = ProtoCodec.readString(in);
            channel = ProtoCodec.readString(in);
            deviceId = ProtoCodec.readString(in);
            imei = ProtoCodec.readString(in);
            mcc = ProtoCodec.readString(in);
            mnc = ProtoCodec.readString(in);
            wifiMac = ProtoCodec.readString(in);
            wifiSSID = ProtoCodec.readString(in);
            cityName = ProtoCodec.readString(in);
            netMCC = ProtoCodec.readString(in);
            netMNC = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Prints every field, device identifiers included, in wire order.
        return "PCS_PushClientInfoReq{" +
                "seqId=" + seqId + "," +
                "protoVersion=" + protoVersion + "," +
                "platform=" + platform + "," +
                "loginType=" + loginType + "," +
                "clientVersionCode=" + clientVersionCode + "," +
                "netType=" + netType + "," +
                "clientIP=" + clientIP + "," +
                "latitude=" + latitude + "," +
                "longitude=" + longitude + "," +
                "locType=" + locType + "," +
                "countryCode=" + countryCode + "," +
                "language=" + language + "," +
                "model=" + model + "," +
                "osRom=" + osRom + "," +
                "osVersion=" + osVersion + "," +
                "channel=" + channel + "," +
                "deviceId=" + deviceId + "," +
                "imei=" + imei + "," +
                "mcc=" + mcc + "," +
                "mnc=" + mnc + "," +
                "wifiMac=" + wifiMac + "," +
                "wifiSSID=" + wifiSSID + "," +
                "cityName=" + cityName + "," +
                "netMCC=" + netMCC + "," +
                "netMNC=" + netMNC +
                "}";
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual multiply-by-31 step, starting from protoVersion. seqId
        // is not included, so two requests that differ only in sequence number hash alike. A null
        // string contributes 0.
        int result = protoVersion;
        result = (result * 31) + platform;
        result = (result * 31) + loginType;
        result = (result * 31) + clientVersionCode;
        result = (result * 31) + netType;
        result = (result * 31) + clientIP;
        result = (result * 31) + latitude;
        result = (result * 31) + longitude;
        result = (result * 31) + locType;
        result = (result * 31) + (countryCode != null ? countryCode.hashCode() : 0);
        result = (result * 31) + (language != null ? language.hashCode() : 0);
        result = (result * 31) + (model != null ? model.hashCode() : 0);
        result = (result * 31) + (osRom != null ? osRom.hashCode() : 0);
        result = (result * 31) + (osVersion != null ? osVersion.hashCode() : 0);
        result = (result * 31) + (channel != null ? channel.hashCode() : 0);
        result = (result * 31) + (deviceId != null ? deviceId.hashCode() : 0);
        result = (result * 31) + (imei != null ? imei.hashCode() : 0);
        result = (result * 31) + (mcc != null ? mcc.hashCode() : 0);
        result = (result * 31) + (mnc != null ? mnc.hashCode() : 0);
        result = (result * 31) + (wifiMac != null ? wifiMac.hashCode() : 0);
        result = (result * 31) + (wifiSSID != null ? wifiSSID.hashCode() : 0);
        result = (result * 31) + (cityName != null ? cityName.hashCode() : 0);
        result = (result * 31) + (netMCC != null ? netMCC.hashCode() : 0);
        result = (result * 31) + (netMNC != null ? netMNC.hashCode() : 0);
        return result;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

}
