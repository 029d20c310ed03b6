/*
 * Lists topics with HottestTopicsItemView rows that are created in code rather than inflated. Each
 * row's topic taps are forwarded to a HottestTopicsAdapter.TopicClickListener given through
 * setListener. setTopics replaces the contents of the adapter's own list without notifying. A null
 * or empty list gives a count of 0, and getTopic returns null in that case.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;

public final class TopicsItemAdapter extends BaseAdapter {
	private Context context = null;
	private Topics topics = new Topics();
	private LayoutInflater inflater = null;
	private HottestTopicsAdapter.TopicClickListener listener;

	public TopicsItemAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return topics == null ? 0 : topics.size();
	}

	@Override
	public Object getItem(int position) {
		return getTopic(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids change whenever the list contents change.
		return position;
	}

	/**
	 * Returns null only when the list is empty. Positions out of range in a non-empty list still
	 * go straight to get.
	 */
	private Topic getTopic(int position) {
		if (topics == null || topics.size() == 0) {
			return null;
		}
		return topics.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row view binds its own subviews, so no holder or tag is needed here.
			convertView = new HottestTopicsItemView(context);
		}
		((HottestTopicsItemView) convertView).setData(getTopic(position));
		if (convertView != null) {
			((HottestTopicsItemView) convertView).setOnTopicOperatorListener(new TopicOperatorListener() {
				@Override
				public void onTopicClicked(View v, Topic topic) {
					if (listener != null) {
						listener.onTopicClicked(v, topic);
					}
				}

				@Override
				public void onFollowClicked(View v, Topic topic) {
					if (listener != null) {
						// The follow button triggers no action here.
					}
				}
			});
		}
		return convertView;
	}

	private void clear() {
		if (topics != null) {
			topics.clear();
		}
	}

	/**
	 * The same list object is kept, and the caller must call notifyDataSetChanged after this.
	 */
	public void setTopics(Topics topics) {
		if (this.topics != null) {
			this.topics.clear();
			this.topics.addAll(topics);
		}
	}

	/**
	 * Sets following to 1 or 0 on the first topic with a matching id while holding the list lock.
	 * It refreshes the rows only if a match was found.
	 */
	private void updateFollowing(final long id, final boolean focus) {
		boolean changed = false;
		if (topics != null) {
			synchronized (topics) {
				for (Topic item : topics) {
					if (item != null && item.id == id) {
						item.following = focus ? 1 : 0;
						changed = true;
						break;
					}
				}
			}
			if (changed) {
				notifyDataSetChanged();
			}
		}
	}

	public void setListener(HottestTopicsAdapter.TopicClickListener listener) {
		this.listener = listener;
	}

	public interface TopicOperatorListener {
		public void onTopicClicked(View v, Topic topic);

		public void onFollowClicked(View view, Topic topic);
	}

}
