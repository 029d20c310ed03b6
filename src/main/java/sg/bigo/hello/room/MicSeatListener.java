package sg.bigo.hello.room;

import java.util.List;

/**
 * Receives seat results and seat pushes of the room.
 */
public interface MicSeatListener {
    void onPullMicSeatStatus(int res);

    void onSpeakerChange(int uid, boolean isSpeaking);

    void onMicSeatInvited(int invitor);

    void onMicSeatKickNotify(int who);

    void onMicSeatOperateRes(int result, int seat, int reason);

    void onMicSeatStatusChange(List<Integer> seatChanged);
}
