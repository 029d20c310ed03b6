/*
 * The fragment's scheduleRefreshEnd posts this with a delay; it ends both the pull-refresh and the
 * load-more spinners of the swipe layout, and does nothing if the view has been destroyed.
 */
package com.drarario.daily.topic;

final class RefreshStopRunnable implements Runnable {
    final TopicDetailFragment fragment;

    RefreshStopRunnable(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Stop refresh
        if (!fragment.viewCreated) {
            return;
        }
        if (fragment.swipeLayout != null) {
            fragment.swipeLayout.setRefreshing(false);
            fragment.swipeLayout.setLoadingMore(false);
        }
    }

}
