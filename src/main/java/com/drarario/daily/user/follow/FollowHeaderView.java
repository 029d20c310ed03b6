/*
 * Builds a list header that shows the current user's followed topics in a horizontal RecyclerView
 * and keeps it in step with later topic changes. The host calls load, which requests the topics
 * through DailyApi and, on success or error, stores the result with setGames and then calls
 * buildView. buildView inflates the header, gives mGames to a new FollowAdapter, and registers a
 * login listener and an InteractionManager listener. onTopicsLoaded then refreshes the adapter and
 * visibility, and releaseView unregisters both listeners and drops the adapter. The header is
 * hidden while the topic list is null or empty.
 */
package com.drarario.daily.user.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.H5Game;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

/*
 * 我的关注Topic集合推荐
 */
public class FollowHeaderView extends LinearLayout implements HeaderView {

    private final static String               TAG = FollowHeaderView.class.getSimpleName();

    /**
     * Written by load's callbacks and by onTopicsLoaded, and read by buildView.
     */
    private Topics                            mGames;
    private FollowAdapter               mPostAdapter;

    private OnHeaderTopViewClickListener      onHeaderTopViewClickListener;


    public interface OnHeaderTopViewClickListener {

        public void onTopicClick(H5Game topic);

        public void onTopicMoreClick();
    }

    /**
     * Acts only while mPostAdapter exists, that is, between buildView and releaseView. A null or
     * empty list hides the header. A non-null list, even an empty one, replaces the adapter
     * contents, while null keeps the old contents behind the hidden header.
     */
    private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onTopicsLoaded(Topics topics, int count) {
            FollowAdapter adapter = mPostAdapter;
            if (adapter != null) {
                FollowHeaderView.this.setVisibility((topics == null || topics.isEmpty()) ? View.GONE : View.VISIBLE);
                String sTopics = (topics == null) ? "NULL" : topics.toString();
                Logger.debug(TAG, "onFollowingTopicsUpdate, topiclist = " + sTopics);
                if (topics != null) {
                    FollowHeaderView.this.setGames(topics);
                    adapter.replaceTopics(mGames);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private UserManager.UserListener onUserSessionChangeListener = new UserManager.EmptyUserListener() {

        @Override
        public void onLogin(User user) {
            // After a login, asks InteractionManager to load topics again for the new session.
            InteractionManager.getInstance().loadTopics();
        }

    };

    public FollowHeaderView(Context context) {
        this(context, null);
    }

    public FollowHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Starts with no children and hidden, so nothing shows until buildView runs with a non-empty
     * list.
     */
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        setVisibility(View.GONE);
    }

    private void addChildViewTo(View view) {
        addView(view);
    }

    public void setGames(Topics games) {
        mGames = games;
    }

    /**
     * Undoes buildView: removes the inflated header, unregisters both listeners from their
     * managers and clears the references.
     */
    @Override
    public void releaseView() {
        removeAllViews();
        UserManager.getInstance().removeUserListener(onUserSessionChangeListener);
        InteractionManager.getInstance().removeListener(mOperateChangeListener);
        if (mOperateChangeListener != null) {
            mOperateChangeListener = null;
        }
        if (onUserSessionChangeListener != null) {
            onUserSessionChangeListener = null;
        }
        if (mPostAdapter != null) {
            mPostAdapter = null;
        }
    }

    @Override
    public void buildView() {
        // A null or empty list only hides the header. The layout is still inflated, the adapter
        // created and the listeners registered, so a later onTopicsLoaded can make the header
        // visible.
        if (mGames == null || mGames.isEmpty()) {
            removeAllViews();
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        removeAllViews();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_header_follow_topics, null);
        view.findViewById(R.id.topic_more).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {

                if (onHeaderTopViewClickListener != null) {
                    // the "more" entry triggers no callback
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Each buildView creates a new adapter and replaces mPostAdapter, so onTopicsLoaded
        // updates the adapter that is currently attached.
        mPostAdapter = new FollowAdapter(getContext(),true);
        mPostAdapter.replaceTopics(mGames);
        recyclerView.setAdapter(mPostAdapter);

        addChildViewTo(view);

        UserManager.getInstance().addUserListener(onUserSessionChangeListener);
        InteractionManager.getInstance().addListener(mOperateChangeListener);
    }

    @Override
    public void load(HeaderParam param) {
        // Uses the session and id from UserManager. Both callbacks end in buildView, so the header
        // is rebuilt once per response.
        DailyApi.getFollowingTags(UserManager.getInstance().getSession(), UserManager.getId(), 1, 20, new ApiListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                setGames(null);
                buildView();
            }

            @Override
            public void onResponse(final Object result) {
                final TopicsResult topicsResult = (TopicsResult) result;
                // Clearing first means a response without topics leaves mGames null, and buildView
                // hides the header instead of keeping the previous list.
                setGames(null);
                if (topicsResult != null && topicsResult.topics != null) {
                    setGames(topicsResult.topics);
                }
                buildView();
            }
        });
    }

    public void setHeaderTopViewClickListener(OnHeaderTopViewClickListener onHeaderTopViewClickListener) {
        this.onHeaderTopViewClickListener = onHeaderTopViewClickListener;
    }

}
