/*
 * Renders one post in a feed as an album card: a large square image beside two small square cells,
 * plus a topic tag, read count, relative time, title and a like/author bar. initView inflates the
 * layout once and sizes the image box and the three cells from the available width. setData then
 * runs applyItemTransformTo, which copies the post's fields into those views and loads up to three
 * images from its metadata. The post is kept in mPost so that a later attach to a window, the like
 * action and the not-interested button can use it.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.FSMain;
import com.drarario.daily.UIHelper;
import com.drarario.daily.R;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.view.operateitem.OperateItemBar;

import java.util.ArrayList;

public class TransformItemAlbumView extends TransformItemView {
	private static final String TAG = "PostItemAlbumView";
	// 帖子相关信息
	private Post mPost;
	private boolean mInit = false;
	private SimpleDraweeView mTopicImg;
	private SimpleDraweeView mTopicImgCell1;
	private SimpleDraweeView mTopicImgCell2;
	private View mReadCountDividerCenter;
	private TextView mStickTopView;
	private TextView mCreateTime,mExcerptTextView;
	private TextView mReadCountTextView;
	private TextView operateTagTextView;
	private LinearLayout mOperateItemBarBox;
	private ViewGroup mImageBox;
	/**
	 * Ratio of the big cell edge to the available width; it keeps -1 unless initView finds both
	 * values positive.
	 */
	private float mScale = -1;
	/**
	 * Edge lengths in pixels for the big image and the two small cells, set once in initView and
	 * reused on every image load.
	 */
	private int bigEdge = 0;
	private int smallEdge = 0;
	// 喜欢, ~不感兴趣
	private OperateItemBar mOperateItemBar;
	private View mUnInterestView;
	public TransformItemAlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemAlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TransformItemAlbumView(Context context) {
		super(context);
	}
	
	/**
	 * Images are reloaded on every attach unless a binder or an enclosing list view handles the
	 * item; a failure while loading is only logged, so attaching never throws.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		//如果该view由ItemViewBinder绑定, return
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}
		//如果该view为ListView InnerItemView, return
		if (isItemViewInnerListView()) {
			return;
		}
		
		try {
			// 加载显示图片
			innerImagesDisplay();
			Logger.info(this.getClass().getSimpleName(), "onAttachedToWindow set image completed.");
		} catch (Exception e) {
			Logger.info(this.getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setData(Transform item) {
		super.setData(item);
		applyItemTransformTo(item);
	}
	
	@Override
	public void applyItemTransformTo(Transform item) {
		// Only items that carry a post are applied; a null item or null post leaves every view
		// showing whatever was bound before.
		Object obj = null;
		if (null != item) {
			obj = item.post;
		}
		if (null != obj) {
			final Post post = (Post) obj;
			mPost = post;
			//指定的帖子是否是置顶贴
			if (post.isStickTop()) {
				mStickTopView.setVisibility(View.VISIBLE);
			} else {
				mStickTopView.setVisibility(View.GONE);
			}
			mStickTopView.setVisibility(View.GONE);
			Logger.info(TAG, "tootp " + post.isStickTop());
			
			// The tag is cleared first so a reused view never keeps the previous post's tag; it is
			// set again only when the post has a non-empty tag name and a positive tag id, stored
			// as for example "12#Travel".
			operateTagTextView.setTag(null);
			String tactics = post.tactics;
			String postTag = TextUtils.isEmpty(post.tagName) || post.tagId <= 0 ? "" : "#" + post.tagName;
			if (!TextUtils.isEmpty(post.tagName) && post.tagId > 0) operateTagTextView.setTag(new String(post.tagId + "#" + post.tagName));
			operateTagTextView.setText(postTag);
			operateTagTextView.setVisibility(TextUtils.isEmpty(postTag) ? View.GONE : View.VISIBLE);
			final Post boundPost = post;
			// The click rebuilds the same id#name string from the bound post and compares it,
			// ignoring case, with the stored tag, so a post without a valid tag (tag left null)
			// never opens a topic page.
			operateTagTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Object object = operateTagTextView.getTag();
					String mTagid = new String(boundPost.tagId + "#" + boundPost.tagName);
					if (object != null && mTagid.equalsIgnoreCase((String) object)) {
						Topic topic = new Topic();
						topic.id = boundPost.tagId;
						UIHelper.openTopicById(getContext(), topic, null);
					}
				}
				
			});
			// The divider is shown exactly when the tag label is.
			mReadCountDividerCenter.setVisibility(TextUtils.isEmpty(postTag) ? View.GONE : View.VISIBLE);
			mReadCountTextView.setText(getReadCount(post.readCnt));
			mCreateTime.setText(TimeFormatUtil.formatRelativeTime(post.date));
			mExcerptTextView.setText(post.title);
			mExcerptTextView.setVisibility(TextUtils.isEmpty(post.title) ? View.GONE : View.VISIBLE);
			// Read state comes from the mark cache singleton, keyed by post id.
			setBeenRead(PostMarkCache.getInstance().isMarked(post.id));
			updateOperateItemBar(post);
			
			//加载显示图片
			innerImagesDisplay();
			// Set on every bind as well as in initView, so each post picks up the flag's current
			// value.
			mUnInterestView.setVisibility(mUnInterestReportEnable ? View.VISIBLE : View.GONE);
		}
	}

	/** 加载显示图片 */
	private void innerImagesDisplay() {
		// Nothing is loaded unless the current post has metadata reporting images; the big cell
		// takes index 0 at bigEdge and the two small cells take indexes 1 and 2 at smallEdge.
		if (mPost != null && mPost.metaExtra != null && mPost.metaExtra.hasImages()) {
			ArrayList<String> listImg = mPost.metaExtra.images;
			if (listImg != null) {
				// 图片不足时使用空地址
				String bigImage = "";
				// Each read sits in its own try, so with only two images the big cell and cell 1
				// get them and cell 2 gets the empty address.
				try {
					bigImage = listImg.get(0);
				} catch (Exception e) {
				}
				displayItemImage(bigImage, mTopicImg, bigEdge, bigEdge);
				String cellImage1 = "";
				try {
					cellImage1 = listImg.get(1);
				} catch (Exception e) {
				}
				displayItemImage(cellImage1, mTopicImgCell1, smallEdge, smallEdge);
				String cellImage2 = "";
				try {
					cellImage2 = listImg.get(2);
				} catch (Exception e) {
				}
				displayItemImage(cellImage2, mTopicImgCell2, smallEdge, smallEdge);
			}
		}
	}
	
	@Override
	public void setBeenRead(boolean isBeenRead) {
		// Read state is shown only through the excerpt's selected flag, which state-list resources
		// can style.
		mExcerptTextView.setSelected(isBeenRead);
	}

	@Override
	public void updateOperateItemBar(Post post) {
		// Base-class handling runs first; the avatar, like count and liked flag are then
		// refreshed, skipped while the bar or the post is null.
		super.updateOperateItemBar(post);
		if (mOperateItemBar != null && post != null) {
			mOperateItemBar.setAuthorAvatar(post.authorAvatar);
			mOperateItemBar.setLikeCount(post.likeCnt);
			mOperateItemBar.setLike(post.isLiked());
		}
	}
	
	@Override
	protected View initView() {
		// Inflated with no parent, so root layout params from the XML are not applied here.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_album, null, false);
		mStickTopView = (TextView) view.findViewById(R.id.stick_top);
		mTopicImg = (SimpleDraweeView) view.findViewById(R.id.image);
		mTopicImgCell1 = (SimpleDraweeView) view.findViewById(R.id.image_cell_1);
		mTopicImgCell2 = (SimpleDraweeView) view.findViewById(R.id.image_cell_2);
		mImageBox = (ViewGroup) view.findViewById(R.id.image_box);
		
		int margin = getResources().getDimensionPixelSize(R.dimen.dimen_post_album_padding);
		int maxWidth = getUIAvailableMaxWidth();
		// Example: maxWidth 1080 and margin 30 give bigEdge (2160 - 30) / 3 = 710 and smallEdge
		// 1060 / 3 = 353 after integer division; mScale is then 710/1080, so the box comes out
		// about 710 high, matching the big cell.
		bigEdge = (2 * maxWidth - margin) / 3;
		smallEdge = (maxWidth - 20) / 3;
		Logger.info("edge", "edges -> " + bigEdge + ", " + smallEdge + ", " + margin + ", " + maxWidth);
		// When bigEdge or maxWidth is not positive, mScale keeps -1 and the box height becomes the
		// negated width.
		if (bigEdge > 0 && maxWidth > 0) mScale = (float) bigEdge / maxWidth;
		int imageBoxHeight = (int) (maxWidth * mScale);
		
		ViewGroup.LayoutParams params = mImageBox.getLayoutParams();
		params.width = maxWidth;
		params.height = imageBoxHeight;
		mImageBox.setLayoutParams(params);
		
		params = mTopicImg.getLayoutParams();
		params.width = bigEdge;
		params.height = bigEdge;
		mTopicImg.setLayoutParams(params);
		
		params = mTopicImgCell1.getLayoutParams();
		params.width = smallEdge;
		params.height = smallEdge;
		mTopicImgCell1.setLayoutParams(params);
		
		params = mTopicImgCell2.getLayoutParams();
		params.width = smallEdge;
		params.height = smallEdge;
		mTopicImgCell2.setLayoutParams(params);
		
		if (mPost != null) Logger.info("scale", "params image: h*w = " + mPost.imageHeight + "*" + mPost.imageWidth);
		Logger.info("scale", "params item: h*w = " + bigEdge + "*" + maxWidth);
		
		operateTagTextView = (TextView) view.findViewById(R.id.operateTag);
		mReadCountDividerCenter = (View) view.findViewById(R.id.tag_divider_center);
		mReadCountTextView = (TextView) view.findViewById(R.id.post_read_count);
		mCreateTime = (TextView) view.findViewById(R.id.createTime);
		mExcerptTextView = (TextView) view.findViewById(R.id.excerpt);
		mOperateItemBarBox = (LinearLayout) view.findViewById(R.id.operateItemBarBox);
		// The like bar is built in code and added to its placeholder box, with its actions
		// switched off through enableAll(false).
		mOperateItemBar = new OperateItemBar(mContext);
		mOperateItemBar.iconsize(2).enableAll(false);
		mOperateItemBarBox.addView(mOperateItemBar);
		mUnInterestView = view.findViewById(R.id.post_list_item_no_interest);
		mUnInterestView.setVisibility(mUnInterestReportEnable ? View.VISIBLE : View.GONE);
		// Forwards the tap with whatever post was last applied, which is null if nothing has been
		// bound yet, labelled with this class's TAG.
		mUnInterestView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (null != mOnItemClickListener) {
					mOnItemClickListener.onPostSelectedWithType(getItemView(), v, mPost, TAG);
				}
			}
		});
		
		View divider = (View) view.findViewById(R.id.item_view_divider);
		applyItemDivider(divider, true);
		return view;
	}
	
	/**
	 * Sends a like for the current post through the interaction manager, passing this view; does
	 * nothing before a post is bound.
	 */
	private void doLikeClick() {
		Logger.info(TAG, "doLikeClick");
		if (null != mPost) {
			InteractionManager.getInstance().clickPostLike(FSMain.getInstance(), this, mPost);
		}
	}

	@Override
	protected void destroyView() {
		// Drops the click listener set in initView, so a destroyed item no longer calls back.
		if (mUnInterestView != null) {
			mUnInterestView.setOnClickListener(null);
		}
	}
}
