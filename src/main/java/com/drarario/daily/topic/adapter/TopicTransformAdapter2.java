package com.drarario.daily.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.topic.TopicRankingItemView;
import com.drarario.daily.topic.TopicTransformItemCheckView;
import com.drarario.daily.topic.TopicTransformItemGroupRecommendView;
import com.drarario.daily.topic.TopicTransformItemSubscibeZhiDingView;
import com.drarario.daily.topic.TopicTransformItemSubscribeView;
import com.drarario.daily.topic.TopicTransformItemSubscribeView1;
import com.drarario.daily.topic.TopicTransformItemView;
import com.drarario.daily.topic.xueyuan.TeamTypeXiaoZuTextView;
import com.drarario.daily.topic.xueyuan.TopicTransformItemSubscribeXiaoZuTeamView;
import com.drarario.daily.ui.home.TopicTransformItemStickyItemView;
import com.drarario.daily.ui.home.TopicTransformItemUnSupportView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.search.SearchResultFragment;
import com.drarario.daily.ui.search.TransformItemSearchHeaderTypeTextView;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

/**
 * RecyclerView adapter that picks a row view for each TopicTransform from its topic.type string.
 * Row clicks go to TopicItemListener, and the topic list can be edited in place by id.
 */
public class TopicTransformAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values come back from getItemViewType and pick the view in onCreateViewHolder, so they
     * must stay distinct.
     */
    public final static int TYPE_SUBSCRIBE_BIG = 0;
    public final static int TYPE_CHECK = 1;
    public final static int TYPE_GROUP = 2;
    public final static int TYPE_ZHIDING = 3;
    public final static int TYPE_RANKING = 4;
    public final static int TYPE_SUBSCRIBE_SMALL = 5;
    public final static int TYPE_STICKY_HEAD = 6;
    public final static int TYPE_GROUP_RECOMMEND = 7;
    public final static int TYPE_TEAM = 8;
    public final static int TYPE_TEAM_TYPE = 9;
    public final static int TYPE_RELATED = 10;
    public final static int TYPE_UNSUPPORT = 11;


    public static final String TAG = TopicTransformAdapter2.class.getSimpleName();

    /**
     * This is one more than the highest TYPE_ value, and it covers types 0 to 11.
     */
    private final static int MAX_VIEW_TYPE_COUNT = 12;

    private Context context = null;
    private int videoIndex = -1;
    private boolean unInterestReportEnable = true;
    private boolean flushEnabled = false;
    private boolean headerVisible = false;
    public TopicTransforms transforms = new TopicTransforms();

    private LayoutInflater inflater = null;

    protected String uiType;
    protected String subscribeFrom;
    protected boolean longClickEnable = false;
    protected boolean rankNumVisible = false;
    protected boolean followVisible = false;

    private int displayStart;
    private int displayEnd;
    private boolean displayEnabled;


    /**
     * A new holder is made on every bind. The click listeners capture it, so each callback refers
     * to the view from that binding.
     */
    public static final class ItemHolder {
        public TopicTransformItemView itemView = null;
    }

    public TopicItemListener listener;

    private FsEventStatHelper.ArgFrom argFrom = new FsEventStatHelper.ArgFrom("6", "");

    public final void setListener(TopicItemListener listener) {
        this.listener = listener;
    }


    public TopicTransformAdapter2(Context context) {
        Logger.debug(TAG, "TopicTransformAdapter: " + getClass().getName());
        this.context = context;
        inflater = LayoutInflater.from(context);
        transforms.clear();
    }


    @Override
    public int getItemCount() {
        return transforms == null ? 0 : transforms.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns null only for an empty list. An out-of-range position still throws from get. Every
     * access tags the topic with argFrom for event stats, and a null transform or topic is logged
     * and passed through rather than failing here.
     */
    private TopicTransform getTransform(int position) {
        if (transforms == null || transforms.size() == 0) {
            return null;
        }

        TopicTransform t = transforms.get(position);
        try {
            t.topic.extraInfo = argFrom;
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "get item at team list adapter e:" + e.getLocalizedMessage());
        }
        return t;
    }

    @Override
    public int getItemViewType(int position) {
        // t must be non-null here. Transforms that are not enabled, or whose type string is not
        // listed below, fall through to TYPE_UNSUPPORT.
        TopicTransform t = getTransform(position);
        if (t.topicTransformEnable()) {
            if ("item_with_subscribe_big".equals(t.topic.type)) {
                return TYPE_SUBSCRIBE_BIG;
            }

            if ("item_with_check".equals(t.topic.type)) {
                return TYPE_CHECK;
            }

            if ("item_with_group".equals(t.topic.type)) {
                return TYPE_GROUP;
            }

            if ("item_with_group_recommend".equals(t.topic.type)) {
                return TYPE_GROUP_RECOMMEND;
            }

            if ("item_with_subscribe_zhiding".equals(t.topic.type)) {
                return TYPE_ZHIDING;
            }

            if ("item_with_ranking".equals(t.topic.type)) {
                return TYPE_RANKING;
            }

            if ("item_with_subscribe_small".equals(t.topic.type)) {
                return TYPE_SUBSCRIBE_SMALL;
            }
            if ("topic_sticky_head".equals(t.topic.type)) {
                return TYPE_STICKY_HEAD;
            }
            if ("item_topic_team".equals(t.topic.type)) {
                return TYPE_TEAM;
            }
            if ("team_topic_type".equals(t.topic.type)) {
                return TYPE_TEAM_TYPE;
            }
            if ("related_topic_type".equals(t.topic.type)) {
                return TYPE_RELATED;
            }
        }
        return TYPE_UNSUPPORT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        switch (viewType) {
            case TYPE_SUBSCRIBE_BIG:
                v = new TopicTransformItemSubscribeView(context);
                break;
            case TYPE_CHECK:
                v = new TopicTransformItemCheckView(context);
                break;
            case TYPE_GROUP:
                // TYPE_GROUP and TYPE_STICKY_HEAD share the same view class.
                v = new TopicTransformItemStickyItemView(context);
                break;
            case TYPE_GROUP_RECOMMEND:
                v = new TopicTransformItemGroupRecommendView(context);
                break;
            case TYPE_ZHIDING:
                v = new TopicTransformItemSubscibeZhiDingView(context);
                break;
            case TYPE_RANKING:
                v = new TopicRankingItemView(context);
                break;
            case TYPE_SUBSCRIBE_SMALL:
                v = new TopicTransformItemSubscribeView1(context);
                break;
            case TYPE_STICKY_HEAD:
                v = new TopicTransformItemStickyItemView(context);
                break;

            case TYPE_TEAM:
                v = new TopicTransformItemSubscribeXiaoZuTeamView(context);
                break;

            case TYPE_TEAM_TYPE:
                v = new TeamTypeXiaoZuTextView(context);
                break;

            case TYPE_RELATED:
                v = new TransformItemSearchHeaderTypeTextView(context);
                break;

            // Any unknown view type gets a placeholder view instead of failing.
            default:
                Logger.debug(TAG, "getConvertItemView: Unsupport View Type.");
                v = new TopicTransformItemUnSupportView(context);
                break;
        }

        return new TransformViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        long t1 = AppConfig.DEBUG ? System.currentTimeMillis() : 0;

        final TopicTransform transform = getTransform(position);

        final ItemHolder itemHolder = new ItemHolder();
        // This cast happens before the try block. Every view made in onCreateViewHolder must
        // therefore be a TopicTransformItemView, or binding throws.
        itemHolder.itemView = (TopicTransformItemView) holder.itemView;
        // Recycled views keep the settings from their previous position, so the UI type, the
        // source and the layout params are reapplied on every bind, before setData.
        itemHolder.itemView.setUIType(uiType);
        itemHolder.itemView.setSubscribeFrom(subscribeFrom);
        itemHolder.itemView.initUILayoutParams();

        // Any exception here is logged and swallowed. Steps after the failing one are skipped, and
        // the row's click and long click listeners are cleared so none from a previous binding remain.
        try {
            View divider = itemHolder.itemView.findViewById(R.id.item_view_divider);
            if (this.getItemCount() > 0) {
                // The last row gets no divider. With 5 items, position 4 passes false.
                itemHolder.itemView.applyItemDivider(divider, position != (this.getItemCount() - 1));
            }

            itemHolder.itemView.setUnInterestReportEnable(unInterestReportEnable);
            itemHolder.itemView.isMeFollow(longClickEnable);
            itemHolder.itemView.setRankNumIsVisible(rankNumVisible);
            itemHolder.itemView.setFollowVisible(followVisible);
            itemHolder.itemView.setData(transform);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (transform != null && itemHolder.itemView != null && listener != null) {
                        // Team type header rows never react to clicks. Related rows only switch
                        // the search tab, and only when isMore() holds. Both cases still need a
                        // non-null listener to reach these checks.
                        if ("team_topic_type".equals(transform.topic.type)) {
                            return;
                        }
                        if ("related_topic_type".equals(transform.topic.type)) {
                            if(transform.topic.isMore()){
                                if(SearchResultFragment.getInstance()!=null) {
                                    SearchResultFragment.getInstance().selectTabById(transform.topic.id);
                                }
                            }
                            return;
                        }
                        listener.onItemClick(v, transform);
                        // After a click has been handed on, the remind indicator of a small
                        // subscribe row is hidden.
                        if(itemHolder.itemView instanceof TopicTransformItemSubscribeView1) {
                            TopicTransformItemSubscribeView1 testView = (TopicTransformItemSubscribeView1) itemHolder.itemView;
                            testView.setRemindShow(false);
                        }
                    }
                }
            });

            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickEnable && transform != null && itemHolder.itemView != null && listener != null) {
                        listener.onItemLongClick(v, transform);
                        if(itemHolder.itemView instanceof TopicTransformItemSubscribeView1) {
                            TopicTransformItemSubscribeView1 testView = (TopicTransformItemSubscribeView1) itemHolder.itemView;
                            testView.setRemindShow(false);
                        }
                    }
                    // This always consumes the long press, even when long click is disabled, so a
                    // long press never also fires the plain click.
                    return true;
                }
            });
            itemHolder.itemView.setOnItemViewClickListener(new TopicTransformItemView.OnItemViewClickListener() {
                @Override
                public void onItemClick(View itemView, TopicTransform topicTransform, String tag) {
                    if (listener != null) {
                        listener.onItemTopicClick(topicTransform);
                    }
                }

                @Override
                public void onFocusClick(View image, ImageView itemView, TopicTransform topicTransform, String tag) {
                    if (listener != null) {
                        listener.onItemImageClick(image, itemView, topicTransform);
                    }
                }

                @Override
                public void onZhiDingClick(View image, TopicTransform topicTransform, String tag) {
                    if (listener != null) {
                        // The whole row view is passed here, not the view that was tapped.
                        listener.onItemZhiDingClick(itemHolder.itemView, topicTransform);
                    }
                }

                @Override
                public void onMoreOperationClick(View item, TopicTransform topicTransform, String tag) {
                    if (listener != null) {
                        listener.onItemSubViewClick(itemHolder.itemView, item, topicTransform, tag);
                    }
                }

                @Override
                public void onItemViewClick(View view, View subView, TopicTransform topicTransform, String tag) {
                    if (listener != null) {
                        listener.onItemViewClick(view, subView, topicTransform, tag);
                    }
                }


                @Override
                public void onDefaultClick() {

                }

                @Override
                public void onDismiss() {

                }
            });


            long t3 = System.currentTimeMillis();
            Logger.debug(TAG, "getView -> " + holder.itemView.getClass().getName() + " useCache true, waste Mills " + (t3 - t1));

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "onBindViewHolder failed at position " + position + ": " + e.getLocalizedMessage());
            itemHolder.itemView.setOnClickListener(null);
            itemHolder.itemView.setOnLongClickListener(null);
        }

    }


    /**
     * This mirrors the type-to-view mapping in onCreateViewHolder. Both must change together.
     */
    private View createViewForType(int viewType) {
        switch (viewType) {
            case TYPE_SUBSCRIBE_BIG:
                return createSubscribeView();
            case TYPE_CHECK:
                return createCheckView();
            case TYPE_GROUP:
                return createStickyView();
            case TYPE_GROUP_RECOMMEND:
                return createGroupRecommendView();
            case TYPE_ZHIDING:
                return createZhiDingView();
            case TYPE_RANKING:
                return createRankingView();
            case TYPE_SUBSCRIBE_SMALL:
                return createSubscribeSmallView();
            case TYPE_STICKY_HEAD:
                return createStickyView();
            case TYPE_TEAM:
                return createTeamView();
            case TYPE_TEAM_TYPE:
                return createTeamTypeView();
            case TYPE_RELATED:
                return createSearchHeaderView();
            default:
                Logger.debug(TAG, "getConvertItemView: Unsupport View Type.");
                return createUnsupportView();
        }
    }

    private View createSubscribeView() {
        return new TopicTransformItemSubscribeView(context);
    }

    private View createCheckView() {
        return new TopicTransformItemCheckView(context);
    }

    private View createGroupView() {
        return createStickyView();
    }

    private View createStickyView() {
        return new TopicTransformItemStickyItemView(context);
    }

    private View createGroupRecommendView() {
        return new TopicTransformItemGroupRecommendView(context);
    }

    private View createZhiDingView() {
        return new TopicTransformItemSubscibeZhiDingView(context);
    }

    private View createRankingView() {
        return new TopicRankingItemView(context);
    }

    private View createSubscribeSmallView() {
        return new TopicTransformItemSubscribeView1(context);
    }

    private View createTeamView() {
        return new TopicTransformItemSubscribeXiaoZuTeamView(context);
    }

    private View createSearchHeaderView() {
        return new TransformItemSearchHeaderTypeTextView(context);
    }

    private View createTeamTypeView() {
        return new TeamTypeXiaoZuTextView(context);
    }

    private View createUnsupportView() {
        return new TopicTransformItemUnSupportView(context);
    }

    private void setUnInterestReportEnable(boolean enable) {
        this.unInterestReportEnable = enable;
    }

    private TopicTransforms getTransforms() {
        return transforms;
    }

    private void releaseVideoIfScrolled(int position) {
        // Videos are released only after the position has moved 6 or more rows from the last
        // recorded one. For example, videoIndex 3 and position 9 trigger the release. -1 means no
        // recorded position.
        boolean releaseVideo = Math.abs(position - this.videoIndex) >= 6;
        Logger.debug(TAG, "checkItemsScrollAbsIndex, release video: " + releaseVideo);
        if (-1 != this.videoIndex && releaseVideo) {
            JCVideoPlayer.releaseAllVideos();
            this.videoIndex = -1;
        }
        // The new position is recorded whether or not a release happened.
        this.videoIndex = position;
    }

    private void setDisplayRange(int start, int end) {
        this.displayStart = start;
        this.displayEnd = end;
    }

    boolean atStart = false;

    private boolean isAtStart() {
        return atStart;
    }

    private ArrayList<Topic> getDisplayingTopics() {
        if (!displayEnabled) {
            // Returns null, not an empty list, while display tracking is off. Callers must tell
            // the two cases apart.
            return null;
        }

        ArrayList<Topic> topics = new ArrayList<Topic>();
        int start = this.displayStart;
        // displayEnd is added to displayStart, so it acts as a count of items, not an end index.
        // For example, start 3 and displayEnd 4 give end 7, which is widened to 2..8 when there
        // are more than 9 items.
        int end = this.displayStart + this.displayEnd;

        Logger.debug(TAG, "getDisplayingPosts Before: (start, end) = (" + start + ", " + end + ")");

        // Widen the visible range by one item on each side.
        if (start > 0) {
            start -= 1;
        }

        if (end < (getItemCount() - 1)) {
            end += 1;
        }

        Logger.debug(TAG, "getDisplayingPosts After: (start, end) = (" + start + ", " + end + ")");

        // This is set after widening, so atStart is true when the first visible item was at
        // position 0 or 1.
        atStart = (0 == start);

        // This clamps end to the last index. With an empty list, end becomes -1, the loop never
        // runs, and an empty list is returned.
        if (end >= getItemCount()) {
            end = getItemCount() - 1;
        }

        if (start < 0 || end >= getItemCount()) {
            return topics;
        }

        for (; start <= end; start++) {
            Logger.debug(TAG, "getDisplayingPosts: position = " + start);
            TopicTransform transform = getTransform(start);
            if (transform != null && transform.topicTransformEnable()) {
                topics.add(transform.topic);
            }

        }

        return topics;
    }

    /**
     * Stops at the first unread topic. Transforms that are not enabled leave the flag as it was.
     */
    private boolean hasUnread() {
        boolean hasUnread = false;
        if (transforms != null) {
            for (final TopicTransform transform : transforms) {
                if (transform != null && transform.topicTransformEnable()) {
                    hasUnread = transform.topic.unRead();
                }
                if (hasUnread) {
                    break;
                }
            }
        }
        return hasUnread;
    }

    private int countUnread() {
        int unReadCount = 0;
        if (transforms != null) {
            for (final TopicTransform transform : transforms) {
                if (transform != null && transform.topicTransformEnable() && transform.topic.unRead()) {
                    unReadCount++;
                }
            }
        }
        return unReadCount;
    }

    /**
     * notifyDataSetChanged is called only when at least one topic was changed.
     */
    private void clearUnread() {
        boolean found = false;
        if (transforms != null) {
            for (final TopicTransform transform : transforms) {
                if (transform != null && transform.topicTransformEnable() && transform.topic.unRead()) {
                    transform.topic.unRead = 0;
                    found = true;
                }
            }
        }
        if (found) {
            notifyDataSetChanged();
        }
    }

    private void addToIndex(int index, TopicTransform transform) {
        Logger.debug(TAG, "addToIndex");
        if (transform != null) {
            transforms.add(index, transform);
        }
    }

    /**
     * The old items are cleared even when the new list is null or empty. This method never calls
     * notifyDataSetChanged, so the caller has to notify.
     */
    public final void replaceTransforms(TopicTransforms transforms) {
        Logger.debug(TAG, "addToBeforeFlush");
        if (this.transforms != null) {
            // The clear happens outside the lock. Only the addAll is synchronized on the list.
            this.transforms.clear();
        }
        if (transforms == null || transforms.isEmpty()) {
            return;
        }
        Logger.debug(TAG, "addToTail");
        if (this.transforms != null) {
            synchronized (this.transforms) {
                if (transforms == null || transforms.isEmpty()) {
                    return;
                }
                this.transforms.addAll(transforms);
            }
        }
    }

    /**
     * Null or empty input is ignored. The caller must notify the adapter.
     */
    private void appendTransforms(TopicTransforms transforms) {
        Logger.debug(TAG, "addToTail");
        if (this.transforms != null) {
            synchronized (this.transforms) {
                if (transforms == null || transforms.isEmpty()) {
                    return;
                }
                this.transforms.addAll(transforms);
            }
        }
    }

    /**
     * The new items go in front of the existing ones in their given order. The caller must notify.
     */
    private void prependTransforms(TopicTransforms transforms) {
        Logger.debug(TAG, "addToHead");
        if (this.transforms != null) {
            synchronized (this.transforms) {
                if (transforms == null || transforms.isEmpty()) {
                    return;
                }
                this.transforms.addAll(0, transforms);
            }
        }
    }


    /**
     * Returns 0 when no enabled transform exists. transforms must be non-null, because size() is
     * read before hasData().
     */
    private long getFirstTopicId() {
        long id = 0;
        int pos = 0;
        int size = transforms.size();
        if (hasData()) {
            for (pos = 0; pos < size; pos++) {
                TopicTransform trans = transforms.get(pos);
                if (trans != null && trans.topicTransformEnable()) {
                    id = trans.topic.id;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Scans from the tail and returns 0 when no enabled transform exists. transforms must be
     * non-null.
     */
    private long getLastTopicId() {
        long id = 0;
        int pos = transforms.size();
        if (hasData()) {
            for (pos -= 1; pos >= 0; --pos) {
                TopicTransform trans = transforms.get(pos);
                if (trans != null && trans.topicTransformEnable()) {
                    id = trans.topic.id;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * The adapter is notified only when there was data to clear.
     */
    private void clearTransforms() {
        if (hasData()) {
            transforms.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first topic with a matching id is updated. followCnt moves by one either way and
     * has no lower bound.
     */
    private void updateFollowState(TransformItemView childView, long topicId, boolean offOrOn) {
        boolean notify = false;
        if (transforms != null) {
            synchronized (transforms) {
                for (final TopicTransform transform : transforms) {
                    Topic topic = transform.topic;
                    if (topic != null && topicId == topic.id) {
                        notify = true;
                        topic.following = offOrOn ? 1 : 0;
                        if (offOrOn) {
                            topic.followCnt++;
                        } else {
                            topic.followCnt--;
                        }
                        break;
                    }
                }
            }
            // childView is declared as TransformItemView, so this test is true only when childView
            // is null. Passing a view skips the refresh, on the assumption that the view has
            // redrawn itself; passing null refreshes the whole list.
            if (notify && !(childView instanceof TransformItemView)) {
                notifyDataSetChanged();
            }
        }
    }

    private void updatePushState(long topicId, boolean offOrOn) {
        boolean notify = false;
        if (transforms != null) {
            synchronized (transforms) {
                for (final TopicTransform transform : transforms) {
                    Topic topic = transform.topic;
                    if (topic != null && topic.id == topicId) {
                        notify = true;
                        topic.push = offOrOn ? 1 : 0;
                        break;
                    }
                }
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    private void updateUnReadState(long topicId, boolean unRead) {
        boolean notify = false;
        if (transforms != null) {
            synchronized (transforms) {
                for (final TopicTransform transform : transforms) {
                    Topic topic = transform.topic;
                    // Only topics that are currently unread are matched, so a topic that is
                    // already read triggers no refresh.
                    if (topic != null && topic.id == topicId && topic.unRead()) {
                        notify = true;
                        topic.unRead = unRead ? 0 : 1;
                        break;
                    }
                }
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    private void removeTopic(long topicId) {
        boolean notify = false;
        if (transforms != null) {
            synchronized (transforms) {
                for (final TopicTransform transform : transforms) {
                    Topic topic = transform.topic;
                    if (topic != null && topic.id == topicId) {
                        notify = true;
                        // The break right after the removal is required: the for-each iterator
                        // must not advance after the list has been changed, or it will throw a
                        // ConcurrentModificationException.
                        transforms.remove(transform);
                        break;
                    }
                }
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    private void updateZhiding(long topicId, boolean zhiding) {
        boolean notify = false;
        if (transforms != null) {
            synchronized (transforms) {
                for (final TopicTransform transform : transforms) {
                    Topic topic = transform.topic;
                    if (topic != null && topic.id == topicId) {
                        notify = true;
                        transform.topic.zhiding = zhiding ? 0 : 1;
                        // The list is changed structurally while it is being iterated, so the
                        // break below is what keeps the iterator from advancing. True stores 0 and
                        // moves the item to the tail; false stores 1 and moves it to the head.
                        transforms.remove(transform);
                        if (zhiding) {
                            addToIndex(transforms.size(), transform);
                        } else {
                            addToIndex(0, transform);
                        }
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
     * topic must be non-null. Only the first transform with the same id is reset.
     */
    public final void clearUpdatedNums(Topic topic) {
        boolean notify = false;
        if (transforms != null) {
            synchronized (transforms) {
                for (final TopicTransform transform : transforms) {
                    if (transform.topic.id == topic.id) {
                        transform.topic.updatedNums = 0;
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
     * An out-of-range index is ignored. No refresh is triggered.
     */
    private void removeAt(int index) {
        if (index >= 0 && index < transforms.size()) {
            transforms.remove(index);
        }
    }

    private void setUiType(String uiType) {
        this.uiType = uiType;
    }

    private void setSubscribeFrom(String subscribeFrom) {
        this.subscribeFrom = subscribeFrom;
    }

    private void setFlushEnabled(boolean flushEnabled) {
        this.flushEnabled = flushEnabled;
    }

    private void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    private boolean isHeaderVisible() {
        return headerVisible;
    }

    private void setLongClickEnable(boolean longClickEnable) {
        this.longClickEnable = longClickEnable;
    }

    private void setRankNumIsVisible(boolean visible) {
        this.rankNumVisible = visible;
    }

    private void setFollowVisible(boolean visible) {
        this.followVisible = visible;
    }

    private void setDisplayEnabled(boolean enable) {
        this.displayEnabled = enable;
        if (enable) {
            // This uses the same 6-row release rule as releaseVideoIfScrolled, measured from
            // displayStart.
            int position = this.displayStart;
            boolean releaseVideo = Math.abs(position - this.videoIndex) >= 6;
            Logger.debug(TAG, "checkItemsScrollAbsIndex, release video: " + releaseVideo);
            if (-1 != this.videoIndex && releaseVideo) {
                JCVideoPlayer.releaseAllVideos();
                this.videoIndex = -1;
            }
            this.videoIndex = position;
        }
    }

    private boolean isDisplayEnabled() {
        return displayEnabled;
    }

    private static final void logBindTime(String tag, boolean useCache, long start) {
        long end = System.currentTimeMillis();
        Logger.debug(TAG, tag + " useCache true, waste Mills " + (end - start));
    }

    private boolean hasData() {
        return (transforms != null && !transforms.isEmpty());
    }

    /**
     * Like clearTransforms, this notifies only when the list was non-empty.
     */
    private void resetTransforms() {
        if (hasData()) {
            transforms.clear();
            notifyDataSetChanged();
        }
    }

    final class TransformViewHolder extends RecyclerView.ViewHolder {

        public TransformViewHolder(View view) {
            super(view);
        }
    }
}
