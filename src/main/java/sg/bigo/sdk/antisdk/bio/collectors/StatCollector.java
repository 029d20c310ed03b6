package sg.bigo.sdk.antisdk.bio.collectors;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.models.StatisticEventModel;
import sg.bigo.sdk.antisdk.config.CollectorConfig;

/**
 * Collector for the timing of the sdk's own steps (StatisticEventModel.STAT_ID_*).
 */
public class StatCollector extends BaseCollector {

    private static final String TAG = StatCollector.class.getSimpleName();

    private static StatCollector instance = null;

    /**
     * the default size of the stat collector.
     */
    private static final int DEFAULT_SIZE = 10;

    public static synchronized StatCollector getInstance() {
        if (instance == null) {
            instance = new StatCollector();
        }
        return instance;
    }

    private StatCollector() {
        /**
         * For-singleton.
         */
    }

    @Override
    public final int getMaxSize() {
        CollectorConfig config = AntiSdk.getConfig().collectorConfig;
        if (config != null) {
            int eConfData = config.getStatSize();
            if (eConfData > 0 && eConfData <= MAX_EVENTS) {
                return eConfData;
            }
        }
        return DEFAULT_SIZE;
    }

    /**
     * record how long one step took.
     *
     * @param statId one of StatisticEventModel.STAT_ID_*.
     * @param costTime the time the step took, in ms.
     */
    public final void record(int statId, long costTime) {
        addEvent(new StatisticEventModel(System.currentTimeMillis(), statId, costTime));
    }

    @Override
    public final void startCollecting(long samplingPeriod) {
    }

    @Override
    public final String getEventType() {
        return "stat";
    }
}
