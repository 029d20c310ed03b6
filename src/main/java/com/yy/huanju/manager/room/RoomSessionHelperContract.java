/*
 * Declares the view callbacks for showing room timeout dialogs, each taking one int.
 */
package com.yy.huanju.manager.room;

public class RoomSessionHelperContract {

    public interface View {
        void showTimeoutDialogForReason(int room_call_timeout_title);
        void showTimeoutDialog(int msg);
    }
}
