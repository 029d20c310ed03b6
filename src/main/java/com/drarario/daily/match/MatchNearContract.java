/*
 * MVP contract for the nearby-users page: the presenter loads one page by level and page number,
 * and the view receives either the result or a load-error call.
 */
package com.drarario.daily.match;

import com.drarario.daily.api.model.MatchNearInfoResult;
import com.drarario.daily.base.MvpView;

/**
 * 附近的人（MatchNearFragment）的 MVP 约定
 */
public interface MatchNearContract {

    interface View extends MvpView<Object> {

        void showMatchNearInfo(MatchNearInfoResult infos);

        void onLoadError();
    }

    interface Presenter {

        /** level 由上一页的返回值带回，第一页为 1 */
        void loadNearMatchInfo(int level, int page);

        void destroy();
    }
}
