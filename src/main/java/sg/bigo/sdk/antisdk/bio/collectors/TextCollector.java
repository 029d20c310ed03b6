package sg.bigo.sdk.antisdk.bio.collectors;

import android.view.View;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.models.TextEventModel;
import sg.bigo.sdk.antisdk.config.CollectorConfig;

/**
 * Collector for the text changes of the input fields in the tracked windows.
 */
public class TextCollector extends BaseCollector {

    private static final String TAG = TextCollector.class.getSimpleName();

    private static TextCollector instance = null;

    /**
     * the default size of the text collector.
     */
    private static final int DEFAULT_SIZE = 20;

    public static synchronized TextCollector getInstance() {
        if (instance == null) {
            instance = new TextCollector();
        }
        return instance;
    }

    private TextCollector() {
        /**
         * For-singleton.
         */
    }

    @Override
    public final int getMaxSize() {
        CollectorConfig config = AntiSdk.getConfig().collectorConfig;
        if (config != null) {
            int eConfData = config.getTextSize();
            if (eConfData > 0 && eConfData <= MAX_EVENTS) {
                return eConfData;
            }
        }
        return DEFAULT_SIZE;
    }

    /**
     * record one text change.
     *
     * @param collectTime the collect time about the event.
     * @param text what is recorded for the change.
     * @param view the changed view.
     */
    public final void recordText(long collectTime, String text, View view) {
        addEvent(new TextEventModel(collectTime, text, view));
    }

    @Override
    public final void startCollecting(long samplingPeriod) {
    }

    @Override
    public final String getEventType() {
        return "text";
    }
}
