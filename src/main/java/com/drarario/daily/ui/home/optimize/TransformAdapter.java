/*
 * Backs a scrolling list of feed rows held in the mutable `transforms` list, mapping each row to
 * one of a fixed set of view types and building or recycling the matching item view in `getView`.
 * Row views receive the adapter's flags and a wrapped `TransformListener`; that wrapper stamps
 * `argFrom` onto posts and topics and sends a stat event after several user actions. Public
 * mutators add, remove or edit rows in place; most in-place edits end in `notifyDataSetChanged`,
 * but the bulk add methods and the load-more helpers leave that to the caller. A single load-more
 * placeholder row is tracked by `mLoadMorePostIndex`, which removals before it must shift down. A
 * visible range reported by the list drives `getDisplayingPosts`, the `atHead` flag and video
 * release, and `storeOffline` hands the plain post rows to offline storage.
 */
package com.drarario.daily.ui.home.optimize;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.InsertRecommendTopic;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMeta;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.model.User;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.ui.header.TransformItemRootHeaderView;
import com.drarario.daily.ui.home.HomeTransformCallback;
import com.drarario.daily.ui.home.TransformItemAlbumBoxView;
import com.drarario.daily.ui.home.TransformItemArticle01View;
import com.drarario.daily.ui.home.TransformItemAudioView;
import com.drarario.daily.ui.home.TransformItemCRImages01View;
import com.drarario.daily.ui.home.TransformItemCRImagesNView;
import com.drarario.daily.ui.home.TransformItemDateTimeView;
import com.drarario.daily.ui.home.TransformItemGifView;
import com.drarario.daily.ui.home.TransformItemHistoryDateTimeView;
import com.drarario.daily.ui.home.TransformItemImagePhotoView;
import com.drarario.daily.ui.home.TransformItemInsertAdArticleView;
import com.drarario.daily.ui.home.TransformItemInsertAdImagesView;
import com.drarario.daily.ui.home.TransformItemInsertGDTNativeAdView;
import com.drarario.daily.ui.home.TransformItemInsertRecommendTopicsView;
import com.drarario.daily.ui.home.TransformItemLocalLoadMoreView;
import com.drarario.daily.ui.home.TransformItemRepostView;
import com.drarario.daily.ui.home.TransformItemTypeExceptionView;
import com.drarario.daily.ui.home.TransformItemVideoView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformItemZhiDingView;
import com.drarario.daily.ui.push.TransformItemLocalTopicPushRemindView;
import com.drarario.daily.util.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows live only in `transforms`, and `getView` reads them by position. After `replaceAll`,
 * `appendAll`, `prependAll`, `insertAllAt`, `addLoadMore` or `removeLoadMore` the caller must call
 * `notifyDataSetChanged` itself, because these methods do not.
 */
public class TransformAdapter extends BaseAdapter {
    public static final String LOG_TAG = TransformAdapter.class.getSimpleName();

    // viewType
    public static final int TYPE_PHOTO = 0x00;// Type：图片
    public static final int TYPE_ARTICLE = 0x01;// Type：文章
    public static final int TYPE_ALBUM = 0x02;// Type：图片组
    public static final int TYPE_VIDEO = 0x03;// Type：视频
    public static final int TYPE_GIF = 0x05;
    public static final int TYPE_LOAD_MORE = 0x06;
    public static final int TYPE_TIEZI = 0x07;// Type：图文消息
    public static final int TYPE_TIEZI_N_TWO = 0x08;// Type：图文消息,两张图
    public static final int TYPE_TIEZI_N = 0x09;// Type：图文消息,多张图
    public static final int TYPE_RECOMMEND_TAG = 0x0a;// Type：推荐的标签
    public static final int TYPE_AD_SMALL = 0x0b;// Type：小图广告
    public static final int TYPE_AD_LARGE = 0x0c;// Type：大图广告
    public static final int TYPE_AD_GDT = 0x0d;// Type: 广点通广告
    public static final int TYPE_DATE_TIME = 0x0e;// Type: 精选日期
    public static final int TYPE_HISTORY_DATE = 0x0f;// Type: 历史
    public static final int TYPE_PUSH_REMIND = 0x10;// Type: Push Remind
    public static final int TYPE_TOP_POST = 0x11;// Type: 首页头部
    public static final int TYPE_UNKNOWN = 0x12;// Type：未知
    public static final int TYPE_RESERVED = 0x13;// 保留
    public static final int TYPE_ZHIDING = 0x14;// Type：置顶
    public static final int TYPE_REPOST = 0x15;// Type：转发
    public static final int TYPE_AUDIO = 0x16;// Type: 音频
    /**
     * Must stay one above the largest type constant, because `getItemViewType` must return values
     * in 0 to `getViewTypeCount() - 1`. The largest is `TYPE_AUDIO` (0x16 = 22), so the count is
     * 23; 0x04 is simply not assigned. Adding a type above 0x16 means raising this value.
     */
    public static final int TYPE_COUNT = 0x17;

    /**
     * Stored as the tag of each created row, so a recycled row passed back to `getView` yields its
     * `TransformItemView` without a second lookup; the row view and `view` are the same object.
     */
    public static final class ViewHolder {
        public TransformItemView view;
    }

    private Callback mCallback;
    /**
     * Holds the wrapper built in `setOnItemViewClickListener`, not the caller's listener, so every
     * callback from row views passes through the stamping and stat code.
     */
    private TransformListener mOnItemViewClickListener;

    public static interface Callback {
        public boolean isEnabled();
    }

    private Context mContext;
    /**
     * -1 means no load-more placeholder row is in the list; otherwise it is that row's position in
     * `transforms`. `addLoadMore`, `removeLoadMore`, `relocateLoadMorePostIndex` and `clearAll`
     * keep it in step with the list.
     */
    private int mLoadMorePostIndex = -1;
    /**
     * First visible position recorded by the last `releaseVideoIfFar` call; -1 until then, or
     * straight after videos are released.
     */
    private int mLastVideoIndex = -1;
    public boolean mUnInterestReportEnable = false;
    public boolean mLoadRecommendTopicDataEnable = false;
    public boolean mOfflineEnable = false;// 是否使用离线存储缓存列表数据，默认不使用
    public boolean mLoadMoreEnable = false;
    public boolean mAboveHeaderTopicWithSubscribe = true;// 默认显示订阅布局
    protected int mItemAboveHeadType = 0;
    protected String uiType;// 所属的频道类型
    protected String subscribeFrom;//订阅来源
    /**
     * The synchronized mutators lock on this list object itself, so replacing the field would
     * break that locking between them.
     */
    public Transforms transforms = new Transforms();
    /**
     * Created once in the constructor, and the same object is inserted each time a load-more row
     * is added. `clearAll` drops it for good.
     */
    private Transform placeholderTransform;
    public RootHeaderConfig mRootHeaderConfig = null;
    public TransformParam headerParam = null;
    private boolean mPushState = false;//Push Remind状态
    public boolean mFollowState = false;//Follow Remind状态
    public boolean mFollowStateExtra = false;//Follow Remind 额外的状态
    public boolean atHead = false;
    /**
     * Written only by `setVisibleRange`; read by `getDisplayingPosts` and by
     * `setVisibleRangeEnable` when it triggers video release.
     */
    private int visibleStart, visibleCount;//屏幕位置
    private boolean visibleRangeEnable;//是否计算屏幕可见范围
    /**
     * Source info written into `extraInfo` of posts and topics as they are read or passed to
     * callbacks. Its `from1` and `from2` also go into stat params when they are not empty.
     */
    private FsEventStatHelper.ArgFrom argFrom;


    /**
     * The placeholder is made here, before any row exists, so `addLoadMore` can insert it later.
     * Clearing the freshly created list leaves the adapter empty.
     */
    public TransformAdapter(Context context, Callback callback, FsEventStatHelper.ArgFrom from) {
        Logger.debug(LOG_TAG, "TransformAdapter: " + getClass().getName());
        mContext = context;
        mCallback = callback;
        argFrom = from;
        placeholderTransform = HomeTransformCallback.createLoadMoreTransform();
        transforms.clear();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list widget shows nothing instead of failing.
        return (null == transforms) ? 0 : transforms.size();
    }

    @Override
    public Object getItem(int position) {
        return getTransform(position);
    }

    /**
     * Each read overwrites `extraInfo` on the row's post and topic with this adapter's `argFrom`,
     * so any row reached through `getItem`, `getView` or `getDisplayingPosts` carries this list's
     * source even if the same object sits in another list. Returns null when the list is empty.
     */
    private Transform getTransform(int position) {
        if ((null != transforms) && (transforms.size() != 0)) {
            Transform transform = transforms.get(position);
            if (transform.post != null) {
                transform.post.extraInfo = argFrom;
            }
            if (transform.topic != null) {
                transform.topic.extraInfo = argFrom;
            }
            return transform;

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes whenever rows are inserted or removed
        // above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list widget sizes its recycling pools from this value once, so it must not vary
        // while the adapter is attached.
        return TYPE_COUNT;
    }

    /**
     * Post rows are tested first and matched on `post.type`; inserted modules are matched on
     * `insertTransform.type`. Anything unmatched becomes `TYPE_UNKNOWN`, which `createView` turns
     * into the exception view through its default branch. For example, type "tiezi0" or "tiezi1"
     * gives `TYPE_TIEZI`, and "zhiding_a" gives `TYPE_ZHIDING`.
     */
    @Override
    public int getItemViewType(int position) {
        Transform transform = getTransform(position);
        if (transform.postTransformEnable()) {
            if ("article".equals(transform.post.type)) {// 文章Post
                return TYPE_ARTICLE;
            } else if ("repost".equals(transform.post.type)) {// 转发Post
                return TYPE_REPOST;
            } else if ("photo".equals(transform.post.type)) {// 图片Post
                return TYPE_PHOTO;
            } else if ("album".equals(transform.post.type)) {// 图片Album
                return TYPE_ALBUM;
            } else if ("video".equals(transform.post.type)) {// 视频Post
                return TYPE_VIDEO;
            } else if ("audio".equals(transform.post.type)) {// 音频Post
                return TYPE_AUDIO;
            } else if ("gif".equals(transform.post.type)) {// GIF
                return TYPE_GIF;
            } else if ("tiezi0".equals(transform.post.type)) {// 文字，一张图
                return TYPE_TIEZI;
            } else if ("tiezi1".equalsIgnoreCase(transform.post.type)) {// 一张图post
                return TYPE_TIEZI;
            } else if ("tiezi2".equals(transform.post.type)) {// 两张图post
                return TYPE_TIEZI_N_TWO;
            } else if ("tieziN".equals(transform.post.type)) {// 多张图post
                return TYPE_TIEZI_N;
            } else if ("pull_down_more".equals(transform.post.type)) {// 正在加载
                return TYPE_LOAD_MORE;
            }  else if ("jingxuan_date".equals(transform.post.type)) {// 精选
                return TYPE_DATE_TIME;
            }  else if ("history_date".equals(transform.post.type)) {// 历史
                return TYPE_HISTORY_DATE;
            } else if ("push_remind".equals(transform.post.type)) {// Push Remind
                return TYPE_PUSH_REMIND;
            } else if ("top_post".equals(transform.post.type)) {// 首页头部
                return TYPE_TOP_POST;
            } else if (!TextUtils.isEmpty(transform.post.type) && transform.post.type.startsWith("zhiding")) {// 置顶需以zhiding开头
                return TYPE_ZHIDING;
            } else {
                return TYPE_UNKNOWN;
            }
        } else if (transform.insertTransformEnable()) {
            if ("module_recommend_tag".equals(transform.insertTransform.type)) {// 插入的推荐标签
                return TYPE_RECOMMEND_TAG;
            } else if ("module_ad_small".equals(transform.insertTransform.type)) {// 插入的广告
                return TYPE_AD_SMALL;
            } else if ("module_ad_large".equals(transform.insertTransform.type)) {// 插入的广告
                return TYPE_AD_LARGE;
            } else if ("module_ad_guangdiantong".equals(transform.insertTransform.type)) {// 插入的广点通广告
                return TYPE_AD_GDT;
            } else {
                return TYPE_UNKNOWN;
            }
        } else {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * Creates a row view on first use or reuses the one the list hands back. It then rebinds
     * per-call settings, data and listeners every time. Because `getItemViewType` decides the type
     * first, a recycled `convertView` always comes from the same type, so its tag is a
     * `ViewHolder` around the matching view class.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Timing is only measured in debug builds.
        long startTime = (AppConfig.DEBUG) ? System.currentTimeMillis() : 0;
        boolean useCache = false;
        final int type = getItemViewType(position);
        final Transform transform = getTransform(position);
        ViewHolder viewHolder = null;
        // These settings are pushed only when a row is created. Changing `uiType`, `subscribeFrom`
        // or the above-header flag later therefore affects only rows built afterwards, not
        // recycled ones.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            View convertItemView = createView(type);
            viewHolder.view = (TransformItemView) convertItemView;
            viewHolder.view.setUIType(uiType);
            viewHolder.view.setSubscribeFrom(subscribeFrom);
            viewHolder.view.setAboveHeaderTopicWithSubscribeView(mAboveHeaderTopicWithSubscribe);
            viewHolder.view.initUILayoutParams();
            convertItemView.setTag(viewHolder);
            convertView = convertItemView;

        } else {
            // A recycled row keeps the setup it got when created; only the bind below runs again.
            useCache = true;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An effectively final copy so the anonymous listener below can capture the holder.
        final ViewHolder viewHolder1 = viewHolder;
        // A new debounced listener is made on every bind and captures this call's `transform`, so
        // a recycled row never fires for the row it showed before. A tap on the load-more row asks
        // for a refresh; every other row reports a general action.
        DebouncedClickListener itemViewClickListener = new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (null != transform && null != viewHolder1.view && null != mOnItemViewClickListener) {
                    if (viewHolder1.view instanceof TransformItemLocalLoadMoreView) {
                        // 加载更多
                        mOnItemViewClickListener.onTransformRefresh(view, transform);
                    } else {
                        mOnItemViewClickListener.onTransformAction(view, transform);
                    }
                }
            }
        };

        // Flags and data are reapplied on every bind, so flag setters take effect on the next
        // `notifyDataSetChanged`. The push-remind row also gets `mPushState`, `mFollowState` and
        // `mFollowStateExtra` here, which is why the two state setters trigger a rebind. A failure
        // while binding is printed and swallowed, and the row is still returned.
        if (null != convertView && null != viewHolder) {
            try {
                viewHolder.view.setLoadRecommendTopicDataEnable(mLoadRecommendTopicDataEnable);
                viewHolder.view.setUnInterestReportEnable(mUnInterestReportEnable);
                viewHolder.view.setItemAboveHeadType(mItemAboveHeadType);
                viewHolder.view.setData(transform);
                viewHolder.view.setOnClickListener(itemViewClickListener);
                viewHolder.view.setOnItemViewClickListener(mOnItemViewClickListener);
                // 特殊布局处理
                if (viewHolder.view instanceof TransformItemLocalTopicPushRemindView) {
                    ((TransformItemLocalTopicPushRemindView) viewHolder.view).setPushState(mPushState);
                    ((TransformItemLocalTopicPushRemindView) viewHolder.view).setFollowState(mFollowState, mFollowStateExtra);
                }

                // Newly created rows are logged at error level and recycled ones at debug level,
                // each with the elapsed milliseconds, so costly inflations stand out in the log.
                String text = "getView -> " + convertView.getClass().getName();
                long endTime = System.currentTimeMillis();
                if (useCache) {// 使用的缓存
                    Logger.debug(LOG_TAG, text + " useCache " + useCache + ", waste Mills " + (endTime - startTime));
                } else {
                    Logger.error(LOG_TAG, text + " useCache " + useCache + ", waste Mills " + (endTime - startTime));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * One view class per type, except that the two-image and many-image types share the same view.
     * `TYPE_UNKNOWN` and any other unlisted value fall to the default branch.
     */
    private View createView(int type) {
        View view = null;
        switch (type) {
            case TYPE_ARTICLE:
                view = createArticleView();
                break;

            case TYPE_REPOST:
                view = createRepostView();
                break;

            case TYPE_PHOTO:
                view = createImagePhotoView();
                break;

            case TYPE_GIF:
                view = createGifView();
                break;

            case TYPE_ALBUM:
                view = createAlbumView();
                break;

            case TYPE_VIDEO:
                view = createVideoView();
                break;

            case TYPE_AUDIO:
                view = createAudioView();
                break;

            case TYPE_TIEZI:
                view = createCRImages01View();
                break;

            case TYPE_TIEZI_N_TWO:
                view = createCRImagesNView();
                break;

            case TYPE_TIEZI_N:
                view = createCRImagesNView();
                break;

            case TYPE_RECOMMEND_TAG:
                view = createInsertRecommendTopicsView();
                break;

            case TYPE_AD_SMALL:
                view = createInsertAdArticleView();
                break;

            case TYPE_AD_LARGE:
                view = createInsertAdImagesView();
                break;

            case TYPE_AD_GDT:// 广点通对接的广告
                view = createInsertGDTNativeAdView();
                break;

            case TYPE_LOAD_MORE:
                view = createLocalLoadMoreView();
                break;

            case TYPE_DATE_TIME:
                view = createDateTimeView();
                break;

            case TYPE_HISTORY_DATE:
                view = createHistoryDateTimeView();
                break;

            case TYPE_PUSH_REMIND:
                view = createLocalTopicPushRemindView();
                break;

            case TYPE_TOP_POST:
                view = createRootHeaderView();
                break;

            case TYPE_ZHIDING:
                view = createZhiDingView();
                break;

            default:
                Logger.debug(LOG_TAG, "getConvertItemView: Unsupport View Type.");
                view = createTypeExceptionView();
                break;
        }
        return view;
    }

    private View createArticleView() {
        return new TransformItemArticle01View(mContext);
    }

    private View createRepostView() {
        return new TransformItemRepostView(mContext);
    }

    private View createImagePhotoView() {
        return new TransformItemImagePhotoView(mContext);
    }

    private View createGifView() {
        return new TransformItemGifView(mContext);
    }

    private View createAlbumView() {
        return new TransformItemAlbumBoxView(mContext);
    }

    private View createVideoView() {
        return new TransformItemVideoView(mContext);
    }

    private View createAudioView() {
        return new TransformItemAudioView(mContext);
    }

    private View createCRImages01View() {
        return new TransformItemCRImages01View(mContext);
    }

    private View createCRImagesNView() {
        return new TransformItemCRImagesNView(mContext);
    }

    private View createInsertRecommendTopicsView() {
        return new TransformItemInsertRecommendTopicsView(mContext);
    }

    private View createInsertAdArticleView() {
        return new TransformItemInsertAdArticleView(mContext);
    }

    private View createInsertAdImagesView() {
        return new TransformItemInsertAdImagesView(mContext);
    }

    private View createInsertGDTNativeAdView() {
        return new TransformItemInsertGDTNativeAdView(mContext);
    }

    private View createLocalLoadMoreView() {
        return new TransformItemLocalLoadMoreView(mContext);
    }

    private View createDateTimeView() {
        return new TransformItemDateTimeView(mContext);
    }

    private View createHistoryDateTimeView() {
        return new TransformItemHistoryDateTimeView(mContext);
    }

    private View createLocalTopicPushRemindView() {
        return new TransformItemLocalTopicPushRemindView(mContext);
    }

    /**
     * The header config is applied only when this row is created. A later `setRootHeaderConfig`
     * reaches only header rows built after it.
     */
    private View createRootHeaderView() {
        TransformItemRootHeaderView view = new TransformItemRootHeaderView(mContext);
        view.setTransformItemRootHeaderConfig(mRootHeaderConfig, headerParam);
        return view;
    }

    private View createZhiDingView() {
        return new TransformItemZhiDingView(mContext);
    }

    private View createTypeExceptionView() {
        return new TransformItemTypeExceptionView(mContext);
    }

    /**
     * Read only when `getView` creates a row, so set it before the list first draws.
     */
    public final void setUIType(String type) {
        uiType = type;
    }

    public final void setSubscribeFrom(String from) {
        subscribeFrom = from;
    }

    /**
     * A null listener simply clears the field, and row callbacks then reach nothing. Otherwise
     * every callback is forwarded to `listener`. Post and topic callbacks first get `argFrom`
     * written into their object, and share, alt-select, select, preview, post-select and load also
     * send a stat event after forwarding.
     */
    public final void setOnItemViewClickListener(final TransformListener listener) {
        if (listener == null) {
            mOnItemViewClickListener = null;
            return;
        }
        mOnItemViewClickListener = new TransformListener() {

            @Override
            public void onTransformRefresh(View self, Transform transform) {
                listener.onTransformRefresh(self, transform);
            }

            @Override
            public void onTransformAction(View view, Transform transform) {
                listener.onTransformAction(view, transform);
            }

            @Override
            public void onPostSelectedWithType(View view, View child, Post post,String type) {
                listener.onPostSelectedWithType(view, child, post,type);
            }

                    @Override
                    public void onStateChanged(View view, boolean isExpend) {
                        listener.onStateChanged(view, isExpend);
                    }

            // The stamp happens before forwarding, so the caller already sees this adapter's
            // source on the post.
            @Override
            public void onPostAction(View view, Post post) {
                if (null != post) {
                    post.extraInfo = argFrom;
                }
                listener.onPostAction(view, post);
            }

            @Override
            public void onTopicAction(View view, Topic topic) {
                if (null != topic) {
                    topic.extraInfo = argFrom;
                }
                listener.onTopicAction(view, topic);
            }

            @Override
            public void onTopicLongPressed(View view, Topic topic) {
                if (null != topic) {
                    topic.extraInfo = argFrom;
                }
                listener.onTopicLongPressed(view, topic);
            }

            @Override
            public void onTransformLongPressed(View view, Transform transform) {
                listener.onTransformLongPressed(view, transform);
            }

            @Override
            public void onTransformEnd(View view, Transform transform) {
                listener.onTransformEnd(view, transform);
            }

            @Override
            public void onTransformShare(View view, Transform transform) {
                listener.onTransformShare(view, transform);
                // The stat is sent only after the caller's handler returns; if that handler
                // throws, no stat is sent.
                reportAction(transform, "3");
            }

            @Override
            public void onTransformAltSelected(View alt, View self, Transform transform) {
                listener.onTransformAltSelected(alt, self, transform);
                // The action code is read after the caller's handler has run, so it reflects any
                // like toggle that handler made. It needs `transform.post` to be set.
                reportAction(transform, transform.post.isLiked() ? "8" : "7");
            }

            @Override
      		public void onTransformSelected(View view, View place, Transform transform) {
                listener.onTransformSelected(view, place, transform);
                // A fixed action code, with no dependence on post state.
                reportAction(transform, "9");
            }

            @Override
            public void onTransformPreview(View view, View place, Transform transform) {
                listener.onTransformPreview(view, place, transform);
                // As with likes, the up state is read after delegation, so the code reflects the
                // state the handler left behind.
                reportAction(transform, transform.post.isUp() ? "2" : "1");
            }

            @Override
            public void onTransformCompare(View preview, View result, Transform transform) {
                listener.onTransformCompare(preview, result, transform);
            }

            @Override
            public void onPostSelected(View view, View child, Post post) {
                listener.onPostSelected(view, child, post);
                // `putStatParams` reads only `transform.post`, so a bare wrapper around the
                // selected post is enough to report it.
                Transform transform = new Transform();
                transform.post = post;
                reportAction(transform, "4");
            }

            @Override
            public void onPostLongPressed(View view, View child, Post post) {
                listener.onPostLongPressed(view, child, post);
            }

            @Override
            public void onTransformDismiss(View alt, Transform transform) {
                listener.onTransformDismiss(alt, transform);
            }

            @Override
            public void onTransformExpand(View view, Transform transform) {
                listener.onTransformExpand(view, transform);
            }

            @Override
            public void onTransformCollapse(View view, Transform transform) {
                listener.onTransformCollapse(view, transform);
            }

            @Override
            public void onTransformLoad(View view, Transform transform) {
                listener.onTransformLoad(view, transform);
                // The stat runs for every load callback, after the caller's handler.
                reportAction(transform, "5");
            }

            // Fills the shared stat keys from the post and `argFrom`. For example, a post with id
            // 42, type "photo", no attached group or topic, and null `argFrom` yields {id=42,
            // type=photo}. `reportAction` then adds the action key. It needs `transform.post` to
            // be non-null.
            private void putStatParams(Map<String, String> param, Transform transform) {
                Post post = transform.post;
                param.put("id", String.valueOf(post.id));
                // `String.valueOf` turns a null type into the text "null" instead of throwing.
                param.put("type", String.valueOf(post.type));
                if (post.withAttachXiaozu()) {
                    param.put("group", String.valueOf(post.xiaozu.id));
                }
                if (post.withAttachTopic()) {
                    param.put("topic", String.valueOf(post.topicAttach.id));
                }
                if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
                    param.put("from_1", argFrom.from1);
                }
                if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
                    param.put("from_2", argFrom.from2);
                }
            }

            // Any failure while building or sending the event, including a missing post, is caught
            // and only logged. This keeps stat problems from breaking the UI callback that
            // triggered it.
            private void reportAction(Transform transform, String action) {
                try {
                    Map<String, String> param = new HashMap<>();
                    putStatParams(param, transform);
                    param.put("action", action);
                    FsEventStatHelper.onEvent("060201002", param);
                } catch (Exception e) {
                    Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
                }
            }
        };
    }

    /**
     * Gates `storeOffline`; while false, that method returns at once.
     */
    public final void setOfflineEnable(boolean enable) {
        mOfflineEnable = enable;
    }

    /**
     * Gates only `addLoadMore`; `removeLoadMore` works either way.
     */
    public final void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    private boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public final void setLoadRecommendTopicDataEnable(boolean enable) {
        mLoadRecommendTopicDataEnable = enable;
    }

    /**
     * Read only when rows are created in `getView`, so it affects rows built after the call.
     */
    public final void setAboveHeaderTopicWithSubscribe(boolean mAboveHeaderTopicWithSubscribe) {
        this.mAboveHeaderTopicWithSubscribe = mAboveHeaderTopicWithSubscribe;
    }

    // mRootHeaderConfig
    public final void setRootHeaderConfig(RootHeaderConfig config, TransformParam param) {
        // Stored for header rows created later, and not pushed to header rows that already exist.
        mRootHeaderConfig = config;
        headerParam = param;
    }

    // set pushState
    public final void setPushState2(boolean enable, boolean enable2) {
        // Sets the push-remind state and clears the extra follow flag. The rebind then lets
        // `getView` push both values into the push-remind row.
        mPushState = enable;
        mFollowStateExtra = false;
        notifyDataSetChanged();
    }

    // set follow state
    public final void setFollowState2(boolean apprSuccess, boolean normalSuccess) {
        // Both flags reach the push-remind row through the rebind that follows.
        mFollowState = apprSuccess;
        mFollowStateExtra = normalSuccess;
        notifyDataSetChanged();
    }

    /**
     * Turning it on immediately checks the last stored `visibleStart` against the last video
     * position, so a far scroll made while it was off can release playback.
     */
    public final void setVisibleRangeEnable(boolean visibleRangeEnable) {
        this.visibleRangeEnable = visibleRangeEnable;
        if (visibleRangeEnable) {
            releaseVideoIfFar(visibleStart);
        }
    }

    private boolean isVisibleRangeEnable() {
        return visibleRangeEnable;
    }

    public final void setUnInterestReportEnable(boolean unInterestReportEnable) {
        mUnInterestReportEnable = unInterestReportEnable;
    }

    public final void setItemAboveHeadType(int itemAboveHeadType) {
        mItemAboveHeadType = itemAboveHeadType;
    }

    private Transforms getTransforms() {
        return transforms;
    }

    // 滚动距离较远时释放视频播放
    private void releaseVideoIfFar(int firstVisibleItem) {
        // Releases all players once the list has moved six or more rows from where it was last
        // checked. For example, a last value of 2 and a first visible row of 9 give distance 7, so
        // videos are released; going from 2 to 6 gives 4 and nothing happens. On the first call
        // the stored value is -1, so nothing is released, and the current position is always
        // recorded for the next check.
        int distance = Math.abs(firstVisibleItem - mLastVideoIndex);
        boolean handle = distance >= 6;
        Logger.debug(LOG_TAG, "checkItemsScrollAbsIndex, release video: " + handle);
        if (-1 != mLastVideoIndex && handle) {
            JCVideoPlayer.releaseAllVideos();
            mLastVideoIndex = -1;
        }
        mLastVideoIndex = firstVisibleItem;
    }

    /**
     * 判断是不是在列表头
     */
    public final boolean isAtHead() {
        // Only updated as a side effect of `getDisplayingPosts`, so it reflects the range at that
        // method's last call.
        return atHead;
    }

    /**
     * Only records the values; nothing is recomputed until `getDisplayingPosts` or
     * `setVisibleRangeEnable` reads them.
     */
    public final void setVisibleRange(int startAt, int count) {
        visibleStart = startAt;
        visibleCount = count;
    }

    /**
     * 屏幕可见范围（前后各扩展一项）内的Post
     */
    public final ArrayList<Post> getDisplayingPosts() {
        // Returns null, not an empty list, when visible-range tracking is off, so callers must
        // tell the two apart.
        if (!visibleRangeEnable) {
            return null;
        }
        ArrayList<Post> arrayList = new ArrayList<>();
        int start = visibleStart;
        int end = visibleStart + visibleCount;

        Logger.debug(LOG_TAG, "getDisplayingPosts Before: (start, end) = (" + start + ", " + end + ")");
        // Widens the scan at each end where room remains. With 20 rows, start 5 and count 4, end
        // starts at 9; start becomes 4 and end becomes 10, so positions 4 through 10 are scanned.
        if (start > 0) {
            start -= 1;
        }
        if (end < (getCount() - 1)) {
            end += 1;
        }
        Logger.debug(LOG_TAG, "getDisplayingPosts After: (start, end) = (" + start + ", " + end + ")");
        // Taken after widening, so the flag is true when the first visible position is 0 or 1.
        atHead = (start == 0);
        // Clamps to the last index. On an empty list end becomes -1, the loop body never runs, and
        // an empty list is returned.
        if (end >= getCount()) {
            end = getCount() - 1;
        }
        if (start >= 0 && end < getCount()) {
            Transform ad = null;
            for (; start <= end; start++) {
                Logger.debug(LOG_TAG, "getDisplayingPosts: position = " + start);
                ad = getTransform(start);
                // Only post rows contribute; inserted modules and null rows are skipped, so the
                // result can be shorter than the scanned range.
                if (null != ad && ad.postTransformEnable()) {
                    arrayList.add(ad.post);
                }
            }
        }

        return arrayList;

    }

    /**
     * A null row is ignored. There is no bounds check and no notify, so callers pass a valid index
     * and refresh the list themselves.
     */
    private void insertTransformAt(int index, Transform transform) {
        Logger.debug(LOG_TAG, "addToIndex");
        if (null != transform) {
            transforms.add(index, transform);
        }
    }

    /**
     * Out-of-range indexes are ignored quietly, which lets the load-more and expiry code call it
     * without checking first.
     */
    private void removeTransformAt(int index) {
        if (index >= 0 && index < transforms.size()) {
            transforms.remove(index);
        }
    }

    /**
     * Clears and then appends, without notifying. Passing null or an empty batch just leaves the
     * adapter empty.
     */
    public final void replaceAll(Transforms transforms) {
        Logger.debug(LOG_TAG, "addToBeforeFlush");
        if (null != this.transforms) {
            this.transforms.clear();
        }
        if (null != transforms && !transforms.isEmpty()) {
            appendAll(transforms);
        }
    }

    /**
     * Locks the shared list while adding. A null or empty batch changes nothing.
     */
    public final void appendAll(Transforms transforms) {
        Logger.debug(LOG_TAG, "addToTail");
        if (null != this.transforms) {
            synchronized (this.transforms) {
                if (null != transforms && !transforms.isEmpty()) {
                    this.transforms.addAll(transforms);
                }
            }
        }
    }

    /**
     * Puts the whole batch before the current first row, keeping the batch's own order.
     */
    public final void prependAll(Transforms transforms) {
        Logger.debug(LOG_TAG, "addToHead");
        if (null != this.transforms) {
            synchronized (this.transforms) {
                if (null != transforms && !transforms.isEmpty()) {
                    this.transforms.addAll(0, transforms);
                }
            }
        }
    }

    /**
     * The batch always goes in at position 1, after the current first row, so that first row stays
     * on top.
     */
    public final void insertAllAt(int index, Transforms transforms) {
        Logger.debug(LOG_TAG, "addToHead");
        if (null != this.transforms) {
            synchronized (this.transforms) {
                if (null != transforms && !transforms.isEmpty()) {
                    this.transforms.addAll(1, transforms);
                }
            }
        }
    }

    /**
     * Scans from the top for the first usable post row, skipping inserted modules, and returns 0
     * when there is none or the list is empty.
     */
    public final long getFirstPostId() {
        long defId = 0;
        int size = transforms.size();
        if (hasTransforms()) {
            for (int i = 0; i < size; i++) {
                Transform transform = transforms.get(i);
                if (null != transform && transform.postTransformEnable()) {
                    defId = transform.post.id;
                    break;
                }
            }
        }
        return defId;
    }

    /**
     * Mirror of `getFirstPostId`, scanning from the bottom. It returns 0 when no post row exists.
     */
    public final long getLastPostId() {
        long defId = 0;
        int size = transforms.size();
        if (hasTransforms()) {
            for (int i = size - 1; i >= 0; i--) {
                Transform transform = transforms.get(i);
                if (null != transform && transform.postTransformEnable()) {
                    defId = transform.post.id;
                    break;
                }
            }
        }
        return defId;
    }

    /**
     * Removes only the first row whose post has this id. The search and the removal run under the
     * list lock, so no other locked mutation can shift positions between them.
     */
    public final void removePost(long postId) {
        if (hasTransforms()) {
            int index = -1;
            synchronized (transforms) {
                int size = transforms.size();
                for (int i = 0; i < size; i++) {
                    Post post = transforms.get(i).post;
                    if (null != post) {
                        if (post.id == postId) {
                            index = i;
                            break;
                        }
                    }
                }

                if (index != -1) {
                    removeTransformAt(index);
                    // Must follow the removal. If the removed row sat above the placeholder, the
                    // placeholder moved up one, so the stored index is lowered to match.
                    relocateLoadMorePostIndex(index);
                    notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Changes only the first post with this id. The count moves by one on every call whatever the
     * earlier state, so callers should call this only on a real toggle. When a row view is given,
     * only its action bar is redrawn; otherwise the whole list rebinds.
     */
    public final void updatePostLike(TransformItemView view, long postId, boolean isLiked) {
        boolean performDis = false;
        Post post = null;
        if (null != transforms) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    post = transform.post;
                    if (null != post && postId == post.id) {
                        performDis = true;
                        post.liked = isLiked ? 1 : 0;
                        if (isLiked) {
                            post.likeCnt++;
                        } else {
                            post.likeCnt--;
                        }
                        break;
                    }
                }
            }

            if (performDis) {
                if (null != view && view instanceof TransformItemView) {
                    view.updateOperateItemBar(post);
                } else {
                    notifyDataSetChanged();
                }

            }
        }

    }

    /**
     * Same pattern as `updatePostLike`, for the up flag and `upCnt`.
     */
    public final void updatePostUp(TransformItemView view, long postId, boolean isUp) {
        boolean performDis = false;
        Post post = null;
        if (null != transforms) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    post = transform.post;
                    if (null != post && postId == post.id) {
                        performDis = true;
                        post.isUp = isUp ? 1 : 0;
                        if (isUp) {
                            post.upCnt++;
                        } else {
                            post.upCnt--;
                        }
                        break;
                    }
                }
            }

            if (performDis) {
                if (null != view && view instanceof TransformItemView) {
                    view.updateOperateItemBar(post);
                } else {
                    notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Only posts where `hasGodComment()` is true qualify, and the comment at index 0 is the one
     * changed. Only that comment area of the given view is refreshed, or the whole list when no
     * view is passed.
     */
    public final void updateGodCommentUp(TransformItemView view, long postId, boolean isUp) {
        boolean performDis = false;
        Post post = null;
        if (null != transforms) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    post = transform.post;
                    if (null != post && post.hasGodComment() && postId == post.id) {
                        performDis = true;
                        Comment comment = post.comments.get(0);
                        comment.isUp = isUp ? 1 : 0;
                        if (isUp) {
                            comment.upCnt++;
                        } else {
                            comment.upCnt--;
                        }
                        break;
                    }
                }
            }

            if (performDis) {
                if (null != view && view instanceof TransformItemView) {
                    view.updateGodCommentUp(post);
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Updates only the first post carrying this tag id and stops. Other posts with the same tag
     * keep their old flag.
     */
    public final void updateTagFollow(long tag, boolean follow) {
        boolean performDis = false;
        if (null != transforms) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    Post post = transform.post;
                    if (null != post && tag == post.tagId) {
                        performDis = true;
                        post.tagFollow = follow ? 1 : 0;
                        break;
                    }
                }
            }

            if (performDis) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves the count of the first matching post by one per call, with no lower bound.
     */
    public final void updateCommentCount(long postId, boolean isAdd) {
        boolean performDis = false;
        if (null != transforms) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    Post post = transform.post;
                    if (null != post && postId == post.id) {
                        performDis = true;
                        if (isAdd) {
                            post.commentCnt++;
                        } else {
                            post.commentCnt--;
                        }
                        break;
                    }
                }
            }

            if (performDis) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * `comment.id` is matched against post ids. The new comment goes to the front of an existing
     * non-empty list. A null or empty list is replaced with a fresh one holding just this comment.
     * Only the first matching post is changed.
     */
    public final void addComment(NewComment comment) {
        if (null == comment) {
            return;
        }
        boolean performDis = false;
        if (null != transforms) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    if (null != transform) {
                        if (null != transform.post && transform.post.id == comment.id) {
                            performDis = true;

                            if (null != transform.post.comments && transform.post.comments.size() > 0) {
                                transform.post.comments.add(0, withAuthorUser(comment.comment));
                            } else {
                                Comments comments = new Comments();
                                comments.add(withAuthorUser(comment.comment));
                                transform.post.comments = comments;
                            }
                            break;
                        }
                    }
                }
            }

            if (performDis) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 对于音频评论，补充user的显示名
     */
    private static Comment withAuthorUser(Comment comment) {
        // Only comments carrying audio get a new `User`, which replaces any existing one. Its
        // display name comes from `authorName`, with an empty name when that is blank. The same
        // object is returned, changed in place.
        if (null != comment && null != comment.audios && comment.audios.size() > 0) {
            User user = new User();
            user.displayName = !TextUtils.isEmpty(comment.authorName) ? comment.authorName : "";
            comment.user = user;
        }
        return comment;
    }

    /**
     * 作者为 userId 的帖子更新关注状态，有改动时刷新
     */
    public final void updateUserFollow(long userId, boolean follow) {
        // Unlike the tag and comment updates, this touches every post by this author, not just the
        // first. Posts without a `user` object are skipped.
        boolean changed = false;
        if (null != transforms) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    if (null != transform && null != transform.post && null != transform.post.user
                            && transform.post.authorId == userId) {
                        transform.post.user.following = follow ? 1 : 0;
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only recommend-topic modules are searched. Inside each module the first matching topic is
     * changed, but the outer loop goes through every row, so the same topic in several modules is
     * updated in each.
     */
    public final void updateTopicFollow(long topicId, boolean follow) {
        boolean performDis = false;
        if (null != transforms) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    if (null != transform) {
                        if (transform.insertTransformEnable() && transform.insertTransform.isRecommendTopic()) {
                            InsertRecommendTopic insertRecommendTopic = (InsertRecommendTopic) transform.insertTransform;
                            for (Topic topic : insertRecommendTopic.topics) {
                                if (null != topic) {
                                    if (topicId == topic.id) {
                                        performDis = true;
                                        topic.following = follow ? 1 : 0;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (performDis) {
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Same search and update as `updateTagFollow`, but it returns early through `hasTransforms`
     * when the list is empty.
     */
    private void updateTagFollowState(long tag, boolean follow) {
        boolean performDis = false;
        if (hasTransforms()) {
            synchronized (transforms) {
                for (Transform transform : transforms) {
                    Post post = transform.post;
                    if (null != post && tag == post.tagId) {
                        performDis = true;
                        post.tagFollow = follow ? 1 : 0;
                        break;
                    }
                }

            }

            if (performDis) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies comment, like, liked and read values from each meta onto the first post with the same
     * id, then moves to the next meta. The cost is up to metas × rows comparisons; for example 3
     * metas and 50 rows take at most 150 checks. The list rebinds only if at least one meta
     * matched.
     */
    public final void updatePostMetas(PostMetas postMetas) {
        if (null == postMetas || postMetas.isEmpty()) {
            return;
        }

        if (hasTransforms()) {
            // 判断是否有可用数据
            boolean hited = false;
            synchronized (transforms) {
                int sourceSize = getCount();
                int targetSize = postMetas.size();
                if (sourceSize > 0 && targetSize > 0) {
                    // The labeled continue stops scanning rows once a meta is applied, so
                    // duplicate post ids beyond the first are never updated.
                    OUTER: for (int i = 0; i < targetSize; i++) {
                        PostMeta postMeta = postMetas.get(i);
                        for (Transform transform : transforms) {
                            Post post = transform.post;
                            if (null != post && post.id == postMeta.id) {
                                post.commentCnt = postMeta.commentCnt;
                                post.likeCnt = postMeta.likeCnt;
                                post.liked = postMeta.liked;
                                post.readCnt = postMeta.readCnt;
                                hited = true;
                                continue OUTER;
                            }
                        }
                    }
                }
            }

            Logger.debug(LOG_TAG, "notifyDataMetaInfoUpdated, hited = " + hited);
            if (hited) {
                notifyDataSetChanged();
                Logger.debug(LOG_TAG, "notifyDataMetaInfoUpdated.notifyDataSetChanged");
            }
        }
    }

    private void removeExpiredPosts() {
        if (hasTransforms()) {
            try {
                synchronized (transforms) {
                    // Walks from the end so that removing row i does not shift the rows still to
                    // be checked.
                    for (int i = transforms.size() - 1; i >= 0; i--) {
                        Post post = transforms.get(i).post;
                        if (null != post && post.isExpired()) {
                            removeTransformAt(i);// 清理过期的帖子
                            // Each removal adjusts the placeholder index at once, so later
                            // removals above it keep counting from the right place.
                            relocateLoadMorePostIndex(i);
                            Logger.debug(LOG_TAG, "Expired: " + post.toString());
                        }
                    }
                }

                // Notifies after every scan, even when nothing expired. Any failure in the pass is
                // printed and swallowed.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifies only when there was something to clear.
     */
    public final void clearPosts() {
        if (hasTransforms()) {
            transforms.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the row at the stored index and marks that none remains, without notifying. Nothing
     * happens when no placeholder is recorded.
     */
    public final void removeLoadMore() {
        try {
            if (hasLoadMorePost()) {
                removeTransformAt(mLoadMorePostIndex);
                mLoadMorePostIndex = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds at most one placeholder at a time. It needs load-more enabled, a positive index and a
     * placeholder that `clearAll` has not dropped. For example, with 30 rows, `addLoadMore(10)`
     * puts the placeholder at 10, pushes the old row 10 to 11 and records 10.
     */
    public final void addLoadMore(int index) {// 0 == index时，不显示
        try {
            if (!isLoadMoreEnable()) {
                return;
            }

            if (index > 0 && !hasLoadMorePost() && null != getPlaceholderTransform()) {
                insertTransformAt(index, getPlaceholderTransform());
                setLoadMorePostIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Transform getPlaceholderTransform() {
        return placeholderTransform;
    }

    private int getLoadMorePostIndex() {
        return mLoadMorePostIndex;
    }

    private void setLoadMorePostIndex(int index) {
        mLoadMorePostIndex = index;
    }

    private void relocateLoadMorePostIndex(int index) {
        if (hasLoadMorePost()) {
            int currentLoadMorePostIndex = getLoadMorePostIndex();
            // Only removals above the placeholder move it. With the placeholder at 10, removing
            // row 3 gives 9, and removing row 12 leaves 10.
            int newIndex = (index < currentLoadMorePostIndex) ? currentLoadMorePostIndex - 1 : currentLoadMorePostIndex;
            new StringBuilder().append(LOG_TAG).append(".relocateLoadMorePostIndex");
            setLoadMorePostIndex(newIndex);
        }
    }

    public final boolean hasLoadMorePost() {
        return mLoadMorePostIndex != -1;
    }

    /**
     * Does nothing unless offline storage was enabled. Only post rows are kept, and load-more and
     * push-remind rows are dropped by a case-insensitive type match. Inserted modules never reach
     * storage.
     */
    public final void storeOffline(String cacheKey) {
        Logger.debug(LOG_TAG, "OfflineEnable -> " + mOfflineEnable);
        if (!mOfflineEnable) {
            return;
        }
        if (null != transforms) {
            Transforms tempArray = new Transforms();
            for (Transform transform : transforms) {
                if (null != transform && transform.postTransformEnable()) {
                    Post post = transform.post;
                    boolean hitLoadMore = "pull_down_more".equalsIgnoreCase(post.type);
                    boolean hitPushRemind = "push_remind".equalsIgnoreCase(post.type);
                    if (AppConfig.DEBUG) {
                        if (hitLoadMore) {
                            Log.e(LOG_TAG, "[postAdapter] storeTagPosts error, has LoadMore Post.");
                        }
                        if (hitPushRemind) {
                            Log.e(LOG_TAG, "[postAdapter] storeTagPosts error, has PushRemind Post.");
                        }
                    }

                    if (!(hitLoadMore || hitPushRemind)) {
                        tempArray.add(transform);
                    }
                }
            }

            // Debug-only second pass over every post row that logs any load-more or push-remind
            // rows still in the live list. It does not change what is stored.
            if (AppConfig.DEBUG) {
                try {
                    for (Transform transform : transforms) {
                        if (null != transform && null != transform.post) {
                            Post post = transform.post;
                            boolean hitLoadMore = "pull_down_more".equalsIgnoreCase(post.type);
                            boolean hitPushRemind = "push_remind".equalsIgnoreCase(post.type);
                            if (hitLoadMore) {
                                Log.e(LOG_TAG, "[storePosts] storeTagPosts error, has LoadMore Post.");
                            }
                            if (hitPushRemind) {
                                Log.e(LOG_TAG, "[postAdapter] storeTagPosts error, has PushRemind Post.");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // `tempArray` is a new list built here, so later adds or removes on the adapter's list
            // do not change which rows were handed to storage.
            TransformStorage.getInstance().storeTransforms(cacheKey, tempArray).invalidate(cacheKey);
        }
    }

    /**
     * Uses the same message format and levels as `getView`: debug for a recycled row, error for a
     * newly created one.
     */
    private static void logCacheWaste(String text, boolean useCache, long startTime) {
        long endTime = System.currentTimeMillis();
        if (useCache) {
            Logger.debug(LOG_TAG, text + " useCache " + useCache + ", waste Mills " + (endTime - startTime));
        } else {
            Logger.error(LOG_TAG, text + " useCache " + useCache + ", waste Mills " + (endTime - startTime));
        }
    }

    /**
     * False for both a null and an empty list.
     */
    public final boolean hasTransforms() {
        return null != transforms && !transforms.isEmpty();
    }

    /**
     * Also drops the placeholder, after which addLoadMore adds no load-more row.
     */
    public final void clearAll() {
        // Unlike `clearPosts` it never notifies. It resets the load-more index even when the list
        // was already empty, so `hasLoadMorePost` is false afterwards.
        if (hasTransforms()) {
            transforms.clear();
        }
        mLoadMorePostIndex = -1;
        if (null != placeholderTransform) {
            placeholderTransform = null;
        }
    }
}
