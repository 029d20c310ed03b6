/*
 * Turns an operation error code into a short toast. The four negative codes defined here each have
 * their own message, and any other code, such as a server result code, goes into a generic failure
 * message.
 */
package com.yy.huanju.musiccenter.manager;

import android.content.Context;
import android.widget.Toast;

import com.yy.huanju.R;

import sg.bigo.common.ToastUtils;

public class ErrorToastUtils {

    /**
     * MusicManager passes these to OperateListener.onFailure alongside result codes taken straight
     * from server replies.
     */
    public static final int TIME_OUT = -1;
    public static final int NETWORK_ERROR = -2;
    public static final int RESPONSE_ERROR = -3;
    public static final int CHECK_MUSIC_TIME_OUT = -4;

    private ErrorToastUtils() {

    }

    public static void show(Context context, int errCode) {
        String content = getContent(context, errCode);
        ToastUtils.show(content, Toast.LENGTH_SHORT);
    }

    /**
     * For example, errCode 500 matches none of the constants, so the generic string is formatted
     * with 500 as its argument.
     */
    private static String getContent(Context context, int errCode) {
        String content;

        if (errCode == TIME_OUT) {
            content = context.getString(R.string.current_operate_time_out);
        } else if (errCode == NETWORK_ERROR) {
            content = context.getString(R.string.report_music_failed);
        } else if (errCode == RESPONSE_ERROR) {
            content = context.getString(R.string.music_data_return_error);
        } else if (errCode == CHECK_MUSIC_TIME_OUT) {
            content = context.getString(R.string.check_music_time_out);
        } else {
            content = context.getString(R.string.current_operate_failure, errCode);
        }
        return content;
    }
}
