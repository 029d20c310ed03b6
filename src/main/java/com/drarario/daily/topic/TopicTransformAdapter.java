/*
 * Feeds a pull-zoom RecyclerView with topic rows: the PullZoomAdapter base asks for the data count
 * and for view holders, and this class answers from the transforms list. onCreateViewHolder wraps
 * the supplied header view in an inflated container for view types 0 and 1 and otherwise builds a
 * TopicTransformItemCheckView4 row; onBindItemViewHolder fills that row with the transform at its
 * position and forwards its clicks to the TopicItemListener. Callers replace or extend data with
 * setTransforms and addTransforms, while updateFollowing and clear change data in place and
 * refresh. The transforms list is locked while it is added to or searched.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
import com.drarario.daily.topic.adapter.TopicItemListener;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.pullzoom.PullZoomAdapter;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public class TopicTransformAdapter extends PullZoomAdapter {
    static final String TAG = TopicTransformAdapter.class.getSimpleName();

    private Context context;
    protected String uiType;
    private boolean hasMore;

    private int lastPosition = -1;
    private int firstPosition = -1;

    private boolean showFooter = false;
    private boolean showHeader = false;
    TopicTransforms transforms = null;

    private LayoutInflater inflater = null;

    public int headerCount = 0;

    TopicItemListener listener;

    /**
     * A transform whose topic type is "pull_down_more", built once in the constructor.
     */
    private TopicTransform moreTransform;
    
    public TopicTransformAdapter(Context context) {
        super(context);
        Logger.debug(TAG, "TransformAdapter: " + getClass().getName());
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        moreTransform = new TopicTransform();
        moreTransform.topic = new Topic();
        moreTransform.topic.type = "pull_down_more";
        transforms = new TopicTransforms();
        transforms.clear();
    }
    
    @Override
    public final int getDataItemCount() {
        return transforms == null ? 0 : transforms.size();
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // The whole bind runs inside try, so any exception, such as a null item on a holder whose
        // view is not a TopicTransformItemView, is printed and the row keeps its old contents.
        final TransformViewHolder transformHolder = (TransformViewHolder) holder;
        try {
            // Null when the list is empty, in which case the row is given null data.
            final TopicTransform transform = getItem(i);
            transformHolder.item.setUIType(uiType);
            transformHolder.item.setData(transform);
            // The listener captures the transform bound here and is replaced on every rebind, so a
            // recycled row never reports an earlier item.
            transformHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (transform != null && transformHolder.item != null && listener != null) {
                        listener.onItemClick(v, transform);
                    }
                }
            });
            // Maps row callbacks onto TopicItemListener: onFocusClick goes to onItemImageClick,
            // onItemClick to onItemSecondaryClick with the row view, onMoreOperationClick to
            // onItemSubViewClick and onItemViewClick to onItemViewClick; onZhiDingClick, onDismiss
            // and onDefaultClick do nothing. The transform forwarded is the one the row passes in,
            // not the one captured at bind time.
            transformHolder.item.setOnItemViewClickListener(new TopicTransformItemView.OnItemViewClickListener() {
                @Override
                public final void onZhiDingClick(View mainView, TopicTransform transform, String ret) {
                    
                }

                @Override
                public final void onDismiss() {
                }

                @Override
                public final void onFocusClick(View mainView, ImageView imageView, TopicTransform transform, String ret) {
                    if (listener != null) {
                        listener.onItemImageClick(mainView, imageView, transform);
                    }
                }

                @Override
                public final void onItemClick(View mainView, TopicTransform transform, String ret) {
                    if (listener != null) {
                        listener.onItemSecondaryClick(transformHolder.item, transform);
                    }
                }

                @Override
                public final void onDefaultClick() {
                    
                }

                @Override
                public final void onMoreOperationClick(View v, final TopicTransform transform, String ret) {
                    if (listener != null) {
                        listener.onItemSubViewClick(transformHolder.item, v, transform, ret);
                    }
                }

                @Override
                public final void onItemViewClick(View v, View subView, TopicTransform transform, String ret) {
                    if (listener != null) {
                        listener.onItemViewClick(v, subView, transform, ret);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    private int getHeaderCount() {
        return headerCount;
    }

    private TopicTransform getItem(int position) {
        Logger.debug(TAG, "getItem pos " + position);
        // An empty list yields null instead of being indexed.
        return transforms == null || transforms.size() == 0 ? null : transforms
                .get(position);
    }

    public static final class TransformViewHolder extends RecyclerView.ViewHolder {
        public TopicTransformItemView item;

        public TransformViewHolder(View itemView) {
            super(itemView);
            // item stays null when the view is not a TopicTransformItemView, as with the header
            // container holders.
            if (itemView != null && itemView instanceof TopicTransformItemView) {
                this.item = (TopicTransformItemView) itemView;
            }
        }

    }

    
    /**
     * Builds holders by the same rules as onCreateViewHolder.
     */
    private TransformViewHolder createItemHolder(ViewGroup parent, int viewType, View headerView) {
        TransformViewHolder holder;
        if (viewType == 0 || viewType == 1) {
            //通过头部layout布局创建
            final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.header_container, parent, false);
            if (view != null) {
                view.removeView(headerView);
                view.addView(headerView);
            }
            holder = new TransformViewHolder(view);
        } else {
            holder = new TransformViewHolder(createItemView());
        }
        return holder;
    }
    
    /**
     * Binds a holder the same way onBindItemViewHolder does.
     */
    private void bindItem(final TransformViewHolder holder, int position) {
        try {
            final TopicTransform transform = getItem(position);
            holder.item.setUIType(uiType);
            holder.item.setData(transform);
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (transform != null && holder.item != null && listener != null) {
                        listener.onItemClick(v, transform);
                    }
                }
            });
            holder.item.setOnItemViewClickListener(new TopicTransformItemView.OnItemViewClickListener() {
                @Override
                public final void onZhiDingClick(View mainView, TopicTransform transform, String ret) {
                    
                }

                @Override
                public final void onDismiss() {
                }

                @Override
                public final void onFocusClick(View mainView, ImageView imageView, TopicTransform transform, String ret) {
                    if (listener != null) {
                        listener.onItemImageClick(mainView, imageView, transform);
                    }
                }

                @Override
                public final void onItemClick(View mainView, TopicTransform transform, String ret) {
                    if (listener != null) {
                        listener.onItemSecondaryClick(holder.item, transform);
                    }
                }

                @Override
                public final void onDefaultClick() {
                    
                }

                @Override
                public final void onMoreOperationClick(View v, final TopicTransform transform, String ret) {
                    if (listener != null) {
                        listener.onItemSubViewClick(holder.item, v, transform, ret);
                    }
                }

                @Override
                public final void onItemViewClick(View v, View subView, TopicTransform transform, String ret) {
                    if (listener != null) {
                        listener.onItemViewClick(v, subView, transform, ret);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View createPlaceholderView() {
        return createItemView();
    }

    private View createItemView() {
        TopicTransformItemView item = null;
        // Every data row uses the TopicTransformItemCheckView4 view.
        item = new TopicTransformItemCheckView4(context);
        return item;
    }

    /**
     * Replaces the contents: clears, then appends through addTransforms when the new collection is
     * non-empty. It does not notify, so the caller must refresh the view.
     */
    public final void setTransforms(TopicTransforms collection) {
        Logger.debug(TAG, "addToBeforeFlush");
        if (transforms != null) {
            transforms.clear();
        }
        if (collection != null && !collection.isEmpty()) {
            addTransforms(collection);
        }
    }



    /**
     * Appends while holding the list's lock; a null or empty collection leaves the list unchanged,
     * and no refresh is triggered.
     */
    public final void addTransforms(TopicTransforms collection) {
        Logger.debug(TAG, "addToTail");
        if (transforms != null) {
            synchronized (transforms) {
                if (collection != null && !collection.isEmpty()) {
                    transforms.addAll(collection);
                }
            }
        }
    }
    
    /**
     * Only the first transform whose topic id matches is changed. The refresh runs after the lock
     * is released, and only when a match was found.
     */
    private void incrementTopicCount(long topicId) {
        if (transforms != null) {
            boolean changed = false;
            synchronized (transforms) {
                for (TopicTransform tt : transforms) {
                    Topic item = tt.topic;
                    if (item != null && topicId == item.id) {
                        item.count++;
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
    
    /**
     * Sets following to 1 or 0 and moves followCnt by one on the first matching topic: followCnt 5
     * with follow true becomes following 1, followCnt 6. Each call moves the count again, so
     * calling twice with the same flag counts twice.
     */
    public final void updateFollowing(TopicTransformItemView topicItem, long topicId, boolean follow) {
        if (transforms != null) {
            boolean changed = false;
            synchronized (transforms) {
                for (TopicTransform tt : transforms) {
                    Topic item = tt.topic;
                    if (item != null && topicId == item.id) {
                        item.following = follow ? 1 : 0;
                        if (follow) {
                            item.followCnt++;
                        } else {
                            item.followCnt--;
                        }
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
    
    /**
     * Collects the ids of topics whose selected() is true, in list order; the result is empty when
     * none are selected.
     */
    public final ArrayList<Long> getSelectedIds() {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (TopicTransform tt : transforms) {
            if (tt.topic.selected()) {
                ids.add(tt.topic.id);
            }
        }
        return ids;
    }

    private void clearIfNotEmpty() {
        if (hasData()) {
            transforms.clear();
            notifyDataSetChanged();
        }
    }

    private void setUiType(String uiType) {
        this.uiType = uiType;
    }

    private void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    private void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    private boolean isShowHeader() {
        return this.showHeader;
    }

    private void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private boolean isHasMore() {
        return this.hasMore;
    }
    
    public final boolean hasData() {
        return transforms != null && !transforms.isEmpty();
    }
    
    /**
     * Clears and refreshes only when there was data, so clearing an empty list causes no redraw.
     */
    public final void clear() {
        if (hasData()) {
            transforms.clear();
            notifyDataSetChanged();
        }
    }

    public final void setListener(TopicItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View header) {
        TransformViewHolder holder;
        if (viewType == 0 || viewType == 1) {
            //通过头部layout布局创建
            final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.header_container, parent, false);
            if (view != null) {
                // Removing first only detaches the header if it is already in this new container;
                // addView still rejects a header that has a different parent.
                view.removeView(header);
                view.addView(header);
            }
            holder = new TransformViewHolder(view);
        } else {
            holder = new TransformViewHolder(createItemView());
        }
        return holder;
    }
}
