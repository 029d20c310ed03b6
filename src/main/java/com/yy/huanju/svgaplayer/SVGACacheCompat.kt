/*
 * Keeps a process-wide LRU cache of SVGAVideoEntity objects keyed by string, reached through a
 * lazily created singleton.
 */
package com.yy.huanju.svgaplayer

import android.text.TextUtils
import android.util.LruCache

class SVGACacheCompat private constructor() {
    companion object {
        private var sInstance: SVGACacheCompat? = null
        val instance: SVGACacheCompat
            get() {
                if (sInstance == null) {
                    // Double-checked locking means only the first callers lock, and the inner
                    // check stops two threads from each creating an instance.
                    synchronized(SVGACacheCompat::class.java) {
                        if (sInstance == null) {
                            sInstance = SVGACacheCompat()
                        }
                    }
                }

                return sInstance!!
            }
    }

    /**
     * With the default sizeOf each entry counts as 1, so at most 9 are kept and a tenth evicts the
     * least recently used one.
     */
    private val mSvgaCachePool = LruCache<String, SVGAVideoEntity>(9)

    fun putCache(cacheKey: String, entity: SVGAVideoEntity?) {
        if (!TextUtils.isEmpty(cacheKey) && entity != null) {
            mSvgaCachePool.put(cacheKey, entity)
        }
    }

    fun getCache(cacheKey: String): SVGAVideoEntity? {
        return if (TextUtils.isEmpty(cacheKey)) {
            null
        } else mSvgaCachePool.get(cacheKey)
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        mSvgaCachePool.evictAll()
    }
}
