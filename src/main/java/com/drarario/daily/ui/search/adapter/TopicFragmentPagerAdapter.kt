/*
 * Builds one feed page per tag for a topic's tabbed pager, creating each page fragment on demand
 * and configuring it only through a Bundle of arguments. getItem reuses whatever fragment
 * getFragment returns for the index; otherwise it fills a TransformUIParam, a TransformParam and a
 * RootHeaderConfig, picks the fragment class from the tag's type, and attaches the bundle as
 * arguments. Page titles come from the tag names, and canScrollVertically passes scroll queries on
 * to the page at an index.
 */
package com.drarario.daily.ui.search.adapter

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.drarario.daily.BaseFragment
import com.drarario.daily.api.model.Tag
import com.drarario.daily.api.model.Tags
import com.drarario.daily.api.model.Topic
import com.drarario.daily.ui.TransformParam
import com.drarario.daily.ui.TransformUIParam
import com.drarario.daily.ui.header.RootHeaderConfig
import com.drarario.daily.ui.home.TransformListFragment
import com.drarario.daily.ui.home.TransformRecyclerFragment
import com.drarario.daily.util.Logger
import com.drarario.widget.BaseFragmentPageAdapter

class TopicFragmentPagerAdapter(manager: FragmentManager?, private val tags: Tags, private val majorTag: Tag?, private val topic: Topic?) : BaseFragmentPageAdapter(manager, tags.size) {

    override fun getItem(i: Int): Fragment {
        Logger.debug(TAG, "getItem:$i")
        // A null result means no page exists yet for this index, so the block below builds one; a
        // non-null result is returned unchanged, with its original arguments.
        var fragment = getFragment(i) as BaseFragment?
        if (null == fragment) {
            val bundle = Bundle()
            val uiParam = TransformUIParam()
            uiParam.UIBack = false
            uiParam.UISlidingBack = false
            uiParam.UIWithTitlebar = false
            bundle.putSerializable("key_transform_param_ui_object", uiParam)
            val tag = tags[i]
            val param = TransformParam()
            param.majorTag = majorTag
            param.tag = tag

            // subTagEnable starts out true, but both list branches below turn it off, so only the
            // waterfall page keeps sub-tags.
            param.subTagEnable = true
            param.transformInsertEnable = true
            param.useRecommendEngine = true
            param.offlineEnable = false
            param.loadMoreEnable = false
            param.interfaceCode = 19

            // A topic named "X" yields "-X", which is appended to the read-from label; a null
            // topic or an empty name adds nothing.
            val topicName = if (null == topic || TextUtils.isEmpty(topic!!.name)) "" else "-" + topic!!.name
            bundle.putSerializable("key_topic_tag_object", tag)
            bundle.putString("key_topic_tag_type", "")
            bundle.putString("param_home_read_from", "话题详情$topicName")
            bundle.putString("param_home_subscribe_from", "话题详情")
            bundle.putString("param_home_subscribe_anchor_from", "feed流")

            val headerConfig = RootHeaderConfig()
            headerConfig.reset()
            headerConfig.enableHeaderView(true)
            headerConfig.enableTypeViewHeaderTop(true).sort(0, 4)
            // Timeline is checked first, so a tag that reports both timeline and waterfall gets
            // the list page; any tag of neither type falls back to the same list setup as
            // timeline.
            if (tag.typeTimeline()) {
                bundle.putString("param_home_ui_type", "TEAM_DETAIL")
                param.subTagEnable = false
                fragment = TransformListFragment()
            } else if (tag.typeWaterfall()) {
                bundle.putString("param_home_ui_type", "VIDEO")
                fragment = TransformRecyclerFragment()
            } else {

                bundle.putString("param_home_ui_type", "TEAM_DETAIL")
                param.subTagEnable = false
                fragment = TransformListFragment()
            }

            // param is put only after the branch has had its chance to change subTagEnable, so the
            // stored object carries the value chosen for this page type.
            bundle.putSerializable("key_transform_param_object", param)
            bundle.putSerializable("param_list_header_config", headerConfig)
            bundle.putString("param_home_read_from2", "4")
            // The numeric tag id is stored as a string for the second subscribe-source key.
            bundle.putString("param_home_subscribe_from2", tag.tagId.toString())
            fragment.setArguments(bundle)
        }

        return fragment
    }

    override fun getPageTitle(i: Int): CharSequence? {
        // i indexes tags directly, so it must stay below tags.size, the page count given to the
        // base adapter.
        return tags[i].tagName
    }

    /**
     * Returns false when no fragment exists yet at i or when it is not a BaseFragment.
     */
    fun canScrollVertically(i: Int, direction: Int): Boolean {
        val fragment = getFragment(i)
        return if (fragment is BaseFragment) {
            fragment.canScrollVertically(direction)
        } else {
            false
        }
    }


    companion object {
        private val TAG = "TopicNewFragmentsPagerAdapter"

        private fun putUiParam(bundle: Bundle): Bundle {
            val uiParam = TransformUIParam()
            uiParam.UIBack = false
            uiParam.UISlidingBack = false
            uiParam.UIWithTitlebar = false
            bundle.putSerializable("key_transform_param_ui_object", uiParam)
            return bundle
        }
    }
}
