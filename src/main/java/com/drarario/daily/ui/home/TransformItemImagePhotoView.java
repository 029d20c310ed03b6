/*
 * Renders a feed item for an image post: a sized photo, title, excerpt, activity and topic tags,
 * an operation bar (like, danmaku, share, comment request) and a danmaku overlay, plus a
 * toggleable "more" button and save and get actions. setData hands the post to
 * applyItemTransformTo. That method rebinds every child view for the current post, resets the
 * danmaku state and sizes the image box from the post's aspect ratio. Touch events from the header
 * and the operation bar are forwarded to mOnItemClickListener. The danmaku presenter drives the
 * bar's danmaku state through updateDanmaku.
 */
package com.drarario.daily.ui.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.download.file.FileDownloadManager;
import com.drarario.daily.ui.FSLinkConfig;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.danmaku.CommentsListener;
import com.drarario.daily.ui.danmaku.DanmakuTask;
import com.drarario.daily.ui.danmaku.v2.DanmakuLayout;
import com.drarario.daily.ui.danmaku.v2.DanmakuManager;
import com.drarario.daily.ui.danmaku.v2.DanmakuPresenter;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateItemBar;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class TransformItemImagePhotoView extends TransformItemView {
    private static final String TAG = TransformItemImagePhotoView.class.getSimpleName();

    /**
     * Tracks whether the "more" tool button is shown; triggleTool sets it and the "more" click
     * handler flips it.
     */
    private boolean mToolUsing = false;
    /**
     * Height-to-width ratio of the post image; starts at -1 and is only overwritten when both post
     * dimensions are positive.
     */
    private float mScale = -1;
    private ViewGroup mImageBox;
    /**
     * Pixel size computed in applyItemTransformTo and reused by onAttachedToWindow to redisplay
     * the image at the same size.
     */
    private int imageWidth, imageHeight;

    private SimpleDraweeView mTopicImg;
    private View mActiveTagTopDivider;
    private TextView activeTagTextView, operateTagTextView, titleTextView, mExcerptTextView, mStickTopView;
    private View mPhotoImgMore, mPhotoImgSave, mPhotoImgGet;

    private LinearLayout mOperateItemBarBox;
    private OperateItemBar mOperateItemBar;

    /**
     * Post bound by the latest applyItemTransformTo; click handlers read it, so it is null until
     * data with a post has been applied.
     */
    private Post mPost;
    private DanmakuLayout mDanmakuView;
    /**
     * Created in initView around mDanmakuView and kept for the life of the view; it is reset on
     * every rebind.
     */
    private DanmakuPresenter mDanmakuHelper;

    public TransformItemImagePhotoView(Context context) {
        super(context);
    }

    public TransformItemImagePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemImagePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Returns early when the item is bound through an item binder or lives inside a list view;
        // otherwise it redisplays the image. Any exception, such as mPost still being null before
        // data arrives, is only logged.
        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return;
        }
        if (isItemViewInnerListView()) {
            return;
        }
        try {
            displayItemImage(mPost.image, mTopicImg, imageWidth, imageHeight);
            Logger.info(this.getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
            Logger.info(this.getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public boolean toolUsing() {
        return mToolUsing;
    }

    /**
     * With immediate, the visibility of the "more" button changes at once. Otherwise a 500 ms
     * alpha animation runs first: 1→0→1 when showing, 1→1→0 when hiding. Visibility is set only
     * when that animation ends or is cancelled, and if building the animation throws, it is set
     * directly instead.
     */
    public void triggleTool(final boolean show, boolean immediate) {
        mToolUsing = show;
        if (immediate) {
            mPhotoImgMore.setVisibility(show ? VISIBLE : GONE);
            return;
        }
        try {
            AnimatorSet animSet = new AnimatorSet();
            if (show) {
                animSet.playTogether(ObjectAnimator.ofFloat(mPhotoImgMore, "alpha", 1.0f, 0.0f, 1.0f));
            } else {
                animSet.playTogether(ObjectAnimator.ofFloat(mPhotoImgMore, "alpha", 1.0f, 1.0f, 0.0f));
            }
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator arg0) {

                }

                @Override
                public final void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public final void onAnimationEnd(Animator arg0) {
                    mPhotoImgMore.setVisibility(show ? VISIBLE : GONE);
                }

                @Override
                public final void onAnimationCancel(Animator arg0) {
                    mPhotoImgMore.setVisibility(show ? VISIBLE : GONE);
                }
            });
            animSet.setDuration(500).start();
        } catch (Exception e) {
            mPhotoImgMore.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void setData(Transform transform) {
        super.setData(transform);
        this.applyItemTransformTo(transform);
        this.applyUpdateItemHeaderViewLineBottom();
    }

    @Override
    public void applyItemTransformTo(Transform transform) {
        Post post = transform == null ? null : transform.post;
        // A missing transform or post leaves every view as it was, including mPost from the
        // previous bind.
        if (post == null) {
            return;
        }
        mPost = post;
        if (post.isStickTop()) {
            mStickTopView.setVisibility(View.VISIBLE);
        } else {
            mStickTopView.setVisibility(View.GONE);
        }
        // the stick-top label ends up hidden in any case
        mStickTopView.setVisibility(View.GONE);

        // Each rebind hides the "more" button without animation, so a recycled view does not keep
        // the previous post's tool state.
        triggleTool(false, true);

        final boolean activeTagVisible;

        activeTagTextView.setTag(null);
        activeTagTextView.setText("");
        activeTagTextView.setOnClickListener(null);
        activeTagTextView.setVisibility(post.fromActivite() ? View.VISIBLE : View.GONE);
        // The tag text, view tag and click listener are cleared first, so a recycled view starts
        // empty. They are refilled only for an activity post whose id is positive, and the tag and
        // divider visibility follow this same condition.
        activeTagVisible = post.fromActivite() && post.id > 0L;
        if (activeTagVisible) {
            activeTagTextView.setTag(post.active);
            activeTagTextView.setText("#" + post.active.title);
            activeTagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activeTagTextView.getTag();
                }
            });
        }
        activeTagTextView.setVisibility(activeTagVisible ? View.VISIBLE : View.GONE);
        mActiveTagTopDivider.setVisibility(activeTagVisible ? VISIBLE : GONE);

        operateTagTextView.setTag(null);
        // Text and view tag are filled only when the name is non-blank and tagId is positive; e.g.
        // tagId 12 and name "cats" give the text "#cats" and the tag "12#cats", while tagId 0
        // leaves both empty.
        String tagTxt = StringUtils.isBlank(post.tagName) || post.tagId <= 0 ? "" : "#" + post.tagName;
        if (!StringUtils.isBlank(post.tagName) && post.tagId > 0) {
            operateTagTextView.setTag(post.tagId + "#" + post.tagName);
        }
        operateTagTextView.setText(tagTxt);
        operateTagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's post. It opens the topic only when the stored
                // tag equals that post's id#name, ignoring case, so an empty or stale tag makes
                // the click do nothing.
                Object o = operateTagTextView.getTag();
                String id_name = post.tagId + "#" + post.tagName;
                if (o != null && id_name.equalsIgnoreCase((String) o)) {
                    Topic topic = new Topic();
                    topic.id = post.tagId;
                    UIHelper.openTopicById(ViewUtils.getActivity(v.getContext()), topic, null);
                }
            }
        });

        // The header gets the binder flag and subscribe source before setData, so it binds with
        // the current settings.
        mItemViewAboveHeader.setItemViewBinder(mItemViewBinder);
        mItemViewAboveHeader.setSubscribeFrom(mSubsFrom);
        mItemViewAboveHeader.setData(mItemTransform);

        wrapTextViewTextAndVisible(mExcerptTextView, post.excerpt);
        wrapTextViewTextThemeVisible(titleTextView);
        titleTextView.setVisibility(StringUtils.isBlank(post.title) ? GONE : VISIBLE);

        updateOperateItemBar(post);
        // Danmaku is reset before the bar's danmaku state is resynced, so the new post does not
        // inherit the old post's comment overlay.
        mDanmakuHelper.reset();
        updateDanmaku();

        // Example: a 600×400 (h×w) image gives mScale 1.5; with 1080 px available the box becomes
        // 1080×1620.
        int imgHAfterScaled = post.imageHeight;
        int imgWAfterScaled = post.imageWidth;
        if (imgHAfterScaled > 0 && imgWAfterScaled > 0) {
            mScale = imgHAfterScaled / (float) imgWAfterScaled;
        }
        imageWidth = getUIAvailableMaxWidth();
        imageHeight = (int) (imageWidth * mScale);
        ViewGroup.LayoutParams params = mImageBox.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        mImageBox.setLayoutParams(params);
        Logger.info("scale", "params image: h*w = " + post.imageHeight + "*" + post.imageWidth);
        Logger.info("scale", "params item: h*w = " + imgHAfterScaled + "*" + imgWAfterScaled);
        Logger.info("scale", "params image = " + post.image);
        // The box is resized first, so the image is requested at the same dimensions the box now
        // has.
        displayItemImage(mPost.image, mTopicImg, imageWidth, imageHeight);
    }

    @Override
    public void setBeenRead(boolean beenRead) {
        titleTextView.setSelected(beenRead);
        mExcerptTextView.setSelected(beenRead);
    }

    @Override
    public void updateOperateItemBar(Post post) {
        super.updateOperateItemBar(post);
        // After the base update, this fills the avatar, like count, liked state and comment count,
        // but only when both the bar and the post exist.
        if (mOperateItemBar != null && post != null) {
            mOperateItemBar.setAuthorAvatar(post.authorAvatar);

            mOperateItemBar.setLikeCount(post.likeCnt);
            mOperateItemBar.setLike(post.isLiked());

            mOperateItemBar.setCommentCount(post.commentCnt);
        }
    }

    @Override
    protected View onCreateItemHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_above_header, null);
        mItemViewAboveHeader = (TransformItemAboveHeader) view;
        // Only dismiss, expand and collapse are forwarded from the header, and each is dropped
        // when no item listener is set.
        mItemViewAboveHeader.setOnItemViewClickListener(new EmptyTransformListener() {
            @Override
            public void onTransformDismiss(View view, Transform transform) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformDismiss(view, transform);
                }
            }

            @Override
            public void onTransformExpand(View view, Transform transform) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformExpand(view, transform);
                }
            }

            @Override
            public void onTransformCollapse(View view, Transform transform) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformCollapse(view, transform);
                }
            }
        });
        return view;
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_image_photo, null, false);
        mStickTopView = (TextView) view.findViewById(R.id.stick_top);
        titleTextView = (TextView) view.findViewById(R.id.post_list_title);

        mDanmakuView = (DanmakuLayout) view.findViewById(R.id.danmakuView);
        mDanmakuHelper = new DanmakuPresenter(mDanmakuView);

        mActiveTagTopDivider = view.findViewById(R.id.activetag_top_divider);

        mPhotoImgMore = view.findViewById(R.id.image_more);
        mPhotoImgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggleTool(!toolUsing(), false);
            }
        });

        mPhotoImgSave = view.findViewById(R.id.photo_save);
        mPhotoImgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Saving needs a post with a non-empty image URL; otherwise an error toast
                // appears.
                if (mPost != null && !TextUtils.isEmpty(mPost.image)) {
                    // The download starts only from the callback passed to the storage permission
                    // check. The cast assumes the view's context is an Activity.
                    UIHelper.checkStoragePermission((Activity) getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String shortImageUrl = mPost.image;
                            FileDownloadManager.getInstance().downloadPost(mPost, shortImageUrl, 1);
                        }
                    });
                } else {
                    ToastUtils.show(getContext().getString(R.string.s_error_post_image_get), Toast.LENGTH_SHORT);
                }
            }
        });

        mPhotoImgGet = view.findViewById(R.id.photo_get);
        mPhotoImgGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Acts only when the post's meta extra enables material get. The link config is
                // built from the frame, and a camera configuration is built with fixed topic,
                // source and return-screen values.
                if (mPost != null && mPost.metaExtra != null && mPost.metaExtra.enableMaterialsGet()) {
                    FSLinkConfig config = FSLinkConfig.linkIdsConfig(mPost.metaExtra.frame);
                    PublishNotifier.getInstance();
                    Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                    builder.setReleaseToTopicId(8L).setCameraFrom(0).setTargetUIBack(Configuration.UIMainFragment);
                    Configuration configuration = builder.build();
                    Context context = ViewUtils.getActivity(arg0.getContext());
                    // The context is resolved to an Activity; if none is found, the click is only
                    // logged.
                    if (context instanceof Activity) {
                        UIHelper.openFSLink((Activity) context, config, configuration);
                    } else {
                        Logger.debug(TAG, "onClick:" + context);
                    }
                }
            }
        });

        mTopicImg = (SimpleDraweeView) view.findViewById(com.yy.huanjulib.R.id.image);
        mImageBox = (ViewGroup) view.findViewById(R.id.image_box);

        activeTagTextView = (TextView) view.findViewById(R.id.activeTag);
        operateTagTextView = (TextView) view.findViewById(R.id.operateTag);

        mExcerptTextView = (TextView) view.findViewById(R.id.excerpt);

        mOperateItemBarBox = (LinearLayout) view.findViewById(R.id.operateItemBarBox);
        mOperateItemBar = (OperateItemBar) view.findViewById(R.id.operateItemBar);
        // All bar items are disabled first, then like, danmaku and share are enabled without
        // titles, and comment request is enabled.
        mOperateItemBar.iconsize(2).enableAll(false);
        mOperateItemBar.enableLike(true).enableLikeTitle(false, 8);
        mOperateItemBar.enableDanmaku(true).enableDanmakuTitle(false, 8);
        mOperateItemBar.enableShare(true).enableShareTitle(false, 8);
        mOperateItemBar.enableCommentRequest(true);
        // Bar clicks route as follows: like calls onTransformAltSelected, share calls
        // onTransformSelected, comment calls onTransformShare and avatar calls onTransformDismiss,
        // each only when a listener is set.
        mOperateItemBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {
            @Override
            public void onLikeClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformAltSelected(getItemView(), null, mItemTransform);
                }
            }

            @Override
            public void onShareClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformSelected(getItemView(), null, mItemTransform);
                }
            }

            @Override
            public void onCommentClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformShare(getItemView(), mItemTransform);
                }
            }

            @Override
            public void onCommentRequestClick() {
                if (mPost != null) {
                    doCommentRequest();
                }
            }

            @Override
            public void onAvatarClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformDismiss(getItemView(), mItemTransform);
                }
            }

            @Override
            public void onDanmakuClick() {
                if (mPost == null && mDanmakuHelper == null) {
                    return;
                }
                // A visible overlay is hidden by removing the listener. Otherwise comments are
                // loaded for mPost, shown, and a listener is added. Either way the task passed in
                // refreshes the bar's danmaku state through updateDanmaku.
                if (mDanmakuHelper.isVisible()) {
                    mDanmakuHelper.removeListener(new DanmakuTask() {
                        @Override
                        public void execute() {
                            updateDanmaku();
                        }
                    });
                    return;
                }
                mDanmakuHelper.loadComments(TAG, mPost, new CommentsListener() {
                    @Override
                    public void onCommentsLoaded(Comments result) {
                        mDanmakuHelper.showComments(TAG, result);
                        mDanmakuHelper.addListener(new DanmakuTask() {
                            @Override
                            public void execute() {
                                updateDanmaku();
                            }
                        });
                    }
                });
            }
        });
        applyItemDivider(view.findViewById(R.id.item_view_divider), true);

        // Both tags start hidden; applyItemTransformTo decides their visibility once data is
        // bound.
        activeTagTextView.setVisibility(View.GONE);
        operateTagTextView.setVisibility(View.GONE);

        return view;
    }

    @Override
    protected void destroyView() {

    }

    /**
     * A logged-out user is sent to login and no dialog opens. Otherwise the shared DanmakuManager
     * controller is pointed at this item's presenter before the comment dialog is shown for mPost.
     */
    private void doCommentRequest() {
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen(getContext());
            return;
        }
        if (mPost != null) {
            DanmakuManager.getInstance().controller = mDanmakuHelper;
            DialogUtils.showCommentInputDialog((Activity) getContext(), mPost);
        }
    }

    /**
     * Copies the presenter's visibility into the bar's danmaku state.
     */
    private void updateDanmaku() {
        mOperateItemBar.setDanmaku(mDanmakuHelper.isVisible());
    }

}
