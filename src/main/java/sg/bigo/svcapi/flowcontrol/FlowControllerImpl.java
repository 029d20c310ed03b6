/*
 * Maps a key built from uri, or uri and subUri, to a percent strategy. isFlowControlled answers
 * true at random for that percent of calls. Because a ConcurrentHashMap holds the strategies,
 * updates and checks may run on different threads.
 */
package sg.bigo.svcapi.flowcontrol;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.ProtoResponse;

public final class FlowControllerImpl implements FlowControlPolicy {
    public static final String TAG = "FlowController";
    public static final int STRATEGY_NONE = 0;
    public static final int STRATEGY_PERCENT = 1;
    private Map<String, Strategy> strategies = new ConcurrentHashMap<>();

    static final class PercentStrategy extends Strategy {
        Random random = new Random();

        PercentStrategy(int percent) {
            super(1, percent, 0);
        }

        @Override
        final boolean shouldAllow() {
            // nextInt(100) returns 0 to 99, so this holds for exactly percent of the 100 values.
            // For example, percent 30 passes on 70 to 99, and percent 100 always passes.
            return this.random.nextInt(100) >= 100 - this.percent;
        }
    }

    abstract static class Strategy {
        int counter;
        int percent;
        int weight = 1;

        Strategy(int weight, int percent, int counter) {
            this.percent = percent;
            this.counter = 0;
        }

        abstract boolean shouldAllow();
    }

    @Override
    public final boolean isFlowControlled(ProtoMessage message) {
        if (message == null) {
            return false;
        }
        // For a ProtoResponse the key always has "-subUri" appended, even when subUri is 0. Other
        // messages use the bare uri.
        String key = "" + message.uri();
        if (message instanceof ProtoResponse) {
            key = key + "-" + ((ProtoResponse) message).subUri();
        }
        Strategy strategy = this.strategies.get(key);
        return strategy != null && strategy.shouldAllow();
    }

    @Override
    public final void updateStrategy(int uri, int subUri, int strategyId, int param1, int param2) {
        String key = "" + uri;
        // subUri is appended only when it is positive, so a rule set with subUri 0 is stored under
        // the bare uri.
        if (subUri > 0) {
            key = key + "-" + subUri;
        }
        new StringBuilder("notifyUpdateFlowControll key:").append(key).append(", strategy:").append(strategyId)
                .append(", arg1:").append(param1).append(", arg2:").append(param2);
                
        // Strategy 0 removes the key. Strategy 1 with a percent from 1 to 100 replaces the entry,
        // and an out-of-range percent removes it. Any other id leaves the map unchanged.
        if (strategyId != STRATEGY_NONE) {
            if (strategyId == STRATEGY_PERCENT) {
                if (param1 <= 0 || param1 > 100) {
                    this.strategies.remove(key);
                } else {
                    this.strategies.put(key, new PercentStrategy(param1));
                }
            }
        } else {
            this.strategies.remove(key);
        }
    }
}
