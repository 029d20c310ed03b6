package sg.bigo.sdk.antisdk.bio.collectors;

import android.hardware.SensorEvent;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.models.GyroscopeEventModel;
import sg.bigo.sdk.antisdk.bio.sensor.listeners.GyroscopeSensor;
import sg.bigo.sdk.antisdk.config.CollectorConfig;

/**
 * Collector for a gyroscope. it's used to obtain the device axes rotated.
 *
 * Sensor.TYPE_GYROSCOPE
 */
public class GyroscopeCollector extends BaseCollector {

    private static final String TAG = GyroscopeCollector.class.getSimpleName();

    private static GyroscopeCollector instance = null;

    /**
     * the default size of gyroscope collector.
     */
    private static final int DEFAULT_SIZE = 30;

    private GyroscopeSensor sensor = new GyroscopeSensor();

    /**
     * Created lazily under the class lock. Construction also registers the instance with
     * BioSubmitter.
     */
    public static synchronized GyroscopeCollector getInstance() {
        if (instance == null) {
            instance = new GyroscopeCollector();
        }
        return instance;
    }

    private GyroscopeCollector() {
        /**
         * For-singleton.
         */
    }

    @Override
    public final int getMaxSize() {
        // A configured size is used only within 1..MAX_EVENTS (2000); 0, negative values or
        // anything above 2000 fall back to 30.
        CollectorConfig config = AntiSdk.getConfig().collectorConfig;
        if (config != null) {
            int eConfData = config.getGyroscopeSize();
            if (eConfData > 0 && eConfData <= MAX_EVENTS) {
                return eConfData;
            }
        }
        return DEFAULT_SIZE;
    }

    @Override
    public final void startCollecting(long samplingPeriod) {
        sensor.start(samplingPeriod);
    }

    /**
     * record the gyroscope event.
     *
     * @param event the gyroscope event object.
     * @param collectTime the collect time about the event.
     */
    public final void recordSensorEvent(SensorEvent event, long collectTime) {
        // values must hold at least three entries. A shorter array throws here and is recorded as
        // an exception instead of an event. The event itself is appended later, on the worker.
        try {
            GyroscopeEventModel evt = new GyroscopeEventModel(collectTime,
                    event.values[0], event.values[1], event.values[2]);
            addEvent(evt);
        } catch (Exception e) {
            // just in case...
            ExceptionCollector.getInstance().recordException(e);
        }
    }

    @Override
    public final String getEventType() {
        return "gyros";
    }
}
