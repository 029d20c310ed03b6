/*
 * Renders one post, taken from a Transform, as an article card in a list: title, excerpt, cover
 * image, expiry text, attached topic or team, a top "god" comment block and an operate bar.
 * initView inflates the body and wires every click to mOnItemClickListener, and
 * onCreateItemHeaderView builds the header that relays expand, collapse and dismiss events.
 * setData runs applyItemTransformTo, which stores the post in mPost; the click handlers and
 * onAttachedToWindow read mPost later. Inside applyItemTransformTo, updateGodComment must run
 * after the topic label's visibility is set, because it reads that visibility. destroyView
 * detaches the operate bar's listener and drops the god comment view.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.comment.CommentItemGodView;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateItemBar02;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

// 普通文章Item View
public class TransformItemArticle01View extends TransformItemView {
    /**
     * Serves as the log tag and also as the type string that the not-interested button passes to
     * onPostSelectedWithType.
     */
    private static final String TAG = TransformItemArticle01View.class.getSimpleName();

    // UI
    private TextView mAttachXiaoZuTextview;
    private TextView mAttachTopicTextView;
    private View mReadCountDividerCenter;
    public View mAttachSpaceView;

    /**
     * Shown when the topic or team label is visible or the post has a god comment;
     * mAttachSpaceView is shown only when both are true.
     */
    public View mReadCommentGodBox;
    public View commentGodUpBox;
    public TextView commentGodUp;
    private CommentItemGodView mCommentGodItemView;

    private TextView titleTextView;
    private TextView mExpireView;// 过期

    private ImageView mImageType;
    private TextView mExcerptTextView;

    private ImageView mMarkStickTop;// 置顶标记

    private SimpleDraweeView mTopicImg;// 文章封面
    private ViewGroup mImageBox;

    // 操作选项
    private LinearLayout mOperateItemBarBox;
    private OperateItemBar02 mOperateItemBar;

    // 不感兴趣
    private View mUnInterestView;
    // 转发
    private ImageView mPostForward;

    // 团队卡片
    private TransformItemTeamView itemTeam;

    // 数据
    private Post mPost;
    private boolean mInit = false;

    public TransformItemArticle01View(Context context) {
        super(context);
    }

    public TransformItemArticle01View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemArticle01View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // While mItemViewBinder is true, attaching does not reload the cover image.
        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return;
        }

        if (isItemViewInnerListView() == true) {
            return;
        } else {
            // If the view is attached before any post was bound, mPost is null and mPost.imageHX
            // throws; the catch swallows that and any loading error, and logs only.
            try {
                displayItemImage(mPost.imageHX, mTopicImg, 0, 0);
                Logger.info(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
            } catch (Exception e) {
                Logger.info(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
            }
        }
    }

    private float mScale = -1;
    private int edgeW = 0;
    private int edgeH = 0;

    @Override
    public void displayItemImage(String imageUrl, SimpleDraweeView imageView, int w, int h) {
        // Only a 0,0 request forces a square box of 180 dp per side, about 540 px on a density-3.0
        // screen, into mDisplayConfig. Any other w and h are ignored, because the two-argument
        // super call never receives them and mDisplayConfig keeps whatever it held before.
        if (w == 0 && h == 0) {
            int edge = sg.bigo.common.ScreenUtils.dpToPx(180.0F);
            mDisplayConfig.setWidth(edge);
            mDisplayConfig.setHeight(edge);
        }
        super.displayItemImage(imageUrl, imageView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(Transform data) {
        super.setData(data);
        // Binds the post fields first, then updates the header's bottom line.
        applyItemTransformTo(data);
        applyUpdateItemHeaderViewLineBottom();
    }

    @Override
    public void applyItemTransformTo(Transform data) {
        final Post bindPost = (data == null) ? null : data.post;
        // A null Transform or post returns early and leaves mPost and every view as they were, so
        // a recycled item keeps showing its previous post.
        if (bindPost == null) {
            return;
        }

        mPost = bindPost;

        mMarkStickTop.setVisibility(bindPost.isStickTop() ? VISIBLE : GONE);

        // Type, binder flag and subscribe source are pushed into the header before its setData so
        // that its binding can use them.
        mItemViewAboveHeader.setItemAboveHeadType(this.mItemAboveHeadType);
        mItemViewAboveHeader.setItemViewBinder(this.mItemViewBinder);
        mItemViewAboveHeader.setSubscribeFrom(this.mSubsFrom);
        mItemViewAboveHeader.setData(mItemTransform);

        // The remaining time is substituted into a string resource; the center divider is shown
        // only when that remaining-time text is non-empty.
        String expireLimitInfo = TimeFormatUtil.formatRemainingTime(bindPost.expireMills());
        String formatExpire = String.format(getResources().getString(R.string.s_post_dismiss_expire_limit), expireLimitInfo);

        mExpireView.setText(formatExpire);
        mReadCountDividerCenter.setVisibility(TextUtils.isEmpty(expireLimitInfo) ? View.GONE : View.VISIBLE);

        boolean attachXiaozu = bindPost.withAttachXiaozu();
        mAttachXiaoZuTextview.setText((attachXiaozu) ? bindPost.xiaozu.name : "");
        // The team name is set but this label is always hidden, and the team card below is shown
        // instead. As a result, only the topic label can make shouldShowTopicOrXiaozu true in
        // updateGodComment.
        mAttachXiaoZuTextview.setVisibility(View.GONE);

        if (attachXiaozu) {
            itemTeam.setData(bindPost.xiaozu);
        }
        itemTeam.setVisibility(attachXiaozu ? View.VISIBLE : View.GONE);

        boolean attachTopic = bindPost.withAttachTopic();
        mAttachTopicTextView.setText((attachTopic) ? mPost.topicAttach.name : "");
        mAttachTopicTextView.setVisibility((attachTopic) ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(expireLimitInfo) == false) {
            mReadCountDividerCenter.setVisibility(View.VISIBLE);
        }

        titleTextView.setText(bindPost.title);
        // The read mark, looked up by post id in PostMarkCache, becomes the selected state of both
        // the title and the excerpt.
        setBeenRead(PostMarkCache.getInstance().isMarked(bindPost.id));
        wrapTextViewTextAndVisible(mExcerptTextView, bindPost.excerpt);
        wrapTextViewTextThemeVisible(titleTextView);

        updateOperateItemBar(mPost);

        // The cover always loads from imageHX, yet its box is hidden whenever image2X1 is empty.
        displayItemImage(bindPost.imageHX, mTopicImg, 0, 0);
        mImageBox.setVisibility(TextUtils.isEmpty(bindPost.image2X1) ? GONE : VISIBLE);
        mUnInterestView.setVisibility(mUnInterestReportEnable ? VISIBLE : GONE);

        mImageType.setImageResource(getImageType());

        // Must follow the topic label's visibility update above, since updateGodComment decides
        // box and spacer visibility from it.
        updateGodComment(bindPost);
    }

    @Override
    public void setBeenRead(boolean been) {
        titleTextView.setSelected(been);
        mExcerptTextView.setSelected(been);
    }

    @Override
    public void updateOperateItemBar(Post permPost) {
        super.updateOperateItemBar(permPost);
        // Skips the update when the bar was never created or no post is given; otherwise it copies
        // the like, comment and up counts and states onto the bar.
        if (mOperateItemBar != null && permPost != null) {
            mOperateItemBar.setLikeCount(permPost.likeCnt);
            mOperateItemBar.setLike(permPost.isLiked());
            mOperateItemBar.setCommentCount(permPost.commentCnt);
            mOperateItemBar.setUpCount(permPost.upCnt);
            mOperateItemBar.setUp(permPost.isUp());
        }
    }

    @Override
    public void updateGodCommentUp(Post bindPost) {
        super.updateGodCommentUp(bindPost);
        // Re-renders the god comment block so its up counter and selected state follow the post's
        // new values.
        updateGodComment(bindPost);
    }

    private void updateGodComment(final Post bindPost) {
        // The first comment counts as the god comment only when hasGodComment is true. The counter
        // shows its upCnt, for example 12 shows "12", while a negative count or no god comment
        // shows "0"; with no comment the counter is also unselected and the item view receives
        // null.
        final Comment godComment = bindPost.hasGodComment() ? bindPost.comments.get(0) : null;
        commentGodUp.setText((godComment != null && godComment.upCnt >= 0) ? "" + godComment.upCnt : "0");
        commentGodUp.setSelected((godComment != null) ? godComment.isUp() : false);

        mCommentGodItemView.setData(bindPost, godComment);
        mCommentGodItemView.setVisibility(bindPost.hasGodComment() ? View.VISIBLE : View.GONE);
        commentGodUpBox.setVisibility(bindPost.hasGodComment() ? View.VISIBLE : View.GONE);

        // Visibility rules: a visible topic label plus a god comment shows both the box and the
        // spacer; exactly one of them shows the box without the spacer; neither hides both.
        boolean shouldShowTopicOrXiaozu = (mAttachTopicTextView.getVisibility() == View.VISIBLE ||
                mAttachXiaoZuTextview.getVisibility() == View.VISIBLE);
        mReadCommentGodBox.setVisibility((shouldShowTopicOrXiaozu || bindPost.hasGodComment()) ? View.VISIBLE : View.GONE);

        mAttachSpaceView.setVisibility((shouldShowTopicOrXiaozu && bindPost.hasGodComment()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getUIMarginOrientation() {
        return LinearLayout.VERTICAL;
    }

    @Override
    protected View onCreateItemHeaderView() {
        // Inflated with no parent, so the root's XML layout params are not applied here. The
        // caller attaches the returned view.
        View postInfoHeader = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_above_header, null);

        mUnInterestView = postInfoHeader.findViewById(R.id.post_list_item_no_interest);
        mUnInterestView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes TAG as the type, so listeners can tell which item kind sent the
                    // not-interested event.
                    mOnItemClickListener.onPostSelectedWithType(getItemView(), v, mPost, TAG);
                }
            }
        });

        // The layout root must be a TransformItemAboveHeader, or this cast throws
        // ClassCastException.
        mItemViewAboveHeader = (TransformItemAboveHeader) postInfoHeader;
        // Only expand, collapse and dismiss are relayed; any other header callback keeps the
        // EmptyTransformListener behavior.
        mItemViewAboveHeader.setOnItemViewClickListener(new EmptyTransformListener() {
            @Override
            public void onTransformExpand(View view, Transform product) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformExpand(view, product);
                }
            }

            @Override
            public void onTransformCollapse(View view, Transform product) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformCollapse(view, product);
                }
            }

            @Override
            public void onTransformDismiss(View view, Transform product) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformDismiss(view, product);
                }
            }
        });
        return postInfoHeader;
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_article_01, null, false);

        mMarkStickTop = (ImageView) view.findViewById(R.id.post_mark_stick_top);
        titleTextView = (TextView) view.findViewById(R.id.post_list_title);
        mExpireView = (TextView) view.findViewById(R.id.expire_time);

        // The image id comes from another module's R class, not from this app's R.
        mTopicImg = (SimpleDraweeView) view.findViewById(com.yy.huanjulib.R.id.image);
        mImageBox = (ViewGroup) view.findViewById(R.id.image_box);

        mPostForward = (ImageView) view.findViewById(R.id.post_list_item_forward);

        mImageType = (ImageView) view.findViewById(R.id.image_type);

        // The image box wraps its content width, and the cover is capped at the screen width.
        ViewGroup.LayoutParams params = mImageBox.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mImageBox.setLayoutParams(params);
        mTopicImg.setMaxHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mTopicImg.setMaxWidth(ScreenUtil.getScreenWidth());

        mReadCountDividerCenter = view.findViewById(R.id.tag_divider_center);

        mAttachSpaceView = view.findViewById(R.id.god_up_comment_divider_space);

        mAttachXiaoZuTextview = (TextView) view.findViewById(R.id.post_attach_xiaozu);
        // The team label and the team card both report onTopicLongPressed with the post's xiaozu,
        // and only when withAttachXiaozu is true.
        mAttachXiaoZuTextview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && mPost != null && mPost.withAttachXiaozu()) {
                    mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
                }
            }
        });
        mAttachTopicTextView = (TextView) view.findViewById(R.id.post_attach_topic);
        mAttachTopicTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && mPost != null && mPost.topicAttach != null) {
                    mOnItemClickListener.onTopicAction(v, mPost.topicAttach);
                }
            }
        });
        mExcerptTextView = (TextView) view.findViewById(R.id.excerpt);

        mReadCommentGodBox = view.findViewById(R.id.post_read_count_god_up_box);
        commentGodUpBox = view.findViewById(R.id.god_comment_up_box);
        commentGodUp = (TextView) view.findViewById(R.id.god_comment_up);
        // A tap on the god comment up counter reports the whole transform through
        // onTransformCompare, but only when the bound post has a god comment.
        commentGodUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && mPost != null && mPost.hasGodComment()) {
                    mOnItemClickListener.onTransformCompare(getItemView(), v, mItemTransform);
                }
            }
        });

        mCommentGodItemView = (CommentItemGodView) view.findViewById(R.id.item_god_comment);

        mOperateItemBarBox = (LinearLayout) view.findViewById(R.id.operateItemBarBox);
        mOperateItemBar = new OperateItemBar02(getContext());
        // Turns every action off, then enables comment, im, up and forward. Comment and up get
        // their title flag set to true, while im and forward get it set to false.
        mOperateItemBar.iconsize(2).enableAll(false);
        mOperateItemBar.enableComment(true).enableCommentTitle(true, View.GONE);
        mOperateItemBar.enableIm(true).enableImTitle(false, View.GONE);
        mOperateItemBar.enableUp(true).enableUpTitle(true, View.GONE);
        mOperateItemBar.enableForward(true).enableForwardTitle(false, View.GONE);
        mOperateItemBarBox.addView(mOperateItemBar);
        // Bar callbacks map to differently named listener methods: forward goes to onPostSelected
        // with mPost, like to onTransformAltSelected, comment to onTransformShare, share to
        // onTransformSelected, more to onMoreClick, up to onTransformPreview and im to
        // onTransformLoad. The clicked view is passed as null in most of them.
        mOperateItemBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {
            @Override
            public void onForwardClick() {
                if (mOnItemClickListener != null) {
                    // The clicked view is passed as null. Only the item view and post
                    // identify the source.
                    mOnItemClickListener.onPostSelected(getItemView(), null, mPost);
                }
            }

            @Override
            public void onLikeClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformAltSelected(getItemView(), null, mItemTransform);
                }
            }

            @Override
            public void onCommentClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformShare(getItemView(), mItemTransform);
                }
            }

            @Override
            public void onPostShareClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformSelected(getItemView(), null, mItemTransform);
                }
            }

            @Override
            public void onMoreClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMoreClick(getItemView(), mItemTransform);
                }
            }

            @Override
            public void onUpClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformPreview(getItemView(), null, mItemTransform);
                }
            }

            @Override
            public void onImClick() {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTransformLoad(getItemView(), mItemTransform);
                }
            }
        });

        mTopicImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-photo list with the full image as the original path and imageHX as
                // the cache path, then opens the preview at index 0. The cast requires mContext to
                // be an Activity, or it throws ClassCastException.
                if (mPost != null) {
                    ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                    PhotoModel photo = new PhotoModel();
                    photo.setChecked(true);
                    photo.setOriginalPath(mPost.image);
                    photo.setCachePath(mPost.imageHX);
                    photos.add(photo);
                    UIHelper.openPhotoPreview((Activity) mContext, photos, mPost, 0);
                }
            }
        });

        // 团队
        itemTeam = (TransformItemTeamView) view.findViewById(R.id.item_team);
        itemTeam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && mPost != null && mPost.withAttachXiaozu()) {
                    mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
                }
            }
        });

        return view;
    }

    @Override
    protected void destroyView() {
        // Once the bar's listener is cleared, bar taps stop reaching mOnItemClickListener; the
        // listeners set on the other views stay in place.
        if (mOperateItemBar != null) {
            mOperateItemBar.setOnOperateBarItemClickListener(null);
        }

        if (mCommentGodItemView != null) {
            // After this, a later updateGodComment or updateGodCommentUp would throw
            // NullPointerException on mCommentGodItemView, so this view must not be bound again.
            mCommentGodItemView = null;
        }
    }
}
