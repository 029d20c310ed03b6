/*
 * Keeps the most recent error messages, shortened by DeviceInfo2.truncate, as time-stamped events
 * reported under the key "exception". Other collectors report their own failures here, including a
 * missing worker thread. Unlike them, this collector appends directly under the list lock instead
 * of posting to the worker, so recording works even when there is no worker.
 */
package sg.bigo.sdk.antisdk.bio.collectors;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.models.ExceptionEventModel;
import sg.bigo.sdk.antisdk.common.Logger;
import sg.bigo.sdk.antisdk.config.CollectorConfig;
import sg.bigo.sdk.antisdk.util.DeviceInfo2;

/**
 * Collector for the error event.
 */
public class ExceptionCollector extends BaseCollector {

    private static final String TAG = ExceptionCollector.class.getSimpleName();

    /**
     * the default size of the error collector.
     */
    private static final int DEFAULT_SIZE = 5;

    /**
     * Created when the class loads, so getInstance needs no synchronization.
     */
    private static ExceptionCollector instance = new ExceptionCollector();

    private ExceptionCollector() {
        /**
         * For-singleton.
         */
    }

    public static ExceptionCollector getInstance() {
        return instance;
    }

    @Override
    public final int getMaxSize() {
        // The configured size is used only within 1..MAX_EVENTS; otherwise at most 5 errors are
        // kept.
        CollectorConfig config = AntiSdk.getConfig().collectorConfig;
        if (config != null) {
            int eConfData = config.getExceptionSize();
            if (eConfData > 0 && eConfData <= MAX_EVENTS) {
                return eConfData;
            }
        }
        return DEFAULT_SIZE;
    }

    /**
     * record the error object.
     *
     * @param error the error event object.
     */
    public final void recordException(Throwable error) {
        // A null error is ignored, so nothing is logged or stored.
        if (error == null)
            return;

        Logger.error(TAG, error.getMessage());

        ExceptionEventModel evt = new ExceptionEventModel(
                DeviceInfo2.truncate(error.getMessage()),
                System.currentTimeMillis());
        // Appends synchronously on the calling thread. Going through addEvent would fail again
        // whenever the worker is missing, which is one of the errors reported here.
        appendEvent(evt);
    }

    /**
     * There is nothing to start; events arrive only through recordException.
     */
    @Override
    public final void startCollecting(long samplingPeriod) {

    }

    @Override
    public final String getEventType() {
        return "exception";
    }

}
