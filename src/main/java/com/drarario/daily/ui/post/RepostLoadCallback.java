/*
 * Runs when TopicManager finishes loading tags: copies the current team and topic ids (0 when
 * unset) into the activity, refreshes both labels and enables both pickers.
 */
package com.drarario.daily.ui.post;

import android.text.TextUtils;

import com.drarario.daily.logic.topic.TopicManager;

final class RepostLoadCallback implements TopicManager.TopicUpdateListener {
    final ReleaseForwardPostActivity activity;

    RepostLoadCallback(ReleaseForwardPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.teamId = activity.selectedTeam != null ? activity.selectedTeam.id : 0;
        activity.topicId = activity.selectedTopic != null ? activity.selectedTopic.id : 0;

        // Placeholder text shows when a pick is null or its name is empty.
        activity.updateTeamView(activity.selectedTeam != null && !TextUtils.isEmpty(activity.selectedTeam.name));
        activity.updateTopicView(activity.selectedTopic != null && !TextUtils.isEmpty(activity.selectedTopic.name));

        activity.teamView.setEnabled(true);
        activity.topicView.setEnabled(true);
    }
}
