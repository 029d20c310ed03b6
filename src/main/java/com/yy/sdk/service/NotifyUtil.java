/*
 * Builds and posts Android notifications for new chat messages, one-to-one calls, chat-room calls,
 * foreground services and generic pushes, and sends the app's internal refresh broadcasts. Static
 * flags set through the enable* methods decide ring, vibration, detailed text and a night quiet
 * window. notifyNewMessage checks the quiet window and the per-chat setting, counts unread
 * messages on the IM thread, then calls the private showNotify on the UI thread. That method picks
 * title and text, throttles group chats through a shared per-chat map, reposts under one fixed id
 * and broadcasts an unread-marker update. Every builder path first creates its channel and asks
 * getNotifySmallIconId for the icon.
 */
package com.yy.sdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.content.util.ChatSettingUtils;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.content.util.ContactInfoUtils;
import com.yy.huanju.content.util.MessageUtils;
import com.yy.huanju.datatypes.YYExpandMessage;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.util.Log;
import com.yy.huanjulib.R;
import com.yy.sdk.module.msg.EmojiManager;
import com.yy.sdk.module.msg.EmojiUtil;
import com.yy.sdk.util.ResStub;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.common.RunUtils;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

public class NotifyUtil {
    public static final String TAG = "NotifyUtil";
    /**
     * Notification ids: all new-message notifications share NOTIFY_ID_NEW_MESSAGE, so each one
     * replaces the previous, and startForegroundNotification always uses
     * NOTIFY_ID_FOREGROUND_SERVICE.
     */
    public static final int NOTIFY_ID_NEW_MESSAGE = 1001;
    public static final int NOTIFY_ID_NEW_MISSCALL = 1002;
    public static final int NOTIFY_ID_DEEP_LINK_PUSH = 1003;
    public static final int NOTIFY_ID_FOREGROUND_SERVICE = 1004;
    public static final int NOTIFY_ID_CHATROOM = 1009;
    /**
     * In this class, OPEN_MAIN_ACTION_MESSAGE, OPEN_P2P_CHAT_ACTION, OPEN_CHATROOM_CALL_ACTION and
     * OPEN_MAIN_ACTION_CHAT_ROOM become activity PendingIntents. CHATHISTORY_UNREAD_NOTIFY_ACTION,
     * UPDATE_FOLLOW_ACTION and UPDATE_USERINFO_ACTION are sent as broadcasts.
     */
    public static final String OPEN_MAIN_ACTION_ACTIVITY = "com.drarario.xiaozu.OPEN_MAIN_ACTIVITY";
    public static final String OPEN_MAIN_ACTION_MESSAGE = "com.drarario.xiaozu.OPEN_MAIN_MESSAGE";
    public static final String OPEN_MAIN_ACTION_REWARD = "com.drarario.xiaozu.OPEN_MAIN_REWARD";
    public static final String OPEN_MAIN_ACTION_RECENT_ONLINE = "com.drarario.xiaozu.OPEN_MAIN_RECENT_ONLINE";
    public static final String OPEN_FRAGMENT_TAB_ACTION = "com.drarario.xiaozu.TABS";
    public static final String OPEN_MAIN_ACTION_FRIEND = "com.drarario.xiaozu.OPEN_MAIN_FRIEND";
    public static final String OPEN_MAIN_ACTION_SETTING = "com.drarario.xiaozu.OPEN_MAIN_SETTING";
    public static final String OPEN_CHAT_ACTION = "com.drarario.xiaozu.OPEN_CHAT";
    public static final String OPEN_P2P_CHAT_ACTION = "com.drarario.xiaozu.OPEN_P2P_CHAT";
    public static final String OPEN_MAIN_ACTION_ENTER_SEARCH = "com.drarario.xiaozu.OPEN_ENTER_SEARCH";
    public static final String OPEN_CHATROOM_CALL_ACTION = "com.drarario.xiaozu.OPEN_CHATROOM_CALL";
    public static final String CHATHISTORY_UNREAD_NOTIFY_ACTION = "com.drarario.xiaozu.CHATHISTORY_UNREAD_NOTIFY";
    public static final String RANDOM_CALL_LOG_NOTIFY_ACTION = "com.drarario.xiaozu.RANDOM_CALL_LOG_NOTIFY_ACTION";
    public static final String OPEN_MAIN_ACTION_MY_PROFILE = "com.drarario.xiaozu.OPEN_MAIN_MY_PROFILE";
    public static final String OPEN_MAIN_ACTION_EXPAND = "com.drarario.xiaozu.OPEN_MAIN_EXPAND";
    public static final String OPEN_MAIN_ACTION_CALL_LOG = "com.drarario.xiaozu.OPEN_MAIN_CALL_LOG";
    public static final String OPEN_MAIN_ACTION_CHAT_ROOM = "com.drarario.xiaozu.OPEN_CHAT_ROOM";
    public static final String OPEN_MAIN_ACTION_RECENT_ROOMS = "com.drarario.xiaozu.OPEN_MAIN_RECENT_ROOMS";
    public static final String OPEN_MAIN_ACTION_USER_GUIDE = "com.drarario.xiaozu.OPEN_MAIN_USER_GUIDE";
    public static final String UPDATE_FOLLOW_ACTION = "com.drarario.xiaozu.UPDATE_FOLLOW_ACTION";
    public static final String UPDATE_USERINFO_ACTION = "com.drarario.xiaozu.UPDATE_USERINFO_ACTION";
    /**
     * Only INTENT_KEY_EXTRA_CHAT_RESUME_CALL is written here, always as true on the call-resume
     * intents.
     */
    public static final String INTENT_KEY_CONTENT_ITEM = "key_content_item";
    public static final String INTENT_KEY_EXTRA_CHAT_ID = "extra_chat_id";
    public static final String INTENT_KEY_EXTRA_CHAT_RESUME_CALL = "extra_resume_call";
    public static final String INTENT_KEY_TAB = "tab";
    public static final String INTENT_KEY_EXTRA_NEED_IGNORE = "extra_need_ignore";
    /**
     * Ring and vibrate change only below API 26, so on newer devices they stay false and sound and
     * vibration are left to the channel; ring adds DEFAULT_SOUND, and vibrate applies
     * VIBRATE_PATTERN to non-group chats only.
     */
    private static boolean mEnableRing = false;
    private static boolean mEnableVibrate = false;
    /**
     * Detailed mode shows the sender and content instead of counts; night mode turns on the quiet
     * window in checkNightMode.
     */
    private static boolean mEnableMsgDetailed = false;
    private static boolean mEnableNightMode = false;

    /**
     * Set through setIsMainActivityExist; createChatRoomCallingNotify reads it to choose which
     * intent resumes the call.
     */
    private static boolean sIsMainActivityExist = false;

    /**
     * 群聊消息提醒记录：每个群聊的提醒次数与最近提醒时间
     */
    private static HashMap<Long, Pair<Integer, Long>> mChatIdNotifyTime = new HashMap();
    /**
     * Group chats post at most this many notifications before the time check applies; the interval
     * is 10 * 60 * 1000 = 600000 ms, that is ten minutes.
     */
    private static final int MAX_NOTIFY_GROUP_MESSAGE_SIZE = 3;
    private static final int MAX_NOTIFY_GROUP_MESSAGE_INTERVAL = 10 * 60 * 1000;

    /**
     * Extras put on the new-message intent in showNotify.
     */
    public static final String KEY_ONLINE = "key_online";
    public static final String KEY_PUSH_TYPE = "key_push_type";
    public static final String KEY_PUSH_ID = "key_push_id";
    public static final String KEY_SEQ_ID = "key_seq_id";
    public static final String KEY_TXT_TYPE = "key_txt_type";

    public static void enableRing(boolean enable) {
        // 8.0 以下有效，8.0以上(含8.0)需要手动去channel里修改
        if (Build.VERSION.SDK_INT < 26) {
            mEnableRing = enable;
        }
        // Clearing runs on every API level and resets each group chat's throttle record, so group
        // messages may again notify up to MAX_NOTIFY_GROUP_MESSAGE_SIZE times.
        mChatIdNotifyTime.clear();
    }

    public static void enableVibrate(boolean enable) {
        // 8.0 以下有效，8.0以上(含8.0)需要手动去channel里修改
        if (Build.VERSION.SDK_INT < 26) {
            mEnableVibrate = enable;
        }
    }

    public static void enableMsgDetailed(boolean enable) {
        mEnableMsgDetailed = enable;
    }

    public static void enableNightMode(boolean enable) {
        mEnableNightMode = enable;
    }

    /**
     * Hour in 24-hour form, 0 to 23, in the default time zone.
     */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Cancels by id only; if the service lookup returns null nothing happens.
     */
    public static void clearNotify(Context c, int nid) {
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(nid);
        }
    }

    public static void clearAllNotify(Context c) {
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * True means quiet: hours 23 and 0 to 7. At 22:59 the hour is 22 and this returns false; at
     * 23:10 or 07:59 it returns true.
     */
    private static boolean checkNightMode() {
        if (mEnableNightMode) {
            int currentHour = getCurrentHour();
            if (currentHour >= 8 && currentHour < 23) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Inverts the stored setting, so true means new-message notifications are turned off for this
     * chat.
     */
    private static boolean checkChatSetting(Context c, long chatId) {
        return !ChatSettingUtils.loadNewMsgNotifyByChatId(c, chatId);
    }

    /**
     * 展示新消息通知，未读数及未读会话来源于MessageUtils.unReadMessageNum
     */
    public static void notifyNewMessage(final Context context, final YYMessage msg) {
        // Dropped during the quiet window before any unread query, so an already posted
        // notification stays as it is.
        if (checkNightMode()) {
            return;
        }
        if (checkChatSetting(context, msg.chatId)) {
            // notifications for this chat are off, drop its group notify record
            mChatIdNotifyTime.remove(msg.chatId);
            return;
        }
        // The unread query runs on the IM thread; unReadMessageNum fills chatIds before the UI
        // runnable is posted, so showNotify sees the filled set together with the count.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                Set<Long> chatIds = new HashSet<>();
                final int unReadCount = MessageUtils.unReadMessageNum(context, chatIds);
                RunUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotify(context, msg, chatIds, unReadCount);
                    }
                });
            }
        });
    }



    /**
     * The size of chatIds decides between the single-chat and multi-chat wording, and count is the
     * total number of unread messages.
     */
    private static void showNotify(Context context, YYMessage msg, Set<Long> chatIds, int count) {
        // No unread messages: the message notification is cancelled and no unread-marker broadcast
        // is sent.
        if (count <= 0) {
            try {
                clearNotify(context, NOTIFY_ID_NEW_MESSAGE);
            } catch (Exception e) {
                Log.e(TAG,"notifyNewMessage: " + e);
            }
            return;
        }

        String ticker;
        String title;
        String text;

        /**
         * if detail is enabled, show as
         * [nickname : detail message]
         * [title : text]
         * for multi session, title = X New Chats, text = X Messages
         * for single session, title = nickname, text = X Messages, or the message itself if there is only one
         *
         * if detail is not enabled, show as
         * [N New Messages]
         * [Messages]
         * [X Messages from X Chats]
         */
        if (mEnableMsgDetailed) {

            // When no contact is found, the generic new_message string stands in for the nickname.
            ContactInfoStruct contactInfoStruct = ContactInfoUtils.contactInfoByUid(context, msg.uid);
            String nickname = contactInfoStruct == null ? context.getString(R.string.new_message) : contactInfoStruct.name;

            String msgContent = msg.content;
            // Type 0 turns emoji codes into text; type 8 casts msg to YYExpandMessage, so such
            // content must come with that subclass; types 1 to 6 index the message_type array,
            // which therefore needs at least 7 entries; other types keep the raw content.
            int msgType = YYMessage.typeOfMessage(msgContent);
            switch (msgType) {
                case 0:
                    msgContent = EmojiManager.getInstance(context).getExpressionTextString(msgContent);
                    break;
                case 8:
                    msgContent = EmojiUtil.getExpressionTextString(context, ((YYExpandMessage)msg).getmMsg());
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    msgContent = context.getResources().getStringArray(R.array.message_type)[msgType];
                    break;
                default:
                    break;
            }
            ticker = nickname + ": " + msgContent;
            // With 3 unread in one chat the title is the nickname and the text is formatted with
            // 3; with exactly 1 the text is the content itself; with 5 messages over 2 chats the
            // title is formatted with 2 and the text with 5.
            if(chatIds.size() == 1) {
                // only one chat
                if (count > 1) {
                    text = context.getString(R.string.default_message_text_content, count);
                    title = nickname;
                } else {
                    text = msgContent;
                    title = nickname;
                }
            } else {
                // multi chat
                text = context.getString(R.string.default_message_text_content, count);
                title = context.getString(R.string.default_message_text_title, chatIds.size());
            }
        } else {
            // Non-detailed text takes the chat count first, then the message count, so 5 messages
            // in 2 chats gives (2, 5).
            ticker = context.getString(R.string.default_message_ticker, count);
            title = context.getString(R.string.default_message_title);
            text = context.getString(R.string.default_message_text, chatIds.size(), count);
        }

        long[] vibratePattern = null;
        // Only non-group chats can vibrate; group chats never get a pattern and instead pass
        // through the throttle below.
        if (!ChatUtils.isGroupChat(msg.chatId)) {
            if (mEnableVibrate) {
                vibratePattern = VIBRATE_PATTERN;
            }
        } else {
            // For group chats each entry holds (notify count, last notify time). The count rises
            // by one per notification until it reaches MAX_NOTIFY_GROUP_MESSAGE_SIZE and then
            // stays there. From then on the time is refreshed only once more than the interval has
            // passed; until then no notification is posted. Example: notifications at minutes 0, 1
            // and 2 give counts 1, 2, 3. One at minute 5 leaves (3, minute 2) and posts nothing,
            // since 3 min is not over 10. One at minute 13 gives (3, minute 13).
            Pair<Integer, Long> group = mChatIdNotifyTime.get(msg.chatId);
            if (group == null) {
                // no record before, start counting
                group = new Pair<>(1, System.currentTimeMillis());
                mChatIdNotifyTime.put(msg.chatId, group);
            } else if (group.first < MAX_NOTIFY_GROUP_MESSAGE_SIZE) {
                // fewer than MAX_NOTIFY_GROUP_MESSAGE_SIZE notifications so far, count this one
                group = new Pair<>(group.first + 1, System.currentTimeMillis());
                mChatIdNotifyTime.put(msg.chatId, group);
            } else {
                // already notified MAX_NOTIFY_GROUP_MESSAGE_SIZE times,
                // refresh the notify time once the interval has passed
                if (System.currentTimeMillis() - group.second > MAX_NOTIFY_GROUP_MESSAGE_INTERVAL) {
                    group = new Pair<>(group.first, System.currentTimeMillis());
                    mChatIdNotifyTime.put(msg.chatId, group);
                } else {
                    // A throttled message posts nothing, but the unread-marker broadcast still
                    // goes out.
                    sendBroadcastToMainMenuUpdateStar(context, true);
                    return;
                }
            }
        }
        int mSmallIcon = getNotifySmallIconId(context);

        // The channel is created before the builder uses its id; on API 26 and above the channel's
        // settings, not the builder's defaults, govern sound and vibration.
        String channelId = ResStub.getString(context, R.string.channel_message);
        createNotificationChannel(channelId, ResStub.getString(context, R.string.channel_message_name));
        NotificationCompat.Builder builder;
        // Lights are always on; sound is added only when mEnableRing is set, and a null vibrate
        // pattern adds no pattern.
        builder = new NotificationCompat.Builder(AppContext.getContext(), channelId)
                .setSmallIcon(mSmallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(mEnableRing ? Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_LIGHTS)
                .setVibrate(vibratePattern);

        // CLEAR_TOP plus SINGLE_TOP brings an existing activity forward instead of stacking a new
        // one; the push type 100 and the zero id and text type are fixed values.
        Intent intent = new Intent(OPEN_MAIN_ACTION_MESSAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_ONLINE, true);
        intent.putExtra(KEY_PUSH_TYPE, 100);
        intent.putExtra(KEY_PUSH_ID, 0);
        intent.putExtra(KEY_SEQ_ID, msg.seq);
        intent.putExtra(KEY_TXT_TYPE, 0);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent and
        // overwrite its extras, so KEY_SEQ_ID holds the latest message's seq; FLAG_ONE_SHOT lets
        // it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT |
                        PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        builder.setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // The old notification is cancelled first, so the new one is posted afresh under the
            // same id rather than updated in place.
            nm.cancel(NOTIFY_ID_NEW_MESSAGE);
            try {
                // A SecurityException is only printed; the broadcast below still runs.
                nm.notify(NOTIFY_ID_NEW_MESSAGE, builder.build());
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
        sendBroadcastToMainMenuUpdateStar(context, true);
    }

    /**
     * callId serves as the notification id, so each call has its own ongoing notification, which
     * stays until it is cancelled by that id; the manager is not null-checked here.
     */
    public static void notify1V1Calling(Context c, int callId) {
        String ticker = c.getString(R.string.calling);
        String title = c.getString(R.string.calling);
        String text = c.getString(R.string.tap_to_open_call);

        int mSmallIcon = NotifyUtil.getNotifySmallIconId(c);

        String channelId = ResStub.getString(AppContext.getContext(), R.string.channel_low_priority);
        createNotificationChannel(channelId, ResStub.getString(AppContext.getContext(), R.string.channel_low_priority_name));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(c, channelId)
                .setSmallIcon(mSmallIcon)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(text);

        Intent resume = new Intent(OPEN_P2P_CHAT_ACTION);
        resume.putExtra(INTENT_KEY_EXTRA_CHAT_RESUME_CALL, true);
        resume.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resume.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 and no flags, so an existing matching PendingIntent is reused unchanged.
        PendingIntent resumeIntent = PendingIntent.getActivity(c, 0, resume, 0);
        notificationBuilder.setContentIntent(resumeIntent);
        notificationBuilder.setOngoing(true);

        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(callId, notificationBuilder.build());
    }

    /**
     * 创建聊天室通话中的常驻通知
     *
     * @return 构建的notification，构建失败时为null
     */
    public static Notification createChatRoomCallingNotify(Context c) {

        // Builds the notification without posting it; the caller decides where it is shown.
        String title = c.getString(R.string.chat_room_calling);
        String text = c.getString(R.string.chat_room_tap_to_back_call);
        String channelId = ResStub.getString(AppContext.getContext(), R.string.channel_low_priority);
        createNotificationChannel(channelId, ResStub.getString(AppContext.getContext(), R.string.channel_low_priority_name));
        int mSmallIcon = NotifyUtil.getNotifySmallIconId(c);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(c, channelId)
                .setSmallIcon(mSmallIcon)
                .setContentTitle(title)
                .setTicker(title)

                .setContentText(text);
        Intent resume;
        // With the main activity alive, the call screen is brought forward with CLEAR_TOP and
        // SINGLE_TOP; otherwise the main screen opens with the chat-room action, and setFlags
        // replaces all flags with NEW_TASK.
        if (sIsMainActivityExist) {
            resume = new Intent(OPEN_CHATROOM_CALL_ACTION);
            resume.putExtra(INTENT_KEY_EXTRA_CHAT_RESUME_CALL, true);
            resume.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resume.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            resume = new Intent(OPEN_MAIN_ACTION_CHAT_ROOM);
            resume.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        PendingIntent resumeIntent = PendingIntent.getActivity(c, 0, resume, 0);
        notificationBuilder.setContentIntent(resumeIntent);
        notificationBuilder.setOngoing(true);
        // Stays null when building throws, so callers must check the result.
        Notification notification = null;
        try {
            notification = notificationBuilder.build();
        } catch (Exception e) {
            Log.e(TAG, "createChatRoomCallingNotify build notification error", e);
        }

        return notification;
    }

    /**
     * 发送刷新tab消息的广播
     *
     * @param needUnreadMarker 是否需要显示未读标记
     */
    public static void sendBroadcastToMainMenuUpdateStar(Context c, boolean needUnreadMarker) {
        // Receivers read the boolean extra "unread" to decide whether to show the unread marker.
        Intent intent = new Intent();
        intent.putExtra("unread", needUnreadMarker);
        intent.setAction(CHATHISTORY_UNREAD_NOTIFY_ACTION);
        c.sendBroadcast(intent);
    }

    /**
     * Same as the full overload with no big picture.
     */
    public static void showNotify(Context context, String title,
            String ticker, String msg, Intent intent, String tag, int id,
            String channelId, String channelName, Bitmap bitmap) {
        showNotify(context, title, ticker, msg, intent, tag, id, channelId, channelName, bitmap, null);
    }

    /**
     * id serves both as the PendingIntent request code, keeping intents for different ids apart,
     * and as the notification id; an empty or null tag posts by id alone.
     */
    public static void showNotify(Context context, String title,
            String ticker, String msg, Intent intent, String tag, int id,
            String channelId, String channelName, Bitmap bitmap, Bitmap iconBitmap) {
        createNotificationChannel(channelId, channelName);
        int mSmallIcon = NotifyUtil.getNotifySmallIconId(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(mSmallIcon)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // The large icon shows in the collapsed view and, when a big picture is set, also in the
        // expanded one.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        // Only a given iconBitmap switches to BigPictureStyle, whose title and summary repeat
        // title and msg.
        if (iconBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(msg);
            bigPictureStyle.bigPicture(iconBitmap);
            if (bitmap != null) {
                bigPictureStyle.bigLargeIcon(bitmap);
            }
            builder.setStyle(bigPictureStyle);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_ONE_SHOT |
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        // PRIORITY_MAX and DEFAULT_ALL take effect only below API 26; from then on the channel's
        // low importance applies.
        builder.setDefaults(Notification.DEFAULT_ALL);
        NotificationManagerCompat mgr = NotificationManagerCompat.from(context);
        Notification notification = builder.build();
        if (TextUtils.isEmpty(tag)) {
            mgr.notify(id, notification);
        } else {
            mgr.notify(tag, id, notification);
        }
    }

    /**
     * Does nothing below API 26. Each channel is created with IMPORTANCE_LOW; recreating an
     * existing id does not change its importance.
     */
    public static void createNotificationChannel(String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);

            NotificationManager mNotificationManager = (NotificationManager) AppContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null) {
                return;
            }
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Android's pattern format: wait 100 ms, then vibrate 200 ms.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{100, 200};

    /**
     * Once a load succeeds the drawable is not checked again; while false, each call retries and
     * falls back to the app icon on failure.
     */
    private static boolean sSmallIconReady = false;
    public static int getNotifySmallIconId(Context context) {
        // SDK 21, the small icon must be transparent!
        int smallIconId;
        // From API 21 on, a different drawable is used, because small icons there must be
        // transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            smallIconId = R.drawable.notification_icon;
        } else {
            smallIconId = R.drawable.notification_icon5;
        }

        // fall back to the app icon if the notification icon cannot be loaded
        if (context != null) {
            if (!sSmallIconReady) {
                Drawable dr = null;
                if (context.getResources() != null) {
                    try {
                        dr = ContextCompat.getDrawable(context, smallIconId);
                    } catch (Exception ex) {
                        Log.e(TAG, "get notification small icon error.", ex);
                    }
                }
                if (dr == null) {
                    smallIconId = context.getApplicationInfo().icon;
                    sSmallIconReady = false;
                } else {
                    sSmallIconReady = true;
                }
            }
        }
        return smallIconId;
    }

    /**
     * Posts a bare notification with no title or text under NOTIFY_ID_FOREGROUND_SERVICE and puts
     * the given service into the foreground.
     */
    public static void startForegroundNotification(Service context) {
        String channelId = ResStub.getString(AppContext.getContext(), R.string.channel_low_priority);
        createNotificationChannel(channelId, ResStub.getString(AppContext.getContext(), R.string.channel_low_priority_name));
        int mSmallIcon = NotifyUtil.getNotifySmallIconId(context);
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(mSmallIcon);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        context.startForeground(NOTIFY_ID_FOREGROUND_SERVICE, notification);
    }

    public static boolean isMainActivityExist() {
        return sIsMainActivityExist;
    }

    /**
     * Call this when the main activity is created or destroyed, so the chat-room notification
     * picks the right resume path.
     */
    public static void setIsMainActivityExist(boolean isMainActivityExist) {
        sIsMainActivityExist = isMainActivityExist;
    }

    /*
    通知关注粉丝更新 */
    public static void sendBroadcastToUpdateFollow(Context c) {
        // A broadcast with only the action and no extras.
        Intent intent = new Intent();
        intent.setAction(UPDATE_FOLLOW_ACTION);
        c.sendBroadcast(intent);
    }

    /*
    通知用户资料更新
    * */
    public static void sendBroadcastToUpdateUserInfo(Context c) {
        // A broadcast with only the action and no extras.
        Intent intent = new Intent();
        intent.setAction(UPDATE_USERINFO_ACTION);
        c.sendBroadcast(intent);
    }

}
