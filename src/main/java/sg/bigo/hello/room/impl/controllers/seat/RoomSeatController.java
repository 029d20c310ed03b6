package sg.bigo.hello.room.impl.controllers.seat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.hello.room.impl.controllers.BaseController;
import sg.bigo.hello.room.impl.controllers.seat.proto.PullSeatStatusReq;
import sg.bigo.hello.room.impl.controllers.seat.proto.PullSeatStatusRes;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatChangePush;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatInfo;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateReq;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateRes;
import sg.bigo.hello.room.impl.model.MicSeat;
import sg.bigo.hello.room.impl.utils.PushUICallBack;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

/**
 * The room's mic seats held in the session. Seat 0 is the owner's and is filled by the room
 * service at login; seats 1..8 are the guests' and come from the server: a pull answers with all
 * of them, a seat operation is answered with its result, and every change reaches each member
 * as a SeatChangePush.
 */
public final class RoomSeatController extends BaseController implements SeatActionCallback {
    private static final String TAG = "RoomSeatController";

    /** Result reported when the server does not answer. */
    public static final int RES_TIMEOUT = 13;

    private final SeatUpdateCallback mCallback;

    private final PushUICallBack<SeatChangePush> mSeatChangePush = new PushUICallBack<SeatChangePush>() {
        @Override
        public void onPushOnUIThread(SeatChangePush push) {
            onSeatChangePush(push);
        }
    };

    public RoomSeatController(SeatUpdateCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        ProtoSourceHelper.registerPush(mSeatChangePush);
    }

    @Override
    public void stop() {
        super.stop();
        ProtoSourceHelper.unregisterPush(mSeatChangePush);
    }

    private MicSeat seat(int no) {
        MicSeat seat = session.seats[no];
        if (seat == null) {
            seat = new MicSeat(no);
            session.seats[no] = seat;
        }
        return seat;
    }

    private List<Integer> resetSeats(int from) {
        List<Integer> changed = new ArrayList<>();
        for (int i = from; i < session.seats.length; i++) {
            MicSeat seat = seat(i);
            if (seat.uid != 0 || seat.occupied || seat.locked || seat.micEnabled || seat.musicEnabled || seat.speaking) {
                changed.add(i);
            }
            seat.reset();
        }
        return changed;
    }

    /** Writes the server's guest seats into the session; seat 0 stays the room service's. */
    private List<Integer> applySeats(List<SeatInfo> seats) {
        List<Integer> changed = new ArrayList<>();
        for (SeatInfo info : seats) {
            if (info.seatNo >= 1 && info.seatNo < session.seats.length && info.applyTo(seat(info.seatNo))) {
                changed.add((int) info.seatNo);
            }
        }
        return changed;
    }

    /** updateSeat: sends the seat operation; the server's answer is reported with its op. */
    @Override
    public void onSeatSwapped(final int seatNo, final int actionType, int who) {
        final long roomId = session.roomEntity.roomId;
        SeatOperateReq req = new SeatOperateReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.uid = session.myUid;
        req.seatNo = (byte) seatNo;
        req.op = (short) actionType;
        req.who = who;
        Logger.info(TAG, "seat operate " + req);
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<SeatOperateRes>() {
            @Override
            public void onUIResponse(SeatOperateRes res) {
                Logger.info(TAG, "seat operate res " + res);
                if (session.roomEntity.roomId == roomId) {
                    mCallback.onMicSeatOperateRes(res.resCode, res.seatNo, res.op);
                }
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "seat operate timeout. seat: " + seatNo + ", op: " + actionType);
                if (session.roomEntity.roomId == roomId) {
                    mCallback.onMicSeatOperateRes(RES_TIMEOUT, seatNo, actionType);
                }
            }
        });
    }

    /** Logout: every seat, the owner's included, is emptied. */
    @Override
    public void onSeatsClosed() {
        List<Integer> changed = resetSeats(0);
        if (!changed.isEmpty()) {
            mCallback.onSeatListChanged(changed);
        }
    }

    /** pullSeatStatus: the guest seats are asked for; the changed ones and the result are reported. */
    @Override
    public void onSeatsCleared() {
        final long roomId = session.roomEntity.roomId;
        PullSeatStatusReq req = new PullSeatStatusReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.uid = session.myUid;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<PullSeatStatusRes>() {
            @Override
            public void onUIResponse(PullSeatStatusRes res) {
                Logger.info(TAG, "pull seat status res " + res);
                if (session.roomEntity.roomId != roomId) {
                    return;
                }
                if (res.resCode == 0) {
                    List<Integer> changed = applySeats(res.seats);
                    if (!changed.isEmpty()) {
                        mCallback.onSeatListChanged(changed);
                    }
                }
                mCallback.onSeatMuted(res.resCode);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "pull seat status timeout. roomId: " + roomId);
                if (session.roomEntity.roomId == roomId) {
                    mCallback.onSeatMuted(RES_TIMEOUT);
                }
            }
        });
    }

    /** Login done: guest seats left from an earlier room are emptied and all seats reported. */
    @Override
    public void onSeatsReady() {
        resetSeats(1);
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < session.seats.length; i++) {
            seat(i);
            all.add(i);
        }
        mCallback.onSeatListChanged(all);
    }

    /**
     * A seat change in this room: an invite of this user is reported first, so the mic stays off
     * until it is answered; then the seats; then a kick from a seat.
     */
    private void onSeatChangePush(SeatChangePush push) {
        if (session == null || push.roomId != session.roomEntity.roomId || !session.isInRoom()) {
            Logger.warn(TAG, "seat change push for another room: " + push);
            return;
        }
        Logger.info(TAG, "seat change push " + push);
        if (push.op == SeatOperateReq.OP_INVITE && push.target == session.myUid) {
            mCallback.onMicSeatInvited(push.operator);
        }
        List<Integer> changed = applySeats(push.seats);
        if (!changed.isEmpty()) {
            mCallback.onSeatListChanged(changed);
        }
        if (push.op == SeatOperateReq.OP_KICK) {
            mCallback.onMicSeatKickNotify(push.target);
        }
    }
}
