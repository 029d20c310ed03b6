package com.yy.huanju.admin;

import android.content.Intent;
import android.os.Bundle;

import com.yy.huanju.chatroom.groupMember.YGroupMemberActivity;
import com.yy.huanju.commonView.BaseActivity;

/**
 * Room admin entry of the chat room "more" panel. Takes room_id (long), room_name, owner_id (int)
 * and invite_on_mic, and opens the room member list in admin-selection mode, where the owner
 * picks members to make admins. No admin-list source exists on this side, so this screen only
 * forwards and closes.
 */
public class ShowAdminActivity extends BaseActivity {
    public static final String ROOM_ID = YGroupMemberActivity.ROOM_ID;
    public static final String ROOM_NAME = YGroupMemberActivity.ROOM_NAME;
    public static final String OWNER_ID = YGroupMemberActivity.OWNER_ID;
    public static final String INVITE_ON_MIC = YGroupMemberActivity.INVITE_ON_MIC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent src = getIntent();
        Intent intent = new Intent(this, YGroupMemberActivity.class);
        intent.putExtra(YGroupMemberActivity.ROOM_ID, src.getLongExtra(ROOM_ID, 0L));
        intent.putExtra(YGroupMemberActivity.ROOM_NAME, src.getStringExtra(ROOM_NAME));
        intent.putExtra(YGroupMemberActivity.OWNER_ID, src.getIntExtra(OWNER_ID, 0));
        intent.putExtra(YGroupMemberActivity.INVITE_ON_MIC, src.getBooleanExtra(INVITE_ON_MIC, false));
        intent.putExtra(YGroupMemberActivity.INVITE_FOR_ADMIN, true);
        startActivity(intent);
        finish();
    }
}
