/*
 * Gives BaseSensor the gyroscope type, which picks both the sensor it registers and the events it
 * accepts, and hands each reading with its collection time to GyroscopeCollector.
 */
package sg.bigo.sdk.antisdk.bio.sensor.listeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import sg.bigo.sdk.antisdk.bio.collectors.GyroscopeCollector;

/**
 * Samples Sensor.TYPE_GYROSCOPE into GyroscopeCollector.
 */
public class GyroscopeSensor extends BaseSensor {

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_GYROSCOPE;
    }

    @Override
    protected void onSample(SensorEvent event, long collectTime) {
        GyroscopeCollector.getInstance().recordSensorEvent(event, collectTime);
    }
}
