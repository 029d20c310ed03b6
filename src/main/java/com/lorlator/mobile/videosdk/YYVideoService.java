/*
 * Runs as a bound Android service that prepares the native video engine. On creation it loads the
 * native libraries and initializes hardware codec settings on the proxy from JniProxyHolder; on
 * destruction it clears those settings and turns off file logging. Below JELLY_BEAN_MR2 it also
 * moves itself to the foreground through reflection, preferring startForeground and falling back
 * to setForeground. Local clients bind and call LocalBinder.getService to reach the instance.
 */
package com.lorlator.mobile.videosdk;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.YyLog;
import com.lorlator.mobile.video.a.JniProxyHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YYVideoService extends Service {
	
	/**
	 * Parameter types for the reflective lookups of setForeground(boolean), startForeground(int,
	 * Notification) and stopForeground(boolean).
	 */
	private static final Class<?>[] setForegroundParamTypes = new Class<?>[] {
        Boolean.TYPE
    };
    private static final Class<?>[] startForegroundParamTypes = new Class<?>[] {
        Integer.TYPE, Notification.class
    };
    private static final Class<?>[] stopForegroundParamTypes = new Class<?>[] {
        Boolean.TYPE
    };

	/**
	 * Each of these stays null when its lookup fails or is skipped.
	 */
	private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    
	private final IBinder binder = new LocalBinder();
	
	/**
	 * These argument arrays are reused across reflective calls rather than built anew for each
	 * call.
	 */
	private Object[] boolArgs = new Object[1];
    private Object[] startArgs = new Object[2];
    private Object[] stopArgs = new Object[1];

	@Override
	public void onCreate() {
		super.onCreate();
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
 			findForegroundMethods();
			startForegroundCompat();
 		}

		// A library load failure is only logged, and initHardwareCodec below still runs.
		try {
			CPUFeatures.init(this);
			YYVideo.loadLibraries(this);
		} catch (UnsatisfiedLinkError e) {
			YyLog.warn("yy-media", "### load library failed in YYVideoService!!!", e);
		}

		JniProxyHolder.getJniProxy().initHardwareCodec();
	}

	@Override
	public void onDestroy() {
		YyLog.info("yy-video", "### YYVideoService onDestroy()");
		super.onDestroy();

		JniProxyHolder.getJniProxy().unInitHardwareCodec();
		
		YyLog.setFileLogEnabled(false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		YyLog.info("yy-video", "### YYVideoService onBind()");
		return binder;
	}

	/**
	 * Binder that hands the service instance to local clients.
	 */
	public final class LocalBinder extends Binder {
		final YYVideoService getService() {
			return YYVideoService.this;
		}
	}

	private void startForegroundCompat() {
		// If we have the new startForeground API, then use it.
        if (startForegroundMethod != null) {
            // Going to the foreground uses notification id 1024 with an empty Notification.
            startArgs[0] = (Integer) 1024;
            startArgs[1] = new Notification();
            invokeMethod(startForegroundMethod, startArgs);
            return;
        }

        // Fall back on the old API.
        boolArgs[0] = Boolean.TRUE;
        invokeMethod(setForegroundMethod, boolArgs);
	}

	private void stopForegroundCompat() {
		// If we have the new stopForeground API, then use it.
        if (stopForegroundMethod != null) {
            stopArgs[0] = Boolean.TRUE;
            invokeMethod(stopForegroundMethod, stopArgs);
            return;
        }

        // Fall back on the old API.
        boolArgs[0] = Boolean.FALSE;
        invokeMethod(setForegroundMethod, boolArgs);
	}
	
	/**
	 * When both startForeground and stopForeground resolve, it returns early and leaves
	 * setForegroundMethod null. Otherwise both are cleared and setForeground is looked up instead.
	 */
	private void findForegroundMethods() {
        try {
            startForegroundMethod = getClass().getMethod("startForeground",
                    startForegroundParamTypes);
            stopForegroundMethod = getClass().getMethod("stopForeground",
                    stopForegroundParamTypes);
            return;
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = null;
            stopForegroundMethod = null;
            YyLog.warn("yy-biz", "", e);
        }
        try {
            setForegroundMethod = getClass().getMethod("setForeground",
                    setForegroundParamTypes);
        } catch (NoSuchMethodException e) {
        	YyLog.warn("yy-biz", "", e);
        }
    }
	
	/**
	 * Exceptions thrown by the target method or by access checks are logged and swallowed, so
	 * callers get neither a result nor an error.
	 */
	private void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
        	YyLog.warn("yy-biz", "invokeMethod", e);
        } catch (IllegalAccessException e) {
        	YyLog.warn("yy-biz", "invokeMethod", e);
        }
    }

}
