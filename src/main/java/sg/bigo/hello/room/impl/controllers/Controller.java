package sg.bigo.hello.room.impl.controllers;

import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.impl.model.RoomSession;

/**
 * A part of the room service. It is attached to the shared session and the app host, then
 * started; stop undoes start.
 */
public interface Controller {
    void attach(RoomSession session, RoomAppService env);

    void start();

    void stop();
}
