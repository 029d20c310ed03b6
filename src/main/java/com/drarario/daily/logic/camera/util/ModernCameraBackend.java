/*
 * Multi-camera backend over the android.hardware.Camera id API from level 9, passing counts, info
 * and opens straight to the static Camera methods. Lookups by facing scan ids from 0 and take the
 * first match, so with two back cameras the lower id wins.
 */
package com.drarario.daily.logic.camera.util;

import android.hardware.Camera;

public final class ModernCameraBackend
  implements CameraHelper.CameraBackend
{
  // Returns the id of the first camera with the given facing, or -1 if there is none.
  private static int findCameraIdByFacing(int facing)
  {
    // One CameraInfo is reused for every id. The -1 result tells hasCameraFacing and
    // openCameraByFacing that no camera matched.
    int count = Camera.getNumberOfCameras();
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int cameraId = 0; cameraId < count; cameraId++)
    {
      Camera.getCameraInfo(cameraId, info);
      if (info.facing == facing)
        return cameraId;
    }
    return -1;
  }

  @Override
  public final int getNumberOfCameras()
  {
    return Camera.getNumberOfCameras();
  }

  @Override
  public final void getCameraInfo(int cameraId, CameraHelper.CameraInfo info)
  {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, cameraInfo);
    info.facing = cameraInfo.facing;
    info.orientation = cameraInfo.orientation;
  }

  @Override
  public final boolean hasCameraFacing(int facing)
  {
    return findCameraIdByFacing(facing) != -1;
  }

  @Override
  public final Camera openCamera(int cameraId)
  {
    return Camera.open(cameraId);
  }

  @Override
  public final Camera openCameraByFacing(int facing)
  {
    int cameraId = findCameraIdByFacing(facing);
    if (cameraId == -1)
      return null;
    return Camera.open(cameraId);
  }

  @Override
  public final Camera openDefaultCamera()
  {
    // Id 0 is opened whatever its facing.
    return Camera.open(0);
  }
}
