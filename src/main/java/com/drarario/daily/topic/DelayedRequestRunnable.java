/*
 * Runnable posted with an 800 ms delay that makes its fragment report a video request, marked
 * checked, for the key built from 0.
 */
package com.drarario.daily.topic;

final class DelayedRequestRunnable implements Runnable {

    final TopicNewDetailFragment fragment;

    DelayedRequestRunnable(TopicNewDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onVideoRequest(fragment.makeUiKey(0L), true);
    }
}
