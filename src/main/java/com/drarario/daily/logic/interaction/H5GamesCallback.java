/*
 * Passes the game list from an H5 games reply to the manager, skipping replies that are null or
 * carry no list. Errors are dropped, so nothing hears about a failed fetch.
 */
package com.drarario.daily.logic.interaction;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.H5GamesResult;
import com.drarario.daily.api.request.ApiListener;

/**
 * H5游戏回调
 */
final class H5GamesCallback implements ApiListener {
    final InteractionManager manager;

    H5GamesCallback(InteractionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(Object result) {
        H5GamesResult gamesResult = (H5GamesResult) result;
        if (gamesResult != null && gamesResult.h5Games != null) {
            manager.notifyH5Games(gamesResult.h5Games);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // 错误时不处理
    }
}
