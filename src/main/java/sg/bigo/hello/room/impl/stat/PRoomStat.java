package sg.bigo.hello.room.impl.stat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Statistics of one stay in a room: device and app facts, the timings of the login steps (in 10 ms
 * units), the room's role and type, and how the stay ended. Saved to a file until it is reported.
 */
public class PRoomStat implements Serializable {
    private static final long serialVersionUID = 1L;

    // device and app
    public int appId;
    public String deviceId;
    public byte netType;
    public int clientVersionCode;
    public String clientVersionName;
    public int sdkVersionCode;
    public byte statVersion = 1;
    public String model;
    public String osVersion;

    // the room
    public long statId;
    public long roomId;
    public int uid;
    public int roomOwnerUid;
    public byte roomType;
    public byte entryType;
    public byte roomRole;
    public byte ownerStatus;

    /** Wall-clock start, in seconds. */
    public int startTs;

    // step timings since the start, in 10 ms units
    public short loginRoomTs;
    public byte loginRoomOpRes;
    public short sessionLoginTs;
    public short mediaLoginTs;
    public short msConnectedTs;
    public short msFirstPacketRecvTs;
    public short msFirstPacketPlayTs;
    public short sdkboundTs;
    public short uiInitTs;
    public short uiLoadedTs;

    // the end of the stay, in seconds
    public int totalTs;
    public int foreGroundTotalTs;
    public int stopReason;
    public byte linkdState;
    public byte networkState;

    // device state
    public byte captureErr;
    public byte permissionState;
    public byte micNum = (byte) -1;
    public byte isAppForeProcess;
    public byte isBackGroundFinally;
    public byte isBackGroundOnce;
    /** Seconds of each closed background period. */
    public ArrayList<Integer> backGroundStayTimes = new ArrayList<>();
    public String phoneAvailMemory;
    public String appAllocatedMemory;
    public String appFreeMemory;
    public int memoryAlertLevel;

    /** Mic seat operations by wall-clock time in ms. */
    public HashMap<Long, String> micSeatOperate = new HashMap<>();
    /** Mute (0) and unmute (1) operations by wall-clock time in ms. */
    public HashMap<Long, Byte> muteMicOperate = new HashMap<>();

    @Override
    public String toString() {
        return "PRoomStat{statId=" + statId + ", roomId=" + roomId + ", uid=" + (uid & 0xFFFFFFFFL)
                + ", owner=" + (roomOwnerUid & 0xFFFFFFFFL) + ", roomType=" + roomType + ", entryType=" + entryType
                + ", roomRole=" + roomRole + ", startTs=" + startTs + ", loginRoomTs=" + loginRoomTs
                + ", loginRoomOpRes=" + loginRoomOpRes + ", sessionLoginTs=" + sessionLoginTs
                + ", mediaLoginTs=" + mediaLoginTs + ", msConnectedTs=" + msConnectedTs
                + ", msFirstPacketRecvTs=" + msFirstPacketRecvTs + ", msFirstPacketPlayTs=" + msFirstPacketPlayTs
                + ", sdkboundTs=" + sdkboundTs + ", totalTs=" + totalTs + ", foreGroundTotalTs=" + foreGroundTotalTs
                + ", stopReason=" + stopReason + ", linkdState=" + linkdState + ", networkState=" + networkState
                + ", micNum=" + micNum + ", micSeatOperate=" + micSeatOperate + ", muteMicOperate=" + muteMicOperate + "}";
    }
}
