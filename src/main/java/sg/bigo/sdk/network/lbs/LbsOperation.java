/*
 * Base for LBS operations that run as Runnables: run stamps the start time, registers a broadcast
 * receiver keyed to the request uri, and calls the subclass's doExecute. Attempts are tracked as
 * type bytes: initTypes fills availableTypes from the overwall switch string, pollType moves the
 * head entry into usedTypes, and complete removes a finished type, posts the operation again while
 * types remain, and calls onAllFailed once usedTypes is empty. Both collections are guarded by
 * lock. complete also updates the shared LbsManager failure state, may log the manager out, and
 * every third broadcasting completion, counted across all operations, sends a network-diagnose
 * broadcast.
 */
package sg.bigo.sdk.network.lbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.overwall.OverwallManager;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.alert.EventListener;

public abstract class LbsOperation implements Runnable {
    private static final String TAG = "LbsOperation";

    /**
     * initTypes only ever adds TYPE_PRIMARY; the other two values are only compared against.
     */
    public static byte TYPE_PRIMARY = 1;
    public static byte TYPE_SECONDARY = 2;
    public static byte TYPE_TERTIARY = 3;

    /**
     * Pending attempts in order; pollType takes from the front.
     */
    protected List<Byte> availableTypes = new ArrayList<Byte>(2);
    /**
     * A Set, so several in-flight attempts of the same type share one entry, and the first
     * complete of that type empties it.
     */
    private Set<Byte> usedTypes = new HashSet<>(2);
    /**
     * Static, so the three-completion count is shared by every operation in the process.
     */
    private static AtomicInteger diagnoseCounter = new AtomicInteger(0);
    /**
     * Guards availableTypes and usedTypes; complete calls onAllFailed only after leaving it.
     */
    private final Object lock = new Object();

    protected String opName;

    protected EventListener eventReporter;

    protected long startTime;

    protected final Context context;
    protected final LbsManager state;
    private BroadcastReceiver requestFilterReceiver;

    public LbsOperation(String opName, Context context, LbsManager state, EventListener eventReporter) {
        this.opName = opName;
        this.context = context;
        this.state = state;
        this.eventReporter = eventReporter;
        initTypes();
    }

    private void initTypes() {
        final OverwallManager ovMgr = OverwallManager.getInstance();
        String conf = null;
        if (ovMgr.configItem != null) {
            conf = ovMgr.configItem.getHttpLbsSwitch();
        }
        // With no config or no switch value, "0" gives exactly one primary attempt.
        if (conf == null) {
            conf = "0";
        }
        synchronized (lock) {
            // one primary attempt for every '0' in the switch string
            for (int i = 0; i < conf.length(); i++) {
                if (conf.charAt(i) == '0') {
                    availableTypes.add(TYPE_PRIMARY);
                }
            }
        }
    }

    /**
     * Returns 0 when nothing is queued, which matches none of the type constants.
     */
    public final byte pollType() {
        synchronized (lock) {
            if (availableTypes.size() > 0) {
                byte type = availableTypes.remove(0);
                usedTypes.add(type);
                return type;
            }
        }
        return 0;
    }

    @Override
    public void run() {
        // complete measures elapsed time from this stamp, so it must be set before doExecute sends
        // anything.
        startTime = System.currentTimeMillis();
        registerFilter();
        doExecute();
    }

    public final void markSuccess(byte type) {
        // Only primary successes reset the manager's failure count and raise its backoff level,
        // which is capped at 3: a level of 2 becomes 3, and 3 stays 3.
        if (type == TYPE_PRIMARY) {
            state.failCount = 0;
            if (state.backoffLevel < 3) {
                state.backoffLevel++;
            }
        }
    }

    public final void finishType(byte type) {
        complete(type, true);
    }

    protected final void complete(byte type, boolean sendBroadcast) {
        boolean allFailed = false;
        if (sendBroadcast) {
            boolean fire = false;
            // Increment and reset happen under the class lock so two operations cannot both see
            // the third count: calls one and two only count, the third resets to 0 and fires.
            synchronized (LbsOperation.class) {
                int count = diagnoseCounter.incrementAndGet();
                if (count >= 3) {
                    diagnoseCounter.set(0);
                    fire = true;
                }
            }
            if (fire && context != null) {
                // The broadcast is sent outside the class lock.
                context.sendBroadcast(new Intent ("diagnose_network_action"));
            }
        }
        synchronized (lock) {
            usedTypes.remove(type);
            if (availableTypes.size() > 0) {
                // The operation is posted again to run its next attempt.
                state.postLbsOperation(this);
            }
            // The all-failed decision is taken under the lock, but onAllFailed runs after it is
            // released.
            if (usedTypes.size() == 0) {
                allFailed = true;
            }
        }
        if (allFailed) {
            onAllFailed();
        }
        long timeElapse = System.currentTimeMillis() - startTime;
        // Error events cover only primary attempts that ended in under twice the retry timeout:
        // with a 5000 ms timeout, 1 to 9999 ms reports, while 0 ms or 10000 ms does not.
        if (type == TYPE_PRIMARY && timeElapse > 0 && timeElapse < TimeoutConfig.getRetryTimeout() * 2) {
            reportError();
        }
        if (type == TYPE_PRIMARY) {
            // sendBroadcast is passed on, so the manager can tell broadcasting completions apart.
            state.recordFailure(sendBroadcast);
        }
        if (type == TYPE_PRIMARY && (state.isConnected() || state.isConnecting())) {
            state.logout();
        }
        // Runs on every completion, so each attempt ends with no request-filter receiver left
        // registered.
        unregisterFilter();
    }

    private void restart() {
        startTime = System.currentTimeMillis();
        registerFilter();
    }

    private void releaseFilter() {
        unregisterFilter();
    }

    private static boolean isEnabled() {
        return false;
    }

    private void registerFilter() {
        final int uri = getUri();
        // Without a uri or a context no receiver is registered, and unregisterFilter then finds
        // nothing to remove.
        if (uri == 0 || context == null) {
            return;
        }
        requestFilterReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0, which never matches because the uri must also be
                // non-zero; on a match the response is marked and the receiver removes itself.
                final int reqUri = intent.getIntExtra("reqUri", 0);
                if (getUri() != 0 && getUri() == reqUri) {
                    LoginProtoStat.getInstance().markResponse(reqUri, LbsOperation.this);
                    unregisterFilter();
                }
            }
        };
        IntentFilter iFilter = new IntentFilter("action_lbs_request_filtered");
        try {
            // A failed registration is logged and run continues to doExecute anyway.
            context.registerReceiver(requestFilterReceiver, iFilter);
        } catch (Exception ex) {
            Logger.error(TAG, "registerReceiver ACTION_LBS_REQUEST_FILTERED exception", ex);
        }
    }

    /**
     * Clearing the field after unregistering makes repeated calls from complete and the receiver
     * harmless no-ops.
     */
    protected final synchronized void unregisterFilter() {
        try {
            if (context != null
                && requestFilterReceiver != null) {
                context.unregisterReceiver(requestFilterReceiver);
                requestFilterReceiver = null;
            }
        } catch (Exception ex) {
            Logger.error(TAG, "unregisterReceiver ACTION_LBS_REQUEST_FILTERED exception", ex);
        }
    }

    /**
     * run ignores the returned value.
     */
    protected abstract int doExecute();

    public abstract boolean isSameRequest(Object otherObj);

    /**
     * Returns whether a receiver took the response.
     */
    public abstract boolean deliverResponse(ProtoMessage response);

    public abstract int getUri();

    protected abstract ProtoMessage getRequest();

    public abstract ProtoMessage newResponse();

    public abstract void onAllFailed();

    public abstract void reportError();
}
