/*
 * Runs an Android service that clients bind to; LocalBinder hands out the service object to
 * callers in the same process. Below JELLY_BEAN_MR2, onCreate looks up startForeground and
 * stopForeground by reflection, falling back to setForeground, and puts the service in the
 * foreground with id 1024 and an empty Notification. Separately, startForegroundNotification and
 * stopForegroundIfRunning call the platform methods directly and record the state in
 * foregroundRunning. onDestroy uses that state to leave the foreground.
 */
package com.lorlator.mobile.mediasdk;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.lorlator.mobile.util.YyLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class YYMediaService extends Service {

	private final static String TAG = "yy-media";
	private final IBinder binder;
	/**
	 * Parameter types for the reflective lookups, filled in the static block: startForeground
	 * takes (int, Notification); stopForeground and setForeground each take (boolean).
	 */
	private static final Class<?>[] BOOLEAN_ARG_TYPES = new Class[1];
	private static final Class<?>[] START_FOREGROUND_ARG_TYPES = new Class[2];
	private static final Class<?>[] STOP_FOREGROUND_ARG_TYPES = new Class[1];
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Method setForegroundMethod;
	/**
	 * Set only by startForegroundNotification and cleared by stopForegroundIfRunning; the
	 * reflective start in onCreate leaves it unchanged.
	 */
	public AtomicBoolean foregroundRunning = new AtomicBoolean(false);
	/**
	 * Argument arrays reused by every reflective call; each call overwrites their slots before
	 * invoking.
	 */
	private Object boolArgs[] = new Object[1];
	private Object startArgs[] = new Object[2];
	private Object stopArgs[] = new Object[1];

	static {
		BOOLEAN_ARG_TYPES[0] = Boolean.TYPE;
		START_FOREGROUND_ARG_TYPES[0] = Integer.TYPE;
		START_FOREGROUND_ARG_TYPES[1] = Notification.class;
		STOP_FOREGROUND_ARG_TYPES[0] = Boolean.TYPE;
	}

	public YYMediaService() {
		binder = new LocalBinder();
	}

	public void onCreate() {
		super.onCreate();

		// On older platforms the foreground methods are looked up and called by reflection
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				startForegroundMethod = getClass().getMethod("startForeground",
						START_FOREGROUND_ARG_TYPES);
				stopForegroundMethod = getClass().getMethod("stopForeground",
						STOP_FOREGROUND_ARG_TYPES);
			} catch (NoSuchMethodException e) {
				// Both are cleared together so the later branches take the setForeground path.
				startForegroundMethod = stopForegroundMethod = null;
				YyLog.error("yy-biz", "", e);
				try {
					setForegroundMethod = getClass().getMethod(
							"setForeground", BOOLEAN_ARG_TYPES);
				} catch (NoSuchMethodException e1) {
					YyLog.error("yy-biz", "", e1);
				}

			}

			if (startForegroundMethod != null) {
				startArgs[0] = 1024;
				startArgs[1] = new Notification();
				invokeMethod(startForegroundMethod, startArgs);
			} else {
				boolArgs[0] = true;
				invokeMethod(setForegroundMethod, boolArgs);
			}
		}

		YyLog.info(TAG, "[YYMediaService]created.");
	}

	public void onDestroy() {
		YyLog.debug(TAG, "[YYMediaService]destroying..");
		super.onDestroy();
		stopForegroundIfRunning();

		YyLog.info(TAG, "[YYMediaService]destroyed.");
	}

	/**
	 * Any current foreground notification is dropped first, so a null notification leaves the
	 * service out of the foreground.
	 */
	public final void startForegroundNotification(int id, Notification notification) {
		stopForegroundIfRunning();
		if (notification != null) {
			startForeground(id, notification);
			foregroundRunning.set(true);
		}
	}

	public final void stopForegroundIfRunning() {
		if (foregroundRunning.get()) {
			stopForeground(true);
			foregroundRunning.set(false);
		}
	}

	public IBinder onBind(Intent intent) {
		YyLog.info(TAG, "[YYMediaService]on bind by yymedia client.");
		return binder;
	}

	/**
	 * Performs the same start steps as onCreate, using whichever methods the earlier lookup found.
	 */
	private void startForegroundCompat() {
		if (startForegroundMethod != null) {
			startArgs[0] = 1024;
			startArgs[1] = new Notification();
			invokeMethod(startForegroundMethod, startArgs);
		} else {
			boolArgs[0] = true;
			invokeMethod(setForegroundMethod, boolArgs);
		}
	}

	/**
	 * Reverses startForegroundCompat: it calls stopForeground(true) when that method was found,
	 * and setForeground(false) otherwise.
	 */
	private void stopForegroundCompat() {
		if (stopForegroundMethod != null) {
			stopArgs[0] = true;
			invokeMethod(stopForegroundMethod, stopArgs);
		} else {
			boolArgs[0] = false;
			invokeMethod(setForegroundMethod, boolArgs);
		}
	}

	private void initForegroundMethods() {
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					START_FOREGROUND_ARG_TYPES);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					STOP_FOREGROUND_ARG_TYPES);
		} catch (NoSuchMethodException e) {
			startForegroundMethod = stopForegroundMethod = null;
			YyLog.error("yy-biz", "", e);
			try {
				setForegroundMethod = getClass().getMethod("setForeground",
						BOOLEAN_ARG_TYPES);
			} catch (NoSuchMethodException e1) {
				YyLog.error("yy-biz", "", e1);
				return;
			}
		}
	}

	/**
	 * Calls the method on this service. Exceptions thrown inside it and access errors are logged,
	 * not rethrown.
	 */
	private void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			YyLog.error("yy-biz", "invokeMethod", e);
		} catch (IllegalAccessException e) {
			YyLog.error("yy-biz", "invokeMethod", e);
		}
	}

	/**
	 * Returned from onBind; getService gives the running service to code in the same process.
	 */
	public final class LocalBinder extends Binder {

		final YYMediaService getService() {
			return YYMediaService.this;
		}
	}
}
