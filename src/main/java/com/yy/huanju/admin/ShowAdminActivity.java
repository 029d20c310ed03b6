/*
 * Keeps mAdminUids and mNames in step with the room session and shows them through an inline
 * adapter. onCreate builds the views and the adapter. onYYCreate registers the admin listener,
 * fills the list from the current room and asks the service to pull the admin list, and each
 * onAdminsChange rebuilds the list through showAdmins. Adding and removing admins only sends
 * requests to RoomSessionManager; the list changes when the service reports the change back. The
 * listener is removed in onDestroy.
 */
package com.yy.huanju.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.groupMember.YGroupMemberActivity;
import com.yy.huanju.commonModel.cache.InfoCacheBaseUtil;
import com.yy.huanju.commonModel.cache.UserNameInfoUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.manager.room.DefRoomUserCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.hello.room.RoomAdminListener;
import sg.bigo.hello.room.RoomInfo2;

/**
 * Room admin entry of the chat room "more" panel. Takes room_id (long), room_name, owner_id (int)
 * and invite_on_mic. Lists the room's admins (the owner left out), each with a delete button that
 * removes it; the select button opens the room member list in admin-selection mode, and the
 * member picked there (invitee_uid, invitee_uname) is made an admin.
 */
public class ShowAdminActivity extends BaseActivity {
    public static final String ROOM_ID = YGroupMemberActivity.ROOM_ID;
    public static final String ROOM_NAME = YGroupMemberActivity.ROOM_NAME;
    public static final String OWNER_ID = YGroupMemberActivity.OWNER_ID;
    public static final String INVITE_ON_MIC = YGroupMemberActivity.INVITE_ON_MIC;

    private static final int REQUEST_PICK_ADMIN = 1;

    /**
     * Uids in display order, rebuilt from scratch by each showAdmins call.
     */
    private final List<Integer> mAdminUids = new ArrayList<>();
    /**
     * Names by uid, filled from the picker result and from the name lookup. Entries are only added
     * or replaced, so a name stays known across refreshes.
     */
    private final SparseArray<String> mNames = new SparseArray<>();
    private BaseAdapter mAdapter;

    /** Held here: the room service keeps its admin listeners weakly. */
    private final RoomAdminListener mAdminListener = new DefRoomUserCallback() {
        @Override
        public void onAdminsChange() {
            showAdmins();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_admin);

        DefaultRightTopBar topbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topbar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        topbar.setTitle(R.string.chat_room_bottom_more_admin);

        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mAdminUids.size();
            }

            @Override
            public Object getItem(int position) {
                return mAdminUids.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(ShowAdminActivity.this, R.layout.item_room_admin, null);
                }
                // The uid is read for the position on every bind and the delete listener is set
                // again each time, so a recycled row deletes the uid it now shows. A uid whose
                // name has not loaded yet shows blank text until the lookup fills mNames.
                final int uid = mAdminUids.get(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(mNames.get(uid));
                convertView.findViewById(R.id.del_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This only sends the request; the row stays until onAdminsChange rebuilds
                        // the list.
                        RoomSessionManager.getInstance().delAdmin(Collections.singletonList(uid));
                    }
                });
                return convertView;
            }
        };
        ((ListView) findViewById(R.id.list_admin)).setAdapter(mAdapter);

        findViewById(R.id.btn_add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent src = getIntent();
                Intent intent = new Intent(ShowAdminActivity.this, YGroupMemberActivity.class);
                // Room extras are passed through as 0, null and false when the caller left them
                // out, and INVITE_FOR_ADMIN switches the member list into picking an admin.
                intent.putExtra(YGroupMemberActivity.ROOM_ID, src.getLongExtra(ROOM_ID, 0L));
                intent.putExtra(YGroupMemberActivity.ROOM_NAME, src.getStringExtra(ROOM_NAME));
                intent.putExtra(YGroupMemberActivity.OWNER_ID, src.getIntExtra(OWNER_ID, 0));
                intent.putExtra(YGroupMemberActivity.INVITE_ON_MIC, src.getBooleanExtra(INVITE_ON_MIC, false));
                intent.putExtra(YGroupMemberActivity.INVITE_FOR_ADMIN, true);
                // the members already admins (and the owner) are left out of the picker
                ArrayList<Integer> admins = new ArrayList<>(mAdminUids);
                admins.add(src.getIntExtra(OWNER_ID, 0));
                intent.putIntegerArrayListExtra(YGroupMemberActivity.ADMIN_LIST, admins);
                startActivityForResult(intent, REQUEST_PICK_ADMIN);
            }
        });
    }

    @Override
    protected void onYYCreate() {
        super.onYYCreate();
        // Registering before pullRoomAdmin means an admin change the service reports after the
        // pull reaches showAdmins.
        RoomSessionManager.getInstance().addListener(mAdminListener);
        // Shows what the session already holds right away. showAdmins uses mAdapter, which
        // onCreate sets, so this must run after onCreate.
        showAdmins();
        RoomSessionManager.getInstance().pullRoomAdmin();
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data changes nothing.
        if (requestCode == REQUEST_PICK_ADMIN && resultCode == Activity.RESULT_OK && data != null) {
            int uid = data.getIntExtra("invitee_uid", 0);
            // The picker's name is stored first, so the new admin's row has text as soon as the
            // service reports the change, before any name lookup returns. A missing invitee_uid
            // reads as 0.
            mNames.put(uid, data.getStringExtra("invitee_uname"));
            Map<Integer, Integer> admins = new HashMap<>();
            admins.put(uid, 0);
            // As with delete, the list only updates when onAdminsChange arrives.
            RoomSessionManager.getInstance().addAdmin(admins);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener before super.onDestroy stops onAdminsChange from rebuilding the
        // list of a screen that is going away.
        RoomSessionManager.getInstance().removeListener(mAdminListener);
        super.onDestroy();
    }

    /** The room's admins but the owner, with their names once known. */
    private void showAdmins() {
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        // The list is cleared first, so with no current room it ends up empty.
        mAdminUids.clear();
        if (room != null) {
            for (Integer uid : room.getMicSeatUids()) {
                if (uid != room.getRoomType()) {
                    mAdminUids.add(uid);
                }
            }
        }
        // The list refreshes now with whatever names are stored, then again once the lookup
        // answers.
        mAdapter.notifyDataSetChanged();
        int[] uids = new int[mAdminUids.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = mAdminUids.get(i);
        }
        // Names are fetched for every uid now shown, including ones already in mNames, so a
        // changed name replaces the stored one.
        UserNameInfoUtil.getInstance().getInfos(uids, new InfoCacheBaseUtil.GetInfosCallBack<ContactInfoStruct>() {
            @Override
            public void onGetInfos(final EnhanceSparseArray<ContactInfoStruct> infos) {
                // The result is applied through mUIHandler rather than inside the callback. A null
                // infos skips the names but still refreshes the list.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; infos != null && i < infos.size(); i++) {
                            mNames.put(infos.keyAt(i), infos.valueAt(i).name);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
