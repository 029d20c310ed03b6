/*
 * Feeds a RecyclerView from a shared Transforms list, where each entry carries a post, an inserted
 * module or a topic. getItemViewType maps the entry's type string to an int view type.
 * onCreateViewHolder builds the matching TransformItemView for that int. onBindViewHolder pushes
 * the adapter's UI settings and the entry into the view and routes clicks to itemListener. The
 * list doubles as the lock for most mutators, and loadMoreIndex tracks one local placeholder entry
 * inside it; in-place updates and removals call notifyDataSetChanged themselves, but replaceAll,
 * addToHead, addToTail, insertLoadMore and removeLoadMore do not, so callers must notify after
 * them. Scroll state and the visible range drive video release, and storeToCache writes a filtered
 * copy of the list to TransformStorage.
 */
package com.drarario.daily.ui.home.optimize;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.InsertRecommendTopic;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMeta;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.ui.header.TransformItemRootHeaderView;
import com.drarario.daily.ui.home.HomeTransformCallback;
import com.drarario.daily.ui.home.TransformItemAlbumBoxView;
import com.drarario.daily.ui.home.TransformItemArticle01View;
import com.drarario.daily.ui.home.TransformItemCRImages01View;
import com.drarario.daily.ui.home.TransformItemCRImagesNView;
import com.drarario.daily.ui.home.TransformItemDateTimeView;
import com.drarario.daily.ui.home.TransformItemGifView;
import com.drarario.daily.ui.home.TransformItemImagePhotoView;
import com.drarario.daily.ui.home.TransformItemInsertAdArticleView;
import com.drarario.daily.ui.home.TransformItemInsertAdImagesView;
import com.drarario.daily.ui.home.TransformItemInsertRecommendTopicsView;
import com.drarario.daily.ui.home.TransformItemLocalLoadMoreView;
import com.drarario.daily.ui.home.TransformItemRecyclerView;
import com.drarario.daily.ui.home.TransformItemStickyItemView;
import com.drarario.daily.ui.home.TransformItemTypeExceptionView;
import com.drarario.daily.ui.home.TransformItemVideoView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.push.TransformItemLocalTopicPushRemindView;
import com.drarario.daily.util.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

public class TransformAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View-type ids returned by getItemViewType and switched on when holders are created; there is
	 * no type 4, and several post types share one id.
	 */
	public static final int TYPE_PHOTO = 0;
	public static final int TYPE_ARTICLE = 1;
	public static final int TYPE_ALBUM = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_GIF = 5;
	public static final int TYPE_LOAD_MORE = 6;
	public static final int TYPE_CR_IMAGES_01 = 7;
	public static final int TYPE_CR_IMAGES_N = 8;
	/**
	 * Shares the CRImagesN view with TYPE_CR_IMAGES_N; both cases fall through to the same
	 * constructor in each switch.
	 */
	public static final int TYPE_TIEZI_N = 9;
	public static final int TYPE_RECOMMEND_TOPICS = 10;
	public static final int TYPE_AD_ARTICLE = 11;
	public static final int TYPE_AD_IMAGES = 12;
	public static final int TYPE_DATE_TIME = 13;
	public static final int TYPE_PUSH_REMIND = 14;
	public static final int TYPE_ROOT_HEADER = 15;
	/**
	 * Fallback for any unrecognised entry; it is rendered by TransformItemTypeExceptionView rather
	 * than failing.
	 */
	public static final int TYPE_UNKNOWN = 16;
	public static final int TYPE_STICKY_HEAD = 17;
	/**
	 * Equal to TYPE_STICKY_HEAD (both 17), so a sticky head reported through getStickyViewType
	 * lands in the TYPE_STICKY_HEAD case of the switches.
	 */
	public static final int TYPE_STICKY_HEAD_LEGACY = 17;

	public static final String TAG = TransformAdapter3.class.getSimpleName();

	private View currentView;
	private int anchorIndex;
	private boolean scrolling;
	protected String uiType;
	protected String subscribeFrom;
	/**
	 * Index of the placeholder inside transforms, or -1 when none is present; removePost keeps it
	 * in step with deletions, while plain inserts and removals do not touch it.
	 */
	public int loadMoreIndex = -1;
	/**
	 * firstVisible and visibleCount are set only by setVisibleRange and are read by setScrolling
	 * and getDisplayingPosts, so they reflect the last range reported.
	 */
	private int firstVisible;
	private int visibleCount;
	/**
	 * Position recorded by the previous checkVideoRelease call; -1 means nothing is recorded yet,
	 * which stops the first call from releasing players.
	 */
	private int lastVideoIndex = -1;
	public boolean unInterestReportEnable = false;
	public boolean offlineEnable = false;
	public boolean loadMoreEnable = false;
	/**
	 * Single load-more Transform created in the constructor; insertLoadMore puts this same
	 * instance into the list each time.
	 */
	public Transform placeholder;

	/**
	 * Backing list for every item and the monitor used by the synchronized blocks below.
	 */
	public Transforms transforms = new Transforms();
	private Context context;
	private RootHeaderConfig headerConfig = null;
	private TransformParam headerParam = null;
	private boolean headerEnable = false;
	private boolean stickyEnable = false;
	private boolean flagDirty = false;

	public int defaultIndex = 0;
	/**
	 * Written by getDisplayingPosts: true when the widened visible window starts at index 0.
	 */
	boolean atTop = false;

	/**
	 * Builds the placeholder once up front so insertLoadMore never has to create one.
	 */
	public TransformAdapter3(Context context) {
		Logger.debug(TAG, "TransformAdapter: " + getClass().getName());
		this.context = context;
		placeholder = HomeTransformCallback.createLoadMoreTransform();
		transforms.clear();
	}

	private void setAnchorIndex(int anchorIndex) {
		this.anchorIndex = anchorIndex;
	}

	private void setCurrentView(View view) {
		currentView = view;
	}

	private int getDefaultIndex() {
		return defaultIndex;
	}

	/**
	 * Returns 0 when the list is null, so RecyclerView sees an empty adapter instead of a crash.
	 */
	public final int getTransformCount() {
		if (transforms == null) {
			return 0;
		}
		return transforms.size();
	}
	
	@Override
	public int getItemCount() {
		return getTransformCount();
	}
	
	/**
	 * Returns null only for an empty list; any other position is passed straight to
	 * transforms.get, so it must be a valid index.
	 */
	private Transform getTransform(final int position) {
		if (transforms == null || transforms.size() == 0) {
			return null;
		}
		return transforms.get(position);
	}

	/**
	 * Checks are ordered: an entry with a post is classified by post.type first, then an inserted
	 * module by insertTransform.type, then a topic by topic.type. For example, a post of type
	 * "gif" gives TYPE_GIF (5), and a module of type "module_ad_large" gives TYPE_AD_IMAGES (12).
	 */
	@Override
	public int getItemViewType(int position) {
		Transform transform = getTransform(position);

		/* Post Transform */
		if (transform.postTransformEnable()) {
			if ("article".equals(transform.post.type)) {
				return TYPE_ARTICLE;
			} else if ("photo".equals(transform.post.type)) {
				return TYPE_PHOTO;
			} else if ("album".equals(transform.post.type)) {
				return TYPE_ALBUM;
			} else if ("video".equals(transform.post.type)) {
				return TYPE_VIDEO;
			} else if ("gif".equals(transform.post.type)) {
				return TYPE_GIF;
			} else if ("tiezi0".equals(transform.post.type)) {
				return TYPE_CR_IMAGES_01;
			} else if ("tiezi1".equalsIgnoreCase(transform.post.type)) {
				return TYPE_CR_IMAGES_01;
			} else if ("tiezi2".equals(transform.post.type)) {
				return TYPE_CR_IMAGES_N;
			} else if ("tieziN".equals(transform.post.type)) {
				return TYPE_TIEZI_N;
			} else if ("pull_down_more".equals(transform.post.type)) {
				return TYPE_LOAD_MORE;
			} else if ("jingxuan_date".equals(transform.post.type)) {
				return TYPE_DATE_TIME;
			} else if ("push_remind".equals(transform.post.type)) {
				return TYPE_PUSH_REMIND;
			} else if ("top_post".equals(transform.post.type)) {
				return TYPE_ROOT_HEADER;
			}
			// A post whose type matches none of the strings above is shown by the exception view.
			return TYPE_UNKNOWN;
		} else if (transform.insertTransformEnable()) {
			/* Insert Transform */
			if ("module_recommend_tag".equals(transform.insertTransform.type)) {
				return TYPE_RECOMMEND_TOPICS;
			} else if ("module_ad_small".equals(transform.insertTransform.type)) {
				return TYPE_AD_ARTICLE;
			} else if ("module_ad_large".equals(transform.insertTransform.type)) {
				return TYPE_AD_IMAGES;
			}
			return TYPE_UNKNOWN;
		} else if (transform.topicTransformEnable()) {
			/* Topic Transform */
			if ("topic_sticky_head".equals(transform.topic.type)) {
				// The sticky id comes from getStickyViewType, so there is a single place to change
				// which id a sticky head uses.
				return getStickyViewType();
			}
			return TYPE_UNKNOWN;
		}
		/* Else, Unsupported Transform */
		return TYPE_UNKNOWN;
	}

	/**
	 * Returns TYPE_STICKY_HEAD_LEGACY, which has the same value as TYPE_STICKY_HEAD.
	 */
	private static int getStickyViewType() {
		return TYPE_STICKY_HEAD_LEGACY;
	}
	
	/**
	 * Wraps a view from createItemView in a TransformViewHolder; createItemView uses the same
	 * type-to-view mapping as onCreateViewHolder, so the two switches must stay in agreement.
	 */
	private RecyclerView.ViewHolder createViewHolder(int type) {
		return new TransformViewHolder(createItemView(type));
	}

	/**
	 * Performs the same binding steps as onBindViewHolder; the return value of the getItemViewType
	 * call is not used.
	 */
	private void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
		getItemViewType(position);
		final Transform transform = getTransform(position);
		try {
			final TransformViewHolder transformViewHolder = (TransformViewHolder) viewHolder;
			if (transformViewHolder != null && transformViewHolder.transformView != null) {
				// UI type, subscribe source, layout params and the un-interest flag are all pushed
				// before setData, so the view already holds them when it receives the transform.
				transformViewHolder.transformView.setUIType(uiType);
				transformViewHolder.transformView.setSubscribeFrom(subscribeFrom);
				transformViewHolder.transformView.initUILayoutParams();
				transformViewHolder.transformView.setUnInterestReportEnable(unInterestReportEnable);
				transformViewHolder.transformView.setData(transform);
				// A fresh listener is attached on every bind and captures the transform bound at
				// that moment, so a recycled view always reports its current item.
				transformViewHolder.transformView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (transform != null && transformViewHolder.transformView != null && itemListener != null) {
							// A load-more placeholder view asks the listener to refresh; every
							// other view reports a normal action.
							if (transformViewHolder.transformView instanceof TransformItemLocalLoadMoreView) {
								itemListener.onTransformRefresh(v, transform);
								return;
							}
							itemListener.onTransformAction(v, transform);
						}
					}

				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a view-type id to a new item view built with the adapter's context; unknown ids get the
	 * exception view.
	 */
	private View createItemView(int viewType) {
		View itemView = null;
		switch (viewType) {
			case TYPE_PHOTO:
				itemView = createPhotoView();
				break;
			case TYPE_ARTICLE:
				itemView = createArticleView();
				break;
			case TYPE_ALBUM:
				itemView = createAlbumView();
				break;
			case TYPE_VIDEO:
				itemView = createVideoView();
				break;
			case TYPE_GIF:
				itemView = createGifView();
				break;
			case TYPE_LOAD_MORE:
				itemView = createLoadMoreView();
				break;
			case TYPE_CR_IMAGES_01:
				itemView = createCRImages01View();
				break;
			case TYPE_CR_IMAGES_N:
			case TYPE_TIEZI_N:
				itemView = createCRImagesNView();
				break;
			case TYPE_RECOMMEND_TOPICS:
				itemView = createRecommendTopicsView();
				break;
			case TYPE_AD_ARTICLE:
				itemView = createInsertAdArticleView();
				break;
			case TYPE_AD_IMAGES:
				itemView = createInsertAdImagesView();
				break;
			case TYPE_DATE_TIME:
				itemView = createDateTimeView();
				break;
			case TYPE_PUSH_REMIND:
				itemView = createPushRemindView();
				break;
			case TYPE_ROOT_HEADER:
				itemView = createRootHeaderView();
				break;
			case TYPE_STICKY_HEAD:
				itemView = createStickyItemView();
				break;
			case TYPE_UNKNOWN:
			default:
				Logger.debug(TAG, "getConvertItemView: Unsupport View Type.");
				itemView = createExceptionView();
				break;
		}
		return itemView;
	}

	private View createArticleView() {
		return new TransformItemArticle01View(context);
	}

	private View createPhotoView() {
		return new TransformItemImagePhotoView(context);
	}

	private View createGifView() {
		return new TransformItemGifView(context);
	}

	private View createAlbumView() {
		return new TransformItemAlbumBoxView(context);
	}

	private View createVideoView() {
		return new TransformItemVideoView(context);
	}

	private View createCRImages01View() {
		return new TransformItemCRImages01View(context);
	}

	private View createCRImagesNView() {
		return new TransformItemCRImagesNView(context);
	}

	private View createRecommendTopicsView() {
		return new TransformItemInsertRecommendTopicsView(context);
	}

	private View createInsertAdArticleView() {
		return new TransformItemInsertAdArticleView(context);
	}

	private View createInsertAdImagesView() {
		return new TransformItemInsertAdImagesView(context);
	}

	private View createLoadMoreView() {
		return new TransformItemLocalLoadMoreView(context);
	}

	private View createDateTimeView() {
		return new TransformItemDateTimeView(context);
	}

	private View createPushRemindView() {
		return new TransformItemLocalTopicPushRemindView(context);
	}

	private View createRootHeaderView() {
		return new TransformItemRootHeaderView(context);
	}

	private View createStickyItemView() {
		return new TransformItemStickyItemView(context);
	}

	private View createExceptionView() {
		return new TransformItemTypeExceptionView(context);
	}

	private View createRecyclerView() {
		return new TransformItemRecyclerView(context);
	}

	/**
	 * Stored value is pushed into every view at bind time, so it only affects items bound after
	 * the call.
	 */
	public final void setUiType(String ui_type) {
		uiType = ui_type;
	}

	public final void setSubscribeFrom(String subscribe_from) {
		subscribeFrom = subscribe_from;
	}

	/**
	 * 设置本地缓存是否开启
	 * 
	 * @param offlineEnable
	 */
	public final void setOfflineEnable(boolean offlineEnable) {
		this.offlineEnable = offlineEnable;
	}

	/**
	 * 设置"加载更多"是否显示
	 * 
	 * @param loadMoreEnable
	 */
	public final void setLoadMoreEnable(boolean loadMoreEnable) {
		this.loadMoreEnable = loadMoreEnable;
	}

	/**
	 * Return if Load More Enabled
	 * 
	 * @return
	 */
	private boolean isLoadMoreEnable() {
		return this.loadMoreEnable;
	}

	/**
	 * Stores header config and param together; nothing else in this class reads them.
	 */
	private void setHeaderConfig(RootHeaderConfig config, TransformParam param) {
		this.headerConfig = config;
		this.headerParam = param;
	}

	/**
	 * Sets the header flag and the shared dirty flag, then forces a full rebind; updateStickyFlags
	 * writes the same dirty flag.
	 */
	private void updateHeaderFlags(boolean enable, boolean dirty) {
		this.headerEnable = enable;
		this.flagDirty = dirty;
		notifyDataSetChanged();
	}

	private void updateStickyFlags(boolean enable, boolean dirty) {
		this.stickyEnable = enable;
		this.flagDirty = dirty;
		notifyDataSetChanged();
	}

	/**
	 * 设置滑动状态
	 * 
	 * @param scrolling
	 */
	public final void setScrolling(boolean scrolling) {
		// On entering the scrolling state, checks whether the video recorded last is now far
		// enough from the first visible row to release.
		this.scrolling = scrolling;
		if (scrolling) {
			checkVideoRelease(firstVisible);
		}
	}

	/**
	 * Identify Current Scrolling State
	 * 
	 * @return
	 */
	private boolean isScrolling() {
		return this.scrolling;
	}

	/**
	 * 设置不感兴趣反馈功能开关
	 * 
	 * @param enable
	 */
	public final void setUnInterestReportEnable(boolean enable) {
		this.unInterestReportEnable = enable;
	}

	private Transforms getTransforms() {
		return transforms;
	}

	/**
	 * 检测VideoItem是否在视频播放<br>
	 * 如果不是，则停止视频播放以节省资源
	 * 
	 * @param position
	 */
	private void checkVideoRelease(int position) {
		// Releases every player when the new position is at least 6 rows from the last recorded
		// one. For example, last 2 and position 9 gives |7| >= 6, so all videos are released; last
		// 2 and position 5 gives 3, so nothing happens. With last = -1 and position 5 the distance
		// is 6, but the -1 guard still blocks release. The recorded position is then always
		// replaced by the new one.
		boolean flag = (Math.abs(position - lastVideoIndex) >= 6);
		Logger.debug(TAG, "checkItemsScrollAbsIndex, release video: " + flag);
		if (-1 != lastVideoIndex && flag) {
			JCVideoPlayer.releaseAllVideos();
			lastVideoIndex = -1;
		}
		lastVideoIndex = position;
	}

	/**
	 * 判断列表滚动状态是否在顶部
	 * 
	 * @return
	 */
	private boolean isAtTop() {
		return atTop;
	}

	/**
	 * Records the first visible index and the number of visible rows for later use by setScrolling
	 * and getDisplayingPosts.
	 */
	private void setVisibleRange(int start, int count) {
		Logger.debug(TAG, "" + start + " - " + count);
		firstVisible = start;
		visibleCount = count;
	}

	/**
	 * Get Current Existing Posts
	 * 
	 * @return
	 */
	private ArrayList<Post> getDisplayingPosts() {
		// Returns null when not scrolling but an empty list for an unusable range, so callers must
		// handle both results.
		if (!scrolling) {
			return null;
		}

		ArrayList<Post> posts = new ArrayList<Post>();
		// The window is widened by one row on each side and then clamped. For example, with 10
		// items, firstVisible 7 and count 3: start becomes 6, end stays 10 because 10 is not below
		// 9, is clamped to 9, and rows 6 to 9 are scanned.
		int start = firstVisible, end = firstVisible + visibleCount;

		Logger.debug(TAG, "getDisplayingPosts Before: (start, end) = " + "(" + start + ", " + end + ")");
		if (start > 0) {
			start -= 1;
		}
		if (end < getTransformCount() - 1) {
			end += 1;
		}
		Logger.debug(TAG, "getDisplayingPosts After: (start, end) = " + "(" + start + ", " + end + ")");
		// Computed after widening, so atTop is true when either row 0 or row 1 is the first
		// visible row.
		this.atTop = (start == 0);

		if (end >= getTransformCount()) {
			end = getTransformCount() - 1;
		}
		if (start < 0 || end >= getTransformCount()) {
			return posts;
		}
		Transform transform;
		for (int i = start; i <= end; i++) {
			Logger.debug(TAG, "getDisplayingPosts: position = " + i);
			transform = getTransform(i);
			// Only entries carrying a post are collected; modules, topics and placeholders in the
			// window are skipped.
			if (transform != null && transform.postTransformEnable()) {
				posts.add(transform.post);
			}
		}

		return posts;
	}

	/**
	 * Null transforms are ignored; the insert shifts later items but does not notify or adjust
	 * loadMoreIndex.
	 */
	private void addTransformAt(int index, Transform transform) {
		Logger.debug(TAG, "addToIndex");
		if (transform != null) {
			transforms.add(index, transform);
		}
	}

	/**
	 * An out-of-range index is ignored silently; loadMoreIndex is not adjusted here, so callers
	 * that remove rows before the placeholder must fix it up, as removePost does.
	 */
	public final void removeTransformAt(int index) {
		if (index >= 0 && index < transforms.size()) {
			transforms.remove(index);
		}
	}

	/**
	 * Resets loadMoreIndex because clearing removes the placeholder; no notify happens, so the
	 * caller must refresh the view.
	 */
	public final void replaceAll(Transforms ts) {
		Logger.debug(TAG, "addToBeforeFlush");
		if (transforms != null) {
			transforms.clear();
		}
		loadMoreIndex = -1;
		if (ts != null && !ts.isEmpty()) {
			addToTail(ts);
		}
	}

	/**
	 * Add Transforms To Tail
	 * @param ts
	 */
	public final void addToTail(Transforms ts) {
		// Appends under the list lock without notifying RecyclerView; null or empty input leaves
		// the list unchanged.
		Logger.debug(TAG, "addToTail");
		if (transforms == null) {
			return;
		}
		synchronized (transforms) {
			if (ts != null && !ts.isEmpty()) {
				transforms.addAll(ts);
			}
		}
	}

	/**
	 * Add Transforms To Head
	 * @param ts
	 */
	public final void addToHead(Transforms ts) {
		// Prepends the whole batch at index 0, shifting every existing row including any
		// placeholder; loadMoreIndex is left as it was and no notify happens.
		Logger.debug(TAG, "addToHead");
		if (transforms == null) {
			return;
		}
		synchronized (transforms) {
			if (ts != null && !ts.isEmpty()) {
				transforms.addAll(0, ts);
			}
		}
	}

	/**
	 * Scans from the front for the first entry that carries a post; 0 is returned both for an
	 * empty list and for a list without posts.
	 */
	public final long getFirstPostId() {
		long id = 0;

		int count = transforms.size();
		if (!hasTransforms()) {
			return id;
		}
		for (int i = 0; i < count; i++) {
			Transform transform = transforms.get(i);
			if (transform != null && transform.postTransformEnable()) {
				id = transform.post.id;
				break;
			}
		}

		return id;
	}

	/**
	 * Same as getFirstPostId but scans from the end, so it yields the newest tail post id or 0.
	 */
	public final long getLastPostId() {
		long id = 0;

		int count = transforms.size();
		if (!hasTransforms()) {
			return id;
		}
		for (int i = count - 1; i >= 0; i--) {
			Transform transform = transforms.get(i);
			if (transform != null && transform.postTransformEnable()) {
				id = transform.post.id;
				break;
			}
		}

		return id;
	}

	/**
	 * 移除一个Transform
	 * 
	 * @param id Post Id
	 */
	public final void removePost(long id) {
		// Removes only the first entry whose post id matches, then shifts loadMoreIndex down if
		// that row was above it. For example, with the placeholder at 5, removing row 2 moves
		// loadMoreIndex to 4.
		if (hasTransforms()) {
			synchronized (transforms) {
				int position = -1;

				int count = transforms.size();
				Post p;
				for (int i = 0; i < count; i++) {
					Transform transform = transforms.get(i);
					p = transform.post;
					if (p != null && p.id == id) {
						position = i;
						break;
					}
				}

				if (position != -1) {
					removeTransformAt(position);
					relocateLoadMore(position);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 更新项目Like信息
	 * 
	 * @param id
	 * @param like
	 */
	public final void updateLike(TransformItemView topicView, long id, boolean like) {
		// Sets liked to 1 or 0 and moves likeCnt by one on every call, whatever liked held before,
		// so two like calls add 2.
		if (transforms != null) {
			boolean flag = false;
			Post ret = null;
			synchronized (transforms) {
				for (Transform transform : transforms) {
					ret = transform.post;
					if (ret != null && id == ret.id) {
						flag = true;
						ret.liked = like ? 1 : 0;
						if (like) {
							ret.likeCnt += 1;
						} else {
							ret.likeCnt -= 1;
						}
						break;
					}
				}
			}

			if (flag) {
				// When the caller passes the item view, only its operate bar is refreshed;
				// otherwise the whole list is rebound.
				if (topicView != null && topicView instanceof TransformItemView) {
					((TransformItemView) topicView).updateOperateItemBar(ret);
				} else {
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Upate Topic follow
	 * 
	 * @param id
	 * @param follow
	 */
	public final void updateTopicFollow(long id, boolean follow) {
		// Updates following on the first entry whose topic id matches, then rebinds everything
		// only if a match was found.
		if (transforms != null) {
			boolean update = false;
			synchronized (transforms) {
				Topic ret;
				for (Transform t : transforms) {
					ret = t.topic;
					if (ret != null && id == ret.id) {
						update = true;
						ret.following = follow ? 1 : 0;
						break;
					}
				}
			}
			if (update) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds one to commentCnt of the first post with this id; nothing changes, and no notify
	 * happens, when the id is absent.
	 */
	private void incrementCommentCount(long id) {
		if (transforms != null) {
			boolean update = false;
			synchronized (transforms) {
				Post ret = null;
				for (Transform transform : transforms) {
					ret = transform.post;
					if (ret != null && id == ret.id) {
						update = true;
						ret.commentCnt += 1;
						break;
					}
				}
			}
			if (update) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Update Recommend Topics follow
	 * 
	 * @param topicId
	 * @param follow
	 */
	public final void updateRecommendTopicFollow(long topicId, boolean follow) {
		// Unlike the other updaters, the outer loop does not stop early: every recommend-topics
		// module holding the topic is updated, with only the inner loop stopping at the first
		// match per module.
		if (transforms != null) {
			boolean update = false;
			synchronized (transforms) {
				for (Transform transform : transforms) {
					if (transform == null) {
						continue;
					}
					boolean recommend = transform.insertTransformEnable() && transform.insertTransform.isRecommendTopic();
					if (recommend) {
						for (Topic topic : ((InsertRecommendTopic) transform.insertTransform).topics) {
							if (topic != null && topicId == topic.id) {
								topic.following = follow ? 1 : 0;
								update = true;
								break;
							}
						}
					}
				}
			}
			if (update) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Update All Post's Tag Object Follow
	 * 
	 * @param tagId 
	 * @param follow 
	 */
	private void updateTagFollow(long tagId, boolean follow) {
		// The loop stops at the first post whose tagId matches, so only that post's tagFollow
		// changes.
		if (!hasTransforms()) {
			return;
		}

		boolean update = false;
		synchronized (transforms) {
			Post p = null;
			for (Transform transform : transforms) {
				p = transform.post;
				if (p != null && p.tagId == tagId) {
					update = true;

					p.tagFollow = follow ? 1 : 0;
					break;
				}
			}
		}
		if (update) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Update Post Meta:<br>
	 * commentCount, readcount, likeCount, liked
	 * @param metas
	 */
	public final void updatePostMetas(PostMetas metas) {
		// For each meta, copies comment, like, liked and read counts into the first post with the
		// same id, giving metas × transforms comparisons. For example, 3 metas against 20 items
		// can take up to 60 comparisons; metas with no matching post are skipped.
		if (metas == null || metas.isEmpty() || !hasTransforms()) {
			return;
		}

		boolean flag = false;

		int count;
		int size;
		synchronized (transforms) {
			count = getTransformCount();
			size = metas.size();
			if (count <= 0 || size <= 0) {
				flag = false;
			} else {
				flag = false;

				PostMeta meta;
				for (int i = 0; i < size; i++) {
					meta = metas.get(i);

					for (Transform transform : transforms) {
						Post p = transform.post;
						if (p != null && p.id == meta.id) {
							p.commentCnt = meta.commentCnt;
							p.likeCnt = meta.likeCnt;
							p.liked = meta.liked;
							p.readCnt = meta.readCnt;
							flag = true;
							break;
						}
					}
				}
			}
		}

		Logger.debug(TAG, "notifyDataMetaInfoUpdated, hited = " + flag);
		if (flag) {
			notifyDataSetChanged();
			Logger.debug(TAG, "notifyDataMetaInfoUpdated" + ".notifyDataSetChanged");
		}
	}

	/**
	 * Remove All Expired Posts.
	 */
	private void removeExpired() {
		if (hasTransforms()) {
			try {
				synchronized (transforms) {
					for (Transform transform : transforms) {
						Post p = transform.post;
						boolean b = p != null && p.isExpired();
						if (b) {
							transforms.remove(p);
							Logger.debug(TAG, "Expired: " + p.toString());
						}
					}
				}
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clear TransformAdapter 's data source.
	 */
	public final void clear() {
		// loadMoreIndex is reset even when the list is already empty, but a notify only happens if
		// there was data to clear.
		loadMoreIndex = -1;
		if (hasTransforms()) {
			transforms.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Remove Local Load More View<br>
	 * if necessary
	 */
	public final void removeLoadMore() {
		// Removes by index, so it relies on loadMoreIndex still pointing at the placeholder; no
		// notify happens here.
		try {
			if (hasLoadMore()) {
				removeTransformAt(loadMoreIndex);
				loadMoreIndex = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insert Local Load More View<br>
	 * If necessary.
	 * 
	 * @param index
	 */
	public final void insertLoadMore(int index) {
		// Does nothing when load-more is disabled, when index is 0 or less (the placeholder never
		// goes at the head), or when a placeholder already exists, so at most one is ever present.
		// No notify happens.
		try {
			if (!loadMoreEnable) {
				return;
			}
			if (index > 0 && !hasLoadMore()) {
				addTransformAt(index, getPlaceholder());
				loadMoreIndex = index;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PlaceHolder Transform For Display Local Load More
	 * @return
	 */
	private Transform getPlaceholder() {
		return placeholder;
	}

	public final int getLoadMoreIndex() {
		return loadMoreIndex;
	}

	public final void setLoadMoreIndex(int index) {
		this.loadMoreIndex = index;
	}

	/**
	 * Relocate Load More Position
	 * @param index
	 */
	private void relocateLoadMore(int index) {
		// Only removals above the placeholder shift it; a removal at or below loadMoreIndex leaves
		// it unchanged.
		if (hasLoadMore()) {
			int subIndex = loadMoreIndex;
			if (index < loadMoreIndex) {
				subIndex = loadMoreIndex - 1;
			}
			loadMoreIndex = subIndex;
		}
	}

	/**
	 * Returns if current exist "Load More".
	 * 
	 * @return
	 */
	public final boolean hasLoadMore() {
		return loadMoreIndex != -1;
	}

	/**
	 * Skips caching entirely unless offline mode is on; the mark selects the cache slot to store
	 * into and invalidate.
	 */
	public final void storeToCache(String mark) {
		Logger.debug(TAG, "OfflineEnable -> " + offlineEnable);
		if (!offlineEnable) {
			return;
		}

		// "Load More" and "Push Remind" posts are local placeholders and are not stored.
		if (transforms != null) {
			// The buffer keeps real posts and topic entries only; inserted modules match neither
			// branch and are not cached.
			Transforms buffer = new Transforms();
			for (Transform transform : transforms) {
				if (transform == null) {
					continue;
				}
				if (transform.postTransformEnable()) {
					Post post = transform.post;
					boolean loadMore = "pull_down_more".equalsIgnoreCase(post.type);
					boolean pushRemind = "push_remind".equalsIgnoreCase(post.type);
					if (AppConfig.DEBUG) {
						if (loadMore) {
							Log.e(TAG, "[postAdapter] storeTagPosts error, has LoadMore Post.");
						}
						if (pushRemind) {
							Log.e(TAG, "[postAdapter] storeTagPosts error, has PushRemind Post.");
						}
					}
					if (!(loadMore || pushRemind)) {
						buffer.add(transform);
					}
				} else if (transform.topicTransformEnable()) {
					buffer.add(transform);
				}
			}

			if (AppConfig.DEBUG) {
				try {
					for (Transform transform : transforms) {
						Post post = transform.post;
						boolean loadMore = "pull_down_more".equalsIgnoreCase(post.type);
						boolean pushRemind = "push_remind".equalsIgnoreCase(post.type);
						if (loadMore) {
							Log.e(TAG, "[storePosts] storeTagPosts error, has LoadMore Post.");
						}
						if (pushRemind) {
							Log.e(TAG, "[postAdapter] storeTagPosts error, has PushRemind Post.");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Store Transforms To Cache.
			TransformStorage.getInstance().storeTransforms(mark, buffer).invalidate(mark);
		}
	}

	/**
	 * Cache Use Log Print
	 * @param mark
	 * @param userCache
	 * @param startTime
	 */
	private static void logCacheUse(String mark, boolean userCache, long startTime) {
		// Logs the elapsed milliseconds since startTime, at debug level on a cache hit and at
		// error level on a miss.
		long endTime = System.currentTimeMillis();
		if (userCache) {
			Logger.debug(TAG, mark + " useCache " + userCache + ", waste Mills " + (endTime - startTime));
		} else {
			Logger.error(TAG, mark + " useCache " + userCache + ", waste Mills " + (endTime - startTime));
		}
	}

	/**
	 * If TransformAdapter has cached Transforms.
	 * @return
	 */
	public final boolean hasTransforms() {
		// True only for a non-null, non-empty list; most mutators use it as their guard.
		return transforms != null && !transforms.isEmpty();
	}

	/**
	 * Release Memory
	 */
	public final void release() {
		// Empties the list and drops the placeholder; loadMoreIndex and the listener are left as
		// they are.
		if (hasTransforms()) {
			transforms.clear();
		}
		if (placeholder != null) {
			placeholder = null;
		}
	}
	
	/* Listener Interface Group */
	
	/**
	 * Topic Item View Action Listener
	 */
	public TransformListener itemListener;
	
	/**
	 * The click handlers read itemListener when a click happens, so a new listener also applies to
	 * views that are already bound.
	 */
	public final void setItemListener(TransformListener l) {
		this.itemListener = l;
	}
	
	/**
	 * transformView stays null when the item view is not a TransformItemView, and binding then
	 * skips that holder.
	 */
	public static final class TransformViewHolder extends RecyclerView.ViewHolder {
		public TransformItemView transformView;
		public TransformViewHolder(View itemView) {
			super(itemView);
			if (itemView != null && itemView instanceof TransformItemView) {
				this.transformView = ((TransformItemView) itemView);
			}
		}
	}

	/**
	 * The parent is not used: views are built from the adapter context, and their layout params
	 * are set later by initUILayoutParams during binding.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TransformItemView itemView = null;
		switch (viewType) {
			case TYPE_PHOTO:
				itemView = new TransformItemImagePhotoView(context);
				break;
			case TYPE_ARTICLE:
				itemView = new TransformItemArticle01View(context);
				break;
			case TYPE_ALBUM:
				itemView = new TransformItemAlbumBoxView(context);
				break;
			case TYPE_VIDEO:
				itemView = new TransformItemVideoView(context);
				break;
			case TYPE_GIF:
				itemView = new TransformItemGifView(context);
				break;
			case TYPE_LOAD_MORE:
				itemView = new TransformItemLocalLoadMoreView(context);
				break;
			case TYPE_CR_IMAGES_01:
				itemView = new TransformItemCRImages01View(context);
				break;
			case TYPE_CR_IMAGES_N:
			case TYPE_TIEZI_N:
				itemView = new TransformItemCRImagesNView(context);
				break;
			case TYPE_RECOMMEND_TOPICS:
				itemView = new TransformItemInsertRecommendTopicsView(context);
				break;
			case TYPE_AD_ARTICLE:
				itemView = new TransformItemInsertAdArticleView(context);
				break;
			case TYPE_AD_IMAGES:
				itemView = new TransformItemInsertAdImagesView(context);
				break;
			case TYPE_DATE_TIME:
				itemView = new TransformItemDateTimeView(context);
				break;
			case TYPE_PUSH_REMIND:
				itemView = new TransformItemLocalTopicPushRemindView(context);
				break;
			case TYPE_ROOT_HEADER:
				itemView = new TransformItemRootHeaderView(context);
				break;
			case TYPE_STICKY_HEAD:
				itemView = new TransformItemStickyItemView(context);
				break;
			case TYPE_UNKNOWN:
			default:
				Logger.debug(TAG, "getConvertItemView: Unsupport View Type.");
				itemView = new TransformItemTypeExceptionView(context);
				break;
		}
		return new TransformViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Binds the holder in the same order as bindHolder: UI settings first, then data, then a
		// click listener that captures this position's transform.
		getItemViewType(position);
		final Transform transform = getTransform(position);
		try {
			final TransformViewHolder transformViewHolder = (TransformViewHolder) viewHolder;
			if (transformViewHolder != null && transformViewHolder.transformView != null) {
				transformViewHolder.transformView.setUIType(uiType);
				transformViewHolder.transformView.setSubscribeFrom(subscribeFrom);
				transformViewHolder.transformView.initUILayoutParams();
				transformViewHolder.transformView.setUnInterestReportEnable(unInterestReportEnable);
				transformViewHolder.transformView.setData(transform);
				transformViewHolder.transformView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (transform != null && transformViewHolder.transformView != null && itemListener != null) {
							if (transformViewHolder.transformView instanceof TransformItemLocalLoadMoreView) {
								itemListener.onTransformRefresh(v, transform);
								return;
							}
							itemListener.onTransformAction(v, transform);
						}
					}

				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they follow the index and not the item; a prepend from addToHead
		// gives every existing row a new id.
		return position;
	}

	/**
	 * No per-view work is done when views attach or detach; video release is driven by
	 * setScrolling instead.
	 */
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
	}
	
}
