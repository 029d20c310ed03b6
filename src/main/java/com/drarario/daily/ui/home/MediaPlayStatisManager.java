/*
 * Process-wide singleton that tracks one pending network video URL between a playback request and
 * the player's prepare or error callback. onVideoRequest clears any earlier pending URL and keeps
 * the new one only when isHostedVideo matches. attachVideoStatis installs a listener on the
 * JCMediaManager instance whose onPrepared and onError both pass that URL to onVideoResponse,
 * which logs it and clears it. Separately, register and unregister add and remove an audio
 * listener on MediaPlayerManager whose only active callback logs post changes. detachVideoStatis
 * sets the library field to null, which removes whatever listener is installed, not only this one.
 */
package com.drarario.daily.ui.home;

import android.text.TextUtils;

import com.drarario.daily.util.Logger;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.Voice;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

public class MediaPlayStatisManager {

	private static final String TAG = "MediaPlayStatisManager";
	/**
	 * Double-checked locking: volatile makes the fully constructed instance visible to threads
	 * that skip the synchronized block.
	 */
	private static volatile MediaPlayStatisManager instance = null;
	
	/**
	 * Empty string means nothing is pending. The field is never null, since only "" or a URL that
	 * passed isHostedVideo is assigned to it.
	 */
	String currentVideoUrl = ""; // 正在播放的网络视频地址
	
	public MediaPlayerManager.MediaPlayerListener playerCallback = new MediaPlayerManager.MediaPlayerListener() {
		
		@Override
		public void onPostChanged(long paramLong, String paramString) {
			Logger.debug(TAG, "onAudioPrepare: postid = " + paramLong + ", tag = " + paramString);
		}
		
		@Override
		public void onVoiceStopped(int paramInt, Voice paramVoice, String paramString) {
		}
		
		@Override
		public void onVoiceStarted(int paramInt, Voice paramVoice, String paramString) {
		}
	};
	
	private MediaPlayStatisManager() {
	}

	public static MediaPlayStatisManager getInstance() {
		if (instance == null) {
			synchronized (MediaPlayStatisManager.class) {
				if (instance == null) {
					instance = new MediaPlayStatisManager();
				}
			}
		}
		return instance;
	}

	public void register() {
		MediaPlayerManager.getInstance().addListener(playerCallback);
	}

	public void unregister() {
		MediaPlayerManager.getInstance().removeListener(playerCallback);
	}

	public void onVideoRequest(String url) {
		// Clearing comes first, so a non-matching URL also drops an earlier pending one; for
		// example, a hosted request followed by a local file leaves nothing pending.
		clearPendingVideo();
		boolean hosted = isHostedVideo(url);
		Logger.debug(TAG, "onVideoRequest：hosted = " + hosted + ", " + url);
		if (hosted) {
			currentVideoUrl = url;
		}
	}
	
	private void onVideoResponse(String url, boolean ok) {
		Logger.debug(TAG, "onVideoResponse：success = " + ok + ", hosted = " + isHostedVideo(url) + ", " + url);

		clearPendingVideo();
	}

	static boolean isHostedVideo(String url) {
		// Null or empty input returns false before contains runs.
		return !TextUtils.isEmpty(url) && url.contains("cdn.mediahost.example");
	}
	
	/**
	 * 是否存在未处理的视频回调
	 */
	private boolean hasPendingVideo() {
		return !TextUtils.isEmpty(currentVideoUrl);
	}
	
	/**
	 * 删除未处理的视频回调
	 */
	private void clearPendingVideo() {
		currentVideoUrl = "";
	}

	public void attachVideoStatis() {
		JCMediaManager.instance().statisticsListener = new JCMediaManager.JCMediaPlayerListener() {

			@Override
			public void onCompletion() {
			}

			@Override
			public void onAutoCompletion() {
			}

			@Override
			public void onVideoSizeChanged() {
			}

			@Override
			public void onPrepared() {
				Logger.debug(TAG, "onVideoStatisCallback：onPrepared");
				// Passes the pending URL, which is "" if no hosted request is outstanding;
				// onVideoResponse still logs and clears in that case.
				onVideoResponse(currentVideoUrl, true);
			}

			@Override
			public void onError(int what, int extra) {
				Logger.debug(TAG, "onVideoStatisCallback：onError ==> " + what + ", " + extra);
				onVideoResponse(currentVideoUrl, false);
			}

			@Override
			public void onInfo(int what, int extra) {
			}

			@Override
			public void onSeekComplete() {
			}

			@Override
			public void onBufferingUpdate(int percent) {
			}

			@Override
			public void onBackFullscreen() {
			}

		};
	}
	
	public static void detachVideoStatis() {
		JCMediaManager.instance().statisticsListener = null;
	}
	
}
