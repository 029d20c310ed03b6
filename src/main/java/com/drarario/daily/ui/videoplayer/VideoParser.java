/*
 * Asks the server how to play a post's video and reports the outcome to one registered listener on
 * the main thread. parseVideo sends the request, and notifyVideoParseComplete then moves to a
 * worker task to choose between webview and native playback. For native playback,
 * parse4NativePlayer runs two passes that fetch helper URLs and splice text from their responses
 * into the file URLs. Each outcome is handed to the main-thread handler, which calls the weakly
 * held ParseCallback. A listener must be set with setCallback before parseVideo, or the result is
 * dropped.
 */
package com.drarario.daily.ui.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.drarario.daily.FSMain;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.VideoParseResult;
import com.drarario.daily.api.model.VideoParseResult.Data;
import com.drarario.daily.api.model.VideoParseResult.DataDetailResult;
import com.drarario.daily.api.model.VideoParseResult.ResultFile;
import com.drarario.daily.api.model.VideoParseResult.ResultFiles;
import com.drarario.daily.api.model.VideoParseResult.StubMethodReplace;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.topic.TopicDetailFragment;
import com.drarario.daily.ui.home.TransformListFragment;
import com.drarario.daily.util.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.core.task.TaskType;

/**
 * <ul>
 * 视频解析
 * 		<li> 解析器 </li>
 * </ul>
 */
public class VideoParser {

	public static final String TAG = VideoParser.class.getSimpleName();
	/**
	 * Separate log tag so URL dumps can be filtered apart from the other messages logged under
	 * TAG.
	 */
	static final String URL_TAG = TAG + ".URL";
	/**
	 * Volatile so that double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private volatile static VideoParser instance;
	/**
	 * Bound to the main looper, so every ParseCallback method runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Held weakly so the parser singleton does not keep the listener's owner alive; every delivery
	 * checks get() for null first.
	 */
	WeakReference<ParseCallback> callback;

	/**
	 * For native playback, onVideoParsed("player") comes before onNativePlayerParsed. Webview
	 * results and failures both first call onVideoParsed("webview"), then onWebviewParsed or
	 * onParseFailed.
	 */
	public static interface ParseCallback {
		void onVideoParsed(String videoplayerTyper, Post post);

		void onNativePlayerParsed(Post post);

		void onWebviewParsed(Post post);

		void onParseFailed(Post post);
	}

	public static interface PlaybackListener {
		/**
		 * 开始播放
		 */
		void onPlay();

		/**
		 * 停止播放
		 */
		void onStop();

		/**
		 * 暂停播放
		 */
		void onPause();
	}

	/**
	 * No-op listener; its methods are final, so subclasses cannot add behaviour.
	 */
	public final static class EmptyPlaybackListener implements PlaybackListener {

		@Override
		public final void onPlay() {
		}

		@Override
		public final void onStop() {
		}

		@Override
		public final void onPause() {
		}
	}

	private VideoParser() {
	}

	public static VideoParser getInstance() {
		if (instance == null) {
			synchronized (VideoParser.class) {
				if (instance == null) {
					instance = new VideoParser();
				}
			}
		}
		return instance;
	}

	private void destroy() {
		onPause();
		handler.removeCallbacksAndMessages(null);
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Static, so it can release every JCVideoPlayer without an instance; any exception is printed
	 * and swallowed.
	 */
	public static void onPause() {
		try {
			JCVideoPlayer.releaseAllVideos();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生命周期结束后释放视频播放器资源
	 * 
	 * @param simpleName
	 */
	public final void releaseAtLifeCycle(String simpleName) {
		// Names are compared case-insensitively; any other screen name leaves the players running.
		boolean isTransformTab = TransformListFragment.class.getSimpleName().equalsIgnoreCase(simpleName);
		boolean isTopicDetail = TopicDetailFragment.class.getSimpleName().equalsIgnoreCase(simpleName);
		boolean isMainActivity = FSMain.class.getSimpleName().equalsIgnoreCase(simpleName);
		if (isTransformTab || isTopicDetail || isMainActivity) {
			onPause();
			Logger.debug(TAG, "releaseVideoPlayerAtLifeCycle, at " + simpleName);
		}
	}

	/**
	 * 调用解析API解析视频地址
	 * 
	 * <pre>
	 * 		1. 解析API类：DailyApi
	 * 		2. 解析API接口：parseVideo()
	 * 		3. 解析API参数：Param1 session；Param2 post.id
	 * 		4. 解析API成功响应结果：VideoParseResult
	 * </pre>
	 */
	final public void parseVideo(final Post post) {
		// A null post returns silently and no callback fires.
		if (post == null) {
			return;
		}
		DailyApi.parseVideo(UserManager.getInstance().getSession(), post.id, new ApiListener() {

			@Override
			public void onResponse(Object object) {
				VideoParseResult result = (VideoParseResult) object;
				handleResult(result);

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				notifyVideoParseComplete(false, null, post, error);
			}

			// A non-null response without data is treated like a network error, without an
			// exception.
			private void handleResult(VideoParseResult result) {
				if (result != null && result.data != null) {
					notifyVideoParseComplete(true, result.data, post, null);
				} else {
					notifyVideoParseComplete(false, null, post, null);
				}
			}

		});
	}

	private void notifyVideoParseComplete(final boolean success, final VideoParseResult.Data data, final Post post, final Exception exception) {
		if (exception != null) {
			exception.printStackTrace();
		}
		// Without a listener the result is discarded and no further work is done.
		if (callback != null) {
			// Runs on a worker task, because the native branch may fetch further URLs, which must
			// stay off the main thread.
			sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
				public void run() {
					try {
						// On failure the throw leaves the block before data.type is read, so a
						// null data never reaches the type checks.
						if (!success || data == null) {
							Logger.error(TAG, "notifyVideoParseComplete, parse video failed.");
							throwParserException("successed = " + success + ", VideoParseResult.Data is null.");
						}
						int playerType = 0; // 播放器类型：0异常，1原生播放器，2webview

						Logger.debug(TAG, "Type: " + data.type);
						// Webview is tested first, so data that reports both types goes to the
						// webview path.
						if (data.isTypeWebview()) {
							// webview中播放的视频,原样返回,不做处理
							playerType = 2;
						} else if (data.isTypeNativePlayer()) {
							// 应用中,使用原生播放器播放的视频,对播放地址继续做处理
							playerType = 1;
						}

						switch (playerType) {
						case 1:
							parse4NativePlayer(data);
							notifyCallbackNativePlayer(data, post);
							break;
						case 2:
							notifyCallbackWebview(data, post);
							break;
						default: // playerType = 0
							throwParserException("\u65e0\u5339\u914d\u7c7b\u578b\u5f02\u5e38");
							break;
						}

					} catch (VideoParserException ve) {
						ve.printStackTrace();
						notifyCallbackException(post);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						notifyCallbackException(post);
					}
				}
			});
		}
	}

	/**
	 * 解析原生应用应用中播放的视频的播放地址;
	 * 
	 * <pre>
	 * data中缺少可用的detail或result时,抛出VideoParserException
	 * </pre>
	 * 
	 * @param data
	 * @throws VideoParserException
	 */
	private void parse4NativePlayer(Data data) throws VideoParserException, Exception {
		// Each of the three guards throws, so the rewriting below can assume detail and result are
		// present and usable.
		if (!data.detailEnable()) {
			throwParserException("");
		}
		if (!data.detail.result()) {
			throwParserException("");
		}
		if (!data.detail.resultEnable()) {
			throwParserException("");
		}
		boolean parsed = false;
		Logger.debug(TAG, "================parse4NativePlayer=====================");
		Logger.debug(URL_TAG, "================\u672a\u4f5c\u4efb\u4f55\u89e3\u6790URL=====================");
		Logger.debug(URL_TAG, data.detail.result.files());
		Logger.debug(TAG, "================\u672a\u4f5c\u4efb\u4f55\u89e3\u6790\u7ed3\u679c=====================");
		if (data.detail.resultEnable()) {
			// Result-level pass: it may rewrite every file URL with one shared fragment before the
			// per-file pass runs.
			parsed = parseCDNNodeResult(data.detail.result);
			if (parsed) {
				Logger.debug(TAG, "  parseCDNNodeResult\uff1a\u89e3\u6790  ");
			}
		}
		// This overwrites the flag from the first pass, so only the per-file pass decides the
		// second log line; nothing is returned.
		parsed = data.detail.result.filesEnable() && parseCDNNodeResultFiles(data.detail.result.files);
		if (parsed) {
			Logger.debug(TAG, "  parseCDNNodeResultFiles\uff1a\u89e3\u6790  ");
		}
		Logger.debug(TAG, "================\u6700\u7ec8\u89e3\u6790\u7ed3\u679c=====================");
		Logger.debug(URL_TAG, "================\u6700\u7ec8\u89e3\u6790URL=====================");
		Logger.debug(URL_TAG, data.detail.result.files());

	}

	/**
	 *  解析result节点
	 *  
	 * @param result
	 * @return
	 * @throws VideoParserException
	 * @throws Exception
	 */
	private boolean parseCDNNodeResult(DataDetailResult result) throws VideoParserException, Exception {
		boolean parsed = false;
		if (result != null) {
			if (result.methodEnable() && "replace".equalsIgnoreCase(result.method)) {
					if (result.apiEnable()) {
						Logger.debug(TAG, "parseCDNNodeResult result.api: " + result.api);
						String response = HttpUrlConnectionHelper.readUrl(result.api);
						Logger.debug(TAG, "parseCDNNodeResult result.api.response: " + response);
						if (!TextUtils.isEmpty(response)) {
							if (result.replaces != null) {
								for (StubMethodReplace replace : result.replaces) {
									if ("substr".equalsIgnoreCase(replace.method)) {
										String substring = substrResultBetweenLeftRight(response, replace.left, replace.right);
										if (!TextUtils.isEmpty(substring)) {
											if (result.filesEnable()) {
												for (ResultFile file : result.files) {
													file.url = file.url.replace(file.place, substring);
												}
											}
										}
									}
								}
							}
						}
					}
			}// end result.methodEnable()

			// True for any non-null result, even when no rule applied or the response was empty.
			parsed = true;
		}
		return parsed;
	}

	/**
	 * 解析result的子对象files
	 * @param files
	 * @return
	 * @throws VideoParserException
	 * @throws Exception
	 */
	private boolean parseCDNNodeResultFiles(ResultFiles files) throws VideoParserException, Exception {
		boolean parsed = false;
		if (files != null) {
			for (ResultFile file : files) {
				boolean replace = "replace".equalsIgnoreCase(file.method);
				boolean substr = "substr".equalsIgnoreCase(file.method);

				if (replace) {
					Logger.debug(TAG, "parseCDNNodeResultFiles file.method = " + file.method);
					if (file.apiEnable()) {
						Logger.debug(TAG, "parseCDNNodeResultFiles file.api: " + file.api);
						String response = HttpUrlConnectionHelper.readUrl(file.api);
						Logger.debug(TAG, "parseCDNNodeResultFiles file.api.response: " + response);
						if (!TextUtils.isEmpty(response)) {
							if (file.replaces != null) {
								for (StubMethodReplace replace1 : file.replaces) {
									if ("substr".equalsIgnoreCase(replace1.method)) {
										String substring = substrResultBetweenLeftRight(response, replace1.left, replace1.right);
										if (!TextUtils.isEmpty(substring)) {
											// Rules with an empty place are skipped, so a rule
											// cannot swap out an empty place.
											if (!TextUtils.isEmpty(replace1.place)) {
												file.url = file.url.replace(replace1.place, substring);
											}
										}
									}
								}
							}
						}
					}// end api
				}

				if (substr) {
					Logger.debug(TAG, "parseCDNNodeResultFiles file.method = " + file.method);
					if (file.apiEnable()) {
						Logger.debug(TAG, "parseCDNNodeResultFiles file.api: " + file.api);
						String response = HttpUrlConnectionHelper.readUrl(file.api);
						Logger.debug(TAG, "parseCDNNodeResultFiles file.api.response: " + response);
						if (!TextUtils.isEmpty(response)) {
							String substring = substrResultBetweenLeftRight(response, file.left, file.right);
							if (!TextUtils.isEmpty(substring)) {
								// An empty cut keeps the old url rather than blanking it.
								file.url = substring;
							}
						}
					}
				}
			}// end for

			parsed = true;
		}
		return parsed;
	}
	

	/**
	 * Returns the text after the first left up to the next right after it, or "" if there is none.
	 * Example: "x=1;id=42;" with "id=" and ";" gives i=7 and j=9, so "42"; the ';' at index 3 is
	 * skipped. A null left or right makes contains throw NullPointerException, which the worker
	 * task's catch turns into a failure callback.
	 */
	static String substrResultBetweenLeftRight(String result, String left, String right) throws Exception {
		String matchResult = "";
		if (!TextUtils.isEmpty(result) && result.contains(left) && result.contains(right)) {
			int i = result.indexOf(left) + left.length();// left第一次出现之后的起始位置
			// The search starts at i, so a right that appears only before left yields -1 and an
			// empty result.
			int j = result.indexOf(right, i);
			if (-1 != i && -1 != j) {
				matchResult = result.substring(i, j);
			}
		}
		Logger.debug(TAG, "substrResultBetweenLeftRight Match Result:\n" + matchResult);
		return matchResult;
	}

	private static String regexResultBetweenLeftRight(String result, String left, String right) {
		String regex = "(?<=" + left + ").*?(?=" + right + ")";
		Logger.debug(TAG, "Regex Result:\n" + regex);

		String matchResult = "";

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(result);
		if (matcher.find()) {
			matchResult = matcher.group();
		}
		Logger.debug(TAG, "substrResultBetweenLeftRight Match Result:\n" + matchResult);
		return matchResult;
	}

	/**
	 * 视频地址解析完毕,回调通知,使用我们的原生播放器播放视频
	 * @param post
	 */
	private void notifyCallbackNativePlayer(final Data data, final Post post) {
		Logger.debug(TAG, "notifyCallbackNativePlayer. callback is NULL " + (callback == null));
		if (callback == null || handler == null) {
			return;
		}
		// The post is changed on the main thread, before the listener check, so videolink and
		// userAgent are set even if the listener is gone.
		handler.post(new Runnable() {
			public void run() {
				try {
					// Only the first file is played. With an empty list, get(0) throws, and the
					// failure callbacks fire instead.
					ResultFile file = data.detail.result.files.get(0);
					post.videolink = file.url;

					// replaceAll takes a regex, and "\\\\" matches one backslash, so escaped text
					// such as "a\/b" becomes "a/b".
					if (!TextUtils.isEmpty(file.url) && file.url.contains("\\")) {
						post.videolink = file.url.replaceAll("\\\\", "");
					}
					Logger.debug(TAG, "notifyCallbackNativePlayer : videolink = " + post.videolink);
					// The post keeps its previous userAgent unless the first file's header has a
					// usable one.
					if (file.header != null && file.header.userAgentEnable()) {
						post.userAgent = file.header.userAgent;
						Logger.debug(TAG, "notifyCallbackNativePlayer : videoUA = " + post.userAgent);
					}

					if (callback.get() == null) {
						return;
					}
					callback.get().onVideoParsed("player", post);
					callback.get().onNativePlayerParsed(post);
				} catch (Exception e) {
					e.printStackTrace();
					notifyCallbackException(post);
				}
			}
		});

	}

	/**
	 * 视频地址解析完毕,继续使用webview展示视频内容
	 * @param post
	 */
	private void notifyCallbackWebview(final Data data,final Post post) {
		Logger.debug(TAG, "notifyCallbackWebview. callback is NULL " + (callback == null));
		if (callback == null || handler == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				if (callback.get() == null) {
					return;
				}
				callback.get().onVideoParsed("webview", post);
				// onVideoParsed gets the caller's post, but onWebviewParsed gets the post object
				// from the response data.
				callback.get().onWebviewParsed(data.post);
			}
		});
	}

	private void notifyCallbackException(final Post post) {
		Logger.debug(TAG, "notifyCallbackException. callback is NULL " + (callback == null));
		if (callback == null || handler == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				if (callback.get() == null) {
					return;
				}
				callback.get().onVideoParsed("webview", post);
				callback.get().onParseFailed(post);
			}
		});
	}

	/**
	 * Used as a statement so each guard leaves the method by throwing; the message is only printed
	 * by the catch in the worker task.
	 */
	private static void throwParserException(String msg) throws VideoParserException {
		throw new VideoParserException(msg);
	}

	public final void setCallback(ParseCallback callback) {
		// Each call replaces the previous listener; since the parser is a singleton, only one
		// screen gets results at a time.
		this.callback = new WeakReference<VideoParser.ParseCallback>(callback);
	}

}
