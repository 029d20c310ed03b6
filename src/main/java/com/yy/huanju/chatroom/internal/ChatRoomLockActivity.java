/*
 * Lets the user set a numeric room password by sending a type-3 room attribute change through
 * RoomSessionManager. The room id and lock type come from the launching intent, and the lock
 * button is enabled only while the input is non-blank. On click the screen creates and registers
 * one DefRoomAttrCallback and then sends the request. The callback hides the progress dialog and,
 * on success, returns RESULT_OK to the caller and closes. The listener is removed in onDestroy.
 */
package com.yy.huanju.chatroom.internal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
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
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomAttrListener;

/** 密码锁房间 */
public class ChatRoomLockActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ChatRoomLockActivity";

    /**
     * Both extras default to 0, and a 0 for either one makes onCreate call finish().
     */
    public static final String EXTRA_ROOM_ID = "extra_room_id";
    public static final String EXTRA_LOCK_TYPE = "extra_lock_type";

    private long mRoomId;
    private EditText mRoomPassEditText;
    private RoomAttrListener mCallback;
    private Button mLockBtn;
    private TextView mInputNumberTip;
    /**
     * Lock type from the intent: a value of 2 sends the typed password, and any other non-zero
     * value sends an empty string.
     */
    private int mType;
    private String mPassWord;


    private DefaultRightTopBar mTopBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom_lock_room);

        mRoomId = getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
        mType =  getIntent().getIntExtra(EXTRA_LOCK_TYPE, 0);
        if (mRoomId == 0 || mType == 0) {
            finish();
        }


        mRoomPassEditText = (EditText)findViewById(R.id.room_pass);
        mLockBtn = (Button) findViewById(R.id.btn_lock);
        mInputNumberTip = (TextView) findViewById(R.id.tv_input_number_tip);

        mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setTitle(getString(R.string.chatroom_lock_title));
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);


        mLockBtn.setOnClickListener(this);

        // DialerKeyListener still allows dialer symbols such as * and #, so the click handler
        // checks isDigitsOnly again.
        mRoomPassEditText.setKeyListener(DialerKeyListener.getInstance());
        mRoomPassEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Blank or whitespace-only text disables the button and shows the default hint;
                // otherwise the tip shows the trimmed length out of 10, e.g. " 123 " gives 3/10.
                if (s == null || s.toString().trim().isEmpty()) {
                    mLockBtn.setEnabled(false);
                    mInputNumberTip.setText(R.string.chatroom_lock_input_tip_default);
                } else {
                    mLockBtn.setEnabled(true);
                    mInputNumberTip.setText(s.toString().trim().length() + "/10");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "afterTextChanged length :" + s.toString().trim().length());
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mCallback != null) {
            RoomSessionManager.getInstance().removeListener(mCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }



    @Override
    public void onClick(View v) {
        if (v == mLockBtn) {
            performLockChatRoomClick();
        }
    }


    private void performLockChatRoomClick() {
        hideKeyboard();

        // When YYGlobals reports not bound, the click returns silently, with no dialog and no
        // progress.
        if (!YYGlobals.isBound())
            return;
        
        mPassWord = mRoomPassEditText.getText().toString();
        // Any non-digit input shows a dismiss-only alert and sends nothing.
        if (!TextUtils.isDigitsOnly(mPassWord)) {
            showAlert(R.string.info, R.string.chatroom_lock_check_password_msg,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }

        showProgress(R.string.chatroom_lock_set_pass_progress_tips);

        // The callback is created once and reused across clicks; it is registered before
        // modifyRoomAttr so the reply can reach it.
        if (mCallback == null) {
            initCallback();
        }

        // 发送请求
        mPassWord = mRoomPassEditText.getText().toString();
        // The text is re-read here, then replaced by "" unless the lock type is 2.
        mPassWord  = mType == 2 ? mPassWord : "";
        RoomSessionManager.getInstance().addListener(mCallback);
        // Attribute type 3 matches the type the callback filters on.
        RoomSessionManager.getInstance().modifyRoomAttr(3, mPassWord);
    }

    private void initCallback() {
        mCallback = new DefRoomAttrCallback() {
            @Override
            public void onModifyRoomAttr(boolean success, int type, int code) {
                Log.i(TAG, "UI call bakc, onModifyChatRoomName(),success = " + success + ",failcode = "
                        + code);
                // Replies for other attribute types return before hideProgress, so the progress
                // dialog stays up until the type-3 reply arrives.
                if (type != 3) {
                    return;
                }
                hideProgress();
                if (success) {
                    ToastUtils.show(
                            R.string.chatroom_lock_set_pass_success_tips,
                            Toast.LENGTH_SHORT);
                    setResultBack();
                    finish();
                } else {
                    ToastUtils.show(
                            R.string.chatroom_lock_set_pass_failure_tips,
                            Toast.LENGTH_SHORT);
                }
            }
        };
    }

    /**
     * The result intent targets ChatroomActivity and carries no extras; RESULT_OK alone tells the
     * caller the change succeeded.
     */
    private void setResultBack() {
        Intent intent = new Intent();
        intent.setClass(this, ChatroomActivity.class);
        setResult(RESULT_OK, intent);
    }
}
