/*
 * Edits a room's name and sends it as a type-1 room attribute change through RoomSessionManager.
 * The current name from the intent is cut to 10 characters, prefilled with the cursor at its end,
 * and shown with a live character count. On click the text is validated, a DefRoomAttrCallback is
 * registered once, and the request is sent. The callback closes the screen on success, returning
 * the new name to the caller, and shows a specific message for sensitive-word rejections. The
 * listener is unregistered in onDestroy.
 */
package com.yy.huanju.chatroom.internal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.manager.room.DefRoomAttrCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomAttrListener;

/** 修改房间名 */
public class ChatRoomModifyNameActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ChatRoomModifyNameActivity";

    public static final String EXTRA_ROOM_ID = "extra_room_id";
    public static final String EXTRA_ROOM_NAME = "extra_room_name";

    private long mRoomId;
    /**
     * Working room name: the intent value cut to 10 characters, later replaced by the submitted
     * text and returned in the result.
     */
    private String value;
    private EditText mRoomNameEditText;
    private RoomAttrListener mCallback;
    private Button mModifyBtn;

    private int mIconIndex;

    private TextView mInputNumberTip;

    private DefaultRightTopBar mTopBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatroom_modify_room_name);

        mRoomId = getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
        value = getIntent().getStringExtra(EXTRA_ROOM_NAME);
        if (mRoomId == 0) {
            finish();
        }

        // A missing name extra becomes "" so the length checks below never run on null.
        if (value == null) {
            value = "";
        }

        mRoomNameEditText = (EditText) findViewById(R.id.room_name);
        mModifyBtn = (Button) findViewById(R.id.btn_modify);
        mInputNumberTip = (TextView) findViewById(R.id.tv_input_number_tip);

        mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setTitle(getString(R.string.chatroom_modify_roomname_title));
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);

        mModifyBtn.setOnClickListener(this);

        // Longer names keep only their first 10 characters; e.g. a 12-character name keeps
        // characters 1 to 10 and the tip reads 10/10.
        if (value.length() > 10) {
            value = value.substring(0, 10);
        }

        // After the cut the length is at most 10, so the cursor index equals the length and the
        // caret sits at the end of the prefilled text.
        if (value.length() > 10) {
            mIconIndex = 10;
        } else {
            mIconIndex = value.length();
        }
        mRoomNameEditText.setText(value);
        mRoomNameEditText.setSelection(mIconIndex);

        mInputNumberTip.setText(value.length() + "/10");

        mRoomNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the lock screen, this counts the raw length with spaces included, so "  "
                // enables the button and the click handler rejects it.
                if (s == null || s.toString().isEmpty()) {
                    mModifyBtn.setEnabled(false);
                    mInputNumberTip.setText(R.string.chatroom_modify_roomname_input_tip);
                }
                else {
                    mModifyBtn.setEnabled(true);
                    mInputNumberTip.setText(s.toString().length() + "/10");;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        // The listener is unregistered and cleared so the callback stops receiving replies once
        // the activity is destroyed.
        if (mCallback != null) {
            RoomSessionManager.getInstance().removeListener(mCallback);
            mCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mModifyBtn) {
            performModifyRoomNameClick();
        }
    }

    private void performModifyRoomNameClick() {
        hideKeyboard();

        if (!YYGlobals.isBound())
            return;


        String tempString = mRoomNameEditText.getText().toString().replaceAll("　","");
        if (tempString.length() <= 0 || tempString.length() > 10 || tempString.trim().isEmpty()) {
            ToastUtils.show(
                    R.string.room_create_room_name_invalid_tip_message, Toast.LENGTH_SHORT);
            return;
        }

        if (mCallback == null) {
            initCallback();
        }

        // 发送请求
        value = mRoomNameEditText.getText().toString();
        RoomSessionManager.getInstance().addListener(mCallback);
        // Attribute type 1 matches the type the callback accepts.
        RoomSessionManager.getInstance().modifyRoomAttr(1,value);
        showProgress(R.string.chatroom_modify_roomname_progress_tips);
    }

    private void initCallback() {
        mCallback = new DefRoomAttrCallback() {
            @Override
            public void onModifyRoomAttr(boolean success, int type, int code) {
                Log.i(TAG, "onModifyChatRoomName(),success = " + success + ",failcode = "
                        + code);
                // Progress is hidden before the type check, so a reply of any attribute type
                // closes the dialog.
                hideProgress();
                if (type != 1) {
                    return;
                }
                if (success) {
                    ToastUtils.show(
                            R.string.chatroom_modify_roomname_success_tips,
                            Toast.LENGTH_SHORT);
                    setResultBack();
                    finish();
                } else {
                    // 26: 房间名含敏感词
                    ToastUtils.show(
                            code == 26 ? R.string.room_name_sensitive :
                                    R.string.chatroom_modify_roomname_failure_tips,
                            Toast.LENGTH_SHORT);
                }
            }
        };
    }

    /**
     * Returns the submitted name under EXTRA_ROOM_NAME so the caller can show it.
     */
    private void setResultBack() {
        Intent intent = new Intent();
        intent.setClass(this, ChatroomActivity.class);
        intent.putExtra(EXTRA_ROOM_NAME, value);
        setResult(RESULT_OK, intent);
    }
}
