package sg.bigo.sdk.antisdk.bio.collectors;

import android.view.MotionEvent;
import android.view.View;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.BioManager;
import sg.bigo.sdk.antisdk.bio.models.MotionEventModel;
import sg.bigo.sdk.antisdk.config.CollectorConfig;

/**
 * Collector for the touches dispatched to the tracked windows.
 */
public class MotionCollector extends BaseCollector {

    private static final String TAG = MotionCollector.class.getSimpleName();

    private static MotionCollector instance = null;

    /**
     * the default size of the motion collector.
     */
    private static final int DEFAULT_SIZE = 100;

    public static synchronized MotionCollector getInstance() {
        if (instance == null) {
            instance = new MotionCollector();
        }
        return instance;
    }

    private MotionCollector() {
        /**
         * For-singleton.
         */
    }

    @Override
    public final int getMaxSize() {
        CollectorConfig config = AntiSdk.getConfig().collectorConfig;
        if (config != null) {
            int eConfData = config.getMotionSize();
            if (eConfData > 0 && eConfData <= MAX_EVENTS) {
                return eConfData;
            }
        }
        return DEFAULT_SIZE;
    }

    /**
     * record one touch event: a move records every pointer, any other action the pointer it
     * concerns. Touches on a filtered view are not recorded; on a tracked view the absolute
     * position is left out.
     *
     * @param collectTime the collect time about the event.
     * @param event the dispatched touch event.
     * @param view the view under the touch.
     */
    public final void recordMotion(long collectTime, MotionEvent event, View view) {
        if (event == null || view == null) {
            return;
        }
        try {
            BioManager bioManager = BioManager.getInstance();
            if (bioManager.matchesViewFilter(view)) {
                return;
            }
            boolean transparent = bioManager.isTrackedView(view);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < event.getPointerCount(); i++) {
                    addEvent(new MotionEventModel(collectTime, event.getPointerId(i), event, i, view, transparent));
                }
            } else {
                int index = event.getActionIndex();
                addEvent(new MotionEventModel(collectTime, event.getPointerId(index), event, index, view, transparent));
            }
        } catch (Exception e) {
            // just in case...
            ExceptionCollector.getInstance().recordException(e);
        }
    }

    @Override
    public final void startCollecting(long samplingPeriod) {
    }

    @Override
    public final String getEventType() {
        return "motion";
    }
}
