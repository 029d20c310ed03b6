/*
 * Base class for the expandable panels. It holds the click listener and the current ExpandMoreData
 * for its subclasses, and it implements ExpandMoreController by showing or hiding itself. Callers
 * pass data through setData, which keeps it in mExpandData before calling the subclass's
 * applyItemExpandDataTo, so click callbacks fired later hand back that same data. The two-argument
 * setData can first append a fixed extra entry to the topic list.
 */
package com.drarario.daily.ui.home.expandmore;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.R;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;

public abstract class ExpandMoreView extends RelativeLayout implements ExpandMoreController {

	public interface OnItemViewClickListener {
		void onItemClick(View clickView, ExpandMoreData data);

		void onItemClickWithPosition(View clickView, ExpandMoreData data, int type);
	}

	private int holder = R.drawable.ic_loading_post;
	private final int mode = 1;
	protected ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions().setPlaceholder(holder).setError(holder);
	protected String mUIType;

	protected OnItemViewClickListener mOnItemViewClickListener;

	protected ExpandMoreData mExpandData;

	protected boolean isUITypeVideo() {
		// This is true only for a case-insensitive match of "VIDEO"; a null or empty type gives
		// false.
		return !TextUtils.isEmpty(mUIType) && "VIDEO".equalsIgnoreCase(mUIType);
	}

	public void setUIType(String uiType) {
		mUIType = uiType;
	}

	public ExpandMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandMoreView(Context context) {
		super(context);
	}

	public void setData(ExpandMoreData data) {
		mExpandData = data;
		applyItemExpandDataTo(data);
	}

	public void setData(ExpandMoreData data, boolean isAddItemAll) {
		// The entry is appended to the caller's own topics list, which must be non-null; calling
		// this twice with the same data adds the entry twice.
		if (data != null && isAddItemAll) {
			data.topics.add(this.addItemAll());
		}
		mExpandData = data;
		applyItemExpandDataTo(data);
	}

	@Override
	public View instanceExpandMoreView() {
		return this;
	}

	@Override
	public void openExpandMoreView() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void closeExpandMoreView() {
		// GONE is used instead of INVISIBLE, so a closed panel takes no layout space.
		setVisibility(View.GONE);
	}

	public abstract void applyItemExpandDataTo(ExpandMoreData data);

	// Placeholder entry that invites the user to follow more topics
	private Topic addItemAll() {
		Topic topic = new Topic();
		topic.id = -12135L;
		topic.name = "关注更多话题";
		topic.desc = "2258个当下最热, 32498个编辑精选话题内容。\n去关注更多话题吧!";
		topic.cover = "drawable://2131231547";
		return topic;
	}

	public void setOnItemViewClickListener(OnItemViewClickListener listener) {
		mOnItemViewClickListener = listener;
	}

}
