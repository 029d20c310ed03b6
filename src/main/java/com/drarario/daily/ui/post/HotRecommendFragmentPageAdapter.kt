/*
 * Builds one TransformListFragment per tag for the hot-recommend pager and configures each through
 * an arguments Bundle. getItem creates a fragment only when the base adapter has none for the
 * position. The Bundle holds UI flags that turn off back, sliding back and the title bar, fixed
 * tracking strings, the tag, a TransformParam for loading the list and a RootHeaderConfig.
 * getPageTitle reads the same tag list, so titles match pages by position.
 */
package com.drarario.daily.ui.post

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.drarario.daily.BaseFragment
import com.drarario.daily.api.model.Tags
import com.drarario.daily.ui.TransformParam
import com.drarario.daily.ui.TransformUIParam
import com.drarario.daily.ui.header.RootHeaderConfig
import com.drarario.daily.ui.home.TransformListFragment
import com.drarario.daily.util.Logger
import com.drarario.widget.BaseFragmentPageAdapter

/**
 * The tag count is passed to the base adapter as the page count, so every position it asks for has
 * a tag.
 */
class HotRecommendFragmentPageAdapter(
    fm: FragmentManager?,
    mTags: Tags,
    mUIType: String?
) : BaseFragmentPageAdapter(fm, mTags.size) {

    private val tags: Tags = mTags
    private val uiType: String? = mUIType

    override fun getItem(position: Int): BaseFragment {
        Logger.debug(TAG, "getItem:$position")
        // An existing fragment is returned unchanged with its first arguments, so setArguments
        // runs once for each new fragment.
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
            arguments.putString("param_home_read_from", "FROM_HOT_RECOMMEND")
            arguments.putString("param_home_subscribe_from", "热门推荐")
            arguments.putString("param_home_subscribe_anchor_from", "feed流")
            // This may be null, and the -101 branch below overwrites it with VIDEO because a
            // Bundle keeps only the last value for a key.
            arguments.putString("param_home_ui_type", uiType)

            // 添加热门接口所需要的参数
            val tag = this.tags.get(position)
            // The same tag serves as both major tag and tag of the TransformParam.
            val majorTag = tag
            val tagId = tag.tagId

            val transformParam = TransformParam()
            transformParam.majorTag = (majorTag)
            transformParam.tag = (tag)
            transformParam.subTagEnable = (true)
            transformParam.transformInsertEnable = (true)
            transformParam.useRecommendEngine = (true)
            transformParam.offlineEnable = (false)
            transformParam.loadMoreEnable = (true)
            transformParam.interfaceCode = (17)
            arguments.putSerializable("key_topic_tag_object", tag)
            arguments.putString("key_topic_tag_type", "")

            val rootHeaderConfig = RootHeaderConfig()
            rootHeaderConfig.reset()
            rootHeaderConfig.enableHeaderView(true)
            rootHeaderConfig.enableTypeViewHeaderTop(true).sort(0, 4)

            // Every branch creates a TransformListFragment and differs only in flags. For example,
            // id -100 turns sub tags off, id -101 turns them off and sets VIDEO, and any other id
            // keeps subTagEnable true.
            if (-100L == tagId) {
                // All页特殊处理，不启用子标签
                transformParam.subTagEnable = (false)

                item = TransformListFragment()

            } else if (-101L == tagId) {
                // 视频页特殊处理
                arguments.putString("param_home_ui_type", "VIDEO")

                transformParam.subTagEnable = (false)

                item = TransformListFragment()

            } else {
                item = TransformListFragment()
            }

            // This is added after the branches, so the subTagEnable value chosen for the tag is
            // already set.
            arguments.putSerializable("key_transform_param_object", transformParam)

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
        args.putString("param_home_read_from", "FROM_HOT_RECOMMEND")
        args.putString("param_home_subscribe_from", "热门推荐")
        args.putString("param_home_subscribe_anchor_from", "feed流")
        args.putString("param_home_ui_type", uiType)
        return args
    }

    /**
     * The title is the name of the tag at the same position that getItem uses.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        val majorTag = this.tags.get(position)
        return majorTag.tagName
    }

    companion object {
        private const val TAG = "HotTopicsFragmentsPagerAdapter"
    }

}
