/*
 * Holds the state of one crop session around a bitmap in public fields that callers read and write
 * directly. The constructor sets translation to zero and creates an identity matrix and an empty
 * offset, while center stays null and zoom stays 0.
 */
package com.drarario.daily.ui.camera.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

public final class CropState {

	public float zoom;
	public Bitmap bitmap;
	public Matrix matrix;
	public PointF center;
	public float translateX;
	public float translateY;
	public PointF offset;

	private int rotation;

	public CropState(Bitmap bitmap) {
		translateY = 0;
		translateX = 0;
		offset = new PointF();
		matrix = new Matrix();

		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	private int getRotation() {
		return rotation;
	}

	private void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

}
