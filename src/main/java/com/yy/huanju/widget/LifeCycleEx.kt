/*
 * Binds a Cancelable to a Lifecycle so that cancel runs once when the chosen event arrives,
 * ON_DESTROY by default. After that, the observer removes itself. Observers are always added on
 * the main thread; from other threads the add is posted to a shared main-looper handler. A second
 * post then cancels the object if the lifecycle is already destroyed by the time it runs.
 */
package com.yy.huanju.widget

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

private const val TAG = "LifeCycleEx"
fun <T : Cancelable> T.bindLifeCycle(
    lifecycle: Lifecycle,
    cancelWhenEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): T {
    // This flag is shared by the observer and the posted check, so cancel runs at most once.
    var cancelled = false
    val observer = object : LifecycleObserver {
        // ON_ANY delivers every event; only the one matching cancelWhenEvent cancels.
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
            if (event == cancelWhenEvent) {
                cancelled = true
                cancel()
                lifecycle.removeObserver(this)
            }
        }
    }
    lifecycle.addObserverInMain (observer)
    if (Looper.myLooper() != Looper.getMainLooper()) {
        // Runs after the posted registration; a lifecycle destroyed by then sends no events.
        sMainHander.post {
            if (!cancelled && lifecycle.currentState == Lifecycle.State.DESTROYED) {
                cancelled = true
                cancel()
                lifecycle.removeObserver(observer)
            }
        }
    }
    return this
}
/**
 * Both posts from one call go to this main-looper handler in order, so the destroyed check runs
 * after registration.
 */
private val sMainHander = Handler(Looper.getMainLooper())
fun Lifecycle.addObserverInMain(observer: LifecycleObserver) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        val lifecycle = this
        sMainHander.post(object : Runnable {
            override fun run() {
                lifecycle.addObserver(observer)
            }
        })
        return
    }
    this.addObserver(observer)
}
