/*
 * Shows a text as a first line plus a collapsible remainder. setText puts the whole text in the
 * first TextView, waits for its layout, then moves whatever follows the first line into a second
 * TextView. The remainder starts collapsed to one line with a show-more control, and the two
 * controls switch it between one line and unlimited lines through onClick. When the first line
 * already holds at least half of the text, the remainder and both controls are hidden.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public class ExpandTextView extends RelativeLayout implements View.OnClickListener {

	public interface ExpandChangedListener {
		void onExpandChanged();
	}

	private TextView mTvFirstLine;
	private TextView mTvSecondLines;
	private View mViewShowMore;
	private View mViewShowLess;
	private boolean mNoNeedMore = false;
	private ExpandChangedListener mListener;

	public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_expand_text_view, this, true);
		mTvFirstLine = (TextView) view.findViewById(R.id.view_expand_text_view_tv_line);
		mTvSecondLines = (TextView) view.findViewById(R.id.view_expand_text_view_tv_all);
		mViewShowMore = view.findViewById(R.id.view_expand_text_view_show_more);
		mViewShowLess = view.findViewById(R.id.view_expand_text_view_show_less);

		mViewShowMore.setOnClickListener(this);
		mViewShowLess.setOnClickListener(this);
	}

	public void setExpandChangedListener(ExpandChangedListener l) {
		mListener = l;
	}

	public void setText(String text) {
		mTvFirstLine.setText(text);
		mTvFirstLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// Removed once so this runs for a single layout pass per setText;
					// removeOnGlobalLayoutListener exists from API 16, so below that the listener
					// stays registered and runs again on later layouts.
					mTvFirstLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				CharSequence text = mTvFirstLine.getText();
				Layout layout = mTvFirstLine.getLayout();
				int end = layout.getLineEnd(0);
				// getLineEnd(0) is the index just past the first line; for 40 characters with line
				// one ending at 25, 25 >= 20 hides the remainder, while ending at 15 gives the
				// second view characters 15 to 39.
				if (end >= (text.length() / 2)) {
					mNoNeedMore = true;
					mTvSecondLines.setText("");
					mTvSecondLines.setVisibility(GONE);
					mViewShowMore.setVisibility(GONE);
					mViewShowLess.setVisibility(GONE);
				} else {
					mNoNeedMore = false;
					mTvSecondLines.setVisibility(VISIBLE);
					mTvSecondLines.setText(text.subSequence(end, text.length()));
					showShowMore();
				}
			}
		});
	}

	private void showShowMore() {
		mViewShowMore.setVisibility(VISIBLE);
		mViewShowLess.setVisibility(GONE);
		mTvSecondLines.setMaxLines(1);
		if (null != mListener) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	private void showShowLess() {
		mViewShowMore.setVisibility(GONE);
		mViewShowLess.setVisibility(VISIBLE);
		mTvSecondLines.setMaxLines(Integer.MAX_VALUE);
		if (null != mListener) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each control shows the other state: show-less collapses the remainder, show-more
			// expands it.
			case R.id.view_expand_text_view_show_less :
				showShowMore();
				break;
			case R.id.view_expand_text_view_show_more :
				showShowLess();
				break;
			default :
				break;
		}
	}

}
