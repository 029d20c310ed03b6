/*
 * Turns connectivity changes into a delayed request on AudioStateCallback. startListening adds
 * this watcher once to the NetworkChangeReceiver's weak listener list and registers that receiver
 * for connectivity broadcasts. onNetworkChanged is the listener entry point: a network that stays
 * available for three seconds leads to reGetMsAddr on the callback. The delayed work runs on a
 * Handler bound to DaemonLooper's looper, and stopListening cancels any pending run and
 * unregisters the receiver.
 */
package com.lorlator.mobile.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.lorlator.mobile.audio.callback.AudioStateCallback;
import com.lorlator.mobile.video.network.NetworkChangeListener;
import com.lorlator.mobile.video.network.NetworkChangeReceiver;
import com.lorlator.mobile.video.a.DaemonLooper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Audio-specific network change watcher with a delay.
 * When the network becomes available, waits 3 seconds before
 * notifying the audio callback. Ignores the initial
 * network event after startListening() and cancels pending
 * callbacks on every network state change.
 */
public final class AudioNetworkWatcher implements NetworkChangeListener {
    private static final int DELAY_MS = 3000;

    private Context context;
    private NetworkChangeReceiver receiver;
    private Handler handler;
    public AudioStateCallback callback;
    /**
     * Posted with a delay by onNetworkChanged. It reads callback when it runs, not when it is
     * posted, so a callback set or cleared during the wait is the one used; with no callback the
     * run does nothing.
     */
    private Runnable delayedNotifier = new Runnable() {
        @Override
        public final void run() {
            if (AudioNetworkWatcher.this.callback != null) {
                AudioNetworkWatcher.this.callback.reGetMsAddr();
            }
        }
    };
    /**
     * Reset by each startListening, so the first onNetworkChanged after every start is dropped
     * without cancelling or posting anything.
     */
    private boolean ignoreFirstEvent = true;
    /**
     * Lets stopListening unregister only while registered; Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    public AudioNetworkWatcher(Context context) {
        this.context = context;
        this.receiver = new NetworkChangeReceiver();
        this.handler = new Handler(DaemonLooper.getLooper());
    }

    private void initReceiver(Context context) {
        this.context = context;
        this.receiver = new NetworkChangeReceiver();
        this.handler = new Handler(DaemonLooper.getLooper());
    }

    public final void startListening() {
        NetworkChangeReceiver networkChangeReceiver = this.receiver;
        List<WeakReference<NetworkChangeListener>> listeners = networkChangeReceiver.listeners;
        // The scan and the add happen under the list's lock, so no other thread holding that lock
        // can add between them.
        synchronized (listeners) {
            if (networkChangeReceiver.listeners != null) {
                // register this watcher only once
                Iterator<WeakReference<NetworkChangeListener>> iterator = networkChangeReceiver.listeners.iterator();
                // The loop ends either at the end of the list, after adding a weak reference to
                // this watcher, or at an entry that already refers to this watcher. A cleared
                // reference yields null, which never equals this, so the scan continues past it.
                do {
                    if (!iterator.hasNext()) {
                        networkChangeReceiver.listeners.add(new WeakReference<NetworkChangeListener>(this));
                        break;
                    }
                } while (!equals(iterator.next().get()));
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.receiver, intentFilter);
        this.receiverRegistered = true;
        this.ignoreFirstEvent = true;
    }

    public final void stopListening() {
        // Removed first, so a notifier that is already waiting cannot reach the callback after
        // listening stops.
        this.handler.removeCallbacks(this.delayedNotifier);
        NetworkChangeReceiver networkChangeReceiver = this.receiver;
        networkChangeReceiver.clearListeners();
        if (this.receiverRegistered) {
            this.context.unregisterReceiver(this.receiver);
            this.receiverRegistered = false;
        }
    }

    public final void setCallback(AudioStateCallback audioStateCallback) {
        this.callback = audioStateCallback;
    }

    @Override
    public final void onNetworkChanged(boolean available) {
        if (this.ignoreFirstEvent) {
            this.ignoreFirstEvent = false;
            return;
        }
        // Cancelling first makes each change restart the wait. Available at 0 s and then lost at 1
        // s gives no call; available at 0 s and again at 2 s gives one call at 5 s.
        this.handler.removeCallbacks(this.delayedNotifier);
        if (available) {
            this.handler.postDelayed(this.delayedNotifier, 3000);
        }
    }
}
