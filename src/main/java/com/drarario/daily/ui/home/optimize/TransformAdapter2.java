/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager from the Transform list in
 * `transforms`. An optional header view, `loadMoreView`, sits at adapter position 0 and shifts
 * every item position by one. Items are bound to a video item view when their post reports
 * typeVideo() and to a recycler item view otherwise. The public mutators edit the list, most of
 * them while holding a lock on `transforms`, and keep `loadMorePostIndex` in step with inserts and
 * removals of the shared "pull_down_more" placeholder. Only some mutators call
 * notifyDataSetChanged, so callers must notify after the others. storeOffline writes a snapshot
 * without the placeholder to TransformStorage.
 */
package com.drarario.daily.ui.home.optimize;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMeta;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.ui.home.TransformItemGifView;
import com.drarario.daily.ui.home.TransformItemImagePhotoView;
import com.drarario.daily.ui.home.TransformItemLocalLoadMoreView;
import com.drarario.daily.ui.home.TransformItemRecyclerView;
import com.drarario.daily.ui.home.TransformItemTeamVideoView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.util.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adapter positions run from 0 to getTransformCount() - 1; list indexes into `transforms` equal
 * the position, or the position minus one while a header view is set.
 */
public class TransformAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = TransformAdapter2.class.getSimpleName();

    /* VIEW_TYPE */
    private static final int TYPE_LOAD_MORE = 1;
    /**
     * TYPE_LOAD_MORE marks the header row. These two types select which item view createItemView
     * builds.
     */
    public static final int TYPE_RECYCLER_VIEW = 2;
    public static final int TYPE_TEAM_VIDEO = 3;

    /**
     * Callbacks fired from bound item views: onLoadMoreClick when the bound view is a
     * TransformItemLocalLoadMoreView, onTransformClick for any other item view.
     */
    public interface TransformClickListener {

        void onTransformClick(View v, Transform transform);

        void onLoadMoreClick(View v, Transform transform);

    }

    /**
     * Index into `transforms` of the pull_down_more placeholder. This is a list index, not an
     * adapter position; -1 means no placeholder, which is what hasLoadMore tests.
     */
    public int loadMorePostIndex = -1;
    /**
     * Set together by setDisplayRange; getDisplayingPosts reads them as a start position and a
     * count added to it.
     */
    private int scrollStart = 0, scrollEnd = 0;
    /**
     * Fixed column count, the same value getSpanCount returns.
     */
    private final int spanCount = 3;

    public boolean isLoadMoreEnabled = false;
    public boolean displayEnabled = true;
    public boolean offlineEnabled = false;
    /**
     * While false, getDisplayingPosts returns null; switching it on also runs releaseVideoIfFar
     * with scrollStart.
     */
    private boolean trackDisplaying = false;

    /**
     * Sorts the wrapped view into one of two fields: TransformItemView instances go to
     * transformView, anything else such as the header goes to plainView, and a null view leaves
     * both null.
     */
    public static final class TransformViewHolder extends RecyclerView.ViewHolder {

        public TransformItemView transformView;
        public View plainView;

        public TransformViewHolder(View view) {
            super(view);

            if (null != view) {
                if (view instanceof TransformItemView) {
                    transformView = (TransformItemView) view;
                } else {
                    plainView = view;
                }
            }

        }
    }

    /**
     * Backing list for every position lookup. Also used as the monitor by the synchronized
     * mutators, so those mutators must not reassign it.
     */
    public Transforms transforms = new Transforms();
    public TransformClickListener clickListener;
    public View loadMoreView;
    private Context context;
    /**
     * Adapter position recorded by releaseVideoIfFar; -1 means none is recorded.
     */
    private int videoPlayIndex = -1;
    /**
     * Set during binding to one past the bound position; for example, binding position 7 stores 8.
     */
    public int lastBoundPosition = 0;

    /**
     * One shared placeholder whose post type is "pull_down_more". insertLoadMore inserts this same
     * instance, and storeOffline drops it by that type string.
     */
    public Transform pullDownTransform;

    private LayoutInflater inflater = null;

    protected String uiType;

    /**
     * Builds the placeholder once, so each insert reuses a single object instead of creating new
     * ones.
     */
    public TransformAdapter2(Context context) {
        Logger.debug(TAG, "TransformAdapter: " + this.getClass().getName());
        this.context = context;
        inflater = LayoutInflater.from(context);

        pullDownTransform = new Transform();
        pullDownTransform.post = new Post();
        pullDownTransform.post.type = "pull_down_more";
        this.transforms.clear();
    }

    ///////////////////////////////////// Override //////////////////////////////////////

    public final void clearLoadMoreView(View view) {
        // Clearing the header shrinks getItemCount by one and moves every item back one position,
        // because getTransform stops subtracting one.
        this.loadMoreView = null;
    }

    @Override
    public int getItemCount() {
        return getTransformCount();
    }

    /**
     * Returns the list size plus one while a header view exists. For example, 10 transforms with a
     * header give 11; with a null list the result is 0 even if a header is set.
     */
    public final int getTransformCount() {
        if (transforms == null) {
            return 0;
        }

        int count = transforms.size();
        if (null != loadMoreView) {
            count += 1;
        }
        return count;
    }

    private int getLastBoundPosition() {
        return lastBoundPosition;
    }

    /**
     * Maps an adapter position to a list entry. With a header, position 3 reads transforms.get(2)
     * and position 0 yields null; without a header, position 3 reads transforms.get(3). An empty
     * list yields null for every position.
     */
    private Transform getTransform(int pos) {
        Logger.debug(TAG, "getItem pos " + pos);
        if (transforms == null || transforms.size() == 0) {
            return null;
        }
        if (loadMoreView != null && pos == 0) {
            return null;
        }
        return loadMoreView == null ? transforms.get(pos) : transforms.get(pos - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The header check must come first because getTransform returns null for position 0 while
        // a header exists. After that check, video posts map to TYPE_TEAM_VIDEO and all other
        // posts to TYPE_RECYCLER_VIEW; every bound Transform therefore needs a non-null post.
        if (loadMoreView != null && position == 0) {
            return TYPE_LOAD_MORE;
        }
        Transform transform = getTransform(position);
        if (transform.post.typeVideo()) {
            return loadMoreView == null || position != 0 ? TYPE_TEAM_VIDEO : TYPE_LOAD_MORE;
        } else {
            return loadMoreView == null || position != 0 ? TYPE_RECYCLER_VIEW : TYPE_LOAD_MORE;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Records how far binding has reached before the type dispatch, so header binds count too.
        lastBoundPosition = position + 1;

        getItemViewType(position);
        TransformViewHolder viewHolder = (TransformViewHolder) holder;
        // The header is stretched across all three columns. The cast assumes the RecyclerView uses
        // a StaggeredGridLayoutManager.
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            ViewGroup.LayoutParams lp = viewHolder.plainView.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
            slp.setFullSpan(true);
            viewHolder.plainView.setLayoutParams(lp);
            return;
        }

        final Transform transform = getTransform(position);
        final TransformViewHolder viewHolder1 = (TransformViewHolder) holder;

        // Exceptions from setData or setUIType are printed and swallowed, so one bad item leaves
        // its row stale instead of ending the bind pass.
        try {
            if (viewHolder1 != null && viewHolder1.transformView != null) {
                viewHolder1.transformView.setUIType(uiType);
                viewHolder1.transformView.setData(transform);
                // The listener is replaced on every bind because holders are recycled; it captures
                // the Transform of this binding, not the one from the holder's earlier use.
                viewHolder1.transformView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (transform != null && viewHolder1.transformView != null) {
                            if (clickListener != null) {
                                if (viewHolder1.transformView instanceof TransformItemLocalLoadMoreView) {
                                    clickListener.onLoadMoreClick(v, transform);
                                } else {
                                    clickListener.onTransformClick(v, transform);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_LOAD_MORE) {
            holder = new TransformViewHolder(loadMoreView);
        } else {
            View view = createItemView(viewType);
            holder = new TransformViewHolder(view);
        }
        return holder;
    }

    /**
     * Same type dispatch as onCreateViewHolder, returning the holder directly.
     */
    private RecyclerView.ViewHolder createHolderForType(int type){
        if (type == TYPE_LOAD_MORE) {
            return new TransformViewHolder(loadMoreView);
        }
        View view = createItemView(type);
        return new TransformViewHolder(view);
    }

    /**
     * Binds the same way as onBindViewHolder but leaves lastBoundPosition untouched.
     */
    private void bindTransformHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        TransformViewHolder viewHolder = (TransformViewHolder) holder;
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            ViewGroup.LayoutParams lp = viewHolder.plainView.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
            slp.setFullSpan(true);
            viewHolder.plainView.setLayoutParams(lp);
            return;
        }

        final Transform transform = getTransform(position);
        final TransformViewHolder viewHolder1 = (TransformViewHolder) holder;

        try {
            if (viewHolder1 != null && viewHolder1.transformView != null) {
                viewHolder1.transformView.setUIType(uiType);
                viewHolder1.transformView.setData(transform);
                viewHolder1.transformView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (transform != null && viewHolder1.transformView != null) {
                            if (clickListener != null) {
                                if (viewHolder1.transformView instanceof TransformItemLocalLoadMoreView) {
                                    clickListener.onLoadMoreClick(v, transform);
                                } else {
                                    clickListener.onTransformClick(v, transform);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the two item types have views here. Any other type returns null, which gives a holder
     * with both of its fields null, so binding then sets no data.
     */
    private View createItemView(int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_RECYCLER_VIEW:
                view = createRecyclerItemView();
                break;

            case TYPE_TEAM_VIDEO:
                view = createTeamVideoView();
                break;
        }
        return view;
    }


    private View createRecyclerItemView() {
        return new TransformItemRecyclerView(context);
    }

    private View createImagePhotoView(){
        return new TransformItemImagePhotoView(context);
    }

    private View createGifView(){
        return new TransformItemGifView(context);
    }

    private View createTeamVideoView() {
        return new TransformItemTeamVideoView(context);
    }

    private View createLocalLoadMoreView() {
        return new TransformItemLocalLoadMoreView(context);
    }

    public final void setDisplayEnabled(boolean enabled) {
        this.displayEnabled = enabled;
    }

    /////////////////////////// Programming API //////////////////////////

    private Transforms getTransforms() {
        return transforms;
    }

    ////////////////////////////////// Video 管理 /////////////////////////////////

    private void releaseVideoIfFar(int scrollAbsIndex) {
        // The threshold is a distance of 6 positions. For example, with videoPlayIndex 2 and
        // scrollAbsIndex 9, the distance is 7, so every JCVideoPlayer video is released; with
        // scrollAbsIndex 5 the distance is 3 and playback continues. In both cases the new index
        // is recorded afterwards.
        boolean release = Math.abs(scrollAbsIndex - videoPlayIndex) >= 6;
        Logger.debug(TAG, "checkItemsScrollAbsIndex, release video: " + release);
        if (-1 != videoPlayIndex
                && release) {
            JCVideoPlayer.releaseAllVideos();
            videoPlayIndex = -1;
        }
        videoPlayIndex = scrollAbsIndex;
    }

    /**
     * Stores the visible range for getDisplayingPosts and logs it.
     */
    private void setDisplayRange(int start, int end) {
        Logger.debug(TAG, start + " - " + end);
        this.scrollStart = start;
        this.scrollEnd = end;
    }

    /**
     * Widens the tracked window by one position at each end, where the list allows, and collects
     * posts that pass postTransformEnable. For example, with scrollStart 4, scrollEnd 3 and 20
     * positions, start becomes 3 and end becomes 8, so positions 3 through 7 are read (end is
     * exclusive). The result is empty when the range falls outside the list.
     */
    private ArrayList<Post> getDisplayingPosts() {

        if (!trackDisplaying) {
            return null;
        }

        ArrayList<Post> list = new ArrayList<Post>();

        int start = this.scrollStart;
        int end = this.scrollStart + this.scrollEnd;
        Logger.debug(TAG, "getDisplayingPosts Before: (start, end) = " + "(" + start + ", " + end + ")");

        start = start > 0 ? start - 1 : start;
        end = end < getTransformCount() - 1 ? end + 1 : end;
        Logger.debug(TAG, "getDisplayingPosts After: (start, end) = " + "(" + start + ", " + end + ")");
        if (start >= 0 && end < getTransformCount()) {
            for (int i = start; i < end; i++) {
                Logger.debug(TAG, "getDisplayingPosts: position = " + i);
                Transform transform = getTransform(i);
                if (transform != null && transform.postTransformEnable()) {
                    list.add(transform.post);
                }
            }
        }
        return list;
    }

    /**
     * Null transforms are skipped. An index beyond the list size throws from the list, and nothing
     * is notified.
     */
    private void addToIndex(int index, Transform transform) {
        Logger.debug(TAG, "addToIndex");
        if (transform != null) {
            transforms.add(index, transform);
        }
    }


    /**
     * Replaces the whole list. The placeholder index is reset because clearing removes the
     * placeholder itself. The caller must notify the adapter.
     */
    public final void addToBeforeFlush(Transforms dataArray) {
        Logger.debug(TAG, "addToBeforeFlush");
        loadMorePostIndex = -1;
        if (null != transforms) {
            transforms.clear();
        }
        if (dataArray != null && !dataArray.isEmpty()) {
            addToTail(dataArray);
        }
    }

    /**
     * Appends under the list lock. The placeholder index needs no change because new entries go
     * after it.
     */
    public final void addToTail(Transforms dataArray) {
        Logger.debug(TAG, "addToTail");
        if (null != transforms) {
            synchronized (transforms) {
                if (dataArray != null && !dataArray.isEmpty()) {
                    transforms.addAll(dataArray);
                }
            }
        }
    }

    /**
     * Inserting at the front pushes the placeholder back. For example, a placeholder at index 5
     * with 3 new entries moves to index 8.
     */
    public final void addToHead(Transforms dataArray) {
        Logger.debug(TAG, "addToHead");
        if (null != transforms) {
            synchronized (transforms) {
                if (dataArray != null && !dataArray.isEmpty()) {
                    transforms.addAll(0, dataArray);
                    if (hasLoadMore()) {
                        loadMorePostIndex += dataArray.size();
                    }
                }
            }
        }
    }

    /**
     * Reads list index 0, ignoring any header view, and returns 0 when the list is empty.
     */
    public final long getFirstPostId() {
        return hasTransforms() ? transforms.get(0).post.id : 0;
    }

    /**
     * Reads the final list entry, or returns 0 for an empty list.
     */
    public final long getLastPostId() {
        return hasTransforms() ? transforms.get(transforms.size() - 1).post.id : 0;
    }


    /**
     * Removes only the first entry whose post id matches, then pulls the placeholder index forward
     * if the removed entry lay before it, and notifies once. Entries with a null post are skipped.
     */
    public final void removePostById(long postId) {
        if (!hasTransforms()) {
            return;
        }

        synchronized (transforms) {
            int index = -1;
            int size = transforms.size();
            Post post = null;
            for (int i = 0; i < size; i++) {
                Transform transform = transforms.get(i);
                post = transform.post;
                if (post != null && post.id == postId) {
                    index = i;
                    break;
                }
            }
            if (-1 != index) {
                removeTransformAt(index);
                relocateLoadMoreIndex(index);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Changes the first matching post in place, setting liked to 1 or 0 and moving likeCnt by one.
     * When an item view is supplied, only that view's operate bar is redrawn; otherwise the whole
     * adapter is notified. With no match, nothing is redrawn.
     */
    public final void updateLike(TransformItemView transformItemView, long postId, boolean isLiked) {

        if (null == transforms) {
            return;
        }

        Post post = null;
        boolean hited = false;
        synchronized (transforms) {
            Iterator<Transform> iterator = transforms.iterator();
            _found:
            while (iterator.hasNext()) {
                Transform transform = iterator.next();
                post = transform.post;
                if (post != null && postId == post.id) {
                    hited = true;
                    post.liked = isLiked ? 1 : 0;
                    if (isLiked) {
                        post.likeCnt++;
                    } else {
                        post.likeCnt--;
                    }
                    break _found;
                }
            }
        }

        if (hited) {
            if (transformItemView != null && transformItemView instanceof TransformItemView) {
                transformItemView.updateOperateItemBar(post);
            } else {
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Same first-match update as updateLike for isUp and upCnt, always followed by a full notify
     * on a match.
     */
    public final void updateUp(long postId, boolean isUp) {

        if (null == transforms) {
            return;
        }

        Post post = null;
        boolean hited = false;
        synchronized (transforms) {
            Iterator<Transform> iterator = transforms.iterator();
            _found:
            while (iterator.hasNext()) {
                Transform wTransform = iterator.next();
                post = wTransform.post;
                if (post != null && postId == post.id) {
                    hited = true;
                    post.isUp = isUp ? 1 : 0;
                    if (isUp) {
                        post.upCnt++;
                    } else {
                        post.upCnt--;
                    }
                    break _found;
                }
            }
        }

        if (hited) {
            notifyDataSetChanged();
        }
    }

    /**
     * Moves commentCnt of the first matching post up or down by one and notifies only on a match.
     */
    public final void updateCommentCount(long postId, boolean isAdd) {

        if (null == transforms) {
            return;
        }

        Post post;
        boolean hited = false;
        synchronized (transforms) {
            for (Transform transform : transforms) {
                post = transform.post;
                if (post != null && postId == post.id) {
                    hited = true;
                    if (isAdd) {
                        post.commentCnt++;
                    } else {
                        post.commentCnt--;
                    }
                    break;
                }
            }
        }

        if (hited) {
            notifyDataSetChanged();
        }

    }

    /**
     * For each meta, the first transform with the same post id receives commentCnt, likeCnt, liked
     * and readCnt. The cost is metas times list size. A single notify is sent if any meta matched.
     * currentSize counts the header too, so it only guards against an empty adapter.
     */
    public final void updateMetaInfo(PostMetas postMetas) {

        if (postMetas == null || postMetas.isEmpty()) {
            return;
        }

        if (hasTransforms()) {

            Post post;
            boolean hardHited = false;
            synchronized (transforms) {
                int currentSize = getTransformCount();
                int postMetaSize = postMetas.size();
                if (currentSize > 0 && postMetaSize > 0) {
                    for (int i = 0; i < postMetaSize; i++) {
                        PostMeta postMeta = postMetas.get(i);

                        _loop:
                        for (Transform transform : transforms) {
                            post = transform.post;
                            if (post != null && post.id == postMeta.id) {
                                post.commentCnt = postMeta.commentCnt;
                                post.likeCnt = postMeta.likeCnt;
                                post.liked = postMeta.liked;
                                post.readCnt = postMeta.readCnt;
                                hardHited = true;
                                break _loop;
                            }
                        }// end current loop
                    }// end whole loop
                }
            }
            Logger.debug(TAG, "notifyDataMetaInfoUpdated, hited = " + hardHited);
            if (hardHited) {
                notifyDataSetChanged();
                Logger.debug(TAG, "notifyDataMetaInfoUpdated.notifyDataSetChanged");
            }
        }

    }

    /**
     * Walks from the end so removals do not shift the indexes still to be visited. Each removal
     * also adjusts the placeholder index. A notify is sent even when nothing expired.
     */
    private void removeExpiredPosts() {

        if (hasTransforms()) {

            try {
                Post post;
                synchronized (transforms) {
                    for (int i = transforms.size() - 1; i >= 0; i--) {
                        post = transforms.get(i).post;
                        if (post != null && post.isExpired()) {
                            removeTransformAt(i);
                            relocateLoadMoreIndex(i);
                            Logger.debug(TAG, "Expired: " + post.toString());
                        }
                    }
                }
                notifyDataSetChanged();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    /**
     * Resets the placeholder index in every case, but notifies only when entries were actually
     * removed.
     */
    public final void clearTransforms() {
        loadMorePostIndex = -1;
        if (hasTransforms()) {
            transforms.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Takes the placeholder out of the list without notifying; the caller must refresh the view.
     */
    public final void removeLoadMore() {
        try {
            if (hasLoadMore()) {
                removeTransformAt(loadMorePostIndex);
                loadMorePostIndex = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Inserts the placeholder only when the feature is enabled, pos is at least 1 and none is
     * present, so index 0 is never used. If pos exceeds the list size, the add throws before the
     * index is set, and the exception is printed.
     */
    public final void insertLoadMore(int pos) {
        try {
            if (!isLoadMoreEnabled()) {
                return;
            }
            if (pos > 0 && !hasLoadMore()) {
                addToIndex(pos, getPullDownTransform());
                loadMorePostIndex = pos;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private Transform getPullDownTransform() {
        return pullDownTransform;
    }

    public final int getLoadMorePostIndex() {
        return loadMorePostIndex;
    }

    public final void setLoadMorePostIndex(int index) {
        this.loadMorePostIndex = index;
    }

    /**
     * Keeps the placeholder index aligned after a removal at `index`. For example, with the
     * placeholder at 5, removing index 2 moves it to 4, while removing index 7 leaves it at 5.
     */
    private void relocateLoadMoreIndex(int index) {
        if (hasLoadMore()) {
            this.loadMorePostIndex = index < loadMorePostIndex ? loadMorePostIndex - 1 : loadMorePostIndex;
            new StringBuilder().append(TAG).append(".relocateLoadMorePostIndex");
        }
    }

    public final boolean hasLoadMore() {
        return this.loadMorePostIndex != -1;
    }

    /**
     * Out-of-range positions are ignored. This method neither locks the list nor notifies.
     */
    public final void removeTransformAt(int pos) {
        if (pos >= 0 && pos < transforms.size()) {
            transforms.remove(pos);
        }
    }

    private void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public final void setOfflineEnabled(boolean enabled) {
        this.offlineEnabled = enabled;
    }

    public final void setLoadMoreEnabled(boolean enabled) {
        this.isLoadMoreEnabled = enabled;
    }

    private boolean isLoadMoreEnabled() {
        return this.isLoadMoreEnabled;
    }

    /**
     * Turning tracking on checks the current scroll start against the recorded video position, so
     * a distant playing video is released.
     */
    public final void setTrackDisplaying(boolean value) {
        this.trackDisplaying = value;

        if (value) {
            releaseVideoIfFar(scrollStart);
        }
    }

    private boolean isTrackDisplaying() {
        return this.trackDisplaying;
    }

    /////////////////////////////// Offline Storage ///////////////////////////////

    public final void storeOffline(String key) {
        // Does nothing unless offline storage is enabled. The snapshot keeps only entries that
        // pass postTransformEnable and are not the pull_down_more placeholder; the debug-only
        // loops just log a placeholder if one is found. The snapshot is stored under `key`, and
        // invalidate(key) is then called on the value storeTransforms returns.
        Logger.debug(TAG, "OfflineEnable -> " + offlineEnabled);
        if (!offlineEnabled) {
            return;
        }

        if (transforms != null) {

            Transforms storeTransforms = new Transforms();
            for (Transform transform : transforms) {
                if (transform != null && transform.postTransformEnable()) {
                    boolean matchLoadMore = "pull_down_more".
                            equalsIgnoreCase(transform.post.type);
                    if (AppConfig.DEBUG && matchLoadMore) {
                        Log.e(TAG, "[postAdapter] storeTagPosts error, has LoadMore Post.");
                    }
                    if (!matchLoadMore) {
                        storeTransforms.add(transform);
                    }
                }

            }
            if (AppConfig.DEBUG) {
                try {
                    for (Transform transform : transforms) {
                        boolean matchLoadMore = "pull_down_more".
                                equalsIgnoreCase(transform.post.type);
                        if (matchLoadMore) {
                            Log.e(TAG, "[storePosts] storeTagPosts error, has LoadMore Post.");
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            TransformStorage.getInstance().storeTransforms(key, storeTransforms).invalidate(key);
        }
    }

    /**
     * Logs the elapsed milliseconds since startMills, at debug level on a cache hit and at error
     * level on a miss.
     */
    private static void logCacheUse(String key, boolean useCache, long startMills) {
        long endMills = System.currentTimeMillis();
        if (useCache) {
            Logger.debug(TAG, key + " useCache " + useCache + ", waste Mills " + (endMills - startMills));
        } else {
            Logger.error(TAG, key + " useCache " + useCache + ", waste Mills " + (endMills - startMills));
        }
    }

    /////////////////////////////// Adapter Constraint 管理 ////////////////////////

    public final boolean hasTransforms() {
        // A null list counts as empty.
        return null != transforms && !transforms.isEmpty();
    }

    /**
     * Unlike clearTransforms, this keeps loadMorePostIndex and sends no notify.
     */
    public final void clearIfNotEmpty() {
        if (hasTransforms()) {
            transforms.clear();
        }
    }

    public final void setClickListener(TransformClickListener listener) {
        clickListener = listener;
    }

    private static int getSpanCount() {
        return 3;
    }

    /**
     * The id is the adapter position itself, so it follows the position and not the post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
