/*
 * Adapts one shared list of Transform rows to a ListView for the history feed. Each row's post
 * type, or for insert modules its module type, selects an item view class, and a ViewHolder kept
 * in the view's tag lets ListView recycle views per type and rebind only the data. Mutators
 * replace, append, remove, expire or patch rows in the same `transforms` list, most of them inside
 * a `synchronized (transforms)` block. Some call notifyDataSetChanged themselves;
 * replaceTransforms, appendTransforms and the insert helpers leave that to the caller. The
 * position of a single load-more placeholder is tracked in loadMoreIndex, and scroll callbacks
 * release all video players when the first visible row jumps far.
 */
package com.drarario.daily.user.history;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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
import com.drarario.daily.ui.home.TransformItemDateTimeView;
import com.drarario.daily.ui.home.TransformItemHistoryArticle01View;
import com.drarario.daily.ui.home.TransformItemHistoryDateTimeView;
import com.drarario.daily.ui.home.TransformItemHistoryVideoView;
import com.drarario.daily.ui.home.TransformItemInsertAdArticleView;
import com.drarario.daily.ui.home.TransformItemInsertAdImagesView;
import com.drarario.daily.ui.home.TransformItemInsertRecommendTopicsView;
import com.drarario.daily.ui.home.TransformItemLocalLoadMoreView;
import com.drarario.daily.ui.home.TransformItemTypeExceptionView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformListener;
import com.drarario.daily.ui.push.TransformItemLocalTopicPushRemindView;
import com.drarario.daily.util.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

/**
 * 历史Transform List适配器
 */
public class TransformAdapter extends BaseAdapter {

    /**
     * Log tag for every message written by this adapter.
     */
    private static final String TAG = TransformAdapter.class.getSimpleName();

    /**
     * The integer returned by getItemViewType; ListView uses it to keep recycled views apart by
     * type, so values must stay below getViewTypeCount().
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_MUSIC = 4;
    public static final int TYPE_GIF = 5;
    public static final int TYPE_PULL_DOWN_MORE = 6;
    /**
     * Post types "tiezi0" and "tiezi1" both resolve to TYPE_TIEZI_0, so they share one layout.
     */
    public static final int TYPE_TIEZI_0 = 7;
    public static final int TYPE_TIEZI_2 = 8;
    public static final int TYPE_TIEZI_N = 9;

    /**
     * These three come from insertTransform.type, not post.type, and are used only when the row
     * has no post.
     */
    public static final int TYPE_RECOMMEND_TAG = 10;
    public static final int TYPE_AD_SMALL = 11;
    public static final int TYPE_AD_LARGE = 12;

    /**
     * Date headers, push reminder and pinned post rows are also keyed by post.type strings.
     */
    public static final int TYPE_JINGXUAN_DATE = 13;
    public static final int TYPE_HISTORY_DATE = 14;
    public static final int TYPE_PUSH_REMIND = 15;
    public static final int TYPE_TOP_POST = 16;
    /**
     * Fallback for any unknown post or module type; it is rendered by
     * TransformItemTypeExceptionView.
     */
    public static final int TYPE_UNSUPPORTED = 17;
    public static final int TYPE_RESERVED_1 = 18;
    public static final int TYPE_RESERVED_2 = 19;

    /**
     * -1 means no placeholder is present; hasLoadMore tests exactly this, and
     * relocateLoadMoreIndex keeps the value in step with removals.
     */
    private int loadMoreIndex = -1; // "加载更多"所在的位置
    /**
     * -1 means no baseline yet, and releaseVideoIfFarAway never releases while the baseline is -1.
     */
    private int lastVideoIndex = -1;// 上次检查释放视频时的首个可见位置
    private boolean unInterestReportEnable = false; // 用户不感兴趣时, 是否有上报功能
    /**
     * When false, storeOfflinePosts returns without writing anything.
     */
    private boolean offlineEnable = false; // 历史Tab是否离线
    private boolean loadMoreEnable = false; // 是否需要加载更多
    protected int pageType;
    /**
     * uiType and subscribeFrom are pushed into an item view only when that view is created, so
     * later changes reach newly built rows only.
     */
    protected String uiType;
    protected String subscribeFrom;

    /**
     * Read at click time by each row's click handler, so replacing it redirects whole-row clicks
     * on rows that are already bound.
     */
    public TransformListener itemClickListener;
    /**
     * The single backing list shared by every read and mutation; the mutators lock on this object.
     */
    Transforms transforms = new Transforms();
    private LayoutInflater layoutInflater = null;
    private Context context;

    /**
     * Built once in the constructor; addLoadMore inserts this same instance rather than a copy.
     */
    private Transform loadMoreTemplate;

    /**
     * Applied to a TYPE_TOP_POST view only when that view is created.
     */
    private RootHeaderConfig rootHeaderConfig = null;
    private TransformParam transformParam = null;

    /**
     * Prepares the inflater and the shared load-more template, and starts with an empty list.
     */
    public TransformAdapter(Context context) {
        Logger.debug(TAG, "TransformAdapter: " + TransformAdapter.this.getClass().getName());
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.loadMoreTemplate = HomeTransformCallback.createLoadMoreTransform();
        this.transforms.clear();
    }

    /**
     * Reports 0 instead of failing when the list reference is null.
     */
    @Override
    public int getCount() {
        return transforms == null ? 0 : transforms.size();
    }

    /**
     * Yields the Transform at the position, or null when the list is empty.
     */
    @Override
    public Object getItem(int position) {
        return getTransform(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever rows are inserted or removed above.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null only for a null or empty list; any other position goes straight to
     * transforms.get without a bounds check.
     */
    private Transform getTransform(int position) {
        if (transforms == null || transforms.size() == 0) {
            return null;
        }
        return transforms.get(position);
    }

    /**
     * Must cover every value getItemViewType can return, because ListView sizes its recycle pools
     * from it.
     */
    @Override
    public int getViewTypeCount() {
        return 19; // 每次修改View类型, 此处值也需要随之递增
    }

    /**
     * A row with a post takes precedence over its insert module. Example: post.type "TIEZI1"
     * matches case-insensitively and yields TYPE_TIEZI_0, while "Video" matches nothing and yields
     * TYPE_UNSUPPORTED. The method expects a non-null transform at the position.
     */
    @Override
    public int getItemViewType(int position) {
        int result = TYPE_UNSUPPORTED;
        Transform transform = getTransform(position);
        if (transform.postTransformEnable()) {
            if ("article".equals(transform.post.type)) {
                result = TYPE_ARTICLE;
            } else if ("photo".equals(transform.post.type)) {
                result = TYPE_PHOTO;
            } else if ("album".equals(transform.post.type)) {
                result = TYPE_ALBUM;
            } else if ("video".equals(transform.post.type)) {
                result = TYPE_VIDEO;
            } else if ("music".equals(transform.post.type)) {
                result = TYPE_MUSIC;
            } else if ("gif".equals(transform.post.type)) {
                result = TYPE_GIF;
            } else if ("tiezi0".equals(transform.post.type)) {
                result = TYPE_TIEZI_0;
            } else if ("tiezi1".equalsIgnoreCase(transform.post.type)) {
                result = TYPE_TIEZI_0;
            } else if ("tiezi2".equals(transform.post.type)) {
                result = TYPE_TIEZI_2;
            } else if ("tieziN".equals(transform.post.type)) {
                result = TYPE_TIEZI_N;
            } else if ("pull_down_more".equals(transform.post.type)) {
                result = TYPE_PULL_DOWN_MORE;
            } else if ("jingxuan_date".equals(transform.post.type)) {
                result = TYPE_JINGXUAN_DATE;
            } else if ("history_date".equals(transform.post.type)) {
                result = TYPE_HISTORY_DATE;
            } else if ("push_remind".equals(transform.post.type)) {
                result = TYPE_PUSH_REMIND;
            } else if ("top_post".equals(transform.post.type)) {
                result = TYPE_TOP_POST;
            } else {
                result = TYPE_UNSUPPORTED;
            }
        } else if (transform.insertTransformEnable()) {
            if ("module_recommend_tag".equals(transform.insertTransform.type)) {
                result = TYPE_RECOMMEND_TAG;
            } else if ("module_ad_small".equals(transform.insertTransform.type)) {
                result = TYPE_AD_SMALL;
            } else if ("module_ad_large".equals(transform.insertTransform.type)) {
                result = TYPE_AD_LARGE;
            } else {
                result = TYPE_UNSUPPORTED;
            }
        } else {
            result = TYPE_UNSUPPORTED;
        }
        return result;
    }

    /**
     * Binds one row: it creates a typed view and ViewHolder on first use, reuses the tagged holder
     * otherwise, then rebinds data and listeners on both paths.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The clock is read only in debug builds; otherwise startMills stays 0.
        long startMills = 0L;
        if (AppConfig.DEBUG) {
            startMills = System.currentTimeMillis();
        }
        // ListView hands back a convertView from the pool for this same type, so the cached
        // holder's view class matches the type resolved here.
        int type = getItemViewType(position);
        final Transform transform = getTransform(position);

        ViewHolder holder = null;
        boolean useCache = false;
        // Creation path. The mapping below mirrors createItemViewByType, so a new type needs a
        // matching case in both places.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_PHOTO:
                case TYPE_ARTICLE:
                case TYPE_ALBUM:
                case TYPE_MUSIC:
                case TYPE_GIF:
                case TYPE_TIEZI_0:
                case TYPE_TIEZI_2:
                case TYPE_TIEZI_N:
                    // Eight content types share the history article layout.
                    convertView = new TransformItemHistoryArticle01View(context);
                    break;
                case TYPE_VIDEO:
                    convertView = new TransformItemHistoryVideoView(context);
                    break;
                case TYPE_RECOMMEND_TAG:
                    convertView = new TransformItemInsertRecommendTopicsView(context);
                    break;
                case TYPE_AD_SMALL:
                    convertView = new TransformItemInsertAdArticleView(context);
                    break;
                case TYPE_AD_LARGE:
                    convertView = new TransformItemInsertAdImagesView(context);
                    break;
                case TYPE_PULL_DOWN_MORE:
                    convertView = new TransformItemLocalLoadMoreView(context);
                    break;
                case TYPE_JINGXUAN_DATE:
                    convertView = new TransformItemDateTimeView(context);
                    break;
                case TYPE_HISTORY_DATE:
                    convertView = new TransformItemHistoryDateTimeView(context);
                    break;
                case TYPE_PUSH_REMIND:
                    convertView = new TransformItemLocalTopicPushRemindView(context);
                    break;
                case TYPE_TOP_POST:
                    // The header view needs its config and param at creation; a recycled header
                    // keeps the values it was given then.
                    convertView = new TransformItemRootHeaderView(context);
                    ((TransformItemRootHeaderView)convertView).setTransformItemRootHeaderConfig(rootHeaderConfig, transformParam);
                    break;
                default:
                    Logger.debug(TAG, "getConvertItemView: Unsupport View Type.");
                    convertView = new TransformItemTypeExceptionView(context);
                    break;
            }

            // The cast requires every view class created above to be a TransformItemView.
            holder.itemView = (TransformItemView) convertView;

            // These settings are applied once per created view and are not reapplied to recycled
            // views.
            holder.itemView.setUIType(uiType);
            holder.itemView.setSubscribeFrom(subscribeFrom);
            holder.itemView.initUILayoutParams();
            // Stores the holder so the recycled path can find the view without another cast.
            convertView.setTag(holder);
        } else {
            useCache = true;
            // Recycled path: the tag holds the holder set when this view was first created.
            holder = (ViewHolder) convertView.getTag();
        }
        // Data, listeners and push state are set on every bind, because a recycled view still
        // carries the previous row's values.
        if (convertView != null && holder != null) {
            try {
                // Set before setData so the bound row sees the current report setting.
                holder.itemView.setUnInterestReportEnable(unInterestReportEnable);
                holder.itemView.setData(transform);
                // Copied into a final local so the anonymous listener can capture it.
                final ViewHolder finalHolder = holder;
                // Load-more rows report onTransformRefresh and all other rows onTransformAction;
                // nothing happens while no listener is set.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (transform != null && finalHolder.itemView != null) {
                            if (itemClickListener != null) {
                                if (finalHolder.itemView instanceof TransformItemLocalLoadMoreView) {
                                    itemClickListener.onTransformRefresh(v, transform);
                                } else {
                                    itemClickListener.onTransformAction(v, transform);
                                }
                            }
                        }
                    }
                });
                // Passes the listener to the item view itself for clicks inside the row, in
                // addition to the whole-row handler above.
                holder.itemView.setOnItemViewClickListener(itemClickListener);
                // Push and follow flags are adapter-wide, so every push-remind row shows the same
                // state.
                if (holder.itemView instanceof TransformItemLocalTopicPushRemindView) {
                    ((TransformItemLocalTopicPushRemindView) holder.itemView).setPushState(pushState);
                    ((TransformItemLocalTopicPushRemindView) holder.itemView).setFollowState(followed, followFlag);
                }

                String message = "getView -> " + convertView.getClass().getName();
                // Creation cost is logged at error level and recycled binds at debug level.
                logGetViewTime(message, useCache, startMills);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Same type-to-class mapping as the creation switch in getView, built through the factory
     * helpers below; it returns the bare view with no holder, tag or UI settings.
     */
    private View createItemViewByType(int type) {
        View view = null;
        switch (type) {
            case TYPE_PHOTO:
            case TYPE_ARTICLE:
            case TYPE_ALBUM:
            case TYPE_MUSIC:
            case TYPE_GIF:
            case TYPE_TIEZI_0:
            case TYPE_TIEZI_2:
            case TYPE_TIEZI_N:
                view = createArticleView();
                break;
            case TYPE_VIDEO:
                view = createVideoView();
                break;
            case TYPE_RECOMMEND_TAG:
                view = createRecommendTopicsView();
                break;
            case TYPE_AD_SMALL:
                view = createAdArticleView();
                break;
            case TYPE_AD_LARGE:
                view = createAdImagesView();
                break;
            case TYPE_PULL_DOWN_MORE:
                view = createLoadMoreView();
                break;
            case TYPE_JINGXUAN_DATE:
                view = createDateTimeView();
                break;
            case TYPE_HISTORY_DATE:
                view = createHistoryDateView();
                break;
            case TYPE_PUSH_REMIND:
                view = createPushRemindView();
                break;
            case TYPE_TOP_POST:
                view = createRootHeaderView();
                break;
            default:
                Logger.debug(TAG, "getConvertItemView: Unsupport View Type.");
                view = createExceptionView();
                break;
        }
        return view;
    }

    private View createArticleView() {
        return new TransformItemHistoryArticle01View(context);
    }

    private View createVideoView() {
        return new TransformItemHistoryVideoView(context);
    }

    private View createRecommendTopicsView() {
        return new TransformItemInsertRecommendTopicsView(context);
    }

    private View createAdArticleView() {
        return new TransformItemInsertAdArticleView(context);
    }

    private View createAdImagesView() {
        return new TransformItemInsertAdImagesView(context);
    }

    private View createLoadMoreView() {
        return new TransformItemLocalLoadMoreView(context);
    }

    private View createDateTimeView() {
        return new TransformItemDateTimeView(context);
    }

    private View createHistoryDateView() {
        return new TransformItemHistoryDateTimeView(context);
    }

    private View createPushRemindView() {
        return new TransformItemLocalTopicPushRemindView(context);
    }

    /**
     * Applies the header config at construction, exactly as getView does for TYPE_TOP_POST.
     */
    private View createRootHeaderView() {
        TransformItemRootHeaderView view = new TransformItemRootHeaderView(context);
        view.setTransformItemRootHeaderConfig(rootHeaderConfig, transformParam);
        return view;
    }

    private View createExceptionView() {
        return new TransformItemTypeExceptionView(context);
    }

    /**
     * The argument is stored as uiType; it reaches only item views created after this call.
     */
    private void setUIType(String pageType) {
        this.uiType = pageType;
    }

    public final void setSubscribeFrom(String subFrom) {
        this.subscribeFrom = subFrom;
    }

    private void setOfflineEnable(boolean offline) {
        this.offlineEnable = offline;
    }

    private void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    private boolean isLoadMoreEnable() {
        return this.loadMoreEnable;
    }

    /**
     * Affects only header views created after this call.
     */
    private void setRootHeaderConfig(RootHeaderConfig config, TransformParam transformParam) {
        this.rootHeaderConfig = config;
        this.transformParam = transformParam;
    }

    /**
     * Shared by all push-remind rows and pushed into them on each bind in getView.
     */
    private boolean pushState = false;
    private boolean followed = false;
    private boolean followFlag = false;

    /**
     * Both setters overwrite followFlag, so the most recent call decides it. Each one triggers a
     * full rebind.
     */
    private void setPushState3(boolean pushed, boolean followFlag) {
        this.pushState = pushed;
        this.followFlag = followFlag;
        TransformAdapter.this.notifyDataSetChanged();
    }

    private void setFollowState3(boolean followed, boolean followFlag) {
        this.followed = followed;
        this.followFlag = followFlag;
        TransformAdapter.this.notifyDataSetChanged();
    }

    /**
     * Written as a side effect of getDisplayingPosts; it is true when the widened range starts at
     * 0.
     */
    boolean atTop = false;

    /**
     * Uses the firstVisibleIndex last given to setVisibleRange, so the visible range must be
     * updated before scrolling is reported.
     */
    public final void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
        if (isScrolling) {
            releaseVideoIfFarAway(firstVisibleIndex);
        }
    }

    private void setUnInterestReportEnable(boolean enable) {
        this.unInterestReportEnable = enable;
    }

    private void setPageType(int pageType) {
        this.pageType = pageType;
    }

    private Transforms getTransforms() {
        return transforms;
    }

    private boolean isScrolling() {
        return this.isScrolling;
    }

    /** 与上次位置相差6项及以上时释放所有视频 */
    private void releaseVideoIfFarAway(int abs) {
        // Example: baseline 2 and new index 9 differ by 7, which is at least 6, so all videos are
        // released. From baseline 4 to index 8 the difference is 4, so nothing happens. While the
        // baseline is -1 the flag may be true, but release is skipped.
        boolean releaseVideoEnable = false;
        if (Math.abs(abs - lastVideoIndex) >= 6) {
            releaseVideoEnable = true;
        }
        Logger.debug(TAG, "checkItemsScrollAbsIndex, release video: " + releaseVideoEnable);
        if (-1 != lastVideoIndex && releaseVideoEnable) {
            JCVideoPlayer.releaseAllVideos();
            lastVideoIndex = -1;
        }
        // The current index becomes the next baseline whether or not a release happened.
        lastVideoIndex = abs;
    }

    private boolean isAtTop() {
        return this.atTop;
    }

    /**
     * Set by setVisibleRange; both are 0 until the first call.
     */
    private int firstVisibleIndex, visibleCount;
    private boolean isScrolling;

    private void setVisibleRange(int firstVisibleIndex, int visibleCount) {
        this.firstVisibleIndex = firstVisibleIndex;
        this.visibleCount = visibleCount;
    }

    /**
     * Returns null when not scrolling. Otherwise the range is widened by one row on each side.
     * Example: first 3, count 5, 20 rows gives start 2 and end 9, and positions 2 through 9
     * inclusive are scanned.
     */
    private ArrayList<Post> getDisplayingPosts() {
        if (!isScrolling) return null;

        ArrayList<Post> savePosts = new ArrayList<Post>();
        int start = firstVisibleIndex;
        int end = firstVisibleIndex + visibleCount;
        Logger.debug(TAG, "getDisplayingPosts Before: (start, end) = (" + start + ", " + end + ")");
        if (start > 0) {
            start = start - 1;
        }
        // No widening once end is at or beyond the last index.
        if (end < getCount() - 1) {
            end = end + 1;
        }
        Logger.debug(TAG, "getDisplayingPosts After: (start, end) = (" + start + ", " + end + ")");

        // True when the first visible row is 0 or 1, since start was already pulled back by one.
        atTop = (start == 0);

        // Clamps end to the last index; with an empty list end becomes -1, the loop is skipped and
        // an empty list is returned.
        if (end >= getCount()) {
            end = getCount() - 1;
        }
        if (start >= 0 && end < getCount()) {
            for (int position = start; position <= end; position++) {
                Logger.debug(TAG, "getDisplayingPosts: position = " + position);
                Transform transform = getTransform(position);
                // Only post rows are collected; insert modules are skipped.
                if (transform != null && transform.postTransformEnable()) {
                    savePosts.add(transform.post);
                }
            }
        }
        return savePosts;
    }

    /**
     * Null transforms are ignored. The index is not checked and the list is not refreshed here.
     */
    private void addTransformAt(int index, Transform transform) {
        Logger.debug(TAG, "addToIndex");
        if (transform != null) {
            transforms.add(index, transform);
        }
    }

    /**
     * Out-of-range indexes are ignored silently.
     */
    private void removeTransformAt(int index) {
        if (index >= 0 && index < transforms.size()) {
            transforms.remove(index);
        }
    }

    /**
     * 清空adapter后, 将参数中的transforms添加至adapter.
     * 
     * @param appends
     *            欲添加的Transforms Collection
     */
    public final void replaceTransforms(Transforms appends) {
        // Clears first, so a null or empty argument leaves the adapter empty. Neither this method
        // nor appendTransforms calls notifyDataSetChanged, so the caller must.
        Logger.debug(TAG, "addToBeforeFlush");
        if (transforms != null) {
            transforms.clear();
        }
        if (appends == null || appends.isEmpty()) {
            return;
        }
        appendTransforms(appends);
    }

    /**
     * 将参数中的transforms添加至adapter尾部.
     * 
     * @param appends
     *            欲追加的Transforms Collection
     */
    public final void appendTransforms(Transforms appends) {
        // Null or empty input is a no-op. The rows are added by reference under the list lock, and
        // no refresh is triggered.
        Logger.debug(TAG, "addToTail");
        if (transforms != null) {
            synchronized (transforms) {
                if (appends == null || appends.isEmpty()) {
                    return;
                }
                transforms.addAll(appends);
            }
        }
    }

    /**
     * Places the new rows before all existing ones; loadMoreIndex is not shifted to match.
     */
    private void prependTransforms(Transforms appends) {
        Logger.debug(TAG, "addToHead");
        if (transforms != null) {
            synchronized (transforms) {
                if (appends == null || appends.isEmpty()) {
                    return;
                }
                transforms.addAll(0, appends);
            }
        }
    }

    /**
     * fromIndex is passed to addAll unchecked, and no refresh follows.
     */
    private void insertTransforms(int fromIndex, Transforms appends) {
        Logger.debug(TAG, "addToHead");
        if (transforms != null) {
            synchronized (transforms) {
                if (appends == null || appends.isEmpty()) {
                    return;
                }
                transforms.addAll(fromIndex, appends);
            }
        }
    }

    /**
     * The position where the next updateBottomSpacing scan resumes: the row just before the last
     * "history_date" header found.
     */
    private int lastSpacingIndex = 0;

    /**
     * Clears the bottom-spacing flag on each scanned row and sets it on the row just before each
     * "history_date" header. Example: [date, a, b, date, c] from 0 sets b at index 2 and saves 2.
     * A later call restarts at 2, clears b, then sets it again on reaching the header at 3.
     */
    public final void updateBottomSpacing() {
        if (transforms != null && !transforms.isEmpty()) {
            int transformCnt = transforms.size();
            for (int transIndex = lastSpacingIndex; transIndex < transformCnt; transIndex++) {
                Transform curTrans = transforms.get(transIndex);
                if (curTrans != null) {
                    curTrans.itemViewSpaceBottomEnable = false;
                    if (curTrans.postTransformEnable() && "history_date".equals(curTrans.post.type)) {
                        if (transIndex > 0) {
                            Transform lastTrans = transforms.get(transIndex - 1);
                            lastTrans.itemViewSpaceBottomEnable = true;
                            lastSpacingIndex = (transIndex - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the id of the first row that carries a post, or 0 when there is none.
     */
    private long getFirstPostId() {
        long id = 0L;
        int size = transforms.size();
        if (hasTransforms()) {
            for (int index = 0; index < size; index++) {
                Transform transform = transforms.get(index);
                if (transform != null && transform.postTransformEnable()) {
                    id = transform.post.id;
                    break;
                }
            }
        }
        return id;
    }
    
    /**
     * Scans backward, so it returns the id of the last row that carries a post, or 0 when there is
     * none.
     */
    private long getLastPostId() {
        long id = 0L;
        int size = transforms.size();
        if (hasTransforms()) {
            for (int index = size - 1; index >= 0; index--) {
                Transform transform = transforms.get(index);
                if (transform != null && transform.postTransformEnable()) {
                    id = transform.post.id;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Removes only the first row whose post has this id, then shifts loadMoreIndex and refreshes.
     * An unknown id changes nothing.
     */
    public final void removePostById(long postId) {
        if (hasTransforms()) {
            synchronized (transforms) {
                int index = -1;
                int cnt = transforms.size();
                for (int pdx = 0; pdx < cnt; pdx++) {
                    Transform transform = transforms.get(pdx);
                    if (transform.post != null && transform.post.id == postId) {
                        index = pdx;
                        break;
                    }
                }
                if (index != -1) {
                    removeTransformAt(index);
                    relocateLoadMoreIndex(index);
                    notifyDataSetChanged();
                }
            }
        }
    }

    // -------------------------Post Data Update-----------------------------------

    /**
     * 更新已存在Post的喜欢状态及喜欢数.
     */
    public final void updatePostLike(TransformItemView itemView, long postId, boolean like) {
        // Patches the first matching post: it sets liked to 1 or 0 and moves likeCnt by one with
        // no lower bound. When an item view is given, only that view's operate bar is redrawn;
        // otherwise the whole list refreshes.
        if (transforms != null) {
            boolean notify = false;
            Post targetPost = null;
            synchronized (transforms) {
                for (Transform item : transforms) {
                    targetPost = item.post;
                    if (targetPost != null && postId == targetPost.id) {
                        targetPost.liked = (like ? 1 : 0);
                        if (like) {
                            targetPost.likeCnt += 1;
                        } else {
                            targetPost.likeCnt -= 1;
                        }
                        notify = true;
                        break;
                    }
                }
            }
            if (notify) {
                if (itemView != null && itemView instanceof TransformItemView) {
                    itemView.updateOperateItemBar(targetPost);
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Stops at the first post with this tag, so other posts sharing the tag keep their old
     * tagFollow until rebound from fresh data.
     */
    public final void updatePostTagFollow(long tagId, boolean followed) {
        if (transforms != null) {
            boolean notify = false;
            synchronized (transforms) {
                for (Transform item : transforms) {
                    Post post = item.post;
                    if (post != null && tagId == post.tagId) {
                        post.tagFollow = (followed ? 1 : 0);
                        notify = true;
                        break;
                    }
                }
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adjusts commentCnt by one on the first post with this id, with no lower bound, and refreshes
     * only on a match.
     */
    public final void updatePostCommentCount(long postId, boolean add) {
        if (transforms != null) {
            boolean notify = false;
            synchronized (transforms) {
                for (Transform item : transforms) {
                    Post post = item.post;
                    if (post != null && postId == post.id) {
                        if (add) {
                            post.commentCnt += 1;
                        } else {
                            post.commentCnt -= 1;
                        }
                        notify = true;
                        break;
                    }
                }
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The inner break leaves only the topic loop, so every recommend-topic module containing the
     * topic is updated.
     */
    public final void updateTopicFollow(long topicId, boolean follow) {
        if (transforms != null) {
            boolean notify = false;
            synchronized (transforms) {
                for (Transform item : transforms) {
                    if (item != null && item.insertTransformEnable() && item.insertTransform.isRecommendTopic()) {
                        InsertRecommendTopic insertTopic = (InsertRecommendTopic) item.insertTransform;
                        for (Topic topic : insertTopic.topics) {
                            if (topic != null && topicId == topic.id) {
                                topic.following = (follow ? 1 : 0);
                                notify = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Same first-match tagFollow update as updatePostTagFollow, but skipped entirely when the list
     * is empty.
     */
    private void updateTagFollowIfNeeded(long tagId, boolean followed) {
        if (hasTransforms()) {
            boolean notify = false;
            synchronized (transforms) {
                for (Transform item : transforms) {
                    Post post = item.post;
                    if (post != null && post.tagId == tagId) {
                        post.tagFollow = (followed ? 1 : 0);
                        notify = true;
                        break;
                    }
                }
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * For each meta it searches the list linearly and copies four counters into the first matching
     * post. The cost grows with metas times rows, and the list refreshes once if any meta matched.
     */
    private void updatePostMetas(PostMetas metas) {
        if (metas != null && !metas.isEmpty()) {
            if (hasTransforms()) {
                boolean hited = false;
                synchronized (transforms) {
                    int transCnt = getCount();
                    int metaCnt = metas.size();
                    if (transCnt > 0 && metaCnt > 0) {
                        for (int index = 0; index < metaCnt; index++) {
                            PostMeta meta = metas.get(index);
                            for (Transform item : transforms) {
                                Post post = item.post;
                                if (post != null && post.id == meta.id) {
                                    hited = true;
                                    post.commentCnt = meta.commentCnt;
                                    post.likeCnt = meta.likeCnt;
                                    post.liked = meta.liked;
                                    post.readCnt = meta.readCnt;
                                    break;
                                }
                            }
                        }
                    }
                }

                Logger.debug(TAG, "notifyDataMetaInfoUpdated, hited = " + hited);
                if (hited) {
                    notifyDataSetChanged();
                    Logger.debug(TAG, "notifyDataMetaInfoUpdated.notifyDataSetChanged");
                }
            }
        }
    }

    /**
     * Walks from the end so each removal does not shift rows still to be visited, and shifts
     * loadMoreIndex after each one. The list refreshes even when nothing expired, and failures are
     * swallowed.
     */
    private void removeExpiredPosts() {
        if (hasTransforms()) {
            try {
                synchronized (transforms) {
                    for (int index = transforms.size() - 1; index >= 0; index--) {
                        Transform item = transforms.get(index);
                        Post post = item.post;
                        if (post != null && post.isExpired()) {
                            transforms.remove(index);
                            relocateLoadMoreIndex(index);
                            Logger.debug(TAG, "Expired: " + post.toString());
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
     * 清空adapter中的所有数据并刷新.
     */
    public final void clearTransforms() {
        // Does nothing, not even a refresh, when the list is already empty; clearAll behaves the
        // same way.
        if (hasTransforms()) {
            transforms.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 移除加载更多
     */
    private void removeLoadMore() {
        // Removes the row at the recorded index and marks the placeholder as absent.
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
     * 添加加载更多
     */
    private void addLoadMore(int index) {
        // Ignored while load-more is disabled, when index is 0 or less, or when a placeholder
        // already exists. The placeholder therefore never becomes the first row, and at most one
        // exists.
        try {
            if (!loadMoreEnable) {
                return;
            }

            if (index > 0 && !hasLoadMore()) {
                Transform transform = getLoadMoreTemplate();
                addTransformAt(index, transform);
                loadMoreIndex = index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Transform getLoadMoreTemplate() {
        return this.loadMoreTemplate;
    }

    private int getLoadMoreIndex() {
        return loadMoreIndex;
    }

    private void setLoadMoreIndex(int index) {
        this.loadMoreIndex = index;
    }

    /**
     * Keeps loadMoreIndex pointing at the placeholder after a removal. Example: placeholder at 5,
     * removal at 2 gives 4; removal at 7 leaves 5.
     */
    private void relocateLoadMoreIndex(int removedIndex) {
        if (hasLoadMore()) {
            int tIndex = loadMoreIndex;
            if (removedIndex < loadMoreIndex) {
                tIndex -= 1;
            }
            loadMoreIndex = tIndex;
        }
    }

    /**
     * 是否有加载更多
     */
    private boolean hasLoadMore() {
        // The only test for the placeholder's presence; it relies on loadMoreIndex being reset to
        // -1 on removal.
        return (loadMoreIndex != -1);
    }

    // ----------------------Post Data Cache-----------------------------

    private void storeOfflinePosts(String offlineKey) {
        // Persists only post rows: insert modules are dropped, and so are "pull_down_more" and
        // "push_remind" placeholders, matched without case. The filtered copy is stored under
        // offlineKey, and the chained call then invalidates that same key.
        Logger.debug(TAG, "OfflineEnable -> " + offlineEnable);
        if (!offlineEnable) {
            return;
        }

        Transforms translateTags = null;
        if (transforms != null) {
            translateTags = new Transforms();
            for (Transform item : transforms) {
                if (item != null && item.postTransformEnable()) {
                    Post post = item.post;
                    boolean has_load_more = "pull_down_more".equalsIgnoreCase(post.type);
                    boolean has_push_remind = "push_remind".equalsIgnoreCase(post.type);
                    if (AppConfig.DEBUG) {
                        if (has_load_more) {
                            Log.e(TAG, "[postAdapter] storeTagPosts error, has LoadMore Post.");
                        }
                        if (has_push_remind) {
                            Log.e(TAG, "[postAdapter] storeTagPosts error, has PushRemind Post.");
                        }
                    }
                    if (has_load_more || has_push_remind) {
                        continue;
                    }
                    translateTags.add(item);
                }
            }
            // Debug-only second pass that logs placeholder rows; failures are caught because rows
            // without a post are not filtered here.
            if (AppConfig.DEBUG) {
                try {
                    for (Transform item : transforms) {
                        Post post = item.post;
                        boolean has_load_more = "pull_down_more".equalsIgnoreCase(post.type);
                        boolean has_push_remind = "push_remind".equalsIgnoreCase(post.type);
                        if (has_load_more) {
                            Log.e(TAG, "[storePosts] storeTagPosts error, has LoadMore Post.");
                        }
                        if (has_push_remind) {
                            Log.e(TAG, "[postAdapter] storeTagPosts error, has PushRemind Post.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            TransformStorage manager = TransformStorage.getInstance();
            manager.storeTransforms(offlineKey, translateTags).invalidate(offlineKey);
        }
    }

    /**
     * Computes the elapsed time from startMills and logs at debug level for recycled views and at
     * error level for newly created ones.
     */
    private static void logGetViewTime(String message, boolean useCache, long startMills) {
        long endMills = System.currentTimeMillis();
        if (useCache) {
            Logger.debug(TAG, message + " useCache " + useCache + ", waste Mills " + (endMills - startMills));
        } else {
            Logger.error(TAG, message + " useCache " + useCache + ", waste Mills " + (endMills - startMills));
        }
    }

    /**
     * The emptiness guard used by most readers and mutators; it is false for both a null and an
     * empty list.
     */
    public final boolean hasTransforms() {
        return (transforms != null && !transforms.isEmpty());
    }

    /**
     * Same behaviour as clearTransforms: it clears and refreshes only when rows exist.
     */
    public final void clearAll() {
        if (hasTransforms()) {
            transforms.clear();
            notifyDataSetChanged();
        }
    }

    // -----------------------------Item Click Listener------------------------------

    public final void setOnItemViewClickListener(TransformListener listener) {
        // Whole-row clicks use this immediately; item views receive it through
        // setOnItemViewClickListener on their next bind.
        this.itemClickListener = listener;
    }

    // -----------------------------Item View Holder------------------------------

    public static final class ViewHolder {
        /**
         * One holder per created row view, stored in the view's tag and reused whenever ListView
         * recycles that view.
         */
        public TransformItemView itemView;
    }
}
