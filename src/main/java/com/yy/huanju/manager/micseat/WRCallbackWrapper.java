/*
 * Holds listeners behind weak references so registration never keeps a listener alive, and
 * broadcasts one action to every listener still reachable. The list is copy-on-write, so
 * notifyCallback iterates a snapshot without locking while add and remove serialize on the list;
 * cleared references are pruned only during add and remove.
 */
package com.yy.huanju.manager.micseat;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WRCallbackWrapper<T> {
    protected final List<WeakReference<T>> wCallbacks = new CopyOnWriteArrayList();

    public interface OnNotifyListener<T> {
        void onNotify(T callback);
    }

    public void addCallBack(T callback) {
        synchronized (this.wCallbacks) {
            // Matching is by identity, so an equal but distinct object is added again.
            Iterator<WeakReference<T>> it = this.wCallbacks.iterator();
            while (true) {
                if (it.hasNext()) {
                    WeakReference<T> reference = it.next();
                    T t = reference.get();
                    if (t == null) {
                        // Removing while iterating works because the copy-on-write iterator walks
                        // a snapshot.
                        this.wCallbacks.remove(reference);
                    } else if (t == callback) {
                        return;
                    }
                } else {
                    this.wCallbacks.add(new WeakReference<>(callback));
                    return;
                }
            }
        }
    }

    public void removeCallBack(T callback) {
        synchronized (this.wCallbacks) {
            Iterator<WeakReference<T>> it = this.wCallbacks.iterator();
            // Removes every reference to the callback, not just the first.
            while (it.hasNext()) {
                WeakReference<T> reference = it.next();
                T t = reference.get();
                if (t == null) {
                    this.wCallbacks.remove(reference);
                } else if (t == callback) {
                    this.wCallbacks.remove(reference);
                }
            }
        }
    }

    public void notifyCallback(OnNotifyListener<T> listener) {
        for (WeakReference<T> wr : this.wCallbacks) {
            T callback = wr.get();
            // A null listener makes the whole call do nothing; cleared references are skipped.
            if (!(callback == null || listener == null)) {
                listener.onNotify(callback);
            }
        }
    }
}
