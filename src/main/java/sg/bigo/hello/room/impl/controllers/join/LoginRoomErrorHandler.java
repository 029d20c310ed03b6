/*
 * An RxJava error consumer that stores a login attempt's context when it is built: the controller,
 * room id, room entity, a flag, the stat manager and a message. When a throwable arrives, it hands
 * all of these, together with the throwable, to RoomJoinController.onLoginRoomError. The
 * controller's error path therefore sees the values captured at construction, not any later ones.
 */
package sg.bigo.hello.room.impl.controllers.join;

import io.reactivex.functions.Consumer;

import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.hello.room.impl.model.RoomEntity;

public final class LoginRoomErrorHandler implements Consumer<Throwable> {
    private final RoomJoinController controller;
    private final String message;
    private final RoomStatManager statManager;
    /**
     * Passed through unchanged; onLoginRoomError decides what it means.
     */
    private final boolean flag;
    private final RoomEntity entity;
    private final long roomId;

    public LoginRoomErrorHandler(RoomJoinController controller, long roomId, RoomEntity roomEntity, boolean flag, RoomStatManager statManager, String str) {
        this.controller = controller;
        this.roomId = roomId;
        this.entity = roomEntity;
        this.flag = flag;
        this.statManager = statManager;
        this.message = str;
    }

    @Override
    public final void accept(Throwable obj) throws Exception {
        // Forwards the captured context together with the throwable to RoomJoinController's error
        // handler.
        this.controller.onLoginRoomError(
                this.roomId,
                this.entity,
                this.flag,
                this.statManager,
                this.message,
                obj
        );
    }
}
