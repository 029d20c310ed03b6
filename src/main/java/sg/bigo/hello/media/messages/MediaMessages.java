/*
 * Holds the fixed text shown to users when a media operation fails, plus a static SDK config that
 * decides whether that text is shown at all. Callers such as KaraokeImpl log an error and then
 * pass one of these constants to showToast. showToast reads SDK_CONFIG once and shows a toast only
 * when a config has been set and it does not report a release version. Until setSdkConfig runs,
 * every showToast call does nothing.
 */
package sg.bigo.hello.media.messages;

import com.yy.sdk.call.MediaSdkManager;

import sg.bigo.common.ToastUtils;

public final class MediaMessages {

  /**
   * Each value is shown verbatim as the toast text rather than used as a lookup key, so editing a
   * string changes exactly what users of non-release builds see.
   */
  public static final String RESUME_MEDIA_FAIL = "resume media fail";
  public static final String BIND_VIDEO_FAIL = "bind video fail";
  public static final String CONFIG_MEDIA_FAIL = "config media fail";
  public static final String START_MEDIA_FAIL = "start media fail";
  public static final String STOP_MEDIA_FAIL = "stop media fail";
  public static final String START_VIDEO_FAIL = "start video fail";
  public static final String STOP_VIDEO_FAIL = "stop video fail";
  public static final String SWITCH_VIEWS_FAIL = "switch views fail";
  public static final String ENABLE_PEER_ALIVE_CHECK_FAIL = "enable peer alive check fail";
  public static final String DISABLE_PEER_ALIVE_CHECK_FAIL = "disable peer alive check fail";
  /**
   * KaraokeImpl passes this one when the media object is null or its SDK is not ready, not when a
   * specific operation throws.
   */
  public static final String MEDIA_SERVICE_NOT_PREPARED = "media service not prepare ok or bound";
  public static final String ENABLE_AUDIO_RS_FAIL = "enable audio rs fail";
  public static final String ENABLE_AUDIO_P2P_FAIL = "enable audio p2p fail";
  public static final String SET_ON_SPEAKER_CHANGE_LISTENER_FAIL = "set on speaker change listener fail";
  public static final String SET_LOCAL_SPEAK_CHANGE_LISTENER_FAIL = "set local speak change listener fail";
  public static final String ENABLE_RECORDER_DEVICE_FAIL = "enable recorder device fail";
  public static final String HANDLER_MEDIA_CONNECT_STATUS_FAIL = "handler media connect status fail";
  public static final String UPDATE_AECM_ROUTING_MODE_FAIL = "update aecm routing mode fail";
  public static final String CONFIG_AUDIO_PARAMS_FAIL = "config audio params fail";
  public static final String CONFIG_VIDEO_PARAMS_FAIL = "config video params fail";
  public static final String HANDLE_REGET_MS_RES_FAIL = "handle reget ms res fail";
  public static final String UPDATE_MAX_RESOLUTION_ON_CPU_INFO_FAIL = "update max resolution on cpu info fail";
  public static final String SET_SURFACE_VIEW_FAIL = "set surface view fail";
  public static final String PAUSE_CAPTURE_FAIL = "pause capture fail";
  public static final String RESUME_CAPTURE_FAIL = "resume capture fail";
  public static final String SWITCH_CAMERA_FAIL = "switch camera fail";
  public static final String SWITCH_SPEAKER_FAIL = "switch speaker fail";
  public static final String MUTE_AUDIO_FAIL = "mute audio fail";
  public static final String UNMUTE_AUDIO_FAIL = "unmute audio fail";
  public static final String START_RECORDER_FAIL = "start recorder fail";
  public static final String MUTE_PLAYER_FAIL = "mute player fail";
  public static final String UNMUTE_PLAYER_FAIL = "unmute player fail";
  public static final String PAUSE_MEDIA_FROM_SERVER_FAIL = "pause media from server fail";
  public static final String RESUME_MEDIA_FROM_SERVER_FAIL = "resume media from server fail";
  public static final String INIT_CAMERA_INDEX_FAIL = "init camera index fail";
  public static final String GET_VIDEO_STATUS_INFO_FAIL = "get video status info fail";
  public static final String GET_AUDIO_STATUS_INFO_FAIL = "get audio status info fail";
  public static final String GET_NETWORK_AUDIO_TRAFFIC_FAIL = "get network audio traffic fail";
  public static final String GET_AUDIO_RTT_FAIL = "get audio rtt fail";
  public static final String ADJUST_SYSTEM_VOL_FAIL = "adjust system vol fail";
  public static final String SET_VIEW_BORDER_WIDTH_FAIL = "set view border width fail";
  public static final String PAUSE_AUDIO_FROM_SERVER_FAIL = "pause audio from server fail";
  public static final String RESUME_AUDIO_FROM_SERVER_FAIL = "resume audio from server fail";
  public static final String SET_VAD_CONFIG_FAIL = "set vad config fail";
  public static final String PLAY_RINGTONE_FAIL = "play ringtone fail";
  public static final String READ_RAW_SOURCE_FAIL = "read raw source fail";
  /**
   * KaraokeImpl uses the karaoke group from here on when the matching media call throws, except
   * that the set-position failure reuses GET_KARAOKE_CURRENT_PLAY_POSITION_FAIL.
   */
  public static final String START_KARAOKE_FAIL = "start karaoke fail";
  public static final String STOP_KARAOKE_FAIL = "stop karaoke fail";
  public static final String PAUSE_KARAOKE_FAIL = "pause karaoke fail";
  public static final String RESUME_KARAOKE_FAIL = "resume karaoke fail";
  public static final String SET_KARAOKE_PLAYER_STATUS_LISTENER_FAIL = "set karaoke player status listener fail";
  public static final String BIND_MEDIA_FAIL = "bind media fail";
  public static final String GET_KARAOKE_CURRENT_PLAY_POSITION_FAIL = "get karaoke current play position fail";
  public static final String GET_KARAOKE_FILE_DURATION_FAIL = "get karaoke file duration fail";
  public static final String GET_KARAOKE_VOLUME_FAIL = "get karaoke volume fail";
  public static final String SET_KARAOKE_VOLUME_FAIL = "set karaoke volume fail";
  public static final String GET_MIC_VOLUME_FAIL = "get mic volume fail";
  public static final String SET_MIC_VOLUME_FAIL = "set mic volume fail";
  public static final String START_KARAOKE_MODEL_FAIL = "start karaoke model fail";
  /**
   * Shown by KaraokeImpl.updateKaraokeStatus when applying network quality or the karaoke-room
   * flag throws.
   */
  public static final String ENABLE_KARAOKE_MODEL_FAIL = "enable karaoke model fail";
  public static final String SET_MY_MIC_SEAT_STATUS_FAIL = "set my mic seat status fail";

  /**
   * Null until setSdkConfig is called. Later calls replace it for every caller, and showToast
   * reads it on each call.
   */
  public static MediaSdkManager.ISdkConfig SDK_CONFIG;

  /**
   * Accepts null, which makes showToast silent again.
   */
  public static void setSdkConfig(MediaSdkManager.ISdkConfig config) {
    SDK_CONFIG = config;
  }

  public static final void showToast(String toast) {
    // Copying to a local first means the null check and isReleaseVersion() use the same object
    // even if setSdkConfig runs in between.
    MediaSdkManager.ISdkConfig config = SDK_CONFIG;
    // Release builds never show a toast. For example, with a config whose isReleaseVersion()
    // returns false, showToast(STOP_KARAOKE_FAIL) shows "stop karaoke fail"; with true, or with no
    // config, it shows nothing.
    if (config != null && !config.isReleaseVersion()) {
      ToastUtils.show(toast, 0);
    }
  }
}
