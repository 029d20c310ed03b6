/*
 * Base screen for sharing an image to earn a reward. It loads the share image, sizes it to the
 * view, and enables the feed button only once a bitmap has decoded. The button calls startFeed,
 * which does nothing here, so a subclass supplies the actual share. That subclass can then call
 * reportShare with its channel to claim the reward and toast the result. Image loading and the uid
 * read happen in onYYCreate, not onCreate.
 */
package com.yy.huanju.chatroom.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.RewardLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.reward.RewardResultWrapper;

public class ShareActivity extends BaseActivity {
    protected final static String TAG = "ShareActivity";
    protected DefaultRightTopBar mTopBar;
    private ImageView mShareView;
    protected Button mBtnRewardFeed;
    protected Bitmap mShareBitmap;
    private int mMyUid;
    protected String APP_NAME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_share);
        initViews();
        APP_NAME = getResources().getString(R.string.app_name);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        Log.i(TAG, "onYYCreate: ");
        // When the local pull returns false, a loading dialog is shown; the response handler's
        // success or failure path hides it.
        if (!Downloader.pullShareImageFromLocal(mResponseHandler)) {
            showProgress(R.string.loading);
        }
        // Captured here for reportShare, which sends it with the reward report.
        mMyUid = ConfigLet.myUid();
        if (getIntent() != null) {
            TextUtils.isEmpty(getIntent().getStringExtra("HL_ingotsshare_from_channel_1"));
        }
    }

    /**
     * On success it decodes the file at the share image path. A file that fails to decode takes
     * the failure path, which hides progress, shows a toast and disables the feed button.
     */
    private Downloader.DownloadFileResponseHandler mResponseHandler = new Downloader.DownloadFileResponseHandler() {

        @Override
        public void onSuccess() {
            mShareBitmap = BitmapFactory.decodeFile(Downloader.getShareImagePath());
            Log.i(TAG, "onLoadImageSuccess: " +mShareBitmap);
            if (mShareBitmap != null) {
                setShareImage();
                hideProgress();
                mBtnRewardFeed.setEnabled(true);
            } else {
                onFailure();
            }
        }

        @Override
        public void onFailure() {
            Log.i(TAG, "run: mDownloadImageTaskFailed");
            hideProgress();
            ShareUtils.showToast(R.string.pull_data_fail);
            mBtnRewardFeed.setEnabled(false);
        }
    };

    /**
     * Scales the view height to keep the bitmap's aspect ratio. For example, a 600 by 300 bitmap
     * gives ratio 0.5, so a view 1080 wide is set 540 tall. Resizing is skipped while the view
     * width is still 0, such as before layout, and also when the bitmap width is 0. The bitmap is
     * set on the view either way.
     */
    private void setShareImage() {
        if (mShareBitmap == null) return;
        if (mShareView.getWidth() != 0 && mShareBitmap.getWidth() != 0) {
            final float ratio = (mShareBitmap.getHeight() * 1f / mShareBitmap.getWidth());
            ViewGroup.LayoutParams lp = mShareView.getLayoutParams();
            lp.height =  (int) (mShareView.getWidth() * ratio);
            mShareView.setLayoutParams(lp);
        }
        mShareView.setImageBitmap(mShareBitmap);
    }


    private void initViews() {
        mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        mShareView = (ImageView) findViewById(R.id.share_image);
        mBtnRewardFeed = (Button) findViewById(R.id.tv_reward_feed);
        mBtnRewardFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the service is unbound; with no network, only a tip is
                // shown.
                if (YYGlobals.isBound()) {
                    if (NetworkStatUtils.isNetworkAvailable(ShareActivity.this)) {
                        startFeed();
                    } else {
                        ShareUtils.showToast(R.string.chat_room_no_network_tips);
                    }
                }
            }
        });
    }

    protected void startFeed() {
    }

    @Override
    public void onBackPressed() {
        // Hides any loading dialog left open, and keeps the button disabled when no image was
        // loaded.
        super.onBackPressed();
        hideProgress();
        if (mShareBitmap == null) {
            mBtnRewardFeed.setEnabled(false);
        }
    }

    /**
     * The channel identifies the share platform to the reward service. Result toasts only show
     * while the activity is still active. A failure with status 1 shows the "already" message, and
     * other statuses show nothing.
     */
    protected void reportShare(final int channel) {
        if (NetworkStatUtils.isNetworkAvailable(ShareActivity.this)) {
            final String verName = YYConfig.getCurVersionName(getApplicationContext());
            RewardLet.rewardAccomplished(mMyUid, channel, verName, new RewardResultWrapper() {
                @Override
                public void onRewardAccomplished(int resultCode, int rewardId, int rewardType, String ret, int type) throws RemoteException {
                    if (isActivityActive()) {
                        if (SharePrefManager.getEnableYuanBao(ShareActivity.this)) {
                            ShareUtils.showToast(R.string.reward_msg_success_with_gold);
                        } else {
                            ShareUtils.showToast(R.string.reward_msg_success_without_gold);
                        }
                    }
                }

                @Override
                public void onOpFailed(int status) throws RemoteException {
                    if (isActivityActive() && status == 1) {
                        ShareUtils.showToast(R.string.reward_msg_v2_already);
                    }
                }
            });
        } else {
            ShareUtils.showToast(R.string.chat_room_no_network_tips);
        }
    }

    /**
     * Returns false once the activity is finished or finishing, so callbacks that arrive after
     * close skip their toasts.
     */
    private boolean isActivityActive() {
        return (isFinished() || isFinishing()) ? false : true;
    }
}
