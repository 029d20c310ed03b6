/*
 * Receives the topic-detail API result for one fragment and writes straight into its
 * package-private fields. An error shows the error status; a success shows the success status,
 * stores and binds the topic, turns each theme into a Tag appended to the fragment's tag list, and
 * posts ThemeTabsRunnable to build pages and tabs. Both paths do nothing once the fragment's
 * viewCreated flag is false.
 */
package com.drarario.daily.topic;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.TopicResult;
import com.drarario.daily.api.request.ApiListener;

final class TopicDetailCallback implements ApiListener {

    final TopicNewDetailFragment fragment;

    TopicDetailCallback(TopicNewDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object obj) {
        // The cast assumes the API always delivers a TopicResult here; any other type throws
        // ClassCastException.
        handleTopicResult((TopicResult) obj);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.viewCreated) {
            return;
        }
        fragment.showErrorStatus();
    }

    private void handleTopicResult(TopicResult result) {
        if (!fragment.viewCreated) {
            return;
        }
        // Success status is shown even when the result or its topic is null; only the binding
        // steps below are skipped.
        fragment.showSuccessStatus();
        if (result == null || result.topic == null) {
            return;
        }
        fragment.currentTopic = result.topic;
        fragment.bindTopic(fragment.currentTopic, false);
        if (fragment.currentTopic == null || fragment.currentTopic.themes == null || fragment.currentTopic.themes.size() <= 0) {
            return;
        }
        for (int i = 0; i < fragment.currentTopic.themes.size(); i++) {
            Tag tag = new Tag();
            tag.tagId = fragment.currentTopic.themes.get(i).id;
            tag.tagName = fragment.currentTopic.themes.get(i).name;
            tag.viewType = fragment.currentTopic.themes.get(i).view;
            tag.dot = fragment.currentTopic.themes.get(i).dot;
            fragment.tags.add(tag);
        }
        // Pages and tabs are built only after the whole loop, so the pager adapter receives the
        // full tag list at once.
        fragment.getMainHandler().postDelayed(new ThemeTabsRunnable(this), 100L);
    }
}
