/*
 * Shows one type of notification message (the type comes from the arguments) in a list with
 * pull-to-refresh and load-more. loadMessages asks the "message_list" endpoint for a page after
 * the last held message id. It then replaces or extends `messages` and pushes that list to the
 * adapter. Scrolling tells the image displayer the scroll state, and reaching the bottom starts
 * load-more. A click maps the message's type string to a comment, user, or post screen. User
 * changes reload from scratch, and follow changes update adapter items in place.
 */
package com.drarario.daily.im;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Message;
import com.drarario.daily.api.model.Messages;
import com.drarario.daily.api.model.MessagesResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class MessageFragment extends SlidingBackFragment implements OnRefreshListener, OnLoadMoreListener {
    private static final String TAG5 = MessageFragment.class.getSimpleName();

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private MessagesAdapter messageAdapter;

    public static MessageFragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        // Without arguments, type stays "" and is sent as an empty type parameter.
        if (getArguments() != null) {
            type = getArguments().getString(TYPE_KEY);
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.fragment_user_message, null);

        swipeToLoadLayout = ((SwipeToLoadLayout) contentView.findViewById(R.id.swipe_to_load_layout));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);
        // Retry runs loadApiData again, which starts another refresh rather than calling
        // loadMessages directly.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                loadApiData();
            }
        });
        listView = (ListView) contentView.findViewById(R.id.swipe_target);
        messageAdapter = new MessagesAdapter(getContext(), new MessagesAdapter.IMessageListener() {
            @Override
            public void onMessageItemClick(Message message) {
                // Clicks after the view is gone, with no activity, or on a null item are dropped.
                if (!viewCreated) {
                    return;
                }
                if (getAttachActivity() == null) {
                    return;
                }
                if (message == null) {
                    return;
                }
                MessageFragment.this.onMessageClicked(message);
            }
        });
        listView.setAdapter(messageAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!viewCreated) {
                    return ;
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动
                    {
                        Logger.debug(TAG5, "SCROLL_STATE_FLING");
                        Context context = MessageFragment.this.context;
                        // The image displayer is told about each scroll state, keyed by this
                        // fragment's tag.
                        ImageDisplayer2.notifyFling(TAG5);
                    }
                    break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指滑动
                    {
                        Logger.debug(TAG5, "SCROLL_STATE_TOUCH_SCROLL");
                        Context context = MessageFragment.this.context;
                        ImageDisplayer2.notifyTouchScroll(TAG5);
                    }
                    break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
                    {
                        Context context = MessageFragment.this.context;
                        ImageDisplayer2.notifyIdle(TAG5);
                        // canScrollVertically with direction 1 is false when the list cannot move
                        // further down. An idle list at its bottom therefore starts load-more.
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            showLoadingMore(true);
                        }
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!viewCreated) {
                    return ;
                }
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The success status shows at once; the empty or error status replaces it once a response
        // arrives.
        showSuccessStatus();

        // The title defaults to the generic message string. It changes only for the "up",
        // "comment" and "friend" types.
        title = getResources().getString(R.string.s_user_item_message);
        if (TYPE_UP.equals(type)) {
            title = getResources().getString(R.string.s_msg_notify_text);
        } else if (TYPE_COMMENT.equals(type)) {
            title = getResources().getString(R.string.s_msg_comment_text);
        } else if (TYPE_FRIEND.equals(type)) {
            title = getResources().getString(R.string.s_msg_friend_text);
        }
        titleBar.setTitle(title);
        titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);

        UserManager.getInstance().addUserListener(userListener);
        InteractionManager.getInstance().addListener(messageListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userListener != null) {
            UserManager.getInstance().removeUserListener(userListener);
        }
        if (messageListener != null) {
            InteractionManager.getInstance().removeListener(messageListener);
        }
        if (isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);
            // The header id comes from a different R class. The header is destroyed only when it
            // is a DrararioRefreshHeaderView.
            View header = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (header instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) header).destroy();
            }
            swipeToLoadLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void loadApiData() {
        if (swipeToLoadLayout != null) {
            // Loading is started by putting the layout into refreshing state 10 ms later. The view
            // and layout are checked again when the runnable runs, because the view may be
            // destroyed in between.
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    if (swipeToLoadLayout != null) {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }
            }, 10L);
        }
    }
    
    // request

    private void loadMessages(final boolean loadMore, final boolean clear) {
        // tail_id is 0 for a refresh or an empty list; for load-more it is the id of the last held
        // message. Example: held ids [90, 85, 80] with loadMore=true send tail_id=80, while a
        // refresh sends 0.
        long tail_id = 0;
        if (messages != null && !messages.isEmpty() && loadMore) {
            tail_id = messages.get(messages.size() - 1).id;
        }
        // The page index advances before the request and is stepped back in onErrorResponse, so a
        // failed page does not count.
        incrementPageIndex();
        UserManager.getInstance();
        String session = UserManager.getSession();
        ApiListener l = new ApiListener<MessagesResult>() {
            @Override
            public void onResponse(MessagesResult data) {
                // Responses arriving after the view is destroyed are dropped without touching the
                // list.
                if (!viewCreated) {
                    return;
                }
                showSuccessStatus();
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                if (data != null && data.data != null && data.data.message != null) {
                    int curSize = data.data.message.size();
                    setRefreshFlags(curSize);
                    // Held messages are cleared only when a refresh response arrives, so the old
                    // rows stay visible while the request is in flight.
                    if (clear) {
                        messages.clear();
                    }
                    messages.addAll(data.data.message);
                    messageAdapter.setPosts(messages);
                    messageAdapter.notifyDataSetChanged();
                    // The empty status shows only when no messages are held after this page.
                    if (messages.isEmpty()) {
                        showEmptyStatus(getString(R.string.s_status_tip_empty_msg));
                    }
                } else {
                    // With no message list in the response, a refresh empties the list and
                    // load-more keeps what is held. The empty status is shown in both cases.
                    if (clear) {
                        messages.clear();
                    }
                    messageAdapter.setPosts(messages);
                    messageAdapter.notifyDataSetChanged();
                    showEmptyStatus(getString(R.string.s_status_tip_empty_msg));
                }
                // Message stats are checked after each successful response, whatever it contained.
                MessageStatManager.getInstance().checkMessageStats();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                // On error the held messages and adapter are left as they were; only the page
                // index and status change.
                decrementPageIndex();
                showErrorStatus();
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        };
        RequestWrapper request = new RequestWrapper<MessagesResult>("message_list", FromSource.getRequestConfiguration()
                .getAppRequestFrom());
        request.addParam("s", session);
        request.addParam("tail_id", tail_id);
        request.addParam("type", type);
        // sign() is called only after s, tail_id and type are set, and its value goes in last as
        // "t".
        request.addParam("t", request.sign());
        // Params are appended to the URL before getUrl is read, so the GET request carries them.
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new MessagesResult(), l));
        request.send();
    }
        
    /**
     * Stops both the refresh and load-more indicators.
     */
    private void stopLoading() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    
    @Override
    public void onRefresh() {
        // A refresh restarts paging: the page index resets, tail_id is 0, and the held list is
        // replaced.
        resetPageIndex();
        loadMessages(false, true);
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the held list and appends the next page after its last id.
        loadMessages(true, false);
    }

    protected final void showLoadingMore(final boolean scroll) {
        // The loading-more state is set after 10 ms, with the same rechecks as loadApiData.
        if (swipeToLoadLayout != null) {
            Runnable loadLayoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    if (swipeToLoadLayout != null) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            };
            getMainHandler().postDelayed(loadLayoutRunnable, 10L);
        }
    }

    // 点击处理
    private void onMessageClicked(Message message) {
        // message.type must not be null: a switch on a null String throws NullPointerException.
        String type = message.type;

        // Unknown types keep -1 and match no case below, so clicking them opens nothing. Example:
        // "share" gives -1 and no screen.
        int flag = -1;// 非法

        switch (type) {
            case "comment":
                flag = 0;
                break;
            case "follow":
                flag = 1;
                break;
            case "like":
                flag = 2;
                break;
            case "post_up":
                flag = 3;
                break;
            case "comment_up":
                flag = 4;
                break;
            case "system":
                flag = 5;
                break;
        }

        switch (flag) {
            // Comments and comment likes both open the comment screen for the post, passing the
            // message's commentId.
            case 0:// comment 评论
                if (message.post == null) {
                    return;
                }
                UIHelper.openCommentFromSource(getAttachActivity(), message.post, TAG5, message.commentId);
                break;
            case 1:// follow 用户关注
                if (message.user == null) {
                    return;
                }
                UIHelper.openUserHomeById(getAttachActivity(), message.user.id, true, false, null);
                break;
            case 2:// like
                if (message.post == null) {
                    return;
                }
                // Liked posts open by kind: article by id, video or audio with the post object.
                // Other kinds open nothing.
                if (message.post.typeArticle()) {
                    UIHelper.openPostById(getAttachActivity(), message.post.id, null);
                } else if (message.post.typeVideo()) {
                    Bundle bundle = new Bundle();
                    UIHelper.openVideoPost(getAttachActivity(), message.post, bundle);
                } else if (message.post.typeAudio()) {
                    UIHelper.openAudioPost(getAttachActivity(), message.post, new Bundle());
                }
                break;
            case 3:// post_up
                if (message.post == null) {
                    return;
                }
                UIHelper.openPostById(getAttachActivity(), message.post.id, null);
                break;
            case 4:// comment_up
                if (message.post == null) {
                    return;
                }
                UIHelper.openCommentFromSource(getAttachActivity(), message.post, TAG5, message.commentId);
                break;
            case 5:// system 跳转帖子详情
                if (message.post == null) {
                    return;
                }
                UIHelper.openPostById(getAttachActivity(), message.post.id, null);
                break;
        }
    }
        
    /**
     * Registered from onViewCreated to onDestroyView. Login, logout and info changes all refetch
     * from the first page, replacing the list.
     */
    private UserManager.UserListener userListener = new UserManager.UserListener() {
        @Override
        public void onLogin(User user) {
            loadMessages(false, true);
        }

        @Override
        public void onUserInfoChanged(User user) {
            loadMessages(false, true);
        }

        @Override
        public void onLogout() {
            loadMessages(false, true);
        }

        @Override
        public void onSignIn(User user) {
        }
    };

    /**
     * The typeId is forwarded with the new follow state whatever the type string, so the adapter
     * updates matching items in place.
     */
    private InteractionManager.InteractionListenerAdapter messageListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onFollowChanged(String type, long typeId) {// follow
            if (messageAdapter != null) {
                messageAdapter.notifyDataItemFollowChanged(typeId, true);
            }
        }

        @Override
        public void onUnfollowed(String type, long typeId) {// unfollow
            if (messageAdapter != null) {
                messageAdapter.notifyDataItemFollowChanged(typeId, false);
            }
        }
    };

    private static final String TYPE_UP = "up";
    private static final String TYPE_COMMENT = "comment";
    private static final String TYPE_FRIEND = "friend";
    /**
     * The argument key under which newInstance callers pass the message type.
     */
    public static final String TYPE_KEY = "type";

    // 数据结构
    private Messages messages = new Messages();
    private String type = "";
    private String title = "";
}
