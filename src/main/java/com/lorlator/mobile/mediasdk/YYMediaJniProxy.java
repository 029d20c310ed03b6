/*
 * Bridges Java and a native media engine. The native declarations let callers create, prepare,
 * start, join, tune and query the engine. The public Java methods take callbacks and pass them on
 * to listeners registered through the setters, and each callback does nothing when its listener
 * field is null. setCallConfig runs onCallConfig and then onMediaParams on one set of key/value
 * arrays. These write into SdkEnvironment.CONFIG and AudioParams, notify and save. onCallConfig
 * then compares the live audio device state with the new profile and calls changeSpeakerType at
 * most once when any setting differs.
 */
package com.lorlator.mobile.mediasdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Process;

import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.audio.ModelAudioProfiles;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.util.YyLog;

@SuppressWarnings({"UnusedDeclaration", "SameParameterValue"})
public class YYMediaJniProxy {

	// Starts at 0, and no Java method in this class reads or assigns it.
	private int native_mediaHandler = 0;
	private int native_mediaSdkHelper = 0;
	private YYMediaService mMediaService = null;
	// Receives every event sent by the on* forwarders except onMsgCallBack, each tagged with its
	// own event number; while null those events are dropped.
	private YYMediaController mMediaInterface = null;
	// Target of onMsgCallBack. setMediaReadyListener also hands the same object to
	// AudioDeviceManager.
	private YYMediaApi.MediaReadyListener mMediaConnStatusListener;
	// Receives the log lines passed to onLogHandlerCallback; null means they are discarded.
	private YyLog.LogSink mLogHandler = null;
	private static final String TAG = "yy-media";
	private YYMediaApi.StatEventListener mStatEventListener;

	public void setYYMediaService(YYMediaService mMediaService) {
		this.mMediaService = mMediaService;
	}

	public void setYYMediaInterface(YYMediaController service) {
		mMediaInterface = service;
	}

	// Also assigns the listener to the AudioDeviceManager singleton, so status from both paths
	// goes to one object; passing null clears both.
	public void setMediaReadyListener(YYMediaApi.MediaReadyListener statListener) {
		mMediaConnStatusListener = statListener;
		AudioDeviceManager audioManager = AudioDeviceManager.getInstance();
		audioManager.audioStatusListener = statListener;
	}

	public void setStatEventListener(YYMediaApi.StatEventListener listener) {
		mStatEventListener = listener;
	}

	// When enabling, the field is set before native forwarding is switched on, so an immediate
	// callback finds a handler. When disabling, forwarding is switched off before the field is
	// cleared.
	public void setLogHandler(YyLog.LogSink handler) {
		if (handler != null) {
			mLogHandler = handler;
			yymedia_enable_log_handler(true);
		} else {
			yymedia_enable_log_handler(false);
			mLogHandler = null;
		}
	}

	public void onLogHandlerCallback(String log) {
		// Reads the field once into a local, so a concurrent setLogHandler(null) between the check
		// and the call cannot cause a NullPointerException.
		YyLog.LogSink handler = mLogHandler;
		if (handler != null) {
			handler.write(log);
		}
	}

	private native void yymedia_enable_log_handler(boolean enable);

	public static native void yymedia_log_write(String logstr);

	public static native void yymedia_set_debug_flag(int id);

	public static native void yymedia_clear_debug_flag(int id);

	// Java short is signed, so a port above 32767 must be passed as its negative two's-complement
	// value, for example 40000 as -25536.
	public static native void yymedia_set_proxy_info(boolean enable, int ip, short port);

	public static native void yymedia_set_proxy_auth_name(boolean enable, String username, String password);

	// Every native method here is linked at call time; calling one before the library that
	// provides it is loaded throws UnsatisfiedLinkError.
	public native boolean yymedia_createSdkIns(Context context);

	public native void yymedia_set_app_type(int appType);

	public native void yymedia_releaseSdkIns();

	public native void yymedia_prepare(int version, int mediaType, int version_inner, byte[] client_ver_tag, int cong_avoid_type, int load_rs_type, byte mxversion, int[] vcodecs, short[][] codecs, short[][] pT_table);

	public static native void yymedia_set_build_info(int code, String detail, String date, boolean isDebug, String packageName);

	public native void yymedia_start();

	public native void yymedia_connect();

	public native void yymedia_stop();

	public native void yymedia_disconnect();

	public native void yymedia_join_channel(int channel, int sid, int ssid, int[] proxy_info, short[][] proxy_addr_hosts, short[][] proxy_addr_ips);

	public native void yymedia_leave_channel();

	public native void yymedia_setFixCompactHeader(boolean enable);

	public native void yymedia_enable_app_rs(boolean enable);

	public native void yymedia_enable_new_rs(boolean new_rs);

	public native void yymedia_enable_app_cong_avoid(boolean enable);

	public native void yymedia_enable_compact_voice_header(boolean enable);

	public native void yymedia_mute_me(boolean enable);

	public native void yymedia_mute_player(boolean enable);

	public native void yymedia_start_capture();

	public native void yymedia_stop_capture();

	public native int yymedia_get_voice_broken_time();

	public native int yymedia_get_voice_broken_count();

	public native int yymedia_get_bytes_read();

	public native int yymedia_get_bytes_write();

	public native int yymedia_get_bytes_read_per_second();

	public native int yymedia_get_bytes_write_per_second();

	public native int yymedia_get_total_bytes_read();

	public native int yymedia_get_total_bytes_write();

	public native int yymedia_get_play_loss_rate();

	public native int yymedia_get_rttMs();

	public native int yymedia_get_rtt();

	public native int yymedia_get_rttRs();

	public native void yymedia_update_ms(int[] uids, short[][] rs_ip, short[][] rs_host);

	public native byte[] yymedia_get_audioconnector_trace();

	public native void yymedia_parse_audioconnector_trace(byte[] byteArray);

	public native void yymedia_update_localIp(int localIp);

	public native boolean yymedia_is_rs_enable();

	public native void yymedia_pause_media_from_server(int reason, int length, int[] uids, int[] modes);

	public native void yymedia_resume_media_from_server(int reason, int length, int[] uids, int[] modes);

	public native void yymedia_pause_karaoke();

	public native void yymedia_resume_karaoke();

	public native void yymedia_pause_media();

	public native void yymedia_resume_media();

	public native boolean yymedia_is_fast_mode_enable();

	public native boolean yymedia_is_in_p2p_mode();

	public native void yymedia_enable_p2p(boolean enable, boolean link_check);

	public native void yymedia_enable_peer_alive_check(boolean enable, int timeout);

	public native void yymedia_set_use_stereo_player(boolean use_stereo);

	public native void yymedia_get_audio_send_stat(int[] stats);

	public native void yymedia_get_audio_play_stat(int[] stats);

	public native void yymedia_enable_mic_test(boolean enable);

	public native void yymedia_enable_voip_call(boolean enable);

	public native void yymedia_set_local_vad_config(int level, int threshold);

	public native void yymedia_set_vad_config(int level, int threshold);

	public native void yymedia_get_fast_stat(int[] stats);

	public native void yymedia_set_jitter_mode(int playMode);

	public native void yymedia_set_audio_effect(int eft);

	public native void yymedia_set_machine_info(byte[] data1, byte[] data2);

	public native void yymedia_set_seat_uids(int[] seatUids);

	public native void yymedia_enable_multiframe_switch(boolean enable);

	public native void yymedia_set_conn_number(int conn);

	public native void yymedia_set_uid_hq(int uid);

	public native int yymedia_get_capture_timestamp_hq();

	public native int yymedia_get_cur_play_timestamp_hq();

	public native void yymedia_enable_send_double_voice(boolean enable);

	public native void yymedia_set_is_on_mic(boolean flag);

	public native byte[] yymedia_get_version();

	public native int yymedia_get_version_code();

	public native byte[] yymedia_get_version_tag();

	public native int yymedia_get_statistics_data_by_type(int type);

	@SuppressWarnings("SpellCheckingInspection")
	public native void yymedia_enable_any_frame(boolean enable);

	public native void yymedia_stop_statistics();

	public native void yymedia_play_ringtone(byte[] ringtone_file_name, boolean play_me);

	public native void yymedia_stop_play_ringtone();

	public native void yymedia_set_mic_volume(int vol);

	public native int yymedia_get_mic_volume();

	public native int yymedia_get_mic_max_volume();

	public native int yymedia_get_mic_min_volume();

	public native void yymedia_set_karaoke_volume(int vol);

	public native int yymedia_get_karaoke_volume();

	public native int yymedia_get_karaoke_max_volume();

	public native int yymedia_get_karaoke_min_volume();

	public native void yymedia_set_operator(String name, int card_type);

	public native void yymedia_set_country(String name);

	public native void yymedia_switch_to_speaker(boolean enable);

	public native void yymedia_set_call_accepted(boolean accepted);

	public native void yymedia_send_callee_answered();

	public native void yymedia_set_is_caller(boolean isCaller);

	public native void yymedia_set_cpu_info(String days, boolean isLowPriority);

	public native void yymedia_update_peers_network_type(int netType, int operatorType);

	public native void yymedia_enable_agc(boolean enable);

	public native void yymedia_set_max_player_count(int maxPlayerCount);

	public native void yymedia_add_karaoke_sound_effect(String file);

	public native void yymedia_set_volume_level(int level);

	public native int yymedia_get_karaoke_file_duration();

	public native int yymedia_set_karaoke_current_play_position(int position);

	public native int yymedia_get_karaoke_current_play_position();

	public native void yymedia_set_debug_mode(boolean enable);

	public native int yymedia_enable_audio_loop(boolean enable);

	public static native void yymedia_set_jitter_debug_mode(boolean isSpeaker);

	public native void yymedia_set_configs(int[] types, int[] values);

	public native void flushPlayJitterBuffers();

	public native void yymedia_add_dtmf_event(byte event);

	public native void yymedia_play_sound_effect_file(String fileName);

	public native void yymedia_set_reverb_preset(int type);

	public native void yymedia_enable_reverb(boolean enable);

	public native void yymedia_enable_support_fast_mode(boolean enable);

	public native void yymedia_set_is_group_call(boolean isGroupCall);

	public native void yymedia_start_karaoke(String obbName, boolean isPlaying);

	public native void yymedia_stop_karaoke();

	public native void yymedia_set_new_encoder_type(int encoderType);

	public native void yymedia_set_is_music_room(boolean isMusicRoom);

	public native boolean yymedia_get_is_music_room();

	// Generic setters and getters keyed by an int type, with int, long and indexed-int variants;
	// the type numbers are chosen by the caller.
	public native void yymedia_set_int(int type, int value);

	public native int yymedia_get_int(int type);

	public native void yymedia_set_long(int type, long value);

	public native long yymedia_get_long(int type);

	public native int yymedia_get_int_1arg(int type, int value);

	public native void yymedia_set_int_1arg(int type, int index, int value);

	// keys and values are parallel arrays. A values array shorter than keys throws
	// ArrayIndexOutOfBoundsException, and extra values are ignored. Listeners are notified and the
	// config is saved once by each of the two passes.
	public void setCallConfig(int[] keys, int[] values) {
		YyLog.debug("AudioMicTest", "setCallConfig");
		onCallConfig(keys, values);
		onMediaParams(keys, values);
	}

	// Applies server key/value pairs in array order, so a repeated key ends with its last value. A
	// null keys array throws at keys.length. After the loop it reconciles the audio device with
	// the result.
	public void onCallConfig(int[] keys, int[] values) {
		for (int i = 0; i < keys.length; ++i) {
			int key = keys[i];
			int value = values[i];
			YyLog.debug("yy-media", "[net-adapter]key:" + key + " -> value:" + value);

			switch (key) {
			case 1:
				AudioParams.inst().setAecModeConfig(0, value);
				break;
			case 2:
				AudioParams.inst().setAecModeConfig(1, value);
				break;
			case 3:
				// Any value other than 0 or 1 leaves both flags false; for example, 2 sets
				// stereo=false and audioDoNotUseStereo=false.
				SdkEnvironment.CONFIG.stereo = (value == 1);
				SdkEnvironment.CONFIG.audioDoNotUseStereo = (value == 0);
				break;
			case 4:
				// keys 4 and 8 exclude each other
				SdkEnvironment.CONFIG.voiceComm = (value == 1);
				// A value of 0 clears only voiceComm and leaves voiceCall as it was.
				if (value == 1) {
					SdkEnvironment.CONFIG.voiceCall = false;
				}
				break;
			case 6:
				// The byte cast keeps the low 8 bits, so 258 is stored as 2.
				SdkEnvironment.CONFIG.modeInCall = (byte)value;
				break;
			case 8:
				SdkEnvironment.CONFIG.voiceCall = (value == 1);
				if (value == 1) {
					SdkEnvironment.CONFIG.voiceComm = false;
				}
				break;
			case 9:
				AudioParams.inst().setUseOpenslPlay(value == 1);
				break;
			case 101:
				// Accepts 0 to 111 inclusive. Anything else, for example 112 or -1, zeroes the
				// flags and sets disableAudioEffects.
				if (value >= 0 && value <= 111) {
					SdkEnvironment.CONFIG.audioEffectFlags = (byte)value;
					SdkEnvironment.CONFIG.disableAudioEffects = false;
				} else {
					SdkEnvironment.CONFIG.audioEffectFlags = 0;
					SdkEnvironment.CONFIG.disableAudioEffects = true;
				}
				break;
			case 109:
				// Only 1 to 49 is stored; any other value keeps the previous comfortNoiseDb.
				if (value > 0 && 50 > value) {
					SdkEnvironment.CONFIG.comfortNoiseDb = (byte)value;
				}
				break;
			case 114:
				SdkEnvironment.CONFIG.resetRecorderFlag = (value != 0);
				// Together with case 123, this keeps resetRecorderFlag false whenever
				// orderModeRecordPlay is positive, whichever of keys 114 and 123 comes first in
				// the arrays.
				if (SdkEnvironment.CONFIG.orderModeRecordPlay > 0) {
					YyLog.warn(TAG, "KeyAudioStartOrder received, KeyResetRecorderOnAudioTrackUp ignored.");
					SdkEnvironment.CONFIG.resetRecorderFlag = false;
				}
				break;
			case 115:
				// values above 127 are treated as signed bytes
				if (value > 127) {
					value |= 0xffffff00;
				}
				// Example: 200 | 0xffffff00 is -56, and -56 is stored.
				SdkEnvironment.CONFIG.recordChannel = (byte)value;
				break;
			case 116:
				if (value > 127) {
					value |= 0xffffff00;
				}
				SdkEnvironment.CONFIG.recordMicType = (byte)value;
				// Any nonzero mic type, including a negative one such as -56 from 200, turns off
				// both voiceComm and voiceCall.
				if (value != 0) {
					SdkEnvironment.CONFIG.voiceComm = false;
					SdkEnvironment.CONFIG.voiceCall = false;
				}
				break;
			case 121:
				// A negative value sets only the mode (-1) and leaves params 1 to 4 as they were.
				if (value < 0) {
					SdkEnvironment.CONFIG.openslPlayParam0 = -1;
				} else if (value > 0) {
					// A positive value is read as decimal digit pairs, lowest pair first. For
					// example, 4030201 gives param1=1, param2=2, param3=3 and param4=4.
					SdkEnvironment.CONFIG.openslPlayParam0 = 1;
					SdkEnvironment.CONFIG.openslPlayParam1 = (byte)(value % 100);
					SdkEnvironment.CONFIG.openslPlayParam2 = (byte)((value / 100) % 100);
					SdkEnvironment.CONFIG.openslPlayParam3 = (byte)((value / 10000) % 100);
					SdkEnvironment.CONFIG.openslPlayParam4 = (byte)((value / 1000000) % 100);
				} else {
					SdkEnvironment.CONFIG.openslPlayParam0 = 0;
				}
				break;
			case 122:
				if (value < 0) {
					SdkEnvironment.CONFIG.openslRecordParam0 = -1;
				} else if (value > 0) {
					YyLog.error("AudioRecordThread", "Server requires to use opensl record");
					SdkEnvironment.CONFIG.openslRecordParam0 = 1;
					SdkEnvironment.CONFIG.openslRecordParam1 = (byte)(value % 100);
					SdkEnvironment.CONFIG.openslRecordParam2 = (byte)((value / 100) % 100);
					SdkEnvironment.CONFIG.openslRecordParam3 = (byte)((value / 10000) % 100);
					// Here param4 keeps a single digit (% 10), so 14030201 gives param4=4, unlike
					// the play case, which keeps two digits.
					SdkEnvironment.CONFIG.openslRecordParam4 = (byte)((value / 1000000) % 10);
				} else {
					SdkEnvironment.CONFIG.openslRecordParam0 = 0;
				}
				break;
			case 123:
				if (value > 0) {
					// Turning on ordered start clears a reset flag that an earlier key 114 set in
					// this or a previous call.
					SdkEnvironment.CONFIG.orderModeRecordPlay = value;
					if (SdkEnvironment.CONFIG.resetRecorderFlag) {
						YyLog.warn(TAG, "KeyAudioStartOrder received, KeyResetRecorderOnAudioTrackUp ignored.");
						SdkEnvironment.CONFIG.resetRecorderFlag = false;
					}
				} else {
					SdkEnvironment.CONFIG.orderModeRecordPlay = 0;
				}
				break;
			case 124:
				SdkEnvironment.CONFIG.key124Enabled = (value == 1);
				break;
			case 134:
				AudioParams.inst().setAudioCpuHeatIncConfig(value);
				break;
			case 135:
				AudioParams.inst().setAudioCpuHeatDecConfig(value);
				break;
			case 160:
				SdkEnvironment.CONFIG.enableNewPlayProcess = (value == 1);
				YyLog.error("yy-media", "onCallConfig play thred use new process logic:" + value);
				break;
			case 161:
				SdkEnvironment.CONFIG.enableReadWithInfo2 = (value == 1);
				YyLog.error("yy-media", "onCallConfig useReadNativeDataWithInfo2:" + value);
				break;
			case 162:
				SdkEnvironment.CONFIG.useWriteNativeData2 = (value == 1);
				YyLog.error("yy-media", "onCallConfig useWriteNativeData2:" + value);
				break;
			case 200:
				SdkEnvironment.CONFIG.key200Enabled = (value == 1);
				break;
			case 201:
				SdkEnvironment.CONFIG.key201Enabled = (value == 1);
				break;
			case 202:
				SdkEnvironment.CONFIG.key202Enabled = (value == 1);
				break;
			case 203:
				SdkEnvironment.CONFIG.key203Enabled = (value == 1);
				break;
			case 204:
				SdkEnvironment.CONFIG.key204Enabled = (value == 1);
				break;
			case 205:
				SdkEnvironment.CONFIG.key205Value = (byte)value;
				break;
			case 206:
				// All four fields are zeroed first, so key 207 or 208 placed before 206 in the
				// same arrays is overwritten; they must come after it.
				SdkEnvironment.CONFIG.videoEncodecConfig = 0;
				SdkEnvironment.CONFIG.videoDecodecConfig = 0;
				SdkEnvironment.CONFIG.h264ColorFormat = 0;
				SdkEnvironment.CONFIG.h265ColorFormat = 0;
				// Bit 0 wins: the encoder config becomes 0x80000000 and bits 1 to 3 are ignored.
				// Otherwise bits 1, 2 and 3 map to 0x1, 0x2 and 0x4; for example, value 0x6 gives
				// 0x3.
				if ((value & 0x00000001) != 0) {
					SdkEnvironment.CONFIG.videoEncodecConfig = 0x80000000;
				} else {
					if ((value & 0x00000002) != 0) {
						SdkEnvironment.CONFIG.videoEncodecConfig |= 0x00000001;
					}
					if ((value & 0x00000004) != 0) {
						SdkEnvironment.CONFIG.videoEncodecConfig |= 0x00000002;
					}
					if ((value & 0x00000008) != 0) {
						SdkEnvironment.CONFIG.videoEncodecConfig |= 0x00000004;
					}
				}
				// Bit 16 wins in the same way for the decoder. Otherwise bits 17, 18 and 19 map to
				// 0x1, 0x2 and 0x4, and bit 20 maps to 0x40000000; for example, 0x00120000 gives
				// 0x40000001.
				if ((value & 0x00010000) != 0) {
					SdkEnvironment.CONFIG.videoDecodecConfig = 0x80000000;
				} else {
					if ((value & 0x00020000) != 0) {
						SdkEnvironment.CONFIG.videoDecodecConfig |= 0x00000001;
					}
					if ((value & 0x00040000) != 0) {
						SdkEnvironment.CONFIG.videoDecodecConfig |= 0x00000002;
					}
					if ((value & 0x00080000) != 0) {
						SdkEnvironment.CONFIG.videoDecodecConfig |= 0x00000004;
					}
					if ((value & 0x00100000) != 0) {
						SdkEnvironment.CONFIG.videoDecodecConfig |= 0x40000000;
					}
				}
				// 0x80000000 is a negative int, so it is logged as -2147483648.
				YyLog.debug("yy-audio", "VIDEO_CONFIG: ENC:" + SdkEnvironment.CONFIG.videoEncodecConfig + ", DEC:" + SdkEnvironment.CONFIG.videoDecodecConfig);
				break;
			case 207:
				SdkEnvironment.CONFIG.h264ColorFormat = value;
				break;
			case 208:
				SdkEnvironment.CONFIG.h265ColorFormat = value;
				break;
			case 215:
				// Only 0 disables; any other value, including negative ones, clears the flag.
				SdkEnvironment.CONFIG.key215Disabled = (value == 0);
				break;
			default:
				// A key not found in AudioParams.mMap is logged above but otherwise ignored.
				if (AudioParams.mMap.get(key) != null) {
					AudioParams.inst().setParamsFromIndex(AudioParams.mMap.get(key).intValue(), value);
				}
				break;
			}
		}
		// Listeners are notified and the config is saved once per call, after all keys are
		// applied, not once per key.
		SdkEnvironment.CONFIG.notifyListeners();

		SdkEnvironment.CONFIG.saveConfig();

		AudioDeviceManager audioManager = AudioDeviceManager.getInstance();
		// Clears noticeFlag. If a recorder error was held as pending, it is cleared and reported
		// once with status 912.
		synchronized (audioManager.noticeFlag) {
			audioManager.noticeFlag = false;
			if (audioManager.pendingError) {
				audioManager.pendingError = false;
				audioManager.notifyRecorderStatus(912);
			}
		}
		boolean need_restart = false;

		// check audio mode
		if (AudioDeviceManager.getDefaultMode() != audioManager.audioManager.getMode()) {
			YyLog.warn(AudioDeviceManager.TAG, "Warning! server gives a different mode config! current mode is " + audioManager.audioManager.getMode() + " but server requires " + AudioDeviceManager.getDefaultMode());
			if (audioManager.recordDevice == 4) {
				// We'll record the mode config we are required, and change the mode after sco change the mode back.
				YyLog.debug(AudioDeviceManager.TAG, "Using bluetooth sco, the mode change will be recorded and performed when sco is off");
			} else {
				if (audioManager.callRoleSet && audioManager.callerRole) {
					YyLog.warn(AudioDeviceManager.TAG, "Caller, set Mode to default call mode immediately");
					audioManager.setAudioMode(AudioDeviceManager.getDefaultMode());
				}
			}
		}

		// Record device 4 skips the mic-source and channel checks, matching the deferred handling
		// of the mode check above.
		if (audioManager.recordDevice != 4) {
			// swapRecordSource returns the previous source; the restart flag is set when the new
			// source differs from it.
			int old = audioManager.swapRecordSource(ModelAudioProfiles.getMicType(audioManager.recordDevice));
			if (audioManager.recordSource != old) {
				YyLog.warn(AudioDeviceManager.TAG, "Warning! servier configs a different micType: " + audioManager.recordSource + ", the old value is: " + old);
				need_restart = true;
			}

			// Takes the channel count and mode before applying the profile, so both can be
			// compared afterwards.
			int itemId = audioManager.getRecordChannelCount();
			int recordBitMode = audioManager.recordChannelMode;
			audioManager.setRecordChannelConfig(ModelAudioProfiles.getProfileValue(audioManager.recordDevice));
			if (itemId != audioManager.getRecordChannelCount()) {
				YyLog.warn(AudioDeviceManager.TAG, "Warning! server configs a different channel setting, origin:" + itemId + ", and server requires:" + audioManager.getRecordChannelCount());
				need_restart = true;
			}
			// A mode change counts only when more than one channel is recorded; with mono the mode
			// is not compared.
			if ((audioManager.getRecordChannelCount() > 1) && (recordBitMode != audioManager.recordChannelMode)) {
				YyLog.warn(AudioDeviceManager.TAG, "The server configs to switch channel, origin:" + recordBitMode + ", server requires:" + audioManager.recordChannelMode);
				need_restart = true;
			}

		}

		if (audioManager.playDevice != 4) {
			// XOR is true when the stereo preference and the current channel disagree in either
			// direction. For example, stereo preferred but a mono track gives true ^ false, so a
			// restart is needed.
			if (ModelAudioProfiles.shouldUseStereo() ^ (audioManager.playChannel == AudioFormat.CHANNEL_OUT_STEREO)) {
				YyLog.warn(AudioDeviceManager.TAG, "Warning! channel config conflict between server and local");
				need_restart = true;
			}

			// The stream check applies only while the speakerphone is on.
			if (audioManager.audioManager.isSpeakerphoneOn()) {
				if (ModelAudioProfiles.isFirstAudioEffectEnabled() ^ (audioManager.playStream == AudioManager.STREAM_MUSIC)) {
					YyLog.warn(AudioDeviceManager.TAG, "Warning! stream config conflict between server and local");
					need_restart = true;
				}
			}

			AudioParams inst = AudioParams.inst();
			if (inst != null) {
				// Parameter index 22 differing from 9 also forces a restart; this is skipped when
				// AudioParams.inst() returns null.
				if (inst.getParamsFromIndex(22) != 9) {
					YyLog.error(AudioDeviceManager.TAG, "Warning! play buffer size config conflict between server and local");
					need_restart = true;
				}
			}
		}

		// However many differences were found, changeSpeakerType is called once.
		if (need_restart) {
			YyLog.warn(AudioDeviceManager.TAG, "Some parameters have been changed by server config, call changeSpeakerType()");
			audioManager.changeSpeakerType();
		}
	}

	// Key 4130 is the only key applied; other keys are logged and skipped. It still notifies and
	// saves, even when nothing changed.
	public void onMediaParams(int[] keys, int[] values) {
		for (int i = 0; i < keys.length; ++i) {
			int key = keys[i];
			int value = values[i];
			YyLog.debug("yy-media", "[mediaparams]key:" + key + " -> value:" + value);
			switch (key) {
			case 4130:
				SdkEnvironment.CONFIG.key4130Value = value;
				break;
			}
		}
		SdkEnvironment.CONFIG.notifyListeners();

		SdkEnvironment.CONFIG.saveConfig();
	}

	// Sends event 2 with the uid array and the autoboxed level. The forwarders below follow the
	// same pattern with event numbers 3 to 11.
	public void onSpeakerChange(int[] uids, int level) {
		if (mMediaInterface != null) {
			mMediaInterface.dispatchEvent(2, new Object[]{uids, level});
		}
	}

	public void onLocalSpeakChange(int type) {
		if (mMediaInterface != null) {
			mMediaInterface.dispatchEvent(3, new Object[]{type});
		}
	}

	@SuppressWarnings("unused")
	public void onLocalSpeakVol(int vol) {
		if (mMediaInterface != null) {
			mMediaInterface.dispatchEvent(4, new Object[]{vol});
		}
	}

	@SuppressWarnings({"unused", "WeakerAccess"})
	public void onStatEvent(int evType, float arg) {
		if (mMediaInterface != null) {
			mMediaInterface.dispatchEvent(8, new Object[]{evType, arg});
		}
	}

	@SuppressWarnings("WeakerAccess")
	public void onRingtoneCompletion() {
		if (mMediaInterface != null) {
			// Event 5 carries an empty argument array, not null.
			mMediaInterface.dispatchEvent(5, new Object[] {});
		}
	}

	@SuppressWarnings({"unused", "WeakerAccess"})
	public void onKaraokePlayerStart(int duration) {
		if (mMediaInterface != null) {
			mMediaInterface.dispatchEvent(6, new Object[] {duration});
		}
	}

	@SuppressWarnings({"unused", "WeakerAccess"})
	public void onKaraokePlayerStop(int duration) {
		if (mMediaInterface != null) {
			mMediaInterface.dispatchEvent(7, new Object[] {duration});
		}
	}

	public void onVoiceDetectCallBack(int[] uids, int detected) {
		if (mMediaInterface != null) {
			mMediaInterface.dispatchEvent(9, new Object[] {uids, detected});
		}
	}

	public void onCommonStatCallBack(byte[] data, int len) {
		if (mMediaInterface != null) {
			// The Object array holds the same byte[] reference, not a copy, along with the length.
			mMediaInterface.dispatchEvent(11, new Object[] {data, len});
		}
	}

	public void onCallerFeeUseoutCallBack(int friendUid, int left) {
		if (mMediaInterface != null) {
			mMediaInterface.dispatchEvent(10, new Object[]{friendUid, left});
		}
	}

	@SuppressWarnings("SpellCheckingInspection")
	public void onMsgCallBack(int msg) {
		// Without a listener, every message is logged and dropped.
		if (mMediaConnStatusListener == null) {
			YyLog.error(TAG, "mMediaConnStatusListener empty");
			return;
		}

		// Each engine message code is mapped to a status number for onMediaReady. Codes 8, 10, 13,
		// 14, 20 and anything outside the cases reach the default branch and are only logged.
		switch (msg) {
		case 0:
			mMediaConnStatusListener.onMediaReady(901);
			break;
		case 1:
			mMediaConnStatusListener.onMediaReady(902);
			break;
		case 2:
			mMediaConnStatusListener.onMediaReady(903);
			break;
		case 3:
			mMediaConnStatusListener.onMediaReady(904);
			break;
		case 4:
			mMediaConnStatusListener.onMediaReady(909);
			break;
		case 5:
			mMediaConnStatusListener.onMediaReady(910);
			break;
		case 6:
			mMediaConnStatusListener.onMediaReady(911);
			break;
		case 7:
			mMediaConnStatusListener.onMediaReady(920);
			break;
		case 9:
			mMediaConnStatusListener.onMediaReady(912);
			break;
		case 11:
			mMediaConnStatusListener.onMediaReady(905);
			break;
		case 12:
			mMediaConnStatusListener.onMediaReady(906);
			break;
		case 15:
			mMediaConnStatusListener.onMediaReady(913);
			break;
		case 16:
			mMediaConnStatusListener.onMediaReady(915);
			break;
		case 17:
			mMediaConnStatusListener.onMediaReady(916);
			break;
		case 18:
			mMediaConnStatusListener.onMediaReady(917);
			break;
		case 19:
			mMediaConnStatusListener.onMediaReady(918);
			break;
		case 21:
			mMediaConnStatusListener.onMediaReady(922);
			break;
		case 22:
			mMediaConnStatusListener.onMediaReady(923);
			break;
		default:
			YyLog.error(TAG, "unrecognized error msg=" + msg);
		}
	}

	// Changes the priority of the calling thread. A SecurityException makes it return false, while
	// other exceptions such as IllegalArgumentException from Process.setThreadPriority propagate
	// to the caller.
	public boolean setThreadPriority(int priority) {
		try {
			Process.setThreadPriority(priority);
		} catch (SecurityException e) {
			YyLog.error(TAG, "permission denied.");
			return false;
		}
		return true;
	}

	// Holds 0 to 19 plus 21 and 22. Of these, onMsgCallBack maps only some; 8, 10, 13 and 14 fall
	// to its default branch.
	public static final class StatType {
		public static final int TYPE_0 = 0;
		public static final int TYPE_1 = 1;
		public static final int TYPE_2 = 2;
		public static final int TYPE_3 = 3;
		public static final int TYPE_4 = 4;
		public static final int TYPE_5 = 5;
		public static final int TYPE_6 = 6;
		public static final int TYPE_7 = 7;
		public static final int TYPE_8 = 8;
		public static final int TYPE_9 = 9;
		public static final int TYPE_10 = 10;
		public static final int TYPE_11 = 11;
		public static final int TYPE_12 = 12;
		public static final int TYPE_13 = 13;
		public static final int TYPE_14 = 14;
		public static final int TYPE_15 = 15;
		public static final int TYPE_16 = 16;
		public static final int TYPE_17 = 17;
		public static final int TYPE_18 = 18;
		public static final int TYPE_19 = 19;
		public static final int TYPE_21 = 21;
		public static final int TYPE_22 = 22;
	}

	public static final class MediaMode {
		public static final int MODE_0 = 0;
		public static final int MODE_1 = 1;
		public static final int MODE_2 = 2;
		public static final int MODE_3 = 3;
		public static final int MODE_4 = 4;
		public static final int MODE_5 = 5;
		public static final int MODE_6 = 6;
	}
}
