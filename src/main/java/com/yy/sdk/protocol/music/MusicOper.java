package com.yy.sdk.protocol.music;

/**
 * Operation codes for switching music: 0 closes it, 1 opens it.
 */
public interface MusicOper {
    public static final int OPER_MUSIC_CLOSE = 0;
    public static final int OPER_MUSIC_OPEN = 1;
}
