package com.yy.sdk.config;

public final class PushTypeId {
    public static final int ERROR = 0; // 消息格式错误
    public static final int GIFT_PUSH = 1; // 礼物
    public static final int IM_PUSH = 2; // im文本 图片
    public static final int FRIEND_PUSH = 3; // 朋友信息
    public static final int OTHER_PUSH = 4; // 其它 例如对话
    public static final int ACTIVITY_PUSH = 5; // 活动
    public static final int ASSISTANT_PUSH = 6; // 广播 运营消息
    public static final int IP_CALL_PUSH = 7; // ip直拨推送消息

    public @interface MsgType {
    }
}
