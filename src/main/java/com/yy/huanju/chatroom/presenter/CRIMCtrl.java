/*
 * Runs a chat room's public text screen. Incoming text pushes, the server's reply to a message
 * this client sent, and local notice or tip lines all become message items that go through
 * addMsgToMsgList into a pending list. A runnable on the Daemon CRIM handler then passes the
 * pending items to the UI handler. There they are appended to the shown list, the attached views
 * are updated, and the list is trimmed to the newest 200. The text, ban and screen-switch push
 * handlers act only between register() and unRegister(). The open flag in the CRChatVM decides
 * whether received text is kept.
 */
package com.yy.huanju.chatroom.presenter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.drarario.daily.cache2.ConfigCache2;
import com.yy.huanju.PushUICallBack;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.chatroom.PCS_GroupChatForbidReq;
import com.yy.huanju.chatroom.PCS_GroupChatForbidRes;
import com.yy.huanju.chatroom.PCS_GroupChatSwitchReq;
import com.yy.huanju.chatroom.PCS_GroupChatSwitchRes;
import com.yy.huanju.chatroom.PCS_PullGroupChatSwitchRes;
import com.yy.huanju.chatroom.PCS_TextChatReq;
import com.yy.huanju.chatroom.PCS_TextChatRes;
import com.yy.huanju.chatroom.YYChatRoomTxtMsgItem;
import com.yy.huanju.chatroom.timeline.CRChatVM;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.commonModel.bbst.ChatRoomReqHelper;
import com.yy.huanju.commonModel.cache.InfoCacheBaseUtil;
import com.yy.huanju.commonModel.cache.UserLevelUtil;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;
import com.yy.sdk.util.Daemon;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestUICallback;

public class CRIMCtrl extends CRBaseCtrl {
    /**
     * Delay in milliseconds before a batch of other users' messages is flushed; it matches the 500
     * ms used in addMsgToMsgList.
     */
    private static final int DELAY_ADD_MSG_TIME_GAP = 500;
    /**
     * Upper bound on the shown list; once a flush leaves more items than this, the oldest are
     * removed from the head.
     */
    public static final int MAX_SHOW_MSG_NUM = 200;
    private static final String TAG = "CRIMCtrl";
    /**
     * True while a delayed flush of other users' messages is pending, so a burst of pushes
     * schedules one flush instead of pushing the timer back each time.
     */
    private final AtomicBoolean mDelayAddMsgRunning = new AtomicBoolean(false);
    /**
     * Shown messages, oldest first, appended and trimmed by runnables posted on the UI handler.
     */
    private final LinkedList<YYChatRoomTxtMsgItem> mMsgList = new LinkedList<>();
    /**
     * Pending items not yet shown, which may be added from different threads and are drained on
     * the UI handler; adds and the drain both lock on this list.
     */
    private final List<YYChatRoomTxtMsgItem> mTempMsgList = new CopyOnWriteArrayList<>();
    private CRChatVM chatVM;

    /**
     * Shows a toast only when the ban notice is for the current room and names this user; is_open
     * 0 picks the lifted-ban text, and any other value picks the banned text.
     */
    private PushUICallBack<PCS_GroupChatForbidReq> mForbidUserChatNotify = new PushUICallBack<PCS_GroupChatForbidReq>() {
        @Override
        public void onPushOnUIThread(PCS_GroupChatForbidReq res) {
            if (res != null) {
                if (!CRIMCtrl.this.isSameWithCurUiRoomId(res.room_id)) {
                    Log.w("CRIMCtrl", "notifyForbidUserChat. different notify roomId with cur roomId. cur roomId:" + CRIMCtrl.this.getRoomId() + ", notify roomId:" + res.room_id);
                    return;
                }
                if (res.forbid_uid != CRIMCtrl.this.getMyUid()) {
                    return;
                }
                if (res.is_open == 0) {
                    CRMainCtrl.Inst().getUICtrl().makeToast(String.format(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_relieve_ban_sb), Integer.valueOf(res.forbid_uid)));
                    return;
                }
                CRMainCtrl.Inst().getUICtrl().makeToast(String.format(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_ban_post_sb), Integer.valueOf(res.forbid_uid)));
            }
        }
    };

    /**
     * Text of type 1 is accepted from any room, and other text only from the current room. The
     * sender's own uid is skipped because its messages are shown through the reply handled in
     * sendChatMsg.
     */
    PushCallBack<PCS_TextChatReq> mChatMsgNotify = new PushCallBack<PCS_TextChatReq>() {
        @Override
        public void onPush(PCS_TextChatReq req) {
            if (req.content != null) {
                if (req.type == 1 || CRIMCtrl.this.isSameWithCurUiRoomId(req.room_id)) {
                    if (req.uid != CRIMCtrl.this.getMyUid()) {
                        CRIMCtrl.this.receiveMsgResOrNotify(req);
                    }
                } else {
                    Log.w("CRIMCtrl", "notifyChatMsg. different notify roomId with cur roomId. cur roomId:" + CRIMCtrl.this.getRoomId() + ", notify roomId:" + req.room_id);
                }
            }
        }
    };

    /**
     * Closing sets the flag off, clears pending and shown items, hides the keyboard and adds a
     * close tip one second later. The clear is already at the front of the UI queue, so it runs
     * before the tip is posted. Opening sets the flag and adds an open tip followed by the
     * announcement.
     */
    PushUICallBack<PCS_GroupChatSwitchReq> mRoomChatChangeNotify = new PushUICallBack<PCS_GroupChatSwitchReq>() {
        @Override
        public void onPushOnUIThread(PCS_GroupChatSwitchReq req) {
            if (req != null) {
                if (!CRIMCtrl.this.isSameWithCurUiRoomId(req.room_id)) {
                    Log.w("CRIMCtrl", "notifyRoomChatChange. different notify roomId with cur roomId. cur roomId:" + CRIMCtrl.this.getRoomId() + ", notify roomId:" + req.room_id);
                } else if (req.is_open == 0) {
                    CRIMCtrl.this.getChatVM().setRoomChat(false);
                    CRIMCtrl.this.clearMsgList();
                    CRMainCtrl.Inst().getUICtrl().hideKeyboard();
                    CRIMCtrl.this.mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CRIMCtrl.this.addLocalTipsMsg(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_close_public_screen));
                        }
                    }, 1000);
                } else {
                    CRIMCtrl.this.getChatVM().setRoomChat(true);
                    CRIMCtrl.this.addLocalTipsMsg(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_open_public_screen));
                    CRIMCtrl.this.addWelcomeMsg();
                }
            }
        }
    };

    /**
     * Flush step run on the Daemon CRIM handler: it hands the pending items to the UI handler,
     * then clears the flag so the next message from another user schedules a new delayed flush.
     */
    private Runnable addMsgRunnable = new Runnable() {
        @Override
        public void run() {
            CRIMCtrl.this.addMsgToMsgListInUiHandler();
            CRIMCtrl.this.mDelayAddMsgRunning.set(false);
        }
    };

    /**
     * Shared handler for every send result, called after any caller-supplied callback. It reports
     * the code to the UI controller, then maps the listed failure codes to toasts named by their
     * string resources.
     */
    RequestUICallback<PCS_TextChatRes> sendChatMsgCallBack = new RequestUICallback<PCS_TextChatRes>() {
        @Override
        public void onUIResponse(PCS_TextChatRes res) {
            if (res != null) {
                // The code is reported first for success too. 200, 504 and any unlisted code show
                // no toast.
                CRMainCtrl.Inst().getUICtrl().sendChatRoomMsgResult(res.resCode);
                if (res.resCode == 502) {
                    CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_ban_post_self));
                } else if (res.resCode == 501) {
                    CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_public_screen_closed));
                } else if (res.resCode == 503) {
                    CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_msg_contains_not_allowed));
                } else if (res.resCode == 432) {
                    CRMainCtrl.Inst().getUICtrl().needGeeTestByCRIM();
                } else if (res.resCode != 504) {
                    if (res.resCode == 2) {
                        CRMainCtrl.Inst().getUICtrl().makeToast(R.string.chat_room_send_msg_too_often);
                    } else if (res.resCode == 507) {
                        CRMainCtrl.Inst().getUICtrl().makeToast(R.string.chat_room_send_msg_too_long);
                    }
                }
            }
        }

        @Override
        public void onUITimeout() {
            CRMainCtrl.Inst().getUICtrl().sendChatRoomMsgResult(13);
            CRMainCtrl.Inst().getUICtrl().makeToast("\u8d85\u65f6\u4e86");
        }
    };

    public CRChatVM getChatVM() {
        return this.chatVM;
    }

    public CRIMCtrl() {
        this.chatVM = new CRChatVM();
    }

    @Override
    public void init() {
        super.init();
        this.mMsgList.clear();
        addWelcomeMsg();
    }

    /**
     * Runs on the same UI handler as the flush, so it never interleaves with one. Pending items,
     * shown items and attached views are emptied together.
     */
    public void clearMsgList() {
        Log.i(TAG, "clearMsgList");
        this.mUiHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                CRIMCtrl.this.mTempMsgList.clear();
                CRIMCtrl.this.mMsgList.clear();
                CRIMCtrl.this.clearAllTargetView();
            }
        });
    }

    /**
     * Reads the announcement from shared preferences; an empty one adds nothing, and a non-empty
     * one becomes a type 3 local item.
     */
    public void addWelcomeMsg() {
        if (SharePrefManager.getChatRoomAnnouncement(this.mContext).length() > 0) {
            addLocalNotifyMsg(SharePrefManager.getChatRoomAnnouncement(this.mContext));
        }
    }

    @Override
    public void register() {
        ChatRoomNotifyLet.Inst().regPushHandler(this.mChatMsgNotify);
        ChatRoomNotifyLet.Inst().regPushHandler(this.mForbidUserChatNotify);
        ChatRoomNotifyLet.Inst().regPushHandler(this.mRoomChatChangeNotify);
    }

    @Override
    public void unRegister() {
        ChatRoomNotifyLet.Inst().unregPushHandler(this.mChatMsgNotify);
        ChatRoomNotifyLet.Inst().unregPushHandler(this.mForbidUserChatNotify);
        ChatRoomNotifyLet.Inst().unregPushHandler(this.mRoomChatChangeNotify);
    }

    /**
     * Reads the open flag held by the view model, which is set by the switch push and by
     * pullRoomChatStatus.
     */
    public boolean isRoomChatOpen() {
        return getChatVM().mIsChatOpen.get();
    }

    /**
     * Asks the server for the screen state, and only a 200 reply changes anything. A closed state
     * repeats the close steps of the switch push except hiding the keyboard. An open state only
     * sets the flag, and timeouts are ignored.
     */
    public void pullRoomChatStatus() {
        ChatRoomReqHelper.Inst().pullRoomChatStatus(getRoomId(), getMyUid(), new RequestUICallback<PCS_PullGroupChatSwitchRes>() {
            @Override
            public void onUIResponse(PCS_PullGroupChatSwitchRes res) {
                if (res != null && res.resCode == 200) {
                    if (res.is_open == 0) {
                        CRIMCtrl.this.getChatVM().setRoomChat(false);
                        CRIMCtrl.this.clearMsgList();
                        CRIMCtrl.this.mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CRIMCtrl.this.addLocalTipsMsg(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_close_public_screen));
                            }
                        }, 1000);
                        return;
                    }
                    CRIMCtrl.this.getChatVM().setRoomChat(true);
                }
            }

            @Override
            public void onUITimeout() {
            }
        });
    }

    /**
     * Requests the room-wide switch. The reply only picks a success or failure toast for the
     * requested direction, and the callback never touches the open flag.
     */
    public void setRoomChatOpen(boolean setOpen) {
        ChatRoomReqHelper.Inst().setRoomChatOpen(getRoomId(), getMyUid(), setOpen, new RequestUICallback<PCS_GroupChatSwitchRes>() {
            @Override
            public void onUIResponse(PCS_GroupChatSwitchRes res) {
                if (res != null) {
                    if (res.resCode == 200) {
                        if (setOpen) {
                            CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_public_screen_open_success));
                        } else {
                            CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_public_screen_close_success));
                        }
                    } else if (setOpen) {
                        CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_public_screen_open_fail));
                    } else {
                        CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_public_screen_close_fail));
                    }
                }
            }

            @Override
            public void onUITimeout() {
            }
        });
    }

    /**
     * Bans or unbans uid in the current room. 503 and 502 have their own toasts, named for banning
     * oneself and for a user not in the room. Any other non-200 code gets the generic failure
     * toast for the chosen action, and timeouts are silent.
     */
    public void setChatUserForbid(int uid, boolean setForbid) {
        ChatRoomReqHelper.Inst().forbidUserChat(getRoomId(), getMyUid(), uid, setForbid, new RequestUICallback<PCS_GroupChatForbidRes>() {
            @Override
            public void onUIResponse(PCS_GroupChatForbidRes res) {
                if (res != null) {
                    if (res.resCode == 200) {
                        if (setForbid) {
                            CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_ban_post_success));
                        } else {
                            CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_relieve_post_success));
                        }
                    } else if (res.resCode == 503) {
                        CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_can_not_ban_self));
                    } else if (res.resCode == 502) {
                        CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_user_not_in_room));
                    } else if (setForbid) {
                        CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_ban_post_fail));
                    } else {
                        CRMainCtrl.Inst().getUICtrl().makeToast(CRIMCtrl.this.mContext.getString(R.string.toast_chatroom_chat_relieve_post_fail));
                    }
                }
            }

            @Override
            public void onUITimeout() {
            }
        });
    }

    /**
     * Turns a text request, pushed or just confirmed after sending, into a list item, and drops it
     * while the screen is closed. Content is JSON with n for the nickname, m for the text, an
     * optional s holding the type as a decimal string (0 when absent) and an optional e for extra.
     */
    private void receiveMsgResOrNotify(PCS_TextChatReq req) {
        if (isRoomChatOpen()) {
            YYChatRoomTxtMsgItem msgItem = new YYChatRoomTxtMsgItem();
            try {
                JSONObject jsonObject = new JSONObject(req.content);
                if (hasTypeKey(jsonObject.keys())) {
                    try {
                        // A non-numeric s drops the message. A missing n or m later throws
                        // JSONException and drops it too.
                        msgItem.msgType = Byte.parseByte(jsonObject.getString("s"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    msgItem.msgType = 0;
                }
                boolean isMsgTypeValid = YYChatRoomTxtMsgItem.isMsgTypeValid(msgItem.msgType);
                if (isMsgTypeValid) {
                    // Type 7 is kept only while ConfigCache2's isLotterySwitch is on.
                    if (msgItem.msgType != 7 || ConfigCache2.getInstance().isLotterySwitch()) {
                        msgItem.uid = req.uid;
                        msgItem.nickname = jsonObject.getString("n");
                        msgItem.user_type = req.user_type;
                        msgItem.level = req.level;
                        msgItem.msg = new SpannableStringBuilder().append(getNormalMsg(jsonObject.getString("m")));
                        msgItem.extra = jsonObject.optString("e");
                        // flag 1 marks the item official; sendChatMsg fills this field from
                        // ConfigLet.getOfficialFlag.
                        msgItem.isOfficial = req.flag == 1;
                    } else {
                        return;
                    }
                }
                // An invalid type reaches this point with an empty item, which is not added.
                if (isMsgTypeValid) {
                    addMsgToMsgList(msgItem);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the live shown list, not a copy, so readers see every change made on the UI handler.
     */
    public List<YYChatRoomTxtMsgItem> getMsgList() {
        return this.mMsgList;
    }

    /**
     * Local items use type 3 for notices such as the announcement and type 2 for tips.
     */
    public void addLocalNotifyMsg(String msg) {
        addLocalNotifyMsg(msg, (byte) 3);
    }

    public void addLocalTipsMsg(String msg) {
        addLocalNotifyMsg(msg, (byte) 2);
    }

    /**
     * Type 5 items are added only while the screen is open, unlike notices and tips.
     */
    public void addLocalYuanBaoMsg(String primMsg) {
        if (CRMainCtrl.Inst().getImCtrl().isRoomChatOpen()) {
            addLocalNotifyMsg(primMsg, (byte) 5);
        }
    }

    /**
     * Type 0 is refused. Local items get uid 0 and an empty nickname, so they take the delayed
     * path unless the own uid is also 0.
     */
    private void addLocalNotifyMsg(String msg, byte msgType) {
        if (msgType != 0) {
            YYChatRoomTxtMsgItem msgItem = new YYChatRoomTxtMsgItem();
            msgItem.msgType = msgType;
            msgItem.msg = new SpannableStringBuilder().append(getNormalMsg(msg));
            msgItem.uid = 0;
            msgItem.nickname = "";
            addMsgToMsgList(msgItem);
        }
    }

    private void addMsgToMsgList(YYChatRoomTxtMsgItem msgItem) {
        if (msgItem != null) {
            // Locks on the same list as the flush, so an item cannot land between its addAll and
            // clear and be lost.
            synchronized (this.mTempMsgList) {
                this.mTempMsgList.add(msgItem);
            }
            // Own messages are flushed at once; others are batched and flushed after a short delay.
            if (msgItem.uid == getMyUid()) {
                // Removing a pending delayed flush first means this immediate flush also carries
                // any batched items. The running flag stays set until that flush clears it.
                Daemon.CRIMhandler().removeCallbacks(this.addMsgRunnable);
                Daemon.CRIMhandler().post(this.addMsgRunnable);
            } else if (!this.mDelayAddMsgRunning.getAndSet(true)) {
                Daemon.CRIMhandler().removeCallbacks(this.addMsgRunnable);
                Daemon.CRIMhandler().postDelayed(this.addMsgRunnable, 500);
            }
        }
    }

    /**
     * Runs at the front of the UI queue. The size is reported to PChatRoomStatManager before
     * trimming, so it can exceed 200: 195 shown plus 10 pending reports 205, then the five oldest
     * are removed.
     */
    private void addMsgToMsgListInUiHandler() {
        this.mUiHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                synchronized (CRIMCtrl.this.mTempMsgList) {
                    CRIMCtrl.this.mMsgList.addAll(CRIMCtrl.this.mTempMsgList);
                    CRIMCtrl.this.updateAllTargetView(CRIMCtrl.this.mTempMsgList);
                    CRIMCtrl.this.mTempMsgList.clear();
                }
                PChatRoomStatManager.instance().setPublicBoardCount(CRIMCtrl.this.mMsgList.size());
                while (CRIMCtrl.this.mMsgList.size() > CRIMCtrl.MAX_SHOW_MSG_NUM) {
                    CRIMCtrl.this.mMsgList.remove();
                }
            }
        });
    }

    /**
     * Shows a message locally as a type 0 item under uid and returns JSON with the same n, m and s
     * keys that receiveMsgResOrNotify reads; nothing is sent. When uid is the own uid, the item is
     * flushed at once. A JSON failure still adds the item and returns the keys put so far.
     */
    public JSONObject sendLocalChatRoomMsg(SpannableStringBuilder msg, int uid, String nickname) {
        YYChatRoomTxtMsgItem msgItem = new YYChatRoomTxtMsgItem();
        JSONObject chatroomMsgJson = new JSONObject();
        try {
            msgItem.msgType = 0;
            msgItem.uid = uid;
            msgItem.nickname = nickname;
            msgItem.msg = new SpannableStringBuilder().append(getNormalMsg(msg.toString()));
            chatroomMsgJson.put("n", nickname);
            chatroomMsgJson.put("m", msg);
            chatroomMsgJson.put("s", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addMsgToMsgList(msgItem);
        return chatroomMsgJson;
    }

    public JSONObject sendLocalChatRoomMsg(String msg, int uid, String nickname) {
        return sendLocalChatRoomMsg(new SpannableStringBuilder(msg), uid, nickname);
    }

    /**
     * Sends plain text as a type 0 payload carrying the own nickname. The caller's callback gets
     * the reply before the shared sendChatMsgCallBack does.
     */
    public void sendChatRoomMsg(String msg, RequestUICallback<PCS_TextChatRes> callback) {
        sendChatMsg(getChatRoomMsgJson(msg, (byte) 0).toString(), 0, callback);
    }

    /**
     * Fills the request, then waits for the own level info so that user_type and level travel with
     * it. Without that info, level is 0 and user_type keeps its default. A 200 reply feeds the
     * same request to receiveMsgResOrNotify, which is how the own message gets shown.
     */
    private void sendChatMsg(String msg, int msgType, RequestUICallback<PCS_TextChatRes> callback) {
        PCS_TextChatReq textChatReq = new PCS_TextChatReq();
        textChatReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        textChatReq.uid = getMyUid();
        textChatReq.room_id = getRoomId();
        textChatReq.timestamp = 0;
        textChatReq.content = msg;
        textChatReq.type = msgType;
        textChatReq.version = 1;
        textChatReq.flag = ConfigLet.getOfficialFlag();
        // The level lookup uses the same ConfigCacheInRoom uid as getMyUid.
        UserLevelUtil.getIns().getInfo(ConfigCacheInRoom.instance().myUid(), false, new InfoCacheBaseUtil.GetInfoCallBack<PCS_GetUserLevelInfoRes>() {
            @Override
            public void onGetInfo(PCS_GetUserLevelInfoRes res) {
                if (res != null) {
                    textChatReq.user_type = res.userType;
                    textChatReq.level = res.userLevel;
                } else {
                    textChatReq.level = 0;
                }
                ProtoSourceHelper.getInstance().sendWithCallback(textChatReq, new RequestUICallback<PCS_TextChatRes>() {
                    @Override
                    public void onUIResponse(PCS_TextChatRes textChatRes) {
                        if (textChatRes != null && textChatRes.resCode == 200) {
                            CRIMCtrl.this.receiveMsgResOrNotify(textChatReq);
                        }
                        if (callback != null) {
                            callback.onUIResponse(textChatRes);
                        }
                        if (CRIMCtrl.this.sendChatMsgCallBack != null) {
                            CRIMCtrl.this.sendChatMsgCallBack.onUIResponse(textChatRes);
                        }
                    }

                    @Override
                    public void onUITimeout() {
                        if (callback != null) {
                            callback.onUITimeout();
                        }
                        if (CRIMCtrl.this.sendChatMsgCallBack != null) {
                            CRIMCtrl.this.sendChatMsgCallBack.onUITimeout();
                        }
                    }
                });
            }
        });
    }

    /**
     * The type is stored under s as a decimal string, which the receiving side parses back with
     * Byte.parseByte.
     */
    private JSONObject getChatRoomMsgJson(String msg, byte msgType) {
        JSONObject chatroomMsgJson = new JSONObject();
        try {
            chatroomMsgJson.put("n", getMyNickName());
            chatroomMsgJson.put("m", msg);
            chatroomMsgJson.put("s", String.valueOf(msgType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatroomMsgJson;
    }

    /**
     * Maps null or empty text to an empty span, so callers can append the result without a null
     * check.
     */
    private SpannableString getNormalMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return new SpannableString("");
        }
        return new SpannableString(msg);
    }

    /**
     * Linear scan over the keys that returns true at the first key equal to s.
     */
    private boolean hasTypeKey(Iterator<String> keyIterator) {
        while (keyIterator.hasNext()) {
            if ("s".equals(keyIterator.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when no room is current, so pushes then match only a room id of 0.
     */
    public long getRoomId() {
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        if (currentRoom == null) {
            return 0;
        }
        return currentRoom.getRoomId();
    }

    public int getMyUid() {
        return ConfigCacheInRoom.instance().myUid();
    }

    private String getMyNickName() {
        return ConfigLet.nickName();
    }

    /**
     * Used by the push handlers to drop notices for any room other than the current one.
     */
    private boolean isSameWithCurUiRoomId(long notifyRoomId) {
        return getRoomId() == notifyRoomId;
    }
}
