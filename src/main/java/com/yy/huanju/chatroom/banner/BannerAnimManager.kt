/*
 * Queues banner entities and plays them one at a time in a view that is inflated into the
 * container only when needed. Adding an entity inflates the layout if there is no view yet,
 * appends the entity to a buffer capped at 500 and tries to show the head of the buffer. The head
 * is shown and removed only when the display holder reports idle. After each show, and whenever
 * the holder reports state 0, showNext is tried again 200 ms later. Once the buffer is empty and
 * the holder is idle at state 0, the view is removed and rebuilt on the next add.
 */
package com.yy.huanju.chatroom.banner

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.yy.huanju.R
import sg.bigo.common.RunUtils
import sg.bigo.log.Logger

class BannerAnimManager(private var mViewContainer: FrameLayout? = null,
                        private var mIsControlBufferPosition: Boolean = true) {
    companion object {
        const val TAG = "BannerAnimManager"

        /**
         * Once 500 entities are waiting, further ones are dropped without notice.
         */
        const val MAX_CACHE_SIZE = 500
    }

    private var mView: ConstraintLayout? = null

    private var mBannerAnimViewHolder: BannerAnimDisplayHolder? = null

    /**
     * While set, adding and showing do nothing; onDestroy sets it and then clears it again.
     */
    private var stop = false

    private var mBuffer = mutableListOf<BannerAnimEntity>()

    /**
     * State 0 is the holder's signal that prompts a teardown check and the next delayed attempt.
     */
    private val mBannerAnimListener = object : StateChangedListener {
        override fun onStateChanged(state: Int) {
            if (state == 0) {
                if (mBuffer.isEmpty()) {
                    // The view is removed only when the holder is also idle, so a banner that is
                    // still playing keeps its view.
                    if (mBannerAnimViewHolder?.isIdle() == true) {
                        mViewContainer?.removeView(mView)
                        mView = null
                        mBannerAnimViewHolder = null
                    }
                }
                showNextDelay()
            }
        }
    }

    fun addBannerAnimEntity(bannerAnimEntity: BannerAnimEntity?) {
        bannerAnimEntity ?: return
        initView()
        addToBuffer(bannerAnimEntity)
    }

    private fun initView() {
        if (mView == null) {
            mViewContainer?.let { vc ->
                View.inflate(vc.context, R.layout.room_fragment_generate_guard_broadcast, vc)
                // The id is looked up in the container after inflating into it, and the holder
                // binds its views from this root.
                mView = vc.findViewById(R.id.generateGuardContainer)
                mView?.let {
                    mBannerAnimViewHolder = BannerAnimDisplayHolder().apply {
                        setStateChangedListener(mBannerAnimListener)
                        findViews(it)
                    }
                }
            }
        }
    }

    private fun <T : BannerAnimEntity> addToBuffer(bean: T) {
        synchronized(this) {
            if (stop) {
                return
            }
            if (mBuffer.size < MAX_CACHE_SIZE) {
                mBuffer.add(bean)
            }
        }
        showNext()
    }

    private fun showNext() {
        synchronized(this) {
            if (stop) {
                return
            }
            if (mBuffer.isNotEmpty()) {
                // If the holder is busy or missing, the head stays queued until the next add or
                // delayed retry.
                if (tryShowAnim(mBuffer[0])) {
                    mBuffer.removeAt(0)
                    showNextDelay()
                }
            }
        }
    }

    private fun showNextDelay() {
        if (stop) {
            return
        }
        // 相等时间间隙后展示下一条
        RunUtils.postDelayed(mShowNextRunnable, 200)
    }

    private val mShowNextRunnable = object : Runnable {
        override fun run() {
            showNext()
        }
    }

    private fun tryShowAnim(bean: BannerAnimEntity) : Boolean {
        Logger.info(TAG, "tryShowAnim ${bean}")
        return mBannerAnimViewHolder?.let { holder ->
            if (holder.isIdle()) {
                Logger.info(TAG, "mBannerAnimViewHolder.show")
                mBannerAnimViewHolder?.show(bean)
                true
            } else {
                false
            }
        } ?: false
    }

    fun onDestroy() {
        stop = true
        mBannerAnimViewHolder?.reset()
        synchronized(this) {
            mBuffer.clear()
        }
        RunUtils.HANDLER_HOLDER.get().removeCallbacks(mShowNextRunnable)
        mBannerAnimViewHolder = null
        mViewContainer = null
        mView = null
        // Clearing stop lets later calls run again, but with the container gone initView builds no
        // view, so tryShowAnim returns false.
        stop = false
    }
}
