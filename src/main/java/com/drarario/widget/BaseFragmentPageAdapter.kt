/*
 * Keeps a position-keyed cache of the fragments a ViewPager currently holds, so callers can fetch
 * a live page by index. instantiateItem stores whatever the base adapter returns, and destroyItem
 * removes it, which keeps the cache in step with the pager's window.
 */
package com.drarario.widget

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.drarario.daily.util.Logger
import com.yy.sdk.util.YYDebug

abstract class BaseFragmentPageAdapter(manager: FragmentManager?, private var pageCount: Int) : FragmentPagerAdapter(manager!!) {
    protected val fragments: SparseArray<Fragment>

    init {
        fragments = SparseArray(pageCount)
    }

    /**
     * Anything missing from the cache reports POSITION_NONE, so the pager discards it on
     * notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int = if (`object` is Fragment && fragments.indexOfValue(`object`) != -1) {
        super.getItemPosition(`object`)
    } else {
        PagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int = pageCount

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragments.remove(position)
    }

    fun getFragment(position: Int): Fragment? {
        val fragment = fragments.get(position)
        // Null means the page is not instantiated right now; that miss is logged only outside
        // release builds.
        if (!YYDebug.RELEASE_VERSION && fragment == null) {
            Logger.debug(javaClass.simpleName, "getFragment:" + position)
        }
        return fragment
    }
}
