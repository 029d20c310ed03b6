/*
 * A base drawer over one SVGAVideoEntity: subclasses override drawFrame and can call
 * requestFrameSprites to get the visible sprites for a frame.
 */
package com.yy.huanju.svgaplayer

import android.widget.ImageView

open class SGVADrawer(
        val videoItem: SVGAVideoEntity
) {

    /**
     * 由播放器根据当前的frame序号重写
     */
    open fun drawFrame(frameIndex: Int, scaleType: ImageView.ScaleType) {}

    internal fun requestFrameSprites(frameIndex: Int): List<SVGADrawerSprite> {
        val sprites: MutableList<SVGADrawerSprite> = ArrayList()
        videoItem.sprites.forEach {
            // A sprite is dropped when it has no frame at this index or its alpha there is 0, so
            // frameIndex 5 on a 3-frame sprite adds nothing.
            val frameEntity: SVGADrawerSprite? = if (frameIndex < it.frames.size && it.frames[frameIndex].alpha > 0.0) {
                SVGADrawerSprite(it.imageKey, it.frames[frameIndex])
            } else {
                null
            }
            frameEntity?.let {
                sprites.add(it)
            }
        }
        return sprites
    }


    inner class SVGADrawerSprite(val imageKey: String?, val frameEntity: SVGAVideoSpriteFrameEntity)
}
