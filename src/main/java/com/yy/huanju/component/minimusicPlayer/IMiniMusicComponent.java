/*
 * Contract, registered under its own class, through which other components make the mini music
 * player react to mic seat changes.
 */
package com.yy.huanju.component.minimusicPlayer;

import com.yy.huanju.chatroom.model.MicSeatData;

import java.util.List;

import sg.bigo.core.component.registry.LifecycleComponent2;

public interface IMiniMusicComponent extends LifecycleComponent2 {

    void handleMiniMusicPlayer(List<Integer> micSeatUidVec);

    void handleMiniMusicPlayer(MicSeatData mySeat);

}
