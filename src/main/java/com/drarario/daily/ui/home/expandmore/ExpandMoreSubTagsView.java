/*
 * Builds one tag label for each entry of the data's Tags and lays the labels out in a FlowLayout,
 * reporting taps through the listener held by ExpandMoreView. initView, called from the
 * constructors, inflates the layout and wires the blank area and the cancel button to report a
 * plain click. Each call to applyItemExpandDataTo clears the flow layout and rebuilds every label
 * from scratch, styling each one by its tag's selectEnable flag. A tap on a label reports the
 * label's index first and then the plain click, and both carry the stored data.
 */
package com.drarario.daily.ui.home.expandmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarario.daily.R;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.widget.FlowLayout;

public class ExpandMoreSubTagsView extends ExpandMoreView {
	private static final String TAG = "ExpandMoreSubTagsView";

	private FlowLayout flowLayout;

	public ExpandMoreSubTagsView(Context context) {
		this(context, null);
	}

	public ExpandMoreSubTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	public void applyItemExpandDataTo(ExpandMoreData data) {
		// Null data, null tags or a missing flow layout return early and leave the current labels
		// in place instead of clearing them.
		if (data == null || data.tags == null || flowLayout == null) {
			return;
		}
		// Clearing first stops labels from piling up when setData is called again with new tags.
		flowLayout.removeAllViews();
		Tags tags = data.tags;
		Context context = getContext();
		for (int i = 0; i < tags.size(); i++) {
			final Tag tag = tags.get(i);

			// Every label is 25 dp tall, with 5 dp margins on the left and right and 15 dp of
			// inner padding; dip2px turns these into pixels for the current screen density.
			int group = ScreenUtil.dip2px(context, 25);
			MarginLayoutParams layoutParams = new MarginLayoutParams(
					MarginLayoutParams.WRAP_CONTENT, group
			);
			layoutParams.setMargins(
					ScreenUtil.dip2px(context, 5),
					0,
					ScreenUtil.dip2px(context, 5),
					0
			);
			final TextView textView = new TextView(context);
			textView.setPadding(
					ScreenUtil.dip2px(context, 15),
					0,
					ScreenUtil.dip2px(context, 15),
					0
			);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLines(1);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// A selectable tag gets white text on the "ok" background, and any other tag gets grey
			// text on the "no" background.
			if (tag.selectEnable) {
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setBackgroundResource(R.drawable.drawable_textview_background_select_ok);
			} else {
				textView.setTextColor(Color.parseColor("#909090"));
				textView.setBackgroundResource(R.drawable.drawable_textview_background_select_no);
			}
			textView.setText(tag.tagName);
			// This is copied into a final local so that each anonymous listener captures its own
			// label's index; for example, the third tag reports 2.
			final int position = i;
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clickView) {
					// With no listener attached, a tap does nothing at all, not even restyling the
					// label.
					if (mOnItemViewClickListener == null) {
						return;
					}
					if (tag.selectEnable) {
						textView.setTextColor(Color.parseColor("#ffffff"));
						textView.setBackgroundResource(R.drawable.drawable_textview_background_select_ok);
					} else {
						textView.setTextColor(Color.parseColor("#909090"));
						textView.setBackgroundResource(R.drawable.drawable_textview_background_select_no);
					}
					mOnItemViewClickListener.onItemClickWithPosition(clickView, mExpandData, position);
					mOnItemViewClickListener.onItemClick(clickView, mExpandData);
				}
			});
			// The margins only take effect because the label is added together with these
			// MarginLayoutParams.
			flowLayout.addView(textView, layoutParams);
		}
	}

	protected void initView() {
		setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_expand_more_tags, this, true);
		flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
		view.findViewById(R.id.root_blank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnItemViewClickListener != null) {
					mOnItemViewClickListener.onItemClick(view, mExpandData);
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnItemViewClickListener != null) {
					mOnItemViewClickListener.onItemClick(view, mExpandData);
				}
			}
		});
		// This touch listener returns false and so leaves the events to the click listener on
		// root_blank above, which reports one click per tap.
		view.findViewById(R.id.root_blank).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
	}

	public void onRelease() {
		removeAllViews();
	}

}
