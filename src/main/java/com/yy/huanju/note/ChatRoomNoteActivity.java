/*
 * Lets the user write a note of at most 12 characters and send it to chosen users who are on mic
 * seats in the current room. Seat checks live in the adapter's checked map, keyed by seat index
 * and holding uids. Select-all and the send button are both recomputed from that map and
 * MicSeatManager's seats after every text, check or seat change. Sending goes through NoteLet with
 * this activity as the listener. On success the text and the checked users' uids and nicknames are
 * stored through NoteUtils, either callback then closes the screen, and leaving with typed text
 * first asks for confirmation in a dialog.
 */
package com.yy.huanju.note;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.ChatroomAdapter;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.chatroom.view.ShareItemView;
import com.yy.huanju.commonModel.StringUtil;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.swipeback.SwipeBackLayout;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.content.util.NoteUtils;
import com.yy.huanju.manager.micseat.DefRoomMicCallback;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.NoteLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.huanju.widget.EditTextWithTextContextMenu;
import com.yy.huanju.widget.gridview.OptimizeGridView;
import com.yy.huanju.widget.topbar.MultiTopBar;
import com.yy.sdk.module.note.ISendNoteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.MicSeat;
import sg.bigo.hello.room.RoomInfo2;

public class ChatRoomNoteActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ISendNoteListener {

    private static final String TAG = "ChatRoomNoteActivity";

    private MultiTopBar mTopBar;
    private OptimizeGridView mGvMicSeat;//麦上用户列表
    private ChatroomAdapter mMicSeatAdapter;
    private TextView mTvNoteCountLimit;//纸条输入框字数限制
    private CheckBox mCbChooseAll;
    private ShareItemView mCustomView;//自定义按钮
    private EditTextWithTextContextMenu mEtNoteContent;

    private AlertDialog mNoteNotSaveDialog;

    /**
     * Registered in onYYCreate and removed in onDestroy. Seat changes are posted to mUIHandler,
     * and the grid is refreshed before select-all and the send button are recomputed, because both
     * read the adapter's seats and checked map.
     */
    private MicSeatManager.IMicSeatCallBack mMicSeatCallback = new DefRoomMicCallback() {
        @Override
        public void onMemMicSeatStatusChange(final List<Integer> users) {
            mUIHandler.post(new Runnable() {
                public void run() {
                    mMicSeatAdapter.updateSeat(mGvMicSeat, users);
                    setChooseAll();
                    setTopbarRightLayoutEnabled();
                }
            });
        }

    };

    public boolean swipeBackPriority() {
        return false;
    }

    /**
     * Returns no binder; the activity is passed directly to NoteLet.sendNote as its
     * ISendNoteListener.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_note);
        initViews();
        initLeftSlide();
    }

    /**
     * 初始化左滑组件：滑动时弹出保存提示dialog
     */
    private void initLeftSlide() {
        // Any drag past zero shows the unsaved-text dialog when there is text; swipe-back is
        // switched off right after, so this fires only if it is enabled again.
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.OnSwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onDragStateChange(int state) {
            }

            @Override
            public void onDragScrolled(float scrollPercent) {
                if (scrollPercent > 0) {
                    showNoteNotSaveDialog();
                }
            }
        });
        setSwipeBackEnable(false);
    }

    private void initViews() {
        mTopBar = (MultiTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setTitle(R.string.chat_room_bottom_more_note);
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        mTopBar.setRightText(R.string.chat_room_note_send);
        // Starts disabled because there is no text and no checked user yet.
        mTopBar.setRightLayoutEnabled(false);
        mTopBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有输入内容，弹框。没有则finish
                if (!showNoteNotSaveDialog()) {
                    finish();
                }
            }
        });
        mTopBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNote();
            }
        });
        // Touches on the window background and on the seat grid hide the keyboard; see onTouch.
        getWindow().getDecorView().setOnTouchListener(this);

        mGvMicSeat = (OptimizeGridView) findViewById(R.id.gv_note_mic_seat);
        mGvMicSeat.setOnTouchListener(this);
        mMicSeatAdapter = new ChatroomAdapter(this);
        mMicSeatAdapter.setSpeakingShow(false);
        mMicSeatAdapter.setIsShowNoteCheckBox(true);
        mGvMicSeat.setAdapter(mMicSeatAdapter);
        // Every check change recomputes the send button and the select-all box from the checked
        // map.
        mMicSeatAdapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTopbarRightLayoutEnabled();
                setChooseAll();
            }
        });

        mTvNoteCountLimit = (TextView) findViewById(R.id.tv_note_text_count_limit);
        mTvNoteCountLimit.setText(getString(R.string.chat_room_note_text_count_limit, 0));

        mCbChooseAll = (CheckBox) findViewById(R.id.cb_choose_all);
        mCbChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按钮勾选情况用户点击后会自动切换
                if (mCbChooseAll.isChecked()) {
                    checkAll();
                } else {
                    checkNone();
                }
                setChooseAll();
                setTopbarRightLayoutEnabled();
            }
        });

        mCustomView = (ShareItemView) findViewById(R.id.v_custom_note_history);
        mCustomView.setOnClickListener(this);

        mEtNoteContent = (EditTextWithTextContextMenu) findViewById(R.id.et_send_note_content);
        mEtNoteContent.setOnTextContextMenuOpListener(new EditTextWithTextContextMenu.OnTextContextMenuOpListener() {
            @Override
            public void onPaste() {
                // Pasting rewrites the whole text with line feeds removed, keeping the note on one
                // line; the rewrite passes through the text watcher, so the length cap still
                // applies.
                mEtNoteContent.setText(StringUtil.getStrWithoutLineFeed(mEtNoteContent.getText().toString()));
            }
        });
        mEtNoteContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action sends the same way as the top-bar button and consumes
                // the event.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ChatRoomNoteActivity.this.sendNote();
                    return true;
                }
                return false;
            }
        });
        mEtNoteContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                int length = s.length();
                setTopbarRightLayoutEnabled();
                // Caps the note at 12 characters. For a 15-character paste, the text is cut to its
                // first 12 and the cursor is placed at 12; setText calls this watcher again with
                // length 12, and that second pass updates the counter.
                if (length <= 12) {
                    mTvNoteCountLimit.setText(getString(R.string.chat_room_note_text_count_limit, length));
                } else {
                    mEtNoteContent.setText(s.toString().substring(0, 12));
                    mEtNoteContent.setSelection(12);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtNoteContent.setFocusable(true);
        mEtNoteContent.requestFocus();

        mEtNoteContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // Waits 100 ms before showing or hiding the keyboard so the focus change settles
                // first; hasFocus is final so the delayed runnable can read it.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (hasFocus) {
                            inputManager.toggleSoftInput(0, 2);
                        } else {
                            inputManager.hideSoftInputFromWindow(mEtNoteContent.getWindowToken(), 0);
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * 设置全选
     */
    private void setChooseAll() {
        // Only flips the box when it disagrees with isAllChoose, so repeated calls change nothing
        // once the two agree.
        if (!mCbChooseAll.isChecked() && isAllChoose()) {
            mCbChooseAll.setChecked(true);
        } else if (mCbChooseAll.isChecked() && !isAllChoose()) {
            mCbChooseAll.setChecked(false);
        }
    }

    /**
     * 设置顶栏按钮是否可用 可用条件是：选择了麦上用户且输入了内容
     */
    private void setTopbarRightLayoutEnabled() {
        // Both conditions are recomputed on each call, so every text, check or seat change has to
        // call this to keep the button current.
        mTopBar.setRightLayoutEnabled(hasChosen() && hasNoteContent());
    }

    /**
     * 清除所有选择
     */
    private void checkNone() {
        // Clears the adapter's own map in place, then redraws so every seat checkbox shows
        // unchecked.
        Map<Integer, Integer> checkedMap = mMicSeatAdapter.getCheckedMap();
        checkedMap.clear();
        mMicSeatAdapter.notifyDataSetChanged();
    }

    /**
     * 获取已勾选的uid List
     */
    public List<Integer> getCheckedUids() {
        List<Integer> uids = new ArrayList<Integer>();
        Map<Integer, Integer> checkedMap = mMicSeatAdapter.getCheckedMap();
        // Reads keys 0 to 7 only, skipping missing keys and uid 0. Example: a map of {0→101, 2→0,
        // 5→303} gives [101, 303].
        for (int i = 0; i < 8; ++i) {
            Integer uid = checkedMap.get(i);
            if (uid == null || uid == 0) {
                continue;
            }
            uids.add(uid);
        }
        return uids;
    }

    /**
     * 勾选所有
     */
    private void checkAll() {
        Map<Integer, Integer> checkedMap = mMicSeatAdapter.getCheckedMap();
        // Checks each seat with a non-zero uid, keyed by seat number minus one, so seat 1 lands on
        // key 0, which getCheckedUids reads.
        MicSeatData[] micSeats = MicSeatManager.getInstance().getMicSeat();
        int length = micSeats.length;
        for (int i = 0; i < length; i++) {
            MicSeat micSeat = micSeats[i];
            if (micSeat.getUid() == 0) {
                continue;
            }
            checkedMap.put(micSeat.getNo() - 1, micSeat.getUid());
        }

        mMicSeatAdapter.notifyDataSetChanged();
    }

    /**
     * 是否已经勾选了麦上用户
     */
    private boolean hasChosen() {
        // True once any uid now on a mic is checked; a checked uid whose user has left the mic
        // does not count. Example: mic uids [5, 7] with checked [7] give true, and with checked
        // [9] they give false.
        List<Integer> checkedUids = getCheckedUids();
        List<Integer> micUids = getMicUsers();
        boolean choose = false;
        if (micUids.size() == 0) return choose;
        for (Integer integer : micUids) {
            if (checkedUids.contains(integer)) {
                choose = true;
                break;
            }
        }
        return choose;
    }

    /**
     * 获取麦上用户uid list
     */
    private List<Integer> getMicUsers() {
        List<Integer> micUids = new ArrayList<Integer>();
        MicSeatData[] micSeats = MicSeatManager.getInstance().getMicSeat();
        int length = micSeats.length;
        for (int i = 0; i < length; i++) {
            MicSeat micSeat = micSeats[i];
            // Seats with uid 0 are left out of the list.
            if (micSeat.getUid() == 0) {
                continue;
            }
            micUids.add(micSeat.getUid());
        }
        return micUids;
    }

    /**
     * 检查麦上所有用户是否都被勾选
     */
    private boolean isAllChoose() {
        List<Integer> checkedUids = getCheckedUids();
        boolean choose = false;
        List<Integer> micUids = getMicUsers();

        // With nobody on a mic the answer is false, so select-all cannot stay checked while every
        // seat is empty.
        if (micUids.size() == 0) {
            return false;
        }

        // The counts must match and every mic uid must be checked. Example: mic [5, 7] with
        // checked [5, 7] gives true, while checked [5] fails the count and gives false.
        if (checkedUids.size() == micUids.size()) {
            for (Integer integer : micUids) {
                if (!checkedUids.contains(integer)) {
                    choose = false;
                    break;
                }
                choose = true;
            }
        }
        return choose;
    }

    /**
     * 获得已勾选uid和对应名称的map uid-nick
     */
    private Map<Integer, String> getCheckedInfoMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        List<Integer> checkedUidList = getCheckedUids();
        for (Integer integer : checkedUidList) {
            // Uses the cached contact or requests it; uids with no nickname yet are left out of
            // the map, so they are missing from the stored history record.
            SimpleContactStruct info = UserInfoUtil.getInstance().getUserInfoByUidOrRequest(integer, false);
            if (info != null && info.nickname != null) {
                map.put(integer, info.nickname);
            }
        }
        return map;
    }

    public void onBackPressed() {
        // Back leaves directly only when there is no text; otherwise the dialog decides.
        if (!(showNoteNotSaveDialog())) {
            super.onBackPressed();
        }
    }

    /**
     * 发送纸条
     */
    private void sendNote() {
        // Network and service binding are checked first; when either is missing only a toast shows
        // and nothing is sent.
        if (!NetworkStatUtils.isNetworkAvailable(this) || !YYGlobals.isBound()) {
            showToast(R.string.network_not_capable);
        } else {
            RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
            String noteContent = mEtNoteContent.getText().toString();
            // Also ignores calls while the send button is disabled, which covers the keyboard send
            // action when nothing is checked or the text is empty.
            if (room == null || !mTopBar.isRightLayoutEnabled() || TextUtils.isEmpty(noteContent)) {
                return;
            }
            List<Integer> uids = getCheckedUids();
            NoteLet.sendNote(room.getRoomId(), noteContent, uids, this);
            // Disabled after the request so repeated taps are ignored until a text, check or seat
            // change recomputes it.
            mTopBar.setRightLayoutEnabled(false);
        }
    }

    private boolean hasNoteContent() {
        return !TextUtils.isEmpty(mEtNoteContent.getText().toString());
    }

    /**
     * 检测是否有输入文字。有的话，弹框提示内容未保存
     */
    private boolean showNoteNotSaveDialog() {
        if (hasNoteContent()) {
            // Built once and reused; the button listener nulls it on dismissal, so the next call
            // builds a fresh one.
            if (mNoteNotSaveDialog == null) {
                mNoteNotSaveDialog = new AlertDialog.Builder(this).create();
                // Not cancelable, so only OK, which finishes, or Cancel, which stays, can close
                // it.
                mNoteNotSaveDialog.setCancelable(false);
                mNoteNotSaveDialog.setCanceledOnTouchOutside(false);
                mNoteNotSaveDialog.setMessage(getText(R.string.chat_room_note_content_not_save));
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mNoteNotSaveDialog = null;
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finish();
                        }
                    }
                };
                mNoteNotSaveDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ok), listener);
                mNoteNotSaveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel), listener);
            }
            // Returns true even when the dialog is already showing or the activity is finishing,
            // so callers still do not finish on their own.
            if (!mNoteNotSaveDialog.isShowing() && !isFinishing() && !isFinished())
                mNoteNotSaveDialog.show();
            return true;
        }
        return false;
    }

    public void onYYCreate() {
        super.onYYCreate();
        // Registers the seat callback and redraws the grid with the current seat data; onDestroy
        // removes the same callback.
        MicSeatManager.getInstance().addMicSeatCallBack(mMicSeatCallback);
        mMicSeatAdapter.notifyDataSetChanged();
    }

    public void onDestroy() {
        super.onDestroy();
        MicSeatManager.getInstance().removeMicSeatCallBack(mMicSeatCallback);
    }

    /**
     * 点击自定义按钮
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_custom_note_history:
                // Opens the history screen on top; this screen stays open underneath.
                Intent intent = new Intent(this, ChatRoomNoteHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 发送成功回调
     */
    @Override
    public void onSendNoteSuccess(int result) throws RemoteException {
        // Saves the record before finish, while the edit text still holds the sent content.
        showToast(R.string.chat_room_note_send_success);
        packAndInsertNoteData();
        finish();
    }

    /**
     * 发送成功，保存发送记录
     */
    private void packAndInsertNoteData() {
        String content = mEtNoteContent.getText() != null ? mEtNoteContent.getText().toString() : "";
        List<String> uids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        // uids and names are filled from the same entries, so position i in each string refers to
        // the same user; the order follows the HashMap's iteration.
        for (Map.Entry<Integer, String> entry : getCheckedInfoMap().entrySet()) {
            uids.add(String.valueOf(entry.getKey()));
            names.add(entry.getValue());
        }

        StringBuilder uidsBuilder = new StringBuilder();
        // Joins with commas and adds none after the last item; for example [101, 303] becomes
        // "101,303", and an empty list gives an empty string.
        for (int i = 0; i < uids.size(); i++) {
            if (i == uids.size() - 1) {
                uidsBuilder.append(uids.get(i));
            } else {
                uidsBuilder.append(uids.get(i));
                uidsBuilder.append(",");
            }
        }

        StringBuilder namesBuilder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i == names.size() - 1) {
                namesBuilder.append(names.get(i));
            } else {
                namesBuilder.append(names.get(i));
                namesBuilder.append(",");
            }
        }

        // Each send is stored as one NoteDao that carries the send time in milliseconds.
        Long currentMillis = System.currentTimeMillis();
        Context context = MyApplication.getContext();
        List<NoteUtils.NoteDao> notesList = new ArrayList<NoteUtils.NoteDao>();
        NoteUtils.NoteDao noteData = new NoteUtils.NoteDao();
        noteData.content = content;
        noteData.names = namesBuilder.toString();
        noteData.uids = uidsBuilder.toString();
        noteData.noteTime = currentMillis;
        notesList.add(noteData);
        NoteUtils.insertNote(context, notesList);
    }

    /**
     * 发送失败回调
     */
    @Override
    public void onSendNoteFailed(int result) throws RemoteException {
        // Results 502 and 503 each get their own toast, and any other code gets the generic
        // failure text. The screen closes in every case, and the typed note is dropped.
        switch (result) {
            case 502:
                showToast(R.string.chat_room_note_send_user_forbid);
                break;
            case 503:
                showToast(R.string.chat_room_note_send_contain_sensitive_word);
                break;
            default:
                showToast(R.string.chat_room_note_send_failed);
        }

        finish();
    }

    private void showToast(int error) {
        ToastUtils.show(error, 0);
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touched view still handles the event after the keyboard is hidden.
        hideKeyboard();
        return false;
    }

}
