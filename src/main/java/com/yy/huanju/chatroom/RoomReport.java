/*
 * Sends room-action statistics events through BLiveStatSdk under one fixed event id. All sending
 * goes through the single static Companion instance. Each public method builds a fresh string map
 * with an action key plus zero or more fields, then passes it to the private send. The caller
 * supplies the action number, and nothing checks it against the method's name.
 */
package com.yy.huanju.chatroom;

import java.util.HashMap;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * 房间内操作的打点（事件 01011007），每个 reportN 对应一种 action。所有值按字符串上报。
 */
public class RoomReport {

    private static final String EVENT_ID = "01011007";

    /**
     * The only instance, since the Companion constructor is private; callers write
     * RoomReport.Companion.reportN(...).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * Every report method ends here, so all of them share EVENT_ID.
         */
        private void send(HashMap<String, String> map) {
            BLiveStatSdk.getInstance().reportEvent(EVENT_ID, map);
        }

        /**
         * 进房：房间 id、在线人数与房间类型。
         */
        public void report1(int action, long roomId, int count, int roomType) {
            HashMap<String, String> map = new HashMap<>();
            // Numbers are turned into decimal strings, so the SDK only ever receives string
            // values.
            map.put("action", String.valueOf(action));
            map.put("room_id", String.valueOf(roomId));
            map.put("count", String.valueOf(count));
            map.put("room_type", String.valueOf(roomType));
            send(map);
        }

        public void report2(int action, int opType) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", String.valueOf(action));
            map.put("op_type", String.valueOf(opType));
            // Only action and op_type are sent.
            send(map);
        }

        /**
         * 只带 action 的点击（5、7、8）。
         */
        public void report578(int action) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", String.valueOf(action));
            // The map holds just the action key.
            send(map);
        }

        /**
         * 发送表情：表情名。
         */
        public void report6(int action, String emotionName) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", String.valueOf(action));
            // The name is stored as given, without conversion; a null name becomes a null value in
            // the HashMap.
            map.put("emotion", emotionName);
            send(map);
        }

        /**
         * 分享：分享渠道。
         */
        public void report9(int action, int shareType) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", String.valueOf(action));
            // The share type is sent as a decimal string.
            map.put("share_type", String.valueOf(shareType));
            send(map);
        }
    }
}
