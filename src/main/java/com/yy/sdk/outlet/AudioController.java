/*
 * Gives access to the audio engine's parts: the ringtone player, the audio device, HqApi and the
 * karaoke API.
 */
package com.yy.sdk.outlet;

import sg.bigo.hello.media.audio.AudioDevice;
import sg.bigo.hello.media.audio2.HqApi;
import sg.bigo.hello.media.engine.KaraokeApi;
import sg.bigo.hello.media.ringtone.RingtonePlayer;

public interface AudioController {
    RingtonePlayer getRingTone();
    AudioDevice getAudioDev();
    HqApi getHq();
    KaraokeApi getKaraoke();

}
