package sg.bigo.hello.room.app;

/**
 * Values handed to RoomStatManager: the login steps in the order a room session passes them
 * (setLoginStep only accepts the next one) and the logout reasons.
 */
public final class RoomStatConsts {

    public static final class LoginStep {
        public static final byte LOGIN_ROOM = RoomStatManager.LoginStepCodes.STEP_2;
        public static final byte JOIN_MEDIA_GROUP = RoomStatManager.LoginStepCodes.STEP_3;
        public static final byte JOIN_MEDIA_CHANNEL = RoomStatManager.LoginStepCodes.STEP_4;
        public static final byte START_SDK = RoomStatManager.LoginStepCodes.STEP_5;
        public static final byte SDK_STARTED = RoomStatManager.LoginStepCodes.STEP_6;
        public static final byte LOGOUT_ROOM = RoomStatManager.LoginStepCodes.STEP_7;
        public static final byte LOGOUT = RoomStatManager.LoginStepCodes.STEP_8;
    }

    public static final class LogoutReason {
        public static final int KICK_OUT = RoomStatManager.EventCodes.CODE_3;
        public static final int ILLEGAL_REPORT = RoomStatManager.EventCodes.CODE_4;
    }
}
