/*
 * Feed row that shows a single date-time label taken from a Transform's post, and hides the row's
 * label when there is none. initView inflates the layout and finds the label. setData skips the
 * superclass and calls applyItemTransformTo directly, which does nothing until initView has set
 * the label. setBeenRead and destroyView do nothing.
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

public class TransformItemDateTimeView extends TransformItemView {

	private static final String TAG = "TransformItemDateTimeView";

	private TextView mDateTimeLabel;
	private Post mPost;
	private boolean mInit = false;

	public TransformItemDateTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TransformItemDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemDateTimeView(Context context) {
		super(context);
	}

	@Override
	public void setData(Transform item) {
		// Unlike the other item views here, super.setData is not called, so only the label is
		// updated.
		this.applyItemTransformTo(item);
	}

	@Override
	public void applyItemTransformTo(Transform item) {
		Post post = (item == null) ? null : item.post;
		// These null checks let binding run before initView without failing.
		if (mDateTimeLabel != null) {
			// A null item, a null post or an empty label all hide the label.
			mDateTimeLabel.setVisibility((post == null || TextUtils.isEmpty(post.dateTimeLabel)) ? View.GONE
					: View.VISIBLE);
		}
		if (mDateTimeLabel != null && post != null) {
			// With a null post the old text stays, but the label is already hidden above.
			mDateTimeLabel.setText(post.dateTimeLabel);
		}
	}

	@Override
	protected View initView() {
		View contentRoot = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_date_time,
				null, false);
		mDateTimeLabel = (TextView) contentRoot.findViewById(R.id.post_date_time_label);
		this.applyItemDivider(contentRoot.findViewById(R.id.item_view_divider), false);
		return contentRoot;
	}

	@Override
	public void setBeenRead(boolean beenRead) {

	}

	@Override
	protected void destroyView() {
		
	}
}
