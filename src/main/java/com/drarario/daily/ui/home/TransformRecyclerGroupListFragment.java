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
import com.drarario.daily.util.StringUtils2;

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

        // The list helper is released after the super call and then nulled, so a second
        // onDestroyView does not release it twice.
        if (isNotNull(listHelper)) {
            listHelper.onRelease();
            listHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onGroupsLoaded(PostGroupsResult postGroupsResult, boolean append) {
        super.onGroupsLoaded(postGroupsResult, append);

        // loadingTotal stays 0 when the result, its data or its posts are null. onItemCountLoaded
        // is still called with 0 in that case.
        int loadingTotal = 0;
        if (postGroupsResult == null || postGroupsResult.data == null || postGroupsResult.data.groups == null) {
            hideLoadingState();
        } else {
            int subTotal = postGroupsResult.data.groups.size();
            loadingTotal = subTotal;
            String subTotalDesc = subTotal + "篇帖子";

            adapter.prepare();

            if (append) {
                setTotalCount(postGroupsResult.data.groups.size());
            }
            setTotalCount(postGroupsResult.data.groups.size());

            // Both indicators are stopped once a page has arrived, whichever way it was requested.
            if (null != refreshLayout) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }

            Transforms transforms = transformBuilder.build(postGroupsResult, config.transformInsertEnable);
            // The result decides how the adapter changes. If it is none of reset, append or
            // prepend, the adapter keeps its items but is still notified.
            if (postGroupsResult.isReset()) {
                adapter.resetTransforms(transforms);
            } else if (postGroupsResult.isAppend()) {
                adapter.appendTransforms(transforms);
            } else if (postGroupsResult.isPrepend()) {
                adapter.prependTransforms(transforms);
            }
            // Receives this page's post count. For example, a 20-post append passes 20.
            if (postGroupsResult.isAppend()) {
                adapter.onTransformsAppended(subTotal);
            }
            adapter.notifyDataSetChanged();
            hideLoadingState();

            Logger.debug(TAG, "succ: " + subTotalDesc + ", tagId = " + getTagId() + ", append -> "
                    + postGroupsResult.data.appendType);

            // Runs in the background. It skips when the fragment is no longer resumed at the time
            // the task runs, and it applies the next tag only when its id is non-empty.
            TaskManager.submit(new BackgroundTask() {

                @Override
                public void execute() {
                    if (!isResumed) {
                        return;
                    }
                    if (null != adapter && !StringUtils2.isEmpty(getNextTagId())) {
                        adapter.applyTag(getNextTagId());
                    }
                }
            });
        }

        onItemCountLoaded(loadingTotal);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_group_recycler;
    }

    @Override
    protected long getFirstItemId() {
        // Falls back to the parent's value while no adapter exists.
        return null != adapter ? adapter.getFirstItemId() : super.getFirstItemId();
    }

    @Override
    protected long getLastItemId() {
        return null != adapter ? adapter.getLastItemId() : super.getLastItemId();
    }

    @Override
    protected int getDataCount() {
        if (null != adapter) {
            // The footer is not counted as data. For example, 11 transforms with a footer give 10.
            return adapter.hasFooterItem() ? adapter.getTransformCount() - 1 : adapter.getTransformCount();
        }
        return 0;
    }

}
