/*
 * Shows the list of recent chats and keeps it current. loadData cancels any running LoadDataTask
 * and starts a new one, which reads chats from the message SDK off the UI thread and hands one
 * record per chat with a last message to the adapter. Loads are started by onResume, onYYCreate,
 * the SDK message listener, and an idle scroll when mIsDatasetChange is set. After the first load
 * finishes, the SDK listener is registered once through a posted runnable. A broadcast receiver,
 * registered in onCreate, only redraws existing rows; it and the listener are released in
 * onDestroy.
 */
package com.yy.huanju.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yy.huanju.MainActivity;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.datatypes.YYHistoryItem;
import com.yy.huanju.im.MsgSendUtil;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.listview.LazyListView;
import com.yy.sdk.service.NotifyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.EmptyMessageListener;
import sg.bigo.sdk.message.MessageTableNames;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Chat;

public class ChatHistoryFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, MainActivity.OnMenuRequested {

    private static final String TAG = "ChatHistoryFragment";

    private ChatHistoryAdapter mChatsAdapter;

    private LazyListView mHistoryListView;

    private View mLoadingView;

    /**
     * Content observer that moves each change notification onto mUIHandler and reloads there, not
     * inside the observer callback itself.
     */
    class CalLogObserver extends ContentObserver implements Runnable {

        public CalLogObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            mUIHandler.postDelayed(this, 0);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Ignores the Uri, so both callback forms trigger the same reload.
            onChange(selfChange);
        }

        @Override
        public void run() {
            // The post may run after the fragment is detached; there is nothing to load into then.
            if (getActivity() == null) {
                return;
            }
            loadData();
        }
    }


    private TextView mEmptyTextView;

    private List<ChatHistoryAdapter.ChatRecord> mRecords = new ArrayList<ChatHistoryAdapter.ChatRecord>();

    /**
     * Ensures the SDK listener is added once; it is set only after registerObservers has run.
     */
    private AtomicBoolean isRegisterObserver = new AtomicBoolean(false);

    /**
     * When true, the next idle scroll does a full reload instead of a lazy load of visible rows;
     * it is cleared after each completed load.
     */
    private AtomicBoolean mIsDatasetChange = new AtomicBoolean(false);

    public static final String ACTION_IM_UPGRADE_FINIDHED = "com.yy.huanju.action.ACTION_IM_UPGRADE_FINIDHED";

    /**
     * registerObservers checks the flag before it is set here, so the first run registers, and any
     * duplicate posted runs find it true and do nothing.
     */
    private Runnable mRegisterObserverRunnable = new Runnable() {
        @Override
        public void run() {
            registerObservers();
            isRegisterObserver.set(true);
        }
    };

    /**
     * 会话消息监听器，所有在这个会话展示期间产生的新消息、消息状态变化都会被这个监听器感知，把它们更新到界面上
     */
    private EmptyMessageListener uiObserver = new EmptyMessageListener() {
        @Override
        public void onReceiveNewMessages(Map<Long, List<BigoMessage>> messages) {
            loadData();
        }

        @Override
        public void onMessageStatusChanged(List<BigoMessage> messages) {
            loadData();
        }
    };

    /**
     * Every handled action only redraws the adapter from the records it already holds; none of
     * them reloads from the SDK.
     */
    private BroadcastReceiver mRefreshContactListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if ("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"
                    .equals(intentAction)) {
                if (mChatsAdapter != null) {
                    mChatsAdapter.notifyDataSetChanged();
                }
            } else if ("com.yy.huanju.action.DRAFT_CHANGE".equals(intentAction)) {
                long chatId = intent.getLongExtra("chatId", 0);
                // A draft change without a chatId extra arrives as 0 and is ignored.
                if (chatId == 0) {
                    return;
                }
                if (mChatsAdapter != null) {
                    mChatsAdapter.notifyDataSetChanged();
                }
            } else if (ACTION_IM_UPGRADE_FINIDHED.equals(intentAction)) {
                if(mChatsAdapter !=null){
                    mChatsAdapter.notifyDataSetChanged();
                }
            }
        }

    };

    class LoadDataTask extends
            AsyncTask<Void, Void, List<ChatHistoryAdapter.ChatRecord>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = getActivity();
            if (activity == null) {
                Log.i(TAG, "onPreExecute: activity is null");
                // Cancels the task up front when there is no host activity, so no records are
                // built for a detached fragment.
                this.cancel(true);
            }
        }

        @Override
        protected List<ChatHistoryAdapter.ChatRecord> doInBackground(
                Void... params) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                Log.i(TAG, "doInBackground: activity is null or finishing");
                // A null result, unlike an empty list, makes onPostExecute attach the empty view.
                return null;
            }
            List<ChatHistoryAdapter.ChatRecord> ret = new ArrayList<ChatHistoryAdapter.ChatRecord>();

            // A null or empty result skips the loop, and the empty list returned clears the
            // displayed chats.
            List<Chat> li = BigoMessageSdk.getAllChatItems(-1);

            if (li != null && li.size() > 0) {
                for (Chat chat : li) {
                    BigoMessage lastBigoMsg = chat.getLastMessage();
                    if (lastBigoMsg == null) {
                        // 確認是immessage的lastmsg為空，此種情況不需要添加在列表
                        continue;
                    }
                    ChatHistoryAdapter.ChatRecord record = new ChatHistoryAdapter.ChatRecord();
                    record.item = MsgSendUtil
                            .newYYMessageFromBigoMessage(lastBigoMsg);
                    record.type = chat.chatType;
                    record.unRead = chat.unread;
                    // Every record gets an empty chatName and isTop false here; only the message,
                    // type and unread count come from the chat.
                    record.chatName = "";
                    record.isTop = false;
                    ret.add(record);
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(List<ChatHistoryAdapter.ChatRecord> result) {
            // A task replaced by a newer loadData call must not overwrite that call's records.
            if (!isCancelled()) {
                mRecords.clear();
                if (result != null) {
                    mRecords.addAll(result);
                } else {
                    mHistoryListView.setEmptyView(mEmptyTextView);
                }
                Log.i(TAG, "onPostExecute: mChatsAdapter changed");
                // The same mRecords list instance is handed over on every load.
                mChatsAdapter.setRecords(mRecords);
                mIsDatasetChange.set(false);
            }

            // Hidden even for a cancelled task, so the spinner never stays up after a superseded
            // load.
            mLoadingView.setVisibility(View.GONE);

            //加载完后注册监听器
            if(!isRegisterObserver.get()){
                // Posted rather than called inline, because registerObservers calls loadData,
                // which would cancel and replace mTask while this task's callback is still
                // running.
                mUIHandler.postDelayed(mRegisterObserverRunnable,0);
            }
        }
    }

    private LoadDataTask mTask;

    public ChatHistoryFragment() {
    }

    /**
     * Menu item 0 deletes the row whose position was put in the item's intent; a missing "pos"
     * extra gives -1, which is passed to the adapter as is.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            int pos = item.getIntent().getIntExtra("pos", -1);
            mChatsAdapter.removeAtPostion(pos);
            return true;
        }
        return false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH");
        intentFilter.addAction("com.yy.huanju.action.DRAFT_CHANGE");
        intentFilter.addAction(ACTION_IM_UPGRADE_FINIDHED);
        // Paired with the unregister call in unregisterChatObserver, which runs from onDestroy.
        getActivity().registerReceiver(mRefreshContactListReceiver,
                intentFilter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also refills mRecords after onStop cleared it.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contactsListLayout = inflater.inflate(
                R.layout.fragment_history, null);

        mLoadingView = contactsListLayout.findViewById(R.id.loading_view);

        mEmptyTextView = (TextView) contactsListLayout
                .findViewById(R.id.history_empty);
        mHistoryListView = (LazyListView) contactsListLayout.findViewById(R.id.lv_history);
        mHistoryListView.setOnTouchListener(this);
        mChatsAdapter = new ChatHistoryAdapter(getActivity());
        mHistoryListView.setAdapter(mChatsAdapter);
        mHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On scroll stop, or when the adapter reports scroll state 1, either reloads
                // everything or lazy-loads just the visible range stored by onScroll. For example,
                // a first visible row of 5 and 8 visible rows gives onLazyLoad(5, 13).
                if (scrollState == SCROLL_STATE_IDLE || mChatsAdapter.getScrollState() == 1) {
                    if (mIsDatasetChange.get()) {
                        loadData();
                    } else {
                        mHistoryListView.mLazyAdapter.onLazyLoad(mHistoryListView.mFirstCount, mHistoryListView.mFirstCount + mHistoryListView.mVisibleCount);
                        mChatsAdapter.notifyDataSetChanged();
                    }
                }

                // State 1 is SCROLL_STATE_TOUCH_SCROLL, so the first finger-driven scroll ends the
                // adapter's first-load mode.
                if (mHistoryListView.mLazyAdapter.isFirstLoad() && scrollState == 1) {
                    mHistoryListView.mLazyAdapter.setFirstLoad(false);
                }
                // The lazy adapter tracks the list's current scroll state so it can decide when to
                // load.
                mHistoryListView.mLazyAdapter.setScrollState(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Stores the visible range read by the idle branch of onScrollStateChanged.
                mHistoryListView.mFirstCount = firstVisibleItem;
                mHistoryListView.mVisibleCount = visibleItemCount;
                int count = mChatsAdapter.getCount();
            }
        });
        mHistoryListView.setOnItemClickListener(this);
        return contactsListLayout;
    }

    @Override
    public boolean canShowMenu() {
        return true;
    }

    @Override
    public View getScrollToTopActionView() {
        return mHistoryListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the list clears the notification posted under this id.
            NotifyUtil.clearNotify(getActivity(), 1001);
        }

    }

    @Override
    public void onStop() {

        super.onStop();

        // Stops an in-flight load so it cannot write results into a stopped fragment.
        if (mTask != null && !mTask.isCancelled())
            mTask.cancel(true);
        mRecords.clear();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The listener and receiver live until destroy, so SDK callbacks can still start loads
        // while the fragment is stopped.
        unregisterChatObserver();
    }

    /**
     * 取消注册IM监听器
     */
    private void unregisterChatObserver() {
        if (getActivity() == null) {
            return;
        }
        MessageTableNames.removeListener(uiObserver);
        if (mRefreshContactListReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is caught and logged.
            try {
                getActivity().unregisterReceiver(mRefreshContactListReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Adapter items are cast to YYHistoryItem; the item's chatId selects the conversation
        // TimelineActivity opens.
        final YYHistoryItem item = (YYHistoryItem) parent.getAdapter()
                .getItem(position);

        Intent intent = new Intent(getActivity(), TimelineActivity.class);
        intent.putExtra("extra_chat_id", item.chatId);
        getActivity().startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mHistoryListView) {
            // Touching the list hides the keyboard; returning false lets the list still handle
            // scrolls and clicks.
            getContext().hideKeyboard();
        }
        return false;
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // Starts a load when the base fragment signals its own creation step.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void registerObservers() {
        if(getActivity()==null){
            return;
        }
        // Reloads right after adding the listener, so messages that arrived between the first load
        // and registration are still shown.
        if(!isRegisterObserver.get()){
            MessageTableNames.addListener(uiObserver,true);
            this.loadData();
            if (mChatsAdapter != null) {
                mChatsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * At most one task is live; any previous one is cancelled, and a cancelled task's result is
     * not applied.
     */
    private void loadData() {
        if (mTask != null && !mTask.isCancelled())
            mTask.cancel(true);
        mTask = new LoadDataTask();
        mTask.execute();
    }
}
