/*
 * Single-camera backend for devices below API 9. It reports one back camera when the device
 * declares the camera feature and opens it with the no-argument Camera.open(). openCamera and
 * openDefaultCamera ignore the id and open that same camera. Front-facing queries return false or
 * null, and getCameraInfo always reports back facing with orientation 90.
 */
package com.drarario.daily.logic.camera.util;

import android.content.Context;
import android.hardware.Camera;

public final class LegacyCameraBackend
  implements CameraHelper.CameraBackend
{
  private final Context context;

  public LegacyCameraBackend(Context context)
  {
    this.context = context;
  }

  private boolean hasCameraFeature()
  {
    return this.context.getPackageManager().hasSystemFeature("android.hardware.camera");
  }

  @Override
  public final int getNumberOfCameras()
  {
    if (hasCameraFeature())
      return 1;
    return 0;
  }

  @Override
  public final void getCameraInfo(int cameraId, CameraHelper.CameraInfo info)
  {
    info.facing = 0;
    info.orientation = 90;
  }

  @Override
  public final boolean hasCameraFacing(int facing)
  {
    if (facing == 0)
      return hasCameraFeature();
    return false;
  }

  @Override
  public final Camera openCamera(int cameraId)
  {
    return Camera.open();
  }

  @Override
  public final Camera openCameraByFacing(int facing)
  {
    if (facing == 0)
      return Camera.open();
    return null;
  }

  @Override
  public final Camera openDefaultCamera()
  {
    return Camera.open();
  }
}
