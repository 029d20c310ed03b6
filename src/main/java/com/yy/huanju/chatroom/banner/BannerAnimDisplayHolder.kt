/*
 * Plays one SVGA banner animation in the holder's image view and notifies state 0 when it ends.
 * show sets state 1 and passes the entity on. The decoded video comes either from a cache or from
 * the entity's own decoder, and doPlaySvga then plays it once on the UI thread. Finishing and
 * decode errors both lead to endGiftAnimation.
 */
package com.yy.huanju.chatroom.banner

import android.view.View

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.huanju.R

import java.lang.ref.SoftReference

import sg.bigo.common.RunUtils
import sg.bigo.log.Log2

class BannerAnimDisplayHolder : AbsGiftDisplayHolder() {

    companion object {
        const val TAG = "BannerAnimDisplayHolder"
        const val MAX_NAME_LENGTH = 8
    }

    internal var mImageView: SVGAImageView? = null

    // Decoded SVGA entities, cached per entity class
    private var mSVGAVideoEntityCache = mutableMapOf<Class<*>, SoftReference<SVGAVideoEntity>>()

    fun show(bannerAnimEntity: BannerAnimEntity?) {
        Log2.info(TAG, "show")
        state = 1
        if (bannerAnimEntity != null) {
            playSvgaFile(bannerAnimEntity)
        } else {
            endGiftAnimation()
        }
    }

    private fun playSvgaFile(entity: BannerAnimEntity?) {
        if (entity == null) {
            Log2.error(TAG, "bannerAnimEntity is null ")
            return
        }
        "bannerAnimEntity :$entity"
        val reference = mSVGAVideoEntityCache[entity!!.javaClass]
        val cacheEntity = reference?.get()
        if (cacheEntity != null) {
            doPlaySvga(cacheEntity, entity.getDynamicEntity(mImageView))
            return
        }
        // On a miss the entity decodes, and the result is cached before playing. A decode error
        // ends the animation at once.
        entity.getSVGAVideoEntity({ it ->
            mSVGAVideoEntityCache[entity.javaClass] = SoftReference(it)
            val dynamicEntity = entity.getDynamicEntity(mImageView)
            doPlaySvga(it, dynamicEntity)
        }, {
            endGiftAnimation()
        })
    }

    private fun doPlaySvga(videoItem: SVGAVideoEntity, dynamicEntity: SVGADynamicEntity) {
        // Runs on the UI thread because playSvgaFile may call this from the decoder's callback.
        RunUtils.runOnUiThread(Runnable {
            val drawable = SVGADrawable(videoItem, dynamicEntity)
            mImageView?.setImageDrawable(drawable)
            // Keeps the last frame visible after the single loop stops.
            mImageView?.clearsAfterStop = false
            mImageView?.setLoops(1)
            mImageView?.callback = object : SVGACallback {
                override fun onPause() {

                }

                override fun onFinished() {
                    // A reset has already set state 0, so this skips a second end and
                    // notification.
                    if (state != 0) {
                        endGiftAnimation()
                    }
                }

                override fun onRepeat() {

                }

                override fun onStep(frame: Int, percentage: Double) {}
            }
            mImageView?.startAnimation()
        })
    }

    override fun reset() {
        reset(true)
    }

    fun reset(forceResetAnim: Boolean) {
        // Cleared even when rootView is null, so the next show decodes afresh.
        mSVGAVideoEntityCache.clear()
        if (rootView == null) {
            return
        }
        // Only a forced reset drops mImageView, so findViews must run again before another show
        // can draw.
        if (forceResetAnim) {
            rootView!!.clearAnimation()
            mImageView = null
        }
        state = 0
    }

    override fun findViews(root: View) {
        super.findViews(root)
        mImageView = root.findViewById(R.id.generateGuardView)
    }

    internal fun endGiftAnimation() {
        // Not forced, so mImageView stays set for the next banner.
        reset(false)
        notifyStateChanged(0)
    }
}
