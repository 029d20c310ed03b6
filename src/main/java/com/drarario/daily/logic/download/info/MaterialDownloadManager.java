/*
 * Downloads material packages for offline use and rebuilds offline package and material lists from
 * the downloader's records. enqueuePackage fetches a package's detail on a background task, wraps
 * the package and its materials in a MaterialBundle, and queues it once per package id. The single
 * MaterialTaskThread takes each bundle and submits one download task per material, with packageUk
 * pointing back to the package. The shared downloadListener sends completions and errors to
 * handleTaskResult. That method counts finished records for the package, reports throttled
 * progress to listeners, and stores a package-level task once the count reaches the bundle size.
 */
package com.drarario.daily.logic.download.info;

import android.content.Context;
import android.text.TextUtils;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Frame;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.MaterialBundle;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackages;
import com.drarario.daily.api.model.Materials;
import com.drarario.daily.api.model.Paster;
import com.drarario.daily.logic.camera.CameraStorage;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.task.BackgroundTask;
import com.drarario.daily.logic.task.TaskManager;
import com.drarario.daily.util.Logger;
import com.g.download.Downloader;
import com.g.download.DownloadCallback;
import com.g.download.DownloadConfig;
import com.g.download.DownloadTaskInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class MaterialDownloadManager {
	private static final String TAG = MaterialDownloadManager.class.getSimpleName();
	/**
	 * Volatile so the double-checked read in getInstance sees a fully constructed manager.
	 */
	public static volatile MaterialDownloadManager instance = null;
	public Context context = null;
	public Downloader downloader = null;
	public Materials materials = new Materials();
	/**
	 * Shared by every per-material task from downloadMaterials; only onComplete and onError do
	 * more than log.
	 */
	public DownloadCallback downloadListener = new DownloadCallback() {

		@Override
		public final void onProgress(DownloadTaskInfo info, long finished, long total) {
			logTask("onDownloadUpdated", info);
		}

		@Override
		public final void onStart(DownloadTaskInfo info) {
			logTask("onDownloadSuccessed -> ", info);
		}

		@Override
		public final void onPause(DownloadTaskInfo info) {
			logTask("onDownloadStart -> " + info.name, info);
		}

		@Override
		public final void onResume(DownloadTaskInfo info) {
			logTask("onDownloadRetry", info);
		}

		@Override
		public final void onCancel(DownloadTaskInfo info) {
			logTask("onDownloadResumed", info);
		}

		@Override
		public final void onComplete(DownloadTaskInfo info) {
			logTask("onDownloadPaused", info);
			handleTaskResult(info, false);
		}

		@Override
		public final void onError(DownloadTaskInfo info) {
			logTask("onDownloadFailed -> ", info);
			// A failed task goes through the same counting as a completed one, so progress and
			// completion depend only on the database count, not on which callback fired.
			handleTaskResult(info, true);
		}

		@Override
		public final void onWait(DownloadTaskInfo info) {
			logTask("onDownloadCanceled", info);
		}

	};

	private ArrayList<MaterialTaskListener> listeners = new ArrayList<MaterialTaskListener>();

	/**
	 * Number of below-100 progress reports still to drop; notifyProgress resets it to progressStep
	 * after each delivered report.
	 */
	private int progressSkipCount = 0;
	/**
	 * Set by enqueuePackage to bundle size / 6, truncated, so roughly six progress reports reach
	 * listeners per package; 14 materials gives 2, fewer than 6 gives 0.
	 */
	private int progressStep = 5;

	public MaterialTaskThread queueThread = null;
	/**
	 * Entries are only cleared by release, so while the manager lives a package id already present
	 * here is refused by enqueueMaterials.
	 */
	public Map<String, MaterialBundle> runningTasks = new HashMap<String, MaterialBundle>();// package id -> bundle
	/**
	 * Unbounded queue with queueThread as its only consumer; enqueueMaterials also uses it as the
	 * lock around the runningTasks check.
	 */
	public LinkedBlockingQueue<MaterialBundle> taskQueue = new LinkedBlockingQueue<MaterialBundle>();

	/**
	 * Runs once through getInstance; init also starts the queue thread, so building the manager
	 * begins consuming bundles.
	 */
	private MaterialDownloadManager() {
		context = AppContextHolder.appContext;
		init();
	}

	public static MaterialDownloadManager getInstance() {
		if (instance == null) {
			synchronized (MaterialDownloadManager.class) {
				if (instance == null) {
					instance = new MaterialDownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Configures the downloader to save into the offline directory with one thread, five retries
	 * and a naming protocol. If the directory cannot be created it only logs and carries on. Also
	 * reached from getDownloader after release has cleared downloader.
	 */
	private void init() {
		downloader = Downloader.getInstance();

		DownloadConfig.Builder b = new DownloadConfig.Builder(context);
		File offlineFolder = CameraStorage.getOfflineDir();
		if (!offlineFolder.isDirectory() && !offlineFolder.mkdirs()) {
			Logger.error(TAG, "cannot create download folder.");
		}
		b.setDownloadPath(offlineFolder.getAbsolutePath());
		b.setThreadCount(1);
		b.setRetryCount(5);
		b.setProtocol(new GameInfoNameProvider());// 设置文件命名规则
		downloader.init(b.config);

		if (queueThread == null) {
			queueThread = new MaterialTaskThread();
		}
		startQueueThread();
	}

	/**
	 * Clears references and resets instance, so the next getInstance builds a new manager with a
	 * new thread and queue.
	 */
	public final void release() {
		stopQueueThread();
		materials = null;
		downloader = null;
		context = null;
		downloadListener = null;
		if (runningTasks != null) {
			runningTasks.clear();
			runningTasks = null;
		}
		if (taskQueue != null) {
			taskQueue.clear();
			taskQueue = null;
		}
		instance = null;
	}

	private void startQueueThread() {
		if (queueThread != null) {
			queueThread.start();
		}
	}

	private void stopQueueThread() {
		if (queueThread != null) {
			queueThread.requestStop();
			if (!queueThread.isInterrupted()) {
				queueThread.interrupt();
				queueThread = null;
			}
		}
	}

	/**
	 * Re-runs init when downloader is null, so the downloader's configuration is applied before it
	 * is used.
	 */
	public final Downloader getDownloader() {
		if (downloader == null) {
			init();
		}
		return downloader;
	}

	/**
	 * Single consumer of taskQueue, so bundles are handed to the downloader one at a time in
	 * enqueue order.
	 */
	public class MaterialTaskThread extends Thread {
		private boolean stopRequested = false;

		public final synchronized void requestStop() {
			stopRequested = true;
		}

		public MaterialTaskThread() {
			super("MaterialTasksQueue");
		}

		@Override
		public void run() {
			// The loop runs until requestStop sets the flag.
			while (!stopRequested) {
				MaterialBundle materialsTask = null;
				try {
					LinkedBlockingQueue<MaterialBundle> queue = null;
					// Reads taskQueue under the same monitor requestStop uses, so a stop already
					// requested leaves queue null and the loop then ends.
					synchronized (this) {
						if (!stopRequested) {
							queue = taskQueue;
						}
					}
					if (queue != null) {
						// Blocks until a bundle arrives; an interrupt ends the wait with
						// InterruptedException, which is logged before the flag is checked again.
						materialsTask = queue.take();// 素材列表
					}
					Logger.debug(TAG, "take materialsTask");
				} catch (InterruptedException e) {
					Logger.exception(TAG, MaterialTaskThread.class.getSimpleName() + " Thread interrupted", e);
				}
				if (materialsTask != null) {
					downloadMaterials(materialsTask);
				}
			}
		}
	}

	/**
	 * The detail fetch runs off the caller's thread and the callback fires when the API answers.
	 * After an API error the callback gets an empty Materials, which enqueueMaterials refuses, so
	 * notifyStart is skipped.
	 */
	public final void enqueuePackage(MaterialPackage mp) {
		TaskManager.submit(new BackgroundTask() {

			@Override
			public void execute() {
				fetchPackageDetail(mp, new MaterialDetailCallback() {

					@Override
					public void onDetailLoaded(MaterialPackage mp, Materials materails) {
						MaterialBundle bundle = new MaterialBundle();
						bundle.materialPackage = mp;
						bundle.materials = materails;

						if (bundle.materials != null) {
							float bunch = bundle.materials.size() / 6.0F;
							progressStep = (int) (bunch);
						}
						String label = "[" + mp.idUK + ", " + mp.title + "]";
						Logger.debug("Task", label + " putInto offline task queue " + materails.size() + ", step = " + progressStep);
						boolean add = enqueueMaterials(bundle);
						if (!add) {
							Logger.debug("Task", label + " putInto offline task queue prevent.");
							return;
						}
						Logger.debug("Task", label + " putInto offline task queue waiting.");
						notifyStart(mp);
					}
				});
			}
		});
	}

	/**
	 * Needs both the package id and md5, and the md5 is filled in from the detail response, so a
	 * package not yet fetched reports false.
	 */
	public final boolean isDownloaded(MaterialPackage mp) {
		String mrl = mp.idUK;
		String hash = mp.md5;
		if (TextUtils.isEmpty(mrl) || TextUtils.isEmpty(hash)) {
			return false;
		}
		return getDownloader().database.isPackageComplete(mrl, hash);
	}

	/**
	 * A null package gives false; otherwise true when the downloader holds a task under the
	 * package id.
	 */
	public final boolean hasTask(MaterialPackage mp) {
		DownloadTaskInfo task = null;
		if (mp != null) {
			task = getDownloader().getTask(mp.idUK);
		}
		return task != null;
	}

	/**
	 * Builds one MaterialPackage per task returned by getTasks, copying display fields and marking
	 * it offline; with no tasks the list is empty.
	 */
	public final MaterialPackages getOfflinePackages() {
		MaterialPackages list = new MaterialPackages();
		List<DownloadTaskInfo> tasks = getDownloader().getTasks();
		MaterialPackage mp = null;
		if (tasks != null && !tasks.isEmpty()) {
			for (DownloadTaskInfo task : tasks) {
				mp = new MaterialPackage();
				mp.idUK = task.rowId;
				mp.cover = task.thumbUrl;
				mp.title = task.name;
				mp.desc = task.description;
				mp.author = task.author;
				mp.isOfflinePackage = true;
				list.add(mp);
			}
		}
		return list;
	}

	public final Materials getOfflineMaterials(MaterialPackage mp) {
		Materials materials = new Materials();
		List<DownloadTaskInfo> tasks = getDownloader().database.findAllByUrl(mp.idUK);
		Material material = null;
		Frame frame = null;
		Paster paster = null;
		if (tasks != null && !tasks.isEmpty()) {
			for (DownloadTaskInfo task : tasks) {
				material = null;
				// Flag values match those written by createDownloadTask; any other flag, such as
				// material_pkg, is skipped.
				if ("material_frame".equalsIgnoreCase(task.flag)) {
					frame = new Frame();
					material = frame;
					frame.isOffline = true;
					frame.offlineUri = "file://" + task.savePath;
					frame.id = Long.parseLong(task.rowId);
					frame.url = task.url;
					frame.urlOrgin = task.thumbUrl;
					frame.title = task.name;
					frame.desc = task.description;
				} else if ("material_paster".equalsIgnoreCase(task.flag)) {
					paster = new Paster();
					material = paster;
					paster.isOffline = true;
					paster.offlineUri = "file://" + task.savePath;
					paster.id = Long.parseLong(task.rowId);
					paster.url = task.url;
					paster.urlOrgin = task.thumbUrl;
					paster.title = task.name;
					paster.desc = task.description;
				}
				if (material != null) {
					materials.add(material);
				}
			}
		}
		return materials;
	}

	public final void addListener(MaterialTaskListener listener) {
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	public final void removeListener(MaterialTaskListener listener) {
		if (listener == null || !listeners.contains(listener)) {
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * onProgress receives a percentage from 0 to 100 rounded to two decimals.
	 */
	public interface MaterialTaskListener {

		public void onStart(MaterialPackage mp);

		public void onProgress(MaterialPackage mp, double d);

		public void onFinished(MaterialPackage mp);

		public void onFailed(MaterialPackage mp);

	}

	public interface MaterialDetailCallback {

		public void onDetailLoaded(MaterialPackage mp, Materials materials);

	}

	/**
	 * Maps a package or a frame or paster onto task fields. flag tells getOfflineMaterials how to
	 * rebuild each record, and packageUk links a material back to its package for
	 * handleTaskResult. The package task keeps packageUk empty, and a material of another type
	 * yields a task of empty strings. The task's url image is preloaded.
	 */
	private static DownloadTaskInfo createDownloadTask(MaterialPackage materialPackage, Material material, boolean isPackage) {
		DownloadTaskInfo task = new DownloadTaskInfo();

		String id_UK = "";
		String title = "";
		String url_origin = "";
		String url = "";
		String md5 = "";
		String author = "";
		String desc = "";
		String type = "";
		String parentId = "";

		if (isPackage) {
			Logger.debug(TAG, "createMaterialDownloadTask 4 material package");
			id_UK = "" + materialPackage.idUK;
			title = materialPackage.title;
			url_origin = materialPackage.cover;
			url = materialPackage.cover;
			md5 = materialPackage.md5;
			author = materialPackage.author;
			desc = materialPackage.desc;
			type = "material_pkg";
		} else if (material instanceof Paster) {
			Logger.debug(TAG, "createMaterialDownloadTask 4 paster");
			Paster paster = (Paster) material;
			id_UK = "" + paster.id;
			title = paster.title;
			url_origin = paster.urlOrgin;
			url = paster.url;
			md5 = "";
			author = "";
			desc = paster.desc;
			parentId = materialPackage.idUK;
			type = "material_paster";
		} else if (material instanceof Frame) {
			Logger.debug(TAG, "createMaterialDownloadTask 4 frame");
			Frame frame = (Frame) material;
			id_UK = "" + frame.id;
			title = frame.title;
			url_origin = frame.urlOrgin;
			url = frame.url;
			md5 = "";
			author = "";
			desc = frame.desc;
			parentId = materialPackage.idUK;
			type = "material_frame";
		}

		task.rowId = id_UK;
		task.name = title;
		task.thumbUrl = url_origin;
		task.url = url;
		task.packageMd5 = md5;
		task.author = author;
		task.description = desc;
		task.flag = type;
		task.packageUk = parentId;

		ImageDisplayer2.preloadImage(url);

		return task;
	}

	private static MaterialPackage toMaterialPackage(DownloadTaskInfo task) {
		MaterialPackage materialPackage = new MaterialPackage();
		materialPackage.idUK = task.rowId;
		materialPackage.title = task.name;
		materialPackage.cover = task.thumbUrl;
		materialPackage.desc = task.description;
		return materialPackage;
	}

	private void startDownload(DownloadTaskInfo task, DownloadCallback listener) {
		getDownloader().addTask(task, listener);
		getDownloader().resumeTask(task, listener);
		getDownloader().pauseTask(task, listener);
		getDownloader().restartTask(task, listener);
	}

	/**
	 * Holds the taskQueue lock so that the check of runningTasks and the insertion happen as one
	 * step across concurrent callers. Returns false for a null or empty list and for a package id
	 * already running; put on the unbounded queue does not block.
	 */
	private boolean enqueueMaterials(MaterialBundle bundle) {
		boolean isAdded = false;
		Logger.debug(TAG, "putIntoMaterialsDownloadQueue");
		synchronized (taskQueue) {
			if (bundle.materials == null || bundle.materials.isEmpty()) {
				return isAdded;
			}
			if (!runningTasks.containsKey(bundle.materialPackage.idUK)) {
				Logger.debug(TAG, "putIntoMaterialsDownloadQueue -> putInto");
				try {
					taskQueue.put(bundle);
					runningTasks.put(bundle.materialPackage.idUK, bundle);
					isAdded = true;
					Logger.debug(TAG, "addMaterialsDownloadTask -> " + bundle.materialPackage.title + ", subTasks size -> " + bundle.materials.size());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				Logger.debug(TAG, "putIntoMaterialsDownloadQueue -> already In Running Queue.");
			}
			return isAdded;
		}
	}

	/**
	 * Only registers the task with the listener; starting the transfer is left to the downloader.
	 */
	private void startTask(DownloadTaskInfo task, DownloadCallback listener) {
		getDownloader().addTask(task, listener);
	}

	private static void logTask(String funName, DownloadTaskInfo task) {
		String msg = funName + " -> " + task.rowId + ", " + task.name;
		Logger.debug(TAG, msg);
	}

	/**
	 * Tasks without packageUk, such as package tasks, are ignored. The number of records stored
	 * under the package id is taken as the finished count. With 3 of 8 done, progress is 37.5.
	 * When the count equals the bundle size, a package task is inserted and listeners are told it
	 * finished; if the downloader already has one, it is only updated and no finish is sent.
	 */
	private void handleTaskResult(DownloadTaskInfo task, boolean isFailed) {
		if (task == null || TextUtils.isEmpty(task.packageUk)) {
			return;
		}
		String id_UK = task.packageUk;
		if (runningTasks.containsKey(id_UK)) {
			int ret = getDownloader().database.countByUrl(id_UK);// 已完成的任务数
			MaterialBundle bundle = runningTasks.get(id_UK);
			String label = "[" + id_UK + ", " + bundle.materialPackage.title + "]";
			Logger.debug(TAG, label + " offline task " + ret);
			if (isFailed) {
				Logger.debug(TAG, label + " offline task onFailed & retry");
			}

			// An equal count is forced to exactly 100 so notifyProgress never drops the final
			// report. Otherwise 1 of 3 gives 33.333…, rounded half up to 33.33.
			double pe = ret != bundle.materials.size() ? ((double) ret / bundle.materials.size()) * 100 : 100;
			BigDecimal b = new BigDecimal(pe);
			pe = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			notifyProgress(bundle.materialPackage, pe);
			if (ret == bundle.materials.size()) {
				Logger.debug(TAG, "[" + id_UK + "] offline task all finished.");
				DownloadTaskInfo packageTask = createDownloadTask(bundle.materialPackage, null, true);
				DownloadTaskInfo packageTask2 = getDownloader().getTask(packageTask.rowId);
				if (packageTask2 == null) {
					getDownloader().database.insertTask(packageTask);
					Logger.debug(TAG, "[" + id_UK + "] offline package task saved.");
					ImageDisplayer2.preloadImage(packageTask.thumbUrl);
					notifyFinished(bundle.materialPackage);
				} else {
					getDownloader().database.updateTask(packageTask);
					Logger.debug(TAG, "[" + id_UK + "] offline package task updated.");
				}
			}
		}
	}

	private void notifyStart(MaterialPackage mp) {
		if (listeners != null && !listeners.isEmpty()) {
			for (MaterialTaskListener listener : listeners) {
				listener.onStart(mp);
			}
		}
	}

	private void notifyFinished(MaterialPackage mp) {
		if (listeners != null && !listeners.isEmpty()) {
			for (MaterialTaskListener listener : listeners) {
				listener.onFinished(mp);
			}
		}
	}

	/**
	 * Reports below 100 are dropped while the skip count is positive, and 100 always passes. With
	 * progressStep 2 the pattern is deliver, skip, skip, deliver.
	 */
	private void notifyProgress(MaterialPackage mp, double pe) {
		if (pe < 100 && progressSkipCount > 0) {
			progressSkipCount--;
			return;
		}
		progressSkipCount = progressStep;
		if (listeners != null && !listeners.isEmpty()) {
			for (MaterialTaskListener listener : listeners) {
				listener.onProgress(mp, pe);
			}
		}
	}

	private void notifyFailed(MaterialPackage mp) {
		if (listeners != null && !listeners.isEmpty()) {
			for (MaterialTaskListener listener : listeners) {
				listener.onFailed(mp);
			}
		}
	}

	/**
	 * A null package returns without invoking the callback. PackageDetailCallback fills the fresh
	 * Materials and then calls back.
	 */
	private void fetchPackageDetail(MaterialPackage mp, MaterialDetailCallback callback) {
		if (mp == null) {
			return;
		}
		Materials materails = new Materials();
		UserManager.getInstance();
		DailyApi.getMaterialPackageDetail(UserManager.getSession(), mp.idUK, new PackageDetailCallback(this, mp, materails, callback));
	}

	/**
	 * Runs on queueThread; every material gets its own task, all sharing downloadListener.
	 */
	private void downloadMaterials(MaterialBundle bundle) {
		if (bundle == null || bundle.materials.isEmpty()) {
			return;
		}
		MaterialPackage mp = bundle.materialPackage;
		for (Material material : bundle.materials) {
			DownloadTaskInfo task = createDownloadTask(mp, material, false);
			DownloadCallback listener = downloadListener;
			startTask(task, listener);
		}
	}

}
