/*
 * Starts screens from a given Context: the chat room activity through an explicit Intent, and a
 * user profile through the app adapter.
 */
package com.yy.huanju.commonModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.outlets.HelloApp;

public class NavigationUtil {

    private static final String TAG = "NavigationUtil";

    public static void toChatRoom(Context context) {
        Intent chatroomIntent = new Intent(context, ChatroomActivity.class);
        // If a ChatroomActivity already runs in the task, CLEAR_TOP closes the activities above it
        // rather than stacking another copy.
        chatroomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(chatroomIntent);
    }

    /**
     * 新开页面显示
     */
    public static void toContactInfoActivity(Context context, int id) {
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        HelloApp.getInstance().getDrararioAdapter().openUserProfile((Activity) context, 0L, id, 0L);
    }
}
