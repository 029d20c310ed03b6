/*
 * Sends one share to QZone through the Tencent SDK and reports the outcome. onCreate copies the
 * extras into fields and builds a Bundle holding req_type, title, summary, an optional targetUrl
 * and a one-element imageUrl list. It then posts a shareToQzone call on the main looper. Results
 * reach the listener directly or through onActivityResult, and each callback updates
 * EmoticonUnlockManager and ShareProgressNotifier, toasts and calls finishAuth.
 */
package com.drarario.daily.logic.share.qzone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.drarario.daily.logic.auth.ThirdEmptyActivity;
import com.drarario.daily.logic.share.EmoticonUnlockManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.share.ShareProgressNotifier;
import com.drarario.xiaozu.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

/**
 * Launched with extras under the keys below. There is no cflag setting here, and the image always
 * goes to the SDK as a list.
 */
public class QZoneShareActivity extends ThirdEmptyActivity {
    public static final String SHARE_TYPE_KEY = "qzone_share_type";
    public static final String TITLE_KEY = "qzone_share_title";
    public static final String SUMMARY_KEY = "qzone_share_summary";
    public static final String IMAGE_URL_KEY = "qzone_share_image_url";
    public static final String TARGET_URL_KEY = "qzone_share_target_url";
    public static final String MATERIAL_UNLOCK_KEY = "qzone_share_material_unlock";
    public static final String LOCAL_KEY = "qzone_share_local";

    private static final String TAG = QZoneShareActivity.class.getSimpleName();

    // ***************** QZone init start
    Tencent tencent;
    /**
     * materialId is read when a callback fires, not when the listener is created, so it holds the
     * value set in onCreate.
     */
    IUiListener listener = new IUiListener() {

        public void onCancel() {
            EmoticonUnlockManager.getInstance().notifyUnlockCancelled(materialId);
            ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
            ToastUtils.show(R.string.s_share_to_cancel, 0);
            finishAuth();
        }

        public void onComplete(Object response) {
            // Only success reports to ShareManager and sets defaultProgress. Cancel and error
            // report the unlock as cancelled and restore lastProgress.
            ShareManager.getInstance().notifyShareResult(true, TAG, materialId);
            EmoticonUnlockManager.getInstance().notifyUnlocked(materialId);
            ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.defaultProgress);
            ToastUtils.show(R.string.s_share_to_complete, 0);
            finishAuth();
        }

        public void onError(UiError e) {
            EmoticonUnlockManager.getInstance().notifyUnlockCancelled(materialId);
            ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
            ToastUtils.show(R.string.s_share_to_fail, 0);
            finishAuth();
        }
    };
    private Handler handler;

    // ***************** QZone init end

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 不允许横屏
        }
        setContentView(R.layout.activity_share_empty);

        handler = new Handler(getMainLooper());
        tencent = ShareManager.getInstance().tencent;

        Bundle args = getIntent().getExtras();
        // Missing extras end the activity before any share or notification.
        if (args == null) {
            finishAuth();
            return;
        }
        shareType = args.getInt(SHARE_TYPE_KEY);
        title = args.getString(TITLE_KEY);
        summary = args.getString(SUMMARY_KEY);
        imageUrl = args.getString(IMAGE_URL_KEY);
        targetUrl = args.getString(TARGET_URL_KEY);
        materialId = args.getString(MATERIAL_UNLOCK_KEY);
        // getBoolean yields false when the key is absent, which keeps the image path taken from
        // the extras.
        localShare = args.getBoolean(LOCAL_KEY);

        // bundle
        final Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);

        // Type 6 leaves out targetUrl, and every other type includes it, even when it is null.
        if (shareType != 6) {
            params.putString("targetUrl", targetUrl);
        }
        // For a local share, ShareManager's shareCacheDir replaces the path from the extras. It
        // also overwrites the imageUrl field, so later reads see the cache value.
        if (localShare) {
            imageUrl = ShareManager.getInstance().shareCacheDir;
        }
        // Exactly one entry is added, so a null path becomes a one-element list holding null.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        // Posted so the SDK call runs after onCreate. With no Tencent instance nothing is sent, the
        // unlock is reported as cancelled and the activity finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tencent == null) {
                    EmoticonUnlockManager.getInstance().notifyUnlockCancelled(materialId);
                    ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
                    finishAuth();
                    return;
                }
                tencent.shareToQzone(QZoneShareActivity.this, params, listener);
            }
        });
    }

    // default share type
    private int shareType = 1;

    // principal parts
    private String title = "";
    private String targetUrl = "";
    private String summary = "";
    // it can be an online uri or a local file path
    private String imageUrl = "";
    private String materialId = "";
    private boolean localShare;

    /**
     * Repeats the onCreate bundle construction from the fields and routes it through postShare.
     * There a null Tencent is skipped silently instead of being reported as a cancelled unlock.
     */
    private void buildAndShare() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);

        bundle.putString("title", title);
        bundle.putString("summary", summary);
        if (shareType != 6) {
            bundle.putString("targetUrl", targetUrl);
        }

        if (localShare) {
            imageUrl = ShareManager.getInstance().shareCacheDir;
        }
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        bundle.putStringArrayList("imageUrl", imageUrls);

        postShare(bundle);
    }

    private void postShare(final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tencent == null) {
                    return;
                }
                tencent.shareToQzone(QZoneShareActivity.this, bundle, listener);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Tencent object comes from ShareManager, yet it is released whenever this activity is
        // destroyed, including after the early exit for missing extras.
        if (tencent != null) {
            tencent.releaseResource();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Routes the SDK's activity result into the listener. Exceptions are printed and
            // swallowed, and the activity is not finished here.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity() {
        finishAuth();
    }

}
