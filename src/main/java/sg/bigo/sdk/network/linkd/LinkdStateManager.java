/*
 * Holds the last linkd network state and a set of listeners. onLinkdNetStat stores a state and
 * passes it to every listener. onPingResult turns a stream of ping outcomes into state changes: up
 * on the first success, down after three failures in a row.
 */
package sg.bigo.sdk.network.linkd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.svcapi.linkd.LinkdNetListener;

/**
 * Network state manager: tracks ping results and notifies listeners.
 */
public final class LinkdStateManager implements LinkdNetListener {
    private static final String LOG_TAG = "LinkdStateManager";
    private static final int FAILURE_THRESHOLD = 3;
    public AtomicInteger consecutiveFailures = new AtomicInteger(0);
    final HashSet<LinkdNetListener> listeners = new HashSet();
    /**
     * Starts at -1 until a state is reported, so the first success, or the third failure in a row,
     * always notifies.
     */
    public int netState = -1;

    public final void addListener(LinkdNetListener listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public final void removeListener(LinkdNetListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    @Override
    public final void onLinkdNetStat(int state) {
        this.netState = state;
        // Listeners are called on a copy taken under the lock, so a listener may add or remove
        // itself during the callback without the lock being held.
        ArrayList<LinkdNetListener> copy = new ArrayList<>();
        synchronized (this.listeners) {
            copy.addAll(this.listeners);
        }
        Iterator<LinkdNetListener> it = copy.iterator();
        while (it.hasNext()) {
            it.next().onLinkdNetStat(state);
        }
    }

    // onPingResult 处理 ping 结果，actionPackage=1 表示成功，0 表示失败
    // 失败达到阈值（3次）后触发断开通知，恢复后触发正常通知
    public final void onPingResult(int actionPackage) {
        // Example: from state 1, failures raise the count to 1, 2, 3. The third reports 0 and
        // resets the count, and later failures only count up. Any value other than 0 resets the
        // count, and only 1 can raise the state.
        if (actionPackage == 0) {
            this.consecutiveFailures.incrementAndGet();
        } else {
            this.consecutiveFailures.set(0);
        }

        if (actionPackage == 1 && this.netState != 1) {
            onLinkdNetStat(1);
        } else if (actionPackage == 0 && this.netState != 0 && this.consecutiveFailures.get() >= FAILURE_THRESHOLD) {
            onLinkdNetStat(0);
            this.consecutiveFailures.set(0);
        }
    }

    public final int getNetState() {
        return this.netState;
    }
}
