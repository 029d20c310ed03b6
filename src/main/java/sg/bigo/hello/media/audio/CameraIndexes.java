package sg.bigo.hello.media.audio;

import android.hardware.Camera;

import com.yy.sdk.call.SdkLog;
import sg.bigo.hello.media.messages.MediaMessages;

/// The type Camera indexes.
public final class CameraIndexes {

    /// The Back camera id.
    public int backCameraId = -1;
    /// The Front camera id.
    public int frontCameraId = -1;
    /// The Current camera id.
    public int currentCameraId = -1;

    /// The Initialized.
    public boolean initialized = false;
    private static final String logTag = "lorlator-media";

    /**
     * Is usable boolean.
     *
     * @return the boolean
     */
    public final boolean isUsable() {
        return (initialized == true && currentCameraId != -1);
    }

    /**
     * Is switchable boolean.
     *
     * @return the boolean
     */
    public final boolean isSwitchable() {
        return (frontCameraId != -1 && backCameraId != -1);
    }

    /**
     * Gets current camera id.
     *
     * @return the current camera id
     */
    public final int getCurrentCameraId() {
    	return currentCameraId;
    }

    /**
     * Detect cameras.
     */
    public final void detectCameras() {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; ++i) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    this.frontCameraId = i;
                } else {
                    // Every facing other than front counts as back; with several cameras of one
                    // facing, the highest index is kept.
                    this.backCameraId = i;
                }
            }

            initialized = true;
        } catch (Exception e) {
            SdkLog.getLog().e(logTag, "[CameraInfo] failed to get camera info", e);
            MediaMessages.showToast("init camera index fail");
            initialized = false;
        }
        // Runs even after a failed detection, so any id found before the failure still becomes
        // current; front is preferred over back.
        if (this.frontCameraId != -1) {
            currentCameraId = frontCameraId;
        } else if (backCameraId != -1) {
            currentCameraId = backCameraId;
        }
    }

    /**
     * Switch camera id int.
     *
     * @return the int
     */
    public final int switchCameraId() {
        int toSwitch = (currentCameraId == frontCameraId) ? backCameraId : frontCameraId;
        // Returns -1 and keeps the current id when the other facing has no camera or both ids are
        // equal.
        if (toSwitch == currentCameraId || toSwitch == -1) {
            return -1;
        }
        currentCameraId = toSwitch;
        return currentCameraId;
    }
}
