/*
 * Renders a single banner as a screen-wide image with a hidden title and reports taps to a
 * listener. Each constructor prepares shared image display options with a loading placeholder and
 * then inflates the layout. setData sizes the item box from the payload's aspect ratio at full
 * screen width and loads the banner image at that size. A debounced click on the whole item passes
 * the current banner to the listener.
 */
package com.drarario.daily.ui.bannervertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.yy.huanju.R;

public class BannerVerticalItemView extends RelativeLayout {

    private static final String TAG = BannerVerticalItemView.class.getSimpleName();

    /**
     * Banner last given to setData; a click before any setData passes null.
     */
    private BannersResult.Banner mActive;

    // views for com.drarario.xiaozu.R.layout.view_item_banner_vertical
    private ViewGroup mViewGroup;
    private SimpleDraweeView mCover;
    private TextView mTitleTextView;

    /**
     * Options reused across setData calls; the target view, URL and size are filled in on each
     * call.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Set true both after inflation in initView and in onFinishInflate.
     */
    private boolean isFinishInflate = false;

    public BannerVerticalItemView(Context context) {
        super(context);

        // set default value info
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = TAG;
        mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
        mDisplayConfig.errorRes = R.drawable.ic_loading_post;
        initView();
    }

    public BannerVerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // set default value info
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = TAG;
        mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
        mDisplayConfig.errorRes = R.drawable.ic_loading_post;
        initView();
    }

    public BannerVerticalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // set default value info
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = TAG;
        mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
        mDisplayConfig.errorRes = R.drawable.ic_loading_post;
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        isFinishInflate = true;
        Logger.verbose(TAG, "onFinishInflate isFinishInflate -> " + isFinishInflate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.verbose(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.verbose(TAG, "onDetachedFromWindow");
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(com.drarario.xiaozu.R.layout.view_item_banner_vertical, this, true);

        mViewGroup = (ViewGroup) view.findViewById(com.drarario.xiaozu.R.id.slider_banner_item_layout);
        mCover = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.slider_banner_item_image);
        // Center-crop without bounds adjustment lets the image fill the box sized in setData.
        mCover.setAdjustViewBounds(false);
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTitleTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.slider_banner_item_title);

        // The whole item is clickable, and the banner read at click time is the latest one set.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(v, mActive);
                }
            }
        });

        isFinishInflate = true;
        Logger.verbose(TAG, "initView isFinishInflate -> " + isFinishInflate);
    }

    public void setData(BannersResult.BannerPayload bannerData, BannersResult.Banner active) {
        // A null banner is ignored and the previous banner and image remain.
        if (null == active) {
            return;
        }
        mActive = active;

        int imageWidth = ScreenUtil.getScreenWidth();
        // Height keeps the payload's aspect ratio at screen width, e.g. 1080 wide with a 750x300
        // size gives 1080 * 0.4 = 432; bannerData and its size must be non-null.
        int imageHeight = (int) (imageWidth * (bannerData.size.height / (float) bannerData.size.width));

        ViewGroup.LayoutParams params = mViewGroup.getLayoutParams();
        // Resizing is skipped when the box has no layout params.
        if (null != params) {
            params.width = imageWidth;
            params.height = imageHeight;
            mViewGroup.setLayoutParams(params);
        }

        mDisplayConfig.view = mCover;
        mDisplayConfig.preload = true;
        // The requested decode size matches the box so the image is loaded at the displayed size.
        ImageDisplayer2.DisplayOptions options = mDisplayConfig.setUrl(active.image);
        options.width = imageWidth;
        options.height = imageHeight;
        ImageDisplayer2.display(options);

        mTitleTextView.setText(active.title);

        // The title is filled but kept invisible, which still reserves its space in the layout.
        mTitleTextView.setVisibility(View.INVISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, BannersResult.Banner active);
    }

}
