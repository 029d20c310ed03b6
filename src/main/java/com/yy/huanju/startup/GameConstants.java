/*
 * Shared intent extra keys, entry and leave type codes, and the return action passed between the
 * game-interaction activity and its helper.
 */
package com.yy.huanju.startup;

public class GameConstants {

    static final String ENTER_ROOM_FLAG = "enter_room_flag";
    static final int TYPE_ENTER_ROOM   = 1;
    static final int TYPE_LEAVE_ROOM   = 2;

    static final String GAME_TEAM_ID = "game_team_id";

    public static final String GAME_INTERACT_RESULT = "game_interact_result";

    ///intent action for come back from hello
    public static final String INTENT_ACTION_COME_BACK_FROM_HELLO = "com.game.hellosdk.interact.hello.activity";

}
