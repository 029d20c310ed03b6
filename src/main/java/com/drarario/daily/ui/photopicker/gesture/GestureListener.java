/*
 * Package-private sink that TouchGestureHandler feeds with drag deltas, negated fling velocities
 * and scale factors.
 */
package com.drarario.daily.ui.photopicker.gesture;

interface GestureListener {
	void onDrag(float focusX, float focusY);

	void onFling(float startX, float startY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
