/*
 * Time variant of the header, showing a post's relative creation time, its recommend reason and
 * its video source. setData stores the transform through the base class and then binds the post
 * into text views found in initView. Nothing is bound while the view is GONE, so the parent must
 * make it visible before passing data.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.xiaozu.R;

public class TransformItemAboveHeaderTimeView extends TransformItemAboveHeaderItemView {

    private TextView mCreateTimeTitle;
    private TextView mRecommendReasonTextView;
    private View itemHeaderWithTime;
    private TextView mVideoFromTextView;

    public TransformItemAboveHeaderTimeView(Context context) {
        super(context);
    }

    public TransformItemAboveHeaderTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemAboveHeaderTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(Transform data) {
        super.setData(data);
        applyItemTransformTo(data);
    }

    @Override
    public void applyItemTransformTo(Transform transform) {
        // Skips binding while hidden, so a time header that was GONE when data arrived keeps its
        // old text until it is bound again.
        if(getVisibility() == GONE){
            return;
        }
        Post post = null == transform ? null : transform.post;
        if (null != post) {
            applyItemTo(post);
        }
    }

    public void applyItemTo(Post post) {
        // The date is passed to the formatter without a blank check.
        mCreateTimeTitle.setText(TimeFormatUtil.formatRelativeTime(post.date));
        mRecommendReasonTextView.setText(post.recommendReason);
        // The recommend reason row is collapsed when the text is null or empty and shown
        // otherwise.
        mRecommendReasonTextView.setVisibility(TextUtils.isEmpty(post.recommendReason) ? GONE : VISIBLE);
        mVideoFromTextView.setText(post.videofrom);
    }

    @Override
    protected View initView() {
        // Inflates with this view as root, so the layout's children are attached directly under
        // the horizontal container set up by the base class.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_above_header_time, this);
        mCreateTimeTitle = (TextView) itemView.findViewById(R.id.createTimeTitle);
        mRecommendReasonTextView = (TextView) itemView.findViewById(R.id.recommend_reason);
        itemHeaderWithTime = itemView.findViewById(R.id.item_header_with_time);
        mVideoFromTextView = (TextView) itemView.findViewById(R.id.video_from);
        return itemView;
    }

}
