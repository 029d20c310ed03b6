/*
 * Main-thread task that requests every material in a batch through addStickerMaterial, always as a
 * camera frame. It gives each one a CountingCallback, and onMaterialsLoaded runs when the callback
 * that matches the batch size reports done.
 */
package com.drarario.daily.logic.camera;

import android.app.Activity;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.Materials;

public final class MaterialsLoader implements Runnable {

	final CameraStickerManager manager;
	final Materials materials;
	final Activity activity;

	public MaterialsLoader(CameraStickerManager manager, Materials materials, Activity activity) {
		this.manager = manager;
		this.materials = materials;
		this.activity = activity;
	}

	@Override
	public final void run() {
		int frameCount = 0;
		int pasterCount = 0;
		// The counts grow before each call, so every callback holds the totals up to and including
		// its own item.
		for (Material item : materials) {
			if (item.isFrameMaterial()) {
				frameCount++;
			}
			if (item.isPasterMaterial()) {
				pasterCount++;
			}
			manager.addStickerMaterial(activity, item, true, new CountingCallback(this, frameCount, pasterCount));
		}
	}

	void onMaterialsLoaded() {
		// The landscape configuration is refreshed only when there is an original photo.
		if (ImageProcessor.getInstance().config.originalBitmap != null) {
			UIHelper.forceUpdateLandscapeConfig(activity);
		}
	}

}
