/*
 * Draws a fuller game row with a cover image, title, description text and an optional header
 * label. Each constructor inflates view_item_h5_game into this layout and keeps references to its
 * child views. setData fills those views from an H5Game. The attach, detach and finish-inflate
 * callbacks only log and track a flag.
 */
package com.drarario.daily.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.H5Game;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.material.set.FramesetItemView;
import com.drarario.daily.util.Logger;
import com.yy.huanju.R;

public class H5GameItemView extends RelativeLayout {

    private static final String TAG = FramesetItemView.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private boolean isFinishInflate = false;
    private H5Game mH5Game;

    private SimpleDraweeView mCover;
    private TextView mTitle;
    private TextView mUseLimit;
    private TextView mTitleHeader;
    private TextView mDownloadText;

    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        // Runs before every constructor body, so the shared options are ready before setData. The
        // image source is tagged with this class's TAG, and the same placeholder drawable is used
        // both while loading and on error.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.cover_default_140;
        options.errorRes = R.drawable.cover_default_140;
        mDisplayConfig = options;
    }

    public H5GameItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public H5GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public H5GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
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
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(com.drarario.xiaozu.R.layout.view_item_h5_game, this, true);

        mCover = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.frame_set_image);
        mTitle = (TextView) view.findViewById(com.drarario.xiaozu.R.id.frame_set_title);
        mUseLimit = (TextView) view.findViewById(com.drarario.xiaozu.R.id.frame_set_use_limit);
        mTitleHeader = (TextView) view.findViewById(com.drarario.xiaozu.R.id.frame_set_title_header);
        mDownloadText = (TextView) view.findViewById(com.drarario.xiaozu.R.id.material_pkg_download);

        isFinishInflate = true;
        Logger.verbose(TAG, "initView isFinishInflate -> " + isFinishInflate);
    }

    /**
     * A null game is ignored and the previous content stays. isHeader only toggles the header
     * label; the description goes into the use-limit text view.
     */
    public void setData(H5Game game, boolean isHeader) {
        if (game != null) {
            mH5Game = game;
            mDisplayConfig.view = mCover;
            ImageDisplayer2.display(mDisplayConfig.setUrl(game.icon));
            mTitle.setText(game.name);
            mUseLimit.setText(game.desc);
            mTitleHeader.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnOperateClickListener {
        void onOperateClick();
    }

    private OnOperateClickListener mOnOperateClickListener;

    public void setOnOperateClickListener(OnOperateClickListener listener) {
        mOnOperateClickListener = listener;
    }
}
