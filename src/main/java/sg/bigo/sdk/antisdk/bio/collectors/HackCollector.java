/*
 * Holds hack identifiers as time-stamped events reported under the key "hck". BioManager adds that
 * key only when the serialized list is non-empty. recordHack appends on the calling thread under
 * the list lock. A private reporter can post one "hck" message through BioSubmitter's SendTask on
 * the worker, and a static flag stops further sends once any result comes back.
 */
package sg.bigo.sdk.antisdk.bio.collectors;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.BioSubmitter;
import sg.bigo.sdk.antisdk.bio.models.HackEventModel;
import sg.bigo.sdk.antisdk.net.ResultCallback2;
import sg.bigo.sdk.antisdk.common.Logger;
import sg.bigo.sdk.antisdk.common.TaskScheduler;
import sg.bigo.sdk.antisdk.config.CollectorConfig;

/**
 * Collector for the intercepted hacks.
 */
public class HackCollector extends BaseCollector {

    private static final String TAG = HackCollector.class.getSimpleName();

    /**
     * The default size of the hack collector.
     */
    private static final int DEFAULT_SIZE = 10;

    /**
     * Created eagerly at class load, so getInstance needs no lock.
     */
    private static HackCollector instance = new HackCollector();

    /**
     * Shared by the class and set only by the send callback. Once it is true, reportHackAsync
     * sends nothing more.
     */
    private static boolean reported = false;

    private HackCollector() {
        /**
         * For-singleton.
         */
    }

    public static HackCollector getInstance() {
        return instance;
    }

    @Override
    public final int getMaxSize() {
        CollectorConfig config = AntiSdk.getConfig().collectorConfig;
        if (config != null) {
            int eConfData = config.getHackSize();
            if (eConfData > 0 && eConfData <= MAX_EVENTS) {
                return eConfData;
            }
        }
        return DEFAULT_SIZE;
    }

    /**
     * record the robot hacks.
     *
     * @param hackId the hack id
     */
    public final void recordHack(int hackId) {
        Logger.verbose(TAG, "hck_id:" + hackId);
        HackEventModel event = new HackEventModel(System.currentTimeMillis(),
                hackId);
        // Appends directly instead of through addEvent, so the identifier is stored even when no
        // worker exists.
        appendEvent(event);
    }

    /**
     * send a single "hck" event once, unless the submitter is collecting.
     */
    private void reportHackAsync() {
        // Sends only when no report has succeeded and the submitter is not collecting.
        if (!reported && !BioSubmitter.getInstance().isCollecting()) {
            JSONObject msg = new JSONObject();
            try {
                // If this put throws, the error is only logged and the empty message is still
                // sent.
                msg.put("event", "hck");
            } catch (JSONException e) {
                Logger.error(TAG, e.toString());
            }

            BioSubmitter bioSubmitter = BioSubmitter.getInstance();
            ResultCallback2 cb = new ResultCallback2() {

                @Override
                public final void onResult(int resCode, String msg, int retryInterval) {
                    // Any result code sets the flag, including non-success codes. onError leaves
                    // it unset, so a later call can try again.
                    reported = true;
                }

                @Override
                public final void onError(Throwable tr) {
                    ExceptionCollector.getInstance().recordException(tr);
                }
            };
            TaskScheduler executor = AntiSdk.getExecutor();
            // SendTask is an inner class of the submitter, so it is built on the BioSubmitter
            // instance and runs on the worker.
            executor.postDelayed(bioSubmitter.new SendTask(msg, cb), 0);
        }
    }

    /**
     * There is nothing to start; identifiers arrive only through recordHack.
     */
    @Override
    public final void startCollecting(long samplingPeriod) {
    }

    @Override
    public final String getEventType() {
        return "hck";
    }
}
