/*
 * Row for one comment, showing a marker icon, the comment text and an image grid. When inflation
 * finishes, initView inflates the row layout into this view and wires the grid adapter and click
 * listeners. setData then stores the post in mPost and renders the comment. Tapping the row or the
 * text opens the post's comments. Tapping a grid image opens a photo preview of that image list.
 * Both handlers read the mPost stored by the most recent setData.
 */
package com.drarario.daily.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.ui.ninegrid.NineGridAdapter;
import com.drarario.daily.ui.ninegrid.NineGridImageView;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

public class CommentItemGodView extends TransformExItemView {

	private static final String TAG = CommentItemGodView.class.getSimpleName();

	public ImageView commentGod;
	public TextView commentTitle;
	public NineGridImageView mNglContent;

	public CommentItemGodView(Context context) {
		super(context);
	}

	public CommentItemGodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentItemGodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.initView();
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
	public void setData(Post post, Comment itemDate) {
		super.setData(post, itemDate);
		// mPost is stored before rendering, so click handlers fired afterwards act on the post
		// just bound.
		this.mPost = post;
		this.applyItemTransformTo(itemDate);
	}

	@Override
	public void applyItemTransformTo(Comment itemData) {
		// A null comment changes nothing, so a reused row keeps its earlier content.
		if (itemData != null) {
			// Any failure while binding is printed and swallowed, which can leave the row only
			// partly updated.
			try {
				this.commentGod.setVisibility(itemData.isGod() ? View.VISIBLE : View.GONE);
				this.commentTitle.setText(!TextUtils.isEmpty(itemData.content) ? itemData.content : "");

				if (null != this.mNglContent) {
					// A null list and an empty list both count as having no images.
					boolean isHasImg = null != itemData.images && !itemData.images.isEmpty();
					if (isHasImg) {
						ArrayList<String> imgUrls = itemData.images;
						// The grid shows the small image URLs, while the large URLs are handed
						// over separately as originals.
						this.mNglContent.setImagesData(imgUrls, null);
						this.mNglContent.setImagesDataOrigist(itemData.imagesLarge);
					}
					// Without images the grid is only hidden; its previous data is not cleared.
					this.mNglContent.setVisibility(isHasImg ? View.VISIBLE : View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected View initView() {
		// With attachToRoot true, inflate returns the root, so view is this row itself. The
		// background and row listener therefore apply to this view.
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_comment_god_item, this, true);

		this.commentGod = (ImageView) view.findViewById(R.id.god_comment);
		this.commentTitle = (TextView) view.findViewById(R.id.comment_title);
		this.mNglContent = (NineGridImageView) view.findViewById(R.id.ngl_images);
		// The adapter field is initialized during construction, which comes before
		// onFinishInflate, so it is non-null here.
		this.mNglContent.setAdapter(this.mImageAdapter);

		view.setBackgroundDrawable(this.getResources().getDrawable(
		        com.yy.huanju.R.drawable.theme_drawable_transform_topic_item_background));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openComment(CommentItemGodView.this.getContext(), CommentItemGodView.this.mPost);
			}
		});
		this.commentTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openComment(CommentItemGodView.this.getContext(), CommentItemGodView.this.mPost);
			}
		});

		return view;
	}

	/**
	 * Supplies the drawable id used as this row's placeholder image.
	 */
	@Override
	protected int placeHolderImage() {
		return com.yy.huanju.R.drawable.cover_default_120;
	}

	/**
	 * Grid adapter that creates image views, loads each URL through the enclosing view's
	 * displayItemImage and turns image taps into a photo preview.
	 */
	private NineGridAdapter<String> mImageAdapter = new NineGridAdapter<String>() {
		@Override
		public SimpleDraweeView createImageView(Context context) {
			Logger.debug(TAG, "callback generateImageView.");
			return super.createImageView(context);
		}

		@Override
		public void bindImage(Context context, SimpleDraweeView imageView, String url, int w, int h) {
			this.displayImageWithLog(imageView, url, w, h);
		}

		private void displayImageWithLog(SimpleDraweeView imageView, String url, int w, int h) {
			Logger.debug(TAG, "callback onDisplayImage.");
			// A failed image load is printed and skipped, so the other cells still bind.
			try {
				CommentItemGodView.this.displayItemImage(url, imageView, w, h);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onItemClick(Activity context, int index, List<String> urlList) {
			Logger.debug(TAG, "callback onItemImageClick.");
			if (null != CommentItemGodView.this.mPost) {
				if (null == urlList || urlList.isEmpty()) {
					ToastUtils.show(CommentItemGodView.this.getContext().getString(R.string.s_empty_obtain_post_pics), 0);
				} else {
					ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
					for (String string : urlList) {
						PhotoModel photo = new PhotoModel();
						photo.setChecked(true);
						photo.setOriginalPath(string);
						photos.add(photo);
					}

					UIHelper.openPhotoPreview(CommentItemGodView.this.getContext(), photos, CommentItemGodView.this.mPost, index);
				}
			}
		}
	};
}
