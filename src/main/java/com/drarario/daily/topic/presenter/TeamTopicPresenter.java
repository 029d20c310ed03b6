/*
 * Drives the team topic screen. On construction the presenter links itself to the view and
 * registers with UserManager, so every logout, login, sign-in or user-info change re-runs
 * onLoadStart. onLoadStart fetches the team list for view.handleTeamTopics, and onLoadEnd fetches
 * banners. onLoadFailed opens an invite-code dialog whose input goes to searchTopicKey, answered
 * by TopicKeyCallback. detach unregisters and clears view. After that the request callbacks skip
 * their work, but onLoadFailed, onTopicLoaded and TopicKeyCallback use view directly and need it
 * attached.
 */
package com.drarario.daily.topic.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.OptionManager;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.model.TeamTopicResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicKeyResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.topic.contract.TopicContract;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sg.bigo.common.ToastUtils;

public final class TeamTopicPresenter implements TopicContract.TopicView {

    TopicContract.TopicPresenter view;

    /**
     * An anonymous inner class that holds the presenter. While registered it keeps the presenter
     * reachable from the UserManager singleton.
     */
    private UserManager.UserListener userListener = new UserManager.UserListener() {
        @Override
        public void onLogout() {
            onLoadStart();
        }

        @Override
        public void onLogin(final User user) {
            onLoadStart();
        }

        @Override
        public void onSignIn(final User user) {
            onLoadStart();
        }

        @Override
        public void onUserInfoChanged(final User user) {
            onLoadStart();
        }
    };

    /**
     * The presenter registers before any load has run. It stays registered until detach is called.
     */
    public TeamTopicPresenter(final TopicContract.TopicPresenter view) {
        this.view = view;
        this.view.setPresenter(this);

        UserManager.getInstance().addUserListener(this.userListener);
    }

    /**
     * 取消数据加载
     */
    @Override
    public void detach() {
        if (null != userListener) {
            UserManager.getInstance().removeUserListener(userListener);
        }

        if (null != view) {
            view = null;
        }
    }

    @Override
    public void onLoadStart() {
        // On error the view is told to refresh rather than given the error. On success the result
        // is passed on only while the view is still attached.
        ApiListener<TeamTopicResult> listener = new ApiListener<TeamTopicResult>() {
            @Override
            public void onResponse(final TeamTopicResult result) {
                notifyResult(result);
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                if (null != view) {
                    view.refresh();
                }
            }

            private void notifyResult(final TeamTopicResult result) {
                if (null != view) {
                    view.handleTeamTopics(result);
                }
            }
        };
        String session = UserManager.getInstance().getSession();
        TeamTopicCallback callback = new TeamTopicCallback(this, listener);
        // The session goes in as s. The signature is computed after that, so it covers s, and is
        // then added as t.
        RequestWrapper request = new RequestWrapper<>("tag_xiaozulist", FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", session);
        request.addParam("t", request.sign());
        request.sign();
        // The params must be appended to the URL before getUrl() is read for the GetRequest;
        // otherwise the request would go out without them.
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new TeamTopicResult(), callback));
        request.send();
    }

    @Override
    public void onLoadEnd() {
        // On failure null is passed to handleBanners, so the view gets an answer on both success
        // and error.
        DailyApi.getBanners(UserManager.getInstance().getSession(), "xiaozu", new ApiListener<BannersResult>() {
            @Override
            public void onResponse(final BannersResult result) {
                notifyResult(result);
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                if (null != view) {
                    view.handleBanners((null));
                }
            }

            private void notifyResult(final BannersResult result) {
                if (null != view) {
                    view.handleBanners(result);
                }
            }
        });
    }

    @Override
    public void onLoadFailed() {
        // The dialog needs an Activity, so nothing is shown when there is none. this.view itself
        // must still be non-null here.
        if (null == this.view.getAttachActivity()) {
            return;
        }

        String secretTagLink = OptionManager.getInstance().getSecretTagLink();
        // The jump button appears only when a secret tag link is configured, which makes
        // onObtainInviteCode reachable only with a non-empty link.
        boolean showJumpButton = !TextUtils.isEmpty(secretTagLink);

        DialogUtils.TextInputCallback callback = new DialogUtils.TextInputCallback() {
            @Override
            public void onTextConfirmed(String inputText) {
                // Blank input shows a reminder toast and sends no request. Any other text starts
                // the key search.
                if (StringUtils.isBlank(inputText)) {
                    ToastUtils.show(R.string.s_team_invite_code_input_remind, Toast.LENGTH_SHORT);
                } else {
                    searchTopicKey(inputText);
                }
            }

            @Override
            public void onInputDismissed() {
            }

            @Override
            public void onObtainInviteCode() {
                view.loadTopic(secretTagLink);
            }
        };

        DialogUtils.showInputTextDialog(this.view.getAttachActivity(), showJumpButton, callback);
    }

    @Override
    public void onTopicLoaded(Topic topic) {
        // A topic with id 3 always triggers loadMore, whatever its updatedNums. Otherwise the load
        // is cancelled only while refreshing, and only if the topic reports updatedNums above 0.
        // Example: id 5, refreshing, updatedNums 2 cancels the load. The same topic with
        // updatedNums 0 does nothing.
        if (null != topic && 3 == topic.id) {
            view.loadMore();
        } else {
            if (view.isRefreshing() && null != topic && topic.updatedNums > 0) {
                view.cancelLoad();
            }
        }
    }

    /**
     * 请求小组列表
     */
    private void requestTeamTopics(ApiListener<TeamTopicResult> listener) {
        // Goes through DailyApi but uses the same TeamTopicCallback wrapping as onLoadStart.
        DailyApi.getTeamTopics(UserManager.getInstance().getSession(), new TeamTopicCallback(this, listener));
    }

    /**
     * 搜索话题关键词
     */
    private void searchTopicKey(String keyword) {
        String session = UserManager.getInstance().getSession();
        TopicKeyCallback callback = new TopicKeyCallback(this);
        RequestWrapper request = new RequestWrapper<>("tag_key", FromSource.getRequestConfiguration().getAppRequestFrom());
        try {
            request.addParam("s", session);
            // The keyword is URL-encoded as UTF-8, and addDecodeKey marks wd. Java always supports
            // UTF-8, so the catch does not run in practice.
            request.addParam("wd", URLEncoder.encode(keyword, "UTF-8"));
            request.addDecodeKey("wd");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The signature is taken after s and wd are added, so it covers both.
        request.addParam("t", request.sign());
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new TopicKeyResult(), callback));
        request.send();
    }

}
