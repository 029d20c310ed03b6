/*
 * Shows one conversation's message timeline and sends new messages into it. Full reloads run a
 * query on the IM thread and, on the main thread, replace mRecordsList, put a local notice row at
 * index 0 and notify TimelineAdapter. SDK callbacks and the lifecycle cancel and re-post
 * mLoadNewTask with a 200 ms delay, so a burst of events causes a single reload. Text, voice,
 * picture and GIF sends each build and send a BigoMessage on the IM thread, then hand the result
 * to addNewSendingMsg on the main thread. The fragment also runs the input area (emoji and
 * expandable panels, hold-to-talk recording, drafts) and a 3-second throttled typing-state
 * exchange. When the peer uid is 10021, it loads a different layout with a configurable menu and
 * popup submenus.
 */
package com.yy.huanju.chat.message;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.drarario.daily.ItemActionListener;
import com.drarario.daily.RoomActions;
import com.drarario.daily.im.ImPair;
import com.drarario.daily.im.ImStatus;
import com.drarario.daily.permission.PermissionRequester;
import com.drarario.daily.permission.PermissionResult;
import com.yy.huanju.R;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.chat.message.media.VoiceRecorder;
import com.yy.huanju.chat.message.picture.PicturePreviewActivity;
import com.yy.huanju.chat.message.view.ChatExpandablePanel;
import com.yy.huanju.chat.message.view.EmojiPanel;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonModel.TransmitMsgUtil;
import com.yy.huanju.commonModel.bbst.OfficialMenuConfigHelper;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.datatypes.YYHistoryItem;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.datatypes.YYNoticeMessage;
import com.yy.huanju.datatypes.YYPictureMessage;
import com.yy.huanju.im.IMHelper;
import com.yy.huanju.im.IMMessageVerify;
import com.yy.huanju.im.IMTask;
import com.yy.huanju.im.MsgSendUtil;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.permission.PermissionRequest;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.settings.InternalStorageContentProvider;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.huanju.widget.TouchFrameLayout;
import com.yy.huanju.widget.listview.MMPullDownView;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.module.msg.EmojiManager;
import com.yy.sdk.module.msg.FirstLevelMenuInfo;
import com.yy.sdk.module.msg.SecondLevelMenuInfo;
import com.yy.sdk.util.Daemon;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;
import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.fileshare.FileShareUtils;
import sg.bigo.log.Log2;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.EmptyMessageListener;
import sg.bigo.sdk.message.MessageTableNames;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.context.MessageContextInit;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

/**
 * The fragment is its own listener for text changes, clicks, list scrolling, expandable-panel item
 * clicks, the IME send action, recorder time and volume ticks, emoji picks and storage-state
 * changes. The handlers below therefore share its fields directly and need no wrapper objects.
 */
public class TimelineFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, VoiceRecorder.TimerRecord, VoiceRecorder.UpdateMicVolumn,
        EmojiPanel.OnEmojiPickedListener, StorageManager.ExternalStorageStateListener {
    private static final String TAG = "TimelineFragment";
    /**
     * This 3000 ms value has two uses. onTextChanged uses it as the minimum gap between outgoing
     * editing-state packets. mEditingMsgMonitor uses it as the delay before the "editing" title is
     * cleared after the last incoming packet.
     */
    private static final long SEND_EDITING_STATE_INTERV = 3000;
    /**
     * The loader id comes from a fixed string's hashCode, so it is the same for every instance; in
     * the shown code it is only used to destroy the loader in onDestroy.
     */
    private static final int CHAT_LOADER_ID = "TimelineFragment#loader".hashCode();
    /**
     * Only addNewSendingMsg raises this value, and only while holding mHeadIdGuard. onScroll shows
     * mHeadId minus mLastReadId as the unread badge count.
     */
    private long mHeadId = 0; // head 为当前页面看到的最新消息
    private Object mHeadIdGuard = new Object();
    private long mTailId = 0;
    /**
     * This is the highest message id seen at the bottom of the visible rows. onScroll only ever
     * raises it, so scrolling back up never lowers it or brings the badge back.
     */
    private long mLastReadId = 0;
    /**
     * Set when a recording is ended by onPause, onDestroy or the 60-second limit rather than by
     * the user lifting a finger. The next stopRecordVoice sees it, resets it and does not finish
     * again. While it is set, finishRecordVoice skips sending. onResume clears it.
     */
    private boolean hasForceClose;
    private ListView mChatListView;
    private EditText mInputEditText;
    private Button mEmojiBtn;
    private Button mExpandBtn;
    private Button mVoiceInputBtn;
    private Button mGifBtn;
    private PopupWindow mPopupWindow;
    private FrameLayout mControl;
    private ImageView mControlIv;
    private ViewFlipper mVfInputArea;
    private View mVoiceBtnLayout;
    private Button mBtnRecordVoice;

    private Button mSendBtn;
    private ChatExpandablePanel mExpandablePanel;
    private EmojiPanel mEmojiPanel;
    private FrameLayout mRecordFrameLayout;
    private RelativeLayout mRecordAnimateLayout;
    private ImageView mRecordVolumeImg;
    private RelativeLayout mRecordCancelLayout;
    private LinearLayout mRecordShortLayout;

    private TextView mRecordLeftTimeTv;
    private LinearLayout mRecordLeftTimeLayout;

    /**
     * This gives a one-time vibration at the 50-second mark of a recording. onRecordtime clears it
     * after vibrating and finishRecordVoice sets it back.
     */
    private boolean shouldVibrate = true;
    /**
     * Set when the list's parent is laid out with height 0, for example when it is hidden. The
     * next layout with a non-zero height clears it and jumps the list to its last row.
     */
    private boolean posLost = false;

    private InputMethodManager mInputMethodManager;
    /**
     * Starts at 1024. performInputView lowers it to one less than the EditText's own length filter
     * when that filter is smaller; for example, a filter of 500 gives 499. afterTextChanged and
     * the Enter-key handler enforce this limit.
     */
    private int mMaxInputEditLength = 1024;
    /**
     * Filled with the record button's screen position on ACTION_DOWN. Index 1, the top y value, is
     * the reference line for the slide-up-to-cancel check on ACTION_MOVE.
     */
    private int[] location = new int[2];
    /**
     * True while the finger is held more than MOVE_DISTANCE_LATCH above the record button. On
     * release it is passed to stopRecordVoice, so the voice file is discarded instead of sent.
     */
    private boolean isCancel;

    private static final int CONTACT_CHOOSE_REQUEST = 0x01;
    private static final int LOCATION_POI_REQUEST = 0x02;
    /**
     * These four request codes are passed to startActivityForResult and matched in
     * onActivityResult. Album and camera results lead to the preview screen, and the preview
     * result leads to the actual send.
     */
    private static final int REQ_PICK_PICTURE_FROM_ALBUM = 0x03E8;
    private static final int REQ_TAKE_PICTURE = 0x03E9;
    private static final int REQ_RECORD_VIDEO = 0x03EA;
    private static final int REQ_PREVIEW_PICTURE = 0x03EB;
    /**
     * These values select the recording-hint state in showRcdArea: volume animation, slide-up
     * cancel warning, too-short warning, or all hints hidden.
     */
    private static final int INDEX_ANIM = 0;
    private static final int INDEX_CANCEL = 1;
    private static final int INDEX_TOOSHORT = 2;
    private static final int INDEX_NONE = -1;
    /**
     * Output file of the camera capture, set in takePicture before the camera starts. It is kept
     * across instance-state saving so a recreated fragment can still pass it to the preview. It is
     * cleared once the preview result has been handled.
     */
    private String mSaveImagePath;
    /**
     * Ids of messages sent or tracked from this screen. changeSendingStatus copies SDK status
     * changes onto list items only for these ids. handleNewIntent empties it when the chat
     * changes.
     */
    private HashSet<Long> mSendingMsgs = new HashSet<Long>();
    /**
     * The list the adapter shows. Every load changes this same object (clear, addAll, add) and
     * then calls notifyDataSetChanged; it is never replaced.
     */
    private List<YYHistoryItem> mRecordsList = new ArrayList<YYHistoryItem>();

    private MMPullDownView mPullDownView;
    private TimelineAdapter mChatAdapter; // 获取历史消息的adapter，放listview里
    private View mListViewHeadView;

    private VoiceRecorder mVoiceRecorder;
    public static final String CONTACT_CARD = "contact_card";

    private LinearLayout mChatPanel;
    private LinearLayout mMenuPanel;
    private TextView mTvNumUnread;
    private LinearLayout mLlNumUnreadBg;
    /**
     * 一级二级配置菜单栏节点
     */
    private List<FirstConfigMenuNode> menuNodes = new ArrayList<FirstConfigMenuNode>();
    /**
     * Refilled on each showPopup in reverse slot order, tab5 first and tab1 last. Index 0
     * therefore holds the first submenu entry.
     */
    private List<SecondConfigMenuNode> secondMenuNodes = new ArrayList<SecondConfigMenuNode>();
    /**
     * Replaced by each pulled menu config. It may become null when the pull returns no list, and
     * the callback checks for that before indexing.
     */
    private List<FirstLevelMenuInfo> mFirstLevelMenuInfos = new ArrayList<FirstLevelMenuInfo>();

    /**
     * Registered with MessageTableNames in onCreateView and removed in onDestroyView. New, sent
     * and status-changed messages all lead to the debounced mLoadNewTask reload. History pages are
     * prepended through onFinishedLoadMore.
     */
    private EmptyMessageListener uiObserver = new EmptyMessageListener() {

        @Override
        public void onPrePageHistoryMessagesLoaded(long chatId,
                                                   List<BigoMessage> messageList) {
            ThreadChecks.ensureMainProcess();
            // When the SDK is not initialized, the chat falls back to EMPTY_CHAT instead of asking
            // ChatManager. A page is applied only when its chatId equals the current chat item's
            // id; any other page is logged and dropped.
            Chat cur;
            if (!BigoMessageSdk.isSdkInitialized()) {
                Log2.error("imsdk-message", "BigoMessageSDK#getCurrentChat error, sdk not initialized.");
                cur = Chat.EMPTY_CHAT;
            } else {
                cur = ChatManager.getInstance().getConstantChatItem();
            }
            if (cur != null && chatId == cur.chatId) {
                ArrayList<YYHistoryItem> hismsg = MsgSendUtil.bigoMessageListToYYHistoryItem(messageList);
                onFinishedLoadMore(hismsg);
            } else {
                Log.e("NEWIM", "chatid not match");
            }
        }

        @Override
        public void onReceiveNewMessages(Map<Long, List<BigoMessage>> allChats) {
            // Removing the callback before posting it coalesces bursts: callbacks that arrive
            // within 200 ms of each other produce a single reload, 200 ms after the last one.
            Daemon.handler().removeCallbacks(mLoadNewTask);
            Daemon.handler().postDelayed(mLoadNewTask, 200);
        }

        @Override
        public void onSendMessages(List<BigoMessage> messageList) {
            Daemon.handler().removeCallbacks(mLoadNewTask);
            Daemon.handler().postDelayed(mLoadNewTask, 200);
        }

        @Override
        public void onMessageStatusChanged(List<BigoMessage> messageList) {
            for (BigoMessage msg : messageList) {
                changeSendingStatus(msg);
            }
        }

        @Override
        public void onSendMessageChanged(List<BigoMessage> messageList) {
            if (messageList != null) {
                for (BigoMessage msg : messageList) {
                    changeSendingStatus(msg);
                }
            }
        }

    };

    /**
     * For ids this screen tracks, it copies the new status onto the first list item with that id,
     * and status and read status onto its wrapped BigoMessage. It stops at the first match. The
     * reload below is scheduled for every message, tracked or not, so the list is refreshed from
     * the database either way.
     */
    private void changeSendingStatus(BigoMessage stsMsg) {
        // only handle messages we have just sent!
        if (mSendingMsgs.contains(stsMsg.id)) {
            // update record changed status
            for (YYHistoryItem hi : mRecordsList) {
                if ((hi.id == stsMsg.id) && hi instanceof YYMessage) {
                    ((YYMessage) hi).status = stsMsg.status;
                    BigoMessage bm = ((YYMessage) hi).getBigoMSG();
                    if (bm != null) {
                        bm.status = stsMsg.status;
                        bm.readStatus = stsMsg.readStatus;
                    }
                    break;
                }
            }
        }

        Daemon.handler().removeCallbacks(mLoadNewTask);
        Daemon.handler().postDelayed(mLoadNewTask, 200);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. It carries the delayed preview send, the too-short hint timeout and the
     * voice recorder's callbacks.
     */
    private Handler mHandler = new Handler();

    /**
     * Stays 0 until ConfigLet is bound (onCreateView or onYYCreate). Every send method returns
     * early while it is 0, so nothing is sent before the uid is known.
     */
    private int mMyUid = 0;
    /**
     * The query runs on the IM thread and the result is applied on the main thread. If chatId()
     * throws, or the fragment has left its activity (a message reported after the screen closed),
     * null is returned, the chat is not entered again and the main-thread half does nothing.
     */
    private Runnable mLoadNewTask = new Runnable() {
        @Override
        public void run() {
            ThreadChecks.runOnImThread(new IMTask<List<YYHistoryItem>>() {

                @Override
                public List<YYHistoryItem> runOnIMThread() {
                    long chatId = 0;
                    try {
                        chatId = chatId();
                    } catch (Exception e) {
                        return null;
                    }
                    if (getActivity() == null) {
                        return null;
                    }
                    MessageTableNames.enterChatDefault(chatId);
                    return MsgSendUtil.getCurrentChatMessages(chatId);
                }

                @Override
                public void runOnMainThread(List<YYHistoryItem> retour) {
                    if (retour == null) {
                        return;
                    }
                    if (isRemoving()) {
                        return;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    // The whole list is rebuilt from the query, and the local notice goes back in
                    // at index 0, so after any full reload the notice is the first row, directly
                    // under the pull-down header.
                    mRecordsList.clear();
                    mRecordsList.addAll(retour);
                    mRecordsList.add(0, genLocalNotice());
                    downloadImagelist();
                    mChatAdapter.notifyDataSetChanged();
                    // In normal transcript mode, Android scrolls to the new last row on a data
                    // change only if the bottom was already visible; a user reading older messages
                    // is not pulled down.
                    mChatListView.setTranscriptMode(
                            ListView.TRANSCRIPT_MODE_NORMAL);
                }
            });
        }
    };

    /**
     * Builds a notice row that exists only on screen and is not stored through the SDK. It has
     * direction 1, time -1 and the timeline_tip string as text.
     */
    private YYNoticeMessage genLocalNotice() {

        YYNoticeMessage ymn = new YYNoticeMessage();
        ymn.direction = 1;
        ymn.time = -1;
        int id = R.string.timeline_tip;
        ymn.setText(AppContext.getContext().getString(id));
        return ymn;
    }

    /**
     * Set by initChatTimeline. Until then loadNewMsg returns an empty list, which its main-thread
     * step ignores, so the list is left untouched.
     */
    private boolean mHasInited = false;

    private MMPullDownView.OnListViewBottomListener mOnListViewBottomListener = new MMPullDownView.OnListViewBottomListener() {
        // Reports the bottom only when the last attached child ends within the list's height and
        // the last visible position is the final row. getAdapter() here returns the list's adapter
        // including the header row, so getCount() - 1 is the final list position.
        @Override
        public boolean getIsListViewToBottom() {
            View lastVisibleItem = mChatListView.getChildAt(mChatListView
                    .getChildCount() - 1);
            int bottom = lastVisibleItem.getBottom();
            int height = mChatListView.getHeight();
            if ((bottom <= height)
                    && (mChatListView.getLastVisiblePosition() == mChatListView
                    .getAdapter().getCount() - 1)) {
                return true;
            } else {
                return false;
            }
        }
    };
    private MMPullDownView.OnListViewTopListener mOnListViewTopListener = new MMPullDownView.OnListViewTopListener() {
        // Looks up a child by the first visible position and reports the top when that child
        // exists and its top edge is at 0. It returns false when no child is found at that index.
        @Override
        public boolean getIsListViewToTop() {
            View firstVisibleItem = mChatListView.getChildAt(mChatListView
                    .getFirstVisiblePosition());
            return (firstVisibleItem != null) && (firstVisibleItem.getTop() == 0);
        }
    };
    private MMPullDownView.OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new MMPullDownView.OnRefreshAdapterDataListener() {
        // Pull-down is used as "load older messages". The request is fire-and-forget: the page
        // comes back asynchronously in uiObserver.onPrePageHistoryMessagesLoaded, which checks the
        // chat id and calls onFinishedLoadMore.
        @Override
        public void refreshData() { // 这个refreshData被作为loadmore的功能使用
            long curId = chatId();
            ThreadChecks.ensureMainProcess();
            if (!BigoMessageSdk.isSdkInitialized()) {
                Log2.error("imsdk-message", "BigoMessageSDK#loadPrePageMessages error, sdk not initialized.");
                return;
            }
            ChatManager chatManager = ChatManager.getInstance();
            // The page size comes from MessageContextInit, so each pull asks the chat manager for
            // at most one configured page.
            byte limit = MessageContextInit.getPageSize();
            Log2.info("imsdk-message", "ChatManager#loadPrePageMessages chatId="
                    + curId + ", limit=" + limit);
            chatManager.loadMessages(curId, limit, false);
        }
    };

    /**
     * Prepends an older page and keeps the reader's place. With N new items, list position N + 1
     * (the +1 skips the header) is the row that was first before. For example, a 20-item page
     * selects position 21, placed below the pull-down top view plus a 5 dp gap. An empty page
     * selects position 1. Any exception is swallowed, leaving the list as it is.
     */
    private void onFinishedLoadMore(ArrayList<YYHistoryItem> hismessages) {
        try {
            int num_historyitem = hismessages.size();
            if (num_historyitem > 0) {
                mRecordsList.addAll(0, hismessages);
                downloadImagelist();
                mChatAdapter.notifyDataSetChanged();
                mChatListView.setTranscriptMode(
                        ListView.TRANSCRIPT_MODE_NORMAL);
                // Despite its name, mharfscreenheight is a fixed 5 dp converted to pixels for the
                // current display. It is only used as extra top offset when restoring the scroll
                // position.
                int mharfscreenheight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5f,
                        getResources().getDisplayMetrics());
                mChatListView.setSelectionFromTop(num_historyitem + 1,
                        mPullDownView.getTopViewHeight() + mharfscreenheight);
            } else {
                mChatListView.setSelectionFromTop(1,
                        mPullDownView.getTopViewHeight());
            }
            // A page with fewer than 10 items sets setIsCloseTopAllowRefersh(true).
            // performChatListView starts this flag as false.
            if (num_historyitem < 10) {
                mPullDownView.setIsCloseTopAllowRefersh(true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * fvi + s - 1 is the last visible list position; subtracting one more skips the header to get
     * the adapter index. For example, fvi=3 and s=5 give list position 7, which is adapter item 6.
     * The index is clamped to [0, count-1] before reading the item's id.
     */
    @Override
    public void onScroll(AbsListView l, int fvi, int s, int total) {
        int count = mChatAdapter.getCount();
        if (count > 0) {
            int index = fvi + s - 2;
            if (index < 0) {
                index = 0;
            } else if (index >= count) {
                index = count - 1;
            }
            YYHistoryItem msg = (YYHistoryItem) mChatAdapter.getItem(index);
            if (mLastReadId < msg.id) {
                mLastReadId = msg.id;
            }
            // The badge shows the gap between the newest id added by this screen and the highest
            // id scrolled into view. setUnreadText hides it when the gap is zero or negative.
            setUnreadText(mHeadId - mLastReadId);
        }

    }

    /**
     * Text beyond mMaxInputEditLength is cut from just before the cursor, so a long paste loses
     * its own tail. For example, with limit 1024, length 1030 and the cursor at 1030, the range
     * 1024–1030 is deleted and an input_limit error is shown. Deleting from the editable inside
     * afterTextChanged calls this method again, and the second pass clears the error.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            if (editable.length() > mMaxInputEditLength) {
                int selEndIndex = mInputEditText.getSelectionEnd();
                editable.delete(selEndIndex - (editable.length() - mMaxInputEditLength), selEndIndex);
                mInputEditText.setError(getString(R.string.input_limit));
            } else {
                mInputEditText.setError(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty text hides and disables send and shows the voice button. Otherwise send replaces
        // the voice button, but it stays disabled when all characters are whitespace.
        if (TextUtils.isEmpty(editable)) {
            mSendBtn.setVisibility(View.GONE);
            mSendBtn.setEnabled(false);
            mVoiceBtnLayout.setVisibility(View.VISIBLE);
        } else {
            mSendBtn.setVisibility(View.VISIBLE);
            mVoiceBtnLayout.setVisibility(View.GONE);
            String noKong = editable.toString();
            // Removes every whitespace character; the regex can match zero-length, and the result
            // is never null. For example, "  \n " becomes "", which disables send.
            noKong = noKong.replaceAll("\\s*", "");
            if (noKong != null && noKong.equalsIgnoreCase("")) {
                mSendBtn.setEnabled(false);
            } else {
                mSendBtn.setEnabled(true);
            }
        }
    }

    /**
     * Called when the hosting activity is reused for another chat: the sending-id set from the
     * previous chat is emptied before the timeline is reloaded.
     */
    public void handleNewIntent() {
        synchronized (mSendingMsgs) {
            mSendingMsgs.clear();
        }
        initChatTimeline();
    }

    /**
     * Like mLoadNewTask, but it does not re-enter the chat or check the activity. An empty result,
     * including the one returned before mHasInited is set, leaves the shown list untouched.
     */
    public void loadNewMsg() {
        ThreadChecks.runOnImThread(new IMTask<List<YYHistoryItem>>() {

            @Override
            public List<YYHistoryItem> runOnIMThread() {
                if (!mHasInited) {
                    return new ArrayList<YYHistoryItem>();
                }
                long chatId = chatId();

                return MsgSendUtil.getCurrentChatMessages(chatId);
            }

            @Override
            public void runOnMainThread(List<YYHistoryItem> retour) {
                if (!retour.isEmpty()) {
                    mRecordsList.clear();
                    mRecordsList.addAll(retour);
                    mRecordsList.add(0, genLocalNotice());
                    downloadImagelist();
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Runs after each list change. For incoming pictures (direction 1) with no local path, it
     * takes the path already stored on the SDK message. If that is also null, it starts a
     * download. Outgoing pictures and pictures that already have a path are skipped.
     */
    private void downloadImagelist() {
        if (mRecordsList != null && mRecordsList.size() > 0) {
            for (YYHistoryItem histroyitem : mRecordsList) {
                if (histroyitem instanceof YYPictureMessage) {
                    YYPictureMessage msg = (YYPictureMessage) histroyitem;
                    if (msg.direction == 1 && msg.path == null) {
                        String imagepath = ((BigoPictureMessage) msg.getBigoMSG())
                                .getPath();
                        if (imagepath == null) {
                            downloadOneImage(msg);
                        } else {
                            msg.path = imagepath;
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a non-empty URL and an attached activity; otherwise it does nothing. The file goes in
     * the r_image media directory under a name made from the URL. On success, the path is written
     * to the list item and the SDK message, and ChatManager stores it. A failed download leaves
     * path null, so the next downloadImagelist pass tries again.
     */
    private void downloadOneImage(final YYPictureMessage msg) {
        String imageurl = msg.getUrl();
        final BaseActivity activity = getContext();
        if (imageurl != null && imageurl.length() > 0 && activity != null) {
            final String imagePath = getRealImagePath(imageurl, activity);
            File file = new File(imagePath);
            HttpHelpUtil.downloadFileByOKHttp(imageurl, file, new HttpHelpUtil.DownloadCallBack() {

                @Override
                public void onResult(boolean result) {
                    if (result) {
                        msg.path = imagePath;
                        ((BigoPictureMessage) msg.getBigoMSG())
                                .setPath(msg.path);
                        BigoMessage bmsg = msg.getBigoMSG();
                        ThreadChecks.ensureMainProcess();
                        if (!BigoMessageSdk.isSdkInitialized()) {
                            Log2.error("imsdk-message",
                                    "BigoMessageSDK#updateMessage error, sdk not initialized.");
                            return;
                        } else {
                            ChatManager cm = ChatManager.getInstance();
                            cm.updateMessage(bmsg);
                        }
                    }
                }

            });
        }

    }

    /**
     * Builds the target path from the media directory and a file name generated from the URL with
     * a .jpg suffix; it does not create or check the file.
     */
    private String getRealImagePath(String url, Context context) {
        File imageDir = StorageManager.getMediaDirectory(context, "r_image");
        File file = new File(imageDir,
                StorageManager.genDownloadFileNameByUrl(url, ".jpg"));
        return file.getPath();
    }

    /**
     * Every result first triggers loadNewMsg. The camera case is checked before the data != null
     * test because the capture writes to mSaveImagePath and its result Intent is not needed. The
     * album result passes the picked Uri to the preview screen with from=0; the camera result
     * passes the file path with from=1.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 final Intent data) {
        loadNewMsg();
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQ_TAKE_PICTURE) {
            Intent it = new Intent(getActivity(), PicturePreviewActivity.class);
            it.putExtra("from", 1);
            it.putExtra("path", mSaveImagePath);
            startActivityForResult(it, REQ_PREVIEW_PICTURE);
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQ_PICK_PICTURE_FROM_ALBUM:
                    hideExpandPannel(false);
                    Uri u = data.getData();

                    Intent it = new Intent(getActivity(),
                            PicturePreviewActivity.class);
                    it.putExtra("from", 0);
                    it.setData(u);
                    startActivityForResult(it, REQ_PREVIEW_PICTURE);
                    break;
                case REQ_RECORD_VIDEO:
                    break;
                case REQ_PREVIEW_PICTURE: {
                    try {
                        // The preview result is handled 100 ms later on mHandler. Only action 1
                        // sends the returned path. mSaveImagePath is cleared whether or not a send
                        // happened, and an exception during the send is only printed.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int action = data.getIntExtra("action", -1);
                                    if (action == 1) {
                                        String path = data
                                                .getStringExtra("path");
                                        sendPictureMsg(path);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mSaveImagePath = null;
                            }
                        }, 100);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * If the text ends in an ImageSpan and is at least 4 characters long, the last four characters
     * are removed together as the emoji. For example, "hi" followed by a 4-character emoji (length
     * 6) becomes "hi". Otherwise only the last character is removed, and empty text is left alone.
     */
    @Override
    public void onBackspace() {
        Editable input = mInputEditText.getEditableText();
        ImageSpan[] sps = input.getSpans(0, input.length(), ImageSpan.class);
        if (sps != null && sps.length != 0
                && input.getSpanEnd(sps[sps.length - 1]) == input.length()
                && input.length() >= 4) {
            input.delete(input.length() - 4, input.length());
        } else {
            if (input.length() > 0) {
                input.delete(input.length() - 1, input.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_emoji:

                // Toggles the emoji panel. Opening it first switches the input flipper back to
                // text mode and resets the voice icon. ALWAYS_SCROLL then keeps the list at its
                // last row while the panel is open.
                if (mEmojiPanel.getVisibility() == View.VISIBLE) {
                    hideEmojiPanel(false);
                } else {
                    mVfInputArea.setDisplayedChild(0);
                    mInputEditText.setVisibility(View.VISIBLE);
                    mVoiceInputBtn
                            .setBackgroundResource(R.drawable.btn_voice_normal);
                    showEmojiPanel();
                    mChatListView.setTranscriptMode(
                            ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                break;

            // Toggles the expandable panel. Text input is always made visible, and voice mode is
            // switched off if active. Closing the panel through hideExpandPannel(true) brings the
            // keyboard back.
            case R.id.ib_expand:
                mInputEditText.setVisibility(View.VISIBLE);
                if (mVfInputArea.getDisplayedChild() != 0) {
                    mVfInputArea.setDisplayedChild(0);
                    mVoiceInputBtn
                            .setBackgroundResource(R.drawable.btn_voice_normal);
                }
                if (mExpandablePanel.getVisibility() == View.VISIBLE) {
                    hideExpandPannel(true);
                } else {
                    showExpandPannel();
                    mChatListView.setTranscriptMode(
                            ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                mInputEditText.clearFocus();
                break;

            case R.id.ib_send:
                // A completely empty field sends nothing. Whitespace-only text is not stopped
                // here; sendTextMsg receives it.
                if (mInputEditText.length() != 0) {
                    sendTextMsg();
                }
                break;
            case R.id.ib_gif:
                showGifPannel();
                break;

            case R.id.fl_voice:

                switchTextAndVoice();
                break;

            case R.id.fl_control:
                handleConfigMenu();

                break;

            default:
                break;
        }
    }

    /**
     * 编辑聊天页面下的菜单样式设置
     */
    private void handleConfigMenu() {
        if (mMenuPanel.getVisibility() == View.VISIBLE) {
            mMenuPanel.setVisibility(View.GONE);
            mChatPanel.setVisibility(View.VISIBLE);
            mControlIv.setBackgroundResource(R.drawable.chat_list);
        } else {
            mMenuPanel.setVisibility(View.VISIBLE);
            mChatPanel.setVisibility(View.GONE);
            mControlIv.setBackgroundResource(R.drawable.chat_keyboard);
            if (mEmojiPanel.getVisibility() == View.VISIBLE) {
                hideEmojiPanel(false);
            }
            if (mExpandablePanel.getVisibility() == View.VISIBLE) {
                hideExpandPannel(true);
            }
            hideKeyboard();

            OfficialMenuConfigHelper.inst().pullOfficialMenuConfig(new OfficialMenuConfigHelper.PullOfficialMenuConfigListener() {

                @Override
                public void onPulledMenuInfo(int result, int version,
                                             List<FirstLevelMenuInfo> infoList) {
                    mFirstLevelMenuInfos = infoList;
                    if (infoList != null && infoList.size() > 0) {
                        // Exactly three first-level slots exist. Slots past the end of the pulled
                        // list are hidden. An entry with no name hides its slot, and when this
                        // happens at index 2, slot 0 is made visible again.
                        for (int i = 0; i < 3; i++) {
                            if (i < mFirstLevelMenuInfos.size())
                            {
                                // 深层的listener，需要使用final，而有的地方不需要！

                                final RelativeLayout rlNode = menuNodes
                                        .get(i).rlNode;
                                rlNode.setVisibility(View.VISIBLE);
                                final FirstLevelMenuInfo firstInfo = mFirstLevelMenuInfos
                                        .get(i);
                                if (firstInfo == null
                                        || firstInfo.menuName == null
                                        || "".equals(firstInfo.menuName)) {
                                    rlNode.setVisibility(View.GONE);
                                    if (i == 2) {
                                        menuNodes.get(0).rlNode
                                                .setVisibility(View.VISIBLE);
                                    }
                                    continue;
                                } else {
                                    // There are three cases. An entry with no submenu but a URL
                                    // opens that URL on click and hides the arrow icon. An entry
                                    // with neither gets its label and arrow but no new click
                                    // listener here. An entry with submenus opens showPopup above
                                    // its slot.
                                    if (firstInfo.secondLevelMenuInfos == null
                                            || firstInfo.secondLevelMenuInfos
                                            .size() == 0) // 第一级菜单中没有第二级菜单
                                    {
                                        // 没有第二层菜单，要看下层链接url是否为空
                                        if (firstInfo.jumpUrl != null
                                                && !"".equals(firstInfo.jumpUrl)) {
                                            menuNodes.get(i).tvNode
                                                    .setText(firstInfo.menuName);
                                            menuNodes.get(i).ivNode
                                                    .setVisibility(View.GONE);
                                            rlNode.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // URLs starting with "drarario" are opened as VIEW
                                                    // intents, and a failure is only logged. Every other
                                                    // URL goes to the web page opener.
                                                    if (!TextUtils
                                                            .isEmpty(firstInfo.jumpUrl)
                                                            && (firstInfo.jumpUrl
                                                            .startsWith("drarario")
                                                            || firstInfo.jumpUrl
                                                            .startsWith("fanshuhello"))) {
                                                        // 打开deeplink页面
                                                        Uri uri = Uri
                                                                .parse(firstInfo.jumpUrl);
                                                        Intent intent = new Intent(
                                                                Intent.ACTION_VIEW);
                                                        intent.setData(uri);
                                                        try {
                                                            getContext()
                                                                    .startActivity(intent);
                                                        } catch (Exception e) {
                                                            Log.e("huanju-biz",
                                                                    "OfficialMenu open deeplink failed",
                                                                    e);
                                                        }
                                                    } else {
                                                        jumpToWebPage(firstInfo.jumpUrl);
                                                    }
                                                }
                                            });
                                        } else {
                                            menuNodes.get(i).tvNode
                                                    .setText(firstInfo.menuName);
                                            menuNodes.get(i).ivNode
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    } else {

                                        // NOTE:有二级菜单
                                        menuNodes.get(i).tvNode
                                                .setText(firstInfo.menuName);
                                        menuNodes.get(i).ivNode
                                                .setVisibility(View.VISIBLE);
                                        rlNode.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPopup(rlNode,
                                                        firstInfo.secondLevelMenuInfos);
                                            }
                                        });
                                    }
                                }

                            } else {
                                menuNodes.get(i).rlNode
                                        .setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * 创建第二级菜单
     */
    private void showPopup(View view, List<SecondLevelMenuInfo> datas) {
        View mPopView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_chat_menu_popup, null);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow.setContentView(mPopView);
        } else {
            mPopupWindow = new PopupWindow(mPopView);
        }

        SecondConfigMenuNode tab1 = new SecondConfigMenuNode();
        SecondConfigMenuNode tab2 = new SecondConfigMenuNode();
        SecondConfigMenuNode tab3 = new SecondConfigMenuNode();
        SecondConfigMenuNode tab4 = new SecondConfigMenuNode();
        SecondConfigMenuNode tab5 = new SecondConfigMenuNode();

        tab1.llNode = (LinearLayout) mPopView
                .findViewById(R.id.ll_second_menutab);
        tab2.llNode = (LinearLayout) mPopView
                .findViewById(R.id.ll_second_menutab1);
        tab3.llNode = (LinearLayout) mPopView
                .findViewById(R.id.ll_second_menutab2);
        tab4.llNode = (LinearLayout) mPopView
                .findViewById(R.id.ll_second_menutab3);
        tab5.llNode = (LinearLayout) mPopView
                .findViewById(R.id.ll_second_menutab4);

        tab1.tvNode = (TextView) mPopView.findViewById(R.id.tv_second_menutab);
        tab2.tvNode = (TextView) mPopView
                .findViewById(R.id.tv_second_menutab1);
        tab3.tvNode = (TextView) mPopView
                .findViewById(R.id.tv_second_menutab2);
        tab4.tvNode = (TextView) mPopView
                .findViewById(R.id.tv_second_menutab3);
        tab5.tvNode = (TextView) mPopView
                .findViewById(R.id.tv_second_menutab4);
        // 第二级微信样式从下到上开始
        secondMenuNodes.clear();
        secondMenuNodes.add(tab5);
        secondMenuNodes.add(tab4);
        secondMenuNodes.add(tab3);
        secondMenuNodes.add(tab2);
        secondMenuNodes.add(tab1);
        int height = 0;
        for (int j = 0; j < 5; j++) {
            final LinearLayout ll = secondMenuNodes.get(j).llNode;
            TextView tvNode = secondMenuNodes.get(j).tvNode;
            // Height starts at 48 dp for the first shown entry and adds 41 dp for each further
            // one. For example, three named entries give 48 + 41 + 41 = 130 dp. Unnamed entries
            // are hidden and add nothing.
            if (j < datas.size()) {
                final SecondLevelMenuInfo info = datas.get(j);
                ll.setVisibility(View.VISIBLE);
                if (info == null || info.menuName == null
                        || "".equals(info.menuName)) {
                    ll.setVisibility(View.GONE);
                    continue;
                } else {
                    tvNode.setText(info.menuName);
                    ViewGroup.LayoutParams params = ll.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ll.setLayoutParams(params);
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Clicking an entry first opens its URL, then dismisses the popup.
                            if (!TextUtils.isEmpty(info.jumpUrl)
                                    && (info.jumpUrl.startsWith("fanshuhello") || info.jumpUrl
                                    .startsWith("drarario"))) {
                                // 打开deeplink页面
                                Uri uri = Uri.parse(info.jumpUrl);
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW);
                                intent.setData(uri);

                                try {
                                    getContext().startActivity(intent);
                                } catch (Exception e) {
                                    Log.e("huanju-biz",
                                            "OfficialMenu open deeplink failed",
                                            e);
                                }
                            } else {
                                jumpToWebPage(info.jumpUrl);
                            }
                            mPopupWindow.dismiss();
                        }
                    });
                    if (height == 0) {
                        height = OsUtil.dpToPx(48);
                    } else {
                        height += OsUtil.dpToPx(41);
                    }

                }
            } else {
                // Slots with no data are hidden; their dismiss listener only applies if such a
                // slot is shown again.
                ll.setVisibility(View.GONE);
                // 点击其他区域消失
                ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
            }
        }

        // 风格，暂时先使用最上层与最下层的
        for (int i = 0; i < secondMenuNodes.size(); i++) {
            if (secondMenuNodes.get(i).llNode.getVisibility() == View.VISIBLE) {
                secondMenuNodes.get(i).llNode
                        .setBackgroundResource(R.drawable.official_menu_pop_bg_sel_top);
                break;
            }
        }

        for (int i = secondMenuNodes.size() - 1; i >= 0; i--) {
            if (secondMenuNodes.get(i).llNode.getVisibility() == View.VISIBLE) {
                secondMenuNodes.get(i).llNode
                        .setBackgroundResource(R.drawable.official_menu_pop_bg_sel_bottom);
                break;
            }
        }

        // 点击非菜单消失
        mPopupWindow.setHeight(height);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // H层级菜单居中显示
        int[] location = new int[2];
        // 当前按钮的位置
        view.getLocationOnScreen(location);
        // The content is measured with UNSPECIFIED specs to get its natural width. Every slot is
        // then set to that full width, so all rows line up.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mPopupWindow.getContentView().measure(measuredWidth, measuredHeight);

        int mContentHalfWidth = mPopupWindow.getContentView().getMeasuredWidth();
        // x方向居中，y方向紧邻
        for (int i = 0; i < secondMenuNodes.size(); i++) {
            secondMenuNodes.get(i).llNode
                    .getLayoutParams().width = mContentHalfWidth;
        }
        // x centres the popup on the button: button left minus half the content width plus half
        // the button width. For example, left 100, button width 200 and content 160 give x = 120.
        // y is the button's top minus the popup height, so the popup sits directly above it.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - mContentHalfWidth / 2 + (view.getWidth() / 2),
                location[1] - mPopupWindow.getHeight());
    }

    // 跳转到相对应的网页
    private void jumpToWebPage(String actionUrl) {
        // Every URL that is not a deep link is passed to the app adapter's openUrl with the
        // hosting activity.
        HelloApp.getInstance().getDrararioAdapter().openUrl(getActivity(), actionUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path so a capture result that arrives after the fragment is
        // recreated can still open the preview.
        if (savedInstanceState != null) {
            mSaveImagePath = savedInstanceState.getString("path");
        }
        // mEditingMsgMonitor is static and shared by all instances; this points it at the newest
        // fragment, so typing-state packets always reach the latest chat screen.
        mEditingMsgMonitor.setFragment(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View view;
        // The peer uid 10021 selects the official layout, which also makes performInputView build
        // the config menu instead of wiring the GIF button.
        if (ChatUtils.getUidFromChatId(chatId()) == 10021) {
            view = inflater.inflate(R.layout.fragment_text_chat_official,
                    container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_text_chat, container,
                    false);
        }
        // The list must be set up first: initChatTimeline and the input listeners use mChatAdapter
        // and mChatListView. restoreDraft needs the edit text, which performInputView creates.
        performChatListView(view);
        performInputView(view);

        mLlNumUnreadBg = (LinearLayout) view
                .findViewById(R.id.inclue_layout_unread);
        mTvNumUnread = (TextView) view.findViewById(R.id.tv_unread_msg_num);
        setUnreadText(0);

        initChatTimeline();
        restoreDraft();

        // The uid can only be read once ConfigLet is bound. If it is not bound yet, onYYCreate
        // sets it later.
        if (YYGlobals.isBound()) {
            mMyUid = ConfigLet.myUid();
            mChatAdapter.setMyUid(mMyUid);
        }

        MessageTableNames.addListener(uiObserver, true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the loader, releases the adapter's resources, and, if a recording is still
        // running, stops it and marks it as force-closed.
        getActivity().getSupportLoaderManager().destroyLoader(CHAT_LOADER_ID);
        mChatAdapter.cleanUp();
        if (isFragmentInVoiceRecord()) {
            stopRecordVoice(false);
            hasForceClose = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the SDK listener here matches the registration in onCreateView, so no callback
        // touches views that have been destroyed.
        MessageTableNames.removeListener(uiObserver);
        super.onDestroyView();
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any pending title-clear task so it does not run after the activity has gone.
        mUIHandler.removeCallbacks(mClearEditingTask);
    }

    @Override
    public View getScrollToTopActionView() {
        return mChatListView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME's Send action sends the text and consumes the event. Other actions fall through
        // so the system handles them.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                sendTextMsg();
                return true;
        }
        return false;
    }

    @Override
    public void onEmojiPicked(SpannableString string) {
        int index = mInputEditText.getSelectionStart();
        Editable editable = mInputEditText.getEditableText();
        // Inserts at the cursor. When there is no selection (-1) or the cursor is at the end, the
        // emoji is appended.
        if (index >= 0 && index < editable.length()) {
            editable.insert(index, string);
        } else {
            editable.append(string);
        }
    }

    @Override
    public void onExternalStorageStateChanged(boolean sdcardAvaiable) {
        if (!sdcardAvaiable) {
            ToastUtils.show(R.string.no_sdcard_use_internal, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mInputEditText.clearFocus();
        // Row 0 of the expandable panel picks from the album after a storage permission request,
        // and row 1 opens the camera after a camera permission request. A denial shows the
        // matching permission dialog. Other rows do nothing.
        if (position == 0) {
            PermissionRequest permissionRequest = new PermissionRequest
                    .Builder(getActivity(), 1005)
                    .setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                        @Override
                        public void onPermissionGranted() {
                            selectPhotoFromAlbum();
                        }

                        @Override
                        public void onPermissionDenied() {
                            PermissionUtils.showStoragePermDialog(getActivity());
                        }
                    })
                    .build();
            PermissionsManager.getInstance().requestPermissions(getActivity(), permissionRequest);
        } else if (position == 1) {
            PermissionRequest permissionRequest = new PermissionRequest
                    .Builder(getActivity(), 1001)
                    .setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                        @Override
                        public void onPermissionGranted() {
                            takePicture(); // 调用系统相机的action_image_capture
                        }

                        @Override
                        public void onPermissionDenied() {
                            PermissionUtils.showCameraPermDialog(getActivity());
                        }
                    })
                    .build();
            PermissionsManager.getInstance().requestPermissions(getActivity(), permissionRequest);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever panel is open and stays on the screen. Only when neither
        // panel is open does it finish the activity. KEYCODE_BACK is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEmojiPanel.getVisibility() == View.VISIBLE
                    || mExpandablePanel.getVisibility() == View.VISIBLE) {
                hideExpandPannel(false);
                hideEmojiPanel(false);
                return true;
            } else {
                getActivity().finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMicVolumn(int l) {
        // Maps volume levels 0–6 to amp2–amp7, with levels 5 and 6 both using amp7. Any other
        // value, including negatives, shows amp1.
        switch (l) {
            case 0:
                mRecordVolumeImg.setImageResource(R.drawable.amp2);
                break;
            case 1:
                mRecordVolumeImg.setImageResource(R.drawable.amp3);
                break;
            case 2:
                mRecordVolumeImg.setImageResource(R.drawable.amp4);
                break;
            case 3:
                mRecordVolumeImg.setImageResource(R.drawable.amp5);
                break;
            case 4:
                mRecordVolumeImg.setImageResource(R.drawable.amp6);
                break;
            case 5:
                mRecordVolumeImg.setImageResource(R.drawable.amp7);
                break;
            case 6:
                mRecordVolumeImg.setImageResource(R.drawable.amp7);
                break;
            default:
                mRecordVolumeImg.setImageResource(R.drawable.amp1);
                break;
        }
    }

    /**
     * Registered in onResume and unregistered in onPause. It reaches the fragment through
     * getFragment(). Only packets whose msgId equals the peer uid, and whose parsed payload is
     * non-empty, are handled.
     */
    private static TransmitMsgUtil.TransmitMsgListenerStub mEditingMsgMonitor = new TransmitMsgUtil.TransmitMsgListenerStub() {
        @Override
        public final void onMsgResult(int msgId, int dst) {

        }

        @Override
        public final void onMsgRecv(int msgId, String data) {
            if (getFragment() == null) {
                return;
            }
            if (msgId == ChatUtils.getUidFromChatId(getFragment().chatId())) {
                String templateRet = TransmitMsgUtil.parseTransData(data, 1);
                if (!TextUtils.isEmpty(templateRet)) {
                    // Each packet re-arms the 3-second clear, so the title stays while packets
                    // keep coming. For example, packets at 0 s and 2 s clear the title at 5 s.
                    getFragment().mUIHandler.removeCallbacks(getFragment().mClearEditingTask);
                    getFragment().mUIHandler.postDelayed(getFragment().mClearEditingTask, SEND_EDITING_STATE_INTERV);
                    FragmentActivity act = getFragment().getActivity();
                    // The title is set only while the fragment is added and its activity is a
                    // TimelineActivity.
                    if (!getFragment().isDetached() && getFragment().isAdded() && act != null && act instanceof TimelineActivity) {
                        ((TimelineActivity) act).setTopTitle(getFragment().getString(R.string.chat_messag_editing));
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The draft is saved here, and onResume removes it again, so a stored draft exists only
        // while the screen is paused.
        saveDraft();
        if (YYGlobals.isBound()) {
            ClientLet.unregisterMsgTransmitListener(mEditingMsgMonitor);
        }
        StorageManager.removeExternalStorageStateListener(this);

        Daemon.handler().removeCallbacks(mLoadNewTask);

        // Clearing the pull-down listeners stops load-more and edge checks while paused; onResume
        // attaches them again.
        mPullDownView.setOnRefreshAdapterDataListener(null);
        mPullDownView.setOnListViewTopListener(null);
        mPullDownView.setOnListViewBottomListener(null);
        mChatAdapter.stopPlayVoice();
        hideKeyboard();
        // An active recording is stopped as cancelled, which deletes the file. hasForceClose is
        // then set so the finger-up that may still arrive on the button only resets the flag.
        if (isFragmentInVoiceRecord()) {
            stopRecordVoice(true);
            hasForceClose = true;
        }
    }

    @Override
    public void onRecordtime(int r) {

        // r is seconds recorded. At 60 the recording is finished and sent (hasForceClose is still
        // false at that point), and the flag is then set so the later finger-up does nothing. From
        // 50 to 59 it vibrates once and shows the seconds left; for example, r = 55 shows 5.
        if (r >= 60) {

            mRecordLeftTimeLayout.setVisibility(View.GONE);
            finishRecordVoice(false);
            mChatAdapter.setVoiceRecording(mVoiceRecorder.isVoiceRecording());
            hasForceClose = true;
        } else {

            if (r >= 50) {
                if (shouldVibrate) {
                    ((Vibrator) getActivity().getSystemService(
                            Context.VIBRATOR_SERVICE)).vibrate(new long[] { 50,
                            100}, -1);
                    shouldVibrate = false;
                }
                mRecordLeftTimeLayout.setVisibility(View.VISIBLE);
                mRecordLeftTimeTv.setText(getString(R.string.chatfooter_time_left)
                        + (60 - r)
                        + getString(R.string.time_unit_second));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the draft stored by onPause. The text itself remains in the edit box.
        removeDraft();
        if (YYGlobals.isBound()) {
            ClientLet.registerMsgTransmitListener(mEditingMsgMonitor);
        } else {
            Log.e(TAG, "YYGlobals.unBound()   cant ClientLet.registerMsgTransmitListener(mEditingMsgMonitor); ");
        }

        StorageManager.addExternalStorageStateListener(this);
        // Re-enters the chat and schedules a reload 200 ms later through the same debounce as the
        // SDK callbacks, then attaches the pull-down listeners that onPause detached.
        MessageTableNames.enterChatDefault(chatId());
        Daemon.handler().removeCallbacks(mLoadNewTask);
        Daemon.handler().postDelayed(mLoadNewTask, 200);
        mPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
        mPullDownView.setOnListViewTopListener(mOnListViewTopListener);
        mPullDownView.setOnListViewBottomListener(mOnListViewBottomListener);
        hasForceClose = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the chat id and, if a capture is pending, the camera output path that onCreate
        // reads back.
        outState.putLong("chat_id", chatId());
        if (mSaveImagePath != null) {
            outState.putString("path", mSaveImagePath);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only insertions (count > 0) in one-to-one chats send an editing state, at most once
        // every 3 s of uptime. For example, keystrokes at 0 s, 1 s and 3.5 s send packets at 0 s
        // and 3.5 s.
        if (count > 0) {
            long chatId = chatId();
            if (!ChatUtils.isGroupChat(chatId)) {
                int uid = ChatUtils.getUidFromChatId(chatId);
                long now = SystemClock.uptimeMillis();
                if (now - mLastEditingTs > SEND_EDITING_STATE_INTERV) { // 限定发包频率，每3s只发一次
                    TransmitMsgUtil.sendEditingStateMsg(uid);
                    mLastEditingTs = now;
                }
            }
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        mMyUid = ConfigLet.myUid();
        if (mChatAdapter != null) {
            mChatAdapter.setMyUid(mMyUid);
        }
    }

    /**
     * Items with id -1 are ignored. An item is appended only when its id is above mHeadId, so an
     * older or repeated id is not shown twice, but it is still added to mSendingMsgs for status
     * tracking.
     */
    private void addNewSendingMsg(YYHistoryItem yyMsg) {
        if (yyMsg.id != -1) {
            synchronized (mHeadIdGuard) {
                if (mHeadId < yyMsg.id) {
                    mHeadId = yyMsg.id;
                    mRecordsList.add(yyMsg);
                    downloadImagelist();
                }
            }

            synchronized (mSendingMsgs) {
                mSendingMsgs.add(yyMsg.id);
            }

            // The transcript mode is set before notifying, so the new row scrolls into view only
            // if the user is already at the bottom.
            mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            mChatAdapter.notifyDataSetChanged();
        }
    }

    private long chatId;
    private boolean setChatId = false;
    private long mLastEditingTs = 0;
    /**
     * Clears the "editing" title in the host activity; mEditingMsgMonitor schedules it 3 s after
     * the last packet.
     */
    private Runnable mClearEditingTask = new Runnable() {
        @Override
        public void run() {
            FragmentActivity fa = getActivity();
            if (fa != null) {
                ((TimelineActivity) fa).setTopTitle(null);
            }
        }
    };

    /**
     * An explicit chat id takes priority over the activity's. It is also pushed to IMHelper, whose
     * current chat id the send tasks read on the IM thread.
     */
    public void setChatId(long cid) {
        this.chatId = cid;
        setChatId = true;
        IMHelper.getInstance().setCurrentChatId(this.chatId);
    }

    /**
     * Uses the id passed to setChatId first, then the hosting TimelineActivity's id, and falls
     * back to 0 when neither is available.
     */
    private long chatId() {
        if (setChatId) {
            return chatId;
        } else {
            if (getActivity() instanceof TimelineActivity) {
                return ((TimelineActivity) getActivity()).chatId();
            }
            return 0;
        }
    }

    /**
     * True while the user is in a room session; the record button then refuses to start recording.
     */
    private boolean isExistCall() {
        if (RoomSessionManager.getInstance().isInRoom()) {
            return true;
        }
        return false;
    }

    public boolean isFragmentInVoiceRecord() {
        return mVoiceRecorder != null && mVoiceRecorder.isVoiceRecording();
    }

    /**
     * Collapses each run of '\n' into a single one. For example, "a\n\n\nb" becomes "a\nb". Any
     * other character, including '\r', breaks a run, so "\r\n\r\n" is kept unchanged.
     */
    private String filterMultiNewLine(String formalString) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        char curChar;
        boolean isDuplicate = false;
        while (i < formalString.length()) {
            if ((curChar = formalString.charAt(i)) == '\n') {
                if (isDuplicate) {
                    i++;
                    continue;
                } else {
                    isDuplicate = true;
                }
            } else {
                isDuplicate = false;
            }
            sb.append(String.valueOf(curChar));
            i++;
        }
        return sb.toString();
    }

    private void filterOutSendingMsg(YYHistoryItem yyMsg) {
        if (((YYMessage) yyMsg).direction == 0
                && !((YYMessage) yyMsg).isOutStatusDone()) {
            synchronized (mSendingMsgs) {
                mSendingMsgs.add(((YYMessage) yyMsg).id);
            }
        }
    }

    /**
     * A recording shorter than 2000 ms is deleted and shows the too-short hint, which mHandler
     * hides 1 s later. A missing result shows a failure toast. The cancel path deletes the file
     * only if the recorder is still running. Every path hides the hint area, except the too-short
     * case, which hides it after the delay.
     */
    private void finishRecordVoice(boolean cancel) {
        shouldVibrate = true;
        if (!hasForceClose && !cancel && mVoiceRecorder != null) {
            VoiceRecorder.VoiceInfo voice = mVoiceRecorder.finishRecord();
            if (voice != null) {
                if (voice.durationMills < 2000L) {
                    voice.delete();
                    showRcdArea(INDEX_TOOSHORT);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showRcdArea(INDEX_NONE);
                        }
                    }, 1000);
                    return;
                } else {
                    showRcdArea(INDEX_NONE);
                    sendVoiceMsg(voice);
                }
            } else {
                showRcdArea(INDEX_NONE);
                ToastUtils.show(R.string.record_voice_failed, 0);
            }
        } else {
            if (cancel && mVoiceRecorder != null && mVoiceRecorder.isVoiceRecording()) {
                mVoiceRecorder.finishRecord().delete();
            }
            showRcdArea(INDEX_NONE);
        }

    }

    private void hideEmojiPanel(boolean showKeyboard) {
        mEmojiPanel.setVisibility(View.GONE);
        if (showKeyboard) {
            showKeyboard();
        }
    }

    /**
     * Also resets the expand button's icon, so the button reflects the closed state whenever the
     * panel is hidden.
     */
    private void hideExpandPannel(boolean showKeyboard) {
        mExpandablePanel.setVisibility(View.GONE);
        mExpandBtn.setBackgroundResource(R.drawable.btn_expand);
        if (showKeyboard) {
            showKeyboard();
        }
    }

    private void hideKeyboard() {
        mInputMethodManager.hideSoftInputFromWindow(
                mInputEditText.getWindowToken(), 0);
    }

    /**
     * Sets mHasInited immediately, then works on the Daemon handler. It inserts a card message for
     * the peer uid before reading, so the first query already includes it. On the main thread, the
     * list is rebuilt with the notice first and jumps to its last row.
     */
    private void initChatTimeline() {
        mHasInited = true;
        Daemon.handler().post(new Runnable() {

            @Override
            public void run() {
                final long chatId = chatId();
                MsgSendUtil.insertDrararioCardMessage(ChatUtils.getUidFromChatId(chatId));
                ThreadChecks.runOnImThread(new IMTask<List<YYHistoryItem>>() {

                    @Override
                    public List<YYHistoryItem> runOnIMThread() {
                        return MsgSendUtil.getCurrentChatMessages(chatId);
                    }

                    @Override
                    public void runOnMainThread(List<YYHistoryItem> result) {
                        mRecordsList.clear();
                        mRecordsList.addAll(result);
                        mRecordsList.add(0, genLocalNotice());
                        downloadImagelist();
                        mChatAdapter.notifyDataSetChanged();
                        mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        if (mChatAdapter.getCount() > 0) {
                            // The adapter's count excludes the header, so with the header at
                            // position 0, selecting position getCount() lands on the last item.
                            // For example, 11 items select list position 11.
                            mChatListView.setSelection(mChatAdapter.getCount());
                        }
                    }
                });
            }
        });

    }

    private void performChatListView(View view) {
        final TouchFrameLayout listParentView = (TouchFrameLayout) view.findViewById(R.id.layout_list_parent);
        listParentView.setOnInterceptTouchListener(new TouchFrameLayout.OnInterceptTouchListener() {

            // Touching the list closes both panels and the keyboard. Returning false lets the
            // touch continue to the list, so scrolling still works.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mExpandablePanel.getVisibility() == View.VISIBLE) {
                    hideExpandPannel(false);
                }
                if (mEmojiPanel.getVisibility() == View.VISIBLE) {
                    hideEmojiPanel(false);
                }
                mInputEditText.clearFocus();
                hideKeyboard();
                return false;
            }
        });
        listParentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (listParentView.getHeight() == 0) {
                            posLost = true;
                            return;
                        }
                        if (posLost) {
                            posLost = false;
                            if (mChatListView != null && mChatAdapter != null) {
                                mChatListView.setSelection(mChatAdapter
                                        .getCount());
                            }
                        }
                    }
                });

        mPullDownView = (MMPullDownView) view.findViewById(R.id.chatting_pull_down_view);
        // The top view is initialised and top refresh is not closed. Without a bottom view, only
        // pull-down loading of older messages is active.
        mPullDownView.setTopViewInitialize(true);
        mPullDownView.setIsCloseTopAllowRefersh(false);
        mPullDownView.setHasbottomViewWithoutscroll(false);
        mPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
        mPullDownView.setOnListViewTopListener(mOnListViewTopListener);
        mPullDownView.setOnListViewBottomListener(mOnListViewBottomListener);

        mChatListView = (ListView) view.findViewById(R.id.lv_chat);
        mListViewHeadView = getActivity().getLayoutInflater().inflate(R.layout.pull_down_list_header, null);
        // The header row is added before setAdapter, which older Android versions require. Every
        // list position is offset by one because of it.
        mChatListView.addHeaderView(mListViewHeadView);
        mChatAdapter = new TimelineAdapter(getActivity(), mRecordsList); // 设置Adapter
        mChatListView.setAdapter(mChatAdapter);
        mChatListView.setOnScrollListener(this);
        mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mChatListView.setSelection(mChatListView.getCount());
        registerForContextMenu(mChatListView);
    }

    public void onBackToMain() {
        getActivity()
                .getApplicationContext()
                .sendBroadcast(
                        new Intent(
                                "com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"));

    }

    /**
     * Whitespace-only input is not saved; otherwise the text is saved exactly as typed under the
     * current chat id.
     */
    private void saveDraft() {
        if (getActivity() != null) {
            String draftMsg = mInputEditText.getText().toString();
            if (!TextUtils.isEmpty(draftMsg)) {

                String noKong = draftMsg.replaceAll("\\s*", "");
                if (noKong != null && !noKong.equalsIgnoreCase("")) {
                    DraftPreferences.saveDraft(getActivity()
                                    .getApplicationContext(), chatId(),
                            draftMsg);
                }
            }
        }
    }

    /**
     * Stored emoji codes are turned back into image spans before the text is set, and focus goes
     * to the field. The stored draft is then always removed.
     */
    private void restoreDraft() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Context context = getActivity().getApplicationContext();
            String preDraft = DraftPreferences.getDraft(context,
                    chatId());
            if (!preDraft.isEmpty()) {
                SpannableString s = EmojiManager.getInstance(context)
                        .getExpressionString(preDraft);
                mInputEditText.setText(s);
                mInputEditText.requestFocus();
            }
        }
        removeDraft();
    }

    private void removeDraft() {
        DraftPreferences.removeDraft(getActivity().getApplicationContext(),
                chatId());
    }

    /**
     * Reads the private mMax field of the platform LengthFilter by reflection. It returns 0 when
     * no such filter exists or reflection fails. With more than one length filter, the last one
     * read wins.
     */
    private int getEditTextMaxlength(EditText editText) {
        int maxLength = 0;
        try {
            for (InputFilter filter : editText.getFilters()) {
                Class<? extends InputFilter> clazz = filter.getClass();
                if ("android.text.InputFilter$LengthFilter".equals(clazz
                        .getName())) {
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        if ("mMax".equals(field.getName())) {
                            field.setAccessible(true);
                            maxLength = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxLength;
    }

    private void performInputView(View view) {
        mInputEditText = (EditText) view.findViewById(R.id.et_content);
        mInputEditText.setOnEditorActionListener(this);
        mInputEditText.addTextChangedListener(this);
        mInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus closes both panels and pins the list to its end with
                // ALWAYS_SCROLL. Losing focus goes back to NORMAL, so incoming rows no longer pull
                // the user down.
                if (hasFocus) {
                    hideEmojiPanel(false);
                    hideExpandPannel(false);
                    mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    if (mChatAdapter.getCount() > 0) {
                        mChatListView.setSelection(mChatAdapter.getCount());
                    }
                } else {
                    mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
                mInputEditText.setError(null);
            }
        });
        mInputEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter inserts a newline at the cursor instead of sending, and the key is
                // consumed. When the text is already over the limit, only the error is shown.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    int index = mInputEditText.getSelectionStart();
                    Editable editable = mInputEditText.getEditableText();
                    if (editable.length() > mMaxInputEditLength) {
                        mInputEditText.setError(getString(R.string.input_limit));
                        return true;
                    }
                    if (index >= 0 && index < editable.length()) {
                        editable.insert(index, "\n");
                    } else {
                        editable.append("\n");
                    }
                    return true;
                }
                return false;
            }
        });
        // One character of headroom is kept under the filter's limit. For example, a filter of 500
        // gives a working limit of 499, while a filter of 2000 keeps the default 1024.
        int mtLength = getEditTextMaxlength(mInputEditText);
        if (mtLength > 0 && mMaxInputEditLength > mtLength) {
            mMaxInputEditLength = mtLength - 1; // 临界点
        }
        mEmojiBtn = (Button) view.findViewById(R.id.ib_emoji);
        mEmojiBtn.setOnClickListener(this);

        mVoiceBtnLayout = view.findViewById(R.id.fl_voice);
        mVoiceInputBtn = (Button) view.findViewById(R.id.ib_voice);
        mVoiceBtnLayout.setOnClickListener(this);

        mExpandBtn = (Button) view.findViewById(R.id.ib_expand);
        mExpandBtn.setOnClickListener(this);

        mSendBtn = (Button) view.findViewById(R.id.ib_send);
        mSendBtn.setBackgroundResource(R.drawable.btn_send_msg);
        mSendBtn.setEnabled(false);
        mSendBtn.setOnClickListener(this);

        mExpandablePanel = (ChatExpandablePanel) view.findViewById(R.id.chat_expandable_panel);
        mExpandablePanel.setOnItemClickListener(this);
        mEmojiPanel = (EmojiPanel) view.findViewById(R.id.chat_emoji_panel);
        mEmojiPanel.setEmojiListener(this);

        mRecordFrameLayout = (FrameLayout) view.findViewById(R.id.voice_rcd_hint_rcding);
        mRecordAnimateLayout = (RelativeLayout) view.findViewById(R.id.voice_rcd_hint_anim_area);
        mRecordVolumeImg = (ImageView) view.findViewById(R.id.voice_rcd_hint_anim);
        mRecordCancelLayout = (RelativeLayout) view.findViewById(R.id.voice_rcd_hint_cancel_area);
        mRecordShortLayout = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_tooshort);
        showRcdArea(INDEX_NONE);
        mVfInputArea = ((ViewFlipper) view.findViewById(R.id.vf_input_area));

        mBtnRecordVoice = ((Button) view.findViewById(R.id.btn_record_voice));
        // Slide distance for cancelling: 10 dp in pixels, which is 30 px on a density-3 screen.
        int MOVE_DISTANCE_LATCH = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f,
                getActivity().getResources().getDisplayMetrics());
        mBtnRecordVoice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While in a room session, recording never starts; the toast appears once per
                // press, on ACTION_DOWN.
                if (isExistCall()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ToastUtils.show(R.string.chat_calling_record_voice_tips,
                                0);
                    }
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下，开始录音
                    if (!PermissionRequester.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        PermissionRequester.request(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})
                                .subscribe(new Consumer<PermissionResult>() {
                                    @Override
                                    public void accept(PermissionResult permissionResult) throws Exception {

                                    }
                                });
                    }
                    // If the recorder fails to start, the touch ends here with no hint shown. On
                    // success, the button shows the pressed state, and the adapter is told a
                    // recording is in progress.
                    boolean ready = startRecordVoice();
                    if (!ready) {
                        return false;
                    }
                    mBtnRecordVoice.getLocationOnScreen(location);
                    showRcdArea(INDEX_ANIM);
                    isCancel = false;
                    mRecordLeftTimeLayout.setVisibility(View.GONE);
                    mBtnRecordVoice.setBackgroundResource(R.drawable.btn_voice_rcd_pressed);
                    mBtnRecordVoice.setText(R.string.release_to_send);
                    mChatAdapter
                            .setVoiceRecording(mVoiceRecorder.isVoiceRecording());
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moves are ignored unless a recording is running and was not force-closed.
                    if (!mChatAdapter.isVoiceRecording())
                        return false;
                    if (hasForceClose) {
                        return false;
                    }
                    float top = event.getRawY();
                    // Compares the button's top with the finger's raw y. For example, top 1500 and
                    // finger at 1450 give 50 px, which is more than a 30 px latch, so the cancel
                    // hint shows. Moving back down shows the volume animation again.
                    if ((location[1] - top) > MOVE_DISTANCE_LATCH) {
                        showRcdArea(INDEX_CANCEL);
                        isCancel = true;
                    } else {
                        showRcdArea(INDEX_ANIM);
                        isCancel = false;
                    }
                } else if (((event.getAction() == MotionEvent.ACTION_UP) || (event
                        .getAction() == MotionEvent.ACTION_CANCEL))
                        && (mChatAdapter.isVoiceRecording() || hasForceClose)) {
                    stopRecordVoice(isCancel);
                }
                // Each branch returns false, so the button still gets the event for its own
                // handling.
                return false;
            }

        });

        mRecordLeftTimeLayout = (LinearLayout) view
                .findViewById(R.id.rcd_left_time_hint);
        mRecordLeftTimeTv = (TextView) view.findViewById(R.id.rcd_left_time_tv);
        // The official-layout peer gets the config menu; every other chat wires the GIF button,
        // which exists only in the normal layout.
        if (ChatUtils.getUidFromChatId(chatId()) == 10021) {
            initOfficialMenu(view);
        } else {
            mGifBtn = (Button) view.findViewById(R.id.ib_gif);
            mGifBtn.setOnClickListener(this);
        }
    }

    /**
     * 初始化功能菜单
     */
    private void initOfficialMenu(View view) {
        mChatPanel = (LinearLayout) view.findViewById(R.id.ll_chat_panel);
        mMenuPanel = (LinearLayout) view.findViewById(R.id.ll_menu_panel);
        mControl = (FrameLayout) view.findViewById(R.id.fl_control);
        mControlIv = (ImageView) view.findViewById(R.id.iv_control);
        mControl.setOnClickListener(this);

        FirstConfigMenuNode tab1 = new FirstConfigMenuNode();
        FirstConfigMenuNode tab2 = new FirstConfigMenuNode();
        FirstConfigMenuNode tab3 = new FirstConfigMenuNode();

        tab1.rlNode = (RelativeLayout) view.findViewById(R.id.btn_menu_tab);
        tab1.tvNode = (TextView) view.findViewById(R.id.title_menu);
        tab1.ivNode = (ImageView) view.findViewById(R.id.title_menu_tip);

        tab2.rlNode = (RelativeLayout) view.findViewById(R.id.btn_menu_tab1);
        tab2.tvNode = (TextView) view.findViewById(R.id.title_menu1);
        tab2.ivNode = (ImageView) view.findViewById(R.id.title_menu_tip1);

        tab3.rlNode = (RelativeLayout) view.findViewById(R.id.btn_menu_tab2);
        tab3.tvNode = (TextView) view.findViewById(R.id.title_menu2);
        tab3.ivNode = (ImageView) view.findViewById(R.id.title_menu_tip2);

        menuNodes.add(tab1);
        menuNodes.add(tab2);
        menuNodes.add(tab3);

        handleConfigMenu();
    }

    private void selectPhotoFromAlbum() {
        Intent it = new Intent(Intent.ACTION_PICK, null);

        // The picker intent gets shared access to the external image content path. If no picker
        // activity can be started, a toast is shown.
        File glr = new File(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath());
        FileShareUtils.shareFile(AppContext.getContext(), it, "image/*", glr, true);
        try {
            startActivityForResult(it, REQ_PICK_PICTURE_FROM_ALBUM);
        } catch (Exception ex) {
            ToastUtils.show(R.string.setting_profile_cannot_open_gallery, 0);
        }
    }

    /**
     * The recipient uid comes from the chatId field, but the message itself is built for
     * IMHelper's current chat id, which setChatId keeps in sync.
     */
    private void sendPictureMsg(String imagePath) {
        if (mMyUid == 0) {
            return;
        }
        int touid = ChatUtils.getUidFromChatId(chatId);
        IMMessageVerify.getInstance().setVerifyToHelloUid(touid);
        final String path = imagePath;
        ThreadChecks.runOnImThread(new IMTask<BigoMessage>() {

            @Override
            public BigoMessage runOnIMThread() {
                long currentChatId = IMHelper.getInstance().getCurrentChatId();
                BigoMessage bmsg = MsgSendUtil.getPictureMessage(currentChatId,
                        path);
                MsgSendUtil.sendMsg(bmsg, getActivity());
                return bmsg;

            }

            @Override
            public void runOnMainThread(BigoMessage result) {
                YYHistoryItem yyMsg = MsgSendUtil
                        .newYYMessageFromBigoMessage(result);
                addNewSendingMsg(yyMsg);
                reportToHiido(yyMsg.chatId);
            }
        });

    }

    private void sendTextMsg() {
        if (mMyUid == 0) {
            return;
        }
        // Runs of newlines are collapsed before sending. The input is cleared once the collapsed
        // text is non-empty.
        final String formalString = filterMultiNewLine(mInputEditText.getText()
                .toString()); // 避免连续的"\n，好丑"
        if (!TextUtils.isEmpty(formalString)) {
            mInputEditText.setText("");
            mInputEditText.setError(null);
            final int toHelloUID = ChatUtils.getUidFromChatId(chatId);
            try {
                // An auto-reply is requested first. A non-empty reply key stores the sent text and
                // the reply locally through the auto-reply path. An empty key, an error callback
                // or an IllegalArgumentException falls back to a normal send.
                HelloApp.getInstance().getDrararioAdapter().requestAutoReply(formalString, toHelloUID, -1, new RoomActions.DataCallback<ImPair>() {
                    @Override
                    public void callback(ImPair rebotResult) {
                        if (rebotResult.key != null && rebotResult.key.length() > 0) {
                            String replyMsg = rebotResult.key;
                            insertDrararioAutoReplyMsg(formalString, replyMsg, toHelloUID);
                        } else {
                            doHelloSendTextMessage(formalString);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        doHelloSendTextMessage(formalString);
                    }
                });
            } catch (IllegalArgumentException e) {
                doHelloSendTextMessage(formalString);
            }
        }
    }

    /**
     * Both messages are built on the IM thread for the current chat. On the main thread they are
     * saved, not sent, and the reply's uid is set to the peer so it is stored under the peer's
     * uid.
     */
    private void insertDrararioAutoReplyMsg(final String sendMsg, final String replyMsg, final int toHelloUID) {
        ThreadChecks.runOnImThread(new IMTask<Pair<BigoMessage, BigoMessage>>() {

            @Override
            public Pair<BigoMessage, BigoMessage> runOnIMThread() {
                long currentChatId = IMHelper.getInstance().getCurrentChatId();
                BigoMessage bmsg = MsgSendUtil.getTextMessage(currentChatId, sendMsg);
                BigoMessage rebotMsg = MsgSendUtil.getTextMessage(currentChatId, replyMsg);
                return new Pair<BigoMessage, BigoMessage>(bmsg, rebotMsg);
            }

            @Override
            public void runOnMainThread(Pair<BigoMessage, BigoMessage> result) {
                MsgSendUtil.saveBigoMessage(result.first);

                BigoMessage replayMsg = result.second;
                replayMsg.uid = toHelloUID;
                MsgSendUtil.saveBigoMessage(replayMsg);
            }

        });
    }

    /**
     * The message is built and sent on the IM thread. The main thread wraps the result and appends
     * it through addNewSendingMsg, so the row appears before the SDK's send callback triggers a
     * reload.
     */
    private void doHelloSendTextMessage(final String formalString) {
        ThreadChecks.runOnImThread(new IMTask<BigoMessage>() {

            @Override
            public BigoMessage runOnIMThread() {
                long currentChatId = IMHelper.getInstance().getCurrentChatId();
                BigoMessage bmsg = MsgSendUtil.getTextMessage(currentChatId, formalString);
                MsgSendUtil.sendMsg(bmsg, getActivity());
                return bmsg;
            }

            @Override
            public void runOnMainThread(BigoMessage result) {
                YYHistoryItem yyMsg = MsgSendUtil
                        .newYYMessageFromBigoMessage(result);
                addNewSendingMsg(yyMsg);
                reportToHiido(yyMsg.chatId);
            }

        });
    }

    /**
     * Sends the recorded file with its duration in milliseconds. finishRecordVoice calls this only
     * for recordings of at least 2000 ms.
     */
    private void sendVoiceMsg(final VoiceRecorder.VoiceInfo voice) {
        if (mMyUid == 0) {
            return;
        }
        ThreadChecks.runOnImThread(new IMTask<BigoMessage>() {

            @Override
            public BigoMessage runOnIMThread() {
                long currentChatId = IMHelper.getInstance().getCurrentChatId();
                BigoMessage bmsg = MsgSendUtil.getVoiceMessage(currentChatId,
                        voice.filePath, voice.durationMills);
                MsgSendUtil.sendMsg(bmsg, getActivity());
                return bmsg;
            }

            @Override
            public void runOnMainThread(BigoMessage result) {
                YYHistoryItem yyMsg = MsgSendUtil
                        .newYYMessageFromBigoMessage(result);
                addNewSendingMsg(yyMsg);
                reportToHiido(yyMsg.chatId);
            }
        });
    }

    private void reportToHiido(long chatId) {
    }

    private void setUnreadText(long unreadCount) {
        // Only a strictly positive count shows the badge. Zero or negative counts make it
        // INVISIBLE, which still keeps its layout space.
        if (Long.signum(unreadCount) == 1) {
            mLlNumUnreadBg.setVisibility(View.VISIBLE);
            mTvNumUnread.setVisibility(View.VISIBLE);
            mTvNumUnread.setText(String.valueOf(unreadCount));
        } else {
            mLlNumUnreadBg.setVisibility(View.INVISIBLE);
            mTvNumUnread.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The emoji panel and the expandable panel are never open together. Opening either one closes
     * the other and the keyboard.
     */
    private void showEmojiPanel() {
        mEmojiPanel.setVisibility(View.VISIBLE);
        mEmojiPanel.load();
        hideExpandPannel(false);
        hideKeyboard();
    }

    private void showExpandPannel() {
        mExpandablePanel.setVisibility(View.VISIBLE);
        hideEmojiPanel(false);
        hideKeyboard();
    }

    private void showGifPannel() {
        // The picked item's detail is sent as a GIF URL; items with no detail are ignored. Both
        // panels close as the picker opens.
        HelloApp.getInstance().getDrararioAdapter().showGifPicker(getContext(), new ItemActionListener() {
            @Override
            public void onItemClick(ImStatus imStatus) {
                if (imStatus != null && imStatus.detail != null) {
                    sendGifImageMessage(imStatus.detail);
                }
            }

            @Override
            public void onShareClick(ImStatus imStatus) {
            }
        });
        hideExpandPannel(false);
        hideEmojiPanel(false);
    }

    private void sendGifImageMessage(final String url) {
        if (mMyUid == 0) {
            return;
        }
        ThreadChecks.runOnImThread(new IMTask<BigoMessage>() {
            @Override
            public BigoMessage runOnIMThread() {
                long currentChatId = IMHelper.getInstance().getCurrentChatId();

                // The picture message is built with the placeholder path "none", and then both the
                // URL and the thumbnail are set to the GIF URL.
                String pic = "none";
                final BigoMessage bmsg = MsgSendUtil.getPictureMessage(currentChatId, pic);

                ((BigoPictureMessage) bmsg).setUrlAndThumb(url, url);
                MsgSendUtil.sendMsg(bmsg, getActivity());
                return bmsg;
            }

            @Override
            public void runOnMainThread(BigoMessage result) {
                YYHistoryItem yyMsg = MsgSendUtil
                        .newYYMessageFromBigoMessage(result);
                addNewSendingMsg(yyMsg);
                reportToHiido(yyMsg.chatId);
            }
        });
    }

    private void showKeyboard() {
        // SHOW_FORCED opens the keyboard even when the field gained focus without user input; the
        // panel-hiding helpers use this when asked to restore the keyboard.
        mInputMethodManager.showSoftInput(mInputEditText,
                InputMethodManager.SHOW_FORCED);
    }

    /**
     * INDEX_NONE hides the frame and the too-short hint. Each other state shows the frame with
     * exactly one of the three hint layouts. Unknown values change nothing.
     */
    private void showRcdArea(int action) {
        if (action == INDEX_NONE) {
            mRecordFrameLayout.setVisibility(View.GONE);
            mRecordShortLayout.setVisibility(View.GONE);
        } else if (action == INDEX_ANIM) {
            mRecordFrameLayout.setVisibility(View.VISIBLE);
            mRecordAnimateLayout.setVisibility(View.VISIBLE);
            mRecordCancelLayout.setVisibility(View.GONE);
            mRecordShortLayout.setVisibility(View.GONE);
        } else if (action == INDEX_CANCEL) {
            mRecordFrameLayout.setVisibility(View.VISIBLE);
            mRecordAnimateLayout.setVisibility(View.GONE);
            mRecordCancelLayout.setVisibility(View.VISIBLE);
            mRecordShortLayout.setVisibility(View.GONE);
        } else if (action == INDEX_TOOSHORT) {
            mRecordFrameLayout.setVisibility(View.VISIBLE);
            mRecordAnimateLayout.setVisibility(View.GONE);
            mRecordCancelLayout.setVisibility(View.GONE);
            mRecordShortLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always resets the button text, background and countdown. If the recording was already closed
     * by force, it only clears that flag; otherwise it finishes (sends or discards) and updates
     * the adapter's recording state.
     */
    private void stopRecordVoice(boolean isCancel) {
        mBtnRecordVoice.setText(R.string.hold_to_talk);
        mBtnRecordVoice.setBackgroundResource(R.drawable.btn_voice_rcd_normal);
        mRecordLeftTimeLayout.setVisibility(View.GONE);
        if (hasForceClose) {
            hasForceClose = false;
        } else {
            finishRecordVoice(isCancel);
            mChatAdapter.setVoiceRecording(mVoiceRecorder.isVoiceRecording());
        }
    }

    /**
     * Vibrates on every press. The recorder is created only once, with volume callbacks on
     * mHandler and this fragment as the timer listener. Any exception from startRecord shows a
     * toast and returns false.
     */
    private boolean startRecordVoice() {
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE))
                .vibrate(new long[] { 50, 100}, -1);
        if (mVoiceRecorder == null) {
            mVoiceRecorder = new VoiceRecorder();
            mVoiceRecorder.setListenerAndHandler(this, mHandler);
            mVoiceRecorder.setRecordTimeListener(this);
        }
        try {
            mVoiceRecorder.startRecord(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.record_voice_failed, 0);
            return false;
        }
        return true;
    }

    private void switchTextAndVoice() {
        // Child 0 of the flipper is text input and child 1 is the record button. Switching to
        // voice clears the typed text and pins the list to its end. Both panels are closed either
        // way.
        if (mVfInputArea.getDisplayedChild() == 0) {
            hideKeyboard();
            mInputEditText.setVisibility(View.GONE);
            mVfInputArea.setDisplayedChild(1);
            mSendBtn.setVisibility(View.GONE);
            mVoiceInputBtn.setBackgroundResource(R.drawable.keyboard_normal);
            mVoiceBtnLayout.setVisibility(View.VISIBLE);
            mInputEditText.setText("");

            mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            if (mChatAdapter.getCount() > 0) {
                mChatListView.setSelection(mChatAdapter.getCount());
            }
        } else {
            mVfInputArea.setDisplayedChild(0);
            mInputEditText.setVisibility(View.VISIBLE);
            mVoiceInputBtn
                    .setBackgroundResource(R.drawable.btn_voice_normal);
        }
        hideEmojiPanel(false);
        hideExpandPannel(false);

    }

    private void takePicture() {
        File ksdirf = StorageManager.getMediaDirectory(getActivity(), "image");
        File imagefile = new File(ksdirf,
                StorageManager.genUploadFileName(".jpg"));
        // The path is stored before the camera starts, so onActivityResult and instance-state
        // saving can find the file later.
        mSaveImagePath = imagefile.getAbsolutePath();

        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri photoURI;
            // When external storage is mounted, the camera gets a shareable URI for the generated
            // file. Otherwise it uses the internal content provider's URI. Any failure to start
            // the camera is only logged.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                photoURI = FileShareUtils.toShareUri(AppContext.getContext(), imagefile);
            } else {
                photoURI = InternalStorageContentProvider.CONTENT_URI;
            }
            it.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            it.putExtra("return-data", true);
            startActivityForResult(it, REQ_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "cannot take picture", e);
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException", e);
        }catch(Exception e)
        {
            Log.e(TAG, "unknown exception", e);
        }
    }

    /**
     * 一级配置菜单
     */
    class FirstConfigMenuNode {
        /**
         * Views of one first-level menu slot: the clickable row, its label and the arrow icon that
         * marks a submenu or an entry with no link.
         */
        RelativeLayout rlNode;
        TextView tvNode;
        ImageView ivNode;
    }

    /**
     * 二级配置菜单
     */
    class SecondConfigMenuNode {
        /**
         * Views of one popup slot: the clickable row and its label.
         */
        LinearLayout llNode;
        TextView tvNode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
