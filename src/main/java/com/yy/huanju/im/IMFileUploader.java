/*
 * Uploads chat images and voice clips for the message SDK through HttpManager, and reports
 * progress, results and failure codes to the SDK's UploadCallback, keyed by the local file path.
 * uploadImageFile and uploadVoiceFile first run the same checks: a login cookie, a non-empty path,
 * an existing non-empty file and an available network. The network check also shows a toast when
 * it fails. If any check fails the method returns false and no callback fires, so a true return
 * only means the request was handed to HttpManager. Image results pass through IMMessageVerify
 * before the URL and thumbnail are parsed, while voice results are parsed directly and paired with
 * the local file's MD5.
 */
package com.yy.huanju.im;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.huanjulib.R;
import com.yy.sdk.client.YYClient;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.http.OnHttpUploadListener;
import com.yy.sdk.util.Utils;

import java.io.File;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.message.FileUploader;

/**
 * <br> 聊天图片和语音上传管理
 */
public class IMFileUploader implements FileUploader {

    public static final String MIME_TYPE_VIDEO = "video/mp4";

    /**
     * Sent as the content type of every voice upload in uploadVoiceFile.
     */
    public static final String MIME_TYPE_AUDIO = "audio/AMR";

    /**
     * Starts no upload and returns false, so the SDK gets no callback for video.
     */
    @Override
    public boolean uploadVideoFile(String s, UploadCallback uploadCallback, int i) {
        return false;
    }

    @Override
    public boolean uploadImageFile(final String filePath, final UploadCallback callback, final int uploadType) {
        // The cookie goes into the upload request; without it the method refuses before touching
        // the file.
        byte[] cookie = ConfigLet.myCookie();
        if (cookie == null) {
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // A missing or zero-byte file is rejected here, so an empty upload is never started.
        if (!file.exists() || file.length() <= 0) {
            return false;
        }

        if (!NetworkStatUtils.isNetworkAvailable(AppContext.getContext())) {
            ToastUtils.show(R.string.network_not_available, Toast.LENGTH_SHORT);
            return false;
        }

        HttpManager httpManager = HttpManager.getInstance();
        int uid = (int) YYClient.getUid();
        OnHttpUploadListener listener = new OnHttpUploadListener() {
            @Override
            public void onProgress(int transferred, int total) {
                if (callback != null) {
                    callback.onUploadProgress(filePath, transferred, total);
                }
            }

            @Override
            public void onSuccess(int code, final String result) {
                // The server response is handed to the verifier. Only when it passes are the URL
                // and thumbnail parsed; otherwise the verifier's message is shown as a toast and
                // the callback gets state 8.
                IMMessageVerify.getInstance().verify(result, new IMMessageVerify.ImageVerifyCallback() {

                    @Override
                    public void callback(boolean success, String message) {
                        if (success) {
                            if (callback != null) {
                                Pair<String, String> urlAndThumb = HttpHelpUtil.parseUrlAndThumbFromResult(result);
                                // Both URL and thumbnail must be non-empty; a result missing
                                // either is reported as state 8, the same code used when
                                // verification fails.
                                if (urlAndThumb != null && !TextUtils.isEmpty(urlAndThumb.first) && !TextUtils.isEmpty(urlAndThumb.second)) {
                                    callback.onUploadResult(filePath, new String[]{urlAndThumb.first, urlAndThumb.second});
                                } else {
                                    // 对于解析失败的，外部默认设置为服务器错误
                                    callback.onUploadStateChanged(filePath, 8);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.show(message, Toast.LENGTH_SHORT);
                            }

                            if (callback != null) {
                                callback.onUploadStateChanged(filePath, 8);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String reason, Throwable error) {
                // Transport failures pass HttpManager's own error code through unchanged.
                if (callback != null) {
                    callback.onUploadStateChanged(filePath, code);
                }
            }
        };

        // The caller's uploadType is passed through unchanged; the callback fires later from the
        // listener.
        httpManager.uploadImageFile(cookie, uid, file, listener, uploadType);
        return true;
    }

    @Override
    public boolean uploadVoiceFile(final String filePath, final UploadCallback callback, int i) {
        byte[] cookie = ConfigLet.myCookie();
        if (cookie == null) {
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists() || file.length() <= 0) {
            return false;
        }

        if (!NetworkStatUtils.isNetworkAvailable(AppContext.getContext())) {
            ToastUtils.show(R.string.network_not_available, Toast.LENGTH_SHORT);
            return false;
        }

        HttpManager httpManager = HttpManager.getInstance();
        int uid = (int) YYClient.getUid();
        File srcFile = new File(filePath);
        OnHttpUploadListener listener = new OnHttpUploadListener() {

            @Override
            public void onSuccess(int code, String result) {
                // A voice result needs only a URL; the second array element is the MD5 of the
                // local file, computed after the upload succeeds.
                String url = HttpHelpUtil.parseUrlFromResult(result);
                if (!TextUtils.isEmpty(url)) {
                    String md5 = Utils.fileMd5(filePath);
                    callback.onUploadResult(filePath, new String[]{url, md5});
                } else {
                    // A result with no parsable URL reuses the HTTP success code as the reported
                    // state.
                    callback.onUploadStateChanged(filePath, code);
                }
            }

            @Override
            public void onProgress(int transferred, int total) {
                callback.onUploadProgress(filePath, transferred, total);
            }

            @Override
            public void onFailure(int code, String reason, Throwable error) {
                callback.onUploadStateChanged(filePath, code);
            }
        };

        // Voice uses the generic media upload with the AMR MIME type and a fixed type argument of
        // 3; the caller's int parameter is not passed on.
        httpManager.uploadMediaFile(cookie, uid, srcFile, MIME_TYPE_AUDIO, listener, 3);
        return true;
    }

    @Override
    public boolean uploadVideoThumbFile(String s, UploadCallback uploadCallback, int i) {
        // Returns true without starting any upload or calling the callback.
        return true;
    }

    @Override
    public boolean uploadFile(String s, UploadCallback uploadCallback, int i) {
        return false;
    }

    @Override
    public boolean cancelUpload(String s) {
        // Uploads cannot be cancelled here; every call returns false.
        return false;
    }
}
