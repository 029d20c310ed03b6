/*
 * A fallback row for transform items of an unsupported type. Every constructor inflates a fixed
 * exception layout into the view, and the data, apply and read-state hooks are empty, so the row
 * looks the same whatever item is bound to it.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.topic.TopicTransformItemView;
import com.drarario.xiaozu.R;

public class TopicTransformItemUnSupportView extends TopicTransformItemView {

    private static final String TAG = TopicTransformItemUnSupportView.class.getSimpleName();
    private Context mContext;
    private Post mPost;
    private boolean mInit = false;

    public TopicTransformItemUnSupportView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TopicTransformItemUnSupportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public TopicTransformItemUnSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Relies on mContext, which each constructor assigns just before calling this.
     */
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.view_item_transform_type_exception, this, true);
    }

    @Override
    public void applyItemTransformTo(TopicTransform itemTransform) {

    }

    @Override
    public void setData(TopicTransform data) {

    }

    @Override
    public void setBeenRead(boolean isBeenRead) {

    }
}
