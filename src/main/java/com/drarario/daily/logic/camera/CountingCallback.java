/*
 * Finish signal for a MaterialsLoader batch: each instance keeps the running frame and paster
 * counts from its creation. Only the instance whose counts add up to the batch size calls
 * onMaterialsLoaded.
 */
package com.drarario.daily.logic.camera;

import com.drarario.daily.util.Logger;

final class CountingCallback implements CameraStickerManager.DoneCallback {

	final MaterialsLoader loader;
	final int frameCount, pasterCount;

	CountingCallback(MaterialsLoader loader, int frameCount, int pasterCount) {
		this.loader = loader;
		this.frameCount = frameCount;
		this.pasterCount = pasterCount;
	}

	@Override
	public final void onDone() {
		Logger.debug(CameraStickerManager.TAG, "frame -> " + frameCount + ", paster -> " + pasterCount);
		// Example: base frame, frame and two pasters make size 4, and the callbacks hold 1+0, 2+0,
		// 2+1 and 2+2. Only the fourth one matches, whatever order the loads finish in.
		if (frameCount + pasterCount == loader.materials.size()) {
			loader.onMaterialsLoaded();
		}
	}

}
