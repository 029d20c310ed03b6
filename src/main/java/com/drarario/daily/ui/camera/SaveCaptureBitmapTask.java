package com.drarario.daily.ui.camera;

import android.graphics.Bitmap;

import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.task.BackgroundTask;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;

import java.io.File;

/**
 * Writes the captured bitmap as a quality-100 JPEG into the camera path and copies it into the
 * media store.
 */
final class SaveCaptureBitmapTask extends BackgroundTask {
	final CameraActivity this$0;
	final Bitmap val$shootBitmap;
	
	SaveCaptureBitmapTask(CameraActivity this$0, Bitmap bitmap) {
		this.this$0 = this$0;
		this.val$shootBitmap = bitmap;
	}

	@Override
	public final void execute() {
		// Skips the save if the activity is gone or there is no bitmap.
		if ((!this$0.created) || (val$shootBitmap == null))
			return;
		try {
			String str = ImageProcessor.getInstance().getCameraPath() + File.separator + ImageProcessor.getInstance().generateFileName();
			String savedPath = ImageUtils.saveBitmapAsJpeg(str, false, val$shootBitmap, 100);
			ImageUtils.copyFileToMediaStore(this$0.context, savedPath, null);
			Logger.error(CameraActivity.showKeyboard2(), "saveCaptureBitmap: " + savedPath);
		} catch (Exception localException) {
			localException.printStackTrace();
			Logger.error(CameraActivity.showKeyboard2(), "" + localException.toString());
		}
	}
}
