/*
 * Turns raw MotionEvents into drag, fling and scale calls on a GestureListener. Each event first
 * goes to a ScaleGestureDetector, whose finite factors are forwarded with the focus point. The
 * action switch then tracks one active pointer, a reference point and a VelocityTracker that lives
 * from ACTION_DOWN to ACTION_UP or ACTION_CANCEL. A drag begins once movement reaches the touch
 * slop, and a fast enough drag becomes a fling on ACTION_UP. A gesture must start with ACTION_DOWN
 * to set the reference point.
 */
package com.drarario.daily.ui.photopicker.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

final class TouchGestureHandler {
	/**
	 * Pointer id meaning none is tracked; after UP or CANCEL the index lookup falls back to
	 * pointer id 0.
	 */
	private static final int INVALID_POINTER_ID = -1;

	private final float minFlingVelocity;
	/**
	 * Straight-line distance from the reference point that starts a drag; with slop 8, a move of
	 * (3, 4) gives 5 and no drag, while (6, 8) gives 10 and starts one.
	 */
	private final float touchSlop;
	/**
	 * Cleared only on ACTION_DOWN, so it stays true after a gesture ends until the next one
	 * begins.
	 */
	boolean dragging;
	/**
	 * Reference point for MOVE deltas: set on DOWN, advanced only while dragging, and moved to the
	 * surviving pointer when the active one lifts.
	 */
	private float lastTouchX;
	private float lastTouchY;
	private int activePointerId = INVALID_POINTER_ID;
	/**
	 * Index of the active pointer in the current event, recomputed after each event; when reading
	 * at it throws, as for -1 or a stale index, getActiveX and getActiveY fall back to the first
	 * pointer.
	 */
	private int activePointerIndex = 0;
	/**
	 * Exists only between DOWN and UP or CANCEL, which recycle and null it; the null checks cover
	 * events with no preceding DOWN.
	 */
	private VelocityTracker velocityTracker;

	final ScaleGestureDetector scaleDetector;

	GestureListener listener;

	TouchGestureHandler(final Context context, final GestureListener listener) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		this.touchSlop = configuration.getScaledTouchSlop();

		this.listener = listener;

		ScaleGestureDetector.OnScaleGestureListener scaleGestureListener =
		new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public final boolean onScale(final ScaleGestureDetector detector) {
				final float scaleFactor = detector.getScaleFactor();
				// Returning false leaves the event unhandled, so the detector keeps accumulating
				// span and the next accepted factor covers the skipped change.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
					return false;
				}

				TouchGestureHandler.this.listener.onScale(scaleFactor, detector.getFocusX(),
				detector.getFocusY());
				return true;
			}

			@Override
			public final boolean onScaleBegin(final ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public final void onScaleEnd(final ScaleGestureDetector detector) {
				// no-op
			}
		};
		this.scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
	}

	private float getActiveX(final MotionEvent event) {
		try {
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	private float getActiveY(final MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	public final boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	public final boolean isDragging() {
		return dragging;
	}

	/**
	 * Always reports the event as consumed; an IllegalArgumentException from pointer lookups ends
	 * processing of that event and leaves activePointerIndex unchanged.
	 */
	public final boolean onTouchEvent(MotionEvent e) {
		try {
			scaleDetector.onTouchEvent(e);
			switch (e.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					activePointerId = e.getPointerId(0);
					velocityTracker = VelocityTracker.obtain();

					if (null != velocityTracker) {
						velocityTracker.addMovement(e);
					}

					lastTouchX = getActiveX(e);
					lastTouchY = getActiveY(e);
					dragging = false;
					break;

				case MotionEvent.ACTION_MOVE:
					final float x = getActiveX(e);
					final float y = getActiveY(e);
					// Before the drag starts the reference point stays at the DOWN position, so
					// small moves accumulate until they pass the slop.
					final float dx = x - lastTouchX, dy = y - lastTouchY;

					if (!dragging) {
						dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
					}

					if (dragging) {
						// The listener receives the movement since the last reported position, not
						// a focus point; the first call includes everything travelled under the
						// slop.
						listener.onDrag(dx, dy);
						lastTouchX = x;
						lastTouchY = y;

						if (null != velocityTracker) {
							velocityTracker.addMovement(e);
						}
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					activePointerId = INVALID_POINTER_ID;

					// Recycle velocity tracker & reset
					if (null != velocityTracker) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;

				case MotionEvent.ACTION_UP:
					activePointerId = INVALID_POINTER_ID;

					if (dragging) {
						if (null != velocityTracker) {
							lastTouchX = getActiveX(e);
							lastTouchY = getActiveY(e);

							// Compute velocity in pixels per second
							velocityTracker.addMovement(e);
							velocityTracker.computeCurrentVelocity(1000);

							final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
							// If the velocity is greater than minVelocity, perform a fling
							if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
								listener.onFling(-vX, -vY);
							}
						}
					}

					// Recycle velocity tracker & reset
					if (null != velocityTracker) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Index of the pointer that went up
					final int pointerIndex =
					(e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					final int pointerId = e.getPointerId(pointerIndex);

					if (pointerId == activePointerId) {
						// Tracking moves to index 1 if index 0 lifted, else to index 0, and the
						// reference point jumps there so the next delta skips the gap between
						// fingers.
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						activePointerId = e.getPointerId(newPointerIndex);
						lastTouchX = e.getX(newPointerIndex);
						lastTouchY = e.getY(newPointerIndex);
					}
					break;
			}

			// Runs after every action so the next event reads the right pointer; with no active
			// pointer it looks up pointer id 0.
			final int pointerIndex =
			e.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
			activePointerIndex = pointerIndex;
		}
		catch (IllegalArgumentException exception) {
			// Ignore events carrying invalid pointer data
		}
		return true;
	}

	/**
	 * Performs the same state updates as onTouchEvent's switch, but without feeding the scale
	 * detector or catching IllegalArgumentException, and always returns true.
	 */
	private boolean handleTouchEvent(final MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = e.getPointerId(0);
				velocityTracker = VelocityTracker.obtain();

				if (null != velocityTracker) {
					velocityTracker.addMovement(e);
				}

				lastTouchX = getActiveX(e);
				lastTouchY = getActiveY(e);
				dragging = false;
				break;

			case MotionEvent.ACTION_MOVE:
				final float x = getActiveX(e);
				final float y = getActiveY(e);
				final float dx = x - lastTouchX, dy = y - lastTouchY;

				if (!dragging) {
					dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}

				if (dragging) {
					listener.onDrag(dx, dy);
					lastTouchX = x;
					lastTouchY = y;

					if (null != velocityTracker) {
						velocityTracker.addMovement(e);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				activePointerId = INVALID_POINTER_ID;

				// Recycle velocity tracker & reset
				if (null != velocityTracker) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;

			case MotionEvent.ACTION_UP:
				activePointerId = INVALID_POINTER_ID;

				if (dragging) {
					if (null != velocityTracker) {
						lastTouchX = getActiveX(e);
						lastTouchY = getActiveY(e);

						// Compute velocity in pixels per second
						velocityTracker.addMovement(e);
						velocityTracker.computeCurrentVelocity(1000);

						final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
						// If the velocity is greater than minVelocity, perform a fling
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							listener.onFling(-vX, -vY);
						}
					}
				}

				// Recycle velocity tracker & reset
				if (null != velocityTracker) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Index of the pointer that went up
				final int pointerIndex =
				(e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = e.getPointerId(pointerIndex);

				if (pointerId == activePointerId) {
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = e.getPointerId(newPointerIndex);
					lastTouchX = e.getX(newPointerIndex);
					lastTouchY = e.getY(newPointerIndex);
				}
				break;
		}

		final int pointerIndex =
		e.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
		activePointerIndex = pointerIndex;
		return true;
	}
}
