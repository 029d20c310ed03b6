/*
 * Implements every AudioStatusListener method as a no-op, so subclasses react only to the speaker,
 * mic, sound, earphone or speaker-correction events they care about.
 */
package com.yy.huanju.manager.room;

import sg.bigo.hello.room.AudioStatusListener;

public class DefRoomDevCallback implements AudioStatusListener {
    @Override
    public void onSpeakerStatusChange(boolean enabled) {

    }

    @Override
    public void onMicStatusChange(boolean enabled) {

    }

    @Override
    public void onSoundStatusChange(boolean enabled) {

    }

    @Override
    public void onEarphoneStatusChange(boolean isConnected) {

    }

    @Override
    public void onInitCorrectSpeaker() {

    }
}
