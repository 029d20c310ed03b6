package com.yy.huanju.commonView;

import android.view.View;

/**
 * 页面数据状态的展示：加载中、重新加载、无数据、网络错误与分页状态。
 */
public interface IDataStatus {

    void showLoading();

    void showLoading(View parentView);

    void showLoading(int imgId, int txtId);

    void showLoading(View parentView, int imgId, int txtId);

    void showReload();

    void showReload(int imgId, int txtId);

    void showReload(View parentView, int imgId, int txtId);

    void showNoData();

    void showNoData(int imgId, int txtId);

    void showNoData(View parentView, int imgId, int txtId);

    void showNetworkErr();

    void hideStatus();

    void showPageError(int status);

    void showPageError(View parentView, int status);

    void showPageLoading();

    View.OnClickListener getLoadListener();

    View.OnClickListener getLoadMoreListener();
}
