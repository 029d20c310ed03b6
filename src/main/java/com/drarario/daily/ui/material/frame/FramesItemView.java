/*
 * Grid cell for one frame. It shows the frame image through ImageDisplayer2, with a default cover
 * as placeholder and error image, and shows a lock overlay when the frame is not free. It ignores
 * the size offered by its parent and forces itself to a square a quarter of the screen width, less
 * the paddings summed in initView, so it assumes a four-column grid.
 */
package com.drarario.daily.ui.material.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Frame;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class FramesItemView extends RelativeLayout {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private SimpleDraweeView mCover;
	private ImageDisplayer2.DisplayOptions mDisplayConfig;
	{
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = getClass().getSimpleName();
		options.placeholderRes = R.drawable.cover_default_120;
		options.errorRes = R.drawable.cover_default_120;
		mDisplayConfig = options;
	}
	private LinearLayout lockBg;
	private int spaceTotal;

	private Frame mFrame;

	public FramesItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public FramesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public FramesItemView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		// Layout, ids and dimensions come from com.drarario.xiaozu.R, while the drawables in the
		// initializer use the imported R.
		View rootView = mInflater.inflate(com.drarario.xiaozu.R.layout.view_item_frame, this, true);
		lockBg = (LinearLayout) rootView.findViewById(com.drarario.xiaozu.R.id.not_free_material_pkg);
		mCover = (SimpleDraweeView) rootView.findViewById(com.drarario.xiaozu.R.id.topic_image);
		int spaceContainer2Screen = mContext.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.material_fragment_padding_LR);
		int spaceItem2Item = mContext.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.album_gridview_padding_vertical);
		int spaceItem2ContainerSpace = mContext.getResources().getDimensionPixelSize(
		        com.drarario.xiaozu.R.dimen.material_gridview_padding_horizontal) * 3;
		// The screen padding, plus three horizontal grid paddings, plus one vertical grid padding;
		// onMeasure subtracts this from the screen width.
		spaceTotal = spaceContainer2Screen + spaceItem2ContainerSpace + spaceItem2Item;
	}

	public void setData(Frame frame) {
		// A null frame leaves the previous frame, lock state and image in place.
		if (frame == null) {
			return;
		}

		mFrame = frame;
		if (!mFrame.isFreeMaterial) {
			lockBg.setVisibility(View.VISIBLE);
		} else {
			lockBg.setVisibility(View.GONE);
		}

		// This is the shared instance, so its view and url are overwritten on every call.
		ImageDisplayer2.DisplayOptions options = mDisplayConfig;
		options.view = mCover;
		ImageDisplayer2.display(options.setUrl(frame.url));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先按照父视图的测量规格，确定自己的大小
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		// 再根据屏幕宽度按4列重新计算宽高
		float gridWidth = (mContext.getResources().getDisplayMetrics().widthPixels);
		float screenDensity = mContext.getResources().getDisplayMetrics().density;

		int dividerCols = 4;
		// With a 1080-pixel screen and a spaceTotal of 80, each cell is (1080 - 80) / 4 = 250
		// pixels wide and, at ratio 1.0, also 250 high.
		float desiredGridWidth = (gridWidth - spaceTotal) / dividerCols;
		float imageRatio = 1.0f;
		int desiredWidth = (int) desiredGridWidth;
		int desiredHeight = (int) (desiredWidth * imageRatio);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
		// The exact specs make the children lay out inside the square, and the measured size set
		// earlier is replaced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
