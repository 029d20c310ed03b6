package com.yy.huanju.safe.view;

import sg.bigo.core.mvp.view.MvpView;

/**
 * 安全中心页面的接口, 由 SafeCenterPresenter 在 onResume 时刷新
 */
public interface ISafeCenterView extends MvpView {

    /** 实名认证一栏的状态文字 */
    void updateRealNameAuthView(CharSequence text);

    /** 父母监护一栏的状态文字 */
    void updateParentControlView(CharSequence text);
}
