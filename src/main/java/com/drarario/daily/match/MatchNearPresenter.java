/*
 * Registers itself with the view on construction. Each loadNearMatchInfo call then sends one
 * request with the current session and routes the outcome to the view from the callback.
 */
package com.drarario.daily.match;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.MatchNearInfoResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;

/**
 * 附近的人的 Presenter：请求一页附近的人，结果交给 showMatchNearInfo，失败交给 onLoadError。
 * destroy 之后返回的结果丢弃。
 */
public final class MatchNearPresenter implements MatchNearContract.Presenter {

    private static final String TAG = MatchNearPresenter.class.getSimpleName();

    /**
     * Package-private and set to null by destroy; each callback reads it before use.
     */
    MatchNearContract.View view;

    public MatchNearPresenter(MatchNearContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadNearMatchInfo(int level, int page) {
        DailyApi.getMatchNearby(level, page, UserManager.getSession(), new ApiListener<MatchNearInfoResult>() {
            @Override
            public void onResponse(MatchNearInfoResult result) {
                if (view == null) {
                    return;
                }
                // A null body is treated as a failure, the same as a network error.
                if (result == null) {
                    view.onLoadError();
                    return;
                }
                view.showMatchNearInfo(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged before the null check, so failures are recorded even after destroy.
                Logger.error(TAG, "loadNearMatchInfo error: " + error);
                if (view == null) {
                    return;
                }
                view.onLoadError();
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
