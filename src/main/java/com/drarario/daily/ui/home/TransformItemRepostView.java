/*
 * Shows a post that reposts another post. The rows are an above-header with dismiss, expand,
 * collapse and a not-interested button, then the post's title, excerpt, attached xiaozu and topic,
 * then a compact box for the reposted post, then an operate bar and the first god comment.
 * initView and onCreateItemHeaderView build the views once. Their click listeners pass events to
 * mOnItemClickListener and read mPost and mItemTransform when clicked, so they always use the
 * latest bind. setData calls applyItemTransformTo, which must set the attachment labels'
 * visibility before updateGodComment reads them.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.comment.CommentItemGodView;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateItemBar02;
import com.drarario.xiaozu.R;

/**
 * 转发帖子条目
 */
public class TransformItemRepostView extends TransformItemView {

	/**
	 * Also passed as the type argument of onPostSelectedWithType when the not-interested button is
	 * tapped.
	 */
	private static final String TAG = TransformItemRepostView.class.getSimpleName();
	
	private CommentItemGodView mCommentGodItemView;

	private View mUnInterestView;// 不感兴趣按钮

	private OperateItemBar02 mOperateItemBar;
	private LinearLayout mOperateItemBarBox;

	private ImageView mPostForward;

	/**
	 * Post from the last non-null bind; click handlers read it at click time and check it for
	 * null.
	 */
	private Post mPost;

	private TextView mAttachTopicTextView;
	private TextView mAttachXiaoZuTextview;

	private TextView mExcerptTextView;// 正文
	private TextView titleTextView;// 标题
	/**
	 * Shown when an attachment label or a god comment is visible; updateGodComment decides.
	 */
	public View mReadCommentGodBox;
	public View commentGodUpBox;
	public TextView commentGodUp; // 评论赞数

	private View forwardPostContentBox; // 被转发的Box
	private View repostPostImageBox; // 被转发图片Box
	private SimpleDraweeView repostImage; // 被转发帖子图片
	private ImageView repostPostVideo; // 是否是视频

	private TextView repostTitleTv;// 被转发帖子标题
	private TextView repostTagTv; // 被转发帖子标签

	/**
	 * Spacer shown only when an attachment label and a god comment are both visible.
	 */
	public View mAttachSpaceView;
	private TransformItemTeamView itemTeam;

	public TransformItemRepostView(Context context) {
		super(context);
	}

	public TransformItemRepostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemRepostView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Binder mode or an inner list view ends attach handling here. Otherwise only a debug
		// message is logged and no image is reloaded.
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}
		if (isItemViewInnerListView()) {
			return;
		}
		try {
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
		} catch (Exception e) {
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected View initView() {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_repost, null, false);

		titleTextView = (TextView) itemView.findViewById(R.id.post_list_title);
		mPostForward = (ImageView) itemView.findViewById(R.id.post_list_item_forward);
		forwardPostContentBox = itemView.findViewById(R.id.forward_post_content_box);
		repostPostImageBox = itemView.findViewById(R.id.repost_post_image_box);
		repostImage = (SimpleDraweeView) itemView.findViewById(R.id.repost_image);
		repostPostVideo = (ImageView) itemView.findViewById(R.id.repost_post_video_image);
		repostTitleTv = (TextView) itemView.findViewById(R.id.repost_title_tv);
		repostTagTv = (TextView) itemView.findViewById(R.id.repost_tag_tv);

		mAttachSpaceView = itemView.findViewById(R.id.god_up_comment_divider_space);

		mAttachXiaoZuTextview = (TextView) itemView.findViewById(R.id.post_attach_xiaozu);
		// applyItemTransformTo always hides this label, so in practice the itemTeam view below
		// handles the same xiaozu action.
		mAttachXiaoZuTextview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnItemClickListener && mPost != null && mPost.withAttachXiaozu()) {
					mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
				}
			}
		});
		mAttachTopicTextView = (TextView) itemView.findViewById(R.id.post_attach_topic);
		mAttachTopicTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnItemClickListener && mPost != null && mPost.topicAttach != null) {
					mOnItemClickListener.onTopicAction(v, mPost.topicAttach);
				}
			}
		});

		mExcerptTextView = (TextView) itemView.findViewById(R.id.excerpt);

		mReadCommentGodBox = itemView.findViewById(R.id.post_read_count_god_up_box);
		commentGodUpBox = itemView.findViewById(R.id.god_comment_up_box);

		commentGodUp = (TextView) itemView.findViewById(R.id.god_comment_up);
		commentGodUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts when the post has a god comment. It passes the whole transform, not
				// the comment.
				if (null != mOnItemClickListener && mPost != null && mPost.hasGodComment()) {
					mOnItemClickListener.onTransformCompare(getItemView(), v, mItemTransform);
				}
			}
		});

		mCommentGodItemView = (CommentItemGodView) itemView.findViewById(R.id.item_god_comment);
		mOperateItemBarBox = (LinearLayout) itemView.findViewById(R.id.operateItemBarBox);
		// The bar is built in code and added to its box. Every item is turned off first, then
		// comment, IM, up and forward are turned back on. Titles are shown only for comment and
		// up.
		mOperateItemBar = new OperateItemBar02(getContext());
		mOperateItemBar.iconsize(2).enableAll(false);
		mOperateItemBar.enableComment(true).enableCommentTitle(true, 8);
		mOperateItemBar.enableIm(true).enableImTitle(false, 8);
		mOperateItemBar.enableUp(true).enableUpTitle(true, 8);
		mOperateItemBar.enableForward(true).enableForwardTitle(false, 8);
		mOperateItemBarBox.addView(mOperateItemBar);
		mOperateItemBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {
			// Each bar callback passes through to the listener method given in that callback, with
			// the item view and the current transform or post.
			@Override
			public void onLikeClick() {
				if (null != mOnItemClickListener) {
					mOnItemClickListener.onTransformAltSelected(getItemView(), null, mItemTransform);
				}
			}

			@Override
			public void onImClick() {
				if (null != mOnItemClickListener) {
					mOnItemClickListener.onTransformLoad(getItemView(), mItemTransform);
				}
			}

			@Override
			public void onShareClick() {
				if (null != mOnItemClickListener) {
					mOnItemClickListener.onTransformSelected(getItemView(), null, mItemTransform);
				}
			}

			@Override
			public void onForwardClick() {
				if (null != mOnItemClickListener) {
					mOnItemClickListener.onPostSelected(getItemView(), null, mPost);
				}
			}

			@Override
			public void onMoreClick() {
				if (null != mOnItemClickListener) {
					mOnItemClickListener.onMoreClick(getItemView(), null, mPost);
				}
			}

			@Override
			public void onCommentClick() {
				if (null != mOnItemClickListener) {
					mOnItemClickListener.onTransformShare(getItemView(), mItemTransform);
				}
			}

			@Override
			public void onUpClick() {
				if (null != mOnItemClickListener) {
					mOnItemClickListener.onTransformPreview(getItemView(), null, mItemTransform);
				}
			}
		});

		// Tapping the reposted-post box passes mPost, the reposting post, not mPost.repost.
		forwardPostContentBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnItemClickListener && mPost != null) {
					mOnItemClickListener.onPostLongPressed(getItemView(), v, mPost);
				}
			}
		});

		itemTeam = (TransformItemTeamView) itemView.findViewById(R.id.item_team);
		itemTeam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnItemClickListener && mPost != null && mPost.withAttachXiaozu()) {
					mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
				}
			}
		});

		return itemView;
	}

	@Override
	protected View onCreateItemHeaderView() {
		// The layout's root is cast to TransformItemAboveHeader, so it must be of that type or the
		// cast throws.
		View viewHeader = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_above_header, null);
		mUnInterestView = viewHeader.findViewById(R.id.post_list_item_no_interest);
		mUnInterestView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onPostSelectedWithType(getItemView(), v, mPost, TAG);
				}
			}
		});
		mItemViewAboveHeader = (TransformItemAboveHeader) viewHeader;
		// The header's dismiss, expand and collapse events are passed on to mOnItemClickListener
		// when one is set.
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
		return viewHeader;
	}

	@Override
	protected void destroyView() {
		// Detaches the bar listener and drops the god-comment view reference. A later bind would
		// then fail on mCommentGodItemView.
		if (mOperateItemBar != null) {
			mOperateItemBar.setOnOperateBarItemClickListener(null);
		}
		if (mCommentGodItemView != null) {
			mCommentGodItemView = null;
		}
	}

	@Override
	protected int getUIMarginOrientation() {
		return 1;
	}

	@Override
	protected int errorImage() {
		return R.drawable.ic_voice_default;
	}

	@Override
	public void setData(Transform transform) {
		// The base setData runs first, then the content is bound, then the header's bottom line is
		// updated.
		super.setData(transform);
		applyItemTransformTo(transform);
		applyUpdateItemHeaderViewLineBottom();
	}

	@Override
	public void applyItemTransformTo(Transform transform) {
		Post post = (transform == null ? null : transform.post);
		if (post != null) {
			mPost = post;
			// header
			mItemViewAboveHeader.setItemAboveHeadType(mItemAboveHeadType);
			mItemViewAboveHeader.setItemViewBinder(mItemViewBinder);
			mItemViewAboveHeader.setSubscribeFrom(mSubsFrom);
			mItemViewAboveHeader.setData(mItemTransform);

			boolean attachXiaozu = post.withAttachXiaozu();
			// The xiaozu name is stored, but the label stays hidden; itemTeam shows the group
			// instead and is hidden when nothing is attached.
			mAttachXiaoZuTextview.setText(attachXiaozu ? post.xiaozu.name : "");
			mAttachXiaoZuTextview.setVisibility(View.GONE);

			if (attachXiaozu) {
				itemTeam.setData(post.xiaozu);
			}
			itemTeam.setVisibility(attachXiaozu ? View.VISIBLE : View.GONE);

			boolean attachTopic = post.withAttachTopic();
			mAttachTopicTextView.setText(attachTopic ? mPost.topicAttach.name : "");
			mAttachTopicTextView.setVisibility(attachTopic ? View.VISIBLE : View.GONE);

			titleTextView.setText(post.title);
			// Read state comes from PostMarkCache by post id and is shown through the selected
			// state of the title and excerpt.
			setBeenRead(PostMarkCache.getInstance().isMarked(post.id));
			wrapTextViewTextAndVisible(mExcerptTextView, post.excerpt);
			wrapTextViewTextThemeVisible(titleTextView);

			// 不感兴趣
			mUnInterestView.setVisibility(mUnInterestReportEnable ? View.VISIBLE : View.GONE);
			// 更新操作栏
			updateOperateItemBar(mPost);

			// Without a repost, none of the repost views are touched, so they keep whatever an
			// earlier bind left in them.
			if (mPost.repost != null) {
				if (!TextUtils.isEmpty(mPost.repost.title)) {
					repostTitleTv.setText(mPost.repost.title);
				} else {
					// The text used is the repost title, or else its excerpt, or else this fixed
					// literal.
					String text = "语音贴";
					if (!TextUtils.isEmpty(mPost.repost.excerpt)) {
						text = mPost.repost.excerpt;
					}
					repostTitleTv.setText(text);
				}
				// Without a topic the tag text is cleared. Likewise, the video icon below is
				// hidden when metaExtra is null.
				if (mPost.repost.topicAttach != null) {
					repostTagTv.setText(!TextUtils.isEmpty(mPost.repost.topicAttach.name) ? mPost.repost.topicAttach.name : "");
				} else {
					repostTagTv.setText("");
				}

				// Whenever a repost exists, the image box is shown, even if no image gets loaded.
				repostPostImageBox.setVisibility(View.VISIBLE);
				if (mPost.repost.metaExtra != null){
					repostPostVideo.setVisibility(mPost.repost.metaExtra.typeVideo() ? View.VISIBLE : View.GONE);
				} else {
					repostPostVideo.setVisibility(View.GONE);
				}

				repostImage.setVisibility(View.VISIBLE);
				// The image is loaded only for a non-empty small image on a non-audio repost with
				// metaExtra. Otherwise repostImage is made visible and its image is cleared.
				if (!TextUtils.isEmpty(mPost.repost.imageSmall) && mPost.repost.metaExtra != null && !mPost.repost.metaExtra.typeAudio()) {
					displayItemImage(mPost.repost.imageSmall, repostImage, 0, 0);
				} else {
					repostImage.setImageURI((Uri) null);
				}
			}
			// Must follow the attachment visibility above, because updateGodComment reads those
			// views to lay out the divider row.
			updateGodComment(post);
		}
	}

	@Override
	public void setBeenRead(boolean beenRead) {
		// The selected state of the title and excerpt marks the post as read.
		titleTextView.setSelected(beenRead);
		mExcerptTextView.setSelected(beenRead);
	}

	/**
	 * 更新操作栏中的赞、评论和顶
	 */
	@Override
	public void updateOperateItemBar(Post post) {
		// The base update runs first. A null bar or post skips the counts here.
		super.updateOperateItemBar(post);
		if (null != mOperateItemBar && post != null) {
			mOperateItemBar.setLikeCount(post.likeCnt);
			mOperateItemBar.setLike(post.isLiked());
			mOperateItemBar.setCommentCount(post.commentCnt);
			mOperateItemBar.setUpCount(post.upCnt);
			mOperateItemBar.setUp(post.isUp());
		}
	}

	@Override
	public void updateGodCommentUp(Post post) {
		super.updateGodCommentUp(post);
		updateGodComment(post);
	}
	
	/**
	 * 显示第一条神评及其赞数
	 * @param post
	 */
	private void updateGodComment(Post post) {
		// The god comment is the first entry of post.comments, used only when hasGodComment() is
		// true.
		Comment godComment = (post.hasGodComment() ? post.comments.get(0) : null);
		// Negative or missing counts show as "0". For example, upCnt 12 shows "12" and upCnt -1
		// shows "0".
		commentGodUp.setText(godComment != null && godComment.upCnt >= 0 ? (godComment.upCnt + "") : "0");
		commentGodUp.setSelected(godComment != null ? godComment.isUp() : false);
		mCommentGodItemView.setData(post, godComment);
		mCommentGodItemView.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);
		commentGodUpBox.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);
		// applyItemTransformTo always hides the xiaozu label, so after a bind only the topic label
		// affects this flag.
		boolean hasAttach = (mAttachTopicTextView.getVisibility() == View.VISIBLE || mAttachXiaoZuTextview.getVisibility() == View.VISIBLE);
		// With a topic and a god comment, the box and the spacer both show. With only one of them,
		// just the box shows. With neither, both are hidden.
		mReadCommentGodBox.setVisibility(hasAttach || post.hasGodComment() ? View.VISIBLE : View.GONE);
		mAttachSpaceView.setVisibility(hasAttach && post.hasGodComment() ? View.VISIBLE : View.GONE);
	}


}
