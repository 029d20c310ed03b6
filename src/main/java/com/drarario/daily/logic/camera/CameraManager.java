/*
 * Singleton registry of CameraListener callbacks for camera readiness, errors and configuration
 * changes. Listeners are kept in a copy-on-write list: each add or remove copies the array, and
 * iteration walks a snapshot, so the list can change while it is being walked. Registration and
 * removal log only when the list actually changes.
 */
package com.drarario.daily.logic.camera;

import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 相机状态与配置变化的监听注册中心。
 */
public final class CameraManager {

    public static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile CameraManager instance;

    /**
     * 相机就绪、出错以及拍摄配置增删改的回调
     */
    public interface CameraListener {
        void onCameraReady();

        void onConfigChanged(Configuration config);

        void onConfigRemoved(Configuration config);

        void onConfigChangedFor(String camera, Configuration config);

        void onCameraError();
    }

    private final CopyOnWriteArrayList<CameraListener> listeners = new CopyOnWriteArrayList<CameraListener>();

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        if (instance == null) {
            synchronized (CameraManager.class) {
                if (instance == null) {
                    instance = new CameraManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nulls and listeners already present are ignored, so each listener is registered once.
     */
    public void addListener(CameraListener listener) {
        if (listener != null && listeners.addIfAbsent(listener)) {
            Logger.debug(TAG, "addListener -> " + listener.getClass().getName());
        }
    }

    public void removeListener(CameraListener listener) {
        // remove compares with equals, so removing null or a listener that was never registered
        // changes nothing and logs nothing.
        if (listener != null && listeners.remove(listener)) {
            Logger.debug(TAG, "removeListener -> " + listener.getClass().getName());
        }
    }
}
