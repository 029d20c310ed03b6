/*
 * Receives connectivity broadcasts and passes an available flag to registered listeners. Listeners
 * are held through weak references, so registering one does not keep it alive. Every read or
 * change of the list synchronizes on the list itself. Dispatch skips references whose target is
 * gone, but those entries stay in the list until a remove or clear.
 */
package com.lorlator.mobile.video.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorlator.mobile.util.YyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "yy-audio";
	
	/**
	 * Public, but the methods here guard it by locking on the list, so outside code touching it
	 * should hold the same lock.
	 */
	public List<WeakReference<NetworkChangeListener>> listeners = new ArrayList<WeakReference<NetworkChangeListener>>();

	@Override
	public void onReceive(Context context, Intent intent) {
	    // A broadcast without EXTRA_NO_CONNECTIVITY defaults to false, which reports available as
	    // true.
	    boolean available = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	    YyLog.debug(TAG, "[network-change-receiver]set notifyChanged available=" + available);
	    // Listeners are called on the receiving thread while the list lock is held.
	    synchronized (listeners) {
            for (WeakReference<NetworkChangeListener> wListener : listeners) {
                NetworkChangeListener listener = wListener.get();
                if (listener == null) {
                    continue;
                }
                listener.onNetworkChanged(available);
            }
        }
	}
	
	public final void clearListeners() {
	    if (listeners != null) {
	        synchronized (listeners) {
	            for (WeakReference<NetworkChangeListener> weakReference : listeners) {
	                // Clears each reference before emptying the list, so any copy of a reference
	                // held elsewhere also stops yielding the listener.
	                weakReference.clear();
                }
	            listeners.clear();
	        }
	    }
	}
	
	/**
	 * Duplicates are detected with l.equals against each live referent; dead entries are not
	 * pruned here.
	 */
	public final void addListener(NetworkChangeListener l) {
	    synchronized (listeners) {
	        if (listeners != null) {
	            Iterator<WeakReference<NetworkChangeListener>> iterator = listeners.iterator();
	            NetworkChangeListener listener;
	            while (iterator.hasNext()) {
	                listener = iterator.next().get();
	                if (l.equals(listener)) {
	                    return;
	                }
	            }
	            
	            listeners.add(new WeakReference<NetworkChangeListener>(l));
	        }
        }
	}
	
	@SuppressWarnings("unused")
	private void removeListener(NetworkChangeListener l) {
	    synchronized (listeners) {
	        if (l == null || listeners == null) {
	            return;
	        }

	        Iterator<WeakReference<NetworkChangeListener>> iterator = listeners.iterator();
	        NetworkChangeListener listener;
	        WeakReference<NetworkChangeListener> weak;
	        while (iterator.hasNext()) {
	            weak = iterator.next();
	            listener = weak.get();
	            // Removes only the first matching entry, which is enough because addListener never
	            // stores duplicates.
	            if (l.equals(listener)) {
	                weak.clear();
	                iterator.remove();
	                return;
                }
            }

        }
    }
	
	@SuppressWarnings("unused")
	private void notifyNetworkChanged(boolean available) {
	    YyLog.debug(TAG, "[network-change-receiver]set notifyChanged available=" + available);
	    synchronized (listeners) {
            for (WeakReference<NetworkChangeListener> wListener : listeners) {
                NetworkChangeListener listener = wListener.get();
                if (listener == null)
                        continue;
                listener.onNetworkChanged(available);
            }
        }
	}

}
