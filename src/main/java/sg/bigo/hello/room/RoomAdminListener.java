package sg.bigo.hello.room;

import com.yy.sdk.protocol.groupchat.PMediaUserInfo;

import java.util.List;
import java.util.Map;

/**
 * Receives results of room user and admin operations.
 */
public interface RoomAdminListener {
    void onRoomUserKickRes(int seqId, int[] rescodes);

    void onAddAdminRes(int seq);

    void onDelAdminRes(int seq);

    void onIncreaseAdminValidityRes(int seqId, int validity);

    void onPullAdminRes(int seq, int count);

    void onAdminKickRoomMember(int rescode, int uid);

    void onAdminsChange();

    void onPullRoomUserRes(boolean complete, boolean u1, List<Integer> originNubids, List<Integer> originNubids2,
                           List<Integer> originNuids, List<Integer> originNuids2);

    void onRoomUserStatusChange(Map<Integer, PMediaUserInfo> addList, Map<Integer, PMediaUserInfo> subList,
                                Map<Integer, PMediaUserInfo> transList);
}
