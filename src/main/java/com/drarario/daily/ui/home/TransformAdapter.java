/*
 * Backs a list with a capped number of rows built from one Transforms list, binding each row to a
 * video-capable item view and passing its taps to an OnPostClickListener. The list is filled by
 * replace, append or prepend calls and edited in place by id-based updates for likes, comment
 * counts, metas and removals; those edits call notifyDataSetChanged when a post matched, while the
 * bulk fills, addTransform and removeAt leave refreshing to the caller. Scroll state, made of the
 * visible range and the scrolling flag, decides which posts count as displayed and when playing
 * videos are released. The bulk fills and id-based edits synchronize on the transforms list
 * itself.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMeta;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;

public class TransformAdapter extends BaseAdapter {

	/**
	 * Receives the Post of a tapped row; getView only calls it for rows whose item view is a
	 * TransformItemVideoMoreView.
	 */
	public interface OnPostClickListener {
        public void onPostClick(Post post);
    }

	/**
	 * Stored as the row view's tag so a recycled view hands back its already configured item view
	 * without another lookup.
	 */
	public static final class ViewHolder {
        public TransformItemView itemView;
    }

	private static final String TAG = TransformAdapter.class.getSimpleName();

	/**
	 * Passed to each newly created item view in getView, so changing it affects only rows created
	 * afterwards; recycled views keep the type they were built with.
	 */
	protected String uiType;

	private OnPostClickListener listener;
	/**
	 * First visible row recorded at the last scroll check, or -1 while no position is tracked;
	 * checkItemsScrollAbsIndex compares against it to decide when to release players.
	 */
	private int playingIndex = -1;
	/**
	 * Gates storeOffline; while false, nothing is written to storage.
	 */
	private boolean offlineEnabled = false;	// 是否使用离线存储
	private boolean flagEnabled = false;	// 保存当前页面启用状态

	/**
	 * Created once and never reassigned in this class; the same instance is the monitor for the
	 * synchronized edits.
	 */
	private Transforms transforms = new Transforms();
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Set through setScrolling; while false, getDisplayingPosts returns null.
	 */
	private boolean scrolling;

	/**
	 * Last range reported by setVisibleRange, read by getDisplayingPosts and by setScrolling when
	 * scrolling starts.
	 */
	private int firstVisibleIndex, visibleCount;
	private int maxCount = 3;		// 超过 3 条时显示的条数

	private TransformAdapter(Context context) {
		super();
		Logger.debug(TAG, "TransformAdapter: " + this.getClass().getName());

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.transforms.clear();
	}

	@Override
	public int getCount() {
		int size = this.transforms.size();
		// With more than 3 transforms the row count is maxCount instead of the size, so later rows
		// are never requested; e.g. 7 transforms with maxCount 3 give 3 rows, while 2 transforms
		// give 2.
		return (size > 3) ? this.maxCount : size;
	}

	@Override
	public Object getItem(int position) {
		return getTransform(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Transform getTransform(int position) {
		// Returns null only when the list is empty; any other position goes straight to the list's
		// get.
		return (this.transforms == null || this.transforms.size() == 0) ? null : this.transforms.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The start time is recorded only in debug builds, for the load-cost log after binding.
		long timeStart = 0l;
		if (AppConfig.DEBUG) {
			timeStart = System.currentTimeMillis();
		}
		this.getItemViewType(position);
		final Transform transform = getTransform(position);
		ViewHolder holder = null;
		boolean cacheFlag = true;
		View convertedView = null;
		
		// Fresh row: build the item view, apply the current uiType and layout params once, and
		// store the holder as its tag so later recycles skip this setup.
		if (convertView == null) {
			holder = new ViewHolder();
			cacheFlag = false;
			
			convertedView = this.createItemView();
			holder.itemView = (TransformItemView) convertedView;
			holder.itemView.setUIType(uiType);
			holder.itemView.initUILayoutParams();
			convertedView.setTag(holder);
		} else {
			// Recycled row: the tag set at creation holds the item view to rebind.
			holder = (ViewHolder) convertView.getTag();
			convertedView = convertView;
		}

		// A recycled view without a holder tag is returned without binding.
		if (convertedView == null || holder == null) {
			return convertedView;
		}

		try {
			// Data and click listener are set again on every call because a recycled view may have
			// shown another position; the listener captures this call's transform.
			holder.itemView.setData(transform);
			final ViewHolder holder_ = holder;
			holder.itemView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (transform != null && holder_.itemView != null) {
						// Only rows built as TransformItemVideoMoreView forward taps;
						// createItemView builds that class, so views made here pass the check.
						if (TransformAdapter.this.listener != null && holder_.itemView instanceof TransformItemVideoMoreView) {
							TransformAdapter.this.listener.onPostClick(transform.post);
						}
					}
				}
				
			});
			String logTag = "getView -> " + convertedView.getClass().getName();
			logLoadCost(logTag, cacheFlag, timeStart);

			// Every shown row but the last gets a divider; with getCount() of 3, positions 0 and 1
			// show it and position 2 hides it.
			View divider = holder.itemView.findViewById(R.id.item_view_divider);
			holder.itemView.applyItemDivider(divider, position != getCount() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertedView;
	}
	
	private View createItemView() {
        // All rows use the same view class, so recycling never mixes view types.
        return new TransformItemVideoMoreView(this.context);
    }
	
	private Transforms getTransforms() {
		return this.transforms;
	}
	
	private boolean isScrolling() {
		return this.scrolling;
	}
	
	/**
	 * Entering the scrolling state runs the video-release check against the first index last given
	 * to setVisibleRange; leaving it only clears the flag.
	 */
	private void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
		if (scrolling) {
			this.checkItemsScrollAbsIndex(this.firstVisibleIndex);
		}
	}

	boolean atTop = false;
	private boolean isAtTop() {
		return this.atTop;
	}

	/**
	 * 返回值：当前显示的条目
	 */
	private ArrayList<Post> getDisplayingPosts() {
		// Returns null, not an empty list, when not scrolling, so callers must tell the two apart.
		if (!this.scrolling) {
			return null;
		}
		ArrayList<Post> posts = new ArrayList<Post>();
		int start = this.firstVisibleIndex;
		int end = this.firstVisibleIndex + this.visibleCount;
		Logger.debug(TAG, "getDisplayingPosts Before: (start, end) = (" + start + ", " + end + ")");
		// The range is widened by one row on each side when room allows, then clamped to the last
		// row. Example: first 2, count 3, getCount() 3 gives start 1 and end 5, clamped to 2, so
		// positions 1 and 2 are checked.
		if (start > 0) {
			start--;
		}
		if (end < this.getCount() - 1) {
			end++;
		}
		Logger.debug(TAG, "getDisplayingPosts After: (start, end) = (" + start + ", " + end + ")");
		// atTop uses the widened start, so it is true when the first visible row is 0 or 1.
		this.atTop = (start == 0);
		end = end < this.getCount() ? end : (this.getCount() - 1);
		if (start >= 0 && end < this.getCount()) { // 有效范围
			for (int position = start; position <= end; position++) {
				Logger.debug(TAG, "getDisplayingPosts: position = " + position);
				Transform transform = this.getTransform(position);
				// Only entries whose post transform is enabled are returned, so the result can be
				// shorter than the range.
				if (transform != null && transform.postTransformEnable()) {
					posts.add(transform.post);
				}
			}
		}
		return posts;
	}
	
	private void setVisibleRange(int firstVisibleItem, int visibleItemCount) {
		Logger.debug(TAG, firstVisibleItem + " - " + visibleItemCount);
		this.firstVisibleIndex = firstVisibleItem;
		this.visibleCount = visibleItemCount;
	}
	
	private void checkItemsScrollAbsIndex(int firstItem) {
		// Example: playingIndex 2 and first item 9 give a distance of 7, so all videos are
		// released; first item 5 gives 3 and players are kept.
		int absIndex = Math.abs(firstItem - this.playingIndex);
		boolean release = (absIndex >= 6);
		Logger.debug(TAG, "checkItemsScrollAbsIndex, release video: " + release);
		// 移动视频
		if (-1 == this.playingIndex) {
			// 还没有播放视频，只更新当前的索引
		} else if (release) {
			// 需要释放资源，且这时正在播放视频
			JCVideoPlayer.releaseAllVideos();
			this.playingIndex = -1;
		}
		// The tracked index always moves to the new first item, including on the first call when
		// nothing was tracked.
		this.playingIndex = firstItem;
	}
	
	private void addTransform(int index, Transform transform) {
		Logger.debug(TAG, "addToIndex");
		// A null transform is ignored; no notify is sent, so the caller must refresh the list.
		if (transform != null) {
			this.transforms.add(index, transform);
		}
	}
	
	private void replaceTransforms(Transforms transforms) {
		Logger.debug(TAG, "addToBeforeFlush");
		// Old contents are dropped before the argument is checked, so null or empty input leaves
		// the adapter empty rather than unchanged; no notify is sent.
		if (this.transforms != null) {
			this.transforms.clear();
		}
		if (transforms == null || transforms.isEmpty()) {
			return;
		}
		
		Logger.debug(TAG, "addToTail");
		
		if (this.transforms == null) {
			return;
		}
		
		synchronized (this.transforms) {
			if (transforms != null && !transforms.isEmpty()) {
				this.transforms.addAll(transforms);
			}
		}
	}
	
	private void appendTransforms(Transforms transforms) {
		Logger.debug(TAG, "addToTail");
		// Adds at the tail under the list lock; null or empty input is ignored and no notify is
		// sent.
		if (this.transforms == null) {
			return;
		}
		
		synchronized (this.transforms) {
			if (transforms != null && !transforms.isEmpty()) {
				this.transforms.addAll(transforms);
			}
		}
	}
	
	private void prependTransforms(Transforms transforms) {
		Logger.debug(TAG, "addToHead");
		if (this.transforms == null) {
			return;
		}
		
		synchronized (this.transforms) {
			if (transforms != null && !transforms.isEmpty()) {
				// addAll at index 0 keeps the incoming order, so the first new transform becomes
				// row 0; no notify is sent.
				this.transforms.addAll(0, transforms);
			}
		}
	}
	
	private long getFirstPostId() {
		// Returns 0 when empty; otherwise reads the post id of the first entry, which must have a
		// post. getLastPostId follows the same rule for the last entry.
		return this.hasData() ? this.transforms.get(0).post.id : 0;	
	}
	
	private long getLastPostId() {
		return this.hasData() ? this.transforms.get(this.transforms.size() - 1).post.id : 0;
	}
	
	private void removePost(long pid) {
		if (!this.hasData()) {
			return;
		}
		
		synchronized (this.transforms) {
			// position stays 0 until a match, and reaching the last index without one sets it to
			// -1. Example: three entries and no match end at -1 and return; a match at index 1
			// breaks with position 1. Only the first match is removed.
			int position = 0;
			for (int i = 0, len = this.transforms.size(); i < len; i++) {
				Transform transform = this.transforms.get(i);
				Post post = transform.post;
				if (post != null && post.id == pid) {
					position = i;
					break;
				}
				
				if (i == len - 1) {
					position = -1;
				}
			}
			if (position == -1) {
				return;
			}
			
			if (position >= 0 && position < this.transforms.size()) {
				this.transforms.remove(position);
				this.notifyDataSetChanged();
			}
		}
	}
	
	private void updateLike(long pid, boolean liked) {
		if (this.transforms == null) {
			return;
		}
		
		boolean hited = false;
		
		synchronized (this.transforms) {
			for (Transform transform : this.transforms) {
				Post post = transform.post;
				if (post != null && pid == post.id) {
					// liked is stored as 1 or 0 and the like count moves by one in the same
					// direction; only the first post with the id is changed.
					post.liked = liked ? 1 : 0;
					if (liked) {
						post.likeCnt++;
					} else {
						post.likeCnt--;
					}
					hited = true;
					break;
				}
			}
		}
		
		// Notifies only when a post matched, so unknown ids cause no redraw.
		if (hited) {
			this.notifyDataSetChanged();
		}
	}
	
	private void updateCommentCount(long pid, boolean incr) {
		if (this.transforms == null) {
			return;
		}
		
		boolean hited = false;
		
		synchronized (this.transforms) {
			for (Transform transform : this.transforms) {
				Post post = transform.post;
				if (post != null && pid == post.id) {
					// The comment count moves by one up or down on the first matching post only.
					if (incr) {
						post.commentCnt++;
					} else {
						post.commentCnt--;
					}
					hited = true;
					break;
				}
			}
		}
		
		if (hited) {
			this.notifyDataSetChanged();
		}
	}
	
	private void updateMetas(PostMetas metas) {
		if (metas == null || metas.isEmpty() || !this.hasData()) {
			return;
		}
		boolean hited = false;
		synchronized (this.transforms) {
			int sizeLocal = this.getCount();
			int sizeRemote = metas.size();
			if (sizeLocal > 0 && sizeRemote > 0) {
				// Each meta overwrites the comment, like, liked and read values of the first post
				// with the same id; metas with no local match are skipped.
				for (int i = 0; i < sizeRemote; i++) {
					PostMeta meta = metas.get(i);
					for (Transform transform : this.transforms) {
						Post post = transform.post;
						if (post != null && post.id == meta.id) {
							post.commentCnt = meta.commentCnt;
							post.likeCnt = meta.likeCnt;
							post.liked = meta.liked;
							post.readCnt = meta.readCnt;
							hited = true;
							break;
						}
					}
				}
			}
		}
		
		Logger.debug(TAG, "notifyDataMetaInfoUpdated, hited = " + hited);
		if (hited) {
			this.notifyDataSetChanged();
			Logger.debug(TAG, "notifyDataMetaInfoUpdated.notifyDataSetChanged");
		}
	}
	
	private void removeExpired() {
		if (!this.hasData()) {
			return;
		}
		
		try {
			synchronized (this.transforms) {
				// Removal goes through the iterator so entries can be dropped while the list is
				// being walked.
				for (Iterator<Transform> iterator = this.transforms.iterator(); iterator.hasNext();) {
					Transform transform = iterator.next();
					Post post = transform.post;
					if (post != null && post.isExpired()) {
						iterator.remove();
						Logger.debug(TAG, "Expired: " + post.toString());
					}
				}
			}
			// Notifies even when nothing expired.
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void clearTransforms() {
		// An already empty list returns without notifying.
		if (!this.hasData()) {
			return;
		}
		this.transforms.clear();
		this.notifyDataSetChanged();
	}
	
	private void removeAt(int position) {
		// Out-of-range positions are ignored, and no notify is sent.
		if (position >= 0 && position < this.transforms.size()) {
			this.transforms.remove(position);
		}
	}
	
	private void setUIType(String uiType) {
		this.uiType = uiType;
	}
	
	private void setOnPostClickListener(OnPostClickListener listener) {
		this.listener = listener;
	}
	
	private void setOfflineEnabled(boolean enabled) {
		this.offlineEnabled = enabled;
	}
	
	private void setFlagEnabled(boolean enabled) {
		this.flagEnabled = enabled;
	}
	
	private boolean isFlagEnabled() {
		return this.flagEnabled;
	}
	
	private void storeOffline(String uid) {
		Logger.debug(TAG, "OfflineEnable -> " + this.offlineEnabled);
		// Nothing is stored unless offline storage was enabled.
		if (!this.offlineEnabled) {
			return;
		}
		Transforms transforms = this.transforms;
		if (transforms != null) {
			Transforms ts = new Transforms();
			for (Transform transform : transforms) {
				if (transform != null && transform.postTransformEnable()) {
					// Entries of type pull_down_more are kept out of storage; debug builds also
					// log when one is found.
					boolean loadMore = "pull_down_more".equalsIgnoreCase(transform.post.type);
					if (AppConfig.DEBUG && loadMore) {
						Log.e(TAG, "[postAdapter] storeTagPosts error, has LoadMore Post.");
					}
					if (!loadMore) {
						ts.add(transform);
					}
				}
			}
			if (AppConfig.DEBUG) {
				try {
					for (Transform transform : this.transforms) {
						if ("pull_down_more".equalsIgnoreCase(transform.post.type)) {
							Log.e(TAG, "[storePosts] storeTagPosts error, has LoadMore Post.");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The filtered copy is stored under the uid, then invalidate is called with the same
			// uid on the object storeTransforms returns.
			TransformStorage.getInstance().storeTransforms(uid, ts).invalidate(uid);
		}
	}
	
	private void setMaxCount(int max) {
		// Only affects getCount when more than 3 transforms are held.
		this.maxCount = max;
	}
	
	private static void logLoadCost(String logTag, boolean cacheFlag, long timeStart) {
		long timeEnd = System.currentTimeMillis();
		// Freshly created rows log at error level and recycled rows at debug level, so new-view
		// costs stand out.
		if (cacheFlag) {
			Logger.debug(TAG, logTag + " useCache " + cacheFlag + ", waste Mills " + (timeEnd - timeStart));
		} else {
			Logger.error(TAG, logTag + " useCache " + cacheFlag + ", waste Mills " + (timeEnd - timeStart));
		}
	}
	
	private boolean hasData() {
		return (this.transforms != null && !this.transforms.isEmpty());
	}
	
	private void reset() {
		// Same behavior as clearTransforms: an empty list is left alone without a notify.
		if (!this.hasData()) {
			return;
		}
		this.transforms.clear();
		this.notifyDataSetChanged();
	}
	
}
