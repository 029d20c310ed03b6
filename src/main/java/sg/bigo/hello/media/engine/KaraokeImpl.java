/*
 * Bridges karaoke requests to a YYMediaApi passed in on each call, and keeps the two room flags
 * whose OR decides whether the media layer runs in karaoke mode. Most playback methods are static:
 * they check that the media object exists and its SDK is ready, forward one call, and turn any
 * exception into a log line plus a toast, with getters returning 0. The instance setters change
 * isMusicRoom or isTmpKaraokeRoom and push the result through updateKaraokeStatus only when the
 * combined isKaraokeRoom value flips. startKaraoke also asks the MediaSdkManager to start
 * recording before playback begins.
 */
package sg.bigo.hello.media.engine;

import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.SdkLog;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.util.YyLog;
import sg.bigo.hello.media.MediaApi;
import sg.bigo.hello.media.messages.MediaMessages;

public final class KaraokeImpl {

  private static final String TAG = "lorlator-media";

  /**
   * Public and writable, but a direct write skips the flip check in setMusicRoom, so the media
   * layer is not updated.
   */
  public boolean isMusicRoom = false;
  public boolean isTmpKaraokeRoom = false;
  /**
   * Used only by startKaraoke, to begin recording before playback starts.
   */
  public MediaSdkManager mediaSdkManager;

  public KaraokeImpl(MediaSdkManager mediaSdkManager) {
    this.mediaSdkManager = mediaSdkManager;
  }

  /**
   * Clears only the music-room flag and does not call updateKaraokeStatus, so the media layer is
   * not told even if the combined karaoke state changes.
   */
  public final void resetMusicRoom() {
    isMusicRoom = false;
  }

  /**
   * True if either flag is set. The setters compare this value before and after a change to decide
   * whether to notify the media layer.
   */
  public final boolean isKaraokeRoom() {
    return isMusicRoom || isTmpKaraokeRoom;
  }


  public final void startKaraoke(YYMediaApi media, String fileName) {
    try {
      // This check sits inside the try, so an exception from isSdkReady() also ends in the
      // START_KARAOKE_FAIL toast rather than escaping.
      if (media == null || !media.isSdkReady()) {
        SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in startKaraoke not OK");
        MediaMessages.showToast(MediaMessages.MEDIA_SERVICE_NOT_PREPARED);
        return;
      }
      // Recording starts before playback. If doStartRecord throws, playback is never started and
      // the start-failure toast is shown.
      mediaSdkManager.doStartRecord();
      media.startKaraoke(fileName, false);
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia startKaraoke exception:", e);
      MediaMessages.showToast(MediaMessages.START_KARAOKE_FAIL);
    }
  }

  public static void stopKaraoke(YYMediaApi media) {
    // Unlike in startKaraoke, this readiness check is outside the try, so only exceptions from
    // stopKaraoke() are caught, and a not-ready media object is logged without a toast.
    if (media == null || !media.isSdkReady()) {
      SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in stopKaraoke not OK");
      return;
    }
    try {
      media.stopKaraoke();
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia stopKaraoke() exception:", e);
      MediaMessages.showToast(MediaMessages.STOP_KARAOKE_FAIL);
    }
  }

  public static void pauseKaraoke(YYMediaApi media) {
    if (media == null || !media.isSdkReady()) {
      SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in pauseKaraoke not OK");
      return;
    }
    try {
      media.pauseKaraoke();
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia pauseKaraoke() exception:", e);
      MediaMessages.showToast(MediaMessages.PAUSE_KARAOKE_FAIL);
    }
  }

  public static void resumeKaraoke(YYMediaApi media) {
    // Resume shows a toast when media is not ready, while pause only logs.
    if (media == null || !media.isSdkReady()) {
      SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in resumeKaraoke not OK");
      MediaMessages.showToast(MediaMessages.MEDIA_SERVICE_NOT_PREPARED);
      return;
    }
    try {
      media.resumeKaraoke();
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia resumeKaraoke() exception:", e);
      MediaMessages.showToast(MediaMessages.RESUME_KARAOKE_FAIL);
    }
  }

  public static void setKaraokePlayerStatusListener(YYMediaApi media, YYMediaApi.KaraokePlayerListener listener) {
    try {
      if (media == null || !media.isSdkReady()) {
        SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in setKaraokePlayerStatusListener not OK");
        return;
      }
      SdkLog.getLog().d(TAG, "[KaraokeImpl] setKaraokePlayerStatusListener : listener = " + listener);
      media.setKaraokePlayerStatusListener(listener);
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia setKaraokePlayerStatusListener exception", e);
      MediaMessages.showToast(MediaMessages.SET_KARAOKE_PLAYER_STATUS_LISTENER_FAIL);
    }
  }

  public static long getKaraokeCurrentPlayPosition(YYMediaApi media) {
    // Returns 0 in three cases: media not ready, service not bound, or an exception. Only the
    // exception case shows a toast, so a result of 0 cannot be told apart from a real position of
    // zero.
    if (media == null || !media.isSdkReady()) {
      SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in getKaraokeCurrentPlayPosition not OK");
      return 0;
    }
    try {
      YyLog.debug("yy-media", "[YYMediaAPI]getKaraokeCurrentPlayPosition");
      // Reads the position from the native proxy directly, guarded by checkServiceBound(), rather
      // than through a YYMediaApi method.
      return media.checkServiceBound() ? media.mediaSdk.jniProxy.yymedia_get_karaoke_current_play_position() : 0;
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia getKaraokeCurrentPlayPosition exception", e);
      MediaMessages.showToast(MediaMessages.GET_KARAOKE_CURRENT_PLAY_POSITION_FAIL);
      return 0;
    }
  }

  /**
   * Takes an int position although the getter returns a long; the value is passed to
   * setKaraokePlayPosition as given.
   */
  public static void setKaraokeCurrentPlayPosition(YYMediaApi media, int position) {
    if (media == null || !media.isSdkReady()) {
      SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in setKaraokeCurrentPlayPosition not OK");
      MediaMessages.showToast(MediaMessages.MEDIA_SERVICE_NOT_PREPARED);
      return;
    }
    try {
      media.setKaraokePlayPosition(position);
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia getKaraokeCurrentPlayPosition exception", e);
      MediaMessages.showToast(MediaMessages.GET_KARAOKE_CURRENT_PLAY_POSITION_FAIL);
    }
  }

  public static void addKaraokeSoundEffect(YYMediaApi media, String fileName) {
    // Logs before any check and needs only a non-null media object, not a ready SDK; failures are
    // logged without a toast.
    SdkLog.getLog().i(TAG, "[KaraokeImpl] playSoundEffect file=" + fileName);
    if (media != null) {
      try {
        media.addKaraokeSoundEffect(fileName);
      } catch (Exception e) {
        SdkLog.getLog().e(TAG, "[KaraokeImpl] YYVideo stopVideo exception", e);
      }
    }
  }

  public static long getKaraokeFileDuration(YYMediaApi media) {
    // Has the same three zero results as getKaraokeCurrentPlayPosition, but here a not-ready media
    // object also shows a toast.
    if (media == null || !media.isSdkReady()) {
      SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in getKaraokeFileDuration not OK");
      MediaMessages.showToast(MediaMessages.MEDIA_SERVICE_NOT_PREPARED);
      return 0;
    }
    try {
      YyLog.debug("yy-media", "[YYMediaAPI]getKaraokeFileDuration");
      return media.checkServiceBound() ? media.mediaSdk.jniProxy.yymedia_get_karaoke_file_duration() : 0;
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia getKaraokeFileDuration exception", e);
      MediaMessages.showToast(MediaMessages.GET_KARAOKE_FILE_DURATION_FAIL);
      return 0;
    }
  }

  public static int getKaraokeVolume(YYMediaApi media) {
    // Every failure path, whether not ready or an exception, returns 0 and shows a toast.
    if (media != null && media.isSdkReady()) {
      try {
        int volume = media.getKaraokeVolume();
        SdkLog.getLog().d(TAG, "[KaraokeImpl] getKaraokeVolume : volume = " + volume);
        return volume;
      } catch (Exception e) {
        SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia getKaraokeVolume exception", e);
        MediaMessages.showToast(MediaMessages.GET_KARAOKE_VOLUME_FAIL);
        return 0;
      }
    } else {
      SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in getKaraokeVolume not OK");
      MediaMessages.showToast(MediaMessages.MEDIA_SERVICE_NOT_PREPARED);
      return 0;
    }
  }

  public static void setKaraokeVolume(YYMediaApi media, int volume) {
    if (media == null || !media.isSdkReady()) {
      SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in setKaraokeVolume not OK");
      MediaMessages.showToast(MediaMessages.MEDIA_SERVICE_NOT_PREPARED);
      return;
    }
    // The minimum and maximum volumes are only logged here, and volume is passed on as given.
    // These reads sit outside the try, so an exception from them is not caught.
    SdkLog.getLog().d(TAG, "[KaraokeImpl] setKaraokeVolume : volume = " + volume + ", mMedia.getVolumeMin = " + media.getKaraokeMinVolume() + ", mMedia.getVolumnMax = " + media.getKaraokeMaxVolume());
    try {
      media.setKaraokeVolume(volume);
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia setKaraokeVolume exception", e);
      MediaMessages.showToast(MediaMessages.SET_KARAOKE_VOLUME_FAIL);
    }
  }

  public final void setTmpKaraokeRoom(YYMediaApi media, boolean isTmpKaraoke) {
    SdkLog.getLog().i(TAG, "[KaraokeImpl] setIsTmpKaraokeRoom() isTmpKaraoke = " + isTmpKaraoke);
    // Example: with isMusicRoom true, setting the temporary flag from false to true leaves
    // isKaraokeRoom true, so nothing is sent. With both flags false, the same change flips the
    // result and updateKaraokeStatus runs.
    boolean oldIsKaraokeRoom = isKaraokeRoom();
    isTmpKaraokeRoom = isTmpKaraoke;
    if (oldIsKaraokeRoom == this.isKaraokeRoom()) {
      return;
    }
    // If media is null the flag still changes but updateKaraokeStatus only logs, and a later call
    // that does not flip the result will not resend the state.
    this.updateKaraokeStatus(media);
  }

  public final void setMusicRoom(YYMediaApi media, boolean isMusicRoom) {
    SdkLog.getLog().i(TAG, "[KaraokeImpl] setIsMucisRoom() isMusicRoom = " + isMusicRoom);
    // Same flip rule as setTmpKaraokeRoom: clearing isMusicRoom while isTmpKaraokeRoom is true
    // changes nothing downstream.
    boolean oldIsKaraokeRoom = isKaraokeRoom();
    this.isMusicRoom = isMusicRoom;
    if (oldIsKaraokeRoom == this.isKaraokeRoom()) {
      return;
    }
    this.updateKaraokeStatus(media);
  }

  /**
   * Public, so callers can push the current state even when no flag changed. Unlike the playback
   * methods, it needs only a non-null media object, not a ready SDK.
   */
  public void updateKaraokeStatus(YYMediaApi media) {
    try {
      if (media == null) {
        SdkLog.getLog().w(TAG, "[KaraokeImpl] YYMedia in updateKaraokeStatus not OK");
        return;
      }
      boolean isKaraokeRoom = isKaraokeRoom();
      SdkLog.getLog().i(TAG, "[KaraokeImpl] updateKaraokeStatus() isKaraokeRoom = " + isKaraokeRoom);
      // Network quality is applied before the media layer's karaoke flag. If applyNetworkQuality
      // throws, setKaraokeRoom is skipped and ENABLE_KARAOKE_MODEL_FAIL is shown.
      MediaApi.applyNetworkQuality(media, isKaraokeRoom);
      media.setKaraokeRoom(isKaraokeRoom);
    } catch (Exception e) {
      SdkLog.getLog().e(TAG, "[KaraokeImpl] YYMedia updateKaraokeStatus exception", e);
      MediaMessages.showToast(MediaMessages.ENABLE_KARAOKE_MODEL_FAIL);
    }
  }

}
