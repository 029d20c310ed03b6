/*
 * MVP contract for paged card matching: loadPage on the presenter answers the view with
 * showMatchInfos for a page that has matches, or showFooter otherwise.
 */
package com.drarario.daily.match;

import com.drarario.daily.api.model.MatchInfoResult;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

/**
 * 卡片匹配（MatchFaceFragment）的 MVP 约定
 */
public interface MatchContract {

    interface View extends MvpView<Object> {

        /** 一页匹配结果 */
        void showMatchInfos(MatchInfoResult result);

        /** 这一页没有结果（请求失败或为空）：只显示空卡片 */
        void showFooter();
    }

    interface Presenter extends LegacyListener {

        void loadPage(int page, int pageSize);
    }
}
