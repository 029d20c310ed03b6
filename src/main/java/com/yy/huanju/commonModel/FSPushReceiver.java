/*
 * Receives push broadcasts sent to this app's own package, splits them into one or more JSON
 * payloads and routes each one. Every parsed payload is first reported to push statistics. A
 * payload with push id 6 is turned into a chat message and saved on a background thread through
 * the service message manager. Any other payload carrying a non-empty extra string is shown as a
 * notification whose tap opens that string as a deep link. Payloads matching neither case are
 * reported and then dropped, and the handlers share no state; everything travels as arguments and
 * final captures.
 */
package com.yy.huanju.commonModel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.content.util.ContactInfoUtils;
import com.yy.huanju.content.util.MessageUtils;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.deepLink.DeepLinkWeihuiActivity;
import com.yy.huanju.image.ImageHelper;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.outlets.YYServiceUnboundException;
import com.yy.huanju.statistics.PushReservedPayload;
import com.yy.huanju.statistics.PushStatistics;
import com.yy.huanju.util.Log;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.util.ResStub;
import com.yy.sdk.util.Utils;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.IServiceMessageManager;
import sg.bigo.sdk.push.PushPayload;

public class FSPushReceiver extends BroadcastReceiver {
    //推送接收器

    private static final String TAG = "FSPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive intent=" + intent);
        if (intent == null) return;


        String action = intent.getAction();
        // Only intents whose package equals this app's package name are processed. An intent with
        // no package set gives null here, which never equals the package name, so it is ignored
        // too.
        if (!TextUtils.equals(context.getPackageName(), intent.getPackage())) {
            Log.i(TAG, "onReceive ignore other package intent="
                    + intent + ",pkg:" + intent.getPackage());
            return;
        }

        // Any other action falls through and is ignored without a log line.
        if ("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_DATA".equals(action)) {
            // Defaults when an extra is absent: cmd -1, uid 0, push type 100 and page 0. A page of
            // 0 therefore selects the single-payload path, and type 100 later marks a deep-link
            // push as online.
            int cmd = intent.getIntExtra("extra_push_cmd", -1);
            int myUid = intent.getIntExtra("extra_cur_uid", 0);
            int pushType = intent.getIntExtra("extra_push_type", 100);
            int page = intent.getIntExtra("extra_page", 0);
            Log.i(TAG, String.format(Locale.ENGLISH, "ACTION_PUSH_DATA. cmd: %d, myUid: %d, pushType: %d, page: %d",
                    cmd, myUid, pushType, page));

            // A page of 0 or less means one payload in extra_payload. Any positive page means a
            // batch in extra_payload_array; with three strings there, handlePushPayLoad runs three
            // times with the same uid and push type.
            if (page <= 0) {
                String payLoad = intent.getStringExtra("extra_payload");
                handlePushPayLoad(context, myUid, pushType, payLoad);
            }
            else {
                String[] pushPayloadStrs = intent.getStringArrayExtra("extra_payload_array");
                // A missing or empty array is logged as an error and no payload is handled.
                if (pushPayloadStrs != null && pushPayloadStrs.length > 0) {
                    for (String payLoad : pushPayloadStrs) {
                        handlePushPayLoad(context, myUid, pushType, payLoad);
                    }
                } else {
                    Log.e(TAG, "onReceive pushPayloadStrs is empty.");
                }
            }
        }
    }

    /**
     * An empty payload returns before logging, and JSON that PushPayload cannot parse stops after
     * an error log. A parsed payload is reported to statistics before routing, so pushes that are
     * later dropped are still counted.
     */
    private static void handlePushPayLoad(Context context, int myUid, int pushType, String payLoad) {
        if (TextUtils.isEmpty(payLoad)) {
            return;
        }

        Log.i(TAG, "onReceive pushPayload: " + payLoad);
        //解析PushPayload
        PushPayload pushPayload = PushPayload.parseFromJson(payLoad);
        if (pushPayload == null) {
            Log.e(TAG, "parse fail.");
            return;
        }

        // The reserved string is wrapped once so its fields can be read; the same object feeds
        // both the statistics report and the assistant handler.
        PushReservedPayload pushReservedPayload = new PushReservedPayload(pushPayload.reserved);
        PushStatistics.reportEvent(context, myUid,
                pushReservedPayload.seqId,
                pushPayload.pushId,
                pushReservedPayload.txtType,
                pushType,
                1,
                BaseActivity.isApplicationVisible());

        //如果是小秘书推送，则解析数据保存到数据库，并更新UI
        if (pushPayload.pushId == 6) {
            // Returning here means an assistant push is never also shown as a deep link, even when
            // its extra is set.
            handleAssistantPush(context, pushReservedPayload);
            return;
        }

        // extra 带链接的推送：弹出通知，点击打开链接
        if (!TextUtils.isEmpty(pushPayload.extra)) {
            handleDeepLinkPush(context, pushType, pushPayload);
            return;
        }

        // 未知的推送统一不处理
    }

    /**
     * 处理小秘书推送消息
     */
    private static void handleAssistantPush(Context context, final PushReservedPayload pushPayloadReserved) {
        // Invalid assistant data stops before any parsing or database lookup.
        if (!pushPayloadReserved.assistantValid) {
            Log.e(TAG, "handleAssistantPush[assistant invalid]");
            return;
        }

        // Null comes back for missing data, for a message already stored with this msgId and
        // official uid, or for content that fails validation. In each of these cases nothing is
        // saved.
        final YYMessage yyMessage = parseMsgToYYMessage(context,
                pushPayloadReserved.officialUid, pushPayloadReserved.msgId,
                pushPayloadReserved.data, pushPayloadReserved.msgTs);

        if (yyMessage != null) {
            yyMessage.status = 0;

            // Saving runs on a new plain thread, so onReceive does not wait for the remote save
            // call. The message and reserved payload reach the thread as final captures.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    saveBigoOfficialMessage(yyMessage, pushPayloadReserved.msgId);
                }

                private void saveBigoOfficialMessage(YYMessage message, int msgId) {
                    long localTime = new Date().getTime();
                    BigoMessage msg = new BigoMessage((byte) 18);
                    // Fill chat info.
                    msg.chatId = message.chatId;
                    msg.chatType = 1;
                    // Fill content.
                    msg.content = message.content;
                    // Fill ids and time.
                    msg.sendSeq = msgId;
                    // serverSeq and sendReadSeq are derived from the current wall-clock millis:
                    // with localTime 1000 they become 1001 and 1002. sendSeq instead carries the
                    // push's msgId.
                    msg.serverSeq = localTime + 1;
                    msg.status = 12;
                    msg.time = message.time;
                    msg.readStatus = 0;
                    msg.sendReadSeq = localTime + 1 + 1;
                    msg.sendReadTime = message.time;
                    // Fill uid
                    msg.uid = message.uid;
                    // If the service is unbound or the remote call fails, the exception is
                    // logged and the message is lost; there is no retry.
                    try {
                        IServiceMessageManager manager = YYGlobals.serviceMessageManager();
                        // A null manager is logged and the message is dropped, the same outcome as
                        // the exceptions caught below.
                        if (manager != null) {
                            manager.saveMessage(msg);
                        }
                        else {
                            Log.e(TAG , "YYGlobals.serviceMessageManager is null.");
                        }
                    } catch (RemoteException | YYServiceUnboundException e) {
                        Log.e(TAG, "saveBigoOfficialMessage failed, msgId=" + msgId, e);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * 解析完整的json yymessage消息数据到 YYMessage
     */
    private static YYMessage parseMsgToYYMessage(Context context,
                                                 int fromUid, int seqId, String data, int msgTs) {
        YYMessage message = null;
        // Checks run cheapest first: null data, then a database lookup for a stored message with
        // this seq and sender. A repeated push therefore produces no second copy.
        if (data == null) {
            Log.e(TAG, "parseMsgToYYMessage fail for data == null.");
            return null;
        }
        if (MessageUtils.isMessageExist(context, seqId, fromUid)) {
            Log.i(TAG, "parseMsgToYYMessage fail for isMessageExist() = true.");
            return null;
        }

        try {
            // The chat id comes from the sender uid alone, so every message from the same official
            // uid lands in the same chat.
            long chatId = ChatUtils.genChatIdByUid(fromUid);
            message = YYMessage.getInstanceAndValidate(data);
            // A null result from validation is logged and returned as null; otherwise the raw data
            // string is kept as the content and msgTs is converted from server time to local time.
            if (message != null) {
                message.uid = fromUid;
                message.chatId = chatId;
                message.seq = seqId;
                message.direction = 1;
                message.status = 0;
                message.content = data;
                message.time = Utils.severTs2LocalTs(msgTs);
                Log.i(TAG, "YYMessage: Create succeed");
            } else {
                Log.e(TAG, "YYMessage create failed:" + data);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseMsgToYYMessage: " + e);
        }
        return message;
    }

    /**
     * Returns false only for a null context or payload; otherwise a notification is requested and
     * true is returned.
     */
    private static boolean handleDeepLinkPush(Context context, int pushType, final PushPayload pushPayload) {
        if (context == null) {
            Log.e(TAG, "handleDeepLinkPush error, context is null");
            return false;
        }
        if (pushPayload == null) {
            Log.e(TAG, "handleDeepLinkPush error, pushPayload is null");
            return false;
        }

        // The explicit class sends the link to the app's own deep-link activity instead of letting
        // any handler of the URI claim it. The extra string becomes the intent data.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, DeepLinkWeihuiActivity.class);
        intent.setData(Uri.parse(pushPayload.extra));
        // key_online is true only for push type 100, which is also the default when the broadcast
        // carried no type.
        intent.putExtra("key_online", (pushType == 100));
        final String title = TextUtils.isEmpty(pushPayload.title) ? context.getString(R.string.app_name) : pushPayload.title;
        final String msg = getPushPayloadDisplayMsg(context, pushPayload);
        final int pushId = pushPayload.pushId;

        // Passing uid 0 selects the icon-only path in showDeeplinkNotify, which skips the contact
        // avatar lookup. The push id is used as the notification id.
        showDeeplinkNotify(context, 0, title, msg, intent, pushId);
        return true;
    }

    /**
     * 获取推送显示的消息
     */
    private static String getPushPayloadDisplayMsg(Context context, PushPayload pushPayload) {
        // Returns the payload's msg unchanged. A null payload gives an empty string, and a null
        // context only adds a log line.
        if (pushPayload == null) {
            Log.e(TAG, "getPushPayloadDisplayMsg error, pushPayload is null");
            return "";
        }
        String result = pushPayload.msg;

        if (context == null) {
            Log.e(TAG, "getPushPayloadDisplayMsg error, context is null");
            return result;
        }
        return result;
    }

    /**
     * 获取avatar url
     */
    private static String getPushPayloadAvatarUrl(Context context, PushPayload pushPayload) {
        if (pushPayload == null) {
            Log.e(TAG, "getPushPayloadAvatarUrl error, pushPayload is null");
            return "";
        }
        // The reserved JSON is parsed afresh on each call. A missing loc-avatar key gives an empty
        // string from optString, and malformed JSON is logged and also gives an empty string.
        String input = pushPayload.reserved;
        String result = "";
        try{
            JSONObject jsonObject = new JSONObject(input);
            result = jsonObject.optString("loc-avatar");
        } catch (JSONException e) {
            Log.e(TAG, "getPushPayloadAvatarUrl error", e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Works like the avatar getter but reads the loc-sharer key.
     */
    private static String getPushPayloadSharerName(Context context, PushPayload pushPayload) {
        if (pushPayload == null) {
            Log.e(TAG, "getPushPayloadSharerName error, pushPayload is null");
            return "";
        }
        String input = pushPayload.reserved;
        String result = "";
        try{
            JSONObject jsonObject = new JSONObject(input);
            result = jsonObject.optString("loc-sharer");
        } catch (JSONException e) {
            Log.e(TAG, "getPushPayloadSharerName error", e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Every call ends in a notification. For uid 0, or when no downloaded avatar is found, it is
     * shown at once with only the launcher icon and false is returned. Otherwise the avatar is
     * fetched and true is returned before the notification appears.
     */
    private static boolean showDeeplinkNotify(final Context context, int uid, final String title, final String message,
                                              final Intent intent,  final int id) {
        // Channel id and name are read through the application context, not the caller's context.
        final String channelId = ResStub.getString(AppContext.getContext(), R.string.channel_event);
        final String channelName = ResStub.getString(AppContext.getContext(), R.string.channel_event_name);
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);

        if (uid == 0) {
            NotifyUtil.showNotify(context, title, message, message, intent, null,
                    id, channelId, channelName, largeIcon);
            return false;
        } else {
            // A cache miss builds a stub contact that holds only the avatar URL looked up by uid.
            SimpleContactStruct contactInfo = UserInfoUtil.getInstance().getUserInfoFromCache(uid);

            if (contactInfo == null) {
                contactInfo = new SimpleContactStruct();
                contactInfo.headiconUrl = ContactInfoUtils.headerUrlByUid(context, uid);
            }

            // Only an avatar URL that ImageHelper reports as downloaded goes on to the fetch
            // below; any other case shows the icon-only notification at once.
            if (contactInfo == null || TextUtils.isEmpty(contactInfo.headiconUrl) ||
                    !ImageHelper.isDownloaded(contactInfo.headiconUrl)) {
                NotifyUtil.showNotify(context, title, message, message, intent, null,
                        id, channelId, channelName, largeIcon);
                return false;
            }

            String imgUrl = contactInfo.headiconUrl;
            ImageHelper.fetchImage(context, imgUrl, new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    // A null or recycled bitmap falls back to the icon-only notification, as does
                    // a failed fetch. The user therefore gets a notification whatever the fetch
                    // outcome.
                    if (bitmap == null || bitmap.isRecycled()) {
                        NotifyUtil.showNotify(context, title, message, message, intent, null,
                                id, channelId, channelName, largeIcon);
                    } else {
                        NotifyUtil.showNotify(context, title, message, message, intent, null,
                                id, channelId, channelName, largeIcon, bitmap);
                    }
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    NotifyUtil.showNotify(context, title, message, message, intent, null,
                            id, channelId, channelName, largeIcon);
                }
            });
            return true;
        }
    }


    interface OnGetBitmapCallback {
        public void callback(boolean isSuccess);
    }

}
