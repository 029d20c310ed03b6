/*
 * Shows a ranked list of topics for categoryType in a ListView, inside a SwipeToLoadLayout whose
 * pull-to-refresh and load-more are both turned off. loadApiData fetches topics through
 * DailyApi.getTagCategoryTags and converts them to "item_with_ranking" transforms, which replace
 * the adapter's contents. Rank numbers are shown only when the term is the special one found in
 * onCreate. Row clicks go to TopicItemDispatch, and a tap on a row's image toggles the follow
 * state through InteractionManager. tagListener is registered in onViewCreated and removed in
 * onDestroyView; it mirrors tag follow changes into the adapter. onDestroyView nulls the views and
 * the adapter, so each async callback checks viewCreated first.
 */
package com.drarario.daily.ui.search;

import com.drarario.daily.topic.TopicTransformFragment;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicItemDispatch;
import com.drarario.daily.topic.adapter.TopicTransformAdapter;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.PushReminderPopup;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class HotTopicListFragment extends TopicTransformFragment {

    private static final String TAG = HottestTopicsFragment.class.getSimpleName();

    // 列表视图
    protected SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    TopicTransformAdapter listAdapter;

    private PushReminderPopup progressView;

    /**
     * Holds the last topic followed by tapping an image. It is set only after a successful follow,
     * never on unfollow.
     */
    private TopicTransform currentTransform = new TopicTransform();

    /**
     * Set once in onCreate and applied after each load to decide whether rank numbers are visible.
     */
    boolean isSpecialTerm = false;

    // 关注小组的相关事件处理函数
    private InteractionManager.InteractionListenerAdapter tagListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onFollowChanged(String tagType, long tagId) {
            if ("tag".equalsIgnoreCase(tagType)) {
                if (listAdapter == null) return;
                listAdapter.updateFollowState(null, tagId, true);
            }
        }

        @Override
        public void onUnfollowed(String tagType, long tagId) {
            if ("tag".equalsIgnoreCase(tagType)) {
                if (listAdapter == null) return;
                listAdapter.updateFollowState(null, tagId, false);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null term or a blank termId leaves the flag false. It becomes true only when termId
        // exactly equals "1211".
        if (term != null && !StringUtils.isBlank(term.termId)) {
            isSpecialTerm = term.termId.equals("1211");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 重载父类的方法, 加载布局文件
    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View contentView = layoutInflater.inflate(R.layout.fragment_hot_topic_list, null);
        progressView = new PushReminderPopup(getActivity());
        loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public final void onRetry() { loadApiData(); }
        });
        swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setRefreshEnabled(false); // 关闭下拉刷新
        swipeToLoadLayout.setLoadMoreEnabled(false); // 关闭上拉加载
        listView = (ListView) contentView.findViewById(R.id.swipe_target);
        // Reports each of the three scroll states to ImageDisplayer2 under TAG, and logs it.
        // Per-item scroll positions are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Logger.debug(TAG, "SCROLL_STATE_IDLE");
                    ImageDisplayer2.notifyIdle(TAG);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                    ImageDisplayer2.notifyTouchScroll(TAG);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Logger.debug(TAG, "SCROLL_STATE_FLING");
                    ImageDisplayer2.notifyFling(TAG);
                }
            }

            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                // nothing to do
            }
        });
        // The UI type is set on the adapter before the adapter is attached to the list.
        listAdapter = new TopicTransformAdapter(context);
        listAdapter.setUIType(uiType);
        listView.setAdapter(listAdapter);
        // Assigned after setAdapter and cleared in onDestroyView before the adapter is dropped.
        listAdapter.itemListener = new NoOpTopicItemListener() {

            @Override
            public void onItemClick(View altView, TopicTransform tt) {
                if (!viewCreated) return;
                if (altView == null || tt == null) return;
                Activity activity = getAttachActivity();
                TopicItemDispatch.dispatchTopicItem(activity, altView, tt, uiType);
            }

            @Override
            public void onItemDetailClick(View altView, TopicTransform tt) {
                super.onItemDetailClick(altView, tt);
            }

            @Override
            public void onItemImageClick(final View altView, ImageView imageView, final TopicTransform tt) {
                if (tt == null) {
                    return;
                }
                // following is read before the request and captured. The response therefore flips
                // the flag from its state at tap time: 1 becomes 0, and 0 becomes 1.
                final boolean following = tt.topic.following();
                if (!following) {
                    // 只有订阅的话, 才记录统计数据
                    PageStatHelper.recordPage(subscribeFrom);
                }
                InteractionManager.getInstance().toggleFollowTopic(getAttachActivity()
                        , following, tt.topic.id, new ApiListener<BooleanResult>() {
                    @Override
                    public void onResponse(BooleanResult packet) {
                        if (!viewCreated) return;
                        // A null packet or a false result leaves the flag unchanged and the list
                        // is not refreshed.
                        boolean result = packet != null && packet.result();
                        if (result) {
                            if (following) {
                                //unfollow
                                tt.topic.following = 0;
                            } else {
                                //follow
                                tt.topic.following = 1;
                            }
                            listAdapter.notifyDataSetChanged();
                            if (!following) {
                                // 只有订阅的时候, 记录点击的话题
                                currentTransform.topic = tt.topic;
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // After the view check, errors change nothing: the follow flag keeps its
                        // old value.
                        if (!viewCreated) return;
                    }
                });
            }

            @Override
            public void onItemSubViewClick(View altView, View subView, TopicTransform tt, final String id) {
                super.onItemSubViewClick(altView, subView, tt, id);
            }

            @Override
            public void onItemViewClick(View altView, View subView, TopicTransform tt, final String uiKeyStr) {
            }

            @Override
            public void onItemSecondaryClick(View altView, TopicTransform tt) {
                // Dispatched the same way as onItemClick, but without that method's viewCreated
                // and null checks.
                Activity activity = getAttachActivity();
                TopicItemDispatch.dispatchTopicItem(activity, altView, tt, uiType);
            }
        };
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /* ***注册事件监听器*** */
        InteractionManager.getInstance().addListener(tagListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ***注销事件监听器***
        InteractionManager.getInstance().removeListener(tagListener);
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);
            // The refresh header is destroyed only when it is the app's own header type. Any other
            // header view is left as it is.
            View head = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (head instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) head).destroy();
            }
            swipeToLoadLayout = null;
        }
        if (isNotNull(listView)) {
            // The adapter is detached from the list first, and only then is it cleared and dropped
            // below.
            listView.setAdapter(null);
            listView = null;
        }
        if (isNotNull(listAdapter)) {
            listAdapter.itemListener = null;
            listAdapter.clearTransformList();
            listAdapter = null;
        }

        if (progressView != null) {
            progressView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void loadApiData() {
        showLoadingStatus();
        // The page index is bumped before the request and rolled back in onError. Retry from the
        // status view calls loadApiData again.
        incrementPageIndex();
        String session = UserManager.getInstance().getSession();
        String type = categoryType;
        ApiListener<TopicsResult> listener =
                new ApiListener<TopicsResult>() {
                    @Override
                    public void onResponse(TopicsResult packet) {
                        if (!viewCreated) return;
                        showSuccessStatus();
                        // If the packet or its topics are null, the success state is still shown
                        // but the list keeps its previous rows.
                        if (packet != null && packet.topics != null) {
                            setRefreshFlags(packet.topics.size());
                            // replaceTransforms swaps in the whole new list, so each response
                            // replaces the rows rather than appending to them.
                            listAdapter.replaceTransforms(TopicTransformTypeAdapter.convertTopics(
                                    packet.topics, "item_with_ranking"));
                            listAdapter.setRankNumVisible(isSpecialTerm);
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!viewCreated) return;
                        decrementPageIndex();
                        showErrorStatus();
                    }
                };

        // The listener's callbacks use listAdapter and the status views, which exist only while
        // the view is created.
        DailyApi.getTagCategoryTags(session, type, listener);
    }

    private void scrollToTop(boolean immediate) {
        String uiKey = makeUiKey(0L);
        scrollToPosition(uiKey, immediate);
    }

    public final void scrollToPosition(String uiKey, boolean immediate) {
        // Returns if the view is already destroyed. Otherwise both branches target position 0, the
        // top of the list.
        if (listView == null) return;
        if (immediate) {
            listView.setSelection(0);
        } else {
            listView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    /**
     * Same load as loadApiData, but it does not show the loading status first.
     */
    private void reloadHotTopics() {
        incrementPageIndex();
        String session = UserManager.getInstance().getSession();
        String type = categoryType;
        DailyApi.getTagCategoryTags(session, type, new ApiListener<TopicsResult>() {
            @Override
            public void onResponse(TopicsResult packet) {
                if (!viewCreated) return;
                // The success state is shown here even though this path never showed the loading
                // state.
                showSuccessStatus();
                if (packet != null && packet.topics != null) {
                    setRefreshFlags(packet.topics.size());
                    listAdapter.replaceTransforms(TopicTransformTypeAdapter.convertTopics(
                            packet.topics, "item_with_ranking"));
                    listAdapter.setRankNumVisible(isSpecialTerm);
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!viewCreated) return;
                decrementPageIndex();
                showErrorStatus();
            }
        });
    }

    /**
     * Empty: a selection change triggers nothing here.
     */
    public final void onSelectionChanged(String categoryId, boolean selected) {
    }
}
