/*
 * Shows a configurable header section as a list item. initView inflates the item layout and finds
 * its RootHeaderView, setTransformItemRootHeaderConfig supplies the config and the params, and the
 * first setData builds and loads the header once. The config must be set before that first
 * setData, because the first call marks the header as loaded whether or not it was built.
 */
package com.drarario.daily.ui.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.xiaozu.R;

public class TransformItemRootHeaderView extends TransformItemView {

    public TransformItemRootHeaderView(Context context) {
        super(context);
    }

    public TransformItemRootHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemRootHeaderView(Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(Transform transform) {
        super.setData(transform);
        applyItemTransformTo(transform);
        // Bottom space and bottom line are turned off again after super.setData, which overrides
        // whatever the parent set for them.
        applyItemViewBottomSpace(false).applyItemViewBottomLine(false);
    }

    @Override
    public void setBeenRead(boolean beenLoaded) {}

    @Override
    public View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_root_header, null, false);
        this.mRootHeaderView = (RootHeaderView) v.findViewById(R.id.root_header);
        applyItemViewBottomSpace(false);
        applyItemViewBottomLine(false);
        return v;
    }

    @Override
    public void applyItemTransformTo(Transform transform) {
        // The guard makes the build run once per instance. The flag is set even when the config is
        // missing or disabled, so a config supplied later is never applied.
        if (!isRootHeaderViewLoaded) {
            // mTransformParam must be non-null whenever an enabled config is present, because its
            // tag and topic are read below.
            if (mRootHeaderView != null && mRootHeaderConfig != null && mRootHeaderConfig.headerViewEnable()) {
                mRootHeaderView.setHeaderConfig(mRootHeaderConfig);
                mRootHeaderView.buildView();
                
                // Carries the TransformParam tag and topic, plus this item's UI type, into
                // RootHeaderView.load().
                HeaderParam param = new HeaderParam();
                param.tag = mTransformParam.tag;
                param.topic = mTransformParam.topic;
                param.mUIType = this.mUIType;
                mRootHeaderView.load(param);
            }
            this.isRootHeaderViewLoaded = true;
        }
    }

    @Override
    public void destroyView() {

    }

    private RootHeaderConfig mRootHeaderConfig;
    private RootHeaderView mRootHeaderView;
    private TransformParam mTransformParam;

    private boolean isRootHeaderViewLoaded;

    public void setTransformItemRootHeaderConfig(RootHeaderConfig config, TransformParam transformParam) {
        mTransformParam = transformParam;
        mRootHeaderConfig = config;
    }

}
