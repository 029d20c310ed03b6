package sg.bigo.hello.room.impl.controllers.user;

import com.yy.sdk.protocol.groupchat.PMediaUserInfo;

import java.util.List;
import java.util.Map;

/**
 * Results and pushes of the room user/admin controller, delivered to the room service.
 */
public interface RoomUserCallback {
    /** The owner's mic state: 1 on mic. */
    void onOwnerStatusResult(int state);

    void onMemStatusChanged(Map<Integer, PMediaUserInfo> added, Map<Integer, PMediaUserInfo> changed, Map<Integer, PMediaUserInfo> removed);

    void onAddAdminResult(int resCode);

    void onDelAdminResult(int resCode);

    void onAdminTimeChanged(int resCode, int validity);

    /** success false: nothing was pulled. users is the page; its last uid starts the next page. */
    void onPullRoomUsers(boolean success, boolean isEnd, List<Integer> managers, List<Integer> micUsers, List<Integer> users, List<Integer> ktvUsers);

    void onKickRoomUsers(int resCode, int[] uids);

    void onKickRoomMember(int resCode, int uid);

    void onAdminListChanged();

    void onAdminListResult(int resCode, int count);
}
