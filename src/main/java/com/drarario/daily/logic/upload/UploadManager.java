/*
 * Coordinates multi-file uploads to Qiniu storage and then calls the app API that publishes or
 * saves the uploaded keys. A caller sets a request type and parameters on the singleton, pushes
 * tasks, and calls startUpload. Tasks are popped one at a time: each gets an upload token (cached
 * for 30 minutes), is uploaded by QiniuUploader, and reports through ActivityUploadCallback into
 * handleTaskResult. handleTaskResult either pops the next task or, once every task has succeeded,
 * gathers the stored keys into the request for the chosen type. Each final request reports its
 * outcome through PublishNotifier.
 */
package com.drarario.daily.logic.upload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.QiniuTokenResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.videoplayer.HttpUrlConnectionHelper;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.GsonHolder;
import com.drarario.daily.util.Logger;
import com.qiniu.android.http.ResponseInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import org.json.JSONObject;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;
import sg.bigo.core.task.TaskExecutor;

public class UploadManager {
	/**
	 * Values for requestType. Zero means unset and is rejected by startUpload; handleTaskResult
	 * and doRequestWithoutUploadTasks switch on these values.
	 */
	public static final int TYPE_POST_PHOTO = 1;
	public static final int TYPE_IMAGES_RESULT = 2;
	public static final int TYPE_CHANGE_AVATAR = 3;
	public static final int TYPE_COMMENT_IMAGES = 4;
	public static final int TYPE_NONE = 5;
	public static final int TYPE_VOICES = 6;
	public static final int TYPE_COMMENT = 7;
	public static final int TYPE_USER_CENTER_IMAGE = 8;
	public static final int TYPE_SINGLE_IMAGE = 9;
	public static final int TYPE_IMAGE_AND_TOKEN = 10;

	/**
	 * The volatile field lets the double-checked locking in getInstance publish a fully built
	 * instance to other threads.
	 */
	private static volatile UploadManager instance;

	public static UploadManager getInstance() {
		if (instance == null) {
			synchronized (UploadManager.class) {
				if (instance == null) {
					instance = new UploadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Passing false sets tokenTime to 0. The age check in obtainTokenAndUpload then exceeds
	 * TOKEN_VALID_MS, so the next upload fetches a fresh token.
	 */
	private void updateTokenTime(boolean isUpdate) {
		this.tokenTime = isUpdate ? System.currentTimeMillis() : 0;
	}

	/**
	 * Clears all queued and finished task state and drops the singleton. The next getInstance call
	 * then builds a new manager with a new QiniuUploader.
	 */
	private void resetInstance() {
		clearAll();
		if (instance != null) {
			instance = null;
		}
	}

	private static final String TAG = UploadManager.class.getSimpleName();

	/**
	 * Bridges one task's storage result back into the singleton. The Activity is held weakly, so a
	 * pending upload does not keep a finished screen alive.
	 */
	static final class ActivityUploadCallback implements UploadCompletionListener {

		private final WeakReference<Activity> activityRef;
		private final RequestTask task;

		ActivityUploadCallback(Activity activity, RequestTask task) {
			this.activityRef = new WeakReference<>(activity);
			this.task = task;
		}

		@Override
		public void onUploadComplete(boolean succeed, QiniufileInfo fileInfo) {
			// fileInfo is stored on the task before either branch runs, so both the outer listener
			// and handleTaskResult see the uploaded key or image info.
			task.fileInfo = fileInfo;
			// A registered outer listener takes precedence. In that case handleTaskResult is not
			// called, so this manager does not pop the next task or send the final request.
			TaskResultListener taskResultListener = getInstance().resultListener;
			if (taskResultListener != null) {
				Logger.debug(TAG, "doRequest.requestUpload.callback.Outer");
				taskResultListener.onTaskResult(succeed, task);
				return;
			}

			// If the Activity has been collected, the result is dropped and the chain of remaining
			// tasks stops here.
			Activity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			Logger.debug(TAG, "doRequest.requestUpload.callback.Inner");
			getInstance().handleTaskResult(activity, succeed, task);
		}
	}

	/** 上传任务结果监听器 */
	public interface TaskResultListener {
		void onTaskResult(boolean uploadResult, RequestTask task);
	}

	/** 七牛存储结果监听器 */
	public interface UploadCompletionListener {
		void onUploadComplete(boolean succeed, QiniufileInfo fileInfo);
	}

	/**
	 * Selects which final API call handleTaskResult makes. clearAll resets it to 0.
	 */
	public int requestType = 0;
	public UploadRequestBuilder uploadParams;

	/** 上传任务列表 */
	private Stack<RequestTask> taskStack;
	/** 成功的任务Key列表 */
	private List<String> taskKeys;
	/** 成功的任务列表 */
	private Map<String, RequestTask> succeededTasks;
	/** 失败的任务列表 */
	private Map<String, RequestTask> failedTasks;
	private QiniuUploader qiniuUploader;

	/**
	 * Number of tasks queued when startUpload ran. It is compared against the success counts to
	 * decide when the final request can be sent.
	 */
	private int expectedCount;
	public TaskResultListener resultListener;

	private UploadManager() {
		this.qiniuUploader = new QiniuUploader();
		this.taskStack = new Stack<>();
		this.taskKeys = new ArrayList<>();
		this.succeededTasks = new HashMap<>();
		this.failedTasks = new HashMap<>();
		this.expectedCount = 0;
		this.resultListener = null;
	}

	/**
	 * Resets the per-upload state and the outer listener, and returns this for chaining. The
	 * cached token and tokenTime are kept, so the next batch can reuse a still-valid token.
	 */
	public final UploadManager clearAll() {
		taskStack.clear();
		taskStack.clear();
		succeededTasks.clear();
		taskKeys.clear();
		failedTasks.clear();
		this.uploadParams = null;
		this.expectedCount = 0;
		this.requestType = 0;
		resultListener = null;
		return this;
	}

	public final UploadManager setRequestType(int requestType) {
		this.requestType = requestType;
		return this;
	}

	public final UploadManager setUploadParams(UploadRequestBuilder uploadrequestbuilder) {
		this.uploadParams = uploadrequestbuilder;
		return this;
	}

	/**
	 * Pushes onto a stack, so tasks upload in reverse order. For example, addTask(A) then
	 * addTask(B) uploads B first and records keys as [B, A].
	 */
	public final UploadManager addTask(RequestTask task) {
		taskStack.push(task);
		return this;
	}

	/**
	 * 把上传任务放在任务列表中
	 */
	private UploadManager pushTask(RequestTask task) {
		if (task != null) {
			taskStack.push(task);
		}
		return this;
	}

	/**
	 * Expected call order is setRequestType (non-zero), setUploadParams, any addTask calls, then
	 * startUpload. With no tasks, only the types handled in doRequestWithoutUploadTasks send
	 * anything, and they read uploadParams directly.
	 */
	public final void startUpload(Activity activity) {
		if (activity == null) {
			return;
		}

		if (requestType == 0) {
			if (AppConfig.DEBUG) {
				ToastUtils.show("上传任务参数错误!!! " + requestType, 0);
			}
			return;
		}
		if (!hasPendingTasks()) {
			doRequestWithoutUploadTasks(activity);
			return;
		}
		// Captured once here, so tasks added after the upload starts do not raise the count needed
		// for the final request.
		expectedCount = taskStack.size();
		doRequestWithUploadTasks(activity);
	}

	/**
	 * Starts at most one task per call. It returns false when the stack is empty, and then nothing
	 * is scheduled.
	 */
	private boolean doRequestWithUploadTasks(final Activity activity) {
		final RequestTask task = popTask();
		boolean result = task != null;
		if (result) {
			// The next upload always starts on the main thread after a 600 ms delay. This is the
			// case even when this method is called from the worker thread that handled the
			// previous result.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					Logger.debug(TAG, "do request task：doRequestWithUploadTasks");
					obtainTokenAndUpload(task, new ActivityUploadCallback(activity, task));
				}
			}, 600);
		}
		return result;
	}

	/**
	 * Covers types that can be published with no files. TYPE_IMAGES_RESULT and TYPE_COMMENT_IMAGES
	 * get an empty key list, and TYPE_IMAGE_AND_TOKEN gets an empty avatar key. Any other type
	 * does nothing here.
	 */
	private void doRequestWithoutUploadTasks(Activity activity) {
		Logger.debug(TAG, "do request task：doRequestWithoutUploadTasks");
		if (TYPE_IMAGES_RESULT == requestType) {
			requestImagesUploadResult(activity, uploadParams.title, uploadParams.description, uploadParams.endTime,
					uploadParams.owner, uploadParams.latitude, uploadParams.longitude, new ArrayList<String>(), null);
		} else if (TYPE_COMMENT_IMAGES == requestType) {
			requestCommentImages(activity, uploadParams.description, uploadParams.expireTime, new ArrayList<String>(),
					uploadParams.startTime, null);
		} else if (TYPE_IMAGE_AND_TOKEN == requestType) {
			requestUserProfileUpdate("", uploadParams.source, uploadParams.target, uploadParams.note,
					uploadParams.retryCount, uploadParams.maxRetries, uploadParams.priority, uploadParams.status,
					uploadParams.tags, uploadParams.host, uploadParams.region, uploadParams.level);
		}
	}

	/**
	 * Runs once per finished task, on the thread that called the completion listener. For upload
	 * results this is the worker thread used in uploadTask.
	 */
	private void handleTaskResult(final Activity activity, boolean succeed, final RequestTask task) {

		// A failure is recorded and reported as a failed publish, and no further task is popped.
		// From then on, hasFailedTasks also keeps every multi-task type from sending its final
		// request.
		if (!succeed) {
			failedTasks.put(task.key, task);
			updateCameraState(false);
			return;
		}
		// taskKeys keeps success order, and succeededTasks maps each key to its task. Two tasks
		// with the same key count once in the map, so its size would not reach expectedCount.
		taskKeys.add(task.key);
		succeededTasks.put(task.key, task);

		ArrayList<String> tempImages = null;
		ArrayList<Integer> tempDurations = null;
		switch (requestType) {
			case TYPE_POST_PHOTO:
				// Single-file types act on each successful task directly and do not pop further
				// tasks.
				if (task.imageInfoEnable()) {
					requestPhotoCreate(activity, uploadParams.description, uploadParams.category, task.fileInfo.imageInfo.key, task.fileInfo.imageInfo);
				}
				break;
			case TYPE_IMAGES_RESULT:
				// Multi-file gate, worked through for three tasks (expectedCount 3). After the
				// first success both counts are 1, so the next task is popped. After the third,
				// both are 3 and there are no failures, so the keys are collected and sent.
				if (!isAllSucceeded() || !isAllRecorded() || hasFailedTasks()) {
					doRequestWithUploadTasks(activity);
					break;
				}

				tempImages = new ArrayList<String>();
				// Only tasks with usable image info contribute, so the list can be shorter than
				// the number of tasks.
				for (String key : taskKeys) {
					RequestTask temptask = succeededTasks.get(key);
					if (temptask != null) {
						if (temptask.imageInfoEnable()) {
							tempImages.add(temptask.fileInfo.imageInfo.key);
						}
					}
				}
				requestImagesUploadExtended(activity, uploadParams.title, uploadParams.description, uploadParams.endTime,
						uploadParams.size, uploadParams.owner, uploadParams.latitude, uploadParams.longitude, tempImages);
				break;
			case TYPE_CHANGE_AVATAR:
				if (task.imageInfoEnable()) {
					requestAvatarChange(task.fileInfo.imageInfo.key, task.fileInfo.imageInfo);
				}
				break;
			case TYPE_COMMENT_IMAGES:
				if (!isAllSucceeded() || !isAllRecorded() || hasFailedTasks()) {
					doRequestWithUploadTasks(activity);
					break;
				}

				tempImages = new ArrayList<String>();
				for (String key : taskKeys) {
					RequestTask temptask = succeededTasks.get(key);
					if (temptask != null) {
						if (temptask.imageInfoEnable()) {
							tempImages.add(temptask.fileInfo.imageInfo.key);
						}
					}
				}
				requestCommentImages(activity, uploadParams.description, uploadParams.expireTime, tempImages,
						uploadParams.startTime, null);
				break;
			case TYPE_NONE:
				break;
			case TYPE_VOICES:
				if (!isAllSucceeded() || !isAllRecorded() || hasFailedTasks()) {
					doRequestWithUploadTasks(activity);
					break;
				}

				// Image tasks go to images, and file tasks go to files. durations is filled
				// alongside files, so index i of durations belongs to files.get(i).
				ArrayList<String> images = new ArrayList<String>();
				ArrayList<String> files = new ArrayList<String>();
				ArrayList<Integer> durations = new ArrayList<Integer>();
				for (String key : taskKeys) {
					RequestTask temptask = succeededTasks.get(key);
					if (temptask != null) {
						if (temptask.typeImage()) {
							images.add(temptask.fileInfo.fileKey);
						} else if (temptask.typeFile()) {
							files.add(temptask.fileInfo.fileKey);
							durations.add(temptask.duration);
						}
					}
				}
				requestVoicesUpload(activity, uploadParams.description, uploadParams.endTime, uploadParams.size,
						uploadParams.owner, uploadParams.latitude, uploadParams.longitude, images, files, durations);
				break;
			case TYPE_COMMENT:
				if (!isAllSucceeded() || !isAllRecorded() || hasFailedTasks()) {
					doRequestWithUploadTasks(activity);
					break;
				}
				tempImages = new ArrayList<String>();
				tempDurations = new ArrayList<Integer>();
				// Every succeeded task is included whatever its kind, with its fileKey paired by
				// index with its duration.
				for (String key : taskKeys) {
					RequestTask temptask = succeededTasks.get(key);
					if (temptask != null) {
						tempImages.add(temptask.fileInfo.fileKey);
						tempDurations.add(temptask.duration);
					}
				}
				requestCommentUpload(activity, uploadParams.expireTime, tempImages, tempDurations, uploadParams.startTime);
				break;
			case TYPE_USER_CENTER_IMAGE:
				if (!isAllSucceeded() || !isAllRecorded() || hasFailedTasks()) {
					doRequestWithUploadTasks(activity);
					break;
				}

				tempImages = new ArrayList<String>();
				for (String key : taskKeys) {
					RequestTask temptask = succeededTasks.get(key);
					if (temptask != null) {
						if (temptask.imageInfoEnable()) {
							tempImages.add(temptask.fileInfo.imageInfo.key);
						}
					}
				}
				notifyUserCenterImages(activity, tempImages);
				break;
			case TYPE_SINGLE_IMAGE:
				if (task.imageInfoEnable()) {
					requestSingleImage(task.fileInfo.imageInfo.key);
				}
				break;
			case TYPE_IMAGE_AND_TOKEN:
				// Unlike the other multi-file types, this branch does not pop the next task when
				// the counts are incomplete. The avatar key sent is the first collected image key.
				if (!isAllSucceeded() || !isAllRecorded() || hasFailedTasks()) {
					break;
				}

				tempImages = new ArrayList<String>();
				for (String key : taskKeys) {
					RequestTask temptask = succeededTasks.get(key);
					if (temptask != null) {
						if (temptask.imageInfoEnable()) {
							tempImages.add(temptask.fileInfo.imageInfo.key);
						}
					}
				}

				requestUserProfileUpdate(tempImages.get(0), uploadParams.source, uploadParams.target, uploadParams.note,
						uploadParams.retryCount, uploadParams.maxRetries, uploadParams.priority, uploadParams.status,
						uploadParams.tags, uploadParams.host, uploadParams.region, uploadParams.level);
				break;
			default:
				break;
		}

	}

	/**
	 * True only when the number of distinct succeeded keys equals the count captured at start.
	 */
	private boolean isAllSucceeded() {
		return succeededTasks != null && succeededTasks.size() == expectedCount;
	}

	private boolean isAllRecorded() {
		return taskKeys != null && taskKeys.size() == expectedCount;
	}

	private boolean hasFailedTasks() {
		return failedTasks != null && failedTasks.size() > 0;
	}

	private boolean hasPendingTasks() {
		return taskStack != null && taskStack.size() > 0;
	}

	/**
	 * Returns null instead of throwing on an empty stack. The caller treats null as nothing left
	 * to upload.
	 */
	private RequestTask popTask() {
		if (taskStack.isEmpty()) {
			return null;
		}
		return taskStack.pop();
	}

	// ------------------------------ Qiniu Upload
	private static final String EMPTY_PREFIX = "";
	private static final String EMPTY_SUFFIX = "";
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms. A token fetched less than 30 minutes ago is reused.
	 */
	private static final int TOKEN_VALID_MS = 30 * 60 * 1000; // in millsecond

	/**
	 * One token is shared by every upload from this manager. It is replaced on a successful fetch
	 * and cleared on a 401 response.
	 */
	String token = EMPTY_PREFIX;
	long tokenTime = 0;

	/**
	 * Joins a random non-negative int, the device id, and the current milliseconds with no
	 * separator. For example, random 42, device "d1", and time 1000 give "42d11000".
	 */
	public static String createUniqueKey() {
		String uniqueid = EMPTY_PREFIX;

		String deviceid = DeviceUtil.getDeviceId();
		long currentime = System.currentTimeMillis();
		int randomNum = new Random().nextInt(Integer.MAX_VALUE);

		StringBuilder tempString = new StringBuilder(EMPTY_PREFIX);
		tempString.append(randomNum).append(deviceid).append(currentime);
		uniqueid = EMPTY_PREFIX + tempString.toString();
		return uniqueid;
	}

	/**
	 * Uploads with the cached token when it is non-empty and still fresh. Otherwise it first
	 * requests a token from the API, and the upload begins from the token callback. Both failure
	 * paths report false with no file info.
	 */
	private void obtainTokenAndUpload(final RequestTask task, final UploadCompletionListener listener) {
		// check upload token validity
		if (!TextUtils.isEmpty(token) && (System.currentTimeMillis() - tokenTime) <= TOKEN_VALID_MS) {
			uploadTask(task, listener);
		} else {
			// obtain a new upload token, then upload
			final ApiListener tokenCallback = new ApiListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					notifyUploadResult(false, null, listener);
				}

				@Override
				public void onResponse(Object data) {
					handleTokenResult((QiniuTokenResult) data);
				}

				private void handleTokenResult(QiniuTokenResult qiniuTokenResult) {
					// A response without a non-empty token resets tokenTime, so the next attempt
					// fetches again instead of reusing a stale value.
					if (qiniuTokenResult != null && qiniuTokenResult.token != null && !TextUtils.isEmpty(qiniuTokenResult.token.token)) {
						token = qiniuTokenResult.token.token;
						updateTokenTime(true);
						uploadTask(task, listener);
					} else {
						updateTokenTime(false);
						notifyUploadResult(false, null, listener);
					}
				}
			};
			// get upload token
			UserManager.getInstance();
			String session = UserManager.getSession();
			// The session is added as "s" before sign() is called for "t". appendParamsToUrl runs
			// before getUrl, so the GET request is built from the URL after the parameters have
			// been appended.
			RequestWrapper requestWrapper = new RequestWrapper<>("token", FromSource.getRequestConfiguration().getAppRequestFrom());
			requestWrapper.addParam("s", session);
			requestWrapper.addParam("t", requestWrapper.sign());
			requestWrapper.appendParamsToUrl();
			requestWrapper.setRequest(new GetRequest(requestWrapper.getUrl(), new QiniuTokenResult(), tokenCallback));
			requestWrapper.send();
		}
	}

	private void requestImagesUploadResult(Activity activity, String title, String content, long startTime,
			String owner, double latitude, double longitude, ArrayList<String> picKeys, ImageInfo imageInfo) {
		Logger.debug(TAG, "notifyOnImagesUploadRequestResultOk: " + picKeys);
		InteractionManager.getInstance().publishPostSimple(activity, picKeys, title, content, startTime, owner,
				latitude, longitude, 0, 0, new InteractionManager.ResultCallback2() {
					public void onResult(boolean result) {
						updateCameraState(result);
					}
				});
	}

	private void requestImagesUploadExtended(Activity activity, String title, String content, long startTime,
			long endTime, String owner, double latitude, double longitude, ArrayList<String> picKeys) {
		Logger.debug(TAG, "notifyOnImagesUploadRequestResultOk: " + picKeys);
		InteractionManager.getInstance().publishPostWithLocation(activity, picKeys, title, content, startTime, endTime,
				owner, latitude, longitude, new InteractionManager.ResultCallback2() {
					public void onResult(boolean result) {
						updateCameraState(result);
					}
				});
	}

	/**
	 * Parameter names differ from the uploadParams fields passed in by position, so callers must
	 * keep the argument order. On success the user-info view is refreshed before the publish state
	 * is reported.
	 */
	private void requestUserProfileUpdate(final String avatarKey, final String source, final String preview,
			final String location, final int level, final int type, final int strategy, final int osVersion,
			final ArrayList<String> languages, final String host, final String alternate, final int version) {
		UserManager.getInstance().updateProfile(avatarKey, source, preview, location, level, type, strategy, osVersion, languages, host, alternate,
				version, new InteractionManager.ResultCallback2() {
					public void onResult(boolean result) {
						if (result) {
							UserInfoNotifier.getInstance().notifyShow();
						}
						updateCameraState(result);
					}
				});
	}

	private void notifyUserCenterImages(Activity activity, ArrayList<String> picKeys) {
		Logger.debug(TAG, "notifyApiInvokeOnUserCenterImageCompletion: " + picKeys);
		InteractionManager.getInstance().uploadImages(picKeys, new InteractionManager.ResultCallback2() {
			public void onResult(boolean result) {
				updateCameraState(result);
			}
		});
	}

	/**
	 * Missing image info gives width and height of 0. Without a camera configuration, the active
	 * id is 0.
	 */
	private void requestPhotoCreate(Activity activity, String description, String category, String photokey, ImageInfo imageInfo) {

		int tempWidth = imageInfo == null ? 0 : imageInfo.w;
		int tempHeight = imageInfo == null ? 0 : imageInfo.h;

		Configuration cameraConfiguration = PublishNotifier.getInstance().configuration;
		long activeId = cameraConfiguration != null ? cameraConfiguration.getActiveId() : 0;
		InteractionManager.getInstance().publishPost(activity, activeId, photokey, description, category,
				tempWidth, tempHeight, new InteractionManager.ResultCallback2() {
					public void onResult(boolean result) {
						updateCameraState(result);
					}
				});
	}

	private void requestCommentImages(Activity activity, String content, long postId, ArrayList<String> picKeys,
			long replyId, ImageInfo imageInfo) {
		Logger.debug(TAG, "notifyOnCommentImagesUploadRequestResultOk: " + picKeys);
		InteractionManager.getInstance().fetchPostThenComment(activity, postId, content, picKeys, replyId, new InteractionManager.ResultCallback2() {
			public void onResult(boolean result) {
				updateCameraState(result);
			}
		});
	}

	private void requestAvatarChange(String picKey, ImageInfo imageInfo) {
		UserManager.getInstance().updateUserField(picKey, new InteractionManager.ResultCallback2() {
			public void onResult(boolean result) {
				updateCameraState(result);
			}
		});
	}

	/**
	 * Any response body counts as success. Only a Volley error reports failure.
	 */
	private void requestSingleImage(String picKey) {
		UserManager.getInstance();
		DailyApi.setMatchCover(UserManager.getSession(), picKey, new ApiListener() {
			@Override
			public void onResponse(Object data) {
				updateCameraState(true);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				updateCameraState(false);
			}
		});
	}

	private void requestVoicesUpload(Activity activity, String content, long startTime, long endTime, String owner,
			double latitude, double longitude, ArrayList<String> picKeys, ArrayList<String> voiceKeys,
			ArrayList<Integer> voiceTimes) {
		Logger.debug(TAG, "notifyApiInvokeOnVoicesUploadCompletion: " + voiceKeys);
		InteractionManager.getInstance().publishPostWithImages(activity, picKeys, voiceKeys, voiceTimes, content,
				startTime, endTime, owner, latitude, longitude, new InteractionManager.ResultCallback2() {
					public void onResult(boolean result) {
						updateCameraState(result);
					}
				});
	}

	private void requestCommentUpload(Activity activity, long postId, ArrayList<String> voiceKeys,
			ArrayList<Integer> voiceTimes, long startTime) {
		Logger.debug(TAG, "notifyOnCommentRequestOk: " + voiceKeys);
		InteractionManager.getInstance().sendCommentWithImages(activity, postId, voiceKeys, voiceTimes, startTime,
				new InteractionManager.ResultCallback2() {
					@Override
					public void onResult(boolean result) {
						updateCameraState(result);
					}
				});
	}

	/**
	 * 使用七牛存储
	 */
	final void uploadTask(final RequestTask task, final UploadCompletionListener listener) {
		// The uploader holds a single callback, replaced on every call. The chain starts the next
		// upload only after the previous result arrives, so results are not confused between
		// tasks.
		qiniuUploader.callback = new UploadCallback() {
			@Override
			public void onComplete(final String key, final ResponseInfo response, final JSONObject jsonRes) {

				// Result handling moves to a worker thread, which allows the blocking image-info
				// fetch in onQiniuTokenObtained.
				TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
					@Override
					public void run() {
						if (response == null || !response.isOK()) {
							if (response != null && !TextUtils.isEmpty(response.error)) {
								String errMsg = response.error + " [" + response.statusCode + "]";
								ToastUtils.show("发生错误，请重试：" + errMsg, 0);
							}
							// A 401 response clears the token and its time, so the next upload
							// fetches a new token before trying again.
							if (response != null && response.statusCode == 401) {
								token = "";
								updateTokenTime(false);
							}
							notifyUploadResult(false, null, listener);
						} else {
							onQiniuTokenObtained(key, response, task, listener);
						}
					}
				});

			}
		};
		qiniuUploader.handle(token, task);
	}

	/**
	 * Called only for successful responses, so succeed is true here and fileKey is the uploaded
	 * key. For a task that is neither an image nor a file, the listener is never called.
	 */
	private void onQiniuTokenObtained(String key, ResponseInfo response, final RequestTask task,
			UploadCompletionListener listener) {
		QiniufileInfo uploadFileInfo = new QiniufileInfo();
		boolean succeed = response != null && response.isOK();
		uploadFileInfo.fileKey = succeed ? key : EMPTY_PREFIX;
		if (task.typeImage()) {
			Logger.debug(TAG, "notifyQiniuTokenObtainCompletion.onComplete.typeImage()");

			// The host comes from a system property with a built-in default. Every "key" in the
			// template string is then replaced by the uploaded key to form the image-info query
			// URL.
			String url = ("http://" + System.getProperty("qiniu.download.domain", "images.example") + "/key?imageInfo")
					.replace("key", uploadFileInfo.fileKey);
			try {
				String responseString = HttpUrlConnectionHelper.readUrl(url);
				ImageInfo respResult = GsonHolder.getGson().fromJson(responseString, ImageInfo.class);
				if (respResult != null) {
					uploadFileInfo.imageInfo = respResult;
					uploadFileInfo.imageInfo.key = uploadFileInfo.fileKey;
				}
				// Success requires image info parsed from the response. A null parse reports
				// failure, and the fileKey is still passed along.
				notifyUploadResult(respResult != null, uploadFileInfo, listener);
			} catch (Exception e) {
				e.printStackTrace();
				notifyUploadResult(false, uploadFileInfo, listener);
			}
		} else if (task.typeFile()) {
			Logger.debug(TAG, "notifyQiniuTokenObtainCompletion.onComplete.typeFile()");

			// File uploads need no extra lookup, so the storage result is reported directly.
			notifyUploadResult(succeed, uploadFileInfo, listener);
		}
	}

	/**
	 * Logs the outcome and forwards it. A null listener is skipped.
	 */
	private static void notifyUploadResult(boolean uploadResult, QiniufileInfo uploadFileInfo,
			UploadCompletionListener listener) {
		Logger.debug(TAG, uploadResult ? "文件上传成功" : "文件上传失败");
		if (listener != null) {
			listener.onUploadComplete(uploadResult, uploadFileInfo);
		}
	}

	/**
	 * Maps a final API result onto PublishNotifier. A failure carries an empty message.
	 */
	private static void updateCameraState(boolean restuBoolean) {
		if (restuBoolean) {
			PublishNotifier.getInstance().notifyPublishFinished();
		} else {
			PublishNotifier.getInstance().notifyPublishFailed(EMPTY_PREFIX);
		}
	}

	/**
	 * Setting this diverts every task result to the caller, and handleTaskResult is no longer
	 * called. clearAll removes it.
	 */
	public final void setResultListener(TaskResultListener resultListener) {
		this.resultListener = resultListener;
	}

}
