/*
 * Fills a feed card from a Transform's post: stick-top mark, expiry label, team and topic tags,
 * the header row, title and excerpt, read state, operate-bar counts, a nine-grid of images and the
 * god comment. initView and onCreateItemHeaderView inflate the layouts and wire every click to
 * mOnItemClickListener. setData and applyItemTransformTo then push the post's fields into those
 * views. The views found in initView must exist before applyItemTransformTo runs, because it
 * dereferences them without null checks. mPost is the shared state: click handlers read it at
 * click time, and onAttachedToWindow uses it to rebind images.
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
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.comment.CommentItemGodView;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ninegrid.NineGridAdapter;
import com.drarario.daily.ui.ninegrid.NineGridImageView;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateItemBar02;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

public class TransformItemAlbumBoxView extends TransformItemView {

	/**
	 * Used as the log tag and also passed as the type string in onPostSelectedWithType when the
	 * no-interest button is tapped.
	 */
	private static final String TAG = TransformItemAlbumBoxView.class.getSimpleName();

	/**
	 * Last non-null post bound; a later bind with a null transform or post keeps the old value, so
	 * listeners still act on it.
	 */
	private Post mPost;

	private ViewGroup mImageBox;
	private ImageView mPostForward;
	private TextView titleTextView;
	private TextView mExpireView;
	private View mReadCountDividerCenter;

	private TextView mAttachXiaoZuTextview;
	private TextView mAttachTopicTextView;
	private TextView mExcerptTextView;

	public View mReadCommentGodBox;
	public View mAttachSpaceView;

	public View commentGodUpBox;
	public TextView commentGodUp;
	private CommentItemGodView mCommentGodItemView;
	private LinearLayout mOperateItemBarBox;
	private OperateItemBar02 mOperateItemBar;
	private TransformItemTeamView itemTeam;

	private ImageView mMarkStickTop;

	private NineGridImageView mNglContent;
	private View mUnInterestView;
	
	public TransformItemAlbumBoxView(Context context) {
		super(context);
	}

	public TransformItemAlbumBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemAlbumBoxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// When mItemViewBinder is true, or the item sits in an inner list view, attaching does not
		// rebind images; otherwise images are rebound from mPost and any exception is only logged,
		// so attaching never fails here.
		if(mItemViewBinder){
			Logger.info(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}
		if(isItemViewInnerListView()){
			return;
		}
		try{
			innerImagesDisplay();
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
		}catch(Exception e){
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void destroyView() {
		// Clearing the listener stops operate-bar taps from reaching this card after destruction.
		if(null != mOperateItemBar){
			mOperateItemBar.setOnOperateBarItemClickListener(null);
		}
		if(mCommentGodItemView != null)
			mCommentGodItemView = null;
	}

	@Override
	protected int getUIMarginOrientation() {
		return 1;
	}

	/**
	 * - View Builder -
	 */

	@Override
	public void setData(Transform transform) {
		// Base state is set first, then the post is bound, then the header bottom line is updated.
		super.setData(transform);
		applyItemTransformTo(transform);
		applyUpdateItemHeaderViewLineBottom();
	}

	@Override
	public void applyItemTransformTo(Transform transform) {
		// A null transform or null post skips everything below, leaving the views as the previous
		// bind left them.
		Post post = transform == null ? null : transform.post;
		if(post != null){
			mPost = post;

			// resolve mark top
			mMarkStickTop.setVisibility(post.isStickTop() ? VISIBLE : GONE);

			// 时间处理
			final String expirePostTime = TimeFormatUtil.formatRemainingTime(post.expireMills());
			// The remaining-time string is fed into the resource format; an empty result still
			// produces a label, only with an empty time part.
			final String label = String.format(getResources().getString(R.string.s_post_dismiss_expire_limit), expirePostTime);
			mExpireView.setText(label);
			// This visibility is set to GONE again further down, so that later line decides the
			// final state.
			mReadCountDividerCenter.setVisibility(!TextUtils.isEmpty(expirePostTime) ? VISIBLE : GONE);

			// 主题
			final boolean withAttachXiaozu = post.withAttachXiaozu();
			mAttachXiaoZuTextview.setText(withAttachXiaozu ? post.xiaozu.name : "");
			mAttachXiaoZuTextview.setVisibility(GONE); // always hidden, the team view is shown instead
			// The team view gets data only when a team is attached; otherwise it is just hidden
			// and keeps any earlier data.
			if (withAttachXiaozu) {
				itemTeam.setData(post.xiaozu);
			}
			itemTeam.setVisibility(withAttachXiaozu ? View.VISIBLE : View.GONE);

			final boolean withAttachTopic = post.withAttachTopic();
			mAttachTopicTextView.setText(withAttachTopic ? mPost.topicAttach.name
					: "");
			mAttachTopicTextView.setVisibility(withAttachTopic ? View.VISIBLE : View.GONE);
			
			// divider is hidden in any case
			mReadCountDividerCenter.setVisibility(View.GONE);

			// Type, binder flag and subscribe source go to the header before its setData, so that
			// call sees the current values.
			mItemViewAboveHeader.setItemAboveHeadType(mItemAboveHeadType);
			mItemViewAboveHeader.setItemViewBinder(mItemViewBinder);
			mItemViewAboveHeader.setSubscribeFrom(mSubsFrom);
			mItemViewAboveHeader.setData(transform);

			titleTextView.setText(post.title);
			wrapTextViewTextAndVisible(mExcerptTextView, post.excerpt);
			wrapTextViewTextThemeVisible(titleTextView);

			// 已读未读标示
			final boolean beenRead = PostMarkCache.getInstance().isMarked(post.id);
			setBeenRead(beenRead); // beenRead

			updateOperateItemBar(post);

			// preview article images
			innerImagesDisplay();

			// The no-interest button follows mUnInterestReportEnable on every bind.
			mUnInterestView.setVisibility(mUnInterestReportEnable ? View.VISIBLE : View.GONE);

			// god comment
			mCommentGodItemView.setData(mPost, null);
			mCommentGodItemView.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);

			updateGodComment(post);
		}
	}
	
	/**
	 * UI Display
	 */

	private NineGridAdapter<String> mImageAdapter = new NineGridAdapter<String>() {

		@Override
		public final void bindImage(Context context, SimpleDraweeView imageView, String url, int imageWidth,
				int imageHeight) {
			Logger.debug(TAG, "callback onDisplayImage：" + imageWidth + " * " + imageHeight + ", " + url);
			try{
				// A failing image load is printed and leaves that cell as it was, so one bad URL
				// does not abort the grid.
				displayItemImage(url, imageView, imageWidth, imageHeight);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public final SimpleDraweeView createImageView(Context context) {
			Logger.debug(TAG, "callback generateImageView.");
			return super.createImageView(context);
		}

		@Override
		public final void onItemClick(Activity context, int index, List<String> list) {
			Logger.debug(TAG, "callback onItemImageClick.");
			// Taps before any post is bound are ignored; otherwise a picture-browser link built
			// from the tapped index is dispatched together with mPost.
			if (mPost != null) {
				String link = FsLinkDispatcher.buildPicBrowserLink(index);
				FsLinkDispatcher.getInstance().dispatch(context, link, mPost, null);
			}
		}
	};
	
	private void innerImagesDisplay () {
		// Images are bound only when metaExtra exists and enableChange() is true; a null images
		// list leaves the grid showing whatever it held before.
		if(mPost != null && mPost.metaExtra != null && mPost.metaExtra.enableChange()){
			ArrayList<String> images = mPost.metaExtra.images;
			ArrayList<String> imagesFormat = mPost.metaExtra.imagesFormat;
			if (null != mNglContent && images != null) {
				mNglContent.setShowImage(true);
				mNglContent.setAdapter(mImageAdapter);
				mNglContent.setImagesData(images, imagesFormat);
			}
		}
	}

	/**
	 * 文本颜色与已读未读状态的处理
	 *
	 * @param beRead
	 */
	@Override
	public void setBeenRead(boolean beRead) {
		// Selected state lets the text views' selectors show read and unread colors; nothing else
		// changes.
		titleTextView.setSelected(beRead);
		mExcerptTextView.setSelected(beRead);
	}

	@Override
	public void updateOperateItemBar(Post post) {
		// The base update runs first, then this card's bar gets like, comment and up counts plus
		// the like and up flags.
		super.updateOperateItemBar(post);

		if(mOperateItemBar != null && post != null) {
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
		// After the base class updates, the local god comment views are recomputed from the same
		// post.
		this.updateGodComment(post);
	}

	private void updateGodComment(Post post) {
		// The god comment is the first entry of post.comments; a missing comment or a negative
		// count shows "0", e.g. upCnt -1 gives "0" and upCnt 12 gives "12".
		Comment comment = post.hasGodComment() ? post.comments.get(0) : null;
		commentGodUp.setText(comment == null || comment.upCnt < 0 ? "0" : "" + comment.upCnt);
		commentGodUp.setSelected(comment == null ? false : comment.isUp());

		mCommentGodItemView.setData(post, comment);
		mCommentGodItemView.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);

		commentGodUpBox.setVisibility(post.hasGodComment() ? View.VISIBLE : View.GONE);
		// applyItemTransformTo sets the team text view to GONE, so after a bind this depends on
		// the topic view; topic shown without god comment gives box visible and space gone, with
		// god comment both visible.
		boolean postTagEnable = mAttachTopicTextView.getVisibility() == View.VISIBLE
		|| mAttachXiaoZuTextview.getVisibility() == View.VISIBLE;
		mReadCommentGodBox.setVisibility(postTagEnable || post.hasGodComment() ? View.VISIBLE : View.GONE);
		mAttachSpaceView.setVisibility(postTagEnable && post.hasGodComment() ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Item Header View
	 */

	@Override
	protected View onCreateItemHeaderView() {
		View mieItemHeadView = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_transform_above_header, null);
		// bind un interest button
		mUnInterestView = mieItemHeadView.findViewById(R.id.post_list_item_no_interest);
		// The no-interest tap sends the item view, the button, mPost and TAG to the listener.
		mUnInterestView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null)
					mOnItemClickListener.onPostSelectedWithType(getItemView(), v, mPost, TAG);
			}
		});

		// The header layout's root must be a TransformItemAboveHeader, or this cast throws.
		mItemViewAboveHeader = (TransformItemAboveHeader) mieItemHeadView;
		// Only dismiss, expand and collapse are forwarded; other callbacks keep
		// EmptyTransformListener's behavior.
		mItemViewAboveHeader.setOnItemViewClickListener(new EmptyTransformListener() {

			@Override
			public void onTransformDismiss(View button, Transform transform) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformDismiss(button, transform);
				}
			}

			@Override
			public void onTransformExpand(View button, Transform transform) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformExpand(button, transform);
				}
			}

			@Override
			public void onTransformCollapse(View button, Transform transform) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformCollapse(button, transform);
				}
			}
			
		});
		
		return mieItemHeadView;
	}
	
	/**
	 * Content View
	 */

	@Override
	protected View initView() {
		// Inflated without attaching, because the base class takes the returned view.
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_transform_album_box, null, false);

		mMarkStickTop = (ImageView) rootView.findViewById(R.id.post_mark_stick_top);

		titleTextView = (TextView) rootView.findViewById(R.id.post_list_title);

		mExpireView = (TextView) rootView.findViewById(R.id.expire_time);

		// bind image container box
		mImageBox = (ViewGroup)rootView.findViewById(R.id.image_box);
		mPostForward = (ImageView) rootView.findViewById(R.id.post_list_item_forward);

		mNglContent = (NineGridImageView) rootView.findViewById(R.id.ngl_images);
		// Setting the adapter here means the grid already has it before the first bind.
		mNglContent.setAdapter(mImageAdapter);

		mReadCountDividerCenter = rootView.findViewById(R.id.tag_divider_center);

		// attach view
		mAttachSpaceView = rootView.findViewById(R.id.god_up_comment_divider_space);

		mAttachXiaoZuTextview = (TextView) rootView.findViewById(R.id.post_attach_xiaozu);
		// A normal tap on the team label, like a tap on the team view below, is sent as
		// onTopicLongPressed with the post's team, only when a team is attached.
		mAttachXiaoZuTextview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null && mPost != null && mPost.withAttachXiaozu()) {
					mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
				}
			}
		});

		mAttachTopicTextView = (TextView) rootView.findViewById(R.id.post_attach_topic);
		mAttachTopicTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null && mPost != null && mPost.topicAttach != null) {
					mOnItemClickListener.onTopicAction(v, mPost.topicAttach);
				}
			}
		});

		mExcerptTextView = (TextView) rootView.findViewById(R.id.excerpt);
		mReadCommentGodBox = rootView.findViewById(R.id.post_read_count_god_up_box);
		commentGodUpBox = rootView.findViewById(R.id.god_comment_up_box);
		commentGodUp = (TextView) rootView.findViewById(R.id.god_comment_up);
		commentGodUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps count only when the bound post has a god comment; the whole transform is
				// passed on.
				if(mOnItemClickListener != null && mPost != null && mPost.hasGodComment()){
					mOnItemClickListener.onTransformCompare(getItemView(), v, mItemTransform);
				}
			}
		});
		mCommentGodItemView = (CommentItemGodView) rootView.findViewById(R.id.item_god_comment);

		// operate bar
		mOperateItemBarBox = (LinearLayout) rootView.findViewById(R.id.operateItemBarBox);
		mOperateItemBar = new OperateItemBar02(getContext());
		// Every button is disabled first, then comment, im, up and forward are re-enabled, so only
		// those four show.
		mOperateItemBar.iconsize(2).enableAll(false);
		mOperateItemBar.enableComment(true).enableCommentTitle(true, View.GONE);
		mOperateItemBar.enableIm(true).enableImTitle(false, View.GONE);
		mOperateItemBar.enableUp(true).enableUpTitle(true, View.GONE);
		mOperateItemBar.enableForward(true).enableForwardTitle(false, View.GONE);
		mOperateItemBarBox.addView(mOperateItemBar);
		// Each bar callback forwards to a differently named listener method with a null clicked
		// view; forward passes mPost, the others pass mItemTransform.
		mOperateItemBar.setOnOperateBarItemClickListener(new OperateBarClickListener() {
			@Override
			public void onLikeClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformAltSelected(getItemView(), null, mItemTransform);
				}
			}

			@Override
			public void onUpClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformPreview(getItemView(), null, mItemTransform);
				}
			}

			@Override
			public void onCommentClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformShare(getItemView(), mItemTransform);
				}
			}

			@Override
			public void onDownClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onDownClick(getItemView(), null, mItemTransform);
				}
			}

			@Override
			public void onForwardClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onPostSelected(getItemView(), null, mPost);
				}
			}

			@Override
			public void onImClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformLoad(getItemView(), mItemTransform);
				}
			}

			@Override
			public void onShareClick() {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTransformSelected(getItemView(), null, mItemTransform);
				}
			}

		});

		// The team view routes taps to the same team callback as the team label.
		itemTeam = (TransformItemTeamView)rootView.findViewById(R.id.item_team);
		itemTeam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null && mPost != null && mPost.withAttachXiaozu()) {
					mOnItemClickListener.onTopicLongPressed(v, mPost.xiaozu);
				}
			}
		});

		return rootView;
	}
}
