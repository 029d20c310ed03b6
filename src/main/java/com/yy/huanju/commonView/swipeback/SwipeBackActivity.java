package com.yy.huanju.commonView.swipeback;

import android.os.Bundle;

import com.yy.huanju.component.wrapper.IActivityServiceWrapper;

import sg.bigo.core.base.BaseActivity;
import sg.bigo.core.mvp.presenter.Presenter;

/**
 * 支持从左边缘右滑关闭的 Activity 基类。
 */
public abstract class SwipeBackActivity extends BaseActivity<Presenter, IActivityServiceWrapper> {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
        mSwipeBackLayout.setEnableGesture(mSwipeBackEnable && swipeBackPriority());
        getSupportFragmentManager().addOnBackStackChangedListener(() -> setSwipeBackEnable(mSwipeBackEnable));
    }

    private boolean mSwipeBackEnable = true;

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable && swipeBackPriority());
        }
    }

    /**
     * 是否由 Activity 响应右滑：返回栈里只剩一个（或没有）Fragment 时才由 Activity 处理。
     */
    public boolean swipeBackPriority() {
        return getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }
}
