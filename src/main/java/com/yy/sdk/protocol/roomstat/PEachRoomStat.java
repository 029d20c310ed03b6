/*
 * Holds one room session's statistics record and converts it to and from a flat binary layout.
 * marshall writes the fields in a fixed order, unmarshall reads them back in exactly that order,
 * and size adds up the bytes marshall will write. All three must change together whenever a field
 * is added, removed or reordered. Fixed-width numbers go straight through the ByteBuffer, while
 * strings, lists and the map go through ProtoCodec. toString prints every field for logging.
 */
package com.yy.sdk.protocol.roomstat;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Also Serializable, so the public fields travel through Java serialization too. Every collection
 * field starts as an empty ArrayList or HashMap, which unmarshall fills in place instead of
 * replacing.
 */
public class PEachRoomStat implements Serializable, Marshallable {
    public static final int FAIL_CODE_DEFAULT_VALUE = 999;
    public String appAllocatedMemory;
    public String appFreeMemory;
    public byte isBackGroundFinally;
    public byte isBackGroundOnce;
    public byte isReconnecting;
    public int loginChatRoomtTimeStamp;
    public short logoutChatRoomTime;
    public int logoutChatRoomTimeStamp;
    public String phoneAvailMemory;
    public short protoHelloLoginRoomReqTime;
    public short protoJoinMediaChannelTime;
    public short protoJoinMediaGroupCallTime;
    public long publicBoardCount;
    public int reconnectTimes;
    public long roomId;
    public int roomOwnerUid;
    public short startSdkTime;
    public byte netType = (byte) 0;
    public List<String> linkdIps = new ArrayList();
    public byte loginReason = (byte) 0;
    public byte loginStep = (byte) 0;
    /**
     * A record whose failure code is never set goes on the wire as 999 rather than 0.
     */
    public int failErrorCode = FAIL_CODE_DEFAULT_VALUE;
    public String errorReason = null;
    public String errorMethodName;
    public short loginChatRoomTime;
    public short exclsiveChatroomTime;
    public List<String> connectedMsIps = new ArrayList();
    /**
     * Starts at RoomStatManager's default event code, so an untouched record still carries a
     * logout reason from that code set.
     */
    public int logoutReason = RoomStatManager.EventCodes.CODE_DEFAULT;
    public List<Integer> backGroundStayTimes = new ArrayList();
    public int memoryAlertLevel;
    public Map<String, String> extraInfo = new HashMap();

    @Override
    public int size() {
        // The fixed-width parts add up to 64 bytes: 8+1+4 for roomId, netType and roomOwnerUid;
        // 1+1+4 for loginReason, loginStep and failErrorCode; 4 plus six 2-byte times;
        // 8+4+1+4+4+2+1+1 for publicBoardCount through isBackGroundOnce; and 4 for
        // memoryAlertLevel. The variable parts are the ProtoCodec sizes of the lists, strings and
        // map, taken in the same order marshall writes them.
        return 8 + 1 + 4 + ProtoCodec.calcMarshallSize(this.linkdIps) + 1 + 1 + 4 + ProtoCodec.calcMarshallSize(this.errorReason) + ProtoCodec.calcMarshallSize(this.errorMethodName) + 4 + 2 + 2 + 2 + 2 + 2 + 2 + ProtoCodec.calcMarshallSize(this.connectedMsIps) + 8 + 4 + 1 + 4 + 4 + 2 + 1 + 1 + ProtoCodec.calcMarshallSize(this.backGroundStayTimes) + ProtoCodec.calcMarshallSize(this.phoneAvailMemory) + ProtoCodec.calcMarshallSize(this.appAllocatedMemory) + ProtoCodec.calcMarshallSize(this.appFreeMemory) + 4 + ProtoCodec.calcMarshallSize(this.extraInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // The buffer must have at least size() bytes remaining, or a put throws
        // BufferOverflowException partway through the record.
        buffer.putLong(this.roomId);
        buffer.put(this.netType);
        buffer.putInt(this.roomOwnerUid);
        // ProtoCodec writes each variable-length value, and its position in this sequence must
        // match the read in unmarshall.
        ProtoCodec.marshall(buffer, this.linkdIps, String.class);
        buffer.put(this.loginReason);
        buffer.put(this.loginStep);
        buffer.putInt(this.failErrorCode);
        ProtoCodec.marshall(buffer, this.errorReason);
        ProtoCodec.marshall(buffer, this.errorMethodName);
        // Timestamps are 4-byte ints, while durations such as loginChatRoomTime are 2-byte shorts
        // and so hold at most 32767.
        buffer.putInt(this.loginChatRoomtTimeStamp);
        buffer.putShort(this.loginChatRoomTime);
        buffer.putShort(this.exclsiveChatroomTime);
        buffer.putShort(this.protoHelloLoginRoomReqTime);
        buffer.putShort(this.protoJoinMediaGroupCallTime);
        buffer.putShort(this.protoJoinMediaChannelTime);
        buffer.putShort(this.startSdkTime);
        ProtoCodec.marshall(buffer, this.connectedMsIps, String.class);
        buffer.putLong(this.publicBoardCount);
        buffer.putInt(this.reconnectTimes);
        buffer.put(this.isReconnecting);
        buffer.putInt(this.logoutReason);
        buffer.putInt(this.logoutChatRoomTimeStamp);
        buffer.putShort(this.logoutChatRoomTime);
        buffer.put(this.isBackGroundFinally);
        buffer.put(this.isBackGroundOnce);
        // backGroundStayTimes goes out as a list of Integer elements.
        ProtoCodec.marshall(buffer, this.backGroundStayTimes, Integer.class);
        ProtoCodec.marshall(buffer, this.phoneAvailMemory);
        ProtoCodec.marshall(buffer, this.appAllocatedMemory);
        ProtoCodec.marshall(buffer, this.appFreeMemory);
        buffer.putInt(this.memoryAlertLevel);
        ProtoCodec.marshall(buffer, this.extraInfo, String.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // Reads in the same order marshall writes. If the buffer ends early, the
        // BufferUnderflowException is rethrown as InvalidProtocolData so callers see one error
        // type, and fields read before the failure keep their new values.
        try {
            this.roomId = buffer.getLong();
            this.netType = buffer.get();
            this.roomOwnerUid = buffer.getInt();
            // Entries are decoded into the list object already held in linkdIps rather than into a
            // new list.
            ProtoCodec.unMarshall(buffer, this.linkdIps, String.class);
            this.loginReason = buffer.get();
            this.loginStep = buffer.get();
            this.failErrorCode = buffer.getInt();
            this.errorReason = ProtoCodec.readString(buffer);
            this.errorMethodName = ProtoCodec.readString(buffer);
            this.loginChatRoomtTimeStamp = buffer.getInt();
            this.loginChatRoomTime = buffer.getShort();
            this.exclsiveChatroomTime = buffer.getShort();
            this.protoHelloLoginRoomReqTime = buffer.getShort();
            this.protoJoinMediaGroupCallTime = buffer.getShort();
            this.protoJoinMediaChannelTime = buffer.getShort();
            this.startSdkTime = buffer.getShort();
            ProtoCodec.unMarshall(buffer, this.connectedMsIps, String.class);
            this.publicBoardCount = buffer.getLong();
            this.reconnectTimes = buffer.getInt();
            this.isReconnecting = buffer.get();
            this.logoutReason = buffer.getInt();
            this.logoutChatRoomTimeStamp = buffer.getInt();
            this.logoutChatRoomTime = buffer.getShort();
            this.isBackGroundFinally = buffer.get();
            this.isBackGroundOnce = buffer.get();
            ProtoCodec.unMarshall(buffer, this.backGroundStayTimes, Integer.class);
            this.phoneAvailMemory = ProtoCodec.readString(buffer);
            this.appAllocatedMemory = ProtoCodec.readString(buffer);
            this.appFreeMemory = ProtoCodec.readString(buffer);
            this.memoryAlertLevel = buffer.getInt();
            // The map is decoded with String keys and String values.
            ProtoCodec.unMarshall(buffer, this.extraInfo, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so an empty string shows as '' and can be told
        // apart from a null.
        return "PEachRoomStat{roomId=" + this.roomId + ", netType=" + this.netType + ", roomOwnerUid=" + this.roomOwnerUid + ", linkdIps=" + this.linkdIps + ", loginReason=" + this.loginReason + ", loginStep=" + this.loginStep + ", failErrorCode=" + this.failErrorCode + ", errorReason='" + this.errorReason + '\'' + ", errorMethodName='" + this.errorMethodName + '\'' + ", loginChatRoomtTimeStamp=" + this.loginChatRoomtTimeStamp + ", loginChatRoomTime=" + this.loginChatRoomTime + ", exclsiveChatroomTime=" + this.exclsiveChatroomTime + ", protoHelloLoginRoomReqTime=" + this.protoHelloLoginRoomReqTime + ", protoJoinMediaGroupCallTime=" + this.protoJoinMediaGroupCallTime + ", protoJoinMediaChannelTime=" + this.protoJoinMediaChannelTime + ", startSdkTime=" + this.startSdkTime + ", connectedMsIps=" + this.connectedMsIps + ", publicBoardCount=" + this.publicBoardCount + ", reconnectTimes=" + this.reconnectTimes + ", isReconnecting=" + this.isReconnecting + ", logoutReason=" + this.logoutReason + ", logoutChatRoomTimeStamp=" + this.logoutChatRoomTimeStamp + ", logoutChatRoomTime=" + this.logoutChatRoomTime + ", isBackGroundFinally=" + this.isBackGroundFinally + ", isBackGroundOnce=" + this.isBackGroundOnce + ", backGroundStayTimes=" + this.backGroundStayTimes + ", phoneAvailMemory='" + this.phoneAvailMemory + '\'' + ", appAllocatedMemory='" + this.appAllocatedMemory + '\'' + ", appFreeMemory='" + this.appFreeMemory + '\'' + ", memoryAlertLevel=" + this.memoryAlertLevel + ", extraInfo=" + this.extraInfo + '}';
    }
}
