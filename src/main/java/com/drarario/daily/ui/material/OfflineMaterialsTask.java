/*
 * Background task that fills a MaterialInfoFragment's frames and pasters from the materials
 * downloaded for its package. It then posts to the main looper to mark loading done, refresh the
 * header and schedule UpdateTabsRunnable 100 ms later. The lists are filled on the task's thread,
 * while all view work is posted to the main thread.
 */
package com.drarario.daily.ui.material;

import android.os.Handler;
import android.os.Looper;

import com.drarario.daily.api.model.Frame;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.Materials;
import com.drarario.daily.api.model.Paster;
import com.drarario.daily.logic.download.info.MaterialDownloadManager;
import com.drarario.daily.logic.task.BackgroundTask;

final class OfflineMaterialsTask extends BackgroundTask {

	final MaterialInfoFragment fragment;
	final boolean clearExisting;

	OfflineMaterialsTask(MaterialInfoFragment fragment, boolean clearExisting) {
		this.fragment = fragment;
		this.clearExisting = clearExisting;
	}

	@Override
	public final void execute() {
		// Checked once at the start, because the fragment's lists are nulled when its view is
		// destroyed.
		if (!fragment.viewCreated) {
			return;
		}
		final Materials materials = MaterialDownloadManager.getInstance().getOfflineMaterials(fragment.materialPackage);
		if (clearExisting) {
			fragment.frames.clear();
			fragment.pasters.clear();
		}
		// Materials are sorted by runtime type: pasters and frames go to their own lists, while
		// null entries and any other material type are dropped.
		for (Material m : materials) {
			Material mm = m;
			if (mm != null && mm instanceof Paster) {
				fragment.pasters.add((Paster) mm);
			} else if (mm != null && mm instanceof Frame) {
				fragment.frames.add((Frame) mm);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fragment.loadStatusContainer.onSuccess();
				if (null != fragment.materialPackage) {
					MaterialPackage mp = fragment.materialPackage;
					if (null != mp) {
						fragment.materialPackage = mp;
						mp.idUK = fragment.materialPackage.idUK;
						if (fragment.fromCamera) {
							mp.isFreePackage = fragment.fromCamera;
						}
						fragment.headerView.setData(mp);
					}
				}
				new Handler(Looper.getMainLooper()).postDelayed(new UpdateTabsRunnable(fragment), 100);
			}
		});
	}
}
