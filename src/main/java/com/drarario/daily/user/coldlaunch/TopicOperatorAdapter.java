package com.drarario.daily.user.coldlaunch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.R;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;

/**
 * Rows of recommended topics, each a UserSexRecommendTopicsItemView that reports follow taps, row
 * taps and check changes to the TopicOperatorListener. The adapter keeps its own copy of the list,
 * so clearing it never empties the caller's list.
 */
public class TopicOperatorAdapter extends BaseAdapter {

	public interface TopicOperatorListener {
		void onTopicFollow(View v, Topic topic);

		void onTopicClick(View v, Topic topic, int position);

		void onTopicChecked(View v, Topic topic, boolean checked);
	}

	private Context mContext;
	private Topics mTopics = new Topics();
	private TopicOperatorListener mOperatorListener;
	/** When false the rows hide their check boxes. */
	private boolean mEditable = true;

	public TopicOperatorAdapter(Context context) {
		mContext = context;
	}

	public void setOperatorListener(TopicOperatorListener listener) {
		mOperatorListener = listener;
	}

	/** Replaces the rows with the given topics; a null list leaves no rows. */
	public void setTopics(Topics topics) {
		mTopics.clear();
		if (topics != null) {
			mTopics.addAll(topics);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mTopics.clear();
		notifyDataSetChanged();
	}

	/** Sets the follow state of every row with this topic id and redraws. */
	public void setTopicFollowing(long topicId, boolean following) {
		boolean changed = false;
		for (Topic topic : mTopics) {
			if (topic.id == topicId) {
				topic.following = following ? 1 : 0;
				changed = true;
			}
		}
		if (changed) {
			notifyDataSetChanged();
		}
	}

	public void setEditable(boolean editable) {
		if (mEditable != editable) {
			mEditable = editable;
			notifyDataSetChanged();
		}
	}

	/** Drops the listener and the rows; called when the list view goes away. */
	public void release() {
		mOperatorListener = null;
		mTopics.clear();
	}

	@Override
	public int getCount() {
		return mTopics.size();
	}

	@Override
	public Object getItem(int position) {
		return mTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserSexRecommendTopicsItemView itemView;
		if (convertView instanceof UserSexRecommendTopicsItemView) {
			itemView = (UserSexRecommendTopicsItemView) convertView;
		} else {
			itemView = new UserSexRecommendTopicsItemView(mContext);
		}
		itemView.setOnTopicOperatorListener(mOperatorListener);
		itemView.findViewById(R.id.topic_checked).setVisibility(mEditable ? View.VISIBLE : View.GONE);
		itemView.setData(mTopics.get(position));
		return itemView;
	}
}
