/*
 * Holds the statistics for one stay in a voice room and serializes them for the statistics
 * library. The constructor converts a PRoomStat into this form, turning the numeric uid and the
 * map keys into decimal strings. marshall writes the base record, then fixed-width fields, two
 * string maps, a list of ints and three strings through ProtoCodec, and unmarshall reads them back
 * in the identical order. size adds the fixed widths to the lengths ProtoCodec reports for the
 * variable parts, so it must change whenever a field is added to marshall.
 */
package com.yy.sdk.stat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.hello.room.impl.stat.PRoomStat;
import sg.bigo.sdk.blivestat.info.BaseStaticsInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class HelloRoomStat extends BaseStaticsInfo {
    static final int URI = 272129;
    public String appAllocatedMemory;
    public String appFreeMemory;
    public byte captureErr;
    public byte entryType;
    public int foreGroundTotalTs;
    public ArrayList<Integer> backGroundStayTimes = new ArrayList();
    public byte isAppForeProcess;
    public byte isBackGroundFinally;
    public byte isBackGroundOnce;
    public byte linkdState;
    public short loginRoomTs;
    public short mediaLoginTs;
    /**
     * Starts at -1, but the only constructor overwrites it from PRoomStat.
     */
    public byte micNum = (byte) -1;
    public Map<String, String> micSeatOperate = new HashMap();
    public int memoryAlertLevel;
    public short msConnectedTs;
    public short msFirstPacketPlayTs;
    public short msFirstPacketRecvTs;
    public Map<String, String> muteMicOperate = new HashMap();
    public byte networkState;
    public byte ownerStatus;
    public byte permissionState;
    public String phoneAvailMemory;
    public long roomId;
    public int roomOwnerUid;
    public byte roomRole;
    public byte roomType;
    public short sdkboundTs;
    public short sessionLoginTs;
    public long statId;
    public int stopReason;
    public int startTs;
    public int totalTs;

    public HelloRoomStat(PRoomStat pRoomStat) {
        // Masking with 4294967295 reads the int uid as unsigned before it becomes text, so an int
        // of -1 is stored as "4294967295" rather than "-1".
        this.uid = "" + (((long) pRoomStat.uid) & 4294967295L);
        this.statId = pRoomStat.statId;
        this.roomId = pRoomStat.roomId;
        this.roomOwnerUid = pRoomStat.roomOwnerUid;
        this.roomType = pRoomStat.roomType;
        this.entryType = pRoomStat.entryType;
        this.roomRole = pRoomStat.roomRole;
        this.ownerStatus = pRoomStat.ownerStatus;
        this.startTs = pRoomStat.startTs;
        this.loginRoomTs = pRoomStat.loginRoomTs;
        this.sessionLoginTs = pRoomStat.sessionLoginTs;
        this.mediaLoginTs = pRoomStat.mediaLoginTs;
        this.msConnectedTs = pRoomStat.msConnectedTs;
        this.msFirstPacketRecvTs = pRoomStat.msFirstPacketRecvTs;
        this.msFirstPacketPlayTs = pRoomStat.msFirstPacketPlayTs;
        this.sdkboundTs = pRoomStat.sdkboundTs;
        this.totalTs = pRoomStat.totalTs;
        this.foreGroundTotalTs = pRoomStat.foreGroundTotalTs;
        this.stopReason = pRoomStat.stopReason;
        this.linkdState = pRoomStat.linkdState;
        this.networkState = pRoomStat.networkState;
        this.captureErr = pRoomStat.captureErr;
        this.permissionState = pRoomStat.permissionState;
        this.micNum = pRoomStat.micNum;
        // Long keys become their decimal text because the map sent on the wire is String to
        // String. Values are put in as they come.
        for (Long l : pRoomStat.micSeatOperate.keySet()) {
            this.micSeatOperate.put("" + l, pRoomStat.micSeatOperate.get(l));
        }
        for (Long l : pRoomStat.muteMicOperate.keySet()) {
            // String concatenation turns each value into text, so a null value becomes the
            // four-letter string "null" rather than a null entry.
            this.muteMicOperate.put("" + l, "" + pRoomStat.muteMicOperate.get(l));
        }
        this.isBackGroundFinally = pRoomStat.isBackGroundFinally;
        this.isBackGroundOnce = pRoomStat.isBackGroundOnce;
        // Assigns the same list object, so later changes to the PRoomStat list also show up in
        // this record.
        this.backGroundStayTimes = pRoomStat.backGroundStayTimes;
        this.phoneAvailMemory = pRoomStat.phoneAvailMemory;
        this.appAllocatedMemory = pRoomStat.appAllocatedMemory;
        this.memoryAlertLevel = pRoomStat.memoryAlertLevel;
        this.isAppForeProcess = pRoomStat.isAppForeProcess;
    }

    public int size() {
        // The fixed part totals 66 bytes. That is 16 for statId and roomId, 4 for roomOwnerUid, 4
        // for the four type bytes, 4 for startTs, 14 for seven shorts, and 12 for totalTs,
        // foreGroundTotalTs and stopReason. Then 5 for the state bytes and micNum, 2 for the
        // background flags, 4 for memoryAlertLevel and 1 for isAppForeProcess. ProtoCodec sizes
        // the two maps, the list and the three strings.
        return ((((((((((((((( super.size() + 16) + 4) + 4) + 4) + 14) + 12) + 5) + ProtoCodec.calcMarshallSize(this.micSeatOperate)) + ProtoCodec.calcMarshallSize(this.muteMicOperate)) + 2) + ProtoCodec.calcMarshallSize(this.backGroundStayTimes)) + ProtoCodec.calcMarshallSize(this.phoneAvailMemory)) + ProtoCodec.calcMarshallSize(this.appAllocatedMemory)) + ProtoCodec.calcMarshallSize(this.appFreeMemory)) + 4) + 1;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        super.marshall(out);
        out.putLong(this.statId);
        out.putLong(this.roomId);
        out.putInt(this.roomOwnerUid);
        out.put(this.roomType);
        out.put(this.entryType);
        out.put(this.roomRole);
        out.put(this.ownerStatus);
        out.putInt(this.startTs);
        out.putShort(this.loginRoomTs);
        out.putShort(this.sessionLoginTs);
        out.putShort(this.mediaLoginTs);
        out.putShort(this.msConnectedTs);
        out.putShort(this.msFirstPacketRecvTs);
        out.putShort(this.msFirstPacketPlayTs);
        out.putShort(this.sdkboundTs);
        out.putInt(this.totalTs);
        out.putInt(this.foreGroundTotalTs);
        out.putInt(this.stopReason);
        out.put(this.linkdState);
        out.put(this.networkState);
        out.put(this.captureErr);
        out.put(this.permissionState);
        out.put(this.micNum);
        // The two maps and the list go through ProtoCodec with their element class, between plain
        // puts, so the byte offset of every later field depends on their encoded length.
        ProtoCodec.marshall(out, this.micSeatOperate, String.class);
        ProtoCodec.marshall(out, this.muteMicOperate, String.class);
        out.put(this.isBackGroundFinally);
        out.put(this.isBackGroundOnce);
        ProtoCodec.marshall(out, this.backGroundStayTimes, Integer.class);
        // Written with ProtoCodec and read back with readString, in the same order.
        ProtoCodec.marshall(out, this.phoneAvailMemory);
        ProtoCodec.marshall(out, this.appAllocatedMemory);
        ProtoCodec.marshall(out, this.appFreeMemory);
        out.putInt(this.memoryAlertLevel);
        out.put(this.isAppForeProcess);
        return out;
    }

    public void unmarshall(ByteBuffer inBuffer) throws InvalidProtocolData {
        // Reads must follow marshall field by field, because a mismatch in order or width shifts
        // every later field.
        super.unmarshall(inBuffer);
        this.statId = inBuffer.getLong();
        this.roomId = inBuffer.getLong();
        this.roomOwnerUid = inBuffer.getInt();
        this.roomType = inBuffer.get();
        this.entryType = inBuffer.get();
        this.roomRole = inBuffer.get();
        this.ownerStatus = inBuffer.get();
        this.startTs = inBuffer.getInt();
        this.loginRoomTs = inBuffer.getShort();
        this.sessionLoginTs = inBuffer.getShort();
        this.mediaLoginTs = inBuffer.getShort();
        this.msConnectedTs = inBuffer.getShort();
        this.msFirstPacketRecvTs = inBuffer.getShort();
        this.msFirstPacketPlayTs = inBuffer.getShort();
        this.sdkboundTs = inBuffer.getShort();
        this.totalTs = inBuffer.getInt();
        this.foreGroundTotalTs = inBuffer.getInt();
        this.stopReason = inBuffer.getInt();
        this.linkdState = inBuffer.get();
        this.networkState = inBuffer.get();
        this.captureErr = inBuffer.get();
        this.permissionState = inBuffer.get();
        this.micNum = inBuffer.get();
        // Entries are read into the map objects this record already holds, with String keys and
        // values to match what marshall wrote.
        ProtoCodec.unMarshall(inBuffer, this.micSeatOperate, String.class, String.class);
        ProtoCodec.unMarshall(inBuffer, this.muteMicOperate, String.class, String.class);
        this.isBackGroundFinally = inBuffer.get();
        this.isBackGroundOnce = inBuffer.get();
        ProtoCodec.unMarshall(inBuffer, this.backGroundStayTimes, Integer.class);
        this.phoneAvailMemory = ProtoCodec.readString(inBuffer);
        this.appAllocatedMemory = ProtoCodec.readString(inBuffer);
        this.appFreeMemory = ProtoCodec.readString(inBuffer);
        this.memoryAlertLevel = inBuffer.getInt();
        this.isAppForeProcess = inBuffer.get();
    }

    public int uri() {
        return 272129;
    }
}
