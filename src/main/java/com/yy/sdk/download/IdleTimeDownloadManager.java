/*
 * Runs a singleton download queue through one HttpDownloader, starting work only while the busy
 * monitor reports the app in the foreground and the network not busy. The manager registers itself
 * as a busy-monitor observer, so each onUpdate re-evaluates the queue. Adding a task schedules a
 * debounced check on the main handler. Unlike DownloadManager, the head task stays queued while it
 * downloads. It is removed only on success or on a failure that was not a cancel, so a task
 * cancelled because the network turned busy restarts from the head later.
 */
package com.yy.sdk.download;

import android.text.TextUtils;

import com.yy.huanju.util.Log;
import com.yy.sdk.download.http.HttpDownloader;
import com.yy.sdk.monitor.BusyMonitorCenter;
import com.yy.sdk.monitor.data.BusyMonitorData;
import com.yy.sdk.monitor.dispatch.IObserver;

import java.io.File;
import java.util.Vector;

import sg.bigo.common.RunUtils;
import sg.bigo.core.service.ServiceManager;
import sg.bigo.framework.old.service.http.HttpEngine;

public class IdleTimeDownloadManager implements IObserver {
	private static final String TAG = "IdleTimeDownloadManager";
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile IdleTimeDownloadManager sInstance;

	/**
	 * 等待下载队列
	 */
	private Vector<DownloadTask> mWaitingQueue = new Vector<DownloadTask>();
	private Object mLock = new Object();
	private Runnable mCheckDownloadRunnable = new Runnable() {

		@Override
		public void run() {
			checkDownload();

		}
	};
	private IDownloader mHttpDonwloader;

	public static IdleTimeDownloadManager getInstance() {
		if (sInstance == null) {
			synchronized (IdleTimeDownloadManager.class) {
				if (sInstance == null) {
					sInstance = new IdleTimeDownloadManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * The constructor registers this object with the busy monitor, so onUpdate can fire from the
	 * moment the instance exists.
	 */
	private IdleTimeDownloadManager() {
		mHttpDonwloader = new HttpDownloader(ServiceManager.getService(HttpEngine.class).getClient());
		BusyMonitorCenter.getInstance().getBusyObservable()
				.addBusyMonitorListener(this);
	}

	public void addDownloadTask(DownloadTask... downloadTask) {
		synchronized (mLock) {
			for (DownloadTask task : downloadTask) {
				if (!hasTask(task)) {
					mWaitingQueue.add(task);
				}
			}
		}

		checkUpdate();

	}

	public void removeTask(String url, String savePath) {
		synchronized (mLock) {
			DownloadTask findTask = null;
			for (DownloadTask task : mWaitingQueue) {
				if (TextUtils.equals(url, task.getUrl())
						&& TextUtils.equals(savePath, task.getPath())) {
					findTask = task;
					break;
				}
			}
			if (findTask != null)
				mWaitingQueue.remove(findTask);
		}

	}

	/**
	 * Removing any pending runnable before posting debounces checks. For example, three
	 * addDownloadTask calls 50 ms apart lead to one checkDownload, 200 ms after the last call.
	 */
	public void checkUpdate() {
		RunUtils.HANDLER_HOLDER.get().removeCallbacks(mCheckDownloadRunnable);
		RunUtils.postDelayed(mCheckDownloadRunnable, 200L);

	}

	/**
	 * Cancels the running download first, then marks the queue head, which is the task being
	 * downloaded because downloadByHttp always takes get(0).
	 */
	public void cancelDownload() {
		mHttpDonwloader.cancel();
		synchronized (mLock) {
			try {
				if (!mWaitingQueue.isEmpty()) {
					mWaitingQueue.get(0).hasCancel = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "cancelDownload: " + e.getMessage());
			}
		}
	}

	private void removeDownloadTask(DownloadTask task) {
		synchronized (mLock) {
			mWaitingQueue.remove(task);
		}
	}

	private boolean hasTask(DownloadTask t) {
		synchronized (mLock) {
			if (mWaitingQueue != null) {
				for (DownloadTask task : mWaitingQueue) {
					if (TextUtils.equals(t.getUrl(), task.getUrl())
							&& TextUtils.equals(t.getPath(), task.getPath())) {
						return true;
					}
				}
			} else {
				return false;
			}
			return false;
		}
	}

	@Override
	public void onUpdate() {
		checkDownload();

	}

	/**
	 * A missing monitor reading or a background app skips the check entirely. A busy network
	 * cancels the current download instead of starting one.
	 */
	private void checkDownload() {
		BusyMonitorData data = BusyMonitorCenter.getInstance().getNetworkData();
		if (data == null)
			return;

		if (data.isBackground())
			return;
		if (!data.isBusy()) {
			synchronized (mLock) {
				if (!mWaitingQueue.isEmpty())
					downloadByHttp(mWaitingQueue.get(0));
			}

		} else {
			cancelDownload();
		}

	}

	private void downloadByHttp(final DownloadTask task) {
		if (task == null)
			return;
		// Stops a repeated check, for example from onUpdate, from starting a second download while
		// one is running.
		if (mHttpDonwloader.isDownloading())
			return;
		final long startTime = System.currentTimeMillis();

		// Set only on the first attempt, so a resumed task keeps its original start time and
		// startState stays at 2.
		if (task.startDonwloadTime == 0) {
			task.startDonwloadTime = startTime;
			task.startState = 2;
		}

		mHttpDonwloader.download(task.getUrl(), task.getPath(),
				new IDownloadListener() {
					@Override
					public void onSuccess(File file) {
						if (task.getListener() != null)
							task.getListener().onSuccess(file);

						// Each attempt adds its own duration: two attempts of 3 s and 5 s leave
						// donwloadTime at 8000.
						task.donwloadTime += (System.currentTimeMillis() - startTime);
						removeDownloadTask(task);
						checkUpdate();
					}

					@Override
					public boolean progress(int percentage) {
						if (task.getListener() != null)
							return task.getListener().progress(percentage);
						return false;
					}

					@Override
					public void onFail(int error) {
						if (task.getListener() != null)
							task.getListener().onFail(error);

						task.donwloadTime += (System.currentTimeMillis() - startTime);
						// a cancelled task stays queued so it can resume later
						if (!mHttpDonwloader.isCancel()) {
							removeDownloadTask(task);
							checkUpdate();
						}

					}
				});

	}

}
