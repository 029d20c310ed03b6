/*
 * Lets the user name a new chat room and then creates it. The name field enables the create button
 * only while it holds text and shows a count against 10. createChatroom removes ideographic
 * spaces, checks the length, shows progress and asks RoomSessionManager to create the room.
 * Results arrive in onCreateRoom and onLoginRoom: success opens the chat room and closes this
 * screen, result 30 starts a GeeTest check, and other failures show an alert that closes the
 * screen. After the check passes, onGeeTest3Success enters the first room returned for the user.
 */
package com.yy.huanju.chatroom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.NavigationUtil;
import com.yy.huanju.commonModel.RoomErrorMessageUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.geetest.GeetestBaseView;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.chatroom.IGetMyRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;

import java.util.List;

import sg.bigo.common.ToastUtils;

public class RoomCreateByNameActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, GeetestBaseView {

    private static final String TAG = "RoomCreateByNameActivity";
    
    private DefaultRightTopBar mTopBar;
    private EditText mRoomNameEdit;
    private TextView mCountLabel;
    private LinearLayout mBackgLayout;
    private Button mCreateButton;
    
    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // Runs after onCreate, which has already assigned mTopBar.
        mTopBar.setShowConnectionEnabled(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_create_by_name);
        
        mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setTitle(getString(R.string.room_create_edit_name_title));
        
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        mTopBar.setLeftClickListener(this);
        
        mRoomNameEdit = (EditText) findViewById(R.id.roomNameEdit);
        mCountLabel = (TextView) findViewById(R.id.nameCountText);
        
        mBackgLayout = (LinearLayout) findViewById(R.id.background);
        mBackgLayout.setOnTouchListener(this);        
        
        mCreateButton = (Button) findViewById(R.id.createButton);
        mCreateButton.setOnClickListener(this);
        
        mRoomNameEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This uses the raw length, so a name made only of spaces still enables the
                // button; createChatroom does the real validation.
                mCreateButton.setEnabled(s.length() != 0 );
                // Shows the raw length against 10, for example "3/10"; the 10 matches the limit
                // checked in createChatroom.
                mCountLabel.setText(s.length() + "/" + 10);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.background:
                // Making the background focusable lets it pull focus away from the name field
                // before the keyboard is hidden. Returning false leaves the touch free for other
                // handlers.
                mBackgLayout.setFocusable(true);
                mBackgLayout.setFocusableInTouchMode(true);
                mBackgLayout.requestFocus();
                hideKeyboard();
                return false;
        }
        return false;
    }
    
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.createButton:
                hideKeyboard();
                createChatroom();
                break;
            // The top bar's left clicks reach this method through setLeftClickListener in
            // onCreate.
            case R.id.layout_left:
                hideKeyboard();
                finish();
                break;
        }
    }
    
    private void createChatroom() {
        String roomName = mRoomNameEdit.getText().toString();
        // remove unicode 3000(ideographic space) 
        roomName = roomName.replaceAll("\u3000", "");
        if (roomName.length() <= 0 || roomName.length() > 10 || roomName.trim().isEmpty()) {
            // room's name is empty or too long.
            ToastUtils.show(R.string.room_create_room_name_invalid_tip_message, Toast.LENGTH_SHORT);
            return;
        }
        
        // The progress indicator is hidden in onCreateRoom on failure, or in onLoginRoom.
        showProgress(R.string.loading);
        RoomSessionManager.getInstance().createRoom(ConfigLet.myUid(), roomName);
    }

    @Override
    public void onCreateRoom(int resCode, long roomId) {
        super.onCreateRoom(resCode, roomId);
        // On a zero result the progress stays visible and is left for onLoginRoom to hide.
        if (resCode != 0) {
            hideProgress();
        }
    }

    @Override
    public void onLoginRoom(int resCode, long roomService, boolean isOwner) {
        hideProgress();
        // For an owner it returns before the result code is examined, so this screen neither
        // navigates nor shows an error.
        if (isOwner) {
            return;
        }
        if (resCode != 0) {
            // Result 30 starts a GeeTest check instead of showing an error; if the check passes,
            // onGeeTest3Success takes over.
            if(resCode == 30){
                mGtPresenter.startGeeTest3("",3,ConfigLet.myUid());
            } else {
                String roomErrMsg;
                // Result 24 uses the too-many-rooms string; every other code gets its text from
                // RoomErrorMessageUtil.
                if (resCode == 24) {
                    roomErrMsg = getResources().getString(R.string.room_too_many_room_create);
                } else {
                    roomErrMsg = RoomErrorMessageUtil.getToastContent(resCode);
                }
                // Dismissing the alert also closes this screen, and the toast below appears at the
                // same time as the alert.
                showAlert(R.string.info, roomErrMsg, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RoomCreateByNameActivity.this.finish();
                    }
                });
                ToastUtils.show(R.string.room_login_failure_tip_message, Toast.LENGTH_SHORT);
            }
            return;
        }
        
        NavigationUtil.toChatRoom(RoomCreateByNameActivity.this);
        finish();
    }

    @Override
    public void onGeeTest3Success() {
        GetRoomInfoLet.pullMyRoomInfo(new IGetMyRoomListener() {
            @Override
            public void onGetMyRoomError(int errCode) throws RemoteException {

            }

            @Override
            public void onGetMyRoomReturn(List<RoomInfo> roomInfoList) throws RemoteException {
                // Only the first room in the list is entered. A null or empty list, or an error
                // callback, does nothing.
                if (roomInfoList != null && !roomInfoList.isEmpty()) {
                    RoomSessionManager.getInstance().enterRoom(roomInfoList.get(0));
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }
}
