/*
 * Builds the offline sticker package list from the material downloader's recorded tasks on a
 * background task. It puts the "add material" entry first and hands the result to the callback on
 * the main thread. The repository supplies that entry; the download manager supplies the tasks.
 */
package com.drarario.daily.logic.camera;

import android.os.Handler;
import android.os.Looper;

import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackages;
import com.drarario.daily.logic.download.info.MaterialDownloadManager;
import com.drarario.daily.logic.task.BackgroundTask;
import com.g.download.DownloadTaskInfo;

import java.util.List;

final class LocalPackagesTask extends BackgroundTask {

	final MaterialPackageRepository repository;
	final MaterialDownloadManager downloadManager;
	final MaterialPackageRepository.PackagesCallback callback;

	LocalPackagesTask(MaterialPackageRepository repository, MaterialDownloadManager downloadManager, MaterialPackageRepository.PackagesCallback callback) {
		super();
		this.repository = repository;
		this.downloadManager = downloadManager;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		final MaterialPackages packages = new MaterialPackages();

		// 由已下载的任务生成离线贴纸包
		MaterialPackages localPackages = new MaterialPackages();
		// Each download task becomes one offline package copying its row id, thumbnail, name,
		// description and author; a null or empty task list leaves only the add entry.
		List<DownloadTaskInfo> taskInfos = downloadManager.getDownloader().getTasks();
		if (taskInfos != null && !taskInfos.isEmpty()) {
			for (DownloadTaskInfo taskInfo : taskInfos) {
				MaterialPackage mp = new MaterialPackage();
				mp.idUK = taskInfo.rowId;
				mp.cover = taskInfo.thumbUrl;
				mp.title = taskInfo.name;
				mp.desc = taskInfo.description;
				mp.author = taskInfo.author;
				mp.isOfflinePackage = true;
				localPackages.add(mp);
			}
		}
		packages.addAll(localPackages);
		// Inserting at index 0 after addAll puts the add entry ahead of every downloaded package.
		packages.add(0, repository.createAddPackage());

		// Posting to the main looper means onLoaded runs on the UI thread, not on the thread that
		// ran execute.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onLoaded(packages);
				}
			}
		});
	}

}
