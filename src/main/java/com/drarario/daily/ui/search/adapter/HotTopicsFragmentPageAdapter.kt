/*
 * Builds the hot-topics pager and picks each page's fragment class from the type of its TopicTags
 * entry. getItem reuses a fragment the base adapter already holds. Otherwise it fills a Bundle
 * with UI flags, the UI type, the subscribe source, the tag type, the tag and a RootHeaderConfig,
 * then attaches the Bundle. getPageTitle returns the name of the tag at the same position.
 */
package com.drarario.daily.ui.search.adapter

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.drarario.daily.BaseFragment
import com.drarario.daily.api.model.TopicTags
import com.drarario.daily.ui.TransformUIParam
import com.drarario.daily.ui.header.RootHeaderConfig
import com.drarario.daily.ui.home.HotVerticalBannerFragment
import com.drarario.daily.ui.search.HotLinkFragment
import com.drarario.daily.ui.search.HotTopicListFragment
import com.drarario.daily.util.Logger
import com.drarario.widget.BaseFragmentPageAdapter

class HotTopicsFragmentPageAdapter(
    fm: FragmentManager?,
    mTags: TopicTags,
    mUIType: String?,
    mSubsFrom: String?
) : BaseFragmentPageAdapter(fm, mTags.size) {

    private val tags: TopicTags = mTags
    private val uiType: String? = mUIType
    private val subsFrom: String? = mSubsFrom

    override fun getItem(position: Int): BaseFragment {
        Logger.debug(TAG, "getItem:$position")
        // Only a null result leads to a new fragment. An existing one keeps its first arguments.
        var item = getFragment(position) as BaseFragment?
        if (item == null) {

            val arguments = Bundle()

            // Fragment界面属性
            val transformUIParam = TransformUIParam()
            transformUIParam.UIBack = (false)
            transformUIParam.UISlidingBack = (false)
            transformUIParam.UIWithTitlebar = (false)
            arguments.putSerializable("key_transform_param_ui_object", transformUIParam)

            // 埋点信息,作为页面Fragment传入
            arguments.putString("param_home_ui_type", uiType)
            // Both values come from the constructor as given, null included.
            arguments.putString("param_home_subscribe_from", subsFrom)

            val tag = this.tags.get(position)

            arguments.putString("key_topic_tag_type", tag.type)

            val rootHeaderConfig = RootHeaderConfig()
            rootHeaderConfig.reset()
            rootHeaderConfig.enableHeaderView(true)
            // The checks run in order, so the first match decides. Any other type falls back to
            // HotTopicListFragment, the same class as the first branch.
            if (tag.typeTag()) {
                item = HotTopicListFragment()
            } else if (tag.typeShulink()) {
                item = HotLinkFragment()
            } else if (tag.typeVerticalBanner()) {
                // Only vertical-banner pages get this extra header section. Other pages keep just
                // the header view enabled above.
                rootHeaderConfig.enableTypeViewBannerVertical(true).sort(1, 12)
                item = HotVerticalBannerFragment()
            } else {
                item = HotTopicListFragment()
            }

            // Every fragment type receives the tag object along with its type string.
            arguments.putSerializable("key_topic_tag_object", tag)

            arguments.putSerializable("param_list_header_config", rootHeaderConfig)

            // Fragment初始化
            item.setArguments(arguments)
        }

        return item
    }

    // 写入界面属性和埋点信息的默认参数
    private fun putDefaultArgs(args: Bundle): Bundle {
        val transformUIParam = TransformUIParam()
        transformUIParam.UIBack = (false)
        transformUIParam.UISlidingBack = (false)
        transformUIParam.UIWithTitlebar = (false)
        args.putSerializable("key_transform_param_ui_object", transformUIParam)
        args.putString("param_home_ui_type", uiType)
        args.putString("param_home_subscribe_from", subsFrom)
        return args
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val tag = this.tags.get(position)
        return tag.name
    }

    companion object {
        private const val TAG = "HotTopicsFragmentsPagerAdapter"
    }

}
