/*
 * Shows one topic's cover image as a grid cell that opens the topic when tapped. Each constructor
 * calls initView, which inflates the cell into this layout, wires the click and sums the
 * horizontal padding. setData stores the topic and loads its cover through ImageDisplayer2.
 * onMeasure forces the size to half the usable screen width, with a fixed height-to-width ratio.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;

public class HotTopicItemView extends RelativeLayout {

	private SimpleDraweeView mCover;
	private LayoutInflater mInflater = null;
	private Topic mTopic;
	/**
	 * Pixels that onMeasure subtracts from the screen width: the grid's horizontal padding plus
	 * the fragment's side padding, counted twice for the left and right sides.
	 */
	private int spaceTotal;

    protected ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        mDisplayConfig = options;
    }

	public HotTopicItemView(Context context) {
		super(context);
		initView();
	}

	public HotTopicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HotTopicItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initView() {
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.view_item_hot_topic, this, true);
		mCover = (SimpleDraweeView) findViewById(R.id.topic_image);
		mCover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTopic != null) {
					// The click casts the context to Activity, so this view must be created with
					// an Activity context. A tap before setData does nothing.
					UIHelper.openTopicById((Activity)getContext(), mTopic, null);
				}
			}
		});
		Resources resource = getContext().getResources();
		spaceTotal = resource.getDimensionPixelSize(R.dimen.discovery_gridview_padding_horizontal)
				+ resource.getDimensionPixelSize(R.dimen.discovery_fragment_padding_LR) * 2;
	}
	
	public void setData(Topic topic){
		if (topic != null) {
			mTopic = topic;
			mDisplayConfig.view = mCover;
			ImageDisplayer2.display(mDisplayConfig.setUrl(topic.cover));
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = getDefaultSize(0, widthMeasureSpec);
		float height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension((int) width, (int) height);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		float screenWidth = dm.widthPixels;
		float density = dm.density;
		// two items per row
		float itemWidth = (screenWidth - spaceTotal) / 2;
		width = itemWidth;
		height = width * 0.5117845F;
		super.onMeasure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
	}
}
