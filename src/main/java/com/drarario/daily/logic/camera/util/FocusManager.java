/*
 * Drives autofocus for the camera held by a CameraActivity.CameraController, tracking whether a
 * focus cycle is running and when the last one ended. The constructor registers this object as the
 * controller's focus-move callback, and also on the Camera when continuous-picture focus is
 * supported. It then sets the focus mode to auto on the controller's parameters and schedules a
 * single timeout check one second later. triggerFocus asks the host to start autofocus, and
 * onAutoFocus and onAutoFocusMoving update focusing and lastFocusTime and forward results to the
 * optional FocusCallback. After the first delayed check, timeouts are tested only when
 * checkFocusTimeout is called. The Handler binds to the constructing thread, which therefore needs
 * a Looper.
 */
package com.drarario.daily.logic.camera.util;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.drarario.daily.ui.camera.CameraActivity;

import java.util.List;

public final class FocusManager
  implements Camera.AutoFocusCallback, Camera.AutoFocusMoveCallback
{
  public static final String FOCUS_TAG = "FocusManager";
  public FocusCallback callback;
  /**
   * True from a started triggerFocus until onAutoFocus, or while the move callback reports motion.
   */
  boolean focusing;
  private Handler handler = new Handler();
  private CameraActivity.CameraController host;
  /**
   * Millisecond timestamp of the last finished focus. It starts at 0, so the first timeout test
   * always refocuses.
   */
  long lastFocusTime = 0L;
  /**
   * In milliseconds: an idle refocus happens after 3000, and a forced refocus after 6000 even
   * while a focus is running.
   */
  int focusTimeout = 3000;

  public FocusManager(CameraActivity.CameraController cameraController)
  {
    this.host = cameraController;
    this.focusing = false;
    CameraActivity.CameraController controller = this.host;
    // The move callback is registered only when a camera and its parameters exist; a failure to
    // set it on the Camera is logged and otherwise ignored.
    if ((controller.camera != null) && (controller.camera.getParameters() != null))
    {
      controller.autoFocusMoveCallback = this;
      boolean hasParameters = controller.getParameters() != null;
      List<String> focusModes = null;
      if (hasParameters)
        focusModes = controller.getParameters().getSupportedFocusModes();
      if (hasParameters && (focusModes != null) && (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)))
      {
        try
        {
          controller.camera.setAutoFocusMoveCallback(this);
        }
        catch (RuntimeException e)
        {
          Log.e(FOCUS_TAG, "Unable to set AutoFocusMoveCallback", e);
        }
      }
    }
    Camera.Parameters parameters = this.host.getParameters();
    if ((parameters != null) && (parameters.getSupportedFocusModes().contains("auto")))
      parameters.setFocusMode("auto");
    // Runs once, one second after construction, with the same test as checkFocusTimeout.
    this.handler.postDelayed(new Runnable()
    {
      public final void run()
      {
        FocusManager manager = FocusManager.this;
        long now = System.currentTimeMillis();
        if ((now - manager.lastFocusTime > manager.focusTimeout) && (!manager.focusing))
        {
          manager.triggerFocus();
          return;
        }
        if (now - manager.lastFocusTime > manager.focusTimeout * 2)
          manager.triggerFocus();
      }
    }
    , 1000L);
  }

  public final void setCallback(FocusCallback callback)
  {
    this.callback = callback;
  }

  // Refocuses once the timeout has passed while idle, or twice the timeout while a focus is still running.
  public final void checkFocusTimeout()
  {
    long now = System.currentTimeMillis();
    if ((now - this.lastFocusTime > this.focusTimeout) && (!this.focusing))
    {
      triggerFocus();
      return;
    }
    if (now - this.lastFocusTime > this.focusTimeout * 2)
      triggerFocus();
  }

  private void setFocusTimeout(int focusTimeout)
  {
    this.focusTimeout = focusTimeout;
  }

  public final void triggerFocus()
  {
    // focusing and onFocusStarted change only when the host reports that autofocus started. On
    // false nothing changes, and a later timeout check tries again.
    if (this.host.doAutoFocus((Camera.AutoFocusCallback) this))
    {
      this.focusing = true;
      if (this.callback != null)
        this.callback.onFocusStarted();
    }
  }

  @Override
  public final void onAutoFocus(boolean success, Camera camera)
  {
    // Completion sets the time from which the timeout is measured, whatever the success value.
    this.lastFocusTime = System.currentTimeMillis();
    this.focusing = false;
    if (this.callback != null)
      this.callback.onFocusChanged(success);
  }

  @Override
  public final void onAutoFocusMoving(boolean moving, Camera camera)
  {
    // Only motion that stops during a running focus resets the timer.
    if ((this.focusing) && (!moving))
      this.lastFocusTime = System.currentTimeMillis();
    if (moving)
    {
      if (this.callback != null)
        this.callback.onFocusStarted();
    }
    else
    {
      if (this.callback != null)
        this.callback.onFocusChanged(false);
    }
    // Continuous-focus motion counts as focusing, so the idle branch of the timeout check will not
    // fire until the motion stops; only the doubled timeout can interrupt it.
    this.focusing = moving;
  }

  /**
   * onFocusChanged receives false whenever continuous focus stops moving, because the move
   * callback carries no success value.
   */
  public static abstract interface FocusCallback
  {
    public abstract void onFocusStarted();

    public abstract void onFocusChanged(boolean success);
  }
}
