/*
 * Presenter for a user detail screen: each public method starts one asynchronous request and
 * passes the result to the View, showing toasts for errors or server messages. Requests go through
 * DailyApi, UserManager, InteractionManager or DrararioHelloAdapter, with the session taken from
 * the static UserManager.getSession(). The constructor registers itself with the view, and detach
 * clears the view. Every callback here tests view for null, so a late response skips the view,
 * although loadPage still updates the shared room cache. Method names do not follow what they
 * load: loadVideoCoin fetches match info, loadUserInfo rewards video coins and loadPage checks
 * room info.
 */
package com.drarario.daily.user.info.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.QuickMatchUserInfoResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoDataResult;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.model.VideoCoinResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.user.info.contract.UserProfileContract;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import java.util.HashMap;

import sg.bigo.common.ToastUtils;

public final class UserDetailPresenter implements UserProfileContract.Presenter {

    UserProfileContract.View view;

    /**
     * The view is used at once to register this presenter, so it must be non-null here.
     */
    public UserDetailPresenter(UserProfileContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public final void loadVideoCoin(long userId) {
        UserManager.getInstance();
        ApiListener<QuickMatchUserInfoResult> quickMatchUserApiListener = new ApiListener<QuickMatchUserInfoResult>() {
            @Override
            public void onResponse(QuickMatchUserInfoResult data) {
                applyResult(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error toasts the Volley text and clears the match info with null, just as an
                // empty result does.
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                if (view != null) {
                    view.showMatchInfo(null);
                }
            }

            private void applyResult(QuickMatchUserInfoResult data) {
                if (view == null) {
                    return;
                }
                // A match user is shown only when the response, its data and hasMatchResult() all
                // pass. Otherwise the view gets null, and a non-empty server message is toasted.
                if (data != null && data.data != null && data.data.hasMatchResult()) {
                    view.showMatchInfo(data.data.matchUser);
                } else {
                    view.showMatchInfo(null);
                    if (data != null && !TextUtils.isEmpty(data.message)) {
                        ToastUtils.show(data.message, Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        DailyApi.getMatchUserInfo(UserManager.getSession(), userId, quickMatchUserApiListener);
    }

    @Override
    public final void setTab(int uid) {

        DrararioHelloAdapter.ResultCallback2 resultCallback = new DrararioHelloAdapter.ResultCallback2() {
            @Override
            public void onSuccess2(Object o) {
                // The untyped callback delivers an Object that is cast to the level response; any
                // other type throws ClassCastException here.
                applyResult((PCS_GetUserLevelInfoRes) o);
            }

            @Override
            public void onFailed(int responseCode) {
                // A failure shows only the numeric response code, turned into text.
                ToastUtils.show(responseCode + "", Toast.LENGTH_SHORT);
            }

            private void applyResult(PCS_GetUserLevelInfoRes data) {
                if (view != null) {
                    view.showLevel(data);
                }
            }
        };
        DrararioHelloAdapter.getInstance().fetchUserLevelInfo(uid, resultCallback);
    }

    @Override
    public final void loadRelation(long userId, long helloId) {

        UserManager.getInstance();
        ApiListener<UserInfoDataResult> userInfoDataResultApiListener = new ApiListener<UserInfoDataResult>() {
            @Override
            public void onResponse(UserInfoDataResult data) {
                applyResult(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }

            private void applyResult(UserInfoDataResult data) {
                // A null response or a detached view is ignored; userInfoData itself is passed on
                // without its own null check.
                if (data != null && view != null) {
                    view.showUserExtInfo(data.userInfoData);
                }
            }
        };
        DailyApi.getProfileInfo(UserManager.getSession(), userId, helloId, userInfoDataResultApiListener);
    }

    @Override
    public void saveUser(User user) {
        if (user != null && view != null) {
            // The user's current following() flag is passed as it stands, not inverted, together
            // with the view's activity and a null callback, so no result comes back to this
            // presenter.
            boolean follow = user.following();
            InteractionManager.getInstance().followUser(view.getAttachActivity(), follow, user.id, null);
        }
    }

    @Override
    public final void followUser(long userId, final boolean justShowCheckedResult) {

        UserManager.getInstance();
        // This loads the user through UserManager.loadUserInfo; justShowCheckedResult is only
        // forwarded to the view.
        ApiListener<UserResult> userApiListener = new ApiListener<UserResult>() {
            @Override
            public void onResponse(UserResult data) {
                applyResult(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the view gets a null result with the same flag as the success path.
                if (view != null) {
                    UserResult data = null;
                    view.showUserResult(data, justShowCheckedResult);
                }
            }

            private void applyResult(UserResult data) {
                if (view != null) {
                    view.showUserResult(data, justShowCheckedResult);
                    UserManager userManager = UserManager.getInstance();
                    // The cached user is updated only when UserManager.isUserId(userId) holds. The
                    // session string is first written into the returned user's s field, so
                    // onUserInfoChanged receives it along with the response.
                    if (userManager.isUserId(userId)) {
                        if (data != null && data.user != null) {
                            UserManager.getInstance();
                            data.user.s = UserManager.getSession();
                            userManager.onUserInfoChanged(data.user);
                        }
                    }
                }
            }
        };
        UserManager.getInstance();
        UserManager.getInstance().loadUserInfo(UserManager.getSession(), userId, userApiListener);
    }

    @Override
    public final void loadUserInfo(long userId) {
        // Sends the reward request for userId through InteractionManager. The result goes to
        // showVideoCoin, and an error toasts the Volley text plus a fixed failure message.
        InteractionManager.getInstance().rewardVideoCoin(userId, new ApiListener<VideoCoinResult>() {
            @Override
            public void onResponse(VideoCoinResult data) {
                applyResult(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString() + "赠送番薯失败", Toast.LENGTH_SHORT);
            }

            private void applyResult(VideoCoinResult result) {
                if (view != null) {
                    view.showVideoCoin(result);
                }
            }
        });

    }

    @Override
    public final void loadPage(int mRoomId) {

        // The batch call takes an int array, so the single room id is wrapped in a one-element
        // array.
        int[] args = new int[1];
        args[0] = mRoomId;
        DrararioHelloAdapter.ResultCallback2<HashMap<Integer, RoomInfo>> roomInfoCallback =
                new DrararioHelloAdapter.ResultCallback2<HashMap<Integer, RoomInfo>>() {
            @Override
            public void onSuccess2(HashMap<Integer, RoomInfo> integerRoomInfoHashMap) {
                applyResult(integerRoomInfoHashMap);
            }

            @Override
            public void onFailed(int responseCode) {

            }

            private void applyResult(HashMap<Integer, RoomInfo> data) {
                // The shared HelloRoomInfoManager cache is updated whether or not a view is
                // attached. A non-null RoomInfo for mRoomId is stored, while a missing key or a
                // null value removes the entry. The view hears only whether RoomInfo was non-null,
                // and only when the key is present. Example: the map {42: null} for room 42 shows
                // false and removes 42, while an empty map removes 42 and leaves the view
                // untouched.
                if (data != null && data.containsKey(mRoomId)) {
                    RoomInfo roomInfo = data.get(mRoomId);
                    if (view != null) {
                        view.showFollowState(roomInfo != null);
                    }
                    if (null == roomInfo) {
                        HelloRoomInfoManager.getInstance().removeRoomInfo(mRoomId);
                    } else {
                        HelloRoomInfoManager.getInstance().putRoomInfo(mRoomId, roomInfo);
                    }
                } else {
                    HelloRoomInfoManager.getInstance().removeRoomInfo(mRoomId);
                }

            }
        };
        DrararioHelloAdapter.getInstance().batchGetUsersInRoomInfo(args, roomInfoCallback);
    }

    @Override
    public void detach() {
        // After this, the null checks in each callback make late responses skip the view.
        if (view != null) {
            view = null;
        }
    }

}
