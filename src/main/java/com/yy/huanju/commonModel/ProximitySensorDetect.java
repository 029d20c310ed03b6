/*
 * Turns raw proximity-sensor readings into a near or not-near flag for one listener. startDetect
 * registers this object with the system sensor manager, and stopDetect unregisters it. release
 * also drops the manager, so the next startDetect fetches the manager and sensor again. Each
 * reading updates the smallest and largest distances seen so far. A reading counts as near only if
 * it equals the smallest seen and is below both the largest seen and the sensor's maximum range.
 */
package com.yy.huanju.commonModel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * @brief proximity sensor detect
 * @desc 用于检测接近传感器. 相对底层sdk, 更贴近上层业务,为业务态接口.
 */
public class ProximitySensorDetect implements SensorEventListener {

    /**
     * -1 is a sentinel meaning no reading yet; the first event replaces it in both fields.
     */
    private float               mMinDistance      = -1f;
    private float               mMaxDistance      = -1f;
    private Sensor              mProxymitySensor;
    private SensorManager       mSensorManager;
    private boolean             mListening        = false;
    /**
     * Latches true after the first positive distance, so later zero readings can still count as
     * near.
     */
    private boolean             mSensorValidChecked;
    private boolean             mIsProximitySensorValid;

    public interface OnProximityChangedListener {
        void onProximityChanged(boolean near);
    }

    private OnProximityChangedListener mListener = null;

    public void setOnProximityChangedListener(OnProximityChangedListener l) {
        mListener = l;
    }

    public void startDetect(Context ctx) {
        // Repeated calls while listening do nothing, so the listener is never registered twice.
        if (mListening) {
            return;
        }

        if (mSensorManager == null) {
            mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            mProxymitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        mSensorManager.registerListener(this, mProxymitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        mListening = true;
    }

    /**
     * Unregisters this object; calling it when not listening, or after release, does nothing.
     */
    public void stopDetect() {
        if (!mListening) {
            return;
        }

        if (mSensorManager == null) {
            return;
        }

        mSensorManager.unregisterListener(this);
        mListening = false;
    }

    public void release() {
        if (mListening) {
            stopDetect();
        }

        mListening = false;
        // Clearing the manager makes the next startDetect look up the service and sensor again.
        mSensorManager = null;
        mProxymitySensor = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        float maxDistance = event.sensor.getMaximumRange();
        // Seeds min and max with the first reading, then widens them. Example with max range 5: a
        // reading of 5 gives min=max=5, and 5<5 fails, so not near. A reading of 0 then gives min
        // 0 and max 5, so near. Another reading of 5 fails 5<=0, so not near.
        mMinDistance = (mMinDistance == -1f) ? distance : mMinDistance;
        mMaxDistance = (mMaxDistance == -1f) ? distance : mMaxDistance;
        mMinDistance = Math.min(distance, mMinDistance);
        mMaxDistance = Math.max(distance, mMaxDistance);

        /* The sensor counts as valid only once it has reported a positive distance;
         * until then every event is reported as not near. */
        if (!mSensorValidChecked) {
            mIsProximitySensorValid = (distance > 0f);
            if(mIsProximitySensorValid) {
                mSensorValidChecked = true;
            }
        }
        
        boolean near = mIsProximitySensorValid
                        && (distance >= 0f)
                        && (distance <= mMinDistance)
                        && (distance < mMaxDistance)
                        && (distance < maxDistance);

        // The listener is called on every sensor event, not only when the near value flips.
        if (mListener != null) {
            mListener.onProximityChanged(near);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
