/*
 * Buffers accelerometer readings as x, y, z samples with a collect time, reported under the key
 * "accel". startCollecting starts the sensor listener. Each reading passed to recordSensorEvent
 * becomes a model that BaseCollector appends on the worker thread. Once the list reaches the size
 * from getMaxSize, the oldest sample is dropped first.
 */
package sg.bigo.sdk.antisdk.bio.collectors;

import android.hardware.SensorEvent;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.models.AccelerometerEventModel;
import sg.bigo.sdk.antisdk.bio.sensor.listeners.AccelerometerSensor;
import sg.bigo.sdk.antisdk.config.CollectorConfig;

/**
 * Collector for the accelerometer data for android phones.
 *
 * Sensor.TYPE_ACCELEROMETER
 */
public class AccelerometerCollector extends BaseCollector {

    private static final String TAG = AccelerometerCollector.class.getSimpleName();

    private static AccelerometerCollector instance = null;

    /**
     * the default size of the accelerometer collector.
     */
    private static final int DEFAULT_SIZE = 30;

    private AccelerometerSensor sensor = new AccelerometerSensor();

    /**
     * Lazily builds the single instance under the class lock. Each construction registers the
     * collector as an observer of BioSubmitter, so two instances would mean two observers.
     */
    public static synchronized AccelerometerCollector getInstance() {
        if (instance == null) {
            instance = new AccelerometerCollector();
        }
        return instance;
    }

    private AccelerometerCollector() {
        /**
         * For-singleton.
         */
    }

    @Override
    public final int getMaxSize() {
        // The configured size is used only when it lies in 1..MAX_EVENTS. For example, 0, -5 or
        // 2500 all fall back to 30.
        CollectorConfig config = AntiSdk.getConfig().collectorConfig;
        if (config != null) {
            int eConfData = config.getAccelerometerSize();
            if (eConfData > 0 && eConfData <= MAX_EVENTS) {
                return eConfData;
            }
        }
        return DEFAULT_SIZE;
    }

    @Override
    public final void startCollecting(long samplingPeriod) {
        // The period is handed straight to the sensor listener; this class applies no default or
        // limit of its own.
        sensor.start(samplingPeriod);
    }

    /**
     * record one sensor event.
     *
     * @param sensorEvent the accelerometer sensor event.
     * @param collectTime the collect time about the event.
     */
    public final void recordSensorEvent(SensorEvent sensorEvent,
                                         long collectTime) {
        try {
            // Takes the first three values as the x, y, z axes. If the values array is shorter
            // than three, the exception goes to ExceptionCollector and no event is queued.
            AccelerometerEventModel event = new AccelerometerEventModel(
                    collectTime, sensorEvent.values[0], sensorEvent.values[1],
                    sensorEvent.values[2]);
            addEvent(event);
        } catch (Exception e) {
            // just in case...
            ExceptionCollector.getInstance().recordException(e);
        }
    }

    @Override
    public final String getEventType() {
        return "accel";
    }
}
