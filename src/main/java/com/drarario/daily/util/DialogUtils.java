/*
 * Builds and shows the app's modal dialogs from static methods: publish menus, comment and reply
 * input, post and comment action sheets, voice recording, notices, alerts, sharing, loading and
 * follow prompts. Most methods get a Dialog from createDialog or createFullScreenDialog, inflate a
 * layout or build a custom view, and wire click and touch listeners. Those listeners usually
 * dismiss the dialog and then report the choice through one of the nested callback interfaces, an
 * ACTION_ code or a RemoteMenu, before the method calls show(). The loading-dialog builders are
 * the exception: they return the dialog unshown. The only state shared between calls is the static
 * pendingVoice, which carries the last recorded voice from one voice dialog to the next.
 * Everything here creates and touches views, so calls belong on the main thread.
 */
package com.drarario.daily.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.OptionManager;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Emoticon;
import com.drarario.daily.api.model.EmoticonCategory;
import com.drarario.daily.api.model.MatchUserInfoAnalysisResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.RemoteMenu;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.model.UGCOption;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoMedalResult;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.comment.keyboard.userdef.EmoticonAppsView;
import com.drarario.daily.comment.keyboard.userdef.EmoticonClickListener;
import com.drarario.daily.hello.ui.HelloLeaveFollowView;
import com.drarario.daily.hello.ui.HelloOwnerFollowView;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.match.MatchScreeningView;
import com.drarario.daily.match.ScreeningCallback;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.danmaku.v2.DanmakuManager;
import com.drarario.daily.ui.web.FSpopupView;
import com.drarario.daily.user.UserInterestReasonView;
import com.drarario.daily.user.info.view.MedalDialogView;
import com.drarario.daily.util.blur.BitmapBlurUtils;
import com.drarario.daily.view.CommentInputBar;
import com.drarario.daily.view.OperateFollowView;
import com.drarario.daily.view.ServicesGrantView;
import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.RecordVoiceItemView;
import com.drarario.daily.voicepost.Voice;
import com.drarario.daily.voicepost.VoiceRecorder2;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DialogUtils {

    /**
     * Accepted values for the currType argument of showPublishOperateDialog; getPublishLayoutRes
     * compares against them with equals, so the match is exact and case-sensitive.
     */
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_TEAM = "team";

    /**
     * Tag handed to MediaPlayerManager.playVoice by the voice dialog; its player listener reacts
     * only to events carrying this same tag (compared ignoring case), so playback started
     * elsewhere does not drive this dialog's animation.
     */
    private static final String TAG = DialogUtils.class.getSimpleName();

    /**
     * Integer action codes reported through OperationCallback,
     * MenuSelectionCallback.onActionSelected and ItemClickListener. Among the dialogs in this
     * class, ACTION_1, 5, 6, 7, 8, 11, 12, 13 and 14 are emitted. The remaining values are
     * declared here but no dialog below reports them.
     */
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;
    public static final int ACTION_7 = 7;
    public static final int ACTION_8 = 8;
    public static final int ACTION_9 = 9;
    public static final int ACTION_10 = 10;
    public static final int ACTION_11 = 11;
    public static final int ACTION_12 = 12;
    public static final int ACTION_13 = 13;
    public static final int ACTION_14 = 14;
    public static final int ACTION_0 = 0;

    public interface BlacklistCallback {
        void onBlacklist();

        void onUnblacklist();
    }

    public interface SingleActionCallback {
        void onAction();
    }

    /**
     * Receives the outcome of the text dialogs. onTextConfirmed gets the raw EditText content,
     * which can be an empty string when nothing was typed. onObtainInviteCode fires from the
     * optional invite-code link in showInputTextDialog.
     */
    public interface TextInputCallback {
        void onInputDismissed();

        void onTextConfirmed(String text);

        void onObtainInviteCode();
    }

    /**
     * Button outcome for notice and alert dialogs. Positive and negative receive the dialog
     * itself, which has usually been dismissed already, because every caller here dismisses first
     * when dismissal is enabled. Neutral gets no argument because only buildAlertDialog's middle
     * button uses it.
     */
    public interface NoticeChoiceCallback {
        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);

        void onNeutralClick();
    }

    /**
     * One method per share target plus copy-link. showShareDialog calls the matching method before
     * dismissing, once per tap, and skips the call when the listener is null.
     */
    public interface ShareActionListener {
        void onShareToWeixin();

        void onShareToFriend();

        void onShareToWeibo();

        void onShareToQzone();

        void onShareToQq();

        void onCopyLink();
    }

    public interface PrimarySecondaryCallback {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    public interface FirstSecondActionCallback {
        void onFirstAction();

        void onSecondAction();
    }

    public interface ConfirmCancelCallback {
        void onConfirm();

        void onCancel2();
    }

    /**
     * onMenuSelected receives a server-provided menu row, either alert or link type.
     * onActionSelected receives the fixed reply rows of the comment sheet, with an ACTION_ code
     * and, from this class, always an empty data string.
     */
    public interface MenuSelectionCallback {
        void onMenuSelected(RemoteMenu remoteMenu);

        void onActionSelected(int action, String data);
    }

    /**
     * Shows a full-screen hint image that closes only when the image itself is tapped. The window
     * uses the full-screen style, so it has no translucent-status flag.
     */
    public static void showReleaseImagesAlert(final Activity ctx) {
        final Dialog dialog = DialogUtils.createFullScreenDialog(ctx);
        View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_release_images_alert, null);
        ImageView tipImg = (ImageView) dialogView.findViewById(R.id.image_alert);
        tipImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Consuming every touch on the blank area and doing nothing keeps taps there from passing
        // through or closing the dialog; only the image's click dismisses it.
        dialogView.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Choices from the two publish menus. showPublishOperateDialog can fire onPublishPost,
     * onRecordVoice, onPickImage, onPickVideo and onTakePhoto. showMoreOperateDialog can fire
     * onPublishPost, onTakePhoto and onPickMaterial.
     */
    public interface MoreOperateListener {
        void onPublishPost();

        void onPickImage();

        void onPickVideo();

        void onRecordVoice();

        void onTakePhoto();

        void onPickMaterial();
    }

    /**
     * Menu with a blurred snapshot behind it. Option views start invisible and are slid and faded
     * in shortly after show(). Each option dismisses first and then notifies the listener, so the
     * listener runs after the dismiss listener has released the drawables.
     */
    private static void showMoreOperateDialog(final Activity ctx, Bitmap backgroundImage,
            final MoreOperateListener listener) {
        final Dialog dialog = createDialog(ctx);
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_more_operate, null);
        final ImageView rootImage = (ImageView) dialogView.findViewById(R.id.root_image);
        // The blurred copy becomes the backdrop and the caller's bitmap is then recycled, so the
        // caller must not draw or reuse it after this call. A null or already-recycled bitmap
        // leaves the layout's default background.
        if (backgroundImage != null && !backgroundImage.isRecycled()) {
            Bitmap fakeBackgroudImage = BitmapBlurUtils.blur(backgroundImage, 5, 5);
            if (fakeBackgroudImage != null && !fakeBackgroudImage.isRecycled()) {
                rootImage.setImageBitmap(fakeBackgroudImage);
            }
            if (backgroundImage != null && !backgroundImage.isRecycled()) {
                backgroundImage.recycle();
            }
        }

        dialogView.findViewById(com.yy.huanju.R.id.root_blank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final View postView = dialogView.findViewById(R.id.more_images_post);
        final View imageView = dialogView.findViewById(R.id.more_image);
        final View materialView = dialogView.findViewById(R.id.more_material);
        postView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPublishPost();
                }
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onTakePhoto();
                }
            }
        });
        materialView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPickMaterial();
                }
            }
        });
        // INVISIBLE rather than GONE keeps each option's layout slot reserved, so nothing shifts
        // when the animators below make the views visible.
        postView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        materialView.setVisibility(View.INVISIBLE);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // On any dismissal (button, blank tap or back), pending view animations are cleared and
        // the drawables are unbound from the backdrop and the whole view tree, releasing the
        // blurred bitmap with the window.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                postView.clearAnimation();
                imageView.clearAnimation();
                materialView.clearAnimation();
                ViewUtils.unbindDrawables(rootImage);
                ViewUtils.unbindDrawables(dialogView);
            }
        });

        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        dialog.show();

        // Posted 10 ms after show() so the views are attached when the animator starts. The
        // take-photo view slides from 400 px right and 400 px down to its place, while alpha dips
        // from 1 to 0.5 and back, over 150 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(
                            ObjectAnimator.ofFloat(imageView, "translationX", new float[]{400, 0}),
                            ObjectAnimator.ofFloat(imageView, "translationY", new float[]{400, 0}),
                            ObjectAnimator.ofFloat(imageView, "alpha", new float[]{1, 0.5f, 1}));
                    // Visibility is forced to VISIBLE at start, end and cancel, and again in the
                    // catch below, so the option is reachable even if the animation is skipped or
                    // throws.
                    set.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                    set.setDuration(150).start();
                } catch (Exception e) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }, 10);

        // Same 10 ms delay and 150 ms length as the block above, but the material view moves only
        // vertically, from 600 px below to 0, since its X values are 0 to 0.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(
                            ObjectAnimator.ofFloat(materialView, "translationX", new float[]{0, 0}),
                            ObjectAnimator.ofFloat(materialView, "translationY", new float[]{600, 0}),
                            ObjectAnimator.ofFloat(materialView, "alpha", new float[]{1, 0.5f, 1}));
                    set.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            materialView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            materialView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            materialView.setVisibility(View.VISIBLE);
                        }
                    });
                    set.setDuration(150).start();
                } catch (Exception e) {
                    materialView.setVisibility(View.VISIBLE);
                }
            }
        }, 10);
    }

    /**
     * Publish menu whose layout depends on currType. Each of five options is revealed only if the
     * matching UGCOption flag is true. With a null option, all five stay GONE and only the cancel
     * and blank areas respond.
     */
    public static void showPublishOperateDialog(final Activity ctx, Bitmap backgroundImage, final UGCOption option,
            String currType, final MoreOperateListener listener) {
        final Dialog dialog = createDialog(ctx);
        // currType must be TYPE_MAIN or TYPE_TEAM; see getPublishLayoutRes for other values.
        int layoutRes = getPublishLayoutRes(currType);
        final View dialogView = LayoutInflater.from(ctx).inflate(layoutRes, null);
        final ImageView rootImage = (ImageView) dialogView.findViewById(R.id.root_image);
        // Same blur-then-recycle ownership rule as showMoreOperateDialog, with different blur
        // arguments; after this call the caller's bitmap is recycled.
        if (backgroundImage != null && !backgroundImage.isRecycled()) {
            Bitmap fakeBackgroudImage = BitmapBlurUtils.blur(backgroundImage, 20, 5);
            if (fakeBackgroudImage != null && !fakeBackgroudImage.isRecycled()) {
                rootImage.setImageBitmap(fakeBackgroudImage);
            }
            if (backgroundImage != null && !backgroundImage.isRecycled()) {
                backgroundImage.recycle();
            }
        }

        dialogView.findViewById(com.yy.huanju.R.id.root_blank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.more_images_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // All five options start GONE, unlike the INVISIBLE start in showMoreOperateDialog, so
        // disabled options take no space. The enabled ones appear only when their delayed animator
        // starts.
        final View postView = dialogView.findViewById(R.id.more_post);
        postView.setVisibility(View.GONE);
        final View voiceView = dialogView.findViewById(R.id.more_voice);
        voiceView.setVisibility(View.GONE);
        final View photoView = dialogView.findViewById(R.id.more_images_post);
        photoView.setVisibility(View.GONE);
        final View videoView = dialogView.findViewById(R.id.more_images_video);
        videoView.setVisibility(View.GONE);
        final View cameraView = dialogView.findViewById(R.id.more_image);
        cameraView.setVisibility(View.GONE);

        postView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPublishPost();
                }
            }
        });
        voiceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onRecordVoice();
                }
            }
        });
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPickImage();
                }
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPickVideo();
                }
            }
        });
        cameraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onTakePhoto();
                }
            }
        });

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // Cleanup on every dismissal: stops any running option animations, then unbinds drawables
        // from the blurred backdrop and the inflated tree.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                postView.clearAnimation();
                voiceView.clearAnimation();
                photoView.clearAnimation();
                videoView.clearAnimation();
                cameraView.clearAnimation();
                ViewUtils.unbindDrawables(rootImage);
                ViewUtils.unbindDrawables(dialogView);
            }
        });

        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        dialog.show();

        // Reveals are staggered by post delay: video at 0 ms, camera at 50, voice at 100, article
        // at 150 and photo at 200. Each runs 300 ms, so for an option enabling all five, video
        // finishes at about 300 ms and photo at about 500 ms.
        if (option != null && option.ugcArticle()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(
                                ObjectAnimator.ofFloat(postView, "translationX", new float[]{0, 0}),
                                ObjectAnimator.ofFloat(postView, "translationY", new float[]{1200, 0}),
                                ObjectAnimator.ofFloat(postView, "alpha", new float[]{1, 0.5f, 1}));
                        set.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The visibility is recomputed from option.ugcArticle() on each
                                // callback instead of being fixed to VISIBLE, so the view follows
                                // the flag's value at animation time.
                                postView.setVisibility(option.ugcArticle() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                postView.setVisibility(option.ugcArticle() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                postView.setVisibility(option.ugcArticle() ? View.VISIBLE : View.GONE);
                            }
                        });
                        set.setDuration(300).start();
                    } catch (Exception e) {
                        postView.setVisibility(option.ugcArticle() ? View.VISIBLE : View.GONE);
                    }
                }
            }, 150);
        }
        // Voice option: 100 ms delay, slides up 1200 px, shown when ugcAudio() is true.
        if (option != null && option.ugcAudio()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(
                                ObjectAnimator.ofFloat(voiceView, "translationX", new float[]{0, 0}),
                                ObjectAnimator.ofFloat(voiceView, "translationY", new float[]{1200, 0}),
                                ObjectAnimator.ofFloat(voiceView, "alpha", new float[]{1, 0.5f, 1}));
                        set.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                voiceView.setVisibility(option.ugcAudio() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                voiceView.setVisibility(option.ugcAudio() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                voiceView.setVisibility(option.ugcAudio() ? View.VISIBLE : View.GONE);
                            }
                        });
                        set.setDuration(300).start();
                    } catch (Exception e) {
                        voiceView.setVisibility(option.ugcAudio() ? View.VISIBLE : View.GONE);
                    }
                }
            }, 100);
        }
        // Photo option: the last to start, at 200 ms, sliding up 1200 px.
        if (option != null && option.ugcPhoto()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(
                                ObjectAnimator.ofFloat(photoView, "translationX", new float[]{0, 0}),
                                ObjectAnimator.ofFloat(photoView, "translationY", new float[]{1200, 0}),
                                ObjectAnimator.ofFloat(photoView, "alpha", new float[]{1, 0.5f, 1}));
                        set.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                photoView.setVisibility(option.ugcPhoto() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                photoView.setVisibility(option.ugcPhoto() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                photoView.setVisibility(option.ugcPhoto() ? View.VISIBLE : View.GONE);
                            }
                        });
                        set.setDuration(300).start();
                    } catch (Exception e) {
                        photoView.setVisibility(option.ugcPhoto() ? View.VISIBLE : View.GONE);
                    }
                }
            }, 200);
        }

        // Video option: starts with a 0 ms delay but still runs in a later main-loop pass, after
        // show(); it slides a shorter 600 px.
        if (option != null && option.ugcVideo()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(
                                ObjectAnimator.ofFloat(videoView, "translationX", new float[]{0, 0}),
                                ObjectAnimator.ofFloat(videoView, "translationY", new float[]{600, 0}),
                                ObjectAnimator.ofFloat(videoView, "alpha", new float[]{1, 0.5f, 1}));
                        set.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                videoView.setVisibility(option.ugcVideo() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                videoView.setVisibility(option.ugcVideo() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                videoView.setVisibility(option.ugcVideo() ? View.VISIBLE : View.GONE);
                            }
                        });
                        set.setDuration(300).start();
                    } catch (Exception e) {
                        videoView.setVisibility(option.ugcVideo() ? View.VISIBLE : View.GONE);
                    }
                }
            }, 0);
        }

        // Camera option: 50 ms delay, 600 px slide, shown when ugcCamera() is true.
        if (option != null && option.ugcCamera()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(
                                ObjectAnimator.ofFloat(cameraView, "translationX", new float[]{0, 0}),
                                ObjectAnimator.ofFloat(cameraView, "translationY", new float[]{600, 0}),
                                ObjectAnimator.ofFloat(cameraView, "alpha", new float[]{1, 0.5f, 1}));
                        set.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                cameraView.setVisibility(option.ugcCamera() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                cameraView.setVisibility(option.ugcCamera() ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                cameraView.setVisibility(option.ugcCamera() ? View.VISIBLE : View.GONE);
                            }
                        });
                        set.setDuration(300).start();
                    } catch (Exception e) {
                        cameraView.setVisibility(option.ugcCamera() ? View.VISIBLE : View.GONE);
                    }
                }
            }, 50);
        }
    }

    /**
     * Maps the publish type to its layout. currType must be non-null because equals is called on
     * it. Any string other than the two constants leaves the result at 0.
     */
    private static int getPublishLayoutRes(String currType) {
        int layoutRes = 0;
        if (currType.equals(TYPE_MAIN)) {
            layoutRes = R.layout.dialog_publish_main_operate_post;
        } else if (currType.equals(TYPE_TEAM)) {
            layoutRes = R.layout.dialog_publish_operate_post;
        }
        return layoutRes;
    }

    public interface InterestReasonCallback {
        void onInterestReasonSubmitted(Post post, boolean successful);
    }

    /**
     * The dialog is created but not shown here. It appears only when UserInterestReasonView
     * reports onInterestReasonSubmitted after load(post). A load failure dismisses it and toasts
     * the error text when there is one.
     */
    public static void showInterestReasonDialog(final Activity ctx, final Post post, final InterestReasonCallback callback) {
        final Dialog dialog = createDialog(ctx);
        final UserInterestReasonView rootView = new UserInterestReasonView(ctx);
        rootView.setOnResultListener(new UserInterestReasonView.ResultListener() {
            @Override
            public void onInterestReasonSubmitted() {
                dialog.show();
            }

            @Override
            public void onLoadFailed(final String errMsg) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg, Toast.LENGTH_SHORT);
                }
            }

            // Closing the view dismisses the dialog. The toast shows only when successful is
            // false. The callback then always receives the post and the flag.
            @Override
            public void onDismiss(boolean successful) {
                dialog.dismiss();
                if (!successful) {
                    ToastUtils.show(R.string.s_user_interest_reason_submit_ok_tip, Toast.LENGTH_SHORT);
                }
                if (callback != null) {
                    callback.onInterestReasonSubmitted(post, successful);
                }
            }
        });
        // The dismiss listener releases the view's resources on every path, including dismissals
        // from onLoadFailed and onClose.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rootView.onRelease();
            }
        });
        dialog.setContentView(rootView);
        rootView.load(post);
    }

    /**
     * Shows an FSpopupView loaded with url. A request from the page to open a native screen is
     * dispatched with a fixed publish configuration and then closes the popup.
     */
    public static void showFsPopupDialog(final Activity ctx, final String url) {
        Logger.debug("DialogUtils", url);
        final Dialog dialog = createDialog(ctx);
        final FSpopupView rootView = new FSpopupView(ctx);
        rootView.setOnUserOperatorListener(new FSpopupView.UserOperatorListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onNativeAppRequested(String link) {
                if (ctx != null) {
                    PublishNotifier.getInstance();
                    Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                    // The builder is set with topic 8L, camera source 0 and a return target of the
                    // main fragment before the link is dispatched. Dispatch is skipped when ctx is
                    // null, but the dialog is dismissed either way.
                    builder.setReleaseToTopicId(8L)
                            .setCameraFrom(0)
                            .setTargetUIBack(Configuration.UIMainFragment);
                    Configuration config = builder.build();
                    FsLinkDispatcher.getInstance().dispatch(ctx, link, null, config);
                }
                dialog.dismiss();
            }
        });
        rootView.setUrl(url);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rootView.onRelease();
            }
        });
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * Comment box for a post. It returns immediately for a null post. On a successful send, the
     * post's comments are reloaded into the danmaku layer, and the dialog closes after any result,
     * success or failure.
     */
    public static void showCommentInputDialog(final Activity ctx, final Post post) {
        if (post == null) {
            return;
        }

        final Dialog dialog = createDialog(ctx);

        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View rootView = layoutInflater.inflate(R.layout.dialog_comment_input, null);

        final CommentInputBar commentBar = (CommentInputBar) rootView.findViewById(R.id.comment_send_bar);
        commentBar.setOnInputListener(new CommentInputBar.InputListener() {
            @Override
            public void onCommentSubmit(String text) {
                if (post != null) {
                    // Sends text with an empty image list and 0 as the reply-to user id.
                    // showReplyInputDialog passes the replied comment's user id in that position
                    // instead.
                    InteractionManager.getInstance().sendComment(ctx, post.id, text, new ArrayList<String>(), 0,
                            new InteractionManager.ResultCallback2() {

                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        DanmakuManager.getInstance().loadPostComments(post);
                                    }
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onInputCleared() {
            }
        });
        // Focus is requested on the edit field, and the keyboard is opened only when the host is a
        // BaseFragmentActivity; other activities get focus without the keyboard call.
        commentBar.requestFocusToEdit(true);
        if (ctx instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) ctx).showKeyboardAtView(commentBar);
        }

        // Tapping the area around the input bar closes the dialog; the dismiss listener then drops
        // edit focus.
        rootView.findViewById(R.id.comment_root).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                commentBar.requestFocusToEdit(false);
                sj.keyboard.utils.a_2.c(ctx);
            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * Reply box for a comment. post must be non-null or nothing happens. comment must be non-null
     * because its userId and authorName are read without a check.
     */
    public static void showReplyInputDialog(final Activity ctx, final Post post, final Comment comment) {
        if (post == null) {
            return;
        }

        final Dialog dialog = createDialog(ctx);

        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View rootView = layoutInflater.inflate(R.layout.dialog_comment_input, null);

        final CommentInputBar commentBar = (CommentInputBar) rootView.findViewById(R.id.comment_send_bar);
        commentBar.setOnInputListener(new CommentInputBar.InputListener() {
            @Override
            public void onCommentSubmit(String text) {
                if (post != null) {
                    // Passing comment.userId in the reply-to slot makes this send a reply to that
                    // user, unlike the 0 passed by showCommentInputDialog.
                    InteractionManager.getInstance().sendComment(ctx, post.id, text, new ArrayList<String>(),
                            comment.userId,
                            new InteractionManager.ResultCallback2() {

                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        DanmakuManager.getInstance().loadPostComments(post);
                                        // On success the reply hint is cleared and the main
                                        // fragment's keyboard is hidden when that fragment exists;
                                        // dismissal follows for any result.
                                        commentBar.setHintText("");
                                        // The result of MainFragment.getInstance() is used only
                                        // when it is non-null.
                                        if (MainFragment.getInstance() != null) {
                                            MainFragment.getInstance().hideKeyboard();
                                        }
                                    }
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onInputCleared() {
            }
        });
        // The hint is a fixed reply prefix, the replied author's name and a colon, drawn in grey
        // #7c7c7c.
        commentBar.setHintText("回复@" + comment.authorName + ":");
        commentBar.setHintTextColor(Color.parseColor("#7c7c7c"));
        commentBar.requestFocusToEdit(true);

        if (ctx instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) ctx).showKeyboardAtView(commentBar);
        }

        rootView.findViewById(R.id.comment_root).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                commentBar.setHintText("");
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                commentBar.requestFocusToEdit(false);
                sj.keyboard.utils.a_2.c(ctx);
            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * Sheet of server-provided menu rows. remoteMenuResult must be non-null. Each row dismisses
     * first and then reports its RemoteMenu; cancel, blank touches and back only dismiss.
     */
    public static void showManageOperateDialog(final Activity ctx, RemoteMenuResult remoteMenuResult,
            final MenuSelectionCallback callback) {
        final Dialog dialog = createDialog(ctx);
        View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_manage_operate_post, null);

        LinearLayout operateManageView = (LinearLayout) dialogView.findViewById(R.id.operate_manage_view);
        if (remoteMenuResult.data != null && remoteMenuResult.data.menus != null) {
            // Collections.reverse changes the caller's list in place, so showing the same result
            // twice flips the order back. For example, [A(link), B(other), C(alert)] becomes [C,
            // B, A], and rows are added for C and A only.
            Collections.reverse(remoteMenuResult.data.menus);
            for (int i = 0; i < remoteMenuResult.data.menus.size(); i++) {
                if (remoteMenuResult.data.menus.get(i) != null) {
                    final RemoteMenu menu = remoteMenuResult.data.menus.get(i);
                    // Only alert-type or link-type menus get a row. Null entries and menus of any
                    // other type are skipped silently.
                    if (menu.isAlert() || menu.isLink()) {
                        OperateItemView itemView = new OperateItemView(ctx);
                        itemView.setData(menu.text);
                        operateManageView.addView(itemView);
                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onMenuSelected(menu);
                                }
                            }
                        });
                    }
                }
            }
        }

        dialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any touch on the blank area, including the first ACTION_DOWN, dismisses at once and is
        // consumed.
        dialogView.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Emoticon picker anchored to the bottom of a full-size RelativeLayout. A tap on the root
     * outside the picker closes it, and choosing an emoticon reports it and then closes.
     */
    public static void showEmoticonDialog(Context context, final EmoticonClickListener listener) {
        final Dialog dialog = createDialog(context);
        RelativeLayout rootView = new RelativeLayout(context);
        final EmoticonAppsView mAppsView = new EmoticonAppsView(context);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The 600 px top margin leaves the upper part of the root uncovered, so taps there reach
        // the root's click listener and dismiss.
        params.topMargin = 600;

        rootView.removeAllViews();
        rootView.addView(mAppsView, params);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Lock clicks are forwarded without closing the dialog, while emoticon clicks forward and
        // then dismiss.
        mAppsView.setClickCallBack(new EmoticonClickListener() {
            @Override
            public void onLockClick(EmoticonCategory category) {
                if (listener != null) {
                    listener.onLockClick(category);
                }
            }

            @Override
            public void onEmoticonClick(EmoticonCategory category, Emoticon emoticon) {
                if (listener != null) {
                    listener.onEmoticonClick(category, emoticon);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Clearing the click callback on dismiss stops the picker from forwarding clicks into this
        // dialog and listener after the dialog is gone.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAppsView != null) {
                    mAppsView.setClickCallBack(null);
                }
            }
        });
        // The picker is set to locked mode before loadData() so the data loads in that state.
        mAppsView.setUnlock(false);
        mAppsView.loadData();
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * Post action sheet reporting ACTION_14 (like row), ACTION_13 (up row), ACTION_7 (forward row)
     * or ACTION_1 (report row) through OperationCallback, each after dismissing.
     */
    public static void showPostOperateDialog(Activity activity, final Post pPost, final OperationCallback callback) {
        final Dialog dialog = createDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_operate_item_bar_more, null);
        View itemLike = inflate.findViewById(R.id.item_like);
        itemLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onOperationSelected(ACTION_14);
                }
            }
        });
        TextView textView = (TextView) inflate.findViewById(R.id.item_like_tv);
        // The label toggles on pPost.isLiked(). A null post shows the not-yet-liked text; the up
        // row below follows the same rule with isUp().
        textView.setText((pPost != null && pPost.isLiked()) ? "取消收藏" : "收藏");

        View itemUp = inflate.findViewById(R.id.item_up);
        itemUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onOperationSelected(ACTION_13);
                }
            }
        });
        TextView textView1 = (TextView) inflate.findViewById(R.id.item_up_tv);
        textView1.setText((pPost != null && pPost.isUp()) ? "取消赞" : "点赞");

        View itemForward = inflate.findViewById(R.id.item_forward);
        itemForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onOperationSelected(ACTION_7);
                }
            }
        });

        // The report row is GONE, so its ACTION_1 listener can fire only if something makes the
        // row visible again.
        View itemReport = inflate.findViewById(R.id.item_report);
        itemReport.setVisibility(View.GONE);
        itemReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onOperationSelected(ACTION_1);
                }
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Comment sheet titled with the formatted author and content. pComment and remoteMenuResult
     * must be non-null. Server menus are listed in their given order, followed by the fixed
     * voice-reply and text-reply rows.
     */
    public static void showCommentOperateDialog(Activity activity, final Comment pComment, final RemoteMenuResult remoteMenuResult,
            final MenuSelectionCallback callback) {
        UserManager.getInstance();
        ArrayList<String> permissions = new ArrayList<String>();
        if (UserManager.isMaster()) {
            permissions.add("PERMISSION_MASTER");
        }
        if (UserManager.isAdmin()) {
            permissions.add("PERMISSION_ADMIN");
        }
        final Dialog dialog = createDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_operate_comment, null);
        String replyStr = activity.getString(R.string.s_comment_reply_text);
        // s_comment_reply_text is a format string filled with the author name first and the
        // comment content second, in that order.
        final String text = String.format(replyStr, pComment.authorName, pComment.content);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.item_reply_title);
        tvTitle.setText(text);
        final LinearLayout operateManageView = (LinearLayout) inflate.findViewById(R.id.operate_manage_view);

        // Unlike showManageOperateDialog, the list is not reversed. Only alert-type or link-type
        // menus get a row, and null entries are skipped.
        if (remoteMenuResult.data != null && remoteMenuResult.data.menus != null) {
            for (int i = 0; i < remoteMenuResult.data.menus.size(); i++) {
                if (remoteMenuResult.data.menus.get(i) != null) {
                    final RemoteMenu menu = remoteMenuResult.data.menus.get(i);
                    if (menu.isAlert() || menu.isLink()) {
                        OperateItemView itemView = new OperateItemView(activity);
                        itemView.setData(menu.text);
                        operateManageView.addView(itemView);
                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onMenuSelected(menu);
                                }
                            }
                        });
                    }
                }
            }
        }

        // The fixed rows report ACTION_11 for voice reply and ACTION_12 for text reply through
        // onActionSelected, with empty data.
        inflate.findViewById(R.id.reply_comment_voice).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onActionSelected(ACTION_11, "");
                }
            }
        });
        inflate.findViewById(R.id.reply_comment_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onActionSelected(ACTION_12, "");
                }
            }
        });

        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Picks an operation for one comment from the voice comment page and reports its code:
     * ACTION_5 reply, ACTION_6 delete (own comment, or a master or admin), ACTION_8 god comment
     * (master or admin), each with its label.
     */
    public static void showCommentOperateDialog(Activity activity, final Comment pComment, final ItemClickListener listener) {
        UserManager.getInstance();
        // Master or admin counts as a manager. own is false for a null comment, so a null comment
        // offers reply only to non-managers.
        boolean manager = UserManager.isMaster() || UserManager.isAdmin();
        boolean own = pComment != null && pComment.userId == UserManager.getId();
        final ArrayList<Integer> actions = new ArrayList<Integer>();
        final ArrayList<String> names = new ArrayList<String>();
        actions.add(ACTION_5);
        names.add(activity.getString(R.string.s_comment_operate_reply));
        if (own || manager) {
            actions.add(ACTION_6);
            names.add(activity.getString(R.string.s_comment_operate_delete));
        }
        if (manager) {
            actions.add(ACTION_8);
            names.add(activity.getString(R.string.s_comment_operate_god));
        }
        // names and actions are parallel lists, so which indexes both. For example, a non-manager
        // on their own comment sees [reply, delete], and tapping index 1 reports ACTION_6 with the
        // delete label.
        new android.app.AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemClick(actions.get(which), names.get(which));
                        }
                    }
                })
                .show();
    }

    /**
     * The first argument is the ACTION_ code for the chosen row, not its row position, as passed
     * by showCommentOperateDialog above.
     */
    public interface ItemClickListener {
        void onItemClick(int position, String name);
    }

    /**
     * Two-choice sheet: voice comment reports ACTION_11 and text comment reports ACTION_12, each
     * after dismissing. Blank touches and back only close it.
     */
    public static void showCommentTypeDialog(Activity activity, final OperationCallback callback) {
        final Dialog dialog = createDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_select_comment_type, null);
        inflate.findViewById(R.id.reply_comment_voice).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onOperationSelected(ACTION_11);
                }
            }
        });
        inflate.findViewById(R.id.reply_comment_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onOperationSelected(ACTION_12);
                }
            }
        });
        inflate.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    public interface VoiceRecordCallback {
        void onVoiceDiscarded();

        void onVoiceConfirmed(Voice voice);
    }

    /**
     * Last recorded voice, kept across dialogs because it is static. A later call with a null
     * voice reopens the dialog showing this recording, and it is replaced when a new recording
     * finishes.
     */
    private static Voice pendingVoice = null;

    /**
     * Voice recording dialog. A long press on the record button records, the preview row plays or
     * deletes the take, cancel asks before discarding, and confirm reports pendingVoice. A
     * listener registered with the shared player is removed on dismiss.
     */
    public static void showVoiceOperateDialog(final Activity activity, Voice voice, String replyName, final VoiceRecordCallback callback) {
        // A non-null argument replaces the stored recording. A null argument keeps whatever an
        // earlier dialog left, which may also be null.
        if (voice != null) {
            pendingVoice = voice;
        }
        final Dialog dialog = createDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_operate_voice, null);

        final RecordVoiceItemView voiceView = (RecordVoiceItemView) inflate.findViewById(R.id.record_voice_view);
        // The preview row is visible only when a recording exists. It starts with delete enabled
        // and the progress bar off, the idle state that onFinish also restores.
        voiceView.setVisibility(pendingVoice != null ? View.VISIBLE : View.GONE);
        voiceView.setData(pendingVoice, 0);
        voiceView.enableDelete(true);
        voiceView.enableProgressBar(false);
        voiceView.setOnItemViewClickListener(new RecordVoiceItemView.ItemClickListener() {
            @Override
            public void onVoiceClick(Voice voice, int postion) {
                // Playback is a one-item list started under TAG, and only if setUpVoices accepts
                // it, so a refused set-up plays nothing.
                if (voice != null) {
                    ArrayList<Voice> voices = new ArrayList<Voice>();
                    voices.add(voice);
                    if (MediaPlayerManager.getInstance().setUpVoices(0, voices, 0)) {
                        MediaPlayerManager.getInstance().playVoice(TAG);
                    }
                }
            }

            // Deleting removes the recording's file, clears and hides the row, and stops playback.
            // pendingVoice itself is left as it was.
            @Override
            public void onDeleteClick(Voice voice, int postion) {
                if (voice != null) {
                    FileUtil.deleteFile(voice.filePath);
                }
                voiceView.setData(null, -1);
                voiceView.setVisibility(View.GONE);
                MediaPlayerManager.getInstance().stopPlayback();
            }
        });

        // Starts and stops the row's animation when the shared player reports events tagged with
        // TAG; events with an empty or different tag are ignored.
        final MediaPlayerManager.MediaPlayerListener listener = new MediaPlayerManager.MediaPlayerListener() {
            @Override
            public void onVoiceStarted(final int postion, final Voice voice, final String tag) {
                if (!TextUtils.isEmpty(tag) && TAG.equalsIgnoreCase(tag)) {
                    if (voiceView != null) {
                        voiceView.startAnim();
                    }
                }
            }

            @Override
            public void onVoiceStopped(int postion, Voice voice, String tag) {
                if (!TextUtils.isEmpty(tag) && TAG.equalsIgnoreCase(tag)) {
                    if (voiceView != null) {
                        voiceView.stopAnim();
                    }
                }
            }

            @Override
            public void onPostChanged(long id, String oldPostid) {
            }
        };
        MediaPlayerManager.getInstance().addListener(listener);

        final AudioRecordButton recordButton = (AudioRecordButton) inflate.findViewById(R.id.dialog_record_btn);
        // Without record permission, the press asks for it and returns true, consuming the long
        // click so recording does not begin. With permission, it marks the button ready, starts
        // the recorder and returns false so the button's own handling continues.
        recordButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!UIHelper.canRecordVoice()) {
                    UIHelper.requestRecordVoice(activity);
                    return true;
                }
                recordButton.setReady(true);
                VoiceRecorder2.getInstance().startRecording();
                return false;
            }
        });
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onStartRecord() {
                // While recording, the row shows a placeholder Voice with zero length and no file,
                // with delete disabled and the progress bar on.
                voiceView.setVisibility(View.VISIBLE);

                Voice voice = new Voice(0f, 0, null);
                voiceView.setData(voice, 0);
                voiceView.enableDelete(false);
                voiceView.enableProgressBar(true);
            }

            @Override
            public void onFinish(float seconds, String filePath) {
                // remove last recorder
                if (pendingVoice != null && !TextUtils.isEmpty(pendingVoice.filePath)) {
                    // The previous take's file is deleted before the new one replaces it, so at
                    // most one recording file from this dialog is kept.
                    FileUtil.deleteFile(pendingVoice.filePath);
                }

                voiceView.setData(null, -1);
                pendingVoice = new Voice(seconds, 0, filePath);

                voiceView.setData(pendingVoice, 0);
                voiceView.enableDelete(true);
                voiceView.enableProgressBar(false);
            }

            // After a failed recording, the previous take is shown again if it has a positive
            // length; otherwise the row is hidden.
            @Override
            public void onError() {
                if (pendingVoice != null && pendingVoice.time > 0) {
                    voiceView.setVisibility(View.VISIBLE);
                    voiceView.setData(pendingVoice, 0);
                    voiceView.enableDelete(true);
                    voiceView.enableProgressBar(false);
                } else {
                    voiceView.setVisibility(View.GONE);
                }
            }
        });

        TextView cancel = (TextView) inflate.findViewById(R.id.release_cancel_tv);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no voice in the row, cancel closes at once. Otherwise a two-button
                // confirmation (type 2) asks first, and only its positive button deletes the file,
                // stops the recorder and closes this dialog.
                if (voiceView != null && !voiceView.hasVoice()) {
                    dialog.dismiss();
                } else {
                    showAlertDialogSimple(activity, 2, activity.getString(R.string.str_recorder_result_abandon), true, new DialogUtils.NoticeChoiceCallback() {

                        @Override
                        public void onPositiveClick(Dialog alertDialog) {
                            // remove last recorder
                            if (pendingVoice != null && !TextUtils.isEmpty(pendingVoice.filePath)) {
                                FileUtil.deleteFile(pendingVoice.filePath);
                            }
                            // stop voice recorder
                            VoiceRecorder2.getInstance().stop();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                        }

                        @Override
                        public void onNeutralClick() {
                        }
                    });
                }
            }
        });

        TextView confirm = (TextView) inflate.findViewById(R.id.release_confirm_tv);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm with an empty row only shows a toast. Otherwise it stops the recorder,
                // reports pendingVoice when non-null, and dismisses, which then also triggers
                // onVoiceDiscarded in the dismiss listener.
                if (voiceView != null && !voiceView.hasVoice()) {
                    ToastUtils.show(R.string.str_recorder_result_empty, Toast.LENGTH_SHORT);
                } else {
                    // stop voice recorder
                    VoiceRecorder2.getInstance().stop();
                    if (callback != null && pendingVoice != null) {
                        callback.onVoiceConfirmed(pendingVoice);
                    }
                    dialog.dismiss();
                }
            }
        });

        TextView tvUserName = (TextView) inflate.findViewById(R.id.comment_user_name);
        tvUserName.setVisibility(!TextUtils.isEmpty(replyName) ? View.VISIBLE : View.GONE);
        Resources res = activity.getResources();
        String htmlStr = res.getString(R.string.s_comment_reply_at);
        // The reply label is shown only for a non-empty replyName, formatted into
        // s_comment_reply_at; otherwise it is GONE and blank.
        tvUserName.setText(!TextUtils.isEmpty(replyName) ? String.format(htmlStr, replyName) : "");

        // Runs on every dismissal, including right after a confirm. It calls onVoiceDiscarded,
        // stops the recorder and the player, and unregisters the player listener so it does not
        // outlive the dialog.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onVoiceDiscarded();
                }
                // stop voice recorder
                VoiceRecorder2.getInstance().stop();
                // stop player
                MediaPlayerManager.getInstance().stopPlayback();
                MediaPlayerManager.getInstance().removeListener(listener);
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    public interface OperationCallback {
        void onOperationSelected(int action);
    }

    public interface DraftActionCallback {
        void onSaveDraft();

        void onDeleteDraft();
    }

    /**
     * Draft sheet: save reports onSaveDraft and delete reports onDeleteDraft, each after
     * dismissing. Cancel, blank touches and back only close it.
     */
    public static void showDraftOperateDialog(Activity activity, final DraftActionCallback callback) {
        final Dialog dialog = createDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_operate_draft, null);
        TextView itemSave = (TextView) inflate.findViewById(R.id.draft_item_save);
        itemSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onSaveDraft();
                }
            }
        });
        TextView itemDelete = (TextView) inflate.findViewById(R.id.draft_item_delete);
        itemDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onDeleteDraft();
                }
            }
        });
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface di) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Same layout rules as the draft sheet but with only a delete row, which reports onDeleteDraft
     * through the same callback type.
     */
    public static void showAudioOperateDialog(Activity activity, final DraftActionCallback callback) {
        final Dialog dialog = createDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_operate_audio, null);
        TextView itemDelete = (TextView) inflate.findViewById(R.id.draft_item_delete);
        itemDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onDeleteDraft();
                }
            }
        });
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface di) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    private static void showUserHomeOperateDialog(Activity activity, Boolean pIsBlack, final BlacklistCallback callback) {
        final Dialog dialog = createDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_operate_userhome, null);
        TextView itemBlack = (TextView) inflate.findViewById(R.id.userhome_item_black);
        itemBlack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView itemUnBlack = (TextView) inflate.findViewById(R.id.userhome_item_unblack);
        itemUnBlack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });

        // A null pIsBlack hides both rows. true shows only the unblock row, and false shows only
        // the block row, so at most one of the two appears.
        if (pIsBlack == null) {
            itemBlack.setVisibility(View.GONE);
            itemUnBlack.setVisibility(View.GONE);
        } else {
            if (pIsBlack) {
                itemBlack.setVisibility(View.GONE);
            } else {
                itemUnBlack.setVisibility(View.GONE);
            }
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface di) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Two-button notice. Empty strings keep the layout's default texts. Each button dismisses and
     * then reports: not-open maps to onNegativeClick and open maps to onPositiveClick.
     */
    public static void showNoticeDialog(Activity activity, String text, String cancelText, String confirmText,
            final NoticeChoiceCallback noticeChoiceCallback) {
        final Dialog dialog = createDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_notice_view, null);
        TextView contentTV = (TextView) dialogView.findViewById(R.id.dialog_desc);
        if (!TextUtils.isEmpty(text)) {
            contentTV.setText(text);
        }
        TextView notOpenTV = (TextView) dialogView.findViewById(R.id.not_open_notice);
        if (!TextUtils.isEmpty(cancelText)) {
            notOpenTV.setText(cancelText);
        }
        notOpenTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onNegativeClick(dialog);
                }
            }
        });
        TextView openTV = (TextView) dialogView.findViewById(R.id.open_notice);
        if (!TextUtils.isEmpty(confirmText)) {
            openTV.setText(confirmText);
        }
        openTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onPositiveClick(dialog);
                }
            }
        });
        dialogView.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Same flow as showNoticeDialog but with the push-notice layout and its own view ids.
     */
    private static void showPushNoticeDialog(Activity activity, String text, String cancelText, String confirmText,
            final NoticeChoiceCallback noticeChoiceCallback) {
        final Dialog dialog = createDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_push_notice_view, null);
        TextView contentTV = (TextView) dialogView.findViewById(R.id.push_dialog_desc);
        if (!TextUtils.isEmpty(text)) {
            contentTV.setText(text);
        }
        TextView notOpenTV = (TextView) dialogView.findViewById(R.id.not_open_push_notice);
        if (!TextUtils.isEmpty(cancelText)) {
            notOpenTV.setText(cancelText);
        }
        notOpenTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onNegativeClick(dialog);
                }
            }
        });
        TextView openTV = (TextView) dialogView.findViewById(R.id.open_push_notice);
        if (!TextUtils.isEmpty(confirmText)) {
            openTV.setText(confirmText);
        }
        openTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onPositiveClick(dialog);
                }
            }
        });
        dialogView.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Push notice without a message argument; only the two button labels can be overridden.
     */
    private static void showNewPushNoticeDialog(Activity activity, String cancelText, String confirmText, final NoticeChoiceCallback noticeChoiceCallback) {
        final Dialog dialog = createDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_push_notice_view, null);
        TextView notOpenTV = (TextView) dialogView.findViewById(R.id.not_open_push_notice);
        if (!TextUtils.isEmpty(cancelText)) {
            notOpenTV.setText(cancelText);
        }
        notOpenTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onNegativeClick(dialog);
                }
            }
        });
        TextView openTV = (TextView) dialogView.findViewById(R.id.open_push_notice);
        if (!TextUtils.isEmpty(confirmText)) {
            openTV.setText(confirmText);
        }
        openTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onPositiveClick(dialog);
                }
            }
        });
        dialogView.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Image notice that shows nothing when imgurl is empty. Each button dismisses before calling
     * its callback method.
     */
    public static void showLoginGoldDialog(Activity activity, String imgurl, String cancelText, String confirmText,
            final NoticeChoiceCallback noticeChoiceCallback) {
        if (TextUtils.isEmpty(imgurl)) {
            return;
        }
        final Dialog dialog = createDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_login_gold_view, null);
        // The view with id positive gets cancelText and reports onPositiveClick; the view with id
        // negative gets confirmText and reports onNegativeClick.
        TextView notOpenTV = (TextView) dialogView.findViewById(R.id.positive);
        if (!TextUtils.isEmpty(cancelText)) {
            notOpenTV.setText(cancelText);
        }
        notOpenTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onPositiveClick(dialog);
                }
            }
        });
        TextView openTV = (TextView) dialogView.findViewById(R.id.negative);
        if (!TextUtils.isEmpty(confirmText)) {
            openTV.setText(confirmText);
        }
        openTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onNegativeClick(dialog);
                }
            }
        });
        // Image width is the screen width minus two menu-item heights, and height is width divided
        // by 1.2903225806451613. For example, screen 1080 px and item height 120 px give 840 px
        // wide and 651 px high.
        float screenWidthPixels = ScreenUtil.getScreenWidth()
                - activity.getResources().getDimensionPixelSize(R.dimen.dimen_dialog_menu_item_height) * 2;
        SimpleDraweeView bgiv = (SimpleDraweeView) dialogView.findViewById(R.id.bg_iv);
        ViewGroup.LayoutParams params = bgiv.getLayoutParams();
        params.width = (int) screenWidthPixels;
        params.height = (int) (screenWidthPixels / 1.2903225806451613f);
        bgiv.setLayoutParams(params);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.view = bgiv;
        ImageDisplayer2.display(options.setUrl(imgurl));
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Share sheet using the GIF layout or the normal one. Each target calls its listener method
     * and then dismisses. The dialog is returned even if showing it failed.
     */
    public static Dialog showShareDialog(Activity activity, boolean isGif, boolean showGuide, final ShareActionListener shareListener) {
        final Dialog dialog = createDialog(activity);
        int resId = isGif ? R.layout.dialog_share_gif : R.layout.dialog_share;
        View dialogView = LayoutInflater.from(activity).inflate(resId, null);
        // The guide label is shown only for the non-GIF layout, because it is looked up only in
        // that branch.
        if (!isGif && showGuide) {
            View lableGuide = dialogView.findViewById(R.id.message_guide);
            lableGuide.setVisibility(View.VISIBLE);
        }
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.share_to_weixin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareToWeixin();
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.share_to_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareToFriend();
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.share_to_weibo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareToWeibo();
                }
                dialog.dismiss();
            }
        });
        // With showGuide set, copy-link is hidden but keeps its space (INVISIBLE) and is disabled,
        // so it cannot be tapped.
        View copyLinkView = dialogView.findViewById(R.id.share_copy_link);
        copyLinkView.setVisibility(showGuide ? View.INVISIBLE : View.VISIBLE);
        copyLinkView.setEnabled(!showGuide);
        copyLinkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onCopyLink();
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.share_to_qq).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareToQq();
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.share_to_qzone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareToQzone();
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialogView.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(dialogView);
        return showSafely(dialog);
    }

    /**
     * Any exception from show() is printed and swallowed, and the dialog is returned either way,
     * so callers cannot tell from the result whether it appeared.
     */
    private static Dialog showSafely(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Returns a loading dialog without showing it; the caller must call show() and later dismiss
     * it.
     */
    public static Dialog showLoadingDialog(Activity activity, String text, boolean cancelable) {
        return createLoadingDialog(activity, text, cancelable, false);
    }

    /**
     * Builds a full-screen loading dialog that back press and outside touches can cancel; like
     * showLoadingDialog, it returns without showing.
     */
    public static Dialog showFullScreenLoadingDialog(Activity activity, String text, boolean cancelable) {
        return createLoadingDialog(activity, text, true, true);
    }

    /**
     * Chooses the window style with fullParent. An empty text keeps the layout's default message.
     */
    private static Dialog createLoadingDialog(Activity activity, String text, boolean cancelable, boolean fullParent) {
        Dialog dialog;
        if (fullParent) {
            dialog = createFullScreenDialog(activity);
        } else {
            dialog = createDialog(activity);
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        if (!TextUtils.isEmpty(text)) {
            TextView notice = (TextView) dialogView.findViewById(R.id.msg);
            notice.setText(text);
        }
        dialog.setContentView(dialogView);
        // The same flag controls both back-press and outside-touch cancellation.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Same as the normal loading dialog but with its content GONE, so the window is present with
     * nothing drawn in it; it is not shown here.
     */
    private static Dialog createHiddenLoadingDialog(Activity activity, String text, boolean cancelable) {
        Dialog dialog = createDialog(activity);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        dialogView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            TextView notice = (TextView) dialogView.findViewById(R.id.msg);
            notice.setText(text);
        }
        dialog.setContentView(dialogView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Single-line edit dialog prefilled with oldText. Positive reports the current text without
     * closing the dialog, and touches on the root are consumed.
     */
    private static void showEditDialog(Activity activity, int inputType, String oldText, final TextInputCallback callback) {
        Dialog dialog = createDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert_edit, null);
        final EditText msgEdit = (EditText) dialogView.findViewById(R.id.msg_edit);
        msgEdit.setText(oldText);
        // The cursor is placed after the prefilled text: "abc" puts it at 3, while null or empty
        // puts it at 0.
        msgEdit.setSelection(TextUtils.isEmpty(oldText) ? 0 : oldText.length());
        // -1 keeps the layout's input type; any other value replaces it.
        if (inputType != -1) {
            msgEdit.setInputType(inputType);
        }
        dialog.setContentView(dialogView);
        dialogView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        TextView aPositive = (TextView) dialogView.findViewById(R.id.positive);
        aPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onTextConfirmed(msgEdit.getText().toString());
                }
            }
        });
        TextView aNegative = (TextView) dialogView.findViewById(R.id.negative);
        aNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Text input dialog. Positive dismisses and then reports the text, negative only dismisses,
     * and the optional invite-code link dismisses and reports onObtainInviteCode.
     */
    public static void showInputTextDialog(Activity activity, final boolean showObtainInviteCode, final TextInputCallback callback) {
        final Dialog dialog = createDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_input_text, null);
        final EditText msgEdit = (EditText) dialogView.findViewById(R.id.edit_text);
        dialog.setContentView(dialogView);
        // A touch reaching the root view, rather than a child that consumes it, dismisses the
        // dialog immediately.
        dialogView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        TextView aPositive = (TextView) dialogView.findViewById(R.id.positive);
        aPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onTextConfirmed(msgEdit.getText().toString());
                }
            }
        });
        TextView aNegative = (TextView) dialogView.findViewById(R.id.negative);
        aNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The link is GONE unless showObtainInviteCode is true, so its listener can fire only when
        // requested.
        TextView obtainMethod = (TextView) dialogView.findViewById(R.id.obtain_invite_code_method);
        obtainMethod.setVisibility(showObtainInviteCode ? View.VISIBLE : View.GONE);
        obtainMethod.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onObtainInviteCode();
                }
            }
        });
        dialog.show();
    }

    public interface LinkInputCallback {
        void onPasteRequested(Dialog dialog, EditText editText);

        void onLinkAdded(String text);
    }

    /**
     * Link input. Paste leaves the dialog open and hands the dialog and field to the caller to
     * fill. Add dismisses and reports the field text, which may be empty.
     */
    public static void showInputLinkDialog(Activity activity, final LinkInputCallback callback) {
        final Dialog dialog = createDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_input_link, null);
        final EditText msgEdit = (EditText) dialogView.findViewById(R.id.msg_edit);
        dialog.setContentView(dialogView);
        dialogView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });

        TextView pasteTv = (TextView) dialogView.findViewById(R.id.paste_tv);
        pasteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPasteRequested(dialog, msgEdit);
                }
            }
        });

        TextView addTv = (TextView) dialogView.findViewById(R.id.add_link_tv);
        addTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLinkAdded(msgEdit.getText().toString());
                }
            }
        });

        dialog.show();
    }

    /**
     * Type-1 alert, which shows only the middle button, in the normal window style. The caller's
     * dismiss and cancelable flags are passed through.
     */
    private static void showAlertDialog(Activity activity, String text, String confirmText, String middleText, String cancelText,
            boolean isDismissDialog, boolean showCancel, final NoticeChoiceCallback noticeChoiceCallback) {
        buildAlertDialog(activity, 1, text, confirmText, middleText, cancelText, isDismissDialog, false,
                showCancel, noticeChoiceCallback);
    }

    /**
     * The alert is built so that every button dismisses before reporting and back press can
     * cancel.
     */
    public static void showAlertDialogWithType(Activity activity, int type, String text, String confirmText, String middleText,
            String cancelText, boolean isDismissDialog, final NoticeChoiceCallback noticeChoiceCallback) {
        buildAlertDialog(activity, type, text, confirmText, middleText, cancelText, true, false, true, noticeChoiceCallback);
    }

    /**
     * The alert is built so that every button dismisses before reporting and back press does not
     * cancel it.
     */
    public static void showAlertDialogWithOptions(Activity activity, int type, String text, String confirmText, String middleText,
            String cancelText,
            boolean isDismissDialog, boolean showCancel, final NoticeChoiceCallback noticeChoiceCallback) {
        buildAlertDialog(activity, type, text, confirmText, middleText, cancelText, true, false, false, noticeChoiceCallback);
    }

    /**
     * Empty labels keep the layout's button texts. Buttons dismiss before reporting, and back
     * press can cancel.
     */
    public static void showAlertDialogSimple(Activity activity, int type, String text, boolean showCancel, final NoticeChoiceCallback noticeChoiceCallback) {
        buildAlertDialog(activity, type, text, "", "", "", true, false, true, noticeChoiceCallback);
    }

    /**
     * Builds a type-2 alert in the full-screen style, whose buttons dismiss before reporting and
     * which back press can cancel.
     */
    public static void showAlertDialogPersistent(Activity activity, int type, String text, boolean showCancel, final NoticeChoiceCallback noticeChoiceCallback) {
        buildAlertDialog(activity, 2, text, "", "", "", true, true, true, noticeChoiceCallback);
    }

    /**
     * Shared builder for all alerts. It picks the window style with fullParent, sets the message,
     * wires three buttons to the callback, and then hides buttons and dividers according to type
     * before showing.
     */
    private static void buildAlertDialog(Activity activity, int type, String text, String confirmText, String middleText, String cancelText, final boolean isDismissDialog, boolean fullParent,
            boolean showCancel, final NoticeChoiceCallback noticeChoiceCallback) {
        Dialog dialog;
        if (fullParent) {
            dialog = createFullScreenDialog(activity);
        } else {
            dialog = createDialog(activity);
        }
        final Dialog alertDialog = dialog;

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);
        TextView notice = (TextView) dialogView.findViewById(R.id.msg);
        notice.setText(text);

        alertDialog.setContentView(dialogView);
        // showCancel controls only whether back press cancels; outside touches are already
        // consumed by the root's touch listener.
        dialog.setCancelable(showCancel);

        // Consuming all touches on the root keeps taps outside the buttons from reaching anything
        // beneath.
        dialogView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View leftDivider = dialogView.findViewById(R.id.button_view_divider_left);
        View rightDivider = dialogView.findViewById(R.id.button_view_divider_right);

        TextView aPositive = (TextView) dialogView.findViewById(R.id.positive);
        if (!TextUtils.isEmpty(confirmText)) {
            aPositive.setText(confirmText);
        }
        // When isDismissDialog is false, the buttons report without closing, and the callback
        // receives the still-open dialog to close itself.
        aPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDismissDialog) {
                    alertDialog.dismiss();
                }
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onPositiveClick(alertDialog);
                }
            }
        });

        TextView aNeutral = (TextView) dialogView.findViewById(R.id.neutral);
        if (!TextUtils.isEmpty(middleText)) {
            aNeutral.setText(middleText);
        }
        aNeutral.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDismissDialog) {
                    alertDialog.dismiss();
                }
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onNeutralClick();
                }
            }
        });

        TextView aNegative = (TextView) dialogView.findViewById(R.id.negative);
        if (!TextUtils.isEmpty(cancelText)) {
            aNegative.setText(cancelText);
        }
        aNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDismissDialog) {
                    alertDialog.dismiss();
                }
                if (noticeChoiceCallback != null) {
                    noticeChoiceCallback.onNegativeClick(alertDialog);
                }
            }
        });

        // Type 1 shows only the neutral button with a centered background. Type 2 and any unknown
        // type show positive and negative with the right divider. Type 3 shows all three buttons
        // and both dividers.
        switch (type) {
            case 1:
                leftDivider.setVisibility(View.GONE);
                rightDivider.setVisibility(View.GONE);
                aPositive.setVisibility(View.GONE);
                aNegative.setVisibility(View.GONE);
                aNeutral.setBackgroundResource(R.drawable.bt_dialog_button_center);
                break;
            case 2:
                leftDivider.setVisibility(View.GONE);
                aNeutral.setVisibility(View.GONE);
                break;
            case 3:
                break;
            default:
                leftDivider.setVisibility(View.GONE);
                aNeutral.setVisibility(View.GONE);
                break;
        }

        alertDialog.show();
    }

    /**
     * Two-line message with one confirm button that only dismisses.
     */
    public static void showAlertDialogSimpleText(Activity activity, String largeText, String smallText) {
        final Dialog dialog = DialogUtils.createDialog(activity);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert_simple, null);
        dialog.setContentView(dialogView);

        TextView largeTextView = (TextView) dialogView.findViewById(R.id.msg);
        largeTextView.setText(largeText);

        TextView smallTextView = (TextView) dialogView.findViewById(R.id.msg2);
        smallTextView.setText(smallText);

        TextView confirmTextView = (TextView) dialogView.findViewById(R.id.neutral);
        confirmTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Default dialog style; every builder here except the full-screen and image-hint paths goes
     * through it.
     */
    private static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, com.yy.huanju.R.style.DialogWithOutAnimation);
        // The translucent-status flag is added only where DeviceUtil reports support;
        // createFullScreenDialog never adds it.
        if (DeviceUtil.supportsTranslucentStatus()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return dialog;
    }

    private static Dialog createFullScreenDialog(Context context) {
        return new Dialog(context, R.style.FullScreenDialogWithOutAnimation);
    }

    private static Dialog createIphoneDialog(Activity activity) {
        return new Dialog(activity, R.style.IphoneDialog);
    }

    /**
     * Recommend-follow card. context must be an Activity because it is cast for following and
     * opening profiles. Follow closes the card first, then does nothing for a null user or when
     * the login check fails.
     */
    public static void showFollowDialog(final Context context, final User recommendUser) {
        final Dialog dialog = createDialog(context);
        OperateFollowView rootView = (OperateFollowView) LayoutInflater.from(context).inflate(R.layout.view_operate_follow, null);
        rootView.setOperatorListener(new OperateFollowView.OperatorListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onFollowClick(final User user) {
                dialog.dismiss();
                if (user == null) {
                    return;
                }
                if (!UIHelper.checkLogin(context)) {
                    return;
                }
                InteractionManager.getInstance().followUser((Activity) context, false, user.id, null);
            }

            // An avatar tap leaves the dialog open and opens the user's home page, passing a
            // source tag only when extraInfo is an ArgFrom.
            @Override
            public void onAvatarClick(final User user) {
                if (user == null) {
                    return;
                }
                if (!UIHelper.checkLogin(context)) {
                    return;
                }
                FsEventStatHelper.ArgFrom from = null;
                if (user.extraInfo != null && user.extraInfo instanceof FsEventStatHelper.ArgFrom) {
                    from = (FsEventStatHelper.ArgFrom) user.extraInfo;
                }
                UIHelper.openUserHomeById((Activity) context, user.id, true, UserManager.getInstance().isUserId(user.id), from);
            }
        });
        rootView.setData(recommendUser);
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * Privacy consent dialog that back press and outside touches cannot close, so the user must
     * choose enter or leave.
     */
    public static void showServicesGrantDialog(Context context, final ServicesGrantView.GrantListener grantListener) {
        final Dialog dialog = createDialog(context);
        ServicesGrantView rootView = (ServicesGrantView) LayoutInflater.from(context).inflate(R.layout.view_services_grant, null);
        rootView.setOperatorListener(new ServicesGrantView.GrantListener() {
            @Override
            public void onEnterClick() {
                // Enter stores the current agreement version under PRIVACY_AGREED_VERSION with
                // apply(), which writes asynchronously, then dismisses and notifies.
                ConfigCache2 configCache = ConfigCache2.getInstance();
                int version = OptionManager.getInstance().getPrivacyAgreementVersion();
                configCache.editor.putInt("PRIVACY_AGREED_VERSION", version);
                configCache.editor.apply();
                dialog.dismiss();
                if (grantListener != null) {
                    grantListener.onEnterClick();
                }
            }

            // Leave shows a toast and notifies but keeps the dialog open.
            @Override
            public void onLeaveClick() {
                ToastUtils.show(R.string.s_login_services_agreement_cancle, Toast.LENGTH_SHORT);
                if (grantListener != null) {
                    grantListener.onLeaveClick();
                }
            }
        });
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Owner-follow card. The follow and avatar rules match showFollowDialog, and context must be
     * an Activity.
     */
    public static void showHelloOwnerFollowDialog(final Context context, final User targetUser, final OnClickListener closeListener) {
        final Dialog dialog = createDialog(context);
        HelloOwnerFollowView rootView = (HelloOwnerFollowView) LayoutInflater.from(context).inflate(R.layout.view_hello_follow_owner, null);
        rootView.setOperatorListener(new HelloOwnerFollowView.OperatorListener() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }

            @Override
            public void onFollowClick(final User user) {
                dialog.dismiss();
                if (user == null) {
                    return;
                }
                if (!UIHelper.checkLogin(context)) {
                    return;
                }
                InteractionManager.getInstance().followUser((Activity) context, false, user.id, null);
                OnClickListener followedListener = null;
                if (followedListener != null) {
                    followedListener.onClick(null);
                }
            }

            @Override
            public void onAvatarClick(final User user) {
                if (user == null) {
                    return;
                }
                if (!UIHelper.checkLogin(context)) {
                    return;
                }
                FsEventStatHelper.ArgFrom from = null;
                if (user.extraInfo != null && user.extraInfo instanceof FsEventStatHelper.ArgFrom) {
                    from = (FsEventStatHelper.ArgFrom) user.extraInfo;
                }
                UIHelper.openUserHomeById((Activity) context, user.id, true, UserManager.getInstance().isUserId(user.id), from);
            }
        });
        rootView.setData(targetUser);
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * Leave-room follow card. Leave dismisses and calls leaveListener with a null view. Follow,
     * after the login check, also calls leaveListener and then closeListener.
     */
    public static void showHelloLeaveFollowDialog(final Context context, final User leaveUser, final OnClickListener leaveListener, final OnClickListener closeListener) {
        final Dialog dialog = createDialog(context);
        HelloLeaveFollowView rootView = (HelloLeaveFollowView) LayoutInflater.from(context).inflate(R.layout.view_hello_follow_leave, null);
        rootView.setOperatorListener(new HelloLeaveFollowView.OperatorListener() {
            @Override
            public void onLeaveClick() {
                dialog.dismiss();
                if (leaveListener != null) {
                    leaveListener.onClick(null);
                }
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }

            @Override
            public void onFollowClick(final User user) {
                dialog.dismiss();
                if (user == null) {
                    return;
                }
                if (!UIHelper.checkLogin(context)) {
                    return;
                }
                InteractionManager.getInstance().followUser((Activity) context, false, user.id, null);
                if (leaveListener != null) {
                    leaveListener.onClick(null);
                }
                if (closeListener != null) {
                    closeListener.onClick(null);
                }
            }

            @Override
            public void onAvatarClick(final User user) {
                if (user == null) {
                    return;
                }
                if (!UIHelper.checkLogin(context)) {
                    return;
                }
                FsEventStatHelper.ArgFrom from = null;
                if (user.extraInfo != null && user.extraInfo instanceof FsEventStatHelper.ArgFrom) {
                    from = (FsEventStatHelper.ArgFrom) user.extraInfo;
                }
                UIHelper.openUserHomeById((Activity) context, user.id, true, UserManager.getInstance().isUserId(user.id), from);
            }
        });

        rootView.setData(leaveUser);
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * The view receives the dialog and callback so it can act on the dialog itself; back press
     * only dismisses.
     */
    public static void showMatchScreeningDialog(final Activity activity, ScreeningCallback callback) {
        final Dialog dialog = createDialog(activity);
        MatchScreeningView matchScreeningView = new MatchScreeningView(activity);
        matchScreeningView.setDialog(dialog, callback);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(matchScreeningView);
        dialog.show();
    }

    /**
     * Medal card; its close action dismisses the dialog.
     */
    public static void showMedalDialog(final Activity activity, UserInfoMedalResult.Medal medal) {
        final Dialog dialog = createDialog(activity);
        MedalDialogView medalDialogView = new MedalDialogView(activity);
        medalDialogView.setData(medal);
        medalDialogView.setOnViewClickListener(new MedalDialogView.OnViewClickListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(medalDialogView);
        dialog.show();
    }

    /**
     * Match result card. pInfoResult must be non-null because its fields are read directly. Images
     * load only for non-empty URLs, and a missing description hides its line.
     */
    public static void showMatchAttributeDialog(Activity activity, boolean justShow, MatchUserInfoAnalysisResult.Data pInfoResult, final NoticeChoiceCallback listener) {
        final Dialog dialog = createDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_user_match_attribute_view, null);
        SimpleDraweeView attributeIV = (SimpleDraweeView) dialogView.findViewById(R.id.dialog_attribute_iv);
        if (!TextUtils.isEmpty(pInfoResult.dimensionImg)) {
            ImageDisplayer2.display(attributeIV, pInfoResult.dimensionImg);
        }

        TextView summaryTV = (TextView) dialogView.findViewById(R.id.dialog_summary_tv);
        summaryTV.setText(TextUtils.isEmpty(pInfoResult.summary) ? "" : pInfoResult.summary);

        SimpleDraweeView titleIV = (SimpleDraweeView) dialogView.findViewById(R.id.dialog_dimension_font_iv);
        if (!TextUtils.isEmpty(pInfoResult.dimensionFontImg)) {
            ImageDisplayer2.display(titleIV, pInfoResult.dimensionFontImg);
        }

        TextView descTV = (TextView) dialogView.findViewById(R.id.dialog_attribute_desc_tv);
        descTV.setText(TextUtils.isEmpty(pInfoResult.desc) ? "" : pInfoResult.desc);
        descTV.setVisibility(TextUtils.isEmpty(pInfoResult.desc) ? View.GONE : View.VISIBLE);

        // The test button is shown only when justShow is true. It reports onPositiveClick before
        // dismissing, so the callback receives an open dialog.
        TextView testTV = (TextView) dialogView.findViewById(R.id.dialog_to_test_tv);
        testTV.setVisibility(justShow ? View.VISIBLE : View.GONE);
        testTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(dialog);
                }
                dialog.dismiss();
            }
        });

        ImageView closeIV = (ImageView) dialogView.findViewById(R.id.dialog_close);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Prompt to finish matching. Both handlers dismiss only while the dialog is showing; go then
     * opens the match test with true.
     */
    public static void showCompleteMatchDialog(final Activity activity) {
        final Dialog dialog = createDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_complete_match_tip, null);
        contentView.findViewById(com.yy.huanju.R.id.root_blank).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.tv_go).setOnClickListener(new DebouncedClickListener() {
           @Override
           public void onMultiClick(View v) {
               if (dialog != null && dialog.isShowing()) {
                   dialog.dismiss();
               }
               UIHelper.openMatchStartTest(activity, true);
           }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
