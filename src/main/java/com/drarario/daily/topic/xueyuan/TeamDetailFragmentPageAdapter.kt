/*
 * Supplies the pages of a team detail screen, one page per tag in mTags. getItem returns the base
 * class's cached fragment when one exists. Otherwise it builds a fragment whose class depends on
 * the tag type and fills it with shared UI, transform and header arguments. Page titles come from
 * tag names, and canScrollVertically asks the page's fragment.
 */
package com.drarario.daily.topic.xueyuan

import android.os.Bundle
import android.text.TextUtils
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

/**
 * The page count given to the base class is mTags.size at construction.
 */
class TeamDetailFragmentPageAdapter constructor(fm: FragmentManager?, private val mTags: Tags, private val mMajorTag: Tag?,
                                                private val mTopic: Topic?,
                                                private val mTopicId: Long) : BaseFragmentPageAdapter(fm, mTags.size) {

    companion object {
        private const val TAG = "TeamDetailFragmentPagerAdapter"

        /**
         * Turns off back, sliding back and the title bar for every page and returns the same
         * bundle it was given.
         */
        private fun putDefaultArgs(args: Bundle): Bundle {
            val param = TransformUIParam()
            param.UIBack = false
            param.UISlidingBack = false
            param.UIWithTitlebar = false
            args.putSerializable("key_transform_param_ui_object", param)
            return args
        }
    }

    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        Logger.debug(TAG, "getItem:$position")
        // A cached fragment is returned as it is, so arguments are built only for a newly created
        // page.
        var fragment = getFragment(position) as BaseFragment?
        if (fragment == null) {
            val args = Bundle()
            putDefaultArgs(args)
            val tag = mTags.get(position)

            val param = TransformParam()
            param.majorTag = mMajorTag
            param.tag = tag
            param.subTagEnable = true
            param.transformInsertEnable = true
            param.useRecommendEngine = true
            param.offlineEnable = false
            param.loadMoreEnable = false
            param.interfaceCode = 19
            // The source is the fixed label, plus "-" and the topic name when that name is
            // non-empty, so a topic named Foo adds "-Foo".
            args.putString("param_home_read_from", "小组详情" + if (mTopic != null && !TextUtils.isEmpty(mTopic.name)) "-" + mTopic.name else "")
            args.putString("param_home_subscribe_from", "小组详情")
            args.putString("param_home_subscribe_anchor_from", "feed流")


            val config = RootHeaderConfig()
            config.reset()
            config.enableHeaderView(true)
            // The top type header is always placed first, at sort slot 0.
            config.enableTypeViewHeaderTop(true).sort(0, 4)
            // The branches are tested in order, so a tag that matches several types takes the
            // first match. Unknown types fall back to the same list setup as the timeline.
            when {
                tag.typeTimeline() -> {
                    config.enableTypeViewRecommendTopic(true).sort(1, 21)
                    args.putString("param_home_ui_type", "TEAM_DETAIL")
                    // This overrides the subTagEnable set above; waterfall and tag-list pages keep
                    // it true.
                    param.subTagEnable = false
                    param.unRecommendTopicEnable = true
                    fragment = TransformListFragment()
                }
                tag.typeWaterfall() -> {
                    args.putString("param_home_ui_type", "VIDEO")
                    fragment = TransformRecyclerFragment()
                }
                tag.typeTagList() -> {
                    // The tag-list page also receives the topic id, along with the shared param
                    // and config below.
                    args.putSerializable("key_topic_id", mTopicId)
                    fragment = TeamDetailTopicListFragment()
                }
                else -> {
                    config.enableTypeViewRecommendTopic(true).sort(1, 21)
                    args.putString("param_home_ui_type", "TEAM_DETAIL")
                    param.subTagEnable = false
                    param.unRecommendTopicEnable = true
                    fragment = TransformListFragment()
                }
            }
            args.putSerializable("key_transform_param_object", param)
            args.putSerializable("param_list_header_config", config)
            args.putString("param_home_read_from2", "3")
            // The tag id is stored as a string, for example 42 becomes "42".
            args.putString("param_home_subscribe_from2", tag.tagId.toString() + "")
            // Every when branch assigns a fragment, so the non-null assertion holds here.
            fragment!!.arguments = args
        }
        return fragment!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTags.get(position).tagName
    }

    /**
     * Returns false when no fragment exists yet at that position or the fragment is not a
     * BaseFragment.
     */
    fun canScrollVertically(position: Int, direction: Int): Boolean {
        val fragment = getFragment(position)
        if (fragment is BaseFragment) {
            return fragment.canScrollVertically(direction)
        }
        return false
    }

}
