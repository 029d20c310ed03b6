/*
 * Keeps a vertical list of gift entries scrolling by itself: startAutoScroll sets a running flag
 * and posts AutoScrollTask, which jumps to the last visible item, glides 40 dp further and reposts
 * itself until the last item shows. stopAutoScroll clears the flag and drops the pending post, and
 * drag moves are swallowed so only this timer moves the list.
 */
package com.yy.huanju.component.gift.giftToast

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yy.huanju.commonModel.OsUtil
import java.lang.ref.WeakReference

class AutoScreenGiftRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    companion object {
        private const val AUTO_SCROLL_DURATION = 1500L
        private const val EVERY_SCROLL_DP = 40f
    }

    /**
     * Stops a second task chain from being posted, and is checked again by the task so a run
     * already queued does nothing once stopped.
     */
    private var mIsRunning = false
    private var mAutoScrollTask: AutoScrollTask = AutoScreenGiftRecyclerView.AutoScrollTask(this)

    fun startAutoScroll() {
        if (!this.mIsRunning) {
            this.mIsRunning = true
            this.postDelayed(this.mAutoScrollTask, 1500L)
        }
    }

    fun stopAutoScroll() {
        this.mIsRunning = false
        this.removeCallbacks(this.mAutoScrollTask)
    }

    // Swallow move events so the list can't be dragged by the user.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (ev != null && ev.action == MotionEvent.ACTION_MOVE) true else super.dispatchTouchEvent(ev)
    }

    class AutoScrollTask(reference: AutoScreenGiftRecyclerView) : Runnable {
        /**
         * Held weakly so a pending post does not keep a detached view alive; if the view is gone,
         * the run does nothing.
         */
        private var mReference: WeakReference<AutoScreenGiftRecyclerView>? =
            WeakReference<AutoScreenGiftRecyclerView>(reference)

        override fun run() {
            val reference = mReference?.get()
            reference?.let {
                if (it.mIsRunning) {
                    val manager = it.layoutManager
                    val lastVisibleItemPos = (manager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
                    val itemCount = it.adapter?.itemCount ?: 0
                    it.scrollToPosition(lastVisibleItemPos)
                    it.smoothScrollBy(0, OsUtil.dip2px(EVERY_SCROLL_DP), LinearInterpolator())
                    // Stop once the last item has been reached.
                    if (itemCount == lastVisibleItemPos + 1) {
                        it.stopAutoScroll()
                    } else {
                        it.postDelayed(it.mAutoScrollTask, AUTO_SCROLL_DURATION)
                    }
                }
            }
        }
    }
}
