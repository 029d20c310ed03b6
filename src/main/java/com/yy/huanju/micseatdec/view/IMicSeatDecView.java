/*
 * Callbacks the presenter uses to report decoration results to the page, with a success and a
 * failure method for each of the three requests.
 */
package com.yy.huanju.micseatdec.view;

import com.yy.huanju.micseatdec.proto.AFInfo;

import java.util.List;

import sg.bigo.core.mvp.view.MvpView;

/**
 * 麦位装饰页面的接口, 由 MicSeatDecPresenter 回调
 */
public interface IMicSeatDecView extends MvpView {

    /** 已获得与正在使用的装饰拉取成功 */
    void onGetUsingAndAcquireSuccess(AFInfo usingAf, List<AFInfo> acquiredAf);

    void onGetUsingAndAcquireFail(int rescode);

    /** isFirst 为 true 表示第一页 */
    void onGetTotalDecSuccess(boolean isFirst, List<AFInfo> afList);

    /**
     * isFirst lets the page tell a first-page failure from a later-page one.
     */
    void onGetTotalDecFail(boolean isFirst, int errorCode);

    void onSaveUsingDecSuccess(int oldDecId, int newDecId, List<AFInfo> uaf);

    void onSaveUsingDecFail(int errorCode);
}
