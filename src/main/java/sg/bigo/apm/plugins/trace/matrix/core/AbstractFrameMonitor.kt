/*
 * Base class for frame monitors: subclasses implement start and stop and call the internal
 * dispatch methods, which forward frame begin, frame end with its FrameStat, and background
 * changes to every registered observer in set order.
 */
package sg.bigo.apm.plugins.trace.matrix.core

abstract class AbstractFrameMonitor {
    /**
     * mutableSetOf keeps insertion order and ignores a second add of the same observer.
     */
    val frameObservers = mutableSetOf<FrameObserver>()
    abstract fun start()
    abstract fun stop()
    internal fun dispatchFrameBegin() {
        frameObservers.forEach {
            it.onFrameBegin()
        }
    }

    internal fun dispatchFrameEnd(frameStat: FrameStat) {
        frameObservers.forEach {
            it.onFrameEnd(frameStat)
        }
    }

    internal fun dispatchBackground(isBackground: Boolean) {
        frameObservers.forEach {
            it.onBackground(isBackground)
        }
    }

    fun addFrameObserver(observer: FrameObserver) {
        frameObservers.add(observer)
    }

    private fun removeFrameObserver(observer: FrameObserver) {
        frameObservers.remove(observer)
    }

    companion object {
        const val TAG = "FrameMonitor"

        // 垂直同步信号的周期应该是16ms
        const val FRAME_INTERVAL = 16L
    }
}
