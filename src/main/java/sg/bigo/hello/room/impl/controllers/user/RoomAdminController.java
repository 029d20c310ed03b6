package sg.bigo.hello.room.impl.controllers.user;

import java.util.List;
import java.util.Map;

/**
 * Room users and admins: pulls, kicks and admin changes.
 */
public interface RoomAdminController {
    void pullKtvUsers();

    void queryOwnerStatus();

    void pullRoomAdmin();

    void pullMicUsers();

    void pullRoomUser(int startUid, int count);

    void kickRoomUser(int uid);

    void addAdmin(Map<Integer, Integer> admins);

    void delAdmin(List<Integer> admins);

    void increaseAdminTime(int uid, int duration);
}
