/*
 * Backs a ListView of topic rows. The rows live in transformList; getItemViewType maps each
 * topic's type string to one of twelve view-type ids, createItemView builds the matching row view,
 * and getView configures that row with the adapter's display flags and routes its clicks to
 * itemListener. Mutators lock transformList. Only setTransforms, clearTransforms, setDisplaying
 * and the two update methods may call notifyDataSetChanged, so after replaceTransforms,
 * appendTransforms, insertTransform or clearTransformList the caller must refresh the list itself.
 */
package com.drarario.daily.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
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
import com.drarario.daily.ui.search.TransformItemSearchHeaderTypeTextView;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

/**
 * 话题列表（ListView）适配器：按话题的 type 选择条目 View，点击交给 {@link #itemListener}。
 */
public class TopicTransformAdapter extends BaseAdapter {
    public static final String TAG = "TopicTransformAdapter";

    /**
     * ListView uses getItemViewType as an index into its view recycler, so the ids must run
     * without gaps from 0 to VIEW_TYPE_COUNT - 1. A new type needs the next number and a higher
     * count.
     */
    private static final int TYPE_SUBSCRIBE_BIG = 0;
    private static final int TYPE_CHECK = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_ZHIDING = 3;
    private static final int TYPE_RANKING = 4;
    private static final int TYPE_SUBSCRIBE_SMALL = 5;
    private static final int TYPE_STICKY_HEAD = 6;
    private static final int TYPE_GROUP_RECOMMEND = 7;
    private static final int TYPE_TEAM = 8;
    private static final int TYPE_TEAM_TYPE = 9;
    private static final int TYPE_RELATED = 10;
    private static final int TYPE_UNSUPPORT = 11;
    /**
     * Equals the number of ids above (0 through 11); a smaller value would let getItemViewType
     * return an index the ListView does not expect.
     */
    private static final int VIEW_TYPE_COUNT = 12;

    /**
     * Used only to construct the row views in createItemView.
     */
    private final Context context;
    /** 当前数据；改动时先对它加锁 */
    public final TopicTransforms transformList = new TopicTransforms();

    /** 条目点击回调 */
    public TopicItemListener itemListener;

    /** 是否显示“不感兴趣”入口 */
    public boolean unInterestReportEnable = true;

    /**
     * These five settings are copied onto each row in getView, so a change reaches a row only when
     * that row is next bound, or after notifyDataSetChanged.
     */
    private String uiType;
    private String subscribeFrom;
    private boolean rankNumVisible;
    private boolean followVisible;
    private boolean meFollow;
    /** 列表所在页面是否正在显示 */
    public boolean displayingEnable = true;
    /** 列表当前可见的第一项和可见项数，由页面的滚动回调设置 */
    public int firstVisiblePosition;
    public int visibleCount;
    /** 列表是否停在顶部，由页面维护 */
    public boolean atTop = true;
    /** 页面的离线缓存 / 加载更多配置 */
    public boolean offlineEnable;
    public boolean loadMoreEnable;

    public TopicTransformAdapter(Context context) {
        this.context = context;
    }

    public void setUIType(String uiType) {
        this.uiType = uiType;
    }

    public void setSubscribeFrom(String subscribeFrom) {
        this.subscribeFrom = subscribeFrom;
    }

    public void setRankNumVisible(boolean visible) {
        this.rankNumVisible = visible;
    }

    public void setFollowVisible(boolean visible) {
        this.followVisible = visible;
    }

    /**
     * 是否为“我的关注”列表（允许长按操作）
     */
    public void setMeFollow(boolean meFollow) {
        this.meFollow = meFollow;
    }

    /**
     * 列表所在页面是否正在显示；重新显示时刷新一次条目
     */
    public void setDisplaying(boolean displaying) {
        // Only a change from hidden to shown triggers a refresh. For example, false to true
        // refreshes; true to true and true to false do not.
        boolean changed = this.displayingEnable != displaying;
        this.displayingEnable = displaying;
        if (changed && displaying) {
            notifyDataSetChanged();
        }
    }

    public void setVisibleRange(int first, int count) {
        this.firstVisiblePosition = first;
        this.visibleCount = count;
    }

    public boolean hasTransforms() {
        return !transformList.isEmpty();
    }

    /**
     * 替换全部数据，不通知刷新
     */
    public void replaceTransforms(TopicTransforms list) {
        // A null list leaves transformList empty, which makes this a plain clear.
        synchronized (transformList) {
            transformList.clear();
            if (list != null) {
                transformList.addAll(list);
            }
        }
    }

    /**
     * 替换全部数据并刷新
     */
    public void setTransforms(TopicTransforms list) {
        replaceTransforms(list);
        notifyDataSetChanged();
    }

    /**
     * 追加数据，不通知刷新
     */
    public void appendTransforms(TopicTransforms list) {
        // A null or empty list returns before taking the lock, so nothing changes.
        if (list == null || list.isEmpty()) {
            return;
        }
        synchronized (transformList) {
            transformList.addAll(list);
        }
    }

    /**
     * 在 position 处插入一条，不通知刷新
     */
    public void insertTransform(int position, TopicTransform transform) {
        // position follows List.add(index, element), so it ranges from 0 to the current size, and
        // later rows shift down by one.
        synchronized (transformList) {
            transformList.add(position, transform);
        }
    }

    /**
     * 清空数据，不通知刷新
     */
    public void clearTransformList() {
        synchronized (transformList) {
            transformList.clear();
        }
    }

    /**
     * 有数据时清空并刷新
     */
    public void clearTransforms() {
        // An already empty list skips both the clear and the refresh.
        if (!transformList.isEmpty()) {
            clearTransformList();
            notifyDataSetChanged();
        }
    }

    /**
     * 更新指定话题的关注状态与关注数；由条目 View 自己发起时（childView 非空）不整表刷新
     */
    public void updateFollowState(View childView, long topicId, boolean following) {
        boolean found = false;
        synchronized (transformList) {
            // Stops at the first row whose topic has topicId; any later rows with the same topic
            // are left unchanged.
            for (TopicTransform transform : transformList) {
                Topic topic = transform.topic;
                if (topic != null && topic.id == topicId) {
                    topic.following = following ? 1 : 0;
                    // Moves the count by one in the direction of the new state. For example,
                    // followCnt 10 with following true becomes 11 and following becomes 1; with
                    // false it becomes 9 and 0.
                    topic.followCnt += following ? 1 : -1;
                    found = true;
                    break;
                }
            }
        }
        // A non-null childView means the row that started the change updates itself, so the full
        // refresh is skipped; when no row matched, nothing is refreshed either.
        if (found && childView == null) {
            notifyDataSetChanged();
        }
    }

    /**
     * 更新指定话题的推送开关
     */
    public void updatePushState(long topicId, boolean pushOn) {
        boolean found = false;
        synchronized (transformList) {
            for (TopicTransform transform : transformList) {
                Topic topic = transform.topic;
                // As in updateFollowState, only the first matching topic is changed; push is
                // stored as 1 or 0.
                if (topic != null && topic.id == topicId) {
                    topic.push = pushOn ? 1 : 0;
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return transformList.size();
    }

    @Override
    public TopicTransform getItem(int position) {
        // position must lie in 0 to getCount() - 1; this read does not take the lock.
        return transformList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when rows are inserted or removed before it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        TopicTransform t = getItem(position);
        // A null row, or one whose topicTransformEnable() is false, gets the fallback view before
        // topic.type is read.
        if (t == null || !t.topicTransformEnable()) {
            return TYPE_UNSUPPORT;
        }
        // The equals calls are made on the constants, so a null type matches none of them and
        // falls through to TYPE_UNSUPPORT, as an unknown string does. For example,
        // "item_with_ranking" gives 4.
        String type = t.topic.type;
        if ("item_with_subscribe_big".equals(type)) {
            return TYPE_SUBSCRIBE_BIG;
        } else if ("item_with_check".equals(type)) {
            return TYPE_CHECK;
        } else if ("item_with_group".equals(type)) {
            return TYPE_GROUP;
        } else if ("item_with_group_recommend".equals(type)) {
            return TYPE_GROUP_RECOMMEND;
        } else if ("item_with_subscribe_zhiding".equals(type)) {
            return TYPE_ZHIDING;
        } else if ("item_with_ranking".equals(type)) {
            return TYPE_RANKING;
        } else if ("item_with_subscribe_small".equals(type)) {
            return TYPE_SUBSCRIBE_SMALL;
        } else if ("topic_sticky_head".equals(type)) {
            return TYPE_STICKY_HEAD;
        } else if ("item_topic_team".equals(type)) {
            return TYPE_TEAM;
        } else if ("team_topic_type".equals(type)) {
            return TYPE_TEAM_TYPE;
        } else if ("related_topic_type".equals(type)) {
            return TYPE_RELATED;
        }
        return TYPE_UNSUPPORT;
    }

    private TopicTransformItemView createItemView(int viewType) {
        switch (viewType) {
            case TYPE_SUBSCRIBE_BIG:
                return new TopicTransformItemSubscribeView(context);
            case TYPE_CHECK:
                return new TopicTransformItemCheckView(context);
            case TYPE_GROUP:
            // Both ids build the same view class, yet they keep separate ids, so ListView recycles
            // their rows separately.
            case TYPE_STICKY_HEAD:
                return new TopicTransformItemStickyItemView(context);
            case TYPE_GROUP_RECOMMEND:
                return new TopicTransformItemGroupRecommendView(context);
            case TYPE_ZHIDING:
                return new TopicTransformItemSubscibeZhiDingView(context);
            case TYPE_RANKING:
                return new TopicRankingItemView(context);
            case TYPE_SUBSCRIBE_SMALL:
                return new TopicTransformItemSubscribeView1(context);
            case TYPE_TEAM:
                return new TopicTransformItemSubscribeXiaoZuTeamView(context);
            case TYPE_TEAM_TYPE:
                return new TeamTypeXiaoZuTextView(context);
            case TYPE_RELATED:
                return new TransformItemSearchHeaderTypeTextView(context);
            // Reached for TYPE_UNSUPPORT, the fallback id that getItemViewType returns.
            default:
                Logger.debug(TAG, "createItemView: unsupported view type " + viewType);
                return new TopicTransformItemUnSupportView(context);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ListView passes a convertView recycled from rows of this position's view type, so
        // reusing it keeps the right row class. A null or foreign view gets a new row from
        // createItemView.
        final TopicTransformItemView itemView = convertView instanceof TopicTransformItemView
                ? (TopicTransformItemView) convertView : createItemView(getItemViewType(position));
        final TopicTransform transform = getItem(position);

        itemView.setUIType(uiType);
        itemView.setSubscribeFrom(subscribeFrom);
        itemView.initUILayoutParams();
        View divider = itemView.findViewById(R.id.item_view_divider);
        // Every row but the last shows its divider. With 5 rows, positions 0 to 3 get true and
        // position 4 gets false.
        itemView.applyItemDivider(divider, position != getCount() - 1);
        itemView.setUnInterestReportEnable(unInterestReportEnable);
        itemView.isMeFollow(meFollow);
        itemView.setRankNumIsVisible(rankNumVisible);
        itemView.setFollowVisible(followVisible);
        // The data is set after all display flags, so the row is bound with the current settings.
        itemView.setData(transform);

        // Listeners are set again on each bind because rows are recycled and each anonymous
        // listener captures this position's transform. itemListener is read at click time, so it
        // can be assigned after binding.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null && transform != null) {
                    itemListener.onItemClick(v, transform);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press reaches the listener only on meFollow lists; returning false leaves
                // the event unconsumed so the default handling still runs.
                if (meFollow && itemListener != null && transform != null) {
                    itemListener.onItemLongClick(v, transform);
                    return true;
                }
                return false;
            }
        });
        // Maps the row's inner callbacks onto TopicItemListener. onDefaultClick and onDismiss are
        // ignored, and only onItemViewClick passes its arguments through unchanged.
        itemView.setOnItemViewClickListener(new TopicTransformItemView.OnItemViewClickListener() {
            @Override
            public void onItemClick(View view, TopicTransform t, String type) {
                if (itemListener != null) {
                    // Passes the whole row rather than the clicked view and drops the type
                    // argument.
                    itemListener.onItemSecondaryClick(itemView, t);
                }
            }

            @Override
            public void onFocusClick(View view, ImageView imageView, TopicTransform t, String type) {
                if (itemListener != null) {
                    // Unlike the secondary click, this passes the clicked view and its ImageView,
                    // not the row.
                    itemListener.onItemImageClick(view, imageView, t);
                }
            }

            @Override
            public void onDefaultClick() {
            }

            @Override
            public void onZhiDingClick(View view, TopicTransform t, String type) {
                if (itemListener != null) {
                    // Passes the row as the view, like the secondary click, and drops the type
                    // argument.
                    itemListener.onItemZhiDingClick(itemView, t);
                }
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onMoreOperationClick(View view, TopicTransform t, String type) {
                if (itemListener != null) {
                    // The row goes first and the clicked view second, and the type becomes the
                    // tag.
                    itemListener.onItemSubViewClick(itemView, view, t, type);
                }
            }

            @Override
            public void onItemViewClick(View view, View subView, TopicTransform t, String type) {
                if (itemListener != null) {
                    itemListener.onItemViewClick(view, subView, t, type);
                }
            }
        });
        return itemView;
    }
}
