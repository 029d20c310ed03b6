/*
 * Adds two callbacks to the chat room base view: one receives the clicked member's details and one
 * receives an int error code.
 */
package com.yy.huanju.chatroom.view;

import com.yy.huanju.chatroom.model.MicSeatData;

public interface ICRClickMemberView extends ICRBaseView {
    void memberClickTimeline(ICRClickMemberView.MemberViewItem memberViewItem);

    void onCallBackError(int i);

    class MemberViewItem {
        /**
         * Each flag is a distinct power of two, so mMemberStatus can hold several at once; for
         * example, 4|8 = 12 means owner and admin, tested with mMemberStatus & OWNER_FLAG.
         */
        public static final int FRIEND_FLAG = 1;
        public static final int FOLLOW_FLAG = 2;
        public static final int OWNER_FLAG = 4;
        public static final int ADMIN_FLAG = 8;
        public static final int MYSELF_FLAG = 16;
        public static final int SHOW_FACEGIFT_FLAG = 32;
        public static final int I_OWNER_FLAG = 64;
        public static final int I_ADMIN_FLAG = 128;
        public static final int PK_FLAG = 256;

        public int mMemberStatus;
        public int mUid;
        public String mName;
        public MicSeatData micSeatData;
    }
}
