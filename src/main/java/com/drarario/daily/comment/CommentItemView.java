/*
 * Renders one comment of a post as a list row and routes its taps. setData stores the post and
 * comment, then applyItemTransformTo fills the views that initView looked up after inflation.
 * These include author details, the text with at most one clickable link, floor and like count, a
 * nine-cell image grid or an audio box, and the voice-playing animation. The avatar loads through
 * the base class options, while grid cells use this class's own options through mImageAdapter.
 * Taps go to the shared ItemClickListener, to the login, reply and like actions, or to the photo
 * preview.
 */
package com.drarario.daily.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.ninegrid.NineGridAdapter;
import com.drarario.daily.ui.ninegrid.NineGridImageView;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.TextClickSpan;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.RoundedBackgroundResolver;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.Voice;
import com.yy.huanju.R;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

public class CommentItemView extends TransformExItemView {

    private static final String TAG = CommentItemView.class.getSimpleName();

    public SimpleDraweeView userImage;

    public ImageView commentGod;
    public TextView commentTitle;
    public TextView userPostLevel;
    public TextView userPostMaster;
    public TextView userMaster; // 用户身份UP,达人
    public TextView userName; // 用户名
    public TextView commentTime; // 评论时间
    public TextView commentFloor; // 评论楼层
    public TextView commentUp; // 评论顶
    public TextView commentReply; // 评论回复
    public View bottomLine; // 底部间隔条

    private NineGridImageView mNglContent;// 九宫格图片

    // 图片容器
    private ViewGroup mImageBox;
    // 其他
    private ImageView mUserSex;// 性别

    private View textImageBox;
    private View audioBox;
    private ImageView voiceViewWidth;
    private ImageView voiceAnim;
    private TextView voiceTime;

    /**
     * Comment last passed to setData; commentid() reads it when matching the currently playing
     * voice.
     */
    private Comment mComment;

    /**
     * Options used only for grid thumbnails: no cache, and the loading drawable serves as both
     * placeholder and error image. The adapter reuses this one object for every cell, rewriting
     * its view, URL and size on each bind.
     */
    private ImageDisplayer2.DisplayOptions mItemDisplayConfig;

    /**
     * 点击状态
     */
    private boolean isClick = false;


    /**
     * All three constructors build the same grid options; the avatar options are built by the
     * superclass constructor instead.
     */
    public CommentItemView(Context context) {
        super(context);

        // 初始化图片加载配置
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.noCache = true; // 不对帖子缓存
        config.placeholderRes = R.drawable.ic_loading_post; // 默认背景
        config.errorRes = R.drawable.ic_loading_post;
        mItemDisplayConfig = config;
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化图片加载配置
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.noCache = true; // 不对帖子缓存
        config.placeholderRes = R.drawable.ic_loading_post; // 默认背景
        config.errorRes = R.drawable.ic_loading_post;
        mItemDisplayConfig = config;
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化图片加载配置
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.noCache = true; // 不对帖子缓存
        config.placeholderRes = R.drawable.ic_loading_post; // 默认背景
        config.errorRes = R.drawable.ic_loading_post;
        mItemDisplayConfig = config;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up only here, so the row must be inflated from a layout
        // before any data is applied.
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(Post post, Comment comment) {
        // super.setData already stores the post and runs applyItemTransformTo once. The comment is
        // stored here and the method runs again, so commentid() refers to this comment during the
        // voice check.
        super.setData(post, comment);
        this.mPost = post;
        this.mComment = comment;

        applyItemTransformTo(this.mComment);
    }

    /**
     * Returns 0 when no comment is bound; a 0 id never counts as matching a playing voice below.
     */
    public long commentid() {
        if (null != mComment) {
            return mComment.id;
        }
        return 0;
    }

    @Override
    public void applyItemTransformTo(final Comment comment) {
        // A null comment leaves every view showing whatever was bound before.
        if (null == comment) {
            return;
        }
        // Any exception during binding is printed and the remaining steps are skipped, so the row
        // can stay partly updated.
        try {
            // 设置UI Visibility
            commentGod.setVisibility(comment.isGod() ? View.VISIBLE : View.GONE);
            // Empty or null content sets an empty string and hides the title view.
            commentTitle.setText(!TextUtils.isEmpty(comment.content)? comment.content: "");
            commentTitle.setVisibility(!TextUtils.isEmpty(comment.content) ? VISIBLE : GONE);

            userName.setText(comment.authorName); // 用户名
            commentTime.setText(TimeFormatUtil.formatMonthDayTime(comment.date)); // 评论时间
            String commentFloorStr = getContext().getString(com.drarario.xiaozu.R.string.s_comment_floor); // 楼层
            // The floor number is passed as a string to the format resource, e.g. floor 3 gives
            // the argument "3"; the view is hidden when floor is 0 or less.
            commentFloorStr = String.format(commentFloorStr, comment.floor + "");
            commentFloor.setText(commentFloorStr);
            commentFloor.setVisibility(comment.floor > 0 ? VISIBLE : GONE);
            // A negative count is shown as "0", e.g. upCnt -1 displays 0.
            if (comment.upCnt >= 0) {
                commentUp.setText(comment.upCnt + ""); // 喜欢个数
            } else {
                commentUp.setText("0"); // 喜欢个数
            }
            // The selected state mirrors whether the current user has already liked the comment.
            commentUp.setSelected(comment.isUp()); // 喜欢状态

            // 用户等级
            String levelStr = getContext().getString(com.drarario.xiaozu.R.string.s_user_item_level);
            levelStr = String.format(levelStr, comment.authorlevel + "");
            userPostLevel.setText(levelStr);

            if (comment.user != null) {
                // The post-author badge shows when the commenter's id equals the post's authorId.
                boolean isAuthor = mPost.authorId == comment.userId;
                userPostMaster.setVisibility(isAuthor ? VISIBLE : GONE);
                // 用户身份
                boolean isMaster = (comment.user != null && comment.user.isMasterLevel());
                userMaster.setVisibility(isMaster ? VISIBLE : GONE);
                // 用户大达人设置对应等级
                if (comment.user.isMasterLevel()) {
                    // The badge background is picked by the user's master level.
                    Drawable drawable = getResources().getDrawable(
                            RoundedBackgroundResolver.getBackgroundResId(comment.user.masterLevel.level));
                    userMaster.setBackgroundDrawable(drawable);
                }
                // 用户性别
                mUserSex.setVisibility(View.VISIBLE);
                // Gender 1 shows the male icon, 0 the female icon, and any other value hides the
                // icon.
                if (comment.user.gender == 1) {
                    mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_male_user_list_icon);
                }
                else if (comment.user.gender == 0) {
                    mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_female_user_list_icon);
                }
                else {
                    mUserSex.setVisibility(View.GONE);
                }
            } else {
                // Without user details, all three identity views are hidden.
                userPostMaster.setVisibility(GONE);
                userMaster.setVisibility(GONE);
                mUserSex.setVisibility(View.GONE);
            }

            // Listeners are recreated on every bind and capture this comment, so a recycled row
            // acts on the comment it currently shows.
            userImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.openUserHomeById(ViewUtils.getActivity(v.getContext()), comment.userId, true, false, null);
                }
            });

            commentReply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check comes first, so a logged-out user is sent to login even when
                    // the post is missing.
                    if (!UIHelper.isLoggedIn()) {
                        UIHelper.checkLoginAndOpen(getContext());
                        return;
                    }
                    if (mPost == null) {
                        return;
                    }
                    DialogUtils.showReplyInputDialog((Activity) getContext(), mPost, comment);
                }
            });

            commentUp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UIHelper.isLoggedIn()) {
                        UIHelper.checkLoginAndOpen(getContext());
                        return;
                    }
                    if (comment == null || mPost == null) {
                        return;
                    }
                    // Sends the comment id together with its current liked state to
                    // InteractionManager.
                    InteractionManager.getInstance().clickCommentPraise((Activity) getContext(), null, mPost, comment.id,
                            comment.isUp(), false);
                }
            });

            // 显示头像
            String cover = comment.authorAtatar;
            // The avatar loads through the base class displayItemImage with width and height of 0.
            displayItemImage(cover, userImage, 0, 0);

            ArrayList<String> images = null;
            boolean hasImages = (null != comment) && (comment.images != null) && (!comment.images.isEmpty());
            if (hasImages) {
                images = comment.images;
            }

            // The grid is refilled only when images exist; otherwise it keeps its previous data,
            // and the box is hidden below.
            if (hasImages) {
                if (mNglContent != null) {
                    mNglContent.setImagesData(images, null);
                    mNglContent.setImagesDataOrigist(comment.imagesLarge);
                }
            }
            // The image box is shown only for a non-audio comment that has at least one image.
            mImageBox.setVisibility((!comment.isAudio()
                            && hasImages
                            ? View.VISIBLE
                            : View.GONE)
            );
            // 这里是因为A链接内容的话需要做处理,对于A链接内容和ClickableSpan处理紧紧相邻
            CharSequence text = commentTitle.getText();
            // The title text is copied and all spans are cleared. Only the first URL span with a
            // non-empty URL is then rewrapped as a TextClickSpan, because the loop breaks after
            // it. So at most one link stays clickable, and the rest become plain text.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) text;
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();// should clear old spans
                for (URLSpan url : urls) {
                    if (!TextUtils.isEmpty(url.getURL())) {
                        TextClickSpan myURLSpan = new TextClickSpan(url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        myURLSpan.listener = new TextClickSpan.SpanClickListener() {

                            @Override
                            public void onValidityChanged(boolean isPress) {
                                // Stores the span's press state so the title's own click listener
                                // can skip the item click that would follow a link tap.
                                isClick = isPress;
                            }

                            @Override
                            public void onTextClicked(String content) {
                                if (!TextUtils.isEmpty(content)) {
                                    // The link opens in the in-app web view only when the clicked
                                    // content is non-empty.
                                    UIHelper.openWebViewNavigation(getContext(), content, "");
                                }
                            }
                        };
                        break;
                    }
                }
                commentTitle.setText(style);
            }
            audioBox.setVisibility(comment.isAudio() ? View.VISIBLE : View.GONE);
            if (comment.isAudio()) {
                // Shows the first audio's duration followed by a double-quote mark, e.g. duration
                // 12 shows 12".
                voiceTime.setText(comment.audios.get(0).duration + "\"");
            }

            // 对于音频的播放效果处理
            stopAnim();
            final MediaPlayerManager manager = MediaPlayerManager.getInstance();
            Voice voice = MediaPlayerManager.getVoice(manager.voices, manager.currentIndex);
            long voiceId = voice != null ? voice.timestamp : 0;
            long commentId = commentid();
            // A match needs both ids positive and equal. For example, a voice timestamp of 42 and
            // comment id 42 start the animation, while comment id 0 never matches.
            boolean same = voiceId > 0 && commentId > 0 && voiceId == commentId;
            if (same) {
                startAnim();
            } else {
                stopAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected View initView() {
        userImage = (SimpleDraweeView) findViewById(com.drarario.xiaozu.R.id.user_img);
        commentGod = (ImageView) findViewById(com.drarario.xiaozu.R.id.god_comment);
        commentTitle = (TextView) findViewById(com.drarario.xiaozu.R.id.comment_title);
        commentReply = (TextView) findViewById(com.drarario.xiaozu.R.id.comment_reply);
        userPostLevel = (TextView) findViewById(com.drarario.xiaozu.R.id.user_post_level);
        userPostMaster = (TextView) findViewById(com.drarario.xiaozu.R.id.user_post_master);
        userMaster = (TextView) findViewById(com.drarario.xiaozu.R.id.user_master);
        userName = (TextView) findViewById(com.drarario.xiaozu.R.id.user_name);
        commentTime = (TextView) findViewById(com.drarario.xiaozu.R.id.comment_time);
        commentFloor = (TextView) findViewById(com.drarario.xiaozu.R.id.comment_floor);
        commentUp = (TextView) findViewById(com.drarario.xiaozu.R.id.comment_up);
        mImageBox = (ViewGroup) findViewById(com.drarario.xiaozu.R.id.image_box);
        mNglContent = (NineGridImageView) findViewById(com.drarario.xiaozu.R.id.ngl_images);
        bottomLine = findViewById(com.drarario.xiaozu.R.id.line_bottom);
        mUserSex = (ImageView) findViewById(com.drarario.xiaozu.R.id.user_sex);
        textImageBox = findViewById(com.drarario.xiaozu.R.id.text_image_box);
        audioBox = findViewById(com.drarario.xiaozu.R.id.audio_box);
        voiceViewWidth = (ImageView) findViewById(com.drarario.xiaozu.R.id.voice_width_iv);
        voiceAnim = (ImageView) findViewById(com.drarario.xiaozu.R.id.voice_anim_iv);
        voiceTime = (TextView) findViewById(com.drarario.xiaozu.R.id.voice_recorder_time);

        // A tap on the voice area hands the animation view, not the tapped view, to onImageClick.
        voiceViewWidth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onImageClick(voiceAnim);
                }
            }
        });

        mNglContent.setAdapter(mImageAdapter);

        // Taps on the row itself go to the item listener through DebouncedClickListener's
        // onMultiClick.
        setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v);
            }
        });

        commentTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // If a link span has flagged a press, this tap is consumed and the flag cleared,
                // so a link tap does not also count as an item click.
                if (isClick) {
                    isClick = false;
                    return;
                }
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v);

                isClick = false;
            }
        });

        return this;
    }


    /**
     * 执行点击的动画
     */
    public void startAnim() {
        // Loads the frame animation into voiceAnim and keeps it in voiceAnimation, so stopAnim can
        // stop it later.
        voiceAnim.setImageResource(com.drarario.xiaozu.R.anim.voice_record_anim);
        voiceAnimation = (AnimationDrawable) voiceAnim.getDrawable();
        voiceAnimation.start();
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        // Does nothing until startAnim has run once; after that it stops the animation and puts
        // back the static frame.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnim.setImageResource(com.drarario.xiaozu.R.drawable.post_voice_playing_f3);
        }
    }

    private AnimationDrawable voiceAnimation;

    // 九宫格图片适配器
    private NineGridAdapter<String> mImageAdapter = new NineGridAdapter<String>() {
        @Override
        public SimpleDraweeView createImageView(Context context) {
            Logger.debug(TAG, "callback generateImageView.");
            return super.createImageView(context);
        }

        @Override
        public void bindImage(Context context, SimpleDraweeView imageView, String item, int gridWidth, int gridHeight) {
            Logger.debug(TAG, "callback onDisplayImage.");
            try {
                // Every bind writes the view, URL and cell size into the shared
                // mItemDisplayConfig, then displays it.
                ImageDisplayer2.DisplayOptions config = mItemDisplayConfig;
                config.view = imageView;
                ImageDisplayer2.DisplayOptions options = config.setUrl(item);
                options.width = gridWidth;
                options.height = gridHeight;
                ImageDisplayer2.display(options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClick(Activity activity, int index, List<String> list) {
            Logger.debug(TAG, "callback onItemImageClick.");
            // Without a post, no preview opens, because the preview needs the post.
            if (mPost == null) {
                return;
            }
            // An empty list hands the s_empty_obtain_post_pics message to ToastUtils.show and opens no
            // preview.
            if (list == null || list.isEmpty()) {
                ToastUtils.show(
                        CommentItemView.this.getContext().getString(com.drarario.xiaozu.R.string.s_empty_obtain_post_pics),
                        Toast.LENGTH_SHORT);
                return;
            }
            // Each URL becomes a checked PhotoModel in the same order, so the tapped index still
            // points at the same image.
            ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
            for (String url : list) {
                PhotoModel model = new PhotoModel();
                model.setChecked(true);
                model.setOriginalPath(url);
                photos.add(model);
            }
            UIHelper.openPhotoPreview(activity, photos, mPost, index);
        }

    };
}
