package sg.bigo.sdk.antisdk.bio.sensor.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.collectors.ExceptionCollector;
import sg.bigo.sdk.antisdk.common.Logger;
import sg.bigo.sdk.antisdk.common.TaskScheduler;

/**
 * Listens to one device sensor for a sampling period: start registers the listener (if it is not
 * registered yet) and stops it samplingPeriod ms after the last start, so every touch that calls
 * start again keeps the sampling going. Each reading goes to the collector through onSample.
 */
public abstract class BaseSensor implements SensorEventListener {

    private static final String TAG = BaseSensor.class.getSimpleName();

    private boolean registered = false;

    /**
     * The time (ms) at which the sampling ends; pushed back by every start.
     */
    private long stopAt = 0;

    /**
     * The Sensor.TYPE_* this listener samples.
     */
    protected abstract int getSensorType();

    /**
     * Hands one reading to the collector.
     */
    protected abstract void onSample(SensorEvent event, long collectTime);

    public final void start(long samplingPeriod) {
        synchronized (this) {
            stopAt = System.currentTimeMillis() + samplingPeriod;
            if (!registered) {
                registered = register();
            }
        }
        if (samplingPeriod > 0) {
            TaskScheduler executor = AntiSdk.getExecutor();
            if (executor != null) {
                executor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopIfDue();
                    }
                }, samplingPeriod);
            }
        }
    }

    public final synchronized void stop() {
        if (registered) {
            SensorManager sensorManager = getSensorManager();
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            registered = false;
        }
    }

    private synchronized void stopIfDue() {
        if (System.currentTimeMillis() >= stopAt) {
            stop();
        }
    }

    private boolean register() {
        try {
            SensorManager sensorManager = getSensorManager();
            if (sensorManager == null) {
                return false;
            }
            Sensor sensor = sensorManager.getDefaultSensor(getSensorType());
            if (sensor == null) {
                Logger.verbose(TAG, "no sensor of type " + getSensorType());
                return false;
            }
            return sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            ExceptionCollector.getInstance().recordException(e);
            return false;
        }
    }

    private static SensorManager getSensorManager() {
        Context context = AntiSdk.getAppContext();
        if (context == null) {
            return null;
        }
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event != null && event.sensor != null && event.sensor.getType() == getSensorType()) {
            onSample(event, System.currentTimeMillis());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
