/*
 * Turns a post's comments into one flat list for a ListView. Section headers and the empty
 * placeholder are themselves Comment objects, marked only by mItemType. getItemViewType maps those
 * markers to four view types, and inflateView picks a layout for each type. setHotComments must
 * run before setComments or addAllHeader, because both of those copy the stored hot block (with
 * its header) to the front of the list. None of the list-building methods call
 * notifyDataSetChanged; only updateUpStatus and toggleGod do.
 */
package com.drarario.daily.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

/**
 * Each row's layout root must be a TransformExItemView, because getView casts the inflated view to
 * that type.
 */
public class CommentAdapter extends BaseAdapter {

	static final String TAG = CommentAdapter.class.getSimpleName();

	public interface OnCommentActionListener {

		void onAudioPlay(int position);

		void onAvatarClick(View view, final Comment comment, long authorId);

		void onCommentClick(View view, final Comment comment, long postAuthorId);
	}

	private Context context;
	
	private boolean showTopLine = true;

	/**
	 * The four view type values must stay within 0..viewTypeCount-1, as BaseAdapter requires for
	 * recycling.
	 */
	private final int viewTypeHotHead = 0;

	private final int viewTypeAllHead = 1;

	private final int viewTypeEmpty = 2;

	private final int viewTypeItem = 3;

	public final int viewTypeCount = 4;

	public Comments comments = new Comments();

	public OnCommentActionListener listener;

	public Post post;

	/**
	 * Holds the hot block, already headed by a "comment_hot_head" item, so it can be copied into
	 * comments again each time the list is rebuilt.
	 */
	Comments hotComments = new Comments();

	public CommentAdapter(Context context) {
		this(context, true);
	}
	public CommentAdapter(Context context, boolean showTopLine) {
		super();
		this.context = context;
		this.showTopLine = showTopLine;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		Comment comment = (Comment) getItem(position);
		// Markers are compared with the constant on the left, so a null mItemType falls through to
		// a normal comment row.
		if ("comment_hot_head".equals(comment.mItemType)) {
			return viewTypeHotHead;
		} else if ("comment_all_head".equals(comment.mItemType)) {
			return viewTypeAllHead;
		} else if ("comment_empty".equals(comment.mItemType)) {
			return viewTypeEmpty;
		} else {
			return viewTypeItem;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder = null;
		int viewType = getItemViewType(position);
		View view = convertView;
		// A new view gets a holder stored in its tag; a recycled view brings its holder back from
		// the tag.
		if (null == convertView) {
			viewHolder = new CommentViewHolder();
			view = inflateView(viewType);
			// The top line is hidden only when a fresh view is inflated for position 0; a recycled
			// convertView is left as it is.
			if (!showTopLine && position == 0) {
				if (view instanceof CommentItemBaseView) {
					((CommentItemBaseView)view).hideTopLine();
				}
			}
			viewHolder.itemView = (TransformExItemView) view;
			viewHolder.itemView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		final Comment comment = comments.get(position);
		viewHolder.itemView.setData(post, comment);
		// A new click listener is bound on every call, so a recycled view always reports the
		// comment and position it currently shows.
		viewHolder.itemView.setOnItemClickListener(new TransformExItemView.ItemClickListener() {
			
			@Override
			public void onItemClick(View view) {
				if (listener != null && comment != null) {
					// The third argument is the post's id, or 0 when no post has been set.
					listener.onCommentClick(view, comment, post != null ? post.id : 0L);
				}
			}

			@Override
			public void onImageClick(ImageView imageView) {
				if (listener != null) {
					if (comment != null) {
						if (comment.audios != null && !comment.audios.isEmpty()) {
							comment.audios.get(0);
							listener.onAudioPlay(position);
						}
					}
				}
			}

		});
		return view;
	}

	private View inflateView(int viewType) {
		View view;
		switch (viewType) {
			case viewTypeHotHead:
				view = LayoutInflater.from(context).inflate(R.layout.view_comment_item_hot_head, null);
				break;
			case viewTypeAllHead:
				view = LayoutInflater.from(context).inflate(R.layout.view_comment_item_all_head, null);
				break;
			case viewTypeEmpty:
				view = LayoutInflater.from(context).inflate(R.layout.view_comment_item_empty, null);
				break;
			default:
				view = LayoutInflater.from(context).inflate(R.layout.view_comment_item, null);
				break;
		}
		return view;
	}

	public void setPost(Post post) {
		this.post = post;
	}

	/**
	 * Counts only real comments. For example, a 3-comment hot block stored as 4 items, plus an
	 * "all" header and 10 comments, gives 15; subtracting 4 and then 1 leaves 10. The hot block is
	 * subtracted only if the list still starts with the hot header. The empty placeholder alone
	 * counts as 0.
	 */
	public int getRealCount() {
		int size = comments.size();
		if (hotComments != null && hotComments.size() > 0 && size > 0
				&& "comment_hot_head".equals(comments.get(0).mItemType)) {
			size -= hotComments.size();
		}
		// 头部不计算在内
		if (size > 0) {
			size -= 1;
		}
		Logger.debug(TAG, "size() = " + size);
		return size;
	}

	public int getTotalCount() {
		int size = comments.size();
		Logger.debug(TAG, "size() = " + size);
		return size;
	}

	public boolean isEmpty() {
		return comments.isEmpty();
	}

	private void clearComments() {
		comments.clear();
	}

	public Comments getComments() {
		return comments;
	}

	/**
	 * Leaves exactly one "comment_empty" item, which renders as the empty row.
	 */
	public void setEmptyPlaceholder() {
		Logger.debug(TAG, "addEmptyToBeforeFlush");
		if (comments != null) {
			comments.clear();
		}
		if (comments != null) {
			Comment empty = new Comment();
			empty.mItemType = "comment_empty";
			comments.add(empty);
		}
	}

	/**
	 * The header is inserted into the caller's own list before it is copied, so that list also
	 * gains the header item. An empty or null list leaves no hot block.
	 */
	public void setHotComments(Comments list) {
		Logger.debug(TAG, "addHotToBeforeFlush");
		if (hotComments == null) {
			return;
		}
		hotComments.clear();
		if (list != null && !list.isEmpty()) {
			Comment comment = new Comment();
			comment.mItemType = "comment_hot_head";
			list.add(0, comment);
			hotComments.addAll(list);
		}
	}

	/**
	 * Rebuilds the list in this order: hot block, then the "all" header, then the given comments.
	 * The header is added to the caller's list. If the list is empty, only the hot block remains.
	 */
	public void setComments(Comments list) {
		Logger.debug(TAG, "addToBeforeFlush");
		if (comments != null) {
			comments.clear();
		}
		if (hotComments != null && !hotComments.isEmpty()) {
			prependComments(hotComments);
		}
		if (list != null && !list.isEmpty()) {
			Comment allComment = new Comment();
			allComment.mItemType = "comment_all_head";
			list.add(0, allComment);
			appendComments(list);
		}
	}

	/**
	 * Adds headers to comments that are already loaded: the "all" header first, then the hot block
	 * in front of it. This keeps the same order that setComments produces.
	 */
	public void addAllHeader() {
		Logger.debug(TAG, "addHotCommentToHead");
		// 在头部插入全部评论标题
		if (comments != null && !comments.isEmpty()) {
			Comment allComment = new Comment();
			allComment.mItemType = "comment_all_head";
			comments.add(0, allComment);
		}
		if (hotComments != null && !hotComments.isEmpty()) {
			prependComments(hotComments);
		}
	}

	public void appendComments(Comments list) {
		Logger.debug(TAG, "addToTail");
		if (comments != null) {
			// Pagination: appendComments adds a following page at the tail, and prependComments
			// adds items at the head.
			synchronized (comments) {
				if (list != null && !list.isEmpty()) {
					comments.addAll(list);
				}
			}
		}
	}

	public void prependComments(Comments list) {
		Logger.debug(TAG, "addToHead");
		if (comments != null) {
			synchronized (comments) {
				if (list != null && !list.isEmpty()) {
					comments.addAll(0, list);
				}
			}
		}
	}

	public long getLastCommentId() {
		long commentId = 0L;
		try {
			// On an empty list, get(-1) throws; the exception is caught and 0 is returned.
			// getFirstCommentId behaves the same way.
			int pos = getCount() - 1;
			Comment comment = comments.get(pos);
			commentId = comment.id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentId;
	}

	public long getFirstCommentId() {
		long commentId = 0;
		try {
			Comment comment = comments.get(0);
			commentId = comment.id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentId;
	}

	public void updateUpStatus(long commentId, boolean isUp) {
		if (comments == null) {
			return;
		}
		// a hot comment also appears once more in the full list
		boolean isHot = isHotComment(commentId);
		boolean dataSetChanged = false;
		// A hot comment is stored twice, once in the hot block and once in the full list. The scan
		// therefore stops after two matches for a hot comment and after one otherwise. For
		// example, with the hot block first, both copies are updated and the loop then breaks.
		int maxLoop = isHot ? 2 : 1;
		int loopCount = 0;
		synchronized (comments) {
			for (Comment comment : comments) {
				if (comment != null) {
					if (commentId == comment.id) {
						comment.isUp = isUp ? 1 : 0;
						if (isUp) {
							comment.upCnt += 1L;
						} else {
							comment.upCnt -= 1L;
						}
						++loopCount;
						dataSetChanged = true;
					}
				}
				if (loopCount == maxLoop) {
					break;
				}
			}
		}

		if (dataSetChanged) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Decides how many copies updateUpStatus and toggleGod should expect to find.
	 */
	private boolean isHotComment(long commentId) {
		boolean isHot = false;
		if (hotComments == null || hotComments.isEmpty()) {
			return isHot;
		}
		synchronized (hotComments) {
			for (Comment comment : hotComments) {
				if (comment != null && commentId == comment.id) {
					isHot = true;
					break;
				}
			}
		}
		return isHot;
	}

	public void toggleGod(long commentId) {
		boolean isHot = isHotComment(commentId);
		boolean dataSetChanged = false;
		int maxLoop = isHot ? 2 : 1;
		int loopCount = 0;
		if (comments != null && !comments.isEmpty()) {
			synchronized (comments) {
				for (Comment comment : comments) {
					if (comment != null) {
						if (commentId == comment.id) {
							// Sets god to 0 or 1 depending on what isGod() reports.
							comment.god = comment.isGod() ? 0 : 1;
							++loopCount;
							dataSetChanged = true;
						}
					}
					if (loopCount == maxLoop) {
						break;
					}
				}
			}
		}
		if (dataSetChanged) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears both lists without notifying the view.
	 */
	public void clearAll() {
		if (comments != null && !comments.isEmpty()) {
			comments.clear();
		}
		if (hotComments != null && !hotComments.isEmpty()) {
			hotComments.clear();
		}
	}

	public void setOnCommentActionListener(OnCommentActionListener listener) {
		this.listener = listener;
	}

	public static final class CommentViewHolder {

		TransformExItemView itemView;

	}

}
