/*
 * Contract for collecting chat room statistics. initRoomStat takes the context, start time,
 * starter and owner uid. The setters record timing marks, login steps and errors, reconnects,
 * foreground and background changes, the memory alert level, the public board count and the server
 * IPs seen. Most timing setters take no argument, so any time they record must be read inside the
 * implementation. setLoginError carries both an int error code and the raw origin code and message
 * as strings, so a report can keep server text that has no numeric match. Nested classes hold
 * numeric event, error and login-step values.
 */
package sg.bigo.hello.room.app;

import android.content.Context;

public interface RoomStatManager {
    public static final String TAG = "RoomStatManagerInterface";

    /**
     * Event values run 0 to 16, with 999 as a separate default. Declaration order is not numeric
     * order, so read the assigned values rather than the position.
     */
    public static final class EventCodes {
        public static int CODE_1 = 1;
        public static int CODE_10 = 10;
        public static int CODE_11 = 11;
        public static int CODE_12 = 12;
        public static int CODE_13 = 13;
        public static int CODE_14 = 14;
        public static int CODE_15 = 15;
        public static int CODE_16 = 16;
        public static int CODE_2 = 2;
        public static int CODE_3 = 3;
        public static int CODE_4 = 4;
        public static int CODE_5 = 5;
        public static int CODE_6 = 6;
        public static int CODE_7 = 7;
        public static int CODE_8 = 8;
        public static int CODE_9 = 9;
        public static int CODE_NONE = 0;
        public static int CODE_DEFAULT = 999;
    }

    /**
     * From ERR_3 on, each value is one below its name's number. For example, ERR_10 holds 9 and
     * ERR_23 holds 22. ERR_2 and ERR_3 both hold 2, so a received 2 cannot tell them apart. Match
     * on values, not on names.
     */
    public static final class ErrorCodes {
        public static byte ERR_1 = (byte) 1;
        public static byte ERR_10 = (byte) 9;
        public static byte ERR_11 = (byte) 10;
        public static byte ERR_12 = (byte) 11;
        public static byte ERR_13 = (byte) 12;
        public static byte ERR_14 = (byte) 13;
        public static byte ERR_15 = (byte) 14;
        public static byte ERR_16 = (byte) 15;
        public static byte ERR_17 = (byte) 16;
        public static byte ERR_18 = (byte) 17;
        public static byte ERR_19 = (byte) 18;
        public static byte ERR_2 = (byte) 2;
        public static byte ERR_20 = (byte) 19;
        public static byte ERR_21 = (byte) 20;
        public static byte ERR_22 = (byte) 21;
        public static byte ERR_23 = (byte) 22;
        public static byte ERR_3 = (byte) 2;
        public static byte ERR_4 = (byte) 3;
        public static byte ERR_5 = (byte) 4;
        public static byte ERR_6 = (byte) 5;
        public static byte ERR_7 = (byte) 6;
        public static byte ERR_8 = (byte) 7;
        public static byte ERR_9 = (byte) 8;
        public static byte ERR_NONE = (byte) 0;
    }

    /**
     * Byte values 0 to 8, typed to fit the byte step parameters of setLoginStep and setLoginError.
     * STEP_NONE is 0.
     */
    public static final class LoginStepCodes {
        public static byte STEP_1 = (byte) 1;
        public static byte STEP_2 = (byte) 2;
        public static byte STEP_3 = (byte) 3;
        public static byte STEP_4 = (byte) 4;
        public static byte STEP_5 = (byte) 5;
        public static byte STEP_6 = (byte) 6;
        public static byte STEP_7 = (byte) 7;
        public static byte STEP_8 = (byte) 8;
        public static byte STEP_NONE = (byte) 0;
    }

    public void addConnectedMsIps(final String ip);

    public void addLinkdIps(String newIps);

    void initRoomStat(Context context, long startTime, int starter, int mOwnerUid);

    public void setExclsiveChatroomTime();

    public void setForeGroundChannged(boolean isForeGround, int login);

    public void setIsBackGroundOnce(boolean ret);

    public void setIsReconnecting(boolean isReconnecting);

    public void setLoginChatRoomTime();

    public void setLoginError(byte loginStep, int errCode, String originCode, String errStr);

    public void setLoginStep(final byte step);

    public void setLogoutChatRoomTime();

    public void setLogoutChatRoomTimeStamp();

    public void setLogoutRoomInfo(int roomId);

    public void setMemoryAlertLevel(int level);

    public void setProtoHelloLoginRoomReqTime();

    public void setProtoJoinMediaChannelTime();

    public void setProtoJoinMediaGroupCallTime();

    public void setPublicBoardCount(long count);

    public void setReconnectTimes();

    void setRoomOwnerUid(int ownerUid);

    public void setStartSdkTime();
}
