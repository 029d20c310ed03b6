package com.drarario.daily.ui.home;

import com.drarario.daily.ui.search.HotTopicListFragment;

/**
 * 热门话题里"竖向 Banner"类型的分页：列表与话题列表页相同（按分类加载话题），
 * 顶部的竖向 Banner 由参数里的 RootHeaderConfig（enableTypeViewBannerVertical）打开。
 */
public class HotVerticalBannerFragment extends HotTopicListFragment {
}
