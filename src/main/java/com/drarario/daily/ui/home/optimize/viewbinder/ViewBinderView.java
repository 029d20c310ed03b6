/*
 * Contract for a list screen that shows Transform items: listeners for pull gestures and item
 * events, indicator and enable switches, and edits to the item list. ViewBinderFragment implements
 * it, and there the list edits do not notify on their own.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;

public interface ViewBinderView {

    void setOnRefreshListener(OnRefreshListener refreshListener);

    void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener);

    void setItemListener(com.drarario.daily.ui.home.optimize.TransformListener transformListener);

    void setRefreshing(boolean isRefreshing);

    void setLoadingMore(boolean isLoadingMore);

    void notifyUpdateAnimation();

    void setRefreshEnabled(boolean enabled);

    void setLoadMoreEnabled(boolean enabled);

    void enableAutoLoadMore(boolean enabled);

    /**
     * In ViewBinderFragment, this is the call that makes earlier list edits show.
     */
    void notifyDataChanged();

    void insertTransform(int index, Transform transform);

    void replaceTransforms(Transforms transforms);

    void appendTransforms(Transforms transforms);

    void prependTransforms(Transforms transforms);

    void insertTransforms(int index, Transforms transforms);

    void removeTransform(int index);
}
