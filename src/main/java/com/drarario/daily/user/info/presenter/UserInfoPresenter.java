/*
 * Connects the user info display screen to its data sources. Each load method sends one request
 * with the current session through DailyApi or UserManager and forwards the cast response to a
 * matching view method. Some callbacks check for a null view first, but loadFollowState,
 * loadMatchInfo and loadAnalysis call the view directly, so those expect the view to still be
 * attached when their responses arrive. detach clears the view reference.
 */
package com.drarario.daily.user.info.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.MatchUserInfoAnalysisResult;
import com.drarario.daily.api.model.QuickMatchUserInfoResult;
import com.drarario.daily.api.model.UserInfoAlbumResult;
import com.drarario.daily.api.model.UserInfoDataResult;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.user.info.contract.UserInfoDisplayContract;

import sg.bigo.common.ToastUtils;

public final class UserInfoPresenter implements UserInfoDisplayContract.Presenter {

    UserInfoDisplayContract.View view;

    /**
     * Registers itself with the view at once, so a null view throws NullPointerException here.
     */
    public UserInfoPresenter(UserInfoDisplayContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }


    @Override
    public void loadFollowState(long userId, long uid) {
        DailyApi.getProfileInfo(UserManager.getInstance().getSession(), userId, uid, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(Object response) {
                UserInfoDataResult result = (UserInfoDataResult) response;
                if (result != null) {
                    view.showUserExtInfo(result.userInfoData);
                }
            }
        });
    }

    @Override
    public void loadAlbumList(long userId) {
        // Sends 0 as the second id, so only userId selects the albums.
        DailyApi.getProfileAlbum(UserManager.getInstance().getSession(), userId, 0L, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                // On error the toast is shown unconditionally, while the view call is guarded.
                if (view != null) {
                    view.showUserAlbums(null);
                }
            }
            @Override
            public void onResponse(Object response) {
                if (view == null) {
                    return;
                }
                UserInfoAlbumResult result = (UserInfoAlbumResult) response;
                // A null result or null data still produces showUserAlbums(null), so the view gets
                // exactly one call per response while attached.
                if (result != null && result.data != null) {
                    view.showUserAlbums(result.data.userInfoAlbums);
                } else {
                    view.showUserAlbums(null);
                }
            }
        });
    }

    @Override
    public void loadMatchInfo(long uid, long targetId) {
        DailyApi.getMatchUserInfo(UserManager.getInstance().getSession(), uid, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                view.showUserInfoMatch(null);
            }
            @Override
            public void onResponse(Object response) {
                QuickMatchUserInfoResult matchResult = (QuickMatchUserInfoResult) response;
                // The match user is shown only when data reports hasMatchResult. Every other case
                // sends null, plus the server message as a toast when there is one.
                if (matchResult != null && matchResult.data != null && matchResult.data.hasMatchResult()) {
                    view.showUserInfoMatch(matchResult.data.matchUser);
                } else {
                    view.showUserInfoMatch(null);
                    if (matchResult != null && !TextUtils.isEmpty(matchResult.message)) {
                        ToastUtils.show(matchResult.message, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    public void loadAnalysis(long uid, long targetId) {
        // As in loadMatchInfo, only uid is sent. A null response produces no view call.
        DailyApi.getMatchUserAnalysis(UserManager.getInstance().getSession(), uid, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(Object response) {
                MatchUserInfoAnalysisResult matchAnalysisResult = (MatchUserInfoAnalysisResult) response;
                if (matchAnalysisResult != null) {
                    view.showUserInfoAnalysisCard(matchAnalysisResult);
                }
            }
        });
    }

    @Override
    public void loadUser(long pageUid) {
        // Asks UserManager for pageUid with 0 as the second id. On error, showUserInfo(null) is
        // called while attached, with no toast.
        UserManager.getInstance().requestUserInfo(UserManager.getInstance().getSession(), pageUid, 0L, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (view != null) {
                    view.showUserInfo(null);
                }
            }
            @Override
            public void onResponse(Object response) {
                if (view == null) {
                    return;
                }
                UserResult result = (UserResult) response;
                // A missing result or user is reported as showUserInfo(null), so the view can show
                // an empty state.
                if (result != null && result.user != null) {
                    view.showUserInfo(result.user);
                } else {
                    view.showUserInfo(null);
                }
            }
        });
    }

    @Override
    public void detach() {
        if (view != null) {
            view = null;
        }
    }
}
