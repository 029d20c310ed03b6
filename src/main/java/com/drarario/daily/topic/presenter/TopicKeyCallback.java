/*
 * Handles the reply to an invite-code search. A valid topic key goes to the presenter's view; any
 * other outcome shows a failure toast and passes null, so the view always gets a call.
 */
package com.drarario.daily.topic.presenter;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.TopicKeyResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * 话题口令的Callback
 */

final class TopicKeyCallback implements ApiListener<TopicKeyResult> {

    final TeamTopicPresenter presenter;

    TopicKeyCallback(TeamTopicPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onResponse(final TopicKeyResult result) {
        handleResult(result);
    }

    /**
     * A network error is handled the same way as an invalid result.
     */
    @Override
    public void onErrorResponse(final VolleyError error) {
        ToastUtils.show(R.string.s_team_invite_failure, Toast.LENGTH_SHORT);
        presenter.view.handleTopicKey((null));
    }

    /**
     * A result counts as valid only when result, topicKey and topic are all non-null and topic.id
     * is above 0. Example: a topic with id 0 gives the failure path.
     */
    private void handleResult(final TopicKeyResult result) {
        if (null == result || null == result.topicKey || null == result.topicKey.topic) {
            ToastUtils.show(R.string.s_team_invite_failure, Toast.LENGTH_SHORT);
            presenter.view.handleTopicKey((null));
        } else {
            if (result.topicKey.topic.id > 0) {
                presenter.view.handleTopicKey(result);
            } else {
                ToastUtils.show(R.string.s_team_invite_failure, Toast.LENGTH_SHORT);
                presenter.view.handleTopicKey((null));
            }
        }
    }
}
