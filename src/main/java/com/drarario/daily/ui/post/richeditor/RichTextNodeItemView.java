/*
 * Base class for the editor's item views. It holds the node an item shows and a set of image
 * display options shared by that item. Each constructor builds the options with the subclass's
 * simple name as source, preloading switched on, and one drawable used both as placeholder and as
 * error image. Subclasses call setData, which stores the node here before they apply it through
 * applyItemTransformTo, and they use displayItemImage to load pictures.
 */
package com.drarario.daily.ui.post.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.post.richnode.RichNode;
import com.yy.huanju.R;

/**
 * 富文本编辑框-item
 *
 */
public abstract class RichTextNodeItemView extends RelativeLayout {

	/**
	 * Set only by setData; subclasses read it to write their parse flag onto the node.
	 */
	protected RichNode mRichNode;
	
	/**
	 * One options object per view, reused for every image. displayItemImage sets its view on each
	 * call, then the url and size on the object that setUrl returns.
	 */
	protected ImageDisplayer2.DisplayOptions mDisplayConfig;
    
	public RichTextNodeItemView(Context context) {
		super(context);
		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.preload = true;
		mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
		mDisplayConfig.errorRes = R.drawable.ic_loading_post;
	}
	public RichTextNodeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.preload = true;
		mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
		mDisplayConfig.errorRes = R.drawable.ic_loading_post;
	}
	public RichTextNodeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDisplayConfig = ImageDisplayer2.newOptions();
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.preload = true;
		mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
		mDisplayConfig.errorRes = R.drawable.ic_loading_post;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
    
	public void setData(RichNode richnode) {
		// Only stores the node; subclasses override this method to render the node after calling
		// it.
		mRichNode = richnode;
	}

	public RichNode getData() {
		return mRichNode;
	}
    
	protected void displayItemImage(String url, SimpleDraweeView imageView, int w, int h) {
		// A null view is skipped silently. Width and height are passed on as given, including 0.
		if (imageView == null) {
			return;
		}

		mDisplayConfig.view = imageView;
		ImageDisplayer2.DisplayOptions options = mDisplayConfig.setUrl(url);
		options.width = w;
		options.height = h;
		
		ImageDisplayer2.display(options);
	}
	
	/**
	 * Each subclass renders the given node here; the subclasses in the editor ignore nodes of any
	 * type other than their own.
	 */
	public abstract void applyItemTransformTo(RichNode transform);
}
