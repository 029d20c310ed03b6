/*
 * Shows one post as a feed item with a single picture, filling title, excerpt, expiry text,
 * attached team and topic, an operate bar, a god comment and the image from a Transform's post.
 * initView builds the content views and wires their clicks, and onCreateItemHeaderView builds a
 * separate header. setData and applyItemTransformTo then fill those views. The post is kept in
 * mPost so click handlers and onAttachedToWindow can use it later. Each handler forwards to
 * mOnItemClickListener only when one is set. updateGodComment reads the attach views' visibility,
 * so it has to run after applyItemTransformTo has set them.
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

public class TransformItemCRImages01View extends TransformItemView {

	private static final String TAG = TransformItemCRImages01View.class.getSimpleName();

	private ImageView mMarkStickTop;
	private TextView titleTextView;
	private TextView mExpireView;
	private SimpleDraweeView mTopicImg;
	private ViewGroup mImageBox;
	private ImageView mPostForward;
	private ImageView mImageType;
	private TextView mExcerptTextView;
	private TextView mAttachXiaoZuTextview;
	private TextView mAttachTopicTextView;
	private View mReadCountDividerCenter;

	public TextView commentGodUp;
	public View commentGodUpBox;
	private CommentItemGodView mCommentGodItemView;
	public View mReadCommentGodBox;
	public View mAttachSpaceView;
	private LinearLayout mOperateItemBarBox;
	private OperateItemBar02 mOperateItemBar;

	private View mUnInterestView;
	private TransformItemTeamView itemTeam;

	private Post mPost;

	public TransformItemCRImages01View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TransformItemCRImages01View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemCRImages01View(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// When the binder flag is set, the image is not reloaded on attach and only a debug line
		// is logged.
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}

		if (isItemViewInnerListView()) {
			return;
		}

		// If this runs before setData, mPost is null and the call throws; the try block swallows
		// that and logs a verbose line instead.
		try {
			this.displayItemImage(mPost.image2X1, mTopicImg, 0, 0);
			Logger.verbose(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
		} catch (Exception e) {
			Logger.verbose(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
		}
	}

	@Override
	public void displayItemImage(String imageUri, SimpleDraweeView draweeView, int imageWidth, int imageHeight) {
		// A 0x0 request sets the shared mDisplayConfig to a 180dp square in pixels, and that
		// config keeps the size for later loads. Any non-zero width or height is not passed on,
		// because the super call takes only the URI and the view.
		if (imageWidth == 0 && imageHeight == 0) {
			int newImageSize = sg.bigo.common.ScreenUtils.dpToPx(180.0F);
			mDisplayConfig.setWidth(newImageSize);
			mDisplayConfig.setHeight(newImageSize);
		}
		super.displayItemImage(imageUri, draweeView);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void setData(Transform item) {
		// The superclass runs first, then the post is bound, then the header's bottom line is
		// updated.
		super.setData(item);
		applyItemTransformTo(item);
		applyUpdateItemHeaderViewLineBottom();
	}

	@Override
	public void applyItemTransformTo(Transform item) {
		// A null item or a null post leaves every view showing whatever it held before.
		Post post = (item == null) ? null : item.post;
		if (post != null) {

			// Kept for click handlers, onAttachedToWindow and the header callbacks.
			mPost = post;

			mMarkStickTop.setVisibility(post.isStickTop() ? View.VISIBLE : View.GONE);
			Logger.verbose(TAG, "isStickTop：" + post.isStickTop());

			// The formatted remaining time is placed into the R.string.s_post_dismiss_expire_limit
			// format string.
			String expireTimeStr = TimeFormatUtil.formatRemainingTime(post.expireMills());// 根据时间格式转化

			String remainingTimeStr = String.format(getResources().getString(
					R.string.s_post_dismiss_expire_limit), expireTimeStr);

			mExpireView.setText(remainingTimeStr);
			mReadCountDividerCenter.setVisibility(TextUtils.isEmpty(expireTimeStr) ? View.GONE : View.VISIBLE);

			boolean attachedXiaoZu = post.withAttachXiaozu();
			String attachedXiaoZuStr = attachedXiaoZu ? post.xiaozu.name : "";
			mAttachXiaoZuTextview.setText(attachedXiaoZuStr);
			// The team name is stored but this text view stays hidden; itemTeam shows the team
			// instead.
			mAttachXiaoZuTextview.setVisibility(View.GONE);
			
			if(attachedXiaoZu){
				// xiaozu is read only when withAttachXiaozu() is true.
				itemTeam.setData(mPost.xiaozu);
			}
			itemTeam.setVisibility(attachedXiaoZu ? View.VISIBLE : View.GONE);

			boolean attachedTopic = post.withAttachTopic();
			// topicAttach.name is read only when withAttachTopic() is true, so a post without a
			// topic never touches topicAttach.
			String attachedTopicStr = attachedTopic ? mPost.topicAttach.name : "";
			mAttachTopicTextView.setText(attachedTopicStr);
			mAttachTopicTextView.setVisibility(attachedTopic ? View.VISIBLE : View.GONE);

			// The header gets its type, binder and subscribe source before its data, so setData
			// sees them already set.
			mItemViewAboveHeader.setItemAboveHeadType(mItemAboveHeadType);
			mItemViewAboveHeader.setItemViewBinder(mItemViewBinder);
			mItemViewAboveHeader.setSubscribeFrom(mSubsFrom);
			mItemViewAboveHeader.setData(mItemTransform);

			mReadCountDividerCenter.setVisibility(View.GONE);

			titleTextView.setText(post.title);
			// Read state comes from PostMarkCache keyed by post id and is shown through the
			// selected state set in setBeenRead.
			setBeenRead(PostMarkCache.getInstance().isMarked(post.id));
			this.wrapTextViewTextAndVisible(mExcerptTextView, post.excerpt);

			this.wrapTextViewTextThemeVisible(titleTextView);
			this.updateOperateItemBar(mPost);

			// Passing 0x0 selects the 180dp square size in displayItemImage. The load is requested
			// even when image2X1 is empty, in which case only the box is hidden.
			this.displayItemImage(post.image2X1, mTopicImg, 0, 0);
			mImageBox.setVisibility(TextUtils.isEmpty(post.image2X1) ? View.GONE : View.VISIBLE);

			mUnInterestView.setVisibility(mUnInterestReportEnable ? View.VISIBLE : View.GONE);

			mImageType.setImageResource(getImageType());
			// Must stay after the topic and team visibility updates above, because
			// updateGodComment reads them.
			updateGodComment(post);

		}
	}

	@Override
	public void setBeenRead(boolean beenRead) {
		// The selected state marks the title and excerpt as read
		titleTextView.setSelected(beenRead);
		mExcerptTextView.setSelected(beenRead);
	}

	@Override
	public void updateOperateItemBar(Post post) {
		super.updateOperateItemBar(post);
		// The superclass update runs even when the bar or post is null; only this class's counts
		// are skipped.
		if (mOperateItemBar == null || post == null) {
			return;
		}
		mOperateItemBar.setLikeCount(post.likeCnt);
		mOperateItemBar.setLike(post.isLiked());
		mOperateItemBar.setCommentCount(post.commentCnt);
		mOperateItemBar.setUpCount(post.upCnt);
		mOperateItemBar.setUp(post.isUp());
	}

	@Override
	public void updateGodCommentUp(Post post) {
		super.updateGodCommentUp(post);
		this.updateGodComment(post);
	}

	private void updateGodComment(Post post) {
		// The god comment is taken as the first entry of post.comments, and only when
		// hasGodComment() is true.
		Comment godComment = post.hasGodComment() ? post.comments.get(0) : null;
		// Missing or negative counts show "0". For example, upCnt -1 shows "0" and upCnt 12 shows
		// "12".
		commentGodUp.setText(godComment == null || godComment.upCnt < 0 ? "0" : "" + godComment.upCnt);
		commentGodUp.setSelected(godComment == null ? false : godComment.isUp());

		mCommentGodItemView.setData(post, godComment);
		mCommentGodItemView.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);
		commentGodUpBox.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);

		// The team text view is always GONE here, so in practice this depends only on the topic
		// view.
		boolean hasAttach = mAttachTopicTextView.getVisibility() == View.VISIBLE
				|| mAttachXiaoZuTextview.getVisibility() == View.VISIBLE;
		// 附言、圈子存在，则显示评论附言divider
		mReadCommentGodBox.setVisibility(hasAttach || post.hasGodComment() ? View.VISIBLE : View.GONE);
		// The spacer shows only when both parts are present. For example, a topic with no god
		// comment shows the box but not the spacer.
		mAttachSpaceView.setVisibility(hasAttach && post.hasGodComment() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected View onCreateItemHeaderView() {
		// Inflated without a parent, so the caller attaches it.
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_above_header, null);

		mUnInterestView = headerView.findViewById(R.id.post_list_item_no_interest);
		mUnInterestView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// TAG is passed as the type string, telling the listener which item view sent
					// the no-interest click.
					mOnItemClickListener.onPostSelectedWithType(getItemView(), v, mPost, TAG);
				}
			}
		});

		// The header layout's root must be a TransformItemAboveHeader, or this cast throws.
		mItemViewAboveHeader = (TransformItemAboveHeader) headerView;
		mItemViewAboveHeader.setOnItemViewClickListener(new EmptyTransformListener() {
			@Override
			public void onTransformExpand(View view, Transform itemTransform) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformExpand(view, itemTransform);
				}
			}

			@Override
			public void onTransformCollapse(View view, Transform itemTransform) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformCollapse(view, itemTransform);
				}
			}

			@Override
			public void onTransformDismiss(View view, Transform itemTransform) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformDismiss(view, itemTransform);
				}
			}
		});
		return headerView;
	}

	@Override
	protected View initView() {
		// 图片_一图片
		View contentRoot = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_cr_images_01, null,
				false);
		mMarkStickTop = (ImageView) contentRoot.findViewById(R.id.post_mark_stick_top);
		titleTextView = (TextView) contentRoot.findViewById(R.id.post_list_title);
		mExpireView = (TextView) contentRoot.findViewById(R.id.expire_time);
		mTopicImg = (SimpleDraweeView) contentRoot.findViewById(com.yy.huanjulib.R.id.image);
		mImageBox = (ViewGroup) contentRoot.findViewById(R.id.image_box);
		mPostForward = (ImageView) contentRoot.findViewById(R.id.post_list_item_forward);
		mImageType = (ImageView) contentRoot.findViewById(R.id.image_type);
		// With WRAP_CONTENT width, the image box is sized by the image rather than by the layout.
		ViewGroup.LayoutParams imgboxLayoutParams = mImageBox.getLayoutParams();
		imgboxLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mImageBox.setLayoutParams(imgboxLayoutParams);
		mTopicImg.setMaxHeight(-1);
		// Caps the image width at the screen width.
		mTopicImg.setMaxWidth(ScreenUtil.getScreenWidth());
		mReadCountDividerCenter = contentRoot.findViewById(R.id.tag_divider_center);
		mAttachSpaceView = contentRoot.findViewById(R.id.god_up_comment_divider_space);

		mAttachXiaoZuTextview = (TextView) contentRoot.findViewById(R.id.post_attach_xiaozu);
		mAttachXiaoZuTextview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the attached team to onTopicLongPressed, but only when the post has a
				// team.
				if (mOnItemClickListener != null && mPost != null && mPost.withAttachXiaozu()) {
					mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
				}
			}
		});

		mAttachTopicTextView = (TextView) contentRoot.findViewById(R.id.post_attach_topic);
		mAttachTopicTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires topicAttach to be non-null before sending it to onTopicAction.
				if (mOnItemClickListener != null && mPost != null && mPost.topicAttach != null) {
					mOnItemClickListener.onTopicAction(v, mPost.topicAttach);
				}
			}
		});
		mExcerptTextView = (TextView) contentRoot.findViewById(R.id.excerpt);
		mReadCommentGodBox = contentRoot.findViewById(R.id.post_read_count_god_up_box);
		commentGodUpBox = contentRoot.findViewById(R.id.god_comment_up_box);
		commentGodUp = (TextView) contentRoot.findViewById(R.id.god_comment_up);
		commentGodUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when a god comment exists, and reports the whole Transform to
				// onTransformCompare.
				if (mOnItemClickListener != null && mPost != null && mPost.hasGodComment()) {
					mOnItemClickListener.onTransformCompare(getItemView(), v, mItemTransform);
				}
			}
		});

		mCommentGodItemView = (CommentItemGodView) contentRoot.findViewById(R.id.item_god_comment);

		mOperateItemBarBox = (LinearLayout) contentRoot.findViewById(R.id.operateItemBarBox);
		// The bar is built in code and added to operateItemBarBox. enableAll(false) runs before
		// the four enable calls, so those calls are applied after it.
		mOperateItemBar = new OperateItemBar02(getContext());
		mOperateItemBar.iconsize(2).enableAll(false);
		mOperateItemBar.enableComment(true).enableCommentTitle(true, View.GONE);
		mOperateItemBar.enableIm(true).enableImTitle(false, View.GONE);
		mOperateItemBar.enableUp(true).enableUpTitle(true, View.GONE);
		mOperateItemBar.enableForward(true).enableForwardTitle(false, View.GONE);
		mOperateItemBarBox.addView(mOperateItemBar);
		// Each bar callback maps to a listener method of a different name. For example,
		// onCommentClick calls onTransformShare and onUpClick calls onTransformPreview. This
		// mapping decides what each button does.
		mOperateItemBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {
			@Override
			public void onCommentClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformShare(getItemView(), mItemTransform);
				}
			}

			@Override
			public void onMoreClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onMoreClick(getItemView(), mItemTransform);
				}
			}

			@Override
			public void onForwardClick() {
				if (mOnItemClickListener != null) {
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
			public void onPostShareClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformSelected(getItemView(), null, mItemTransform);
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
				if (mPost != null) {
					// Builds a one-photo list, with the full image as the original path and
					// imageHX as the cache path, and opens the preview at index 0.
					ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
					PhotoModel photoModel = new PhotoModel();
					photoModel.setChecked(true);
					photoModel.setOriginalPath(mPost.image);
					photoModel.setCachePath(mPost.imageHX);
					photoModels.add(photoModel);
					// Casts mContext to Activity, so this view must be created with an Activity
					// context.
					UIHelper.openPhotoPreview((Activity) mContext, photoModels, mPost, 0);
				}
			}
		});

		itemTeam = (TransformItemTeamView) contentRoot.findViewById(R.id.item_team);
		
		itemTeam.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same team action as the hidden team text view, sent from the visible itemTeam
				// view.
				if (mOnItemClickListener != null && mPost != null 
						&& mPost.withAttachXiaozu()) {
					mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
				}
			}
			
		});
		
		return contentRoot;
	}

	@Override
	protected void destroyView() {
		// Removes the bar's click callback and drops the god comment view reference; later use of
		// that field must handle null.
		if (mOperateItemBar != null) {
			mOperateItemBar.setOnOperateBarItemClickListener(null);
		}
		if (mCommentGodItemView != null) {
			mCommentGodItemView = null;
		}
		return;
	}

	@Override
	protected int getUIMarginOrientation() {
		return 1;
	}
}
