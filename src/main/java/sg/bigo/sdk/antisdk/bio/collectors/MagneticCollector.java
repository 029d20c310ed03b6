package sg.bigo.sdk.antisdk.bio.collectors;

import android.hardware.SensorEvent;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.models.MagneticEventModel;
import sg.bigo.sdk.antisdk.bio.sensor.listeners.MagneticSensor;
import sg.bigo.sdk.antisdk.config.CollectorConfig;

/**
 * Collector for the magnetic field.
 *
 * Sensor.TYPE_MAGNETIC_FIELD
 */
public final class MagneticCollector extends BaseCollector {

    private static MagneticCollector instance = null;

    /**
     * the default size of magnetic collector.
     */
    private static final int DEFAULT_SIZE = 30;

    private MagneticSensor sensor = new MagneticSensor();
    /**
     * the singleton.
     *
     * @return the singleton.
     */
    public static synchronized MagneticCollector getInstance() {
        // Created lazily under the class lock. Construction also registers the instance with
        // BioSubmitter.
        if (instance == null) {
            instance = new MagneticCollector();
        }
        return instance;
    }

    private MagneticCollector() {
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
            int eConfData = config.getMagneticSize();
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
     * record the magnetic field event.
     *
     * @param event the magnetic event object.
     * @param collectTime the collect time about the event.
     */
    public final void recordSensorEvent(SensorEvent event, long collectTime) {
        // values must hold at least three entries. A shorter array throws here and is recorded as
        // an exception instead of an event. The event is appended later, on the worker.
        try {
            MagneticEventModel evt = new MagneticEventModel(collectTime,
                    event.values[0], event.values[1], event.values[2]);
            addEvent(evt);
        } catch (Exception e) {
            // just in case...
            ExceptionCollector.getInstance().recordException(e);
        }
    }

    @Override
    public final String getEventType() {
        return "magnet";
    }
}
