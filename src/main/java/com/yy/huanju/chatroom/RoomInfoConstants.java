/*
 * Single-letter keys for the JSON of chat-room messages: type, text, nickname, game type, game
 * icon, game link and an extra field.
 */
package com.yy.huanju.chatroom;

public class RoomInfoConstants {
    public static final String JSON_MSG_TYPE_KEY = "s";

    public static final String JSON_MSG_TEXT_KEY = "m";

    public static final String JSON_NICKNAME_KEY = "n";

    public static final String JSON_MSG_GAME_TYPE_KEY = "t";

    public static final String JSON_MSG_GAME_ICON_KEY = "i";

    public static final String JSON_MSG_GAME_LINK_KEY = "l";
    
    public static final String JSON_MSG_EXTRA = "e";
}
