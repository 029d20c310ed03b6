/*
 * Displays a vertical, pull-to-refresh list of Transform items that whoever holds it as a
 * ViewBinderView drives. createContentView inflates the layout, makes this fragment the
 * SwipeToLoadLayout's refresh and load-more listener, and registers seven binders with a
 * MultiTypeAdapter whose ClassLinker picks one per item from its type flags. The adapter is given
 * the transforms field; the insert, append, prepend, replace and remove methods edit that list
 * without notifying, so notifyDataChanged is what announces their changes to the adapter. Gestures
 * are relayed to refreshListener and loadMoreListener and item events to itemListener. Indicator
 * changes are posted to the main handler and skipped once the view is gone.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.home.optimize.TransformListener;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.xiaozu.R;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Preconditions;

public class ViewBinderFragment extends BaseFragment
        implements OnLoadMoreListener, OnRefreshListener, ViewBinderView {
    /**
     * Log tag, also passed to ImageDisplayer2 to identify this list in its scroll-state
     * notifications.
     */
    private static final String TAG = ViewBinderFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Created in createContentView and set to null in onDestroyView; every later use checks for
     * null, which turns the setters and posted runnables into no-ops once the view is destroyed.
     */
    protected SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Rebuilt each time createContentView runs; notifyDataChanged skips its call while this is
     * still null.
     */
    private MultiTypeAdapter adapter;
    /**
     * False until enableAutoLoadMore(true); read by the scroll listener when the list comes to
     * rest at its bottom.
     */
    private boolean autoLoadMore;
    /**
     * Outer receiver for item events; while it is null, the forwarding callbacks in
     * itemEventListener only log.
     */
    private com.drarario.daily.ui.home.optimize.TransformListener itemListener = null;
    /**
     * The single list behind the adapter. It is never reassigned, so items added before the view
     * exists, or kept across a destroyed and recreated view, are what the new adapter is given.
     */
    private Transforms transforms = new Transforms();

    /**
     * Set through setOnRefreshListener; onRefresh does nothing beyond logging while it is null.
     */
    OnRefreshListener refreshListener;

    /**
     * Set through setOnLoadMoreListener; onLoadMore only logs while it is null.
     */
    OnLoadMoreListener loadMoreListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view tree once per view creation. It inflates with a null parent, so the root's
     * layout_ attributes are not resolved against container. It must run before the view setters
     * can have an effect, because swipeToLoadLayout and adapter are only assigned here.
     */
    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_view_binder, null);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        this.swipeToLoadLayout = ((SwipeToLoadLayout) rootView.findViewById(R.id.swipe_to_load_layout));
        // With this fragment as the listener, a pull gesture arrives at onRefresh or onLoadMore,
        // which relay it to the listeners set from outside.
        this.swipeToLoadLayout.setOnRefreshListener(this);
        this.swipeToLoadLayout.setOnLoadMoreListener(this);
        this.adapter = new MultiTypeAdapter();
        MultiTypeAdapter typeAdapter = adapter;
        Preconditions.checkNotNull(Transform.class);
        // One class goes to seven binders, all sharing itemEventListener. Because
        // itemEventListener is a field initializer, it already exists when this runs, even though
        // it is declared further down.
        typeAdapter.register(Transform.class)
                .to(new ArticleViewBinder(itemEventListener),
                        new ImagePhotoViewBinder(itemEventListener),
                        new AlbumBoxViewBinder(itemEventListener),
                        new RepostViewBinder(itemEventListener),
                        new VideoViewBinder(itemEventListener),
                        new GifViewBinder(itemEventListener),
                        new TypeExceptionViewBinder(itemEventListener))
                .withClassLinker(new ClassLinker<Transform>() {
                    // Checks run in order and the first true flag wins, so an item that reports
                    // both typeArticle and typeImage renders as an article. typeImages and
                    // typeAlbum both map to AlbumBoxViewBinder. An item with all seven flags false
                    // falls through to TypeExceptionViewBinder, so every item gets a binder.
                    @Override
                    public final Class<? extends ItemViewBinder<Transform, ?>> index(int index, Transform item) {
                        if (((Transform) item).typeArticle()) {
                            return ArticleViewBinder.class;
                        }
                        if (((Transform) item).typeImage()) {
                            return ImagePhotoViewBinder.class;
                        }
                        if (((Transform) item).typeImages()) {
                            return AlbumBoxViewBinder.class;
                        }
                        if (((Transform) item).typeRepost()) {
                            return RepostViewBinder.class;
                        }
                        if (((Transform) item).typeAlbum()) {
                            return AlbumBoxViewBinder.class;
                        }
                        if (((Transform) item).typeVideo()) {
                            return VideoViewBinder.class;
                        }

                        if (((Transform) item).typeGIF()) {
                            return GifViewBinder.class;
                        }

                        return TypeExceptionViewBinder.class;
                    }
                });
        Preconditions.checkNotNull(transforms);
        adapter.setItems(transforms); // 组装数据
        this.recyclerView.setAdapter(this.adapter);
        // setOnScrollListener keeps a single listener, so another call to it would replace this
        // one.
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!ViewBinderFragment.this.viewCreated) {
                    return;
                }
            }

            // Reports each scroll state to ImageDisplayer2 under TAG, then checks for the
            // auto-load case; nothing happens while viewCreated is false.
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!ViewBinderFragment.this.viewCreated) {
                    return;
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        Logger.debug(ViewBinderFragment.TAG, "SCROLL_STATE_DRAGGING");
                        ImageDisplayer2.notifyTouchScroll(TAG);
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        Logger.debug(ViewBinderFragment.TAG, "SCROLL_STATE_SETTLING");
                        ImageDisplayer2.notifyFling(TAG);
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        Logger.debug(ViewBinderFragment.TAG, "SCROLL_STATE_IDLE");
                        ImageDisplayer2.notifyIdle(TAG);
                        break;
                    }
                }

                // canScrollVertically(recyclerView, 1) is false when the list cannot move further
                // down, i.e. it sits at its bottom. For example, a fling ends on the last item:
                // the state goes SETTLING then IDLE, this check passes, and with autoLoadMore
                // true, setLoadingMore(true) is posted to run 10 ms later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    Logger.debug(ViewBinderFragment.TAG, "SCROLL_STATE_IDLE, AutoLoadMore = " + autoLoadMore);
                    if (autoLoadMore) {
                        setLoadingMore(true);
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * If either indicator is still active when the fragment pauses, notifyUpdateAnimation clears
     * both 100 ms later, so the layout does not come back with a spinner left on.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout != null) {
            boolean isRefreshing = swipeToLoadLayout.isRefreshing();
            boolean isLoadingMore = swipeToLoadLayout.isLoadingMore();
            if (isRefreshing || isLoadingMore) {
                notifyUpdateAnimation();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Detaches this fragment from the layout and drops the reference, so gestures and posted
     * runnables arriving after this find nothing to act on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);
            // The header is found by id. It is destroyed only if it is a DrararioRefreshHeaderView.
            View swipeRefreshHeader = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (swipeRefreshHeader instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) swipeRefreshHeader).destroy();
            }
            // From here until the view is recreated, setRefreshEnabled, setLoadMoreEnabled and the
            // posted indicator runnables do nothing.
            swipeToLoadLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void loadApiData() {
    }

    private ViewBinderFragment showLoading() {
        return this;
    }

    /**
     * Called by SwipeToLoadLayout on pull-down. The log line calls getParentFragment().getClass(),
     * so this fragment is expected to sit inside a parent fragment. The same holds for onLoadMore,
     * notifyUpdateAnimation and the logging item callbacks.
     */
    @Override
    public void onRefresh() {
        Logger.info(TAG, "onRefresh: " + getParentFragment().getClass().getSimpleName() + "." + getClass().getSimpleName());
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Pull-up counterpart of onRefresh; forwards to loadMoreListener when one is set.
     */
    @Override
    public void onLoadMore() {
        Logger.info(TAG, "onLoadMore: " + getParentFragment().getClass().getSimpleName() + "." + getClass().getSimpleName());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Only stores the listener, so it may be called before the view exists; it takes effect on the
     * next gesture.
     */
    @Override
    public final void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public final void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Stored for itemEventListener to forward to; a later call replaces the earlier receiver.
     */
    @Override
    public final void setItemListener(com.drarario.daily.ui.home.optimize.TransformListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public final void setRefreshing(final boolean enabled) {
        // Runs 10 ms later on the main handler and shows or hides the refresh indicator. By then the view
        // may be gone, which is why viewCreated and null are checked again.
        this.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!ViewBinderFragment.this.viewCreated) {
                    return;
                }
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(enabled);
                }
            }
        }, 10L);
    }

    /**
     * Uses the same 10 ms posting and guards as setRefreshing, for the bottom indicator. The
     * scroll listener's auto-load path also comes through here.
     */
    @Override
    public final void setLoadingMore(final boolean enabled) {
        this.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!ViewBinderFragment.this.viewCreated) {
                    return;
                }
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setLoadingMore(enabled);
                }
            }
        }, 10L);
    }

    /**
     * Clears both indicators after 100 ms. Because this delay is longer than the 10 ms used by
     * setRefreshing and setLoadingMore, the handler runs them in time order. For example, if
     * setRefreshing(true) and this are both called at time t, the indicator shows at t+10 and is
     * cleared at t+100.
     */
    @Override
    public final void notifyUpdateAnimation() {
        Logger.info(TAG, "notifyUpdateAnimation: " + getParentFragment().getClass().getSimpleName() + "." + getClass().getSimpleName());
        this.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!ViewBinderFragment.this.viewCreated) {
                    return;
                }
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                Logger.info(TAG, "notifyUpdateAnimation.runnable");
            }
        }, 100L);
    }

    /**
     * Applied at once, not posted. Before createContentView or after onDestroyView the call is
     * dropped, and the value is not remembered for the next view.
     */
    @Override
    public final void setRefreshEnabled(boolean enable) {
        if (isNotNull(this.swipeToLoadLayout)) {
            this.swipeToLoadLayout.setRefreshEnabled(enable);
        }
    }

    /**
     * Same rule as setRefreshEnabled: no effect while the layout is null.
     */
    @Override
    public final void setLoadMoreEnabled(boolean enable) {
        if (isNotNull(this.swipeToLoadLayout)) {
            this.swipeToLoadLayout.setLoadMoreEnabled(enable);
        }
    }

    @Override
    public final void enableAutoLoadMore(boolean enable) {
        // Turns the bottom-of-list load-more trigger in the scroll listener on or off.
        this.autoLoadMore = enable;
    }

    /**
     * Rebinds the whole adapter. The list mutators below never notify on their own, so this is
     * what makes their changes visible. Does nothing before the first createContentView.
     */
    @Override
    public final void notifyDataChanged() {
        if (isNotNull(this.adapter)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * add item to data list
     */
    @Override
    public final void insertTransform(int position, Transform transform) {
        Logger.debug(ViewBinderFragment.TAG, "addToIndex");
        // A null transform is ignored; position is not checked here, unlike in removeTransform.
        if (transform != null) {
            transforms.add(position, transform);
        }
    }

    /**
     * clear data list, then add items
     */
    @Override
    public final void replaceTransforms(Transforms transforms) {
        Logger.debug(ViewBinderFragment.TAG, "addToBeforeFlush");
        // Clearing comes first, so a null or empty argument leaves the list empty rather than
        // unchanged. For example, list [A, B] replaced with [C] gives [C], and replaced with []
        // gives [].
        if (this.transforms != null) {
            this.transforms.clear();
        }
        if (transforms != null && !transforms.isEmpty()) {
            appendTransforms(transforms);
        }
    }

    /**
     * add items to data list tail
     */
    @Override
    public final void appendTransforms(Transforms transforms) {
        Logger.debug(ViewBinderFragment.TAG, "addToTail");
        // Locks the shared list object so this addAll, prependTransforms and insertTransforms do
        // not interleave with one another; null or empty input changes nothing.
        if (this.transforms != null) {
            synchronized (this.transforms) {
                if (transforms != null && !transforms.isEmpty()) {
                    this.transforms.addAll(transforms);
                }
            }
        }
    }

    /**
     * add items to data list forward
     */
    @Override
    public final void prependTransforms(Transforms transforms) {
        Logger.debug(ViewBinderFragment.TAG, "addToHead");
        if (this.transforms != null) {
            synchronized (this.transforms) {
                if (transforms != null && !transforms.isEmpty()) {
                    // addAll at 0 keeps the given order ahead of existing items. For example, list
                    // [C] with [A, B] prepended gives [A, B, C].
                    this.transforms.addAll(0, transforms);
                }
            }
        }
    }

    /**
     * insert items to data list index
     */
    @Override
    public final void insertTransforms(int index, Transforms transforms) {
        Logger.debug(ViewBinderFragment.TAG, "addToHead");
        if (this.transforms != null) {
            synchronized (this.transforms) {
                if (transforms != null && !transforms.isEmpty()) {
                    // Items go in starting at index. For example, list [A, D] with [B, C] inserted
                    // at 1 gives [A, B, C, D]; index 0 behaves like prependTransforms.
                    this.transforms.addAll(index, transforms);
                }
            }
        }
    }

    /**
     * remove item from data list index
     */
    @Override
    public final void removeTransform(int index) {
        // Out-of-range indexes are ignored. For example, with 3 items, index -1 or 3 changes
        // nothing and index 2 removes the last. The adapter is not notified.
        if (index >= 0 && index < transforms.size()) {
            transforms.remove(index);
        }
    }

    /**
     * Shared by all seven item binders. Most of its callbacks log the parent fragment, this class
     * and the clicked view's class, then forward to itemListener when it is set; these read
     * view.getClass(), so they need a non-null view. onTransformExpand and onTransformDismiss open
     * screens directly instead, and onTransformLoad and onTransformCollapse do nothing.
     */
    private TransformListener itemEventListener = new TransformListener() {
        @Override
        public final void onTransformEnd(View view, Transform transform) {
            Logger.info(TAG, "onItemCommentRequestClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformEnd(view, transform);
            }
        }

        @Override
        public final void onTransformPreview(View view, View view2, Transform transform) {
            Logger.info(TAG, "onItemUpClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformPreview(view, view2, transform);
            }
        }

        @Override
        public final void onTransformExpand(View view, Transform transform) {
            // Builds a Topic carrying only the post's tagId and opens it. A null transform or post
            // does nothing, and itemListener is not consulted.
            Post post = transform == null ? null : transform.post;
            if (post != null) {
                Topic topic = new Topic();
                topic.id = post.tagId;
                UIHelper.openTopicById(getAttachActivity(), topic, null);
            }
        }

        @Override
        public final void onTransformShare(View view, Transform transform) {
            Logger.info(TAG, "onItemCommentClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformShare(view, transform);
            }
        }

        @Override
        public final void onTransformLongPressed(View view, Transform transform) {
            Logger.info(TAG, "onItemAvatarClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformLongPressed(view, transform);
            }
        }

        @Override
        public final void onTransformLoad(View view, Transform transform) {

        }

        @Override
        public final void onStateChanged(View view, boolean isOpen) {
            Logger.info(TAG, "onItemPushSwitchClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onStateChanged(view, isOpen);
            }
        }

        @Override
        public final void onPostAction(View view, Post post) {
            Logger.info(TAG, "onItemFollowClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onPostAction(view, post);
            }
        }

        @Override
        public final void onPostLongPressed(View view, View view2, Post post) {
            Logger.info(TAG, "onItemForwardPostClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onPostLongPressed(view, view2, post);
            }
        }

        @Override
        public final void onPostSelected(View view, View view2, Post post) {
            Logger.info(TAG, "onItemForwardClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onPostSelected(view, view2, post);
            }
        }

        @Override
        public final void onTransformCompare(View view, View view2, Transform transform) {
            Logger.info(TAG, "onItemGodUpClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformCompare(view, view2, transform);
            }
        }

        @Override
        public final void onTransformCollapse(View view, Transform transform) {

        }

        @Override
        public final void onTransformSelected(View view, View view2, Transform transform) {
            Logger.info(TAG, "onItemShareClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformSelected(view, view2, transform);
            }
        }

        @Override
        public final void onTransformAltSelected(View view, View view2, Transform transform) {
            Logger.info(TAG, "onItemLikeClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformAltSelected(view, view2, transform);
            }
        }

        @Override
        public final void onTopicLongPressed(View view, Topic topic) {
            Logger.info(TAG, "onItemTagClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTopicAction(view, topic);
            }
        }

        @Override
        public final void onTopicAction(View view, Topic topic) {
            Logger.info(TAG, "onItemTagClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTopicAction(view, topic);
            }
        }

        @Override
        public final void onPostSelectedWithType(View view, View view2, Post post, String type) {
            Logger.info(TAG, "onItemUnInterestClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onPostSelectedWithType(view, view2, post, type);
            }
        }

        @Override
        public final void onTransformAction(View view, Transform transform) {
            Logger.info(TAG, "onItemClick: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformAction(view, transform);
            }
        }

        @Override
        public final void onTransformRefresh(View view, Transform transform) {
            Logger.info(TAG, "onItemReturnTopRefresh: " + getParentFragment().getClass().getSimpleName() + "." + ViewBinderFragment.this.getClass().getSimpleName() + "." + view.getClass().getSimpleName());
            if (isNotNull(itemListener)) {
                itemListener.onTransformRefresh(view, transform);
            }
        }

        @Override
        public final void onTransformDismiss(View view, Transform transform) {
            // Opens the author's home page from post.authorId. extraInfo is passed as the ArgFrom
            // only when it is one; otherwise null is passed.
            Post post = transform == null ? null : transform.post;
            if (post != null) {
                FsEventStatHelper.ArgFrom argFrom = post.extraInfo != null && post.extraInfo instanceof FsEventStatHelper.ArgFrom ? (FsEventStatHelper.ArgFrom) post.extraInfo : null;
                UIHelper.openUserHomeById(getAttachActivity(), post.authorId, true, false, argFrom);
            }
        }
    };
}
