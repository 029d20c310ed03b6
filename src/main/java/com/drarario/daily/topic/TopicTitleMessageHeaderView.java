/*
 * Header view that shows an optional list title taken from a HeaderParam. It stays hidden until
 * load stores the parameters and calls buildView. buildView makes the container visible, replaces
 * its children with a freshly inflated title row, and shows that row only when the title is
 * enabled. releaseView drops the children again.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.Topics;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.xiaozu.R;

public class TopicTitleMessageHeaderView extends LinearLayout implements HeaderView{

	private static final String TAG = TopicTitleMessageHeaderView.class.getSimpleName();

	private HeaderParam mHeadParam;
	
	private EntranceViewClickListener onEntranceViewClickListener;

	private TextView mListTitleMessage;
	
	public interface EntranceViewClickListener {
		public void onEntranceClick();
		public void onEntranceDismiss();
	}
	
	public TopicTitleMessageHeaderView(Context context) {
		this(context, null);
	}

	public TopicTitleMessageHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}


	/**
	 * Starts vertical, empty and hidden, so nothing is shown before load is called.
	 */
	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		setVisibility(GONE);
	}

	private void addChildViewTo(View childView) {
		addView(childView);
	}

	public void setGames(Topics topics){}

	@Override
	public void releaseView() {
		removeAllViews();
	}

	@Override
	public void buildView() {		
		setVisibility(VISIBLE);
		// Clearing first keeps repeated load calls from stacking several title rows.
		removeAllViews();
		View item = LayoutInflater.from(getContext()).inflate(R.layout.view_header_title_message_topics, null);
		
		mListTitleMessage = (TextView) item.findViewById(R.id.list_title_message);
		
		// Without parameters the title is empty and the row is hidden, although the container
		// itself is visible.
		String listTitleMessage = mHeadParam != null? mHeadParam.UIListTitle : "";
		boolean listTitleMessageEnable = mHeadParam != null? mHeadParam.UIListTitleEnable : false;
		
		mListTitleMessage.setText(listTitleMessage);
		item.setVisibility(listTitleMessageEnable ? VISIBLE : GONE);
		addChildViewTo(item);
	}

	@Override
	public void load(HeaderParam model) {
		mHeadParam = model;
		buildView();
	}
	
	public void setEntranceViewClickListener(EntranceViewClickListener entranceViewClickListener) {
		onEntranceViewClickListener = entranceViewClickListener;
	}
}
