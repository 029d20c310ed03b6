/*
 * Turns post-group API results into list items in the adapter inherited from
 * TransformRecyclerListFragment. handlePostGroupsResult first lets the superclass run, then,
 * depending on the result's insert mode, replaces, appends or prepends the converted transforms.
 * It also places the load-more placeholder, stops both swipe indicators and writes the adapter to
 * cache in a background task. Head id, tail id and list count come from the adapter, and the count
 * leaves out the placeholder. onDestroyView releases loadStatusContainer after the superclass
 * teardown.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.drarario.daily.R;
import com.drarario.daily.api.model.PostGroupsResult;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.logic.task.BackgroundTask;
import com.drarario.daily.logic.task.TaskManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;

/**
 * Recycler Group 策略 实现
 */
public class TransformRecyclerGroupListFragment extends TransformRecyclerListFragment {

    private static final String TAG = TransformRecyclerGroupListFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View createContentView(ViewGroup inflater, Bundle savedInstanceState) {
        return super.createContentView(inflater, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The container is released and its field cleared, so a second call skips it.
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handlePostGroupsResult(PostGroupsResult postGroupsResult, boolean append) {
        super.handlePostGroupsResult(postGroupsResult, append);

        // Stays 0 for an empty or null result, and that is what notifyRefreshComplete then
        // receives.
        int loadingTotal = 0;
        // A null result, data or group list leaves the adapter untouched but still ends the
        // loading state as a success.
        if (postGroupsResult == null || postGroupsResult.data == null || postGroupsResult.data.groups == null) {
            showSuccessStatus();
        } else {
            int subTotal = postGroupsResult.data.groups.size();
            loadingTotal = subTotal;
            String subTotalDesc = subTotal + "篇帖子";

            // The placeholder is taken out before inserting so it does not end up among the new
            // items. Only a head insert puts it back.
            adapter.removeLoadMore();

            if (append) {
                setRefreshFlags(postGroupsResult.data.groups.size());
            }
            setRefreshFlags(postGroupsResult.data.groups.size());

            if (null != swipeToLoadLayout) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            // transformParam.transformInsertEnable is passed through to the conversion.
            Transforms transforms = TransformUtils.fromPostGroups(postGroupsResult, transformParam.transformInsertEnable);
            // The modes are checked in the order flush, tail, head. A result matching none of them
            // leaves the content as it was, but the adapter is still notified.
            if (postGroupsResult.isInsertAfterFlush()) {
                adapter.replaceAll(transforms);
            } else if (postGroupsResult.isInsertToTail()) {
                adapter.addToTail(transforms);
            } else if (postGroupsResult.isInsertToHead()) {
                adapter.addToHead(transforms);
            }
            // The load-more placeholder goes right after the new head items. For example, 20
            // posts put at the head place it at index 20.
            if (postGroupsResult.isInsertToHead()) {
                adapter.insertLoadMore(subTotal);
            }
            adapter.notifyDataSetChanged();
            showSuccessStatus();

            Logger.debug(TAG, "succ: " + subTotalDesc + ", tagId = " + getTagId() + ", append -> "
                    + postGroupsResult.data.appendType);

            // Cache writing runs off the calling thread. It is skipped if the fragment is no
            // longer resumed when the task runs, or if the key is empty.
            TaskManager.submit(new BackgroundTask() {

                @Override
                public void execute() {
                    if (!isResumed()) {
                        return;
                    }
                    if (null != adapter && !StringUtils.isEmpty(getUKey())) {
                        adapter.storeToCache(getUKey());
                    }
                }
            });
        }

        notifyRefreshComplete(loadingTotal);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_group_recycler;
    }

    @Override
    protected long getHeadId() {
        // Without an adapter the superclass value is used. The same holds for getTailId.
        return null != adapter ? adapter.getFirstPostId() : super.getHeadId();
    }

    @Override
    protected long getTailId() {
        return null != adapter ? adapter.getLastPostId() : super.getTailId();
    }

    @Override
    protected int getListCount() {
        if (null != adapter) {
            // With the placeholder present, 21 transforms count as 20 posts.
            return adapter.hasLoadMore() ? adapter.getTransformCount() - 1 : adapter.getTransformCount();
        }
        return 0;
    }

}
