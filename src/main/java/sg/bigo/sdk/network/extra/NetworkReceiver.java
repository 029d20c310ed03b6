/*
 * Tracks connectivity through one broadcast receiver and fans changes out to registered listeners
 * on the main thread. register stores the context, subscribes to connectivity broadcasts and
 * records the current state, so it must run before onReceive or release. onReceive compares the
 * new connected flag and network type with the stored ones and notifies only on a change.
 * Listeners are held weakly, and any that were garbage collected are pruned during notification.
 */
package sg.bigo.sdk.network.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.NetworkListenerRegistry;
import sg.bigo.svcapi.NetworkStateListener;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class NetworkReceiver extends BroadcastReceiver implements NetworkListenerRegistry {
    private static final String TAG = "NetworkReceiver";
    /**
     * Created lazily on the first getInstance call.
     */
    private static NetworkReceiver instance;
    public Context context;
    public boolean connected;
    public int networkType;

    /**
     * Posted with a delay when a broadcast reports connectivity that is not yet fully connected;
     * when it runs, it sends the connected flag stored at that time.
     */
    private final Runnable networkCheckTask = new Runnable() {
        @Override
        public final void run() {
            notifyNetworkChanged(NetworkReceiver.this.connected);
        }
    };
    private final List<WeakReference<NetworkStateListener>> listeners = new ArrayList<WeakReference<NetworkStateListener>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NetworkReceiver() {
    }

    public static NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    public final void register(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this, filter);
        this.connected = SystemInfoUtils.isNetworkConnectedOrConnecting(this.context);
        this.networkType = SystemInfoUtils.getNetworkType(this.context);
    }

    private void unregister() {
        this.context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to true, so if reading the state throws, the change is treated as connected.
        boolean hasConnectivity = true;

        try {
            // The broadcast's EXTRA_NO_CONNECTIVITY flag is inverted when present; otherwise the
            // state is queried directly.
            if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                hasConnectivity = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            } else {
                hasConnectivity = SystemInfoUtils.isNetworkConnectedOrConnecting(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int newType = SystemInfoUtils.getNetworkType(this.context);
        // Repeated broadcasts with the same flag and type are dropped, e.g. two broadcasts that
        // both report connected on the same type notify once.
        if (this.connected == hasConnectivity && this.networkType == newType) {
            return;
        }
        this.connected = hasConnectivity;
        this.networkType = newType;
        StringBuilder sb = new StringBuilder().append("network change, has connectivity ->").append(hasConnectivity);
        // Any pending delayed check is cancelled so that only the latest change is delivered.
        this.handler.removeCallbacks(this.networkCheckTask);

        if (hasConnectivity) {
            // Connected-or-connecting but not yet connected: notification waits 500 ms and then
            // sends the value of this.connected at that moment.
            if (!SystemInfoUtils.isNetworkConnected(this.context)) {
                this.handler.postDelayed(this.networkCheckTask, 500);
                return;
            } else {
                notifyNetworkChanged(this.connected);
                return;
            }
        }
        notifyNetworkChanged(this.connected);
    }

    private void release() {
        // Clears every weak reference and the list, then unregisters; an exception from
        // unregisterReceiver, e.g. when the receiver was never registered, is logged instead of
        // thrown.
        for (WeakReference wr : this.listeners) {
            wr.clear();
        }
        this.listeners.clear();
        try {
            this.context.unregisterReceiver(this);
        } catch (Exception e) {
            Logger.error(TAG, "release error", e);
        }
    }

    @Override
    public final void addListener(NetworkStateListener listener) {
        synchronized (this.listeners) {
            // Duplicates are detected with equals against each live referent, so the same listener
            // is added once.
            for (WeakReference<NetworkStateListener> wr : this.listeners) {
                if (listener.equals(wr.get())) return;
            }
            this.listeners.add(new WeakReference(listener));
        }
    }

    @Override
    public final void removeListener(NetworkStateListener listener) {
        synchronized (this.listeners) {
            for (WeakReference<NetworkStateListener> wr : this.listeners) {
                if (listener.equals(wr.get())) {
                    wr.clear();
                    // Removing during the for-each is followed at once by return, so the iterator
                    // is never advanced after the list changes.
                    this.listeners.remove(wr);
                    return;
                }
            }
        }
    }

    private void notifyNetworkChanged(final boolean connected) {
        synchronized (this.listeners) {
            Iterator<WeakReference<NetworkStateListener>> iter = this.listeners.iterator();
            while (iter.hasNext()) {
                // A cleared reference means the listener was collected, so it is removed through
                // the iterator. Each live listener is called in its own post on the main looper
                // and guarded, so one that throws does not stop the others.
                final NetworkStateListener listener = iter.next().get();
                if (listener != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                listener.onNetworkStateChanged(connected);
                            } catch (Throwable tr) {
                                tr.printStackTrace();
                            }
                        }
                    });
                } else {
                    iter.remove();
                }
            }
        }
    }

    private boolean isConnected() {
        return this.connected;
    }
}
