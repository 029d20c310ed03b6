package com.yy.huanju.widget

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Holds the real listener until the bound lifecycle reaches the given event (ON_DESTROY by default),
 * then drops it, so a dialog that outlives its host no longer keeps the host alive through it.
 */
abstract class AutoRemoveListener<T : Any>(delegate: T) : LifecycleEventObserver {

    @Volatile
    protected var delegate: T? = delegate
        private set

    private var lifecycle: Lifecycle? = null
    private var removeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY

    internal fun bind(lifecycle: Lifecycle, event: Lifecycle.Event) {
        this.lifecycle = lifecycle
        removeEvent = event
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == removeEvent) {
            delegate = null
            lifecycle?.removeObserver(this)
            lifecycle = null
        }
    }
}

/**
 * Returns the receiver itself, so the wrapper keeps its listener type.
 */
fun <L : AutoRemoveListener<*>> L.bindLifeCycle(lifecycle: Lifecycle, event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY): L {
    bind(lifecycle, event)
    return this
}

class AutoRemoveOnShowListener(delegate: DialogInterface.OnShowListener) :
    AutoRemoveListener<DialogInterface.OnShowListener>(delegate), DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        delegate?.onShow(dialog)
    }
}

class AutoRemoveOnCancelListener(delegate: DialogInterface.OnCancelListener) :
    AutoRemoveListener<DialogInterface.OnCancelListener>(delegate), DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        delegate?.onCancel(dialog)
    }
}

class AutoRemoveOnDismissListener(delegate: DialogInterface.OnDismissListener) :
    AutoRemoveListener<DialogInterface.OnDismissListener>(delegate), DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        delegate?.onDismiss(dialog)
    }
}
