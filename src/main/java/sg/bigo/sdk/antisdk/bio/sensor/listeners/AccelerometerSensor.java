/*
 * Accelerometer variant of BaseSensor: it names the sensor type to register and forwards each
 * sample, with its collect time, to the AccelerometerCollector singleton.
 */
package sg.bigo.sdk.antisdk.bio.sensor.listeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import sg.bigo.sdk.antisdk.bio.collectors.AccelerometerCollector;

/**
 * Samples Sensor.TYPE_ACCELEROMETER into AccelerometerCollector.
 */
public class AccelerometerSensor extends BaseSensor {

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_ACCELEROMETER;
    }

    @Override
    protected void onSample(SensorEvent event, long collectTime) {
        AccelerometerCollector.getInstance().recordSensorEvent(event, collectTime);
    }
}
