/*
 * Draws one paster grid cell: a cover image loaded through ImageDisplayer2 and a lock overlay
 * shown when the paster is not free. Display options are built once per view in the instance
 * initializer, and setData reuses them, so a recycled cell only swaps its target view and URL.
 * onMeasure ignores the parent's spec and makes the cell a square a quarter of the screen width
 * after fixed paddings.
 */
package com.drarario.daily.ui.material.paster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Paster;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class PastersItemView extends RelativeLayout {

    private Paster mPaster = null;

    private LinearLayout lockBg;
    private SimpleDraweeView mCover;

    private Context mContext = null;
    private LayoutInflater mInflater = null;

    private int spaceTotal;

    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        // Instance initializers run before each constructor body, so the options exist before
        // initView or setData; placeholder and error use the same image.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.cover_default_120;
        options.errorRes = R.drawable.cover_default_120;
        mDisplayConfig = options;
    }


    public PastersItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public PastersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public PastersItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        View layout = mInflater.inflate(com.drarario.xiaozu.R.layout.view_item_paster, this, true);
        lockBg = (LinearLayout) layout.findViewById(com.drarario.xiaozu.R.id.not_free_material_pkg);
        mCover = (SimpleDraweeView) layout.findViewById(com.drarario.xiaozu.R.id.topic_image);

        // The total padding subtracted from the screen width in onMeasure: three horizontal grid
        // gaps, the fragment side padding and the album vertical padding.
        spaceTotal = mContext.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.material_gridview_padding_horizontal) * 3 + mContext.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.material_fragment_padding_LR) + mContext.getResources().getDimensionPixelSize(com.drarario.xiaozu.R.dimen.album_gridview_padding_vertical);
    }

    public void setData(Paster paster) {
        // A null paster leaves the cell showing what it showed before.
        if (paster == null) {
            return;
        }

        this.mPaster = paster;

        if (!mPaster.isFreeMaterial) {
            lockBg.setVisibility(VISIBLE);
        } else {
            lockBg.setVisibility(GONE);
        }

        // The shared options object is rewritten on each call, so only the latest view and URL are
        // sent to display.
        mDisplayConfig.view = mCover;
        ImageDisplayer2.display(mDisplayConfig.setUrl(paster.url));
    }

    @Override
    protected void onMeasure(int w, int h) {
        //for root layout
        setMeasuredDimension(
                getDefaultSize(0, w),
                getDefaultSize(0, h));

        // For a 1080 px screen and spaceTotal of 60 px, each cell is (1080 - 60) / 4 = 255 px
        // wide, and def of 1 makes it 255 px high as well.
        float widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        float density = mContext.getResources().getDisplayMetrics().density;
        widthPixels = (widthPixels - spaceTotal) / 4f;
        float def = 1f;
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (widthPixels), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (def * widthPixels), MeasureSpec.EXACTLY));
    }

}
