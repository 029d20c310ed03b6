/*
 * Groups the interfaces of a topic screen's contract: TopicView receives the load lifecycle
 * (start, end, loaded topic, failure), and TopicPresenter offers loading by id, refresh, paging,
 * cancelling, and handlers for three API result types.
 */
package com.drarario.daily.topic.contract;

import android.app.Activity;

import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.model.TeamTopicResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicKeyResult;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

public interface TopicContract {

    /**
     * Declares no methods.
     */
    interface TopicMarker {
    }

    interface TopicView extends LegacyListener {
        void onLoadStart();

        void onLoadEnd();

        void onTopicLoaded(Topic topic);

        void onLoadFailed();
    }

    /**
     * Extends MvpView with TopicView as its type argument and redeclares getAttachActivity.
     */
    interface TopicPresenter extends MvpView<TopicView> {

        @Override
        Activity getAttachActivity();

        void loadTopic(String id);

        void refresh();

        void loadMore();

        void cancelLoad();

        void handleTopicKey(TopicKeyResult result);

        void handleTeamTopics(TeamTopicResult result);

        void handleBanners(BannersResult result);

        boolean isRefreshing();
    }
}
