/*
 * Shows the image held by ImageProcessor's config, lets the user type a caption and toggle five
 * share channels plus a save option, then writes the image to disk and starts an upload. onCreate
 * finds the views, restores each channel choice from ConfigCache2 preferences and starts a short
 * countdown that hides the share hint. Once the user is logged in and the bitmap is present and
 * not recycled, it registers the pending share channels and runs CompressImageTask. That task
 * saves and recycles the bitmap off the main thread, then builds the upload request from the
 * caption and sticker ids and fires PublishNotifier's publish request. The activity is itself a
 * PublishNotifier listener and leaves when that request arrives; it registers in onCreate and
 * unregisters in onDestroy.
 */
package com.drarario.daily.ui.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.camera.CameraStickerManager;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.PendingShareManager;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.camera.stickercenter.StickerCenterManager;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

import java.io.File;

import sg.bigo.common.ToastUtils;

public class ReleaseImageActivity extends BaseFragmentActivity implements View.OnClickListener, PublishNotifier.PublishListener {

    private static String TAG = ReleaseImageActivity.class.getSimpleName();

    private LinearLayout contentLayout;
    private ImageView picImage;
    /**
     * Set to the same object as ImageProcessor's config bitmap whenever that is non-null; it is
     * handed to CompressImageTask, which recycles it.
     */
    private Bitmap photoBitmap;
    private LinearLayout shareLayout;
    /**
     * 微信朋友圈
     */
    private ImageView wechatFriendIcon;
    /**
     * Qzone
     */
    private ImageView qqZoneIcon;
    /**
     * 微信好友
     */
    private ImageView wechatIcon;
    /**
     * QQ好友
     */
    private ImageView qqIcon;
    /**
     * 新浪微博
     */
    private ImageView sinaIcon;
    /**
     * Labels under the channel icons; each label's color follows its channel's checked state:
     * color_main when checked, the gray text color when not.
     */
    private TextView wechatFriendLabel;
    private TextView qqZoneLabel;
    private TextView wechatLabel;
    private TextView qqLabel;
    private TextView sinaLabel;
    /** 保存至手机 */
    private LinearLayout saveLocationLayout;
    /** 保存至手机 */
    private ImageView saveLocationIcon;
    /** 分享提示语 */
    private TextView shareHintText;
    /**
     * Hidden by countdownHandler once the countdown reaches zero.
     */
    private LinearLayout shareHintLayout;
    
    /** 为 true 时图片只存入缓存目录 */
    private boolean saveToLocation = false;
    /**
     * Checked state of each share channel. These initializers are only defaults; onCreate
     * overwrites them from preferences, whose defaults are the same (wechatFriendChecked true, the
     * rest false).
     */
    private boolean wechatFriendChecked = true;
    private boolean qqZoneChecked = false;
    private boolean wechatChecked = false;
    private boolean qqChecked = false;
    private boolean sinaChecked = false;

    /**
     * Number of countdown steps before the share hint is hidden; with 3 the hint goes away about
     * two seconds after onCreate, as traced at countdownHandler.
     */
    private static final int COUNTDOWN_SECONDS = 3;
    /**
     * The only message code countdownHandler acts on; any other code goes straight to the default
     * Handler handling.
     */
    private static final int COUNTDOWN_MESSAGE = 10001;
    /**
     * Remaining countdown steps; set to COUNTDOWN_SECONDS in onCreate and decremented by
     * countdownHandler.
     */
    private int countdown = 0;

    /**
     * Caption text, read from contentEdit in CompressImageTask.onPostExecute and sent as the
     * upload description.
     */
    private String content;
    private EditText contentEdit;

    /**
     * Caption limit in characters, used by the LengthFilter, the limit label and exceedsLimit.
     * Changing it after applyLengthFilter has run does not change the filter already installed.
     */
    int maxLength = 40;
    private TextView limitLabel;
    /**
     * Caption length as of the last afterTextChanged; shown in the limit label.
     */
    private int currentLength = 0;

    /**
     * Every activity result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Order matters here: views are looked up before the bitmap, hint and channel states are
     * applied to them. The countdown starts before the login and image checks, so the hint still
     * hides when onCreate returns early. Channels, compression and the listener are set up only
     * after both checks pass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_image);
        titleBar.setTitle("发布");

        // applyLengthFilter works on contentEdit, so it has to follow this lookup.
        contentEdit = (EditText) findViewById(com.yy.huanju.R.id.content);
        applyLengthFilter();
        // Because the LengthFilter stops input at maxLength, currentLength never goes past 40.
        // exceedsLimit is therefore true only at exactly 40 characters, so the toast appears on
        // each change that leaves the text full, such as typing the fortieth character.
        contentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                currentLength = s.toString().length();
                if (exceedsLimit(currentLength)) {
                    ToastUtils.show(R.string.s_post_publish_limit_input_over, Toast.LENGTH_SHORT);
                }
                updateLimitText();
            }
        });

        // No text change has happened yet, so the watcher has not run; this direct call draws the
        // initial label with length 0.
        limitLabel = (TextView) findViewById(R.id.limitLabel);
        updateLimitText();

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        picImage = (ImageView) findViewById(R.id.publish_pic);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        wechatFriendIcon = (ImageView) findViewById(R.id.publish_wechat_friend_iv);
        qqZoneIcon = (ImageView) findViewById(R.id.publish_qq_zone_iv);
        wechatIcon = (ImageView) findViewById(R.id.publish_wechat_iv);
        qqIcon = (ImageView) findViewById(R.id.publish_qq_iv);
        sinaIcon = (ImageView) findViewById(R.id.publish_sina_iv);
        wechatFriendLabel = (TextView) findViewById(R.id.publish_wechat_friend_tv);
        qqZoneLabel = (TextView) findViewById(R.id.publish_qq_zone_tv);
        wechatLabel = (TextView) findViewById(R.id.publish_wechat_tv);
        qqLabel = (TextView) findViewById(R.id.publish_qq_tv);
        sinaLabel = (TextView) findViewById(R.id.publish_sina_tv);
        saveLocationLayout = (LinearLayout) findViewById(R.id.publish_save_to_location_ll);
        saveLocationIcon = (ImageView) findViewById(R.id.publish_save_to_location_iv);
        shareHintLayout = (LinearLayout) findViewById(R.id.publish_hint_share_ll);
        shareHintText = (TextView) findViewById(R.id.publish_hint_share_tv);

        wechatFriendIcon.setOnClickListener(this);
        qqZoneIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        saveLocationLayout.setOnClickListener(this);

        // When ImageProcessor holds no bitmap, photoBitmap stays null, and both the preview and
        // the layout weights are left as the layout file sets them.
        if (ImageProcessor.getInstance().config.bitmap != null) {
            photoBitmap = ImageProcessor.getInstance().config.bitmap;
        }
        if (photoBitmap != null) {
            // For a landscape image (height less than width, e.g. 1280x720) the share area gets
            // weight 2 and the content area weight 3; portrait and square images keep the layout's
            // own params.
            if (photoBitmap.getHeight() < photoBitmap.getWidth()) {
                LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                shareLayout.setLayoutParams(shareParams);
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
                contentLayout.setLayoutParams(contentParams);
            }
            picImage.setImageBitmap(photoBitmap);
        }

        // If the hint text from the layout is longer than 7 characters, it is reused and
        // characters at indices 2 through 6 are colored color_main (span end 7 is exclusive).
        // Otherwise the s_publish_share_hint string is used with no span, because the second check
        // still reads the view's old, short text; setText only runs afterwards.
        SpannableStringBuilder builder = null;
        if (shareHintText.getText().length() > 7) {
            builder = new SpannableStringBuilder(shareHintText.getText().toString());
        } else {
            builder = new SpannableStringBuilder(getResources().getString(R.string.s_publish_share_hint));
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                com.yy.huanju.R.color.color_main));
        if (shareHintText.getText().length() > 7) {
            builder.setSpan(colorSpan, 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        shareHintText.setText(builder);

        // Reads each channel under the same preference key that onClick writes, so a choice made
        // on one visit is restored on the next.
        wechatFriendChecked = ConfigCache2.getInstance().prefs.getBoolean("share_publish_weixin_friend", true);
        qqZoneChecked = ConfigCache2.getInstance().prefs.getBoolean("share_publish_qqzone", false);
        wechatChecked = ConfigCache2.getInstance().prefs.getBoolean("share_publish_weixin", false);
        qqChecked = ConfigCache2.getInstance().prefs.getBoolean("share_publish_qq", false);
        sinaChecked = ConfigCache2.getInstance().prefs.getBoolean("share_publish_weibo", false);

        // Each icon and label is drawn from its restored state: the check drawable and color_main
        // when on, the no_check drawable and gray when off.
        if (wechatFriendChecked) {
            wechatFriendIcon.setImageResource(R.drawable.publish_wechat_friend_check);
            wechatFriendLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            wechatFriendIcon.setImageResource(R.drawable.publish_wechat_friend_no_check);
            wechatFriendLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
        if (qqZoneChecked) {
            qqZoneIcon.setImageResource(R.drawable.publish_qq_zone_check);
            qqZoneLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            qqZoneIcon.setImageResource(R.drawable.publish_qq_zone_no_check);
            qqZoneLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
        if (wechatChecked) {
            wechatIcon.setImageResource(R.drawable.publish_wechat_check);
            wechatLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            wechatIcon.setImageResource(R.drawable.publish_wechat_no_check);
            wechatLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
        if (qqChecked) {
            qqIcon.setImageResource(R.drawable.publish_qq_check);
            qqLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            qqIcon.setImageResource(R.drawable.publish_qq_no_check);
            qqLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
        if (sinaChecked) {
            sinaIcon.setImageResource(R.drawable.publish_sina_check);
            sinaLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            sinaIcon.setImageResource(R.drawable.publish_sina_no_check);
            sinaLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }

        // A delay of 0 posts the first countdown step right away; countdownHandler then takes it
        // from there.
        countdown = COUNTDOWN_SECONDS;
        countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 0);
        // When not logged in, this opens login and stops here: no channels are registered, no
        // compression runs and no PublishNotifier listener is added.
        if (!UIHelper.isLoggedIn()) {
            UIHelper.openLoginIfNeeded((Context) this);
            return;
        }
        ImageProcessor imageProcessor = ImageProcessor.getInstance();
        // Checks the processor's bitmap directly. A recycled bitmap, as a finished
        // CompressImageTask leaves it, counts as not ready and stops onCreate with a toast.
        boolean isImageReady = imageProcessor.config.bitmap != null && !imageProcessor.config.bitmap.isRecycled();
        if (!isImageReady) {
            ToastUtils.show("出错啦, 暂无可以发布的图片", Toast.LENGTH_SHORT);
            return;
        }
        UserManager.getId();

        // Pending share channels are set once, from the saved choices. Toggling an icon in onClick
        // later only saves the preference and does not touch PendingShareManager. Channel names are
        // passed exactly as written.
        if (wechatFriendChecked) {
            PendingShareManager.getInstance().addPendingChannel("wechat_circlr");
        } else {
            PendingShareManager.getInstance().removePendingChannel("wechat_circlr");
        }
        if (qqZoneChecked) {
            PendingShareManager.getInstance().addPendingChannel("qq_zone");
        } else {
            PendingShareManager.getInstance().removePendingChannel("qq_zone");
        }
        if (wechatChecked) {
            PendingShareManager.getInstance().addPendingChannel("wechat");
        } else {
            PendingShareManager.getInstance().removePendingChannel("wechat");
        }
        if (qqChecked) {
            PendingShareManager.getInstance().addPendingChannel("qq");
        } else {
            PendingShareManager.getInstance().removePendingChannel("qq");
        }
        if (sinaChecked) {
            PendingShareManager.getInstance().addPendingChannel("sina");
        } else {
            PendingShareManager.getInstance().removePendingChannel("sina");
        }

        // After the check above, photoBitmap is the same non-null, unrecycled bitmap that
        // ImageProcessor holds.
        new CompressImageTask().execute(photoBitmap);

        // Added after execute is called, but onPostExecute runs later on this same main thread.
        // That means the listener is already in place when notifyPublishRequest fires and
        // onPublishRequest handles it.
        PublishNotifier.getInstance().addListener(this);
    }
    
    /**
     * Brings PendingShareManager in line with the five checked flags: each checked channel is
     * added and each unchecked one removed, using the same channel names as onCreate.
     */
    private void updatePendingShareChannels() {
        if (wechatFriendChecked) {
            PendingShareManager.getInstance().addPendingChannel("wechat_circlr");
        } else {
            PendingShareManager.getInstance().removePendingChannel("wechat_circlr");
        }
        if (qqZoneChecked) {
            PendingShareManager.getInstance().addPendingChannel("qq_zone");
        } else {
            PendingShareManager.getInstance().removePendingChannel("qq_zone");
        }
        if (wechatChecked) {
            PendingShareManager.getInstance().addPendingChannel("wechat");
        } else {
            PendingShareManager.getInstance().removePendingChannel("wechat");
        }
        if (qqChecked) {
            PendingShareManager.getInstance().addPendingChannel("qq");
        } else {
            PendingShareManager.getInstance().removePendingChannel("qq");
        }
        if (sinaChecked) {
            PendingShareManager.getInstance().addPendingChannel("sina");
        } else {
            PendingShareManager.getInstance().removePendingChannel("sina");
        }
    }

    /**
     * Looks up the same views as onCreate and makes this activity their click listener; it must
     * run after setContentView, or findViewById returns null and the setOnClickListener calls
     * throw.
     */
    private void findViews() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        picImage = (ImageView) findViewById(R.id.publish_pic);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        wechatFriendIcon = (ImageView) findViewById(R.id.publish_wechat_friend_iv);
        qqZoneIcon = (ImageView) findViewById(R.id.publish_qq_zone_iv);
        wechatIcon = (ImageView) findViewById(R.id.publish_wechat_iv);
        qqIcon = (ImageView) findViewById(R.id.publish_qq_iv);
        sinaIcon = (ImageView) findViewById(R.id.publish_sina_iv);
        wechatFriendLabel = (TextView) findViewById(R.id.publish_wechat_friend_tv);
        qqZoneLabel = (TextView) findViewById(R.id.publish_qq_zone_tv);
        wechatLabel = (TextView) findViewById(R.id.publish_wechat_tv);
        qqLabel = (TextView) findViewById(R.id.publish_qq_tv);
        sinaLabel = (TextView) findViewById(R.id.publish_sina_tv);
        saveLocationLayout = (LinearLayout) findViewById(R.id.publish_save_to_location_ll);
        saveLocationIcon = (ImageView) findViewById(R.id.publish_save_to_location_iv);
        shareHintLayout = (LinearLayout) findViewById(R.id.publish_hint_share_ll);
        shareHintText = (TextView) findViewById(R.id.publish_hint_share_tv);

        wechatFriendIcon.setOnClickListener(this);
        qqZoneIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        saveLocationLayout.setOnClickListener(this);
    }

    /**
     * Applies the shared bitmap, layout weights, colored share hint and channel states to the
     * views, following the same steps as onCreate. It reads channel states through ConfigCache2's
     * isSharePublish getters instead of raw preference keys, and it needs the views to be found
     * first.
     */
    private void applyWindowFlags() {

        if (ImageProcessor.getInstance().config.bitmap != null) {
            photoBitmap = ImageProcessor.getInstance().config.bitmap;
        }
        if (photoBitmap != null) {
            if (photoBitmap.getHeight() < photoBitmap.getWidth()) {
                LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                shareLayout.setLayoutParams(shareParams);
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
                contentLayout.setLayoutParams(contentParams);
            }
            picImage.setImageBitmap(photoBitmap);
        }

        SpannableStringBuilder builder = null;
        if (shareHintText.getText().length() > 7) {
            builder = new SpannableStringBuilder(shareHintText.getText().toString());
        } else {
            builder = new SpannableStringBuilder(getResources().getString(R.string.s_publish_share_hint));
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                com.yy.huanju.R.color.color_main));
        if (shareHintText.getText().length() > 7) {
            builder.setSpan(colorSpan, 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        shareHintText.setText(builder);

        wechatFriendChecked = ConfigCache2.getInstance().isSharePublishWeixinFriend();
        qqZoneChecked = ConfigCache2.getInstance().isSharePublishQqzone();
        wechatChecked = ConfigCache2.getInstance().isSharePublishWeixin();
        qqChecked = ConfigCache2.getInstance().isSharePublishQq();
        sinaChecked = ConfigCache2.getInstance().isSharePublishWeibo();

        if (wechatFriendChecked) {
            wechatFriendIcon.setImageResource(R.drawable.publish_wechat_friend_check);
            wechatFriendLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            wechatFriendIcon.setImageResource(R.drawable.publish_wechat_friend_no_check);
            wechatFriendLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
        if (qqZoneChecked) {
            qqZoneIcon.setImageResource(R.drawable.publish_qq_zone_check);
            qqZoneLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            qqZoneIcon.setImageResource(R.drawable.publish_qq_zone_no_check);
            qqZoneLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
        if (wechatChecked) {
            wechatIcon.setImageResource(R.drawable.publish_wechat_check);
            wechatLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            wechatIcon.setImageResource(R.drawable.publish_wechat_no_check);
            wechatLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
        if (qqChecked) {
            qqIcon.setImageResource(R.drawable.publish_qq_check);
            qqLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            qqIcon.setImageResource(R.drawable.publish_qq_no_check);
            qqLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
        if (sinaChecked) {
            sinaIcon.setImageResource(R.drawable.publish_sina_check);
            sinaLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        } else {
            sinaIcon.setImageResource(R.drawable.publish_sina_no_check);
            sinaLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
        }
    }

    /**
     * Each channel icon flips its flag, redraws its icon and label, and commits the new flag under
     * the key that onCreate reads. PendingShareManager is not updated here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.publish_wechat_friend_iv: {
            if (!wechatFriendChecked) {
                wechatFriendIcon.setImageResource(R.drawable.publish_wechat_friend_check);
                wechatFriendLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
                wechatFriendChecked = true;
            } else {
                wechatFriendIcon.setImageResource(R.drawable.publish_wechat_friend_no_check);
                wechatFriendLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
                wechatFriendChecked = false;
            }
            ConfigCache2 configCache = ConfigCache2.getInstance();
            configCache.editor.putBoolean("share_publish_weixin_friend", wechatFriendChecked);
            configCache.editor.commit();
            break;
        }
        case R.id.publish_qq_zone_iv: {
            if (!qqZoneChecked) {
                qqZoneIcon.setImageResource(R.drawable.publish_qq_zone_check);
                qqZoneLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
                qqZoneChecked = true;
            } else {
                qqZoneIcon.setImageResource(R.drawable.publish_qq_zone_no_check);
                qqZoneLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
                qqZoneChecked = false;
            }
            ConfigCache2 configCache = ConfigCache2.getInstance();
            configCache.editor.putBoolean("share_publish_qqzone", qqZoneChecked);
            configCache.editor.commit();
            break;
        }
        case R.id.publish_wechat_iv: {
            if (!wechatChecked) {
                wechatIcon.setImageResource(R.drawable.publish_wechat_check);
                wechatLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
                wechatChecked = true;
            } else {
                wechatIcon.setImageResource(R.drawable.publish_wechat_no_check);
                wechatLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
                wechatChecked = false;
            }
            ConfigCache2 configCache = ConfigCache2.getInstance();
            configCache.editor.putBoolean("share_publish_weixin", wechatChecked);
            configCache.editor.commit();
            break;
        }
        case R.id.publish_qq_iv: {
            if (!qqChecked) {
                qqIcon.setImageResource(R.drawable.publish_qq_check);
                qqLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
                qqChecked = true;
            } else {
                qqIcon.setImageResource(R.drawable.publish_qq_no_check);
                qqLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
                qqChecked = false;
            }
            ConfigCache2 configCache = ConfigCache2.getInstance();
            configCache.editor.putBoolean("share_publish_qq", qqChecked);
            configCache.editor.commit();
            break;
        }
        case R.id.publish_sina_iv: {
            if (!sinaChecked) {
                sinaIcon.setImageResource(R.drawable.publish_sina_check);
                sinaLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
                sinaChecked = true;
            } else {
                sinaIcon.setImageResource(R.drawable.publish_sina_no_check);
                sinaLabel.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
                sinaChecked = false;
            }
            ConfigCache2 configCache = ConfigCache2.getInstance();
            configCache.editor.putBoolean("share_publish_weibo", sinaChecked);
            configCache.editor.commit();
            break;
        }
        // Flips saveToLocation and its icon without saving a preference, so the flag starts false
        // on every visit. CompressImageTask reads it once in doInBackground to pick the folder and
        // again in onPostExecute to decide on the media store copy, each time seeing its value at
        // that moment.
        case R.id.publish_save_to_location_ll:
            if (!saveToLocation) {
                saveLocationIcon.setImageResource(R.drawable.publish_save_no_location);
                saveToLocation = true;
            } else {
                saveLocationIcon.setImageResource(R.drawable.publish_save_to_location);
                saveToLocation = false;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Pairs with addListener in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PublishNotifier.getInstance().removeListener(this);
    }

    /**
     * setFilters replaces any filters set in the layout; with LengthFilter, typed or pasted text
     * beyond maxLength is cut off.
     */
    private void applyLengthFilter() {
        contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    /**
     * Fills s_post_publish_limit with currentLength and appends "/" and maxLength; for example, 12
     * characters gives the formatted text followed by "/40".
     */
    private void updateLimitText() {
        String sLimit = String.format(getResources().getString(R.string.s_post_publish_limit), currentLength);
        limitLabel.setText(sLimit + '/' + maxLength);
    }

    /**
     * Uses >=, so a caption of exactly maxLength counts; with the filter installed the length can
     * never go higher.
     */
    public final boolean exceedsLimit(int length) {
        return length >= maxLength;
    }

    /**
     * Of the PublishListener callbacks, only onPublishRequest does anything; this one and the
     * others are empty.
     */
    @Override
    public final void onImageChooseFinished() {
    }

    @Override
    public final void onChooseCancelled() {
    }

    /**
     * Reached when CompressImageTask.onPostExecute calls notifyPublishRequest, right after the
     * upload has started.
     */
    @Override
    public final void onPublishRequest(Configuration config) {
        exitActivity();
    }

    @Override
    public final void onPublishFailed(String sError, Configuration config) {
    }

    @Override
    public final void onPublishFinished(Configuration config) {
    }

    /**
     * Runs once per onCreate that passes both checks. onPreExecute clears the preview and shows a
     * loading dialog. doInBackground writes the bitmap as a JPEG at quality 100 under a generated
     * name and recycles it. onPostExecute closes the dialog and, given a non-empty path, sets up
     * and starts the upload.
     */
    final class CompressImageTask extends AsyncTask<Bitmap, Integer, String> {

        Dialog progressDialog;
        /**
         * Holds the input only while doInBackground runs; it is set to null after recycling.
         */
        Bitmap bitmap;

        @Override
        protected String doInBackground(Bitmap... params) {
            try {
                bitmap = params[0];

                // The camera path is used when saveToLocation is false and the cache camera path
                // when it is true; the path that saveBitmapAsJpeg returns becomes the task result.
                String fullCameraPath = ImageProcessor.getInstance().getCameraPath();
                String cacheCameraPath = ImageProcessor.getInstance().getCacheCameraPath();
                ImageProcessor.getInstance();
                String randomName = ImageProcessor.generateFileName();

                String newname = null;
                // A null bitmap skips saving and returns null, which onPostExecute reports as a
                // compression failure.
                if (bitmap != null) {
                    if (saveToLocation == false) {
                        newname = ImageUtils.saveBitmapAsJpeg(fullCameraPath + File.separator + randomName, false,
                                bitmap, 100);
                    } else {
                        newname = ImageUtils.saveBitmapAsJpeg(cacheCameraPath + File.separator + randomName, false, bitmap, 100);
                    }
                    // This bitmap is the same object as ImageProcessor's config bitmap and the one
                    // that was shown in picImage, which onPreExecute cleared. After it is recycled
                    // here, a later onCreate stops at the isRecycled ready check.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    return newname;
                }
            } catch (Exception e) {
                // On any exception the result is null too, so onPostExecute shows its failure
                // toast as well as this one.
                e.printStackTrace();
                ToastUtils.show("图片处理错误，请退出相机并重试", Toast.LENGTH_SHORT);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissing first closes the dialog on both the failure and the success path.
            dismiss();

            if (StringUtils.isEmpty(result)) {
                ToastUtils.show(R.string.s_compress_image_fail, Toast.LENGTH_SHORT);
                return;
            }

            // The media store copy is made only when saveToLocation is false, the case where the
            // file went to the camera path.
            if (!saveToLocation) {
                ImageUtils.copyFileToMediaStore(context, result, null);
            }

            UploadManager manager = UploadManager.getInstance();
            // The shared UploadManager is reset before this upload's type, task and params are set
            // on it.
            manager.clearAll();
            manager.requestType = 1;

            UploadRequestBuilder params = new UploadRequestBuilder();
            // When contentEdit is null, the description is empty.
            content = (null == contentEdit) ? "" : contentEdit.getText().toString();
            params.setDescription(content);

            // 贴纸 id 与素材 id 以逗号拼接
            CameraStickerManager.getInstance();
            StickerCenterManager stickerCenter = CameraStickerManager.getStickerCenter();
            StringBuilder idBuilder = new StringBuilder();
            // The sticker id goes first, then each material id, each followed by a comma. The last
            // comma is stripped below. For example, backgroundId 12 with materials "7" and "9" gives
            // "12,7,9". With no sticker and no materials the result is "".
            if (stickerCenter.backgroundId > 0L) {
                idBuilder.append(stickerCenter.backgroundId);
                idBuilder.append(",");
            }
            if (!stickerCenter.materialIds.isEmpty()) {
                for (String materialId : stickerCenter.materialIds) {
                    idBuilder.append(materialId);
                    idBuilder.append(",");
                }
            }
            Logger.debug("", "materials -> " + stickerCenter.materialIds.size());
            Logger.debug("", "materials -> " + stickerCenter.materialIds.toString());
            String materials;
            if (idBuilder.length() > 0) {
                materials = idBuilder.substring(0, idBuilder.length() - 1);
            } else {
                materials = "";
            }
            // materials is never null at this point, so category is always the joined id string,
            // possibly empty.
            params.category = materials == null ? "" : materials;

            RequestTask mTask = new RequestTask();
            // Each upload gets a fresh key from createUniqueKey, and the saved file path as its
            // path.
            String key = UploadManager.createUniqueKey();
            mTask.key = key;
            mTask.path = result;

            manager.addTask(mTask);
            manager.uploadParams = params;

            // Called only after the task and params are in place.
            manager.startUpload(ReleaseImageActivity.this);

            // Marks sharing right after the upload starts. The notify call that follows reaches
            // this activity's onPublishRequest, which ends the screen.
            PendingShareManager.getInstance().sharing = true;

            PublishNotifier.getInstance().notifyPublishRequest();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. The preview is cleared before its
            // bitmap is recycled, and the dialog is kept in progressDialog so dismiss can close
            // it.
            super.onPreExecute();
            picImage.setImageDrawable(null);
            progressDialog = DialogUtils.showFullScreenLoadingDialog(ReleaseImageActivity.this, "图片处理中...", true);
            progressDialog.show();
        }

        /**
         * Does nothing when progressDialog is null or no longer showing.
         */
        private void dismiss() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Counts down one step per second, then hides the share hint. With countdown 3: the first
     * message, at delay 0, drops it to 2; the messages at 1 s and 2 s drop it to 1 and then 0, and
     * the last of these posts an immediate message. That one sees 0 and sets shareHintLayout to
     * GONE, and nothing more is posted.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case COUNTDOWN_MESSAGE:
                if (countdown > 0) {
                    countdown--;
                    if (countdown > 0) {
                        this.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
                    } else {
                        this.sendEmptyMessage(COUNTDOWN_MESSAGE);
                    }
                } else if (countdown == 0) {
                    shareHintLayout.setVisibility(View.GONE);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
}
