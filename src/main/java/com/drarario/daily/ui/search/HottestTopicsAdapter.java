/*
 * Binds topics to rows that show a cover, a name and a follow-state label. setTopics replaces the
 * list contents in place and sets the editable flag, which controls whether the label is shown.
 * Taps on a row's cover go to the TopicClickListener given through setListener. One entry
 * identified by a fixed id gets a built-in icon instead of its cover when the adapter is not
 * editable. updateFollowing changes one topic's follow flag and refreshes the rows only when a
 * match was found.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;

public final class HottestTopicsAdapter extends BaseAdapter {

	private static final String TAG = "HottestTopicsAdapter";

	/**
	 * The list object stays the same while its contents are replaced, and updateFollowing uses
	 * this same object as its lock.
	 */
	Topics topics = new Topics();

	private Context context = null;
	/**
	 * When true, the follow label is visible and the fixed-id entry keeps its current icon. When
	 * false, the label is hidden and that entry shows the built-in icon.
	 */
	boolean editable;
	TopicClickListener listener;
	protected ImageDisplayer2.DisplayOptions imageConfig;

	public HottestTopicsAdapter(Context context) {
		ImageDisplayer2.DisplayOptions imageConfig = ImageDisplayer2.newOptions();
		imageConfig.source = TAG;
		imageConfig.placeholderRes = R.drawable.cover_default_170;
		imageConfig.errorRes = R.drawable.cover_default_170;
		this.imageConfig = imageConfig;
		this.context = context;
	}

	/**
	 * Stops at the first topic whose id matches and sets following to 1 or 0. The loop runs under
	 * the list lock, while notifyDataSetChanged runs after the lock is released. If no id matches,
	 * changed stays false and the rows are not refreshed.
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

	public Topics getTopics() {
		return topics;
	}

	public void clear() {
		if (topics != null) {
			topics.clear();
		}
	}

	/**
	 * Clears and then copies the new topics into the existing list, so references from getTopics
	 * stay valid. It does not notify, so the caller must call notifyDataSetChanged.
	 */
	public void setTopics(Topics topics, boolean editable) {
		if (this.topics != null) {
			this.topics.clear();
			this.topics.addAll(topics);
		}
		this.editable = editable;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TopicViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_discover_hottest_item, null);
			viewHolder = new TopicViewHolder();
			viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.topic_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.topic_name);
			viewHolder.focusView = (TextView) convertView.findViewById(R.id.topic_focus);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TopicViewHolder) convertView.getTag();
		}

		final Topic topic = topics.get(position);

		// For this fixed id, the icon is set only when the adapter is not editable. Otherwise
		// nothing is written to the icon for this entry.
		if (-12135 == topic.id) {
			if (!editable) {
				viewHolder.icon.setImageResource(R.drawable.ic_topic_all);
			}
		} else {
			imageConfig.view = viewHolder.icon;
			ImageDisplayer2.display(imageConfig.setUrl(topic.cover));
		}
		viewHolder.name.setText(topic.name);

		// The label text and its selected state both follow topic.following(), so a selector
		// drawable can style followed topics differently.
		if (topic.following()) {
			viewHolder.focusView.setText(context.getResources().getString(R.string.s_topic_focus_on));
		} else {
			viewHolder.focusView.setText(context.getResources().getString(R.string.s_topic_unfollow));
		}
		viewHolder.focusView.setSelected(topic.following());
		viewHolder.focusView.setVisibility(editable ? View.VISIBLE : View.GONE);

		// viewHolder is assigned in two branches, so it is not effectively final. This final copy
		// lets the anonymous listener below use it.
		final TopicViewHolder holderCopy = viewHolder;

		viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && topic != null) {
					listener.onTopicClicked(holderCopy.icon, topic);
				}
			}
		});
		viewHolder.focusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && topic != null) {
					// The follow button triggers no action here.
				}
			}
		});
		return convertView;
	}

	static final class TopicViewHolder {
		public SimpleDraweeView icon;
		public TextView name;
		public TextView focusView;
	}

	/**
	 * Of the two callbacks, this adapter only ever calls onTopicClicked.
	 */
	public static interface TopicClickListener {
		public void onTopicClicked(View view, Topic topic);
		public void onMoreClicked();
	}

	public void setListener(TopicClickListener listener) {
		this.listener = listener;
	}

}
