/*
 * Base fragment with attachToSwipeBack, which wraps a page view in a new SwipeBackLayout bound to
 * this fragment. Return that wrapper from onCreateView so a left-edge drag pops this page.
 */
package com.yy.huanju.commonView.swipeback;

import android.view.View;

import sg.bigo.core.base.BaseFragment;
import sg.bigo.core.mvp.presenter.Presenter;

/**
 * 页面 Fragment 的基类，宿主为 {@link SwipeBackActivity} 时与其共享组件与右滑返回。
 */
public abstract class SwipeBackFragment extends BaseFragment<Presenter> {

    /**
     * 把页面视图包进可右滑关闭的布局，返回包好的视图作为 onCreateView 的结果。
     */
    public View attachToSwipeBack(View view) {
        SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        layout.attachToFragment(this, view);
        return layout;
    }
}
