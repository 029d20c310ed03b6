package sg.bigo.hello.room.impl.controllers;

import android.content.Context;

import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.impl.model.RoomSession;

/**
 * Holds what attach hands over: the session, the app host and the application context.
 */
public abstract class BaseController implements Controller {
    public RoomSession session;
    protected RoomAppService env;
    protected Context context;
    protected boolean started;

    @Override
    public void attach(RoomSession session, RoomAppService env) {
        this.session = session;
        this.env = env;
        this.context = session.context;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }
}
