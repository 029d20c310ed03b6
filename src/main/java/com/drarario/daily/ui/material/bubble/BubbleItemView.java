/*
 * Shows one grid cell that loads a drawable through ImageDisplayer2 and sizes itself as a square a
 * quarter of the screen width after padding. Every constructor stores the context and calls
 * initView, which inflates the cell and works out the padding total that onMeasure subtracts.
 * setData then points the shared display options at the cover view and loads the item's drawable
 * id.
 */
package com.drarario.daily.ui.material.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.camera.model.Resource;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class BubbleItemView extends RelativeLayout
{
    /**
     * Horizontal gutter times three plus side padding times two, in pixels; only onMeasure reads
     * it.
     */
    private int spaceTotal;
    private SimpleDraweeView mCover;
    private Context mContext = null;
    private Resource mPaster;
    private LayoutInflater mInflater = null;
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        // The placeholder and the error image are the same default cover, so a failed load looks
        // like one still in progress.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.placeholderRes = R.drawable.cover_default_120;
        options.errorRes = R.drawable.cover_default_120;
        mDisplayConfig = options;
    }

    public BubbleItemView(final Context context)
    {
        super(context);

        this.mContext = context;
        initView();
    }
	
	public BubbleItemView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		mContext = context;
        initView();
	}

	public BubbleItemView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		mContext = context;
        initView();
	}

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @SuppressWarnings("deprecation")
    private void initView()
    {
        mInflater = LayoutInflater.from(mContext);
        // Because the layout is attached to this view, the returned view is the cell itself, and
        // the lookup below searches the inflated children.
        View conentView = mInflater.inflate(com.drarario.xiaozu.R.layout.view_item_bubble, this, true);
        mCover = (SimpleDraweeView) conentView.findViewById(com.drarario.xiaozu.R.id.topic_image);

        int space_h = mContext.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.material_gridview_padding_horizontal) * 3;
        int space_v = mContext.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.material_fragment_padding_LR) * 2;
        spaceTotal = space_h + space_v;
    }

    public void setData(final Resource data)
    {
        // A null item leaves the cover showing whatever it last displayed, which a recycled cell
        // keeps.
        if (data != null)
        {
            mPaster = data;
            mDisplayConfig.view = mCover;
            // The drawable id goes into the url slot as a decimal string for displayRes to
            // resolve.
            ImageDisplayer2.displayRes(mDisplayConfig.setUrl(String.valueOf(data.drawableResId)));
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        float widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        float density = mContext.getResources().getDisplayMetrics().density;
        // For example, a 1080 px wide screen with spaceTotal 60 gives (1080 - 60) / 4 = 255 px,
        // and the 1.0 ratio makes the height 255 as well.
        float itemSize = widthPixels - spaceTotal;
        final int itemRate = 4;  // 显示4个
        itemSize = itemSize / itemRate;
        int w = (int) itemSize;
        final float itemRateW = 1.0f;
        int h = (int) (itemSize * itemRateW);

        // The exact specs replace the size set above, so the cell takes no notice of what the
        // parent grid offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

    }
}
