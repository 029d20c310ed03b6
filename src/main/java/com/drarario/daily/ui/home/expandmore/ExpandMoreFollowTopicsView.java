/*
 * Shows a list of topics in an expandable panel and turns each tap on it into callbacks on the
 * listener held by ExpandMoreView. Each constructor calls initView, which inflates the layout,
 * attaches a TopicListAdapter to the list, and wires the blank area, the cancel button and the
 * image area to report a plain click. The base class's setData stores the data and then calls
 * applyItemExpandDataTo, which hands the topics to the adapter and refreshes it. A tap on a topic
 * row reports the click with its type first and then the plain click, and both carry the stored
 * data, not the tapped topic.
 */
package com.drarario.daily.ui.home.expandmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.drarario.daily.R;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.ui.search.SearchTopicAdapter.SearchTopicClickListener;

public class ExpandMoreFollowTopicsView extends ExpandMoreView {

	private TopicListAdapter mPostAdapter;
	private ListView mGridView;
	private Context mContext;

	public ExpandMoreFollowTopicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public ExpandMoreFollowTopicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ExpandMoreFollowTopicsView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	@Override
	public void applyItemExpandDataTo(ExpandMoreData data) {
		if (mPostAdapter == null) {
			mPostAdapter = new TopicListAdapter(mContext);
		}
		// data must be non-null, because its topics field is read without a check; the adapter's
		// list is replaced before notifyDataSetChanged so the list redraws from the new set.
		mPostAdapter.setTopics(data.topics);
		mPostAdapter.notifyDataSetChanged();
	}

	protected void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_expand_more_topics, this, true);
		mGridView = (ListView) view.findViewById(R.id.swipe_target);
		mPostAdapter = new TopicListAdapter(mContext);
		mGridView.setAdapter(mPostAdapter);
		mPostAdapter.setSearchTopicClickListener(new SearchTopicClickListener() {

			@Override
			public void onTopicClick(View clickView, Topic topic) {

			}

			@Override
			public void onTopicClick(View clickView, Topic topic, int type) {
				if (mOnItemViewClickListener == null) {
					return;
				}
				// The typed callback fires before the plain click, so a listener that handles both
				// sees the adapter's type before the generic event.
				mOnItemViewClickListener.onItemClickWithPosition(clickView, mExpandData, type);
				mOnItemViewClickListener.onItemClick(clickView, mExpandData);
			}
		});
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
		// Returning true consumes every touch event here. Only the up event of a gesture
		// reports a click.
		view.findViewById(R.id.root_image).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && mOnItemViewClickListener != null) {
					mOnItemViewClickListener.onItemClick(view, mExpandData);
				}
				return true;
			}
		});
	}

	/**
	 * This drops the whole inflated layout, and nothing in this class inflates it again
	 * afterwards.
	 */
	public void onRelease() {
		removeAllViews();
	}

}
