/*
 * Feeds a RecyclerView with topics, one FollowHeaderItemView row per topic. The adapter owns a
 * single Topics list that is only changed in place; replaceTopics clears and refills it.
 * onBindViewHolder looks up the topic by position, sets the row's data and divider, and attaches a
 * click handler that opens the topic in the hosting Activity through UIHelper. Only the two
 * clearing methods notify the RecyclerView after changing the list.
 */
package com.drarario.daily.user.follow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	static final String TAG = FollowAdapter.class.getSimpleName();
	
	/**
	 * This is the only view type: getItemViewType returns it for every position, so
	 * onCreateViewHolder always builds a header row.
	 */
	private static final int VIEW_TYPE_HEADER = 0x0002;
	private Context context;
	private Topics topics = new Topics();
	private boolean removePlaceholder = false;
	
	/**
	 * Starts with an empty list and with placeholder removal switched on, so replaceTopics strips
	 * placeholder entries from each list it receives.
	 */
	public FollowAdapter(Context context, boolean showPlaceholder) {
		super();
		Logger.debug(TAG, "TransformAdapter: " + getClass().getName());
		this.context = context;
		this.removePlaceholder = true;
		this.topics.clear();
	}
	
	/**
	 * Keeps the row view already cast to FollowHeaderItemView, so binding needs no cast per call.
	 */
	public final static class FollowViewHolder extends RecyclerView.ViewHolder {
		public FollowHeaderItemView headerView;
		
		public FollowViewHolder(View itemView) {
			super(itemView);
			if (itemView != null) {
				headerView = (FollowHeaderItemView) itemView;
			}
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_HEADER;
	}
	
	/**
	 * Uses the position as the item id, so ids shift whenever topics are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemCount() {
		return getTopicCount();
	}
	
	public interface FollowAdapterListener {
		public void onDataChanged();
		public void onDataEmpty();
	}

	private FollowAdapterListener listener;
	
	/**
	 * Null-safe count that both getItemCount and the divider decision rely on.
	 */
	private int getTopicCount() {
		if (topics == null) {
			return 0;
		}
		return topics.size();
	}
	
	/**
	 * Returns null only when the list is empty; otherwise the position goes straight to get.
	 */
	private Topic getTopic(int position) {
		Logger.debug(TAG, "getItem pos " + position);
		if (topics == null || topics.size() == 0) {
			return null;
		} else {
			return topics.get(position);
		}
	}
	
	private RecyclerView.ViewHolder createHeaderViewHolder(int viewType) {
		return new FollowViewHolder(newHeaderItemView());
	}
	
	/**
	 * Binds a row the same way onBindViewHolder does: divider, data, then click handler.
	 */
	private void bindItem(RecyclerView.ViewHolder holder, final int position) {
		final int viewType = getItemViewType(position);
		final FollowViewHolder viewHolder = (FollowViewHolder) holder;
		final Topic topic = getTopic(position);
		if (viewHolder == null || viewHolder.headerView == null) {
			return;
		}

		try {
			if (getTopicCount() > 0) {
				// Every row but the last gets a divider: with 3 topics, positions 0 and 1 pass
				// true and position 2 passes false.
				viewHolder.headerView.applyItemDivider(position != (getTopicCount() - 1));
			}
			viewHolder.headerView.setData(topic);
			viewHolder.headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// The topic is captured at bind time; a row bound while the list was empty
					// holds null, and clicking it does nothing.
					if (null == topic) {
						return;
					}
					
					// The view's context may be a wrapper; ViewUtils.getActivity resolves it, and
					// the topic opens only if the result is an Activity.
					Context vc = ViewUtils.getActivity(view.getContext());
					if (vc instanceof Activity) {
						openTopic((Activity) vc, topic);
					} else {
						Logger.warn(TAG, "onClick:" + vc);
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static void openTopic(Activity activity, Topic topic) {
		if (activity != null) {
			UIHelper.openTopicById(activity, topic, null);
		}
	}
	
	private View createHeaderView() {
		return newHeaderItemView();
	}

	private FollowHeaderItemView newHeaderItemView() {
		return new FollowHeaderItemView(context);
	}

	/**
	 * Clears the current list first, so a null or empty argument leaves the adapter empty. It does
	 * not notify the RecyclerView, so callers must call notifyDataSetChanged afterwards.
	 */
	public final void replaceTopics(Topics topics) {
		Logger.debug(TAG, "addToBeforeFlush");
		if (this.topics != null) {
			this.topics.clear();
		}
		if (null == topics || topics.isEmpty()) {
			return;
		}
		
		Logger.debug(TAG, "addToTail");
		if (this.topics != null) {
			// The add happens while holding a lock on the list object.
			synchronized (this.topics) {
				if (topics != null && !topics.isEmpty()) {
					this.topics.addAll(topics);
				}
			}
			try {
				// drop the placeholder topic
				if (topics != null && removePlaceholder) {
					// Removes every entry with the placeholder id. The i-- keeps the index on the
					// element that shifted into the removed slot, so two adjacent placeholders are
					// both removed.
					for (int i = 0; i < this.topics.size(); i++) {
						if (this.topics.get(i).id == -12135L) {
							this.topics.remove(i);
							i--;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds to the end of the current list without clearing it, then runs the placeholder removal
	 * pass.
	 */
	private void appendTopics(Topics topics) {
		Logger.debug(TAG, "addToTail");
		if (this.topics != null) {
			synchronized (this.topics) {
				if (topics != null && !topics.isEmpty()) {
					this.topics.addAll(topics);
				}
			}
			try {
				// drop the placeholder topic
				if (topics != null && removePlaceholder) {
					for (int i = 0; i < topics.size(); i++) {
						if (this.topics.get(i).id == -12135L) {
							this.topics.remove(i);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Notifies only when there was something to clear.
	 */
	private void clearTopics() {
		if (hasTopics()) {
			topics.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Ignores out-of-range positions and does not notify the RecyclerView.
	 */
	private void removeTopic(int position) {
		if (position >= 0 && position < topics.size()) {
			topics.remove(position);
		}
	}

	private boolean hasTopics() {
		return topics != null && !topics.isEmpty();
	}

	private void clearTopicsIfAny() {
		if (hasTopics()) {
			topics.clear();
			notifyDataSetChanged();
		}
	}
	
	private void setListener(FollowAdapterListener listener) {
		this.listener = listener;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHeaderViewHolder(viewType);
	}

	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final int viewType = getItemViewType(position);
		final FollowViewHolder viewHolder = (FollowViewHolder) holder;
		final Topic topic = getTopic(position);
		if (viewHolder == null || viewHolder.headerView == null) {
			return;
		}

		try {
			if (getTopicCount() > 0) {
				viewHolder.headerView.applyItemDivider(position != (getTopicCount() - 1));
			}
			viewHolder.headerView.setData(topic);
			viewHolder.headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					if (null == topic) {
						return;
					}
					
					Context vc = ViewUtils.getActivity(view.getContext());
					if (vc instanceof Activity) {
						openTopic((Activity) vc, topic);
					} else {
						Logger.warn(TAG, "onClick:" + vc);
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
