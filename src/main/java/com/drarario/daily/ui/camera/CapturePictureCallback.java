/*
 * Turns a captured JPEG into an upright bitmap and passes it to the camera screen. The bytes are
 * decoded and rotated by an angle picked from the activity's orientation. For the front camera the
 * image is also mirrored horizontally, and each intermediate bitmap is recycled once a new
 * instance replaces it. The result goes to the activity's async processing and to the shared
 * ImageProcessor, capture is re-enabled, and the preview restarts on every path past the null-data
 * check.
 */
package com.drarario.daily.ui.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.widget.Toast;

import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.util.Logger;

import sg.bigo.common.ToastUtils;

final class CapturePictureCallback implements Camera.PictureCallback {
	final CameraActivity activity;

	CapturePictureCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		// With no JPEG data the method returns before decoding, re-enabling capture or restarting
		// the preview.
		if (data == null)
			return;
		
		try {
			Bitmap bitmap = null;
			if (activity.isFrontCamera()) {
				// front camera: rotate by the current orientation, then mirror horizontally
				Bitmap decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (decodedBitmap != null) {
					Bitmap rotatedBitmap;
					// Front angle is 270 minus the orientation, e.g. orientation 90 gives 180 and
					// 270 gives 0.
					switch (activity.orientation) {
					case 0:
						rotatedBitmap = CameraActivity.rotateBitmap(decodedBitmap, 270);
						break;
					case 90:
						rotatedBitmap = CameraActivity.rotateBitmap(decodedBitmap, 180);
						break;
					case 180:
						rotatedBitmap = CameraActivity.rotateBitmap(decodedBitmap, 90);
						break;
					case 270:
						rotatedBitmap = CameraActivity.rotateBitmap(decodedBitmap, 0);
						break;
					default:
						rotatedBitmap = null;
						break;
					}
					Logger.debug(CameraActivity.TAG, "obtainGPUImageByteToBitmapFromFront, rotate same -> " + (decodedBitmap == rotatedBitmap));
					// Recycle the decoded image only when rotation returned a new instance, so a
					// bitmap still in use is not freed.
					if (decodedBitmap != rotatedBitmap) {
						if (!decodedBitmap.isRecycled())
							decodedBitmap.recycle();
						decodedBitmap = null;
					}
					int width = rotatedBitmap.getWidth();
					int height = rotatedBitmap.getHeight();
					Matrix matrix = new Matrix();
					// A scale of -1 on x flips the image left to right; the last argument of
					// createBitmap turns on filtering.
					matrix.postScale(-1.0F, 1.0F);
					bitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, width, height, matrix, true);
					Logger.debug(CameraActivity.TAG, "obtainGPUImageByteToBitmapFromFront, mirror same -> " + (decodedBitmap == rotatedBitmap));
					if (rotatedBitmap != null && rotatedBitmap != bitmap && !rotatedBitmap.isRecycled())
						rotatedBitmap.recycle();
				}
			} else {
				// back camera: only rotate by the current orientation
				Bitmap decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (decodedBitmap != null) {
					// Back angle is the orientation plus 90, e.g. 0 gives 90 and 270 gives 360.
					switch (activity.orientation) {
					case 0:
						bitmap = CameraActivity.rotateBitmap(decodedBitmap, 90);
						break;
					case 90:
						bitmap = CameraActivity.rotateBitmap(decodedBitmap, 180);
						break;
					case 180:
						bitmap = CameraActivity.rotateBitmap(decodedBitmap, 270);
						break;
					case 270:
						bitmap = CameraActivity.rotateBitmap(decodedBitmap, 360);
						break;
					default:
						bitmap = null;
						break;
					}
					if (decodedBitmap != bitmap) {
						if (!decodedBitmap.isRecycled())
							decodedBitmap.recycle();
						decodedBitmap = null;
					}
					Logger.debug(CameraActivity.TAG, "obtainGPUImageByteToBitmapFromBack, is same -> " + (decodedBitmap == bitmap));
				}
			}
			// Both consumers are updated and capture is re-enabled before the null check, so they
			// also receive a null result.
			activity.processBitmapAsync(bitmap);
			ImageProcessor.getInstance().setOriginalBitmap(bitmap);
			activity.setCaptureEnabled(true);
			// On a null result, show the retry toast, restart the preview and return.
			if (bitmap == null) {
				ToastUtils.show("处理失败, 请重试...", Toast.LENGTH_SHORT);
				camera.startPreview();
				return;
			} else {
				UIHelper.forceUpdateLandscapeConfig(activity.activity);
				activity.imageProcessor.setImageFrom(1);
			}
		} catch (Exception e) {
			ToastUtils.show("处理失败, 请重试...", Toast.LENGTH_SHORT);
		} 
		camera.startPreview();
	}
}
