/*
 * Renders one activity as a list item: a cover image and the title shown in two text views.
 * initView inflates the layout and installs a debounced click handler that hands the current
 * activity to an OnItemClickListener, and setData fills the views. The attach and detach callbacks
 * only log.
 */
package com.drarario.daily.ui.active;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Active;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.Logger;
import com.yy.huanju.R;

public class ActiveItemView extends RelativeLayout {

    private static final String TAG = ActiveItemView.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Set true at the end of initView, so it is already true after every constructor;
     * onFinishInflate sets it again when the view comes from XML.
     */
    private boolean isFinishInflate = false;

    private Active mActive;
    private SimpleDraweeView mCover;
    private TextView mTitle, mTitleHeader;

    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        // The options are built per instance in the initializer, so each item points its own
        // options object at its own cover.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.cover_default_140;
        options.errorRes = R.drawable.cover_default_140;
        mDisplayConfig = options;
    }

    private OnItemClickListener mOnItemClickListener = null;

    public ActiveItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ActiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ActiveItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        isFinishInflate = true;
        Logger.debug(TAG, "onFinishInflate isFinishInflate -> " + isFinishInflate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Logger.debug(TAG, "onDetachedFromWindow");
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        final View layout = mInflater.inflate(com.drarario.xiaozu.R.layout.view_item_active, this, true);
        mCover = (SimpleDraweeView) layout.findViewById(com.drarario.xiaozu.R.id.frame_set_image);
        mTitle = (TextView) layout.findViewById(com.drarario.xiaozu.R.id.frame_set_title);
        mTitleHeader = (TextView) layout.findViewById(com.drarario.xiaozu.R.id.frame_set_title_header);

        /* item click */
        this.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The listener and activity are read at click time, so a listener set or data
                // bound after construction is used. With no listener the click does nothing, and
                // if setData never ran the listener receives null.
                if (mOnItemClickListener != null) {
                    OnItemClickListener listener = mOnItemClickListener;
                    Active active = mActive;
                    listener.onItemClick(active);
                }
            }
        });

        isFinishInflate = true;
        Logger.debug(TAG, "initView isFinishInflate -> " + isFinishInflate);
    }

    public void setData(Active active) {
        // A null activity keeps whatever the item showed before, so a recycled view keeps its old
        // content.
        if (active == null) return;
        mActive = active;

        mDisplayConfig.view = mCover;
        ImageDisplayer2.display(mDisplayConfig.setUrl(active.img));

        mTitle.setText(active.title);

        mTitleHeader.setText(active.title);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives the activity bound at click time, which is null if setData never stored one.
     */
    public interface OnItemClickListener {
        public abstract void onItemClick(Active active);
    }
}
