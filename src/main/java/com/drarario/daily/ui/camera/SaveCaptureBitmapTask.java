/*
 * Background job that writes a captured bitmap into the camera folder as a JPEG at quality 100 and
 * copies the file into the media store.
 */
package com.drarario.daily.ui.camera;

import android.graphics.Bitmap;

import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.task.BackgroundTask;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;

import java.io.File;

final class SaveCaptureBitmapTask extends BackgroundTask {
	final CameraActivity activity;
	final Bitmap shootBitmap;
	
	SaveCaptureBitmapTask(CameraActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.shootBitmap = bitmap;
	}

	@Override
	public final void execute() {
		// Skipped when the activity isn't marked created or there is no bitmap.
		if ((!activity.created) || (shootBitmap == null))
			return;
		try {
			String path = ImageProcessor.getInstance().getCameraPath() + File.separator + ImageProcessor.getInstance().generateFileName();
			String savedPath = ImageUtils.saveBitmapAsJpeg(path, false, shootBitmap, 100);
			ImageUtils.copyFileToMediaStore(activity.context, savedPath, null);
			Logger.error(CameraActivity.getLogTag(), "saveCaptureBitmap: " + savedPath);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(CameraActivity.getLogTag(), "" + e.toString());
		}
	}
}
