/*
 * Renders a date header row in the history list, showing one label taken from the post's
 * dateTimeLabel. initView inflates the layout, stretches the bottom line to full width and applies
 * the divider. setData binds the label through applyItemTransformTo and then resets the bottom
 * space and line, just as the post rows do.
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
import com.drarario.xiaozu.R;

public class TransformItemHistoryDateTimeView extends TransformItemView {
    private final static String TAG = TransformItemHistoryDateTimeView.class.getSimpleName();

    private Post      mPost;

    private boolean   mInit = false;
    private TextView  mDateTimeLabel;

    public TransformItemHistoryDateTimeView(Context context) {
        super(context);
    }

    public TransformItemHistoryDateTimeView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public TransformItemHistoryDateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void destroyView() {
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_date_time_history, null, false);
        mDateTimeLabel  = (TextView) view.findViewById(R.id.post_date_time_label);

        // Unlike the post rows, this header makes its bottom line match the parent's width.
        wrapItemViewBottomLineMatchParent();
        applyItemDivider(view.findViewById(R.id.item_view_divider), true);
        applyItemViewBottomSpace(false).applyItemViewBottomLine(true);
        return view;
    }

    @Override
    public void setData(Transform transform) {
        super.setData(transform);

        applyItemTransformTo(transform);
        applyItemViewBottomSpace(false).applyItemViewBottomLine(true);
    }

    /********************************************************************************
     *
     * @see com.drarario.daily.ui.home.TransformItemView#setBeenRead(boolean beenRead)
     */
    @Override
    public void setBeenRead(boolean beenRead) {
    }

    @Override
    public void applyItemTransformTo(Transform transform) {
        Post post = transform == null ? null : transform.post;

        if (mDateTimeLabel != null) {
            // The label is hidden when the post is null or its dateTimeLabel is null or empty, so
            // a header without a label shows no text at all.
            mDateTimeLabel.setVisibility(post == null || TextUtils.isEmpty(post.dateTimeLabel) ? View.GONE : View.VISIBLE);
        }

        // Text is only set for a non-null post; with a null post the old text stays in the view,
        // but the check above has already hidden it.
        if (mDateTimeLabel != null && post != null) {
            mDateTimeLabel.setText(post.dateTimeLabel);
        }
    }
}
