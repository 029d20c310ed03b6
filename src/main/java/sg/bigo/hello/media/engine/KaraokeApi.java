/*
 * Declares karaoke controls: start, stop, pause and resume playback of a file, seeking, volume,
 * sound effects, a player status listener, and the music-room and temporary-karaoke-room flags.
 */
package sg.bigo.hello.media.engine;

import com.lorlator.mobile.mediasdk.YYMediaApi;

public interface KaraokeApi {

  void startKaraoke(String filePath);

  void stopKaraoke();

  void pauseKaraoke();

  void resumeKaraoke();

  void setKaraokePlayerStatusListener(YYMediaApi.KaraokePlayerListener listener);

  long getKaraokeCurrentPlayPosition();

  void setKaraokeCurrentPlayPosition(int position);

  void addKaraokeSoundEffect(String filePath);

  long getKaraokeFileDuration();

  int getKaraokeVolume();

  void setKaraokeVolume(int volume);

  void setMusicRoom(boolean isMusicRoom);

  void setTmpKaraokeRoom(boolean isTmpKaraoke);

  boolean isInKaraokeRoom();

}
