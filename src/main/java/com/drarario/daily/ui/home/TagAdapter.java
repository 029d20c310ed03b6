/*
 * RecyclerView adapter that shows a Tags list as NavigationUnderItemView cells, all of one view
 * type. setTags clears the list and refills it through addTags, which appends. Binding gives each
 * cell its Tag and a click handler; when a listener is set, the handler first selects that
 * position and then reports the tag and position to OnTagClickListener. selectTag marks exactly
 * one index as selected and redraws every row.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;

public final class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int VIEW_TYPE = 2;

	/**
	 * Created non-null here and never reassigned in this class, so the null checks below do not
	 * fire; getTags exposes this same instance.
	 */
	Tags tags = new Tags();
	private Context context;
	OnTagClickListener clickListener;

	public interface OnTagClickListener {
		void onTagClick(Tag tag, int position);
	}

	public static final class TagViewHolder extends RecyclerView.ViewHolder {
		public NavigationUnderItemView navItem;

		/**
		 * Any non-null view is cast to NavigationUnderItemView, so only that view class may be
		 * passed in; a null view leaves navItem null.
		 */
		public TagViewHolder(View viewResId) {
			super(viewResId);
			if (viewResId != null) {
				this.navItem = (NavigationUnderItemView) viewResId;
			}
		}
	}

	public TagAdapter(Context context) {
		super();
		this.context = context;
		tags.clear();
	}

	public Tag getTag(int position) {
		// Only the empty case is guarded; otherwise the position goes straight to tags.get.
		if (tags == null || tags.size() == 0) {
			return null;
		}
		return tags.get(position);
	}

	private int getTagCount() {
		if (tags == null) {
			return 0;
		}
		return tags.size();
	}

	private RecyclerView.ViewHolder createItemViewHolder(int viewType) {
		return new TagViewHolder(newNavigationItemView());
	}

	private View createDefaultItemView() {
		return newNavigationItemView();
	}

	private View newNavigationItemView() {
		return new NavigationUnderItemView(context);
	}

	private void bindTagItem(RecyclerView.ViewHolder holder, final int position) {
		// Same binding as onBindViewHolder, with the position passed explicitly.
		final TagViewHolder tagHolder = (TagViewHolder) holder;
		final Tag tag = getTag(position);
		if (tagHolder != null && tagHolder.navItem != null) {
			try {
				tagHolder.navItem.setData(tag);
				tagHolder.navItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tag == null || tagHolder.navItem == null) {
							return;
						}
						if (clickListener != null && tagHolder.navItem instanceof NavigationUnderItemView) {
							selectTag(position);
							clickListener.onTagClick(tag, position);
						}
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setTags(Tags tags) {
		if (this.tags != null) {
			// Clearing happens even for null or empty input, so setTags(null) empties the adapter;
			// no notify call is made here.
			this.tags.clear();
		}
		if (tags == null || tags.isEmpty()) {
		} else {
			addTags(tags);
		}
	}

	public void addTags(Tags newTags) {
		if (newTags == null) {
			return;
		}
		// Locks on the incoming list while copying, so a writer that also synchronises on it
		// cannot change it mid-copy; the adapter's own list is not covered by this lock.
		synchronized (newTags) {
			if (newTags == null || newTags.isEmpty()) {
				return;
			}
			tags.addAll(newTags);
		}

	}

	public Tags getTags() {
		return tags;
	}
	
	public void selectTag(int position) {
		if (tags != null) {
			for (int i = 0; i < tags.size(); i++) {
				// Every flag is rewritten, so the previous selection is cleared; for example,
				// position 2 in a list of 4 gives false, false, true, false. A position outside
				// the range clears all of them.
				tags.get(i).selectEnable = (position == i);
			}
			notifyDataSetChanged();
		}
	}

	public void setClickListener(OnTagClickListener listener) {
		clickListener = listener;
	}

	@Override
	public int getItemCount() {
		if (tags == null) {
			return 0;
		}
		return tags.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each holder gets a fresh NavigationUnderItemView built from the adapter's context rather
		// than the parent's.
		return new TagViewHolder(new NavigationUnderItemView(context));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int viewType) {
		final TagViewHolder tagHolder = (TagViewHolder) viewHolder;
		final Tag tag = getTag(viewType);
		if (tagHolder != null && tagHolder.navItem != null) {
			try {
				tagHolder.navItem.setData(tag);
				tagHolder.navItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tag == null || tagHolder.navItem == null) {
							return;
						}
						if (clickListener != null && tagHolder.navItem instanceof NavigationUnderItemView) {
							// Selection is updated before the listener runs, so the listener
							// already sees the new selectEnable flags.
							selectTag(viewType);
							clickListener.onTagClick(tag, viewType);
						}
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when rows shift.
		return position;
	}

	@Override
	public int getItemViewType(int viewType) {
		return VIEW_TYPE;
	}
}
