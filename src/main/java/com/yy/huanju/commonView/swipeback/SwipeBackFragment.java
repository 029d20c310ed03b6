package com.yy.huanju.commonView.swipeback;

import sg.bigo.core.base.BaseFragment;
import sg.bigo.core.mvp.presenter.Presenter;

/**
 * 页面 Fragment 的基类，宿主为 {@link SwipeBackActivity} 时与其共享组件与右滑返回。
 */
public abstract class SwipeBackFragment extends BaseFragment<Presenter> {
}
