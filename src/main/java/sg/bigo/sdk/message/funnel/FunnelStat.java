/*
 * Records one message funnel as a chain of numbered steps, where each step is a FlowItem keyed by
 * its step number and names the step that follows. Callers construct it with fixed chat,
 * sequence-range and sender values, may copy request fields from a SessionFunnelStat, and then
 * call markStep for each step reached. Each step can be marked only once. toMap walks the chain
 * from step 1 along the nextStep links and emits a flow only if that walk covers as many items as
 * are stored. toString lists every stored item in key order, whatever the links.
 */
package sg.bigo.sdk.message.funnel;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Logger;

public final class FunnelStat extends FunnelBaseStat {
    public static final String TAG = "FunnelStat";

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int STEP_7 = 7;
    public static final int STEP_8 = 8;

    /**
     * markStep does not check nextStep, so a value with no stored item, such as this one, ends the
     * walk in toMap.
     */
    public static final int NO_STEP = -1;

    public final long funnelKey;
    public final int chatType;
    public final long chatId;
    public final long fromSeqId;
    public final long toSeqId;
    public final int sender;

    /**
     * Zero means no step has been marked yet. Otherwise it holds the step from the last successful
     * markStep call, which need not be the largest step.
     */
    protected int currentStep = 0;
    protected int nextStep;
    /**
     * Keyed by step number, so it holds at most one item for each of steps 1 to 8.
     */
    protected LongSparseArray<FlowItem> flowItems = new LongSparseArray<>();
    private static final String KEY_FUNNEL_KEY = "funnelkey";
    private static final String KEY_CHAT_TYPE = "chattype";
    private static final String KEY_CHAT_ID = "chatid";
    private static final String KEY_FROM_SEQ_ID = "fromseqid";
    private static final String KEY_TO_SEQ_ID = "toseqid";
    private static final String KEY_SENDER = "sender";
    private static final String KEY_FLOW = "flow";
    private static final String KEY_CURRENT_STEP = "currentstep";
    private static final String KEY_NEXT_STEP = "nextstep";

    public FunnelStat(long funnelKey, int chatType, long chatId, long fromSeqId, long toSeqId, int sender) {
        this.funnelKey = funnelKey;
        this.chatType = chatType;
        this.chatId = chatId;
        this.fromSeqId = fromSeqId;
        this.toSeqId = toSeqId;
        this.sender = sender;
    }

    private static int maxStep() {
        return STEP_8;
    }

    /**
     * toMap starts its walk here. If step 1 was never marked but other steps were, toMap returns
     * null.
     */
    private static int minStep() {
        return STEP_1;
    }

    private static int defaultStep() {
        return STEP_1;
    }


    /**
     * Overwrites every shared base field, including uptime, with the session's values. The
     * funnel's own identity fields are left untouched.
     */
    public final void copyFrom(SessionFunnelStat session) {
        this.reqKey = session.reqKey;
        this.origin = session.origin;
        this.uptime = session.uptime;
        this.resCode = session.resCode;
        this.reqTime = session.reqTime;
        this.resTime = session.resTime;
        this.myUid = session.myUid;
    }

    public final boolean markStep(int step, int nextStep, long uptime) {
        boolean success = false;
        // Only steps 1 to 8 are accepted; 0, negatives and 9 are logged and rejected.
        if (step > 0 && step <= maxStep()) {
            FlowItem flowItem;
            // A negative uptime keeps only its low 32 bits, so -1 becomes 4294967295. A
            // non-negative uptime is stored unchanged.
            flowItem = new FlowItem(step, nextStep, uptime < 0 ? (uptime & 0XFFFFFFFFL) : uptime);
            // If the step is already marked this fails, and currentStep and nextStep keep their
            // earlier values.
            success = addFlowItem(flowItem);
            if (success) {
                currentStep = step;
                this.nextStep = nextStep;
            } else {
                Logger.error(TAG, "markStep addFlowItem failed.");
            }
        } else {
            Logger.error(TAG, "markStep error, step(" + step + ") is invalid.");
        }
        return success;
    }

    private int getCurrentStep() {
        return currentStep;
    }

    private int getNextStep() {
        return nextStep;
    }

    private boolean addFlowItem(FlowItem flowItem) {
        boolean success;
        // The int step is widened to a long key. get returns null when no item exists for that
        // key.
        if (flowItems.get(flowItem.step) != null) {
            Logger.error(TAG, "addFlowItem error, flowItem is exist, step=" + flowItem.step);
            success = false;
        } else {
            flowItems.put(flowItem.step, flowItem);
            success = true;
        }
        return success;
    }

    @Override
    public final Map<String, String> toMap() {
        int step = minStep();
        FlowItem flowItem = flowItems.get(step);
        JSONArray jsonArray = new JSONArray();
        // index counts down from the number of stored items, so a chain whose links loop back
        // stops after that many visits instead of walking forever.
        int index = flowItems.size();
        boolean jsonFailed = false;
        // Example: with items 1→2, 2→5 and 5→-1, the walk visits 1, 2 and 5, then get(-1) is null
        // and index reaches 0. With items 1→2 and 3→4, the walk stops after step 2 with index 1,
        // and no flow is produced.
        while (index > 0 && flowItem != null) {
            JSONObject jsonObject = flowItem.toJson();
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
                flowItem = flowItems.get(flowItem.nextStep);
                index--;
            } else {
                Logger.error(TAG, "getValidFlows return null.");
                jsonFailed = true;
                break;
            }
        }

        String flowString = null;
        if (!jsonFailed) {
            flowString = jsonArray.toString();
            // A nonzero remainder means some stored items were never reached from step 1, so the
            // flow is dropped.
            if (index == 0) {
                Logger.info(TAG, "getValidFlows, flowString=" + flowString);
            } else {
                Logger.error(TAG, "getValidFlows return null, size=" + flowItems.size()
                        + ", remain size=" + index + ", flowString=" + flowString);
                flowString = null;
            }
        }

        // With no items at all the loop never runs and index is already 0, so the flow is "[]".
        // That string is not empty, and a map is still returned.
        if (TextUtils.isEmpty(flowString)) {
            Logger.error(TAG, "getValidMap return null because flowStrings is empty.");
            return null;
        }

        Map<String, String> map;
        if ((map = super.toMap()) != null) {
            map.put(KEY_FUNNEL_KEY, String.valueOf(funnelKey));
            map.put(KEY_CHAT_TYPE, String.valueOf(chatType));
            map.put(KEY_CHAT_ID, String.valueOf(chatId));
            map.put(KEY_FROM_SEQ_ID, String.valueOf(fromSeqId));
            map.put(KEY_TO_SEQ_ID, String.valueOf(toSeqId));
            // Like myUid in the base class, the sender is reported as an unsigned 32-bit value.
            long left = sender & 0X00000000FFFFFFFFL;
            map.put(KEY_SENDER, String.valueOf(left));
            map.put(KEY_FLOW, flowString);
            map.put(KEY_CURRENT_STEP, String.valueOf(currentStep));
            map.put(KEY_NEXT_STEP, String.valueOf(nextStep));
        }
        return map;
    }

    /**
     * Performs the same walk as toMap but returns the JSON string directly, or null on a JSON
     * failure or unreached items.
     */
    private String flowsToJson() {
        int step = minStep();
        FlowItem flowItem = flowItems.get(step);
        JSONArray jsonArray = new JSONArray();
        int index = flowItems.size();
        while (index > 0 && flowItem != null) {
            JSONObject jsonObject = flowItem.toJson();
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
                flowItem = flowItems.get(flowItem.nextStep);
                index--;
            } else {
                Logger.error(TAG, "getValidFlows return null.");
                return null;
            }
        }

        String flowString = jsonArray.toString();
        if (index == 0 && flowString != null) {
            Logger.info(TAG, "getValidFlows, flowString=" + flowString);
            return flowString;
        }

        Logger.error(TAG, "getValidFlows return null, size=" + flowItems.size()
                + ", remain size=" + index + ", flowString=" + flowString);
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(super.toString());
        StringBuilder sb = new StringBuilder();
        // LongSparseArray keeps keys sorted, so items print in ascending step order, even those a
        // toMap walk would not reach.
        for (int index = 0; index < flowItems.size(); index++) {
            FlowItem flowItem = flowItems.valueAt(index);
            if (sb.length() > 0) {
                sb.append(",");
            }
            if (flowItem != null) {
                sb.append(flowItem.toString());
            }
        }
        builder.append(",").append(KEY_FUNNEL_KEY).append("=").append(funnelKey);
        builder.append(",").append(KEY_CHAT_TYPE).append("=").append(chatType);
        builder.append(",").append(KEY_CHAT_ID).append("=").append(chatId);
        builder.append(",").append(KEY_FROM_SEQ_ID).append("=").append(fromSeqId);
        builder.append(",").append(KEY_TO_SEQ_ID).append("=").append(toSeqId);
        long left = sender & 0X00000000FFFFFFFFL;
        builder.append(",").append(KEY_SENDER).append("=").append(left);
        builder.append(",").append(KEY_FLOW).append("={")
                .append(sb)
                .append("}");
        builder.append(",").append(KEY_CURRENT_STEP).append("=").append(currentStep);
        builder.append(",").append(KEY_NEXT_STEP).append("=").append(nextStep);
        return builder.toString();
    }

    /**
     * An immutable record of one marked step, its successor and the uptime at which it was marked.
     */
    static final class FlowItem {

        final int step;
        final int nextStep;
        final long uptime;

        public FlowItem(int step, int nextStep, long uptime) {
            this.step = step;
            this.nextStep = nextStep;
            this.uptime = uptime;
        }


        private static final String KEY_STEP = "step";
        private static final String KEY_NEXT_STEP = "nextstep";
        private static final String KEY_UPTIME = "uptime";

        /**
         * All three values are stored as JSON strings, not numbers. A JSONException yields null,
         * which toMap treats as a failed walk.
         */
        public final JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt(KEY_STEP, String.valueOf(step));
                jsonObject.putOpt(KEY_NEXT_STEP, String.valueOf(nextStep));
                jsonObject.putOpt(KEY_UPTIME, String.valueOf(uptime));
            } catch (JSONException e) {
                Logger.error(TAG, "FlowItem#toJson error", e);
                jsonObject = null;
            }
            return jsonObject;
        }

        @Override
        public final String toString() {
            return "{" +
                    KEY_STEP + "=" + step +
                    "," + KEY_NEXT_STEP + "=" + nextStep +
                    "," + KEY_UPTIME + "=" + uptime +
                    "}";
        }
    }
}
