/*
 * Drives the room join lifecycle as a string-keyed state machine. The constructor builds one State
 * per STATE id, wires transitions keyed by EVENT ids, sets Begin as the start and End as the end,
 * adds Fire and InGame to the accepted events and then calls begin(). The join path runs Begin,
 * LoginingRoom, LoginedRoom, JoiningMedia, after which the channel and the group join in either
 * order to reach InRoom. The game path runs Begin, JoiningMediaChannelForGame, InRoomForGame.
 * Leave, LeaveMediaChannelForGame and Error lead to End, and Fire from End returns to Begin.
 */
package sg.bigo.hello.room.impl.controllers.join;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.impl.utils.statemachine.Listener;
import sg.bigo.hello.room.impl.utils.statemachine.Message;
import sg.bigo.hello.room.impl.utils.statemachine.State;
import sg.bigo.hello.room.impl.utils.statemachine.StateMachine;
import sg.bigo.log.Logger;

public final class RoomState extends StateMachine<String, String> {
    private static final String TAG = "RoomState";

    @SuppressWarnings("all")
    public enum STATE {
        Begin("Begin"), //开始
        LoginingRoom("LoginingRoom"), //正在登陆房间, 既发出加入房间消息, 但还没有收到成功的应答
        LoginedRoom("LoginedRoom"), //登陆房间成功, 既收到了成功的应答
        JoiningMedia("JoiningMedia"), //正在加入媒体, 既发出加入房间(登陆媒体)消息, 但还没有收到成功的应答
        ChannelButNotGroup("ChannelButNotGroup"),//只加入了媒体频道，没加入媒体组
        GroupButNotChannel("GroupButNotChannel"),//只加入了媒体组，没加入媒体频道
        InRoom("InRoom"), //已在房间, 既收到了成功的应答(既登陆房间成功, 又加入媒体成功)
        InRoomForGame("InRoomForGame"), //游戏中只有频道，没有媒体组
        LeaveRoom("LeaveRoom"), //正在离开房间, 既发出离开房间消息, 但还没有收到应答
        LogoutRoom("LogoutRoom"), //正在登出登录, 既发出登出登陆消息, 但还没有收到应答
        LeaveMediaGroup("LeaveMediaGroup"), //正在离开媒体组, 既发出离开媒体组消息, 但还没有收到应答
        LeaveMediaChannel("LeaveMediaChannel"),//正在离开频道

        JoiningMediaChannelForGame("JoiningMediaChannelForGame"),//游戏中加入频道
        End("End"); //结束

        public String id;

        STATE(String description) {
            this.id = description;
        }
    }

    @SuppressWarnings("all")
    public enum EVENT{
        DoLoginRoom("DoLoginRoom"), //进行登陆房间操作
        Error("Error"),
        LoginRoomSuccess("LoginRoomSuccess"), //登陆房间成功事件
        DoJoinMedia("DoJoinMedia"), //进行加入媒体操作
        DoJoinMediaChannel("DoJoinMediaChannel"),//单独进行加入媒体频道操作
        DoJoinMediaGroup("DoJoinMediaGroup"),//单独进行加入媒体组操作
        JoinMediaChannelSuccess("JoinMediaChannelSuccess"), //加入媒体频道成功事件
        JoinMediaGroupSuccess("JoinMediaGroupSuccess"), //加入媒体组成功事件

        DoJoinMediaChannelForGame("DoJoinMediaChannelForGame"),//游戏中进行加入媒体频道操作
        JoinMediaChannelForGameSuccess("JoinMediaChannelForGameSuccess"), //游戏中加入媒体频道成功事件
        LeaveMediaChannelForGame("LeaveMediaChannelForGame"),

        Leave("Leave"),
        Fire("Fire"),
        InGame("InGame");

        public String id;

        EVENT(String description) {
            this.id = description;
        }
    }

    private final RoomAppService room;

    public RoomState(RoomAppService room) {
        this.room = room;

        // Steps are logged at info level and rejected actions at warn; entered actions are logged
        // at error level.
        this.listener = new Listener() {
            @Override
            public void onStep(String message) {
                Logger.info(TAG, message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onReject(String action) {
                Logger.warn(TAG, action);
            }

            @Override
            public void onEnter(String action) {
                Logger.error(TAG, action);
            }
        };

        this.room.getStatManager();

        // One State per STATE constant, keyed by id, so each dict.get below finds an entry.
        Map<String, State<String, String>> dict = new HashMap<>();
        for (STATE it : STATE.values()) {
            dict.put(it.id, new State<>(it.id));
        }

        dict.get(STATE.Begin.id).addTransitionWithAction(EVENT.DoLoginRoom.id, STATE.LoginingRoom.id, null);

        dict.get(STATE.LoginingRoom.id).addTransitionWithAction(EVENT.LoginRoomSuccess.id, STATE.LoginedRoom.id, null);

        dict.get(STATE.LoginedRoom.id).addTransitionWithAction(EVENT.DoJoinMedia.id, STATE.JoiningMedia.id, null);

        // These two calls give JoiningMedia handlers for starting the channel or the group join
        // without naming a target state; both handler bodies are empty.
        dict.get(STATE.JoiningMedia.id).addTransition(EVENT.DoJoinMediaChannel.id, RoomState::onJoiningMediaChannel);

        dict.get(STATE.JoiningMedia.id).addTransition(EVENT.DoJoinMediaGroup.id, RoomState::onJoiningMediaGroup);

        dict.get(STATE.GroupButNotChannel.id).addTransition(EVENT.DoJoinMediaChannel.id, RoomState::onGroupButNotChannel);

        dict.get(STATE.ChannelButNotGroup.id).addTransition(EVENT.DoJoinMediaGroup.id, RoomState::onChannelButNotGroup);

        // The channel and the group may succeed in either order. Group first moves to
        // GroupButNotChannel, channel first moves to ChannelButNotGroup, and the second success
        // from either half-joined state reaches InRoom.
        dict.get(STATE.JoiningMedia.id).addTransitionWithAction(EVENT.JoinMediaGroupSuccess.id, STATE.GroupButNotChannel.id, null);

        dict.get(STATE.ChannelButNotGroup.id).addTransitionWithAction(EVENT.JoinMediaGroupSuccess.id, STATE.InRoom.id, null);

        dict.get(STATE.JoiningMedia.id).addTransitionWithAction(EVENT.JoinMediaChannelSuccess.id, STATE.ChannelButNotGroup.id, null);

        dict.get(STATE.GroupButNotChannel.id).addTransitionWithAction(EVENT.JoinMediaChannelSuccess.id, STATE.InRoom.id, null);

        dict.get(STATE.InRoom.id).addTransitionWithAction(EVENT.Leave.id, STATE.End.id, null);

        // 游戏中只加入媒体频道，不加入媒体组
        dict.get(STATE.Begin.id).addTransitionWithAction(EVENT.DoJoinMediaChannelForGame.id, STATE.JoiningMediaChannelForGame.id, null);

        dict.get(STATE.JoiningMediaChannelForGame.id).addTransitionWithAction(EVENT.JoinMediaChannelForGameSuccess.id, STATE.InRoomForGame.id, null);

        dict.get(STATE.InRoomForGame.id).addTransitionWithAction(EVENT.LeaveMediaChannelForGame.id, STATE.End.id, null);

        dict.get(STATE.JoiningMediaChannelForGame.id).addTransition(EVENT.InGame.id, RoomState::onJoiningGameChannel);

        dict.get(STATE.InRoomForGame.id).addTransition(EVENT.InGame.id, RoomState::onInRoomForGame);

        // End's only transition is Fire, which goes back to Begin so that the machine can run
        // again; Begin also takes Fire with an empty handler.
        dict.get(STATE.End.id).addTransitionWithAction(EVENT.Fire.id, STATE.Begin.id, null);

        dict.get(STATE.Begin.id).addTransition(EVENT.Fire.id, RoomState::onFire);

        // LoginedRoom, InRoom and InRoomForGame get no Error transition here.
        dict.get(STATE.LoginingRoom.id).addTransitionWithAction(EVENT.Error.id, STATE.End.id, null);
        dict.get(STATE.JoiningMedia.id).addTransitionWithAction(EVENT.Error.id, STATE.End.id, null);
        dict.get(STATE.GroupButNotChannel.id).addTransitionWithAction(EVENT.Error.id, STATE.End.id, null);
        dict.get(STATE.ChannelButNotGroup.id).addTransitionWithAction(EVENT.Error.id, STATE.End.id, null);

        dict.get(STATE.JoiningMediaChannelForGame.id).addTransitionWithAction(EVENT.Error.id, STATE.End.id, null);

        this.configure(STATE.Begin.id, STATE.End.id, dict.values());

        {
            // add the accept events
            String[] acces = new String[]{EVENT.Fire.id, EVENT.InGame.id};
            // Fire and InGame are added to the inherited events collection, apart from the
            // transition table built above.
            Collections.addAll(this.events, acces);
        }

        // Called last, so the machine starts only once configure and the event list are both in
        // place.
        this.begin();
    }

    /**
     * Each handler takes the varargs form that addTransition expects; all seven have empty bodies.
     */
    private static void onFire(Object ... objects) {

    }

    private static void onInRoomForGame(Object ... objects) {

    }

    private static void onJoiningGameChannel(Object ... objects) {

    }

    private static void onChannelButNotGroup(Object ... objects) {

    }

    private static void onGroupButNotChannel(Object ... objects) {

    }

    private static void onJoiningMediaGroup(Object ... objects) {

    }

    private static void onJoiningMediaChannel(Object ... objects) {

    }

    /**
     * 激活
     */
    public boolean fire() {
        // Wraps the Fire id in a Message and returns the inherited fire's result; from End this
        // leads back to Begin.
        Message<String> msg = new Message<>(EVENT.Fire.id);
        return this.fire(msg);
    }

    public String getCurrentState(){
        // Casts the value held by the current state to String.
        return (String)(this.current.value);
    }
}
