/*
 * Shows a list of ranked topics. createContentView inflates the list and its adapter.
 * onViewCreated sets the title, installs the item listener and registers followListener with
 * InteractionManager, which onDestroyView unregisters. loadApiData and the private loadData both
 * fetch the ranking, refill the topics field and rebuild the adapter. They then show success,
 * empty or error status, and drop responses that arrive once viewCreated is false. Follow changes
 * broadcast for tags are written into matching adapter rows.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicItemDispatch;
import com.drarario.daily.topic.adapter.TopicTransformAdapter;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.user.fans.FansUsersFragment;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.PushReminderPopup;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class TopicRankingFragment extends SlidingBackFragment {

    static final String TAG = FansUsersFragment.class.getSimpleName();

    /**
     * The bundle is stored as the fragment's arguments, the usual way to keep it across
     * recreation.
     */
    public static TopicRankingFragment newInstance(Bundle data) {
        TopicRankingFragment fragment = new TopicRankingFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Holds the topics from the latest fetch; a refresh clears it before adding, so it never mixes
     * two rankings when refresh is true.
     */
    Topics topics = new Topics();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options menu support is requested before the base onCreate runs.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // Inflated with a null parent, so the root's layout_ attributes are not applied here.
        View view = layoutInflater.inflate(R.layout.fragment_user_fans, null);

        // The popup is created per view and dropped in onDestroyView.
        loadingView = new PushReminderPopup(getActivity());
        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
            }
        });
        listView = (ListView) view.findViewById(R.id.swipe_target);
        // The adapter is created here so that onViewCreated can attach the item listener to it.
        adapter = new TopicTransformAdapter(context);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setButtonEnable(true, false);
        titleBar.setTitle(getString(R.string.s_topic_rank));

        // Plain and secondary clicks both go to TopicItemDispatch with uiType; a plain click needs
        // both the view and the transform to be non-null.
        adapter.itemListener = new NoOpTopicItemListener() {
            @Override
            public void onItemClick(View cv, TopicTransform topicTransform) {
                if (null != cv && null != topicTransform) {
                    TopicItemDispatch.dispatchTopicItem(getAttachActivity(), cv, topicTransform, uiType);
                }
            }

            @Override
            public void onItemImageClick(View cv, ImageView imageView, TopicTransform topicTransform) {
                // Follow toggling works only for enabled transforms. The current following state
                // is passed so the manager can choose follow or unfollow, and the page stat is
                // recorded only when the topic is about to be followed. Row updates are left to
                // followListener.
                if (null != topicTransform && topicTransform.topicTransformEnable()) {
                    boolean following = topicTransform.topic.following();
                    if (!following) {
                        PageStatHelper.recordPage("\u8bdd\u9898\u6392\u884c");
                    }
                    InteractionManager.getInstance().toggleFollowTopic(getAttachActivity(), following,
                            topicTransform.topic.id, new ApiListener() {
                                @Override
                                public void onResponse(Object response) {
                                    final BooleanResult result = (BooleanResult) response;
                                    handleResult(result);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }

                                private void handleResult(BooleanResult result) {
                                    if (null != result) {
                                        result.result();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onItemViewClick(View cv, View view, TopicTransform topicTransform, String action) {

            }

            @Override
            public void onItemDetailClick(View cv, TopicTransform topicTransform) {

            }

            @Override
            public void onItemSecondaryClick(View cv, TopicTransform topicTransform) {
                TopicItemDispatch.dispatchTopicItem(getAttachActivity(), cv, topicTransform, uiType);
            }
        };
        // Registered after the adapter exists and removed in onDestroyView, so the manager keeps
        // no reference to this fragment's listener beyond the view's life.
        InteractionManager.getInstance().addListener(followListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InteractionManager.getInstance().removeListener(followListener);
        if (null != loadingView) {
            loadingView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ListView listView;
    TopicTransformAdapter adapter;
    private PushReminderPopup loadingView;

    /**
     * Always asks loadData for a full refresh.
     */
    private void loadTopics(boolean askMore) {
        loadData(true);
    }

    /**
     * Reacts only to "tag" actions, marking the row whose id matches tagId as followed or
     * unfollowed; the first argument to updateFollowState is always null here.
     */
    private InteractionManager.InteractionListenerAdapter followListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onPostPublished() {
        }

        @Override
        public void onFollowChanged(String action, long tagId) {
            if ("tag".equalsIgnoreCase(action)) {
                if (null != adapter) {
                    adapter.updateFollowState(null, tagId, true);
                }
            }
        }

        @Override
        public void onUnfollowed(String action, long tagId) {
            if ("tag".equalsIgnoreCase(action)) {
                if (null != adapter) {
                    adapter.updateFollowState(null, tagId, false);
                }
            }
        }
    };

    @Override
    public final void loadApiData() {
        UserManager userManager = UserManager.getInstance();
        final String session = userManager.getSession();

        // Fixed to true, so every response replaces the stored topics.
        final boolean refresh = true;
        ApiListener apiListener = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                final TopicsResult result = (TopicsResult) response;
                handleResult(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the view is gone, errors are ignored instead of touching status views.
                if (!viewCreated) {
                    return;
                }
                showErrorStatus();
                Logger.debug(TAG, "fail: " + error.toString());
            }

            private void handleResult(TopicsResult result) {
                if (!viewCreated) {
                    return;
                }
                // Success status is shown first and replaced by the empty tip when the fetch
                // returns 0 topics. In that case the list is cleared and the adapter is rebuilt
                // empty.
                showSuccessStatus();
                if (null != result && null != result.topics) {
                    int fetchSize = result.topics.size();
                    setRefreshFlags(fetchSize);
                    if (refresh && topics != null && topics.size() > 0) {
                        topics.clear();
                    }
                    if (null != topics) {
                        topics.addAll(result.topics);
                    }
                    // Rows are rebuilt from the response itself, not from topics, using the
                    // "item_with_ranking" item type.
                    adapter.replaceTransforms(TopicTransformTypeAdapter.convertResult(result, "item_with_ranking", transformParam.transformInsertEnable));
                    adapter.notifyDataSetChanged();
                    if (fetchSize == 0) {
                        showEmptyStatus(getString(R.string.s_status_tip_empty_topic));
                    }
                }
            }
        };
        RequestWrapper requestWrapper = new RequestWrapper<>(
                "tagranklist", FromSource.getRequestConfiguration().getAppRequestFrom());
        requestWrapper.addParam("s", session);
        requestWrapper.addParam("t", requestWrapper.sign());
        requestWrapper.appendParamsToUrl();
        requestWrapper.setRequest(new GetRequest(requestWrapper.getUrl(), new TopicsResult(), apiListener));
        requestWrapper.send();
    }

    /**
     * Same handling as loadApiData, but the request goes through DailyApi.getTagRankList and
     * refresh comes from the caller.
     */
    private void loadData(final boolean refresh) {
        UserManager userManager = UserManager.getInstance();
        final String session = userManager.getSession();
        ApiListener apiListener = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                final TopicsResult result = (TopicsResult) response;
                handleResult(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                showErrorStatus();
                Logger.debug(TAG, "fail: " + error.toString());
            }

            private void handleResult(TopicsResult result) {
                if (!viewCreated) {
                    return;
                }
                showSuccessStatus();
                if (null != result && null != result.topics) {
                    int fetchSize = result.topics.size();
                    setRefreshFlags(fetchSize);
                    // With refresh false, new topics are appended to the field, while the adapter
                    // still shows only this response.
                    if (refresh && topics != null && topics.size() > 0) {
                        topics.clear();
                    }
                    if (null != topics) {
                        topics.addAll(result.topics);
                    }
                    adapter.replaceTransforms(TopicTransformTypeAdapter.convertResult(result, "item_with_ranking", transformParam.transformInsertEnable));
                    adapter.notifyDataSetChanged();
                    if (fetchSize == 0) {
                        showEmptyStatus(getString(R.string.s_status_tip_empty_topic));
                    }
                }
            }
        };
        DailyApi.getTagRankList(session, apiListener);
    }

}
