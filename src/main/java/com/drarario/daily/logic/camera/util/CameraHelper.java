/*
 * Chooses a camera backend by API level, forwards camera counts, info and opening to it, and adds
 * the display-orientation calculation. On API 9 and later it uses ModernCameraBackend, which
 * addresses cameras by id. Below that it uses LegacyCameraBackend, which reports at most one back
 * camera. Facing values follow android.hardware.Camera.CameraInfo: 0 is back, 1 is front.
 */
package com.drarario.daily.logic.camera.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

public final class CameraHelper
{
  public final CameraBackend backend;

  public CameraHelper(Context context)
  {
    // API 9 is where Camera.open(int) and Camera.getNumberOfCameras exist, so older devices fall
    // back to the single-camera backend.
    if (Build.VERSION.SDK_INT >= 9)
    {
      this.backend = new ModernCameraBackend();
      return;
    }
    this.backend = new LegacyCameraBackend(context);
  }

  private int getCameraCount()
  {
    return this.backend.getNumberOfCameras();
  }

  private Camera openDefaultCamera()
  {
    return this.backend.openDefaultCamera();
  }

  private Camera openFrontCamera()
  {
    return this.backend.openCameraByFacing(1);
  }

  private Camera openBackCamera()
  {
    return this.backend.openCameraByFacing(0);
  }

  public final void getCameraInfo(int cameraId, CameraInfo info)
  {
    this.backend.getCameraInfo(cameraId, info);
  }

  private void setDisplayOrientation(Activity activity, int cameraId, Camera camera)
  {
    // Applies the angle for the display rotation at the time of the call; a later screen rotation
    // is not picked up unless this runs again.
    camera.setDisplayOrientation(getDisplayOrientation(activity, cameraId));
  }

  public final int getDisplayOrientation(Activity activity, int cameraId)
  {
    int degrees = 0;
    // Display rotation values 1, 2 and 3 map to 90, 180 and 270 degrees; 0 and any other value
    // stay 0.
    switch (activity.getWindowManager().getDefaultDisplay().getRotation())
    {
    case 1:
      degrees = 90;
      break;
    case 2:
      degrees = 180;
      break;
    case 3:
      degrees = 270;
      break;
    default:
      break;
    }
    CameraInfo info = new CameraInfo();
    getCameraInfo(cameraId, info);
    // Front cameras add the display rotation and back cameras subtract it, with +360 keeping the
    // result non-negative. Example: sensor orientation 90 and display rotation 90 give 0 for a
    // back camera and 180 for a front one.
    if (info.facing == 1)
      return (info.orientation + degrees) % 360;
    return (info.orientation - degrees + 360) % 360;
  }

  public final boolean hasBackCamera()
  {
    return this.backend.hasCameraFacing(0);
  }

  public final boolean hasFrontCamera()
  {
    return this.backend.hasCameraFacing(1);
  }

  public final Camera openCamera(int cameraId)
  {
    return this.backend.openCamera(cameraId);
  }

  /**
   * Filled by the backend's getCameraInfo: facing is 0 for back and 1 for front, and orientation
   * is in degrees.
   */
  public static final class CameraInfo
  {
    public int facing;
    public int orientation;
  }

  /**
   * Implemented by ModernCameraBackend and LegacyCameraBackend; facing arguments use 0 for back
   * and 1 for front.
   */
  public static abstract interface CameraBackend
  {
    public abstract void getCameraInfo(int cameraId, CameraHelper.CameraInfo info);

    public abstract int getNumberOfCameras();

    public abstract boolean hasCameraFacing(int facing);

    public abstract Camera openCamera(int cameraId);

    public abstract Camera openCameraByFacing(int facing);

    public abstract Camera openDefaultCamera();
  }
}
