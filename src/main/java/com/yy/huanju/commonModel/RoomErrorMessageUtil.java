/*
 * Turns a room-join error code into toast text read from the application's resources. Most known
 * codes return a fixed string, and 2 and 3 share the wrong-password message. Code 27 reuses the
 * generic error_failed format. Any other code gets the room_login_failed text with " error=<code>"
 * appended. This table differs from ResUtil.error2String for the same numbers; 14 is
 * room_not_exist here and error_null_data there.
 */
package com.yy.huanju.commonModel;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;

public class RoomErrorMessageUtil {
    /**
     * Takes no Context and reads resources through MyApplication.getContext(), so that context
     * must be set before the first call.
     */
    public static String getToastContent(int errorCode) {
        switch (errorCode) {
            case 1:
                return MyApplication.getContext().getResources().getString(R.string.room_overdue);
            case 14:
                return MyApplication.getContext().getResources().getString(R.string.room_not_exist);
            case 15:
                return MyApplication.getContext().getResources().getString(R.string.room_owner_not_login);
            case 4:
                return MyApplication.getContext().getResources().getString(R.string.room_kickout_not_relogin);
            // Codes 2 and 3 both show the room password error.
            case 2:
            case 3:
                return MyApplication.getContext().getResources().getString(R.string.room_pwd_error);
            case 17:
                return MyApplication.getContext().getResources().getString(R.string.room_frozen);
            case 16:
                return MyApplication.getContext().getResources().getString(R.string.room_overdue_nofee);
            case 13:
                return MyApplication.getContext().getResources().getString(R.string.room_overdue_not_login);
            case 21:
                return MyApplication.getContext().getResources().getString(R.string.room_login_timeout);
            case 22:
                return MyApplication.getContext().getResources().getString(R.string.room_too_many_people);
            case 24:
                return MyApplication.getContext().getResources().getString(R.string.room_too_many_room);
            case 27:
                // Code 27 has no message of its own: it fills the generic error_failed format with
                // 27, passed as a Short.
                return MyApplication.getContext().getResources().getString(R.string.error_failed, Short.valueOf((short) 27));
            case 111:
                return MyApplication.getContext().getResources().getString(R.string.verify_apk_signature_failed);
            case 112:
                return MyApplication.getContext().getResources().getString(R.string.the_call_is_not_over_cannot_enter_room);
            case 113:
                return MyApplication.getContext().getResources().getString(R.string.bind_media_fail_as_not_release_last_media);
            case 114:
                return MyApplication.getContext().getResources().getString(R.string.bind_media_unknow_error);
            default:
                // Unknown codes keep the number visible: code 5 yields the room_login_failed text
                // followed by " error=5".
                return MyApplication.getContext().getResources().getString(R.string.room_login_failed) + " error=" + errorCode;
        }
    }

}
