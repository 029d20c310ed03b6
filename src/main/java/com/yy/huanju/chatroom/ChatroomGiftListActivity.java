/*
 * Screen that lists the current room's gift history and lets the owner kick a sender. onCreate
 * reads room name, owner and admin ids from the launching Intent, registers a room listener, and
 * hands a snapshot of GiftPushController's history to a ChatroomGiftAdapter. The listener turns
 * kick replies into toasts, but only for the uid the adapter last asked to kick. onDestroy empties
 * the adapter's copy and unregisters the listener, pairing with the registration in onCreate.
 */
package com.yy.huanju.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.component.gift.GiftPushController;
import com.yy.huanju.manager.room.DefRoomUserCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomAdminListener;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class ChatroomGiftListActivity extends BaseActivity implements LinkdConnListener {

    public static final String ROOM_NAME = "room_name";
    public static final String OWNER_ID = "owner_id";
    public static final String ROOM_ID = "room_id";
    public static final String ADMIN_LIST = "admin_list";
    public static final String GIFT_LIST = "gift_list";
    private static final String TAG = "ChatroomGiftListActivity";
    private DefaultRightTopBar mTopbar;
    private ListView mListView;
    private ChatroomGiftAdapter mAdapter;
    private long mRoomId;
    private int mOwnerId;
    private List<Integer> mAdminList = new ArrayList<>();
    private ArrayList<ChatroomGiftItem> giftLists = null;

    /**
     * Kick results come for a set of uids and a result code. Code 41 and code 12 each show their
     * own message for the first matching uid, then stop. Codes 0 and 200 show a success toast
     * naming the kicked user, but only if a nickname was recorded. Any other code, or no uid
     * matching currentKickUid, shows nothing.
     */
    RoomAdminListener mChatroomCallBack = new DefRoomUserCallback() {

        @Override
        public void onRoomUserKickRes(int rescode, int[] uids) {
            if (rescode == 41) {
                for (int uid : uids) {
                    if (mAdapter != null && uid == mAdapter.currentKickUid) {
                        ToastUtils.show(getString(R.string.chatroom_gift_has_kick), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            } else if (rescode == 12) {
                for (int uid : uids) {
                    if (mAdapter != null && uid == mAdapter.currentKickUid) {
                        ToastUtils.show(getString(R.string.chatroom_gift_operate_naccasee), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            } else if (rescode == 0 || rescode == 200) {
                for (int uid : uids) {
                    if (mAdapter != null && uid == mAdapter.currentKickUid && !TextUtils.isEmpty(mAdapter.currentKickNickName)) {
                        ToastUtils.show(getString(R.string.chatroom_gift_kick_content, mAdapter.currentKickNickName), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatroom_giftlist);

        mTopbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopbar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);

        mListView = (ListView) findViewById(R.id.chatroom_giftlist_refresh_view);
        // handleIntent must run after mTopbar is found, since it sets the title, and before the
        // adapter is built, since it fills mRoomId, mOwnerId and mAdminList.
        handleIntent();
        addChatRoomCallBack();

        mAdapter = new ChatroomGiftAdapter(this, mRoomId);
        mAdapter.setOwnerId(mOwnerId);
        mAdapter.setAdminList(mAdminList);

        // The adapter clones this list, so clearing the adapter in onDestroy leaves the
        // controller's history intact.
        giftLists = GiftPushController.INSTANCE.getChatRoomGiftHistory();
        Log.i(TAG, "giftLists size is " + giftLists.size());
        if (giftLists != null) {
            mAdapter.setGiftList(giftLists);
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        mTopbar.setShowConnectionEnabled(true);
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            // Clears only the adapter's cloned list, not GiftPushController's history.
            mAdapter.clearGiftList();
        }

        removeChatRoomCallBack();
        super.onDestroy();
    }

    /**
     * Missing extras fall back to 0 for owner and room id. A missing or empty admin list leaves
     * mAdminList empty, and the adapter already holds a reference to that same list.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        String roomName = intent.getStringExtra(ROOM_NAME);
        mTopbar.setTitle(roomName);

        mOwnerId = intent.getIntExtra(OWNER_ID, 0);

        mRoomId = intent.getLongExtra(ROOM_ID, 0);

        List<Integer> adminList = intent.getIntegerArrayListExtra(ADMIN_LIST);
        if (adminList != null && !adminList.isEmpty()) {
            mAdminList.addAll(adminList);
        }
    }

    public void addChatRoomCallBack() {
        RoomSessionManager.getInstance().addListener(mChatroomCallBack);
    }

    public void removeChatRoomCallBack() {
        RoomSessionManager.getInstance().removeListener(mChatroomCallBack);
    }

    /**
     * The LinkdConnListener callbacks are implemented with empty bodies, so connection changes
     * trigger no action on this screen.
     */
    @Override
    public void onLinkdConnStat(int stat) {

    }

    @Override
    public void onLinkdConnCookieChanged(int result, byte[] laddr) {

    }
}
