/*
 * Supplies BaseSensor with the magnetic field type, which decides the sensor registered and which
 * events pass onSensorChanged, and forwards each accepted reading to MagneticCollector.
 */
package sg.bigo.sdk.antisdk.bio.sensor.listeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import sg.bigo.sdk.antisdk.bio.collectors.MagneticCollector;

/**
 * Samples Sensor.TYPE_MAGNETIC_FIELD into MagneticCollector.
 */
public class MagneticSensor extends BaseSensor {

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_MAGNETIC_FIELD;
    }

    @Override
    protected void onSample(SensorEvent event, long collectTime) {
        MagneticCollector.getInstance().recordSensorEvent(event, collectTime);
    }
}
