/*
 * Lists the notes stored through NoteUtils, loaded when the screen is created, and lets the user
 * delete all of them after a confirmation. The top-bar clear button is enabled only when the
 * loaded list has notes, and it is disabled again after clearing.
 */
package com.yy.huanju.note;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.content.util.NoteUtils;
import com.yy.huanju.widget.listview.LazyListView;
import com.yy.huanju.widget.topbar.MultiTopBar;

import java.util.List;

public class ChatRoomNoteHistoryActivity extends BaseActivity implements View.OnTouchListener {

    private LazyListView mNoteListView;

    private MultiTopBar topBar;
    private ChatRoomNoteHistoryAdapter mChatRoomNoteHistoryAdapter;

    public boolean swipeBackPriority() {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_note_history);
        initView();
        readDataFromDataBase();
        setSwipeBackEnable(false);
    }

    private void initView() {
        mNoteListView = (LazyListView) findViewById(R.id.lv_note_history);
        topBar = (MultiTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.chat_room_bottom_more_note);
        topBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        topBar.setRightText(R.string.chat_room_note_clear);

        mChatRoomNoteHistoryAdapter = new ChatRoomNoteHistoryAdapter(this);
        mNoteListView.setAdapter(mChatRoomNoteHistoryAdapter);
        mNoteListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        topBar.setRightOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the positive button clears: the adapter removes every note and the clear
                // button turns off, since nothing is left to clear.
                showAlert(R.string.info, R.string.clear_all_notes, R.string.ok, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mChatRoomNoteHistoryAdapter.removeAllNote();
                            topBar.setRightLayoutEnabled(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 从本地数据库读取聊天室纸条发送记录，显示在主界面
     */
    private void readDataFromDataBase() {
        if (mChatRoomNoteHistoryAdapter != null) {
            List<NoteUtils.NoteDao> notesList = NoteUtils.getAllNote(this);
            // A null or empty result leaves the adapter without data and keeps the clear button
            // disabled.
            if (notesList == null || notesList.isEmpty()) {
                topBar.setRightLayoutEnabled(false);
                return;
            }
            // Clearing is enabled only when at least one note was read.
            topBar.setRightLayoutEnabled(true);
            mChatRoomNoteHistoryAdapter.setData(notesList);
        }
    }

    public void onYYCreate() {
        super.onYYCreate();
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches pass on unhandled.
        return false;
    }

}
