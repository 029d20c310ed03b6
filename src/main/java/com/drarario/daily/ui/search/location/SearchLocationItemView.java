/*
 * Shows one place row. setData fills a title and an optional description from a LocationItem. For
 * tips rows, it highlights each case-insensitive literal match of the keyword in the title with
 * HTML font markup. A click on the inner item layout goes to the single listener set with
 * setOnItemViewClickListener.
 */
package com.drarario.daily.ui.search.location;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchLocationItemView extends RelativeLayout implements android.view.View.OnClickListener{
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private View mMainLayout;

	private LocationItem locationItem;
	private OnItemViewClickListener mOnItemViewClickListener;

	public SearchLocationItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public SearchLocationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public SearchLocationItemView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.view_item_search_result_location, this, true);

		mMainLayout = view.findViewById(com.yy.huanju.R.id.itemLayout);
		mMainLayout.setOnClickListener(this);

		mItemTitle = (TextView) view.findViewById(R.id.item_title);
		mItemDesc = (TextView) view.findViewById(R.id.item_desc);
	}

	/**
	 * A null item leaves the row showing whatever it was last bound to.
	 */
	public void setData(LocationItem item, int type, String searchRoot) {

		if (item != null) {
			locationItem = item;
			if (!TextUtils.isEmpty(locationItem.aoiName)) {

				if (type == SearchLocationFragment.TYPE_SEARCH) {
					String src = locationItem.aoiName;
					// 关键字按字面匹配，忽略大小写
					String target = "(?i)" + Pattern.quote(String.valueOf(searchRoot));

					StringBuffer sb = new StringBuffer();
					Pattern p = Pattern.compile(target);
					Matcher m = p.matcher(src);
					int last = 0;
					// Example: name Coffee Cafe with keyword caf gives Coffee, then a font tag
					// around Caf, then e, keeping the name's own case. An empty keyword matches at
					// every position, adding empty font tags that change nothing visible.
					while (m.find()) {
						// The name text is HTML-encoded so that only the highlight markup is
						// read as HTML.
						sb.append(TextUtils.htmlEncode(src.substring(last, m.start())));
						sb.append("<font color=\"#6a2fff\">").append(TextUtils.htmlEncode(m.group())).append("</font>");
						last = m.end();
					}
					sb.append(TextUtils.htmlEncode(src.substring(last)));
					mItemTitle.setText(Html.fromHtml(sb.toString()));

				} else {
					mItemTitle.setText(locationItem.aoiName);
				}
			} else {
				mItemTitle.setText("");
			}
				// The description is hidden when the snippet is empty, so rows without an address
				// show only the title.
				mItemDesc.setText(!TextUtils.isEmpty(locationItem.snippet) ? locationItem.snippet : "");
				mItemDesc.setVisibility(!TextUtils.isEmpty(locationItem.snippet) ? View.VISIBLE : View.GONE);
			// The placeholder row added by the fragment's showEmpty is found by comparing its name
			// with the same string resource and drawn in purple; every other row is black. Both
			// branches set a colour because rows are recycled.
			if (getResources().getString(R.string.s_release_post_null_location_text).equals(locationItem.aoiName)) {
				mItemTitle.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_purple_no_1_all_textcolor));
			} else {
				mItemTitle.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_black_no_1_all_textcolor));
			}

		}
	}

	private TextView mItemTitle;
	private TextView mItemDesc;

	@Override
	public void onClick(View view) {
		// 选择某个地址列表时
		if (mOnItemViewClickListener != null) {
			mOnItemViewClickListener.onItemClick();
		}
	}

	public void setOnItemViewClickListener(OnItemViewClickListener listener) {
		mOnItemViewClickListener = listener;
	}

	public interface OnItemViewClickListener {

		public void onItemClick();

	}
}
