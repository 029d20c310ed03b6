/*
 * Shows one keyword row in search results: a main label rendered from HTML, an optional secondary
 * label, a right icon and a dot marker, all inflated once into this RelativeLayout. Each
 * constructor stores the context and calls initView, so the child views exist before any setter
 * runs. setData fills only the main label, and the other setters return this so callers can chain
 * them. Taps on the row container, the main label or the secondary label all reach onClick, which
 * calls the registered KeywordItemClickListener with no arguments when one is set.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.SearchKeyWord;
import com.drarario.xiaozu.R;

public class SearchResultItemKeywordView extends RelativeLayout implements
		View.OnClickListener {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private KeywordItemClickListener mOnItemViewClickListener;

	private View mMainLayout;
	private TextView mMainLabel;
	private TextView mSubLabel;
	private ImageView mRightIcon;
	private ImageView mDotTip;

	public SearchResultItemKeywordView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public SearchResultItemKeywordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public SearchResultItemKeywordView(Context context, AttributeSet attrs,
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
	 * Inflating with this view as parent and attach set to true makes the layout's children
	 * children of this view, so the returned view is this view and the lookups below search its
	 * own subtree. The three click registrations send every tap area to the same onClick.
	 */
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.view_item_search_result_keyword,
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
	 * Null data leaves the current text as it was. A non-empty htmlKeyword wins over the plain
	 * keyword, and either string goes through Html.fromHtml, so markup is rendered rather than
	 * shown as text; for example an htmlKeyword of "<b>cat</b>" shows a bold "cat".
	 */
	public void setData(SearchKeyWord data) {
		if (data == null) {
			return;
		}

		String htmlLabel = data.keyword;
		if (!TextUtils.isEmpty(data.htmlKeyword)) {
			htmlLabel = data.htmlKeyword;
		}

		mMainLabel.setText(Html.fromHtml(htmlLabel));
	}

	/**
	 * A resId of zero or below is ignored and the current background stays, so 0 can be passed to
	 * mean no change; setRightIcon and setTipIcon use the same guard.
	 */
	public SearchResultItemKeywordView setMainBackground(int resId) {
		if (resId > 0) {
			mMainLayout.setBackgroundResource(resId);
		}
		return this;
	}

	public SearchResultItemKeywordView setMainLabel(String label) {
		mMainLabel.setText(label);
		return this;
	}

	public TextView getMainLabelView() {
		return mMainLabel;
	}

	public SearchResultItemKeywordView setLabelColor(int color) {
		mMainLabel.setTextColor(color);
		return this;
	}

	/**
	 * Setting text also makes the secondary label visible, undoing an earlier showResult(false).
	 * colorId is a color resource id resolved through getResources, and values of zero or below
	 * keep the current color, whereas setLabelColor takes a color value directly.
	 */
	public SearchResultItemKeywordView setResultLabel(String label, int colorId) {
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

	public SearchResultItemKeywordView setRightIcon(int resId) {
		if (resId > 0) {
			mRightIcon.setImageResource(resId);
		}
		return this;
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the icon keeps its space and the rest of the row
	 * does not shift; showResult and showTipIcon follow the same rule.
	 */
	public SearchResultItemKeywordView showIcon(boolean visible) {
		if (visible) {
			mRightIcon.setVisibility(VISIBLE);
		} else {
			mRightIcon.setVisibility(INVISIBLE);
		}
		return this;
	}

	public SearchResultItemKeywordView showResult(boolean visible) {
		if (visible) {
			mSubLabel.setVisibility(VISIBLE);
		} else {
			mSubLabel.setVisibility(INVISIBLE);
		}
		return this;
	}

	public SearchResultItemKeywordView showTipIcon(boolean visible) {
		if (visible) {
			mDotTip.setVisibility(VISIBLE);
		} else {
			mDotTip.setVisibility(INVISIBLE);
		}
		return this;
	}

	/**
	 * The resource becomes the dot's background, not its image source.
	 */
	public SearchResultItemKeywordView setTipIcon(int resId) {
		if (resId > 0) {
			mDotTip.setBackgroundResource(resId);
		}
		return this;
	}

	public interface KeywordItemClickListener {
		public void onItemClick();
	}

	/**
	 * The clicked view is not inspected, so the listener can't tell which of the three tap areas
	 * was hit.
	 */
	@Override
	public void onClick(final View v) {
		if (this.mOnItemViewClickListener != null) {
			this.mOnItemViewClickListener.onItemClick();
		}
	}

	public void setOnItemViewClickListener(
			KeywordItemClickListener onItemViewClickListener) {
		this.mOnItemViewClickListener = onItemViewClickListener;
	}

	public static final class KeywordItemType {
		public static final int FIRST = 0;
		public static final int SECOND = 1;
		public static final int THIRD = 2;
		public static final int FOURTH = 3;
	}

	/**
	 * The constructor is private, so only code inside SearchResultItemKeywordView can create
	 * instances; the fields stay public and mutable.
	 */
	public static final class KeywordItemData {
		public int type;
		public String title;
		public String subtitle;
		public int flags;

		private KeywordItemData(int type, String title, String subtitle,
				int flags) {
			super();
			this.type = type;
			this.title = title;
			this.subtitle = subtitle;
			this.flags = flags;
		}

	}
}
