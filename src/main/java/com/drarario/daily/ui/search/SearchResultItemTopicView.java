/*
 * Shows one topic row in search results: a main label of the form "# name" and a secondary label
 * holding the topic's count formatted through a string resource, plus an optional right icon and
 * dot marker. Construction inflates the layout into this RelativeLayout and caches the child
 * views, which every later setter depends on. setData keeps the Topic in mTopic and fills both
 * labels, using setResultLabel so the secondary label becomes visible. Taps on the row, the main
 * label or the secondary label all reach onClick, which calls the registered
 * TopicItemClickListener when one is set.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.Topic;
import com.drarario.xiaozu.R;

public class SearchResultItemTopicView extends RelativeLayout implements
		View.OnClickListener {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TopicItemClickListener mOnItemViewClickListener;

	private View mMainLayout;
	private TextView mMainLabel;
	private TextView mSubLabel;
	private ImageView mRightIcon;
	private ImageView mDotTip;

	private Topic mTopic;

	public SearchResultItemTopicView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public SearchResultItemTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public SearchResultItemTopicView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Inflating with attach set to true puts the layout's children under this view, so the lookups
	 * search this view's subtree; the three click registrations route every tap area to onClick.
	 */
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.view_item_search_result_topic,
				this, true);
		mMainLayout = view.findViewById(com.yy.huanju.R.id.itemLayout);
		mMainLayout.setOnClickListener(this);

		mMainLabel = (TextView) view.findViewById(com.yy.huanju.R.id.itemFunction);
		mMainLabel.setOnClickListener(this);

		mDotTip = (ImageView) view.findViewById(R.id.itemNewTipIcon);

		mSubLabel = (TextView) view.findViewById(com.yy.huanju.R.id.itemResult);
		mSubLabel.setOnClickListener(this);
		mRightIcon = (ImageView) view.findViewById(R.id.itemIcon);
	}

	/**
	 * Returns early on null, keeping the previous topic and labels. The count is concatenated into
	 * a string before formatting, so the resource is formatted with text; for example name
	 * "travel" and count 12 give "# travel" and the resource text with "12" substituted. Passing
	 * -1 as colorId keeps the secondary label's current color.
	 */
	public void setData(Topic data) {
		if (data == null) {
			return;
		}
		mTopic = data;
		mMainLabel.setText("# " + data.name);
		String countString = String.format(getResources().getString(R.string.s_search_result_topic), "" + data.count);
		setResultLabel(countString, -1);
	}

	/**
	 * A resId of zero or below is ignored, leaving the background as it was.
	 */
	public SearchResultItemTopicView setMainBackground(int resId) {
		if (resId > 0) {
			mMainLayout.setBackgroundResource(resId);
		}
		return this;
	}

	public SearchResultItemTopicView setMainLabel(String label) {
		mMainLabel.setText(label);
		return this;
	}

	public TextView getMainLabelView() {
		return mMainLabel;
	}

	public SearchResultItemTopicView setLabelColor(int color) {
		mMainLabel.setTextColor(color);
		return this;
	}

	/**
	 * Always makes the secondary label visible. colorId must be a color resource id, and values of
	 * zero or below skip the color change, which is how setData keeps the default color.
	 */
	public SearchResultItemTopicView setResultLabel(String label, int colorId) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(View.VISIBLE);
		if (colorId > 0) {
			mSubLabel.setTextColor(getResources().getColor(colorId));
		}
		return this;
	}

	public TextView getResultLabelView() {
		return mSubLabel;
	}

	public SearchResultItemTopicView setRightIcon(int resId) {
		if (resId > 0) {
			mRightIcon.setImageResource(resId);
		}
		return this;
	}

	/**
	 * Hiding uses INVISIBLE, so the icon still takes up its space and neighbouring views don't
	 * move; showResult and showTipIcon do the same.
	 */
	public SearchResultItemTopicView showIcon(boolean visible) {
		if (visible) {
			mRightIcon.setVisibility(VISIBLE);
		} else {
			mRightIcon.setVisibility(INVISIBLE);
		}
		return this;
	}

	public SearchResultItemTopicView showResult(boolean visible) {
		if (visible) {
			mSubLabel.setVisibility(VISIBLE);
		} else {
			mSubLabel.setVisibility(INVISIBLE);
		}
		return this;
	}

	public SearchResultItemTopicView showTipIcon(boolean visible) {
		if (visible) {
			mDotTip.setVisibility(VISIBLE);
		} else {
			mDotTip.setVisibility(INVISIBLE);
		}
		return this;
	}

	/**
	 * Sets the dot's background drawable rather than its image; ids of zero or below are ignored.
	 */
	public SearchResultItemTopicView setTipIcon(int resId) {
		if (resId > 0) {
			mDotTip.setBackgroundResource(resId);
		}
		return this;
	}

	public interface TopicItemClickListener {
		public void onItemClick();
	}

	/**
	 * v is not inspected and no topic is passed, so every tap area produces the same onItemClick
	 * and the listener must know the row's data itself.
	 */
	@Override
	public void onClick(final View v) {
		if (this.mOnItemViewClickListener != null) {
			this.mOnItemViewClickListener.onItemClick();
		}
	}

	public void setOnItemViewClickListener(
			TopicItemClickListener onItemViewClickListener) {
		this.mOnItemViewClickListener = onItemViewClickListener;
	}

	public static final class TopicItemType {
		public static final int FIRST = 0;
		public static final int SECOND = 1;
		public static final int THIRD = 2;
		public static final int FOURTH = 3;
	}

	/**
	 * The constructor is private, so instances can only be made from code inside
	 * SearchResultItemTopicView.
	 */
	public static final class TopicItemData {
		public int type;
		public String title;
		public String subtitle;
		public int flags;

		private TopicItemData(int type, String title, String subtitle,
				int flags) {
			super();
			this.type = type;
			this.title = title;
			this.subtitle = subtitle;
			this.flags = flags;
		}

	}
}
