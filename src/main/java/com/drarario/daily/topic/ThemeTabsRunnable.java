/*
 * Runnable posted 100 ms after theme tags are collected; it asks the callback's fragment to build
 * its tag pager and tab strip.
 */
package com.drarario.daily.topic;

final class ThemeTabsRunnable implements Runnable {

    final TopicDetailCallback callback;

    ThemeTabsRunnable(TopicDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.setupTagPages();
    }
}
