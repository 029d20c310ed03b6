/*
 * Holds one chat-room statistics report, made of client, device and locale details plus a list of
 * per-room records, and converts it to and from a ByteBuffer. size adds up the widths of the
 * fields that marshall writes and unmarshall reads in one fixed order. A field added to one of the
 * three must therefore be added to all of them, at the same wire position in marshall and
 * unmarshall. copy fills the report from a PChatRoomStat, turning each room into a
 * DrararioPEachRoomStat.
 */
package com.yy.sdk.stat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.protocol.roomstat.PChatRoomStat;
import com.yy.sdk.protocol.roomstat.PEachRoomStat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class DraraRioPChatRoomStat implements Marshallable {
    
    public static final int URI = 129224;
    
    public int appId;                   //应用ID
    public int uid;                     //当前登录用户的ID
    public byte platform = 1;           //登录平台
    public int clientVersionCode;       //客户端版本号
    public String deviceId;             //设备id（设备唯一标识）

    public String clientVersionName;    //客户端版本名
    public int sdkVersionCode;          //sdk版本号
    public long statId;                 //日志id
    public byte statVersion;            //日志版本
    public String countryCode;          //国家码
    public String language;             //语种
    public String model;                //手机型号
    public String osVersion;            //系统版本号
    public String channel;              //渠道号
    public String vendor;               //手机厂商号
    
    /**
     * Starts as an empty list rather than null; copy appends to it and unmarshall reads into it.
     */
    public List<DrararioPEachRoomStat> roomStats = new ArrayList<DrararioPEachRoomStat>();   //房间信息
    
    public String phoneTotalMemory;      //手机总内存大小
    public String appMaxMemory;          //进程最大内存使用数
    
    @Override
    public int size() {
        // Fixed part is 26 bytes: appId and uid 4+4, platform 1, clientVersionCode 4,
        // sdkVersionCode 4, statId 8 and statVersion 1. The rest are the IProtoHelper sizes of the
        // strings and the room list. The terms are only summed, so their order here need not match
        // the wire order.
        return (4 + 4) + 1 + 4 + IProtoHelper.calcMarshallSize(deviceId) + IProtoHelper.calcMarshallSize(clientVersionName)
                + 4 + 8 + 1 + IProtoHelper.calcMarshallSize(countryCode)
                + IProtoHelper.calcMarshallSize(language) + IProtoHelper.calcMarshallSize(model)
                + IProtoHelper.calcMarshallSize(osVersion) + IProtoHelper.calcMarshallSize(channel)
                + IProtoHelper.calcMarshallSize(roomStats) + IProtoHelper.calcMarshallSize(vendor)
                + IProtoHelper.calcMarshallSize(phoneTotalMemory) + IProtoHelper.calcMarshallSize(appMaxMemory);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // On the wire the room list sits between channel and vendor, and unmarshall reads it back
        // at the same spot.
        out.putInt(appId);
        out.putInt(uid);
        out.put(platform);
        out.putInt(clientVersionCode);
        IProtoHelper.marshall(out, deviceId);
        IProtoHelper.marshall(out, clientVersionName);
        out.putInt(sdkVersionCode);
        out.putLong(statId);
        out.put(statVersion);
        IProtoHelper.marshall(out, countryCode);
        IProtoHelper.marshall(out, language);
        IProtoHelper.marshall(out, model);
        IProtoHelper.marshall(out, osVersion);
        IProtoHelper.marshall(out, channel);
        // An exception while writing the room list is only printed; writing continues with vendor
        // and the memory strings.
        try {
            IProtoHelper.marshall(out, roomStats, DrararioPEachRoomStat.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IProtoHelper.marshall(out, vendor);
        IProtoHelper.marshall(out, phoneTotalMemory);
        IProtoHelper.marshall(out, appMaxMemory);
        
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads in exactly the order marshall writes. Only a BufferUnderflowException, raised when
        // the data ends early, becomes InvalidProtocolData; fields read before that point keep
        // their new values.
        try {
            appId = in.getInt();
            uid = in.getInt();
            platform = in.get();
            clientVersionCode = in.getInt();
            deviceId = IProtoHelper.unMarshallShortString(in);
            clientVersionName = IProtoHelper.unMarshallShortString(in);
            sdkVersionCode = in.getInt();
            statId = in.getLong();
            statVersion = in.get();
            countryCode = IProtoHelper.unMarshallShortString(in);
            language = IProtoHelper.unMarshallShortString(in);
            model = IProtoHelper.unMarshallShortString(in);
            osVersion = IProtoHelper.unMarshallShortString(in);
            channel = IProtoHelper.unMarshallShortString(in);
            // Rooms are decoded as DrararioPEachRoomStat elements into the existing roomStats
            // list.
            IProtoHelper.unMarshall(in, roomStats, DrararioPEachRoomStat.class);
            vendor = IProtoHelper.unMarshallShortString(in);
            phoneTotalMemory = IProtoHelper.unMarshallShortString(in);
            appMaxMemory = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
    
    /**
     * Scalars and strings are assigned directly. Each room is converted into a new
     * DrararioPEachRoomStat and appended without clearing, so calling copy twice lists every room
     * twice.
     */
    public void copy(PChatRoomStat drararioStat) {
        this.appId = drararioStat.appId;  //应用ID
        this.uid = drararioStat.uid;   //当前登录用户的ID
        this.platform = drararioStat.platform;         //登录平台
        this.clientVersionCode = drararioStat.clientVersionCode;     //客户端版本号
        this.deviceId = drararioStat.deviceId;         //设备id（设备唯一标识）

        this.clientVersionName = drararioStat.clientVersionName;  //客户端版本名
        this.sdkVersionCode = drararioStat.sdkVersionCode;        //sdk版本号
        this.statId = drararioStat.statId;               //日志id
        this.statVersion = drararioStat.statVersion;          //日志版本
        this.countryCode = drararioStat.countryCode;       //国家码
        this.language = drararioStat.language;           //语种
        this.model = drararioStat.model;              //手机型号
        this.osVersion = drararioStat.osVersion;          //系统版本号
        this.channel = drararioStat.channel;            //渠道号
        // vendor comes after the rooms on the wire but is copied here with the other strings; the
        // order of assignments in copy does not matter.
        this.vendor = drararioStat.vendor;
        
        for (PEachRoomStat room : drararioStat.roomStats) {
            DrararioPEachRoomStat roomStat = new DrararioPEachRoomStat();
            // Each room goes through DrararioPEachRoomStat.copy, which shares some of the source
            // room's collections rather than copying them.
            roomStat.copy(room);
            roomStats.add(roomStat);
        }
        
        this.phoneTotalMemory = drararioStat.phoneTotalMemory;//手机总内存大小
        this.appMaxMemory = drararioStat.appMaxMemory;//进程最大内存使用数
    }
}
