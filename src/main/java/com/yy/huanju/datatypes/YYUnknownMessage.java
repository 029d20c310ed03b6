package com.yy.huanju.datatypes;

import android.content.Context;

import com.yy.huanju.R;

/**
 * 当前版本无法识别的富媒体消息（"/{rm" 开头但不是已知类型）。
 */
public class YYUnknownMessage {

    public static boolean isUnkownMessage(YYMessage msg) {
        if (msg == null || msg.content == null) {
            return false;
        }
        return msg.content.startsWith(YYMessage.PREFIX_RICH)
                && YYMessage.typeOfMessage(msg.content) == YYMessage.TYPE_TEXT;
    }

    public static String getUnkownMsgString(Context context) {
        return context.getString(R.string.timeline_msg_expand_unknow_tips_prefix)
                + context.getString(R.string.timeline_msg_expand_unknow_tips_suffix);
    }
}
