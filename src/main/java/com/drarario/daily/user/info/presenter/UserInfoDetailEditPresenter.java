/*
 * Connects the profile edit screen's view to DailyApi requests and to the shared upload pipeline.
 * Album, profile info and profile tab requests use the current session and pass their results to
 * the view; callbacks that check isViewDetached do nothing once detach has cleared the view.
 * Picked images are compressed by ImageCompressor behind a loading dialog and then handed to
 * uploadImages or uploadPhotos. Those methods reset the UploadManager singleton, queue one
 * RequestTask per path, set the PublishNotifier return target, and start the upload only while an
 * activity is attached. Gender and age picker data are built locally into fields and shown through
 * the view.
 */
package com.drarario.daily.user.info.presenter;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.UserInfoAlbumResult;
import com.drarario.daily.api.model.UserInfoDataResult;
import com.drarario.daily.api.model.UserInfoEditResult;
import com.drarario.daily.api.model.UserInfoValue;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.ImageCompressor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.d.PickerItem;
import com.drarario.daily.user.info.UserInfoSettingFragment;
import com.drarario.daily.user.info.contract.UserInfoDetailEditContract;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.daily.util.DialogUtils;
import com.drarario.xiaozu.R;
import com.zxy.tiny.b.f;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

public final class UserInfoDetailEditPresenter implements UserInfoDetailEditContract.Presenter {

    /**
     * Set by the constructor and cleared by detach; everything that reads it through
     * isViewDetached or hasAttachedActivity treats null as "screen gone".
     */
    UserInfoDetailEditContract.View view;

    /**
     * Holds the gender entries from loadGenderOptions.
     */
    private ArrayList<UserInfoValue> genderOptions = new ArrayList<>();
    /**
     * Filled by resetForm with exactly 100 picker items.
     */
    private ArrayList<PickerItem> ages = new ArrayList<>();
    private ArrayList<PickerItem> pickerItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> photoPaths = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> photoGroups = new ArrayList<>();

    /**
     * Registers itself with the view right away, so a null view throws NullPointerException here.
     */
    public UserInfoDetailEditPresenter(UserInfoDetailEditContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadDetail(long userId, long uid) {
        // The returned instance is discarded; the session is read through the static getSession
        // call on the next line.
        UserManager.getInstance();
        DailyApi.getProfileAlbum(UserManager.getSession(), userId, uid, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error, and only while attached, a toast is shown and showAlbums(null) tells
                // the view there is no album data.
                if (isViewDetached()) {
                    return;
                }
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                view.showAlbums(null);
            }
            @Override
            public void onResponse(Object response) {
                if (isViewDetached()) {
                    return;
                }
                UserInfoAlbumResult result = (UserInfoAlbumResult) response;
                // A null result or null data produces no view call at all, unlike the error path,
                // so the view keeps whatever it showed before.
                if (result != null && result.data != null) {
                    view.showAlbums(result.data.userInfoAlbums);
                }
            }
        });
    }

    @Override
    public void loadTagState(long userId, long uid) {
        UserManager.getInstance();
        DailyApi.getProfileInfo(UserManager.getSession(), userId, uid, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This error toast is shown whether or not the view is still attached.
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(Object response) {
                if (isViewDetached()) {
                    return;
                }
                UserInfoDataResult result = (UserInfoDataResult) response;
                if (result != null && view != null) {
                    // userInfoData is passed through even when it is null.
                    view.showUserInfo(result.userInfoData);
                }
            }
        });
    }

    @Override
    public void submitForm() {
        UserManager.getInstance();
        DailyApi.getProfileTabs(UserManager.getSession(), new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(Object response) {
                if (isViewDetached()) {
                    return;
                }
                UserInfoEditResult result = (UserInfoEditResult) response;
                if (view != null) {
                    view.showEditResult(result);
                }
            }
        });
    }

    @Override
    public void saveDetail(String path, String topic, String location, String feedId, int bitrate, int framerate, int stereomode, int requestVideoStabilizer, ArrayList<String> skinIds, String ssotoken, String title, int type) {
        ArrayList<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(path)) {
            paths.add(path);
        }
        if (paths.size() == 0) {
            uploadImages(paths, topic, location, feedId, bitrate, framerate, stereomode, requestVideoStabilizer, skinIds, ssotoken, title, type);
            return;
        }
        // getAttachActivity is called before any detach check, so the view must still be attached
        // when this runs.
        String msg = view.getAttachActivity().getString(R.string.s_dialog_image_doing);
        final Dialog dialog = DialogUtils.showLoadingDialog(view.getAttachActivity(), msg, false);
        dialog.show();
        ImageCompressor.getInstance().compress(paths, null, new f() {
            @Override
            public void a(boolean isSuccess, String[] pathList) {
                // The dialog is dismissed before the outcome is checked, so it closes on both
                // success and failure.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed compression aborts the upload; only a toast is shown while the view is
                // attached.
                if (!isSuccess) {
                    if (!isViewDetached()) {
                        ToastUtils.show(view.getAttachActivity().getString(R.string.s_compress_image_fail), Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // Copies the compressed output paths. A null pathList on success gives an empty
                // list, so uploadImages still runs with parameters but no tasks.
                ArrayList<String> oriPathList = new ArrayList<String>();
                if (pathList != null) {
                    for (String path : pathList) {
                        oriPathList.add(path);
                    }
                }
                uploadImages(oriPathList, topic, location, feedId, bitrate, framerate, stereomode, requestVideoStabilizer, skinIds, ssotoken, title, type);
            }
        });
    }

    @Override
    public void deleteAlbums(ArrayList<Integer> ids) {
        UserManager.getInstance();
        // The id list is passed to the request as given.
        DailyApi.deleteAlbums(UserManager.getSession(), ids, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    ToastUtils.show(error.toString(), Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onResponse(Object response) {
                // A null response is ignored entirely, including its message.
                BooleanResult mBooleanResult = (BooleanResult) response;
                if (mBooleanResult != null) {
                    if (isViewDetached()) {
                        return;
                    }
                    // Only a true result refreshes the view and calls notifyHide on
                    // UserInfoNotifier. A non-empty server message is shown on both success and
                    // failure.
                    boolean isResult = mBooleanResult.result();
                    if (isResult) {
                        view.onAlbumsDeleted();
                        UserInfoNotifier.getInstance().notifyHide();
                    }
                    if (!TextUtils.isEmpty(mBooleanResult.message)) {
                        ToastUtils.show(mBooleanResult.message, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Uses the same compress-then-upload flow as saveDetail, but for a whole list. Its failure
     * toast reads the view without a detach check, so the view must still be attached when
     * compression finishes.
     */
    private void compressAndUploadImages(ArrayList<String> paths, String topic, String location, String feedId, int bitrate, int framerate, int stereomode, int requestVideoStabilizer, ArrayList<String> skinIds, String ssotoken, String title, int type) {
        if (paths.size() == 0) {
            uploadImages(paths, topic, location, feedId, bitrate, framerate, stereomode, requestVideoStabilizer, skinIds, ssotoken, title, type);
            return;
        }
        String msg = view.getAttachActivity().getString(R.string.s_dialog_image_doing);
        final Dialog dialog = DialogUtils.showLoadingDialog(view.getAttachActivity(), msg, false);
        dialog.show();
        ImageCompressor.getInstance().compress(paths, null, new f() {
            @Override
            public void a(boolean isSuccess, String[] pathList) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!isSuccess) {
                    ToastUtils.show(view.getAttachActivity().getString(R.string.s_compress_image_fail), Toast.LENGTH_SHORT);
                    return;
                }
                ArrayList<String> oriPathList = new ArrayList<String>();
                if (pathList != null) {
                    for (String path : pathList) {
                        oriPathList.add(path);
                    }
                }
                uploadImages(oriPathList, topic, location, feedId, bitrate, framerate, stereomode, requestVideoStabilizer, skinIds, ssotoken, title, type);
            }
        });
    }

    /**
     * Clears every queued task in the UploadManager singleton first, so paths from an earlier
     * upload are not sent with this one. It then marks the request with type 10.
     */
    void uploadImages(ArrayList<String> paths, String topic, String location, String feedId, int bitrate, int framerate, int stereomode, int requestVideoStabilizer, ArrayList<String> skinIds, String ssotoken, String title, int type) {
        UploadManager uploadManager = UploadManager.getInstance();
        uploadManager.clearAll();
        uploadManager.requestType = 10;

        UploadRequestBuilder data = new UploadRequestBuilder();
        // Parameters map to builder fields under other names: topic to source, location to target,
        // feedId to note, bitrate to retryCount, framerate to maxRetries, stereomode to priority,
        // requestVideoStabilizer to status, skinIds to tags, ssotoken to host, title to region and
        // type to level.
        data.source = topic;
        data.target = location;
        data.note = feedId;
        data.retryCount = bitrate;
        data.maxRetries = framerate;
        data.priority = stereomode;
        data.status = requestVideoStabilizer;
        data.tags = skinIds;
        data.host = ssotoken;
        data.region = title;
        data.level = type;
        // Null or empty paths queue no tasks. The parameters are still stored, and the upload
        // still starts.
        if (null == paths || paths.isEmpty()) {
        } else {
            for (String path : paths) {
                RequestTask task = new RequestTask();
                // Each task gets its own key from createUniqueKey, so two identical paths become
                // two separate tasks.
                task.key = UploadManager.createUniqueKey();
                task.path = path;
                uploadManager.addTask(task);
            }
        }

        // The return target AVATAR_TAG is set on PublishNotifier before the upload starts.
        final PublishNotifier publishNotifier = PublishNotifier.getInstance();
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        builder.setTargetUIBack(UserInfoSettingFragment.AVATAR_TAG);
        final Configuration restoreConfig = builder.build();
        publishNotifier.setConfiguration(restoreConfig);

        uploadManager.uploadParams = data;
        // Without an attached activity the upload is not started. The tasks and parameters then
        // stay in the singleton until the next clearAll.
        if (hasAttachedActivity()) {
            uploadManager.startUpload(view.getAttachActivity());
        }
    }

    /**
     * Returns true only when view is null, which happens after detach.
     */
    boolean isViewDetached() {
        return view == null;
    }

    /**
     * Requires both an attached view and a non-null activity, since startUpload needs the
     * activity.
     */
    private boolean hasAttachedActivity() {
        return (!isViewDetached() && view.getAttachActivity() != null);
    }

    @Override
    public void detach() {
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void loadOptions() {
        // Clearing first keeps exactly two entries after repeated calls, id "1" then id "0". The
        // view must be non-null because showInfoValues is called unguarded.
        genderOptions.clear();
        UserInfoValue boy = new UserInfoValue();
        boy.id = "1";
        boy.value = "男";
        genderOptions.add(boy);
        UserInfoValue girl = new UserInfoValue();
        girl.id = "0";
        girl.value = "女";
        genderOptions.add(girl);
        view.showInfoValues(genderOptions);
    }

    @Override
    public void resetForm() {
        ages.clear();
        for (int i=0; i < 100; i++) {
            ages.add(new PickerItem(i, String.valueOf(100 + i)));
        }
        if (!isViewDetached()) {
            view.showItems(ages);
        }
    }

    private void compressBeforeUpload(ArrayList<String> paths) {
        // Null or empty paths skip compression and go straight to uploadPhotos.
        if (paths != null && paths.size() > 0) {
            String msg = view.getAttachActivity().getString(R.string.s_dialog_image_doing);
            final Dialog dialog = DialogUtils.showLoadingDialog(view.getAttachActivity(), msg, false);
            // show and dismiss are wrapped in try blocks, so a failure to open or close the window
            // only prints a stack trace and does not stop the upload flow.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageCompressor.getInstance().compress(paths, null, new f() {
                @Override
                public void a(boolean isSuccess, String[] pathList) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On failure the toast reads the view without a detach check, and nothing is
                    // uploaded.
                    if (!isSuccess) {
                        ToastUtils.show(view.getAttachActivity().getString(R.string.s_compress_image_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    ArrayList<String> oriPathList = new ArrayList<String>();
                    if (pathList != null) {
                        for (String path : pathList) {
                            oriPathList.add(path);
                        }
                    }
                    uploadPhotos(oriPathList);
                }
            });
        } else {
            uploadPhotos(paths);
        }
    }

    @Override
    public void uploadAlbumPhotos(final ArrayList<String> paths) {
        if (checkContentNotEmpty(paths)) {
            if (paths != null && paths.size() > 0) {
                String msg = view.getAttachActivity().getString(R.string.s_dialog_image_doing);
                final Dialog dialog = DialogUtils.showLoadingDialog(view.getAttachActivity(), msg, false);
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageCompressor.getInstance().compress(paths, null, new f() {
                    @Override
                    public void a(boolean isSuccess, String[] pathList) {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The failure toast appears only while the view is attached. In both cases
                        // nothing is uploaded.
                        if (!isSuccess) {
                            if (!isViewDetached()) {
                                ToastUtils.show(view.getAttachActivity().getString(R.string.s_compress_image_fail), Toast.LENGTH_SHORT);
                            }
                            return;
                        }
                        ArrayList<String> oriPathList = new ArrayList<String>();
                        if (pathList != null) {
                            for (String path : pathList) {
                                oriPathList.add(path);
                            }
                        }
                        uploadPhotos(oriPathList);
                    }
                });
            } else {
                uploadPhotos(paths);
            }
        }
    }

    /**
     * Clears the singleton queue and marks the request with type 8. The builder stays empty, since
     * album photos need no extra parameters.
     */
    final void uploadPhotos(ArrayList<String> paths) {
        UploadManager uploadManager = UploadManager.getInstance();
        uploadManager.clearAll();
        uploadManager.requestType = 8;
        UploadRequestBuilder data = new UploadRequestBuilder();
        if (null == paths || paths.isEmpty()) {
        } else {
            for (String path : paths) {
                RequestTask task = new RequestTask();
                task.key = UploadManager.createUniqueKey();
                task.path = path;
                uploadManager.addTask(task);
            }
        }
        uploadManager.uploadParams = data;
        // Unlike uploadImages, the upload starts here before the return target is configured.
        if (hasAttachedActivity()) {
            uploadManager.startUpload(view.getAttachActivity());
        }

        final PublishNotifier publishNotifier = PublishNotifier.getInstance();
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        // PHOTO_TAG becomes the return target, and notifyPublishRequest fires even when
        // startUpload was skipped because no activity was attached.
        builder.setTargetUIBack(UserInfoSettingFragment.PHOTO_TAG);
        final Configuration restoreConfig = builder.build();
        publishNotifier.setConfiguration(restoreConfig);
        publishNotifier.notifyPublishRequest();
    }

    /**
     * Static, so it never consults the view. It returns false and shows a fixed prompt toast only
     * for a zero-size list.
     */
    private static boolean checkContentNotEmpty(ArrayList<String> paths) {
        boolean isValidate = true;
        if (paths.size() == 0) {
            isValidate = false;
            String promptContent = "内容或图片不能为空哦~";
            ToastUtils.show(promptContent, Toast.LENGTH_SHORT);
        }
        return isValidate;
    }

    /**
     * Adds the same two gender entries as loadOptions but does not clear first, so each call
     * appends another pair; after two calls the list holds four entries.
     */
    private void fillGenderOptions() {
        UserInfoValue boy = new UserInfoValue();
        boy.id = "1";
        boy.value = "男";
        genderOptions.add(boy);
        UserInfoValue girl = new UserInfoValue();
        girl.id = "0";
        girl.value = "女";
        genderOptions.add(girl);
        view.showInfoValues(genderOptions);
    }

    /**
     * Does nothing; no state is reset and no request is made.
     */
    @Override
    public void cancelForm() {
    }
}
