/*
 * Registers itself with the view on construction. Each loadPage sends one paged request with the
 * current session. detach, required through LegacyListener, cuts the link to the view.
 */
package com.drarario.daily.match;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.MatchInfoResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;

/**
 * 卡片匹配的 Presenter：按页请求匹配列表，有结果交给 showMatchInfos，失败或为空交给 showFooter。
 * detach 之后返回的结果丢弃。
 */
public final class MatchPresenter implements MatchContract.Presenter {

    private static final String TAG = MatchPresenter.class.getSimpleName();

    MatchContract.View view;

    public MatchPresenter(MatchContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadPage(int page, int pageSize) {
        DailyApi.getMatchFaceList(page, pageSize, UserManager.getSession(), new ApiListener<MatchInfoResult>() {
            @Override
            public void onResponse(MatchInfoResult result) {
                if (view == null) {
                    return;
                }
                // A null result, a null list and an empty list all end in showFooter, so
                // showMatchInfos only receives pages with at least one match.
                if (result != null && result.matchInfos != null && !result.matchInfos.isEmpty()) {
                    view.showMatchInfos(result);
                } else {
                    view.showFooter();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged even after detach; only the view call is skipped.
                Logger.error(TAG, "loadPage error: " + error);
                if (view == null) {
                    return;
                }
                view.showFooter();
            }
        });
    }

    @Override
    public void detach() {
        // Requests already sent are not cancelled; their replies simply find no view.
        view = null;
    }
}
