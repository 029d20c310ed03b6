/*
 * Turns a share request carried in intent extras into a single QQ SDK call and reports how it
 * ends. onCreate copies the extras into fields, builds a parameter Bundle from them and posts one
 * shareToQQ call on the main looper, passing the shared listener. The SDK result reaches that
 * listener either directly or through onActivityResult, which forwards it there. Each listener
 * branch notifies EmoticonUnlockManager and ShareProgressNotifier, shows a toast and calls
 * finishAuth. materialId is read only when a callback fires, so it must be set from the extras
 * before the share is posted.
 */
package com.drarario.daily.logic.share.qq;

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

import sg.bigo.common.ToastUtils;

/**
 * Reads the share fields from the intent extras, builds a QQ share bundle and hands it to the
 * Tencent instance held by ShareManager. The activity lives for one share only: every listener
 * outcome ends in finishAuth.
 */
public class QQShareActivity extends ThirdEmptyActivity {
    /**
     * These are the extra keys a caller must put on the launching intent. When a key is missing,
     * getInt reads it as 0 and getString reads it as null.
     */
    public static final String SHARE_TYPE_KEY = "qq_share_type";
    public static final String TITLE_KEY = "qq_share_title";
    public static final String SUMMARY_KEY = "qq_share_summary";
    public static final String IMAGE_URL_KEY = "qq_share_image_url";
    public static final String TARGET_URL_KEY = "qq_share_target_url";
    public static final String MATERIAL_UNLOCK_KEY = "qq_share_material_unlock";

    private static final String TAG = QQShareActivity.class.getSimpleName();

    /**
     * Taken from ShareManager in onCreate, not created here. It may be null, and the posted
     * runnable checks for that before sharing.
     */
    Tencent tencent;

    /**
     * One listener serves the share started in onCreate and also receives results routed by
     * onActivityResult. Every callback ends in finishAuth, so any single outcome closes the
     * activity.
     */
    IUiListener listener = new IUiListener() {

        public void onCancel() {
            EmoticonUnlockManager.getInstance().notifyUnlockCancelled(materialId);
            ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
            ToastUtils.show(R.string.s_share_to_cancel, 0);
            finishAuth();
        }

        public void onComplete(Object response) {
            ShareManager.getInstance().notifyShareResult(true, TAG, materialId);
            EmoticonUnlockManager.getInstance().notifyUnlocked(materialId);
            // Only success reports to ShareManager and resets progress to defaultProgress. Cancel
            // and error instead report the unlock as cancelled and push lastProgress.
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

    /**
     * Sent to the SDK as cflag and tested bit by bit for the hint toasts.
     */
    private int shareFlags = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except exactly 26, where the orientation is
        // left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 不允许横屏
        }
        setContentView(R.layout.activity_share_empty);

        handler = new Handler(getMainLooper());
        tencent = ShareManager.getInstance().tencent;

        // With no extras there is nothing to share. The activity ends at once, and no unlock,
        // progress or toast notice is sent.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            finishAuth();
            return;
        }
        // Each getter overwrites the field default. A missing share type becomes 0, not 1, and
        // missing strings become null.
        shareType = args.getInt(SHARE_TYPE_KEY);
        title = args.getString(TITLE_KEY);
        summary = args.getString(SUMMARY_KEY);
        imageUrl = args.getString(IMAGE_URL_KEY);
        targetUrl = args.getString(TARGET_URL_KEY);
        materialId = args.getString(MATERIAL_UNLOCK_KEY);

        // bundle
        final Bundle params = new Bundle();
        // Share type 5 leaves out title, link and summary and puts the image path under
        // imageLocalUrl. Every other type sends the three texts and uses imageUrl. Example: type 1
        // yields title, targetUrl, summary and imageUrl plus appName, req_type and cflag, while
        // type 5 yields only imageLocalUrl plus those last three.
        if (shareType != 5) {
            params.putString("title", title);// 标题
            params.putString("targetUrl", targetUrl);// 链接
            params.putString("summary", summary);// 摘要
        }
        if (shareType == 5) {
            params.putString("imageLocalUrl", imageUrl);// 本地分享
        } else {
            params.putString("imageUrl", imageUrl);// 图片
        }
        if (shareType != 5) {
            params.putString("imageUrl", imageUrl);// 图片
        } else {
            params.putString("imageLocalUrl", imageUrl);// 本地分享
        }
        params.putString("appName", getString(com.yy.huanjulib.R.string.app_name));// 应用名称
        params.putInt("req_type", shareType);
        params.putInt("cflag", shareFlags);

        if (shareType == 2) {
            params.putString("audio_url", "");
        }

        // Bit 1 selects the first hint toast and bit 2 the second. When both bits are set, only
        // the bit 1 hint shows; with flags at 0, neither does.
        if ((shareFlags & 1) != 0) {
            ToastUtils.show("在好友选择列表会自动打开分享到qzone的弹窗~~~", 0);
        } else if ((shareFlags & 2) != 0) {
            ToastUtils.show("在好友选择列表隐藏了qzone分享选项~~~", 0);
        }

        // Posted to the main looper so the SDK call runs after onCreate returns. With no Tencent
        // instance nothing is sent, the unlock is reported as cancelled and the activity ends
        // through finishAuth.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tencent == null) {
                    EmoticonUnlockManager.getInstance().notifyUnlockCancelled(materialId);
                    ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
                    finishAuth();
                    return;
                }
                tencent.shareToQQ(QQShareActivity.this, params, listener);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Forwards the SDK's activity result into the same listener. An exception is printed
            // and swallowed, and this method does not finish the activity in that case.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a prepared bundle to shareToQQ on the main looper. Unlike the runnable in onCreate, a
     * null Tencent makes it return silently, with no notification and no finishAuth.
     */
    private void postShare(final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tencent == null) {
                    return;
                }
                tencent.shareToQQ(QQShareActivity.this, bundle, listener);
            }
        });
    }

    /**
     * The Tencent instance comes from ShareManager but is released on every destroy, including
     * the early exit when extras are missing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tencent != null) {
            tencent.releaseResource();
        }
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

    /**
     * Rebuilds the same parameters as onCreate from the current field values and hands them to
     * postShare, so a null Tencent here ends nothing and notifies no one.
     */
    private void buildAndShare() {
        Bundle args = new Bundle();
        if (shareType != 5) {
            args.putString("title", title);// 标题
            args.putString("targetUrl", targetUrl);// 链接
            args.putString("summary", summary);// 摘要
        }
        if (shareType == 5) {
            args.putString("imageLocalUrl", imageUrl);// 本地分享
        } else {
            args.putString("imageUrl", imageUrl);// 图片
        }
        if (shareType != 5) {
            args.putString("imageUrl", imageUrl);// 图片
        } else {
            args.putString("imageLocalUrl", imageUrl);// 本地分享
        }
        args.putString("appName", getString(com.yy.huanjulib.R.string.app_name));// 应用名称
        args.putInt("req_type", shareType);
        args.putInt("cflag", shareFlags);

        if (shareType == 2) {
            args.putString("audio_url", "");
        }

        if ((shareFlags & 1) != 0) {
            ToastUtils.show("在好友选择列表会自动打开分享到qzone的弹窗~~~", 0);
        } else if ((shareFlags & 2) != 0) {
            ToastUtils.show("在好友选择列表隐藏了qzone分享选项~~~", 0);
        }

        postShare(args);
    }

    private void closeActivity() {
        finishAuth();
    }

}
