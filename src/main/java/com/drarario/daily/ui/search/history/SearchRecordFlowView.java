/*
 * A RelativeLayout that shows search history as a header label, a flow layout of record chips and
 * a clear button. initView inflates the layout and wires the clear button, and setData rebuilds
 * the chips with one TextView per record. Taps on a chip or on the clear button go to the one
 * OnRecordClickListener stored by setOnItemClickListener. That field is read when the tap happens,
 * so the listener may be set before or after setData, and taps are dropped while it is null.
 */
package com.drarario.daily.ui.search.history;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.util.ScreenUtil;
import com.drarario.widget.FlowLayout;
import com.drarario.xiaozu.R;

public class SearchRecordFlowView extends RelativeLayout {

	private TextView searchTypeTv;
	private FlowLayout searchFlowLayout;
	private TextView clearSearchTv;

	private OnRecordClickListener onItemClickListener;

	public SearchRecordFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}

	public SearchRecordFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public SearchRecordFlowView(Context context) {
		super(context);
		this.initView();
	}

	private void initView() {
		LayoutInflater mInflater = LayoutInflater.from(this.getContext());
		View contentView = mInflater.inflate(R.layout.view_flow_search_record, this, true);
		this.searchTypeTv = (TextView) contentView.findViewById(R.id.search_record_type_tv);
		this.searchFlowLayout = (FlowLayout) contentView.findViewById(R.id.search_flow_layout);
		this.clearSearchTv = (TextView) contentView.findViewById(R.id.search_record_clear_tv);

		// The clear action is handed to the listener; this view does not remove its own chips.
		this.clearSearchTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onClearClick();
				}
			}
		});
	}

	public void setSearchTypeTv(String content) {
		this.searchTypeTv.setText(content);
	}

	public void setClearSearchTvVisible(boolean isShow) {
		this.clearSearchTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setData(SearchRecords records) {
		// An empty or null list returns before removeAllViews, so any chips from an earlier call
		// stay on screen.
		if (records == null || records.size() == 0) {
			return;
		}
		if (searchFlowLayout == null) {
			return;
		}
		// Clearing first keeps repeated calls from stacking duplicate chips.
		this.searchFlowLayout.removeAllViews();

		Context context = this.getContext();
		for (int i = 0; i < records.size(); i++) {
			// Captured as final per iteration so each chip's click handler reports its own
			// record's title.
			final String title = records.get(i).title;
			int height = ScreenUtil.dip2px(context, 28);
			MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			lp.setMargins(ScreenUtil.dip2px(context, 5), 0, ScreenUtil.dip2px(context, 5), 0);

			TextView childTv = new TextView(context);
			childTv.setPadding(ScreenUtil.dip2px(context, 10), 0, ScreenUtil.dip2px(context, 10), 0);
			childTv.setGravity(Gravity.CENTER_VERTICAL);
			childTv.setLines(1);
			childTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			childTv.setText(title);
			childTv.setTextColor(this.getResources().getColor(com.yy.huanju.R.color.color_gray_no_3_all_textcolor));
			childTv.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.drawable_search_item_background_6px_r));
			childTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(title);
					}
				}
			});
			this.searchFlowLayout.addView(childTv, lp);
		}
	}

	public void setOnItemClickListener(OnRecordClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * onItemClick receives the tapped chip's title text; onClearClick has no arguments.
	 */
	public static interface OnRecordClickListener {
		public void onItemClick(String title);

		public void onClearClick();
	}

}
