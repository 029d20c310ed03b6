/*
 * Presenter for the user center screen: each public method starts one asynchronous request and
 * passes the result to the matching View method, showing toasts for errors and server messages.
 * Gifts and garage cars come through GiftLet, using listeners that wrap DrararioHelloAdapter
 * callbacks. Level info comes from DrararioHelloAdapter. Match, analysis, profile, album and
 * album-deletion calls go through DailyApi with the session from UserManager, and medals use a
 * hand-built signed GET request. Method names do not follow what they load: loadPage fetches
 * gifts, loadGifts fetches albums and loadCars fetches medals. detach clears the view; only some
 * callbacks test for that.
 */
package com.drarario.daily.user.info.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.MatchUserInfoAnalysisResult;
import com.drarario.daily.api.model.QuickMatchUserInfoResult;
import com.drarario.daily.api.model.UserInfoAlbumResult;
import com.drarario.daily.api.model.UserInfoDataResult;
import com.drarario.daily.api.model.UserInfoMedalResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.GarageCarListListener;
import com.drarario.daily.hello.GiftListListener;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.user.info.contract.UserCenterContract;
import com.yy.huanju.outlets.GiftLet;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

public final class UserProfilePresenter implements UserCenterContract.Presenter {

    UserCenterContract.View view;

    /**
     * The view is used at once to register this presenter, so it must be non-null here.
     */
    public UserProfilePresenter(UserCenterContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public final void loadPage(int uid) {

        DrararioHelloAdapter helloAdapter = DrararioHelloAdapter.getInstance();
        // Gifts go straight to the view with no null check, so the response must arrive before
        // detach; a timeout is ignored and leaves the view unchanged.
        DrararioHelloAdapter.GiftListCallback giftListCallback = new DrararioHelloAdapter.GiftListCallback() {
            @Override
            public void onGiftsLoaded(List<GiftInfo> gifts) {
                view.showGifts(gifts);
            }

            @Override
            public void onTimeout() {
            }
        };
        // The adapter is not called directly; it is handed to GiftListListener together with the
        // callback that receives the gift list for uid.
        GiftLet.batchGetGiftsByUid(uid, new GiftListListener(helloAdapter, giftListCallback));
    }

    @Override
    public final void loadLevel(int uid) {

        DrararioHelloAdapter helloAdapter = DrararioHelloAdapter.getInstance();
        // This uses the same pattern as loadPage, but fetches the garage car list through
        // GarageCarListListener; a timeout is ignored here too.
        DrararioHelloAdapter.GarageCarListCallback carListCallback = new DrararioHelloAdapter.GarageCarListCallback() {
            @Override
            public void onCarsLoaded(List<GarageCarInfoV2> cars) {
                view.showCars(cars);
            }

            @Override
            public void onTimeout() {
            }
        };
        GiftLet.getGetGarageCarList(uid, new GarageCarListListener(helloAdapter, carListCallback));
    }

    @Override
    public final void deleteAlbums(ArrayList<Integer> albumIds) {
        UserManager.getInstance();
        ApiListener<BooleanResult> deleteListener = new ApiListener<BooleanResult>() {
            @Override
            public void onResponse(BooleanResult booleanResult) {
                // A true result triggers onAlbumsDeleted, and any non-empty server message is
                // toasted whether or not the deletion succeeded; a null result does nothing.
                if (booleanResult != null) {
                    if (booleanResult.result()) {
                        view.onAlbumsDeleted();
                    }
                    if (!TextUtils.isEmpty(booleanResult.message)) {
                        ToastUtils.show(booleanResult.message, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error is toasted only when the error object is non-null; the view is left as
                // it was.
                if (error != null) {
                    ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                }
            }
        };
        DailyApi.deleteAlbums(UserManager.getSession(), albumIds, deleteListener);
    }

    @Override
    public final void loadUserInfo(long userId) {
        UserManager.getInstance();
        ApiListener<QuickMatchUserInfoResult> quickMatchUserApiListener = new ApiListener<QuickMatchUserInfoResult>() {
            @Override
            public void onResponse(QuickMatchUserInfoResult data) {
                // A match user is shown only when the response, its data and hasMatchResult() all
                // pass. Otherwise the view, if attached, gets null, and a non-empty message is
                // toasted even after detach.
                if (data != null && data.data != null && data.data.hasMatchResult()) {
                    if (view != null) {
                        view.showMatchInfo(data.data.matchUser);
                    }
                } else {
                    if (view != null) {
                        view.showMatchInfo(null);
                    }
                    if (data != null && !TextUtils.isEmpty(data.message)) {
                        ToastUtils.show(data.message, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                if (view != null) {
                    view.showMatchInfo(null);
                }
            }
        };
        DailyApi.getMatchUserInfo(UserManager.getSession(), userId, quickMatchUserApiListener);
    }

    @Override
    public final void loadAlbums(long userId) {
        UserManager.getInstance();
        ApiListener<MatchUserInfoAnalysisResult> analysisResultApiListener = new ApiListener<MatchUserInfoAnalysisResult>() {
            @Override
            public void onResponse(MatchUserInfoAnalysisResult data) {
                // Null responses are skipped; a non-null one reaches showAnalysisCard without a
                // check on view.
                if (data != null) {
                    view.showAnalysisCard(data);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }
        };
        DailyApi.getMatchUserAnalysis(UserManager.getSession(), userId, analysisResultApiListener);
    }

    @Override
    public final void loadUserRelation(long userId, long helloId) {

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
                // The profile payload goes to showUserExtInfo without a check on view, so the
                // response must arrive before detach.
                if (data != null) {
                    view.showUserExtInfo(data.userInfoData);
                }
            }
        };
        DailyApi.getProfileInfo(UserManager.getSession(), userId, helloId, userInfoDataResultApiListener);
    }

    @Override
    public final void selectTab(int uid) {

        DrararioHelloAdapter.ResultCallback2 resultCallback = new DrararioHelloAdapter.ResultCallback2() {
            @Override
            public void onSuccess2(Object o) {
                // The untyped callback delivers an Object that is cast to the level response; any
                // other type throws ClassCastException.
                applyResult((PCS_GetUserLevelInfoRes) o);
            }

            @Override
            public void onFailed(int responseCode) {
                ToastUtils.show(responseCode + "", Toast.LENGTH_SHORT);
            }

            private void applyResult(PCS_GetUserLevelInfoRes data) {
                view.showLevel(data);
            }
        };
        DrararioHelloAdapter.getInstance().fetchUserLevelInfo(uid, resultCallback);
    }

    @Override
    public final void loadGifts(long userId, long helloId) {

        UserManager.getInstance();
        ApiListener<UserInfoAlbumResult> albumResultApiListener = new ApiListener<UserInfoAlbumResult>() {
            @Override
            public void onResponse(UserInfoAlbumResult data) {
                applyResult(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                // On error the album list is cleared with null. On success, a response without
                // data is ignored, so whatever albums were shown stay.
                view.showAlbums(null);
            }

            private void applyResult(UserInfoAlbumResult data) {
                if (data != null && data.data != null) {
                    view.showAlbums(data.data.userInfoAlbums);
                }
            }
        };
        DailyApi.getProfileAlbum(UserManager.getSession(), userId, helloId, albumResultApiListener);
    }

    @Override
    public final void loadCars(long hostId, long uid) {

        UserManager.getInstance();
        // The session is read once, before the request is built, and sent as parameter s.
        String session = UserManager.getSession();
        ApiListener<UserInfoMedalResult> userInfoMedalResultApiListener = new ApiListener<UserInfoMedalResult>() {
            @Override
            public void onResponse(UserInfoMedalResult data) {
                applyResult(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                if (view != null) {
                    view.showMedals(null);
                }
            }

            private void applyResult(UserInfoMedalResult data) {
                // showMedals receives null both on error and when the response itself is null.
                if (view != null) {
                    view.showMedals(data);
                }
            }
        };
        // Built by hand rather than through DailyApi. All parameters are added before appendParamsToUrl(),
        // and the wrapper takes getUrl() only after it; keep that order.
        RequestWrapper request = new RequestWrapper<>(0, "profile/medal",
                FromSource.getRequestConfiguration().getAppRequestFrom(), true);
        request.addParam("s", session);
        // hostId is sent as uid and uid is sent as hello_id; the server sees these parameter
        // names, not the Java argument names.
        request.addParam("uid", hostId);
        request.addParam("hello_id", uid);
        // The signature comes from the request object itself.
        request.addParam("t", request.sign());
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new UserInfoMedalResult(), userInfoMedalResultApiListener));
        request.send();
    }

    private void uploadImages(ArrayList<String> imgList) {

        UploadManager task = UploadManager.getInstance();
        task.clearAll();
        task.requestType = 8;

        UploadRequestBuilder builder = new UploadRequestBuilder();

        boolean empty = imgList == null || imgList.isEmpty();
        if (!empty) {
            RequestTask request = null;
            for (String path : imgList) {
                request = new RequestTask();
                request.key = UploadManager.createUniqueKey();
                request.path = path;
                task.addTask(request);
            }
        }
        task.uploadParams = builder;

        Activity activity = view.getAttachActivity();

        task.startUpload(activity);

        PublishNotifier.getInstance();
        Configuration.Builder configurationBuilder = PublishNotifier.newConfigurationBuilder();
        configurationBuilder.setTargetUIBack(Configuration.UICenterDataFragment);
        Configuration configuration = configurationBuilder.build();
        PublishNotifier.getInstance().setConfiguration(configuration);

        PublishNotifier.getInstance().notifyPublishRequest();
    }

    private static boolean checkContentNotEmpty(ArrayList<String> imgList) {
        int size = imgList.size();
        if (size == 0) {
            ToastUtils.show("内容或图片不能为空哦~", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    @Override
    public void detach() {
        if (view != null) {
            view = null;
        }
    }

}
