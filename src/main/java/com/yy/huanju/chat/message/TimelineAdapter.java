/*
 * Binds a chat timeline of YYHistoryItem messages to list rows and handles the taps, long presses
 * and voice playback those rows offer. getItemViewType and getView classify each item the same
 * way: by the content type from YYMessage.typeOfMessage and, for expand messages, by their parsed
 * sub-type. They then hand it to a perform* binder for outgoing, incoming, notice or expand rows.
 * The adapter registers itself as the click, long-click and playback-completion listener on the
 * views it binds, so row events come back into onClick, onLongClick and onCompletion. Those open
 * viewers, dialogs, links or the VoicePlayer. Shared state includes the playing voice path, a
 * per-position list of unread voice paths rebuilt on each notify, and a contact cache whose misses
 * are batched into a delayed background pull that triggers a rebind.
 */
package com.yy.huanju.chat.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.drarario.daily.RoomActions;
import com.drarario.daily.config.AppSettings;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.drarario.daily.match.MatchCardModel;
import com.drarario.widget.CircleProgressWithNum;
import com.yy.huanju.R;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.chat.message.media.VoicePlayer;
import com.yy.huanju.chat.message.picture.PictureViewerActivityV2;
import com.yy.huanju.commonModel.BitmapUtil;
import com.yy.huanju.commonModel.EmailSpannableStringUtil;
import com.yy.huanju.commonModel.FileUtil;
import com.yy.huanju.commonModel.HttpSdkProtocolUtil;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.commonModel.UrlSpannableStringUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.content.util.ContactInfoUtils;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.datatypes.YYExpandMessage;
import com.yy.huanju.datatypes.YYExpandMessageEntityDrararioFriendCard;
import com.yy.huanju.datatypes.YYExpandMessageEntitySigImgTex;
import com.yy.huanju.datatypes.YYHistoryItem;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.datatypes.YYNoticeMessage;
import com.yy.huanju.datatypes.YYPictureMessage;
import com.yy.huanju.datatypes.YYPreventDefraudMessage;
import com.yy.huanju.datatypes.YYUnknownMessage;
import com.yy.huanju.datatypes.YYVideoMessage;
import com.yy.huanju.datatypes.YYVoiceMessage;
import com.yy.huanju.gift.CarBoardFragment;
import com.yy.huanju.im.IMHelper;
import com.yy.huanju.im.MsgSendUtil;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.huanju.util.StorageManager;
import com.yy.huanju.widget.textview.VariableFontTextView;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.module.msg.EmojiManager;
import com.yy.sdk.service.IGetAuthTokenListener;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.TextEffect;
import sg.bigo.sdk.message.dbutil.ThreadChecks;
import sg.bigo.sdk.message.BigoMessageSdk;

/**
 * The context given to the constructor is cast to TimelineActivity, BaseActivity or Activity in
 * several handlers, so the adapter works only when created with such an activity.
 */
public class TimelineAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener, View.OnClickListener,
        View.OnLongClickListener {

    private static final String TAG = "TimelineAdapter";

    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's list, so owner and adapter share
     * one list; the only change the adapter makes to it is the removal in uiDeleteMessage.
     */
    private List<YYHistoryItem> mList = new ArrayList<>();
    /**
     * Snapshot of mList, refreshed on every notifyDataSetChanged.
     */
    private List<YYHistoryItem> mLastList = new ArrayList<>();

    private static final int PREVIEW_WIDTH_DP = 120;
    /**
     * Pixel size of PREVIEW_WIDTH_DP, recomputed by each constructor from that context's display
     * metrics; being static, the last adapter constructed sets it for all instances.
     */
    private static int PREVIEW_WIDTH_PX;

    /**
     * Zero means not yet known; performOutBoxMessage skips the own avatar until setMyUid supplies
     * a uid.
     */
    private int mMyUid = 0;
    private String[] mMsgTypeArray;
    /**
     * Selectors for showDialog; onLongClick picks one from the pressed view's id.
     */
    private static final int SHOW_TEXT_MSG_OP_DIALOG = 1234;
    private static final int SHOW_PICTURE_MSG_OP_DIALOG = 1235;
    private static final int SHOW_VOICE_MSG_OP_DIALOG = 1236;
    private static final int SHOW_VIDEO_MSG_OP_DIALOG = 1237;
    private static final int SHOW_CARD_MSG_OP_DIALOG = 1238;
    private static final int SHOW_EXPAND_MSG_IMGTEXT_DIALOG = 1239;

    private VoicePlayer mVoicePlayer;
    private String mVoicePath;
    private String waitingDownloadPath;
    private boolean mIsVoiceRecording = false;
    private List<String> mUnreadVoicesMsg = new ArrayList<>();
    private List<String> downloadingVoice = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType; ListView only hands a recycled row to a
     * position with the same code, so each code must map to a single layout and holder class.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;
    private static final int TYPE_NOTICE = 2;
    private static final int PREVENTDEFRAUD = 6;
    private static final int TYPE_EXPAND_SIGMSGTEXT = 3;
    private static final int TYPE_EXPAND_MULMSGTEXT = 4;
    private static final int TYPE_EXPAND_RECRUIT_POST = 5;
    private static final int TYPE_EXPAND_DRARARIO_FRIEND_CARD = 7;
    /**
     * getViewTypeCount reports this value, which makes codes 0 through 7 valid.
     */
    private static final int TYPE_MAX_COUNT = PREVENTDEFRAUD + 2;

    /**
     * Contact info by uid, filled by getContactInfoStruct on local hits and by the background
     * pull.
     */
    private EnhanceSparseArray<ContactInfoStruct> mKnownMembers = new EnhanceSparseArray<>();
    /**
     * Uids waiting for the next pull. Guarded by its own monitor because the pull task runs on the
     * Daemon handler while binders add to it.
     */
    private HashSet<Integer> mUnknownUids = new HashSet<>();
    /**
     * Drains mUnknownUids into an array under the lock, then pulls outside it, so binders can keep
     * queuing while the request runs. Callers remove and repost this task with a 500 delay, so a
     * burst of misses ends in one pull. On success the results join mKnownMembers and the list
     * rebinds, which lets getContactInfoStruct find them. An empty result or a failure drops the
     * uids until a later bind queues them again.
     */
    private Runnable mFetchUserTask = new Runnable() {
        @Override
        public void run() {
            final int[] uids;
            synchronized (mUnknownUids) {
                int count = mUnknownUids.size();
                if (count == 0) {
                    return;
                }
                uids = new int[count];
                int i = 0;
                for (int uid : mUnknownUids) {
                    uids[i] = uid;
                    i++;
                }
                // Clearing before the request means any uid added from here on waits for the next
                // posted run.
                mUnknownUids.clear();
            }
            UserInfoPuller.instance().pullUser(uids, new UserInfoPuller.IPullUserInfoListener() {
                @Override
                public void onPullDone(EnhanceSparseArray<ContactInfoStruct> members) {
                    if (members != null && !members.isEmpty()) {
                        mKnownMembers.putAll(members);
                        TimelineAdapter.this.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPullFailed(int error) {
                }
            });
        }
    };
    private HashMap<Long, Boolean> mChatSetting = new HashMap<>();

    /**
     * Display options shared by the friend-card and image-text binders. Each use sets view and
     * url, and for the friend card the extra color, right before display; these fields carry over
     * between rows, so they must be set before every display call.
     */
    DisplayOptions mDisplayConfig;

    public TimelineAdapter(Context context, List<YYHistoryItem> list) {
        // Placeholder and error images are fixed once here; only view, url and the extra change
        // per row.
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = TAG;
        mDisplayConfig.placeholderRes = R.drawable.transparent;
        mDisplayConfig.errorRes = R.drawable.avatar_default_76;

        mContext = context;
        mList = list;
        mMsgTypeArray = context.getResources().getStringArray(R.array.message_type);
        PREVIEW_WIDTH_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PREVIEW_WIDTH_DP,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Rebinds only when the uid actually changes, so repeated calls with the same value cost
     * nothing.
     */
    public void setMyUid(int myUid) {
        if (mMyUid != myUid) {
            mMyUid = myUid;
            notifyDataSetChanged();
        }
    }

    /**
     * Releases the player only if one exists; playVoice creates it lazily on first playback.
     */
    public void cleanUp() {
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
        }

    }

    /**
     * Set voice recording flag, true when user speak, while in this state, cannot play voices
     */
    public void setVoiceRecording(boolean isRecording) {
        mIsVoiceRecording = isRecording;
        if (mIsVoiceRecording) {
            stopPlayVoice();
            notifyDataSetChanged();
        }
    }

    public boolean isVoiceRecording() {
        return mIsVoiceRecording;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns null for an empty list; any other out-of-range index still throws from List.get.
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        return mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids do not follow an item across inserts or
        // deletions.
        return index;
    }

    /**
     * Mirrors the branching in getView, so a recycled convertView always matches the layout the
     * chosen binder expects. Content type 12 and plain messages are split by direction (0 goes
     * out). Type 4 is a notice. Type 8 on a YYExpandMessage is decided by its parsed sub-type: 1
     * is the image-text card, 21 the friend card, and anything else falls back to direction. Items
     * that are not YYMessage yield -1.
     */
    @Override
    public int getItemViewType(int position) {
        final int TYPE_UNKNOW = -1;

        YYHistoryItem obj = mList.get(position);
        int type = TYPE_UNKNOW;
        if (obj instanceof YYMessage) {
            YYMessage msg = (YYMessage)obj;

            int msgType = YYMessage.typeOfMessage(msg.content);
            if (msgType == 12) {
                type = msg.direction == 0 ? TYPE_SEND : TYPE_RECEIVE;
            } else if (msgType == 4) {
                type = TYPE_NOTICE;
            } else if (msgType == 8 && obj instanceof YYExpandMessage) {
                YYExpandMessage expMsg = (YYExpandMessage)obj;
                // Parses only when the text or the entity is still missing, so a parsed message
                // keeps its fields and getView can rely on getmType afterwards.
                if (TextUtils.isEmpty(expMsg.getmMsg()) || expMsg.getmEntity() == null) {
                    expMsg.parse(msg.content);
                }
                int expType = expMsg.getmType();
                if (expType == 1) {
                    type = TYPE_EXPAND_SIGMSGTEXT;
                } else if (expType == 12) {
                    type = expMsg.direction == 0 ? TYPE_SEND : TYPE_RECEIVE;
                } else if (expType == 21) {
                    type = TYPE_EXPAND_DRARARIO_FRIEND_CARD;
                } else {
                    type = expMsg.direction == 0 ? TYPE_SEND : TYPE_RECEIVE;
                }
            } else {
                type = msg.direction == 0 ? TYPE_SEND : TYPE_RECEIVE;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    private long getChatId() {
        // Requires the context to be a TimelineActivity; any other context throws
        // ClassCastException here.
        return ((TimelineActivity)mContext).chatId();
    }

    /**
     * Opens a two-button dialog for a failed outgoing message. The holder and message come from
     * the tags setOutBoxMsgState puts on the resend button, so this listener is meant only for
     * that button.
     */
    private View.OnClickListener mResendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final AlertDialog alertDlg = new AlertDialog.Builder(mContext).create();
            alertDlg.show();

            Window window = alertDlg.getWindow();
            // With no window the dialog is already shown, but no layout or buttons get bound.
            if (window == null) {
                return;
            }
            window.setContentView(R.layout.layout_resend_message);

            TextView tv_send = (TextView)window.findViewById(R.id.tv_send);
            TextView tv_cancel = (TextView)window.findViewById(R.id.tv_cancel);
            alertDlg.setCanceledOnTouchOutside(false);

            final OutBoxHolder itemHolder = (OutBoxHolder)view.getTag(R.string.resend_holder_arg);
            final YYMessage itemMsg = (YYMessage)view.getTag(R.string.resend_msg_arg);

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Either button dismisses first; only send goes on, and it stops when the
                    // network check fails.
                    alertDlg.dismiss();
                    if (v == tv_send) {
                        if (!NetworkStatUtils.checkNetworkStatOrToast(mContext)) {
                            return;
                        }

                        // 2: 发送中
                        TimelineAdapter.this.setOutBoxMsgState(itemHolder, itemMsg, 2);
                        // The row switches to the sending state before the send call, so the
                        // spinner shows at once; later binds show whatever status the message then
                        // holds.
                        MsgSendUtil.sendMsg(itemMsg.getBigoMSG(), (Activity) mContext);

                        return;
                    }
                }
            };

            tv_send.setOnClickListener(listener);
            tv_cancel.setOnClickListener(listener);
        }
    };


    /**
     * Routes a tap on an image-text card by its ExpandMsgClickBean. A url starting with
     * fanshuhello becomes an ACTION_VIEW intent. A url whose host is carenter opens the
     * CarBoardFragment panel. Anything else opens as web content, first fetching a seqid and token
     * when needToken is set.
     */
    private View.OnClickListener mExpandMsgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ExpandMsgClickBean bean = (ExpandMsgClickBean)view.getTag();

            Log.i("huanju-expandmsg", "title=" + bean.title + "  url=" + bean.url
                    + " needToken=" + bean.needToken + " hasTopBar=" + bean.hasTopBar
                    + " followWebTitle=" + bean.followWebTitle + " externalWeb=" + bean.externalWeb
                    + " goUri = " + bean.goUri);
            if (!TextUtils.isEmpty(bean.url) && bean.url.startsWith("fanshuhello")) {
                //应用内协议链接，走Action跳转
                Uri action = Uri.parse(bean.url);
                if (mContext != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(action);
                    // A failing startActivity, such as when no activity handles the uri, is caught
                    // and logged, so the tap simply does nothing.
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            } else if (bean.url != null && "carenter".equals(Uri.parse(bean.url).getHost())) {
                //carenter 链接打开 CarBoardFragment 面板
                CarBoardFragment carBoardFragment = new CarBoardFragment();

                if (!carBoardFragment.isAdded() && !carBoardFragment.isShowing()) {
                    //设置回到聊天记录界面的接口
                    carBoardFragment.setBackToChatHistoryListener(mBackToChatHistoryListener);
                    // Needs mContext to be a TimelineActivity for its fragment manager; with the
                    // listener set above, returning from the panel finishes that activity.
                    carBoardFragment.show(
                            ((TimelineActivity)mContext).getSupportFragmentManager(),
                            CarBoardFragment.MatchState.NORMAL.name());
                }
                return;
            }

            // Without a token the url opens directly. followWebTitle is passed as true here and in
            // the token path rather than taken from the bean.
            if (!bean.needToken) {
                goWebContent(bean.title, bean.url, null, bean.hasTopBar,
                        true, bean.externalWeb);
                return;
            }
            // The token path needs a BaseActivity for its progress indicator and UI thread; with
            // any other context the tap does nothing.
            if (mContext instanceof BaseActivity) {
                final BaseActivity activity = (BaseActivity)mContext;
                activity.showProgressOnly();
                // 加上seqid和token
                AppUserLet.getAuthTokenForVote(new IGetAuthTokenListener() {
                    @Override
                    public void onGetTokenSuccess(final int seqId, final String token, int timeout)
                            throws RemoteException {
                        // Both token callbacks post to the UI thread before touching views or
                        // starting activities.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: seqId 42 and token abc give seqid=42&token=abc, which
                                // goWebContent appends after ? or &.
                                String info = String.format("seqid=%d&token=%s", seqId, token);
                                goWebContent(bean.title, bean.url, info, bean.hasTopBar,
                                        true, bean.externalWeb);

                                activity.hideProgressOnly();
                            }
                        });
                    }

                    @Override
                    public void onGetTokenFailed(final int errCode) throws RemoteException {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideProgressOnly();

                                // Only error 13 gets a toast, choosing the network or server text
                                // by current connectivity; other codes just hide the progress.
                                if (errCode == 13) {
                                    if (!Utils.isNetworkAvailable(activity)) {
                                        ToastUtils.show(R.string.setting_fragment_play_game_getting_token_failed_net,
                                                Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.show(R.string.setting_fragment_play_game_getting_token_failed_server,
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
            }

        }
    };

    /**
     * 长按图文消息显示删除操作对话框
     */
    private View.OnLongClickListener mExpandLongMsgClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            // The bean is the one performExpandMessageSigImgText tagged on click_all; returning
            // true consumes the press, so no click follows it.
            ExpandMsgClickBean bean = (ExpandMsgClickBean)view.getTag();
            showExpandMsgImgTextDialog(bean.yyMsg);
            Log.i("huanju-expandmsg", "yyMsg=" + bean.yyMsg.content);
            return true;
        }
    };
    /**
     * Finishes the hosting TimelineActivity when the car panel asks to return to the chat history.
     */
    private CarBoardFragment.BackToChatHistoryListener mBackToChatHistoryListener =
            new CarBoardFragment.BackToChatHistoryListener() {
        @Override
        public void onBackToChatHistory() {
            if ((mContext != null) && (mContext instanceof TimelineActivity)) {
                ((TimelineActivity)mContext).finish();
            }
        }
    };

    /**
     * Tag payload carrying one image-text card's link settings and message from bind time to the
     * click and long-click listeners.
     */
    static final class ExpandMsgClickBean {
        public boolean externalWeb;
        public String title;
        public String url;
        public boolean needToken;
        public boolean hasTopBar;
        public boolean followWebTitle;
        public YYMessage yyMsg;
        public String goUri;
    }

    /**
     * Views of one image-text card row, stored as the row's tag for reuse.
     */
    static final class ExpandSigImgTextViewHolder {
        SimpleDraweeView img;
        TextView msg;
        TextView resume;
        TextView tips;
        View click_all;
    }

    /**
     * Views of one friend-match card. targetUid lives here so the avatar click listener reads the
     * uid of whatever card the holder shows when tapped.
     */
    static final class ExpandDrararioFriendCardViewHolder {
        SimpleDraweeView leftImg;
        SimpleDraweeView rightImg;
        CircleProgressWithNum progressWithNum;
        TextView title;
        View line1;
        View line2;
        View line3;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView completeText;
        Long targetUid;
    }

    /**
     * Views of an outgoing row, filled once by findOutboxView; every child panel is kept so the
     * binder can show one and hide the rest.
     */
    static final class OutBoxHolder {
        YYAvatar avatar;
        LinearLayout textChild;
        View picChild;
        LinearLayout voiceChild;
        LinearLayout callChild;
        VariableFontTextView textMessage;
        VariableFontTextView voiceDuration;
        SimpleDraweeView picture;

        LinearLayout cardChild;
        VariableFontTextView cardName;
        VariableFontTextView cardPhone;
        YYAvatar cardAvatar;
        VariableFontTextView callStateText;

        ProgressBar pbMsgSendStatus;
        ImageButton ibMsgResend;
        TextView textRejectNotice;
        ImageView callState;
    }
    /**
     * Single text view of a notice row.
     */
    static final class NoticeViewHolder {
        TextView messageNotice;
    }

    /**
     * Single text view of a standalone anti-fraud notice row.
     */
    static final class PreventDefraudViewHolder {
        TextView messagePreventDefraud;
    }

    /**
     * Snapshots mList into mLastList and rebuilds the unread-voice list before the base notify, so
     * onCompletion can map a path back to its current position.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mLastList.size() == 0) {
            mLastList.addAll(mList);
        } else {
            mLastList.clear();
            mLastList.addAll(mList);
        }

        getUnreadVoices();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Also rebuilds the unread-voice list, keeping it aligned with mList.
        getUnreadVoices();
        super.notifyDataSetInvalidated();
    }

    /**
     * Handles taps on views that binders registered with this adapter, dispatching on the view id.
     * Avatars open the profile in their ContactInfoStruct tag, pictures open the viewer, and voice
     * panels toggle playback. Call and card ids are accepted but do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_avatar_inbox || id == R.id.iv_avatar_outbox) {
            // The avatar tag is set by performCallAvatar only when contact info was known; the
            // context must be a BaseActivity.
            ContactInfoStruct info = (ContactInfoStruct)view.getTag();
            HelloApp.getInstance().getDrararioAdapter().openUserProfile((BaseActivity)mContext, 0, info.uid, 0);
        } else if (id == R.id.stub_inbox_message_pic || id == R.id.stub_outbox_message_pic) {
            YYMessage msg = (YYMessage)view.getTag();

            Intent intent = new Intent();
            intent.setClass(mContext, PictureViewerActivityV2.class);
            intent.putExtra("key_is_yypicture_message", true);
            // index ends as the tapped message's place among picture messages only. Example: with
            // pictures A, B, C and B tapped, A raises tmp to 1, B sets index to 1, and C's later
            // increment no longer matters. If the tapped message is not found, index stays 0.
            int index = 0;
            int tmp = 0;
            List<YYPictureMessage> pictures = new ArrayList<YYPictureMessage>();
            for (YYHistoryItem entry : mList) {
                if (!(entry instanceof YYPictureMessage)) {
                    continue;
                }
                pictures.add((YYPictureMessage)entry);
                if (entry == msg) {
                    index = tmp;
                } else {
                    tmp += 1;
                }
            }
            // The viewer gets every picture of the chat plus the start index under the keys
            // declared at the end of the class.
            intent.putExtra(EXTRA_MESSAGE, (Serializable)pictures);
            intent.putExtra(EXTRA_MESSAGE_INDEX, index);
            mContext.startActivity(intent);
        } else if (id == R.id.stub_inbox_message_call || id == R.id.stub_outbox_message_call) {

        } else if (id == R.id.stub_inbox_message_voice || id == R.id.stub_outbox_message_voice) {
            /*如果正在说话，则不播放语音*/
            if (mIsVoiceRecording) {
                return;
            }

            YYVoiceMessage msg = (YYVoiceMessage)view.getTag();
            // Incoming voices play from the download location derived from their path, outgoing
            // ones from their own path; the same choice decides which string mVoicePath holds.
            String voicePath = msg.direction == 1 ? getRealVoicePath(msg.path)
                    : msg.path;

            // Tapping the voice that is playing stops it, so a second tap acts as a toggle.
            if (voicePath.equals(mVoicePath)) {
                stopPlayVoice();
                return;
            }

            // A tap during that file's download is ignored; downloadVoiceFile removes the mark
            // when its result arrives.
            if (downloadingVoice.contains(voicePath)) {
                return;
            }
            if (StorageManager.isFileExist(voicePath)) {
                ImageView voice;
                if (view.getId() == R.id.stub_inbox_message_voice) {
                    voice = (ImageView)view.findViewById(R.id.iv_voice_left);
                    voice.setImageResource(R.drawable.voice_playing_left);
                } else {
                    voice = (ImageView)view.findViewById(R.id.iv_voice_right);
                    voice.setImageResource(R.drawable.voice_playing_right);
                }
                // The animation is stopped before stopPlayVoice and started again after it, so the
                // tapped row begins from the first frame while playVoice records the new path.
                AnimationDrawable animation = (AnimationDrawable)voice.getDrawable();
                animation.stop();
                stopPlayVoice();
                animation.start();
                playVoice(voicePath);
                if (view.getId() == R.id.stub_inbox_message_voice) {
                    View v = view.findViewById(R.id.layout_voice_inbox);
                    if (v != null) {
                        v.setBackgroundResource(R.drawable.chatfrom_pressed);
                    }
                } else if (view.getId() == R.id.stub_outbox_message_voice) {
                    View v = view.findViewById(R.id.layout_voice_outbox);
                    if (v != null) {
                        v.setBackgroundResource(R.drawable.chatto_pressed);
                    }
                }
                // Marking read rebinds when the flag changes, which drops the unread dot.
                updateVoiceReadStat(msg);
            } else {
                // A missing file stops current playback and starts a download; downloadVoiceFile
                // plays it when done if no other voice was requested meanwhile.
                stopPlayVoice();
                downloadVoiceFile(msg);
            }
        } else if (id == R.id.stub_inbox_message_card) {
        } else if (id == R.id.stub_outbox_message_card) {
        }
    }


    /**
     * Chains to the next unread incoming voice after the one that finished. mUnreadVoicesMsg holds
     * one entry per list position: a path for the playing voice and for unread incoming voices,
     * and an empty string otherwise. The search therefore scans forward for the next non-empty
     * entry. Example: entries '', /a, '', /b with /a finished give index 1, skip 2, and pick /b at
     * 3. Reaching the end, or a finished path not in the list, leaves path null; playback ends and
     * the list rebinds with every voice stopped.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        int index = mUnreadVoicesMsg.indexOf(mVoicePath);
        String path = null;
        if (index != -1) {
            while (true) {
                if (++index < mUnreadVoicesMsg.size()) {
                    if (!"".equals(mUnreadVoicesMsg.get(index))) {
                        path = mUnreadVoicesMsg.get(index);
                        break;
                    }
                } else {
                    index = 0;
                    break;
                }
            }
        }

        // A next entry whose file is not on disk also ends the chain instead of starting a
        // download.
        if (path == null || !new File(path).exists()) {
            mVoicePath = null;
            notifyDataSetChanged();
            return;
        } else {
            // index is the list position of the chosen entry, which playNextUnreadVoice uses to
            // mark that message read.
            playNextUnreadVoice(path, index);
        }
    }

    /**
     * 设置操作标记，配合 onTouch 拦截长按后的抬起事件
     */
    private void doTextLongClick(View v) {
        showDialog(SHOW_TEXT_MSG_OP_DIALOG, v);
        v.setContentDescription("onLongClick");
    }

    /**
     * Chooses the operation dialog from the view id. Text views show their dialog but return
     * false, leaving the press unconsumed. The call branch breaks out of the labelled if and
     * returns true with no dialog. Any id not matched, listed or not, falls to the video dialog.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        return_true: if (id == R.id.tv_text_msg_inbox || id == R.id.tv_text_msg_outbox
                || id == R.id.stub_inbox_message_text) {
            doTextLongClick(v);
            return false;
        } else if (id == R.id.stub_inbox_message_pic || id == R.id.stub_outbox_message_pic) {
            showDialog(SHOW_PICTURE_MSG_OP_DIALOG, v);
        } else if (id == R.id.stub_inbox_message_call || id == R.id.stub_outbox_message_call) {
            break return_true;
        } else if (id == R.id.stub_inbox_message_voice || id == R.id.stub_outbox_message_voice) {
            showDialog(SHOW_VOICE_MSG_OP_DIALOG, v);
        } else if (id == R.id.stub_inbox_message_card || id == R.id.stub_outbox_message_card) {
            showDialog(SHOW_CARD_MSG_OP_DIALOG, v);
        } else if (id == R.id.expand_msg_sig_imgtext) {
            ExpandSigImgTextViewHolder holder  = (ExpandSigImgTextViewHolder)v.getTag();
            // The image-text dialog gets holder.msg, whose tag performExpandMessageSigImgText set
            // to the expand message.
            showDialog(SHOW_EXPAND_MSG_IMGTEXT_DIALOG, holder.msg);

        } else {
            showDialog(SHOW_VIDEO_MSG_OP_DIALOG, v);
        }
        return true;
    }

    /**
     * Dispatches by the same classification as getItemViewType, so the convertView handed in
     * already carries the matching holder. Items that are not YYMessage return convertView as
     * given, which may be null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YYHistoryItem yyItem = mList.get(position);
        if (yyItem instanceof YYMessage) {
            YYMessage msg = (YYMessage)yyItem;
            int msgType = YYMessage.typeOfMessage(msg.content);
            if (msgType == 4) {
                //通知类消息
                convertView = performNoticeMessage(position, convertView, (YYNoticeMessage)msg);
            } else if (msgType == 8 && yyItem instanceof YYExpandMessage) {
                //扩展消息类型
                YYExpandMessage expMsg = (YYExpandMessage)msg;
                // Debug builds log the parsed type, text, entity JSON and raw content of each
                // expand message as it binds.
                if (!YYDebug.RELEASE_VERSION) {
                    Log.i("huanju-expandmsg", "type=" + expMsg.getmType());
                    Log.i("huanju-expandmsg", "msg=" + expMsg.getmMsg());
                    if (expMsg.getmEntity() != null) {
                        try {
                            Log.i("huanju-expandmsg",
                                    "entity=" + expMsg.getmEntity().getmJSONObjectStr());
                        } catch (Exception e) {
                            Log.e("huanju-expandmsg", "getmJSONObjectStr error.", e);
                        }
                    }
                    Log.i("huanju-expandmsg", "content=" + msg.content);
                }
                int type = expMsg.getmType();
                if (type == 1) {
                    //图文消息
                    convertView = performExpandMessageSigImgText(position, expMsg, convertView);
                } else if (type == 21) {
                    //好友匹配卡片
                    convertView = performExpandMessageDrararioFriendCard(position, expMsg,
                            convertView);
                } else {
                    //其他待扩充类型
                    if (expMsg.direction == 1) {
                        //接收消息
                        convertView = performInBoxMessage(position, msg, convertView);
                    } else {
                        //发送消息
                        convertView = performOutBoxMessage(position, msg, convertView);
                    }
                }

            } else if (msg.direction == 1) {
                //接收消息
                convertView = performInBoxMessage(position, msg, convertView);
            } else {
                //发送消息
                convertView = performOutBoxMessage(position, msg, convertView);
            }

        }
        return convertView;
    }

    /**
     * Binds a friend-match card. It sets the title and up to three description lines with
     * highlighted parts via MsgSendUtil.replaceWithColor, and both avatars tinted by gender. It
     * shows the match value as a progress number and a profile-completion hint whose visibility
     * comes from an asynchronous card lookup.
     */
    private View performExpandMessageDrararioFriendCard(int position, final YYExpandMessage msg,
            View convertView) {
        ExpandDrararioFriendCardViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.card_item_im_match_friend, null);

            holder = new ExpandDrararioFriendCardViewHolder();
            holder.title = (TextView)convertView
                    .findViewById(R.id.car_item_im_match_friend_title);
            holder.leftImg = (SimpleDraweeView)convertView
                    .findViewById(R.id.car_item_im_match_friend_left_image);
            holder.rightImg = (SimpleDraweeView)convertView
                    .findViewById(R.id.car_item_im_match_friend_right_image);
            holder.progressWithNum = (CircleProgressWithNum)convertView
                    .findViewById(R.id.car_item_im_match_friend_progress);

            holder.line1 = convertView.findViewById(R.id.car_item_im_match_friend_line_1);
            holder.line2 = convertView.findViewById(R.id.car_item_im_match_friend_line_2);
            holder.line3 = convertView.findViewById(R.id.car_item_im_match_friend_line_3);

            holder.tv1 = (TextView)holder.line1
                    .findViewById(R.id.card_item_im_match_friend_text_line_text);
            holder.tv2 = (TextView)holder.line2
                    .findViewById(R.id.card_item_im_match_friend_text_line_text);
            holder.tv3 = (TextView)holder.line3
                    .findViewById(R.id.card_item_im_match_friend_text_line_text);
            holder.completeText = (TextView)convertView
                    .findViewById(R.id.car_item_im_match_info_tobe_complete);
            convertView.setTag(holder);
        } else {
            holder = (ExpandDrararioFriendCardViewHolder)convertView.getTag();
        }

        int type = msg.getmType();

        // The type check repeats the caller's; for any other type the row comes back as inflated
        // or recycled, with no fields set.
        if (type == 21) {
            YYExpandMessageEntityDrararioFriendCard entity = (YYExpandMessageEntityDrararioFriendCard)msg
                    .getmEntity();
            final ExpandDrararioFriendCardViewHolder holderFin = holder;
            // Stored in the holder so the click listener below reads the uid of whatever card the
            // holder shows when tapped.
            holder.targetUid = entity.targetUid;

            holder.title.setText(Html.fromHtml(MsgSendUtil.replaceWithColor(entity.title, "#6a2fff")));

            int femaleColor = mContext.getResources().getColor(R.color.colorff8383);
            int maleColor = mContext.getResources().getColor(R.color.color2ea9df);

            // 按性别设置头像颜色
            if (entity.targetGender == 1) {
                // Gender 1 takes the color2ea9df tint and every other value the colorff8383 one.
                // Extra and view are set before display because mDisplayConfig is shared between
                // rows.
                mDisplayConfig.setExtra(maleColor);
            } else {
                mDisplayConfig.setExtra(femaleColor);
            }
            mDisplayConfig.view = holder.leftImg;
            ImageDisplayer2.display(mDisplayConfig.setUrl(entity.targetAvatar));
            holder.leftImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HelloApp.getInstance().getDrararioAdapter()
                            .openUserProfile((BaseActivity)mContext, 0, holderFin.targetUid, 0);
                }
            });

            // 按性别设置头像颜色
            if (entity.myGender == 1) {
                mDisplayConfig.setExtra(maleColor);
            } else {
                mDisplayConfig.setExtra(femaleColor);
            }
            mDisplayConfig.view = holder.rightImg;
            ImageDisplayer2.display(mDisplayConfig.setUrl(entity.myAvatar));
            // matchValue must be a decimal integer string; anything else makes parseInt throw out
            // of this binder.
            int num = Integer.parseInt(entity.matchValue);
            holder.progressWithNum.setProgress(num);

            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
            holder.line3.setVisibility(View.GONE);

            if(entity.desc.size() > 0) {
                holder.tv1.setText(Html.fromHtml(MsgSendUtil.replaceWithColor(entity.desc.get(0),
                        "#6a2fff")));
                holder.line1.setVisibility(View.VISIBLE);
            }
            if(entity.desc.size() > 1) {
                holder.tv2.setText(Html.fromHtml(MsgSendUtil.replaceWithColor(entity.desc.get(1),
                        "#6a2fff")));
                holder.line2.setVisibility(View.VISIBLE);
            }
            if(entity.desc.size() > 2) {
                holder.tv3.setText(Html.fromHtml(MsgSendUtil.replaceWithColor(entity.desc.get(2),
                        "#6a2fff")));
                holder.line3.setVisibility(View.VISIBLE);
            }

            // The card is fetched for msg.uid on every bind. The result writes into the holder
            // captured now, and the try block keeps an exception inside the callback from
            // propagating.
            HelloApp.getInstance().getDrararioAdapter().getMatchCard(msg.uid, 0,
                    new RoomActions.DataCallback<MatchCardModel>() {
                @Override
                public void callback(MatchCardModel matchCardModel) {
                    try {
                        if (matchCardModel == null) {
                            holderFin.completeText.setVisibility(View.GONE);
                            return;
                        }

                        boolean profileIncomplete = matchCardModel.completeStatus == 0;
                        if (!profileIncomplete) {
                            holderFin.completeText.setVisibility(View.GONE);
                            return;
                        }

                        holderFin.completeText.setVisibility(View.VISIBLE);
                        // The prompt before the link text is 21 characters long, so indices 21 to
                        // 24 cover exactly the three-character link part for both the color and
                        // underline spans.
                        String hint = "提示：完善个人资料，可以增加被回复的机率哦" + "去完善";
                        SpannableString stringBuilder1 = SpannableString.valueOf(hint);
                        stringBuilder1.setSpan(
                                new ForegroundColorSpan(mContext.getResources().getColor(
                                        R.color.color6a2fff)), 21, 24,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        stringBuilder1.setSpan(new UnderlineSpan(), 21, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holderFin.completeText.setText(stringBuilder1);
                        holderFin.completeText.setMovementMethod(LinkMovementMethod.getInstance());
                        // The TimelineActivity page tag is set before the profile editor opens and
                        // flushed after that call returns.
                        holderFin.completeText.setOnClickListener(v -> {
                            RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
                            String labels[] = new String[1];
                            labels[0] = drararioAdapter.buildPageTag("TimelineActivity");
                            drararioAdapter.setPageTags(labels);

                            HelloApp.getInstance().getDrararioAdapter().openProfileEditor((Activity) mContext);

                            drararioAdapter.flushPageTags();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int i, String msg) {
                    // A failed lookup only logs.
                    Log.e(TAG, "get card info error");
                }
            });
        }
        return convertView;
    }

    /**
     * Binds a single image-text card: title text, image, optional resume, a tips line, and a
     * whole-card click area carrying an ExpandMsgClickBean. Status 4 skips everything but the
     * timestamp and title.
     */
    private View performExpandMessageSigImgText(int position, YYExpandMessage expMsg,
            View convertView) {
        ExpandSigImgTextViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_timeline_expand_sigimgtext, null);

            holder = new ExpandSigImgTextViewHolder();
            holder.img = (SimpleDraweeView)convertView.findViewById(R.id.iv_picture);
            holder.msg = (TextView)convertView.findViewById(R.id.tv_title);
            holder.resume = (TextView)convertView.findViewById(R.id.tv_resume);
            holder.tips = (TextView)convertView.findViewById(R.id.tv_tips);
            holder.click_all = convertView.findViewById(R.id.click_all);
            convertView.setTag(holder);
        } else {
            holder = (ExpandSigImgTextViewHolder)convertView.getTag();
        }
        // Hidden on every bind and shown again only for a non-blank resume, so recycled rows drop
        // an old summary.
        holder.resume.setVisibility(View.GONE);
        // The message tag lets the long-press path reach this message through holder.msg.
        holder.msg.setTag(expMsg);
        performTimestamp(position, expMsg, convertView);
        if (expMsg.status != 4) {
            YYExpandMessageEntitySigImgTex imgTex = (YYExpandMessageEntitySigImgTex)expMsg
                    .getmEntity();
            if (imgTex != null) {
                String imgUrl = imgTex.getImgurl();
                mDisplayConfig.view = holder.img;
                ImageDisplayer2.display(mDisplayConfig.setUrl(imgUrl));
                String resume = imgTex.getResume();
                if (resume != null && !resume.trim().equals("")) {
                    holder.resume.setVisibility(View.VISIBLE);
                    holder.resume.setText(imgTex.getResume());
                }
            }

            // An empty display message falls back to the read-more string.
            String displayMsg = expMsg.getDisplayMsg();
            if (!TextUtils.isEmpty(displayMsg)) {
                holder.tips.setText(displayMsg);
            } else {
                holder.tips.setText(R.string.timeline_msg_expand_sigimgtext_readmore);
            }

            holder.click_all.setOnClickListener(mExpandMsgClickListener);
            holder.click_all.setOnLongClickListener(mExpandLongMsgClickListener);

            ExpandMsgClickBean bean = new ExpandMsgClickBean();
            // Chat ids 10000, 10001 and 10002 get fixed page titles from resources; any other chat
            // leaves the title null.
            long chatId = getChatId();
            if (chatId == 10000L) {
                bean.title = mContext.getString(R.string.yymeet_office_team);
            } else if (chatId == 10001L) {
                bean.title = mContext.getString(R.string.yymeet_recruit_account);
            } else if (chatId == 10002L) {
                bean.title = mContext.getString(R.string.setting_game);
            }
            if (imgTex != null) {
                bean.url = imgTex.getGotourl();
                bean.needToken = imgTex.isNeedToken();
                bean.hasTopBar = imgTex.isHasTopbar();
                bean.followWebTitle = imgTex.isFollowWebTitle();
                bean.externalWeb = imgTex.goExternalWeb();
            }
            bean.yyMsg = expMsg;

            holder.click_all.setTag(bean);
        }
        holder.msg.setText(expMsg.getmMsg());
        convertView.setOnLongClickListener(this);
        return convertView;
    }

    /**
     * Shows the text-op layout with its copy entry hidden, so in practice only delete and cancel
     * apply; delete goes through deleteMsg.
     */
    private void showExpandMsgImgTextDialog(final YYMessage msg) {
        final AlertDialog alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.show();

        Window window = alertDlg.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.layout_text_msg_op);
        final TextView delMsg = (TextView)window.findViewById(R.id.tv_del_msg);
        final TextView copyMsg = (TextView)window.findViewById(R.id.tv_copy_msg);
        final TextView cancel = (TextView)window.findViewById(R.id.tv_cancel);
        copyMsg.setVisibility(View.GONE);
        alertDlg.setCanceledOnTouchOutside(false);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == delMsg) {
                    TimelineAdapter.this.deleteMsg(msg);
                } else if (v == copyMsg) {
                    TimelineAdapter.this.copyToClipBoard(((YYExpandMessage)msg).getmMsg());
                }
                alertDlg.dismiss();
            }

        };

        delMsg.setOnClickListener(listener);
        copyMsg.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        // This later call overrides the false set above, so a touch outside the dialog cancels it.
        alertDlg.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens a url either with an external VIEW intent or inside the app. seqStr, when given, is
     * appended as a query: a/p becomes a/p?seqStr and a/p?x=1 becomes a/p?x=1&seqStr.
     */
    private void goWebContent(String title, String url, String seqStr, boolean hasTopBar,
            boolean followWebTitle, boolean externalWeb) {
        if (mContext != null) {
            if (seqStr != null) {
                if (url.contains("?")) {
                    url = url + '&' + seqStr;
                } else {
                    url = url + '?' + seqStr;
                }
            }
            if (externalWeb) {
                if (url.indexOf("://") == -1) {
                    url = "http://" + url;
                }
                Uri source = Uri.parse(url);
                if (source != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(source);
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // In-app pages need a BaseActivity context; the opened url is then recorded as the
                // label of an AppSettings.
                HelloApp.getInstance().getDrararioAdapter().openUrl((BaseActivity)mContext, url);

                AppSettings appSettings = new AppSettings();
                appSettings.label = url;
                HelloApp.getInstance().getDrararioAdapter().recordWebPage(appSettings);
            }
        }
    }


    /**
     * Shows the anti-fraud notice under an incoming text when the message's text effect is 1, and
     * hides it otherwise. The notice is an icon, a space, the effect's fontName text and the
     * report string. The report link covers the last four characters; for example, a builder of
     * length 16 puts the link on 12 to 16.
     */
    private void showFraudreventionMessages(final int position, final YYMessage yyMessage,
            View convertView, final InBoxViewHolder holder) {
        final BigoMessage bigoMSG = yyMessage.getBigoMSG();
        TextEffect textEffect = bigoMSG.getTextEffect();

        int effects = textEffect.effects;
        if (effects == 1) {
            holder.getTextMessagePreventdeFraudNew(true).setVisibility(View.VISIBLE);
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
            ImageSpan imageSpan = getPreventDefraudSpan(mContext);
            // The first space carries the icon span; the second is plain spacing before the text.
            spannableStringBuilder.append(" ");
            spannableStringBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(textEffect.fontName
                    + mContext.getString(R.string.yymessage_preventdefraud_report));
            spannableStringBuilder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            //点击举报按钮跳转到H5
                            String url = HttpSdkProtocolUtil
                                    .formatReportViaWebUrl(bigoMSG.uid, 2, 0L);
                            RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
                            Activity activity = (Activity)mContext;
                            sg.bigo.common.AppContext.getContext().getString(R.string.im_report);
                            drararioAdapter.openUrl(activity,
                                    url);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(mContext, R.color.color448fff));
                        }
                    }, spannableStringBuilder.length() - 4, spannableStringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.getTextMessagePreventdeFraudNew(true).setText(spannableStringBuilder);
            holder.getTextMessagePreventdeFraudNew(true).setMovementMethod(
                    LinkMovementMethod.getInstance());
            holder.getTextMessagePreventdeFraudNew(true).setVisibility(View.VISIBLE);
        } else {
            holder.getTextMessagePreventdeFraudNew(true).setVisibility(View.GONE);
        }
    }

    /**
     * Sets text with emoji, url and email spans layered in that order; each pass takes the
     * previous SpannableString and its plain text. Empty content clears the view and returns.
     */
    private void setNormalMsg(TextView textMessage, String content, YYMessage yyMessage) {
        if (TextUtils.isEmpty(content)) {
            if (textMessage != null) {
                textMessage.setText("");
            }
            return;
        }

        // Messages from uid 10021 containing that fixed phrase are shown as plain text, without
        // emoji or link spans.
        if (yyMessage.uid == 10021) {
            if (!TextUtils.isEmpty(content) && content.contains("好有爱！求祝福，求围观")) {
                textMessage.setText(content);
                return;
            }
        }

        SpannableString expressionString = EmojiManager.getInstance(mContext)
                .getExpressionString(content);
        SpannableString urlSpannableString = UrlSpannableStringUtil.genClickUrlSpannableString(
                mContext, expressionString, expressionString.toString());
        SpannableString emailSpannableString = EmailSpannableStringUtil.genClickUrlSpannableString(
                mContext, urlSpannableString, urlSpannableString.toString());

        textMessage.setText(emailSpannableString);
    }

    /**
     * Binds a standalone anti-fraud notice row. It parses the message on every bind, then builds
     * the same icon, text and report-link layout as showFraudreventionMessages, with the link on
     * the last four characters.
     */
    private View performPreventDefraudMessage(int position, View convertView,
            final YYPreventDefraudMessage yyMessage) {
        PreventDefraudViewHolder holder = null;
        if (convertView == null) {
            holder = new PreventDefraudViewHolder();
            convertView = View.inflate(mContext, R.layout.item_timeline_preventdefraud, null);

            holder.messagePreventDefraud = (TextView)convertView
                    .findViewById(R.id.tv_message_preventdefraud);
            convertView.setTag(holder);
        } else {
            holder = (PreventDefraudViewHolder)convertView.getTag();
        }
        performTimestamp(position, yyMessage, convertView);
        // Parsing on each bind fills the text read below from content.
        yyMessage.parse(yyMessage.content);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        ImageSpan imageSpan = getPreventDefraudSpan(mContext);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append((yyMessage).getText()
                + mContext.getString(R.string.yymessage_preventdefraud_report));
        spannableStringBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //点击举报按钮跳转到H5
                        String url = HttpSdkProtocolUtil.formatReportViaWebUrl(yyMessage.uid, 2, 0L);
                        RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
                        BaseActivity activity = (BaseActivity)mContext;
                        sg.bigo.common.AppContext.getContext().getString(R.string.privacy_setting_blacklist_report_abuse_title);
                        drararioAdapter.openUrl(activity,
                                url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(mContext, R.color.color448fff));
                    }
                }, spannableStringBuilder.length() - 4, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.messagePreventDefraud.setText(spannableStringBuilder);
        holder.messagePreventDefraud.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    private ImageSpan getPreventDefraudSpan(final Context context) {
        // A new icon span per call, aligned to the text baseline.
        return new ImageSpan(context, R.drawable.preventdefraud_notice, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * Parses the notice on every bind, which resets its text from content. For direction other
     * than 0 it then swaps uid placeholders for contact names. If some uids are unknown the
     * placeholders stay, and the pull queued by updateYYNoticeMessageText triggers a rebind that
     * tries again.
     */
    private View performNoticeMessage(int position, View convertView, final YYNoticeMessage msg) {
        NoticeViewHolder holder = null;
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = View.inflate(mContext, R.layout.item_timeline_notice, null);

            holder.messageNotice = (TextView)convertView.findViewById(R.id.tv_message_notice);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder)convertView.getTag();
        }

        performTimestamp(position, msg, convertView);
        msg.parse(msg.content);
        if (msg.direction != 0) {
            updateYYNoticeMessageText(msg);
        }
        holder.messageNotice.setText(msg.getText());

        return convertView;
    }

    /**
     * Shows a rejection line for specific outgoing statuses: 20 uses str_msg_reject_forbid, 9
     * str_msg_reject_not_friend, 10 str_msg_reject_blacklist and 22 str_msg_reject_sender_band.
     * Any other status leaves the line hidden.
     */
    private void performOutReject(int position, View convertView, YYMessage msg,
            OutBoxHolder holder, TextView tvRejectNotice) {
        tvRejectNotice.setVisibility(View.GONE);
        if (msg.status == 20) {
            tvRejectNotice.setVisibility(View.VISIBLE);
            tvRejectNotice.setText(mContext.getString(R.string.str_msg_reject_forbid));
            return;
        }

        // Status 9 also needs contact info for the current chat. Without it, msg.uid is queued for
        // a pull and the line stays hidden until a later bind finds the contact.
        if (msg.status == 9) {
            ContactInfoStruct info = ContactInfoUtils.contactInfoByUid(mContext,
                    (int)IMHelper.getInstance().getCurrentChatId());
            if (info == null) {
                synchronized (mUnknownUids) {
                    mUnknownUids.add(msg.uid);
                }
                Daemon.handler().removeCallbacks(mFetchUserTask);
                Daemon.handler().postDelayed(mFetchUserTask, 500);
                return;
            }
            tvRejectNotice.setVisibility(View.VISIBLE);
            tvRejectNotice.setText(mContext.getString(R.string.str_msg_reject_not_friend));
        } else if (msg.status == 10) {
            tvRejectNotice.setVisibility(View.VISIBLE);
            tvRejectNotice.setText(R.string.str_msg_reject_blacklist);
        } else if (msg.status == 22) {
            tvRejectNotice.setVisibility(View.VISIBLE);
            tvRejectNotice.setText(R.string.str_msg_reject_sender_band);
        }
    }

    /**
     * 把通知文本中的 uid 占位替换为联系人名字
     * @return false:仍有未知 uid,需等待拉取联系人信息
     */
    private boolean updateYYNoticeMessageText(YYNoticeMessage yy) {
        String beg = mContext.getString(R.string.group_user_uid_seperator_begin);
        String end = mContext.getString(R.string.group_user_uid_seperator_end);
        String text = yy.getText();
        String yytext = text;
        // Each pass takes the first begin and end separators, reads the trimmed text between them
        // as a uid, and continues after that end. Example with separators B and E: B12E and B7E
        // yields uids 12 and 7. A non-numeric slot is skipped.
        if (!TextUtils.isEmpty(yytext) && yytext.contains(beg)) {
            //里面包含了需要替换的 uid
            ArrayList<Integer> uidList = new ArrayList<Integer>();
            while (yytext.contains(beg)) {
                int b = yytext.indexOf(beg);
                int e = yytext.indexOf(end);
                String uidStr = yytext.substring(b + beg.length(), e).trim();
                Integer uid = -1;
                try {
                    uid = Integer.valueOf(uidStr);
                } catch (Exception ex) {
                }
                if (uid != -1) {
                    uidList.add(uid);
                }
                yytext = yytext.substring(e + end.length());
            }
            if (uidList.size() > 0) {
                ArrayList<ContactInfoStruct> infos = ContactInfoUtils.contactInfoByUidList(mContext,
                        uidList);
                // Found contacts replace their placeholder in the full text and leave uidList. Any
                // uids left are queued for a pull, and the text is saved only when every uid was
                // resolved.
                if (uidList.size() >= infos.size()) {
                    for (ContactInfoStruct info : infos) {
                        text = text.replace(beg + info.uid + end, info.name);
                        uidList.remove(Integer.valueOf(info.uid));
                    }
                }
                if (uidList.size() > 0) {
                    queryContactInfos(uidList);
                    return false;
                }
                yy.setText(text);
            }
        }
        return true;
    }

    /**
     * Binds an outgoing row: timestamp, send state, own avatar, and one child panel by content
     * type, then the rejection line inside that panel.
     */
    private View performOutBoxMessage(int position, YYMessage msg, View convertView) {
        OutBoxHolder holderOut = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_timeline_outbox, null);
            holderOut = new OutBoxHolder();
            findOutboxView(convertView, holderOut);
        } else {
            holderOut = (OutBoxHolder)convertView.getTag();
        }

        performTimestamp(position, msg, convertView);
        setOutBoxMsgState(holderOut, msg, msg.status);

        if (mMyUid != 0) {
            ContactInfoStruct info = getContactInfoStruct(mMyUid);
            performCallAvatar(holderOut.avatar, info);
        }

        // 内容类型与消息对象不符时按文本(0)显示
        int msgType = YYMessage.typeOfMessage(msg.content);
        if (msgType == 8) {
            if (!(msg instanceof YYExpandMessage)) {
                msgType = 0;
            }
        } else if (msgType == 1) {
            if (!(msg instanceof YYPictureMessage)) {
                msgType = 0;
            }
        } else if (msgType == 2) {
            if (!(msg instanceof YYVoiceMessage)) {
                msgType = 0;
            }
        } else if (msgType == 3) {
            if (!(msg instanceof YYVideoMessage)) {
                msgType = 0;
            }
        }

        TextView tvRejectNotice = holderOut.textRejectNotice;
        // After the downgrade above, 0 is text, 1 picture and 2 voice; type 8 and every other code
        // fall to default, where only expand messages show their text.
        switch (msgType) {
            case 0:
                // 文本消息
                tvRejectNotice = (TextView)holderOut.textChild
                        .findViewById(R.id.tv_message_notice_new);
                holderOut.voiceChild.setVisibility(View.GONE);
                holderOut.picChild.setVisibility(View.GONE);
                holderOut.cardChild.setVisibility(View.GONE);
                holderOut.callChild.setVisibility(View.GONE);
                holderOut.textChild.setVisibility(View.VISIBLE);

                holderOut.textMessage.setTag(msg);
                holderOut.textMessage.setOnLongClickListener(this);
                // Consumes the finger lift that ends a long press, marked by doTextLongClick
                // through the content description, so the link movement method does not also take
                // it as a tap on a link.
                holderOut.textMessage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            String s = (String) v.getContentDescription();
                            if(s != null) {
                                if (s.contains("onLongClick")) {
                                    v.setContentDescription(null);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
                // Unlike setNormalMsg, the url and email passes here use the raw content as their
                // plain text.
                SpannableString expressionString = EmojiManager.getInstance(mContext)
                        .getExpressionString(msg.content);
                SpannableString urlSpannableString = UrlSpannableStringUtil
                        .genClickUrlSpannableString(mContext, expressionString, msg.content);
                SpannableString emailSpannableString = EmailSpannableStringUtil
                        .genClickUrlSpannableString(mContext, urlSpannableString, msg.content);

                holderOut.textMessage.setText(emailSpannableString);
                holderOut.textMessage.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case 1:
                // 图片消息
                tvRejectNotice = (TextView)holderOut.picChild.findViewById(R.id.tv_message_notice_new);
                holderOut.textChild.setVisibility(View.GONE);
                holderOut.voiceChild.setVisibility(View.GONE);
                holderOut.cardChild.setVisibility(View.GONE);
                holderOut.callChild.setVisibility(View.GONE);
                holderOut.picChild.setVisibility(View.VISIBLE);
                holderOut.picChild.setTag(msg);
                holderOut.picChild.setOnClickListener(this);
                holderOut.picChild.setOnLongClickListener(this);
                if (TextUtils.isEmpty(msg.path)) {
                    YYPictureMessage pictrueMsg = (YYPictureMessage)msg;
                    pictrueMsg.parse(pictrueMsg.content);
                    String thumbUrl = pictrueMsg.getThumbUrl();
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        showImage(holderOut.picture, thumbUrl);
                    }
                } else {
                    if (FileUtil.isExist(msg.path)) {
                        String path = "file://" + msg.path;
                        showImage(holderOut.picture, path);
                    } else {
                        YYPictureMessage pictrueMsg = (YYPictureMessage)msg;
                        pictrueMsg.parse(pictrueMsg.content);
                        String thumbUrl = pictrueMsg.getThumbUrl();
                        if (!TextUtils.isEmpty(thumbUrl)) {
                            showImage(holderOut.picture, thumbUrl);
                        }
                    }
                }

                break;
            case 2:
                // 语音消息
                tvRejectNotice = (TextView)holderOut.voiceChild.findViewById(R.id.tv_message_notice_new);
                holderOut.textChild.setVisibility(View.GONE);
                holderOut.picChild.setVisibility(View.GONE);
                holderOut.cardChild.setVisibility(View.GONE);
                holderOut.callChild.setVisibility(View.GONE);
                holderOut.voiceChild.setVisibility(View.VISIBLE);

                YYVoiceMessage voiceMsg = (YYVoiceMessage)msg;
                holderOut.voiceChild.setTag(voiceMsg);
                holderOut.voiceChild.setOnClickListener(this);
                holderOut.voiceChild.setOnLongClickListener(this);
                ImageView voiceImage = (ImageView)convertView.findViewById(R.id.iv_voice_right);
                holderOut.voiceDuration.setText(voiceMsg.getReadableDuration());

                View voiceBox = (View)convertView.findViewById(R.id.layout_voice_outbox);
                // Outgoing voices compare their own path with mVoicePath, matching what onClick
                // passes to playVoice for direction 0.
                if (msg.path.equals(mVoicePath)) {
                    voiceImage.setImageResource(R.drawable.voice_playing_right);
                    AnimationDrawable animation = (AnimationDrawable)voiceImage.getDrawable();
                    animation.start();
                    if (voiceBox != null) {
                        voiceBox.setBackgroundResource(R.drawable.chatto_pressed);
                    }
                } else {
                    voiceImage.setImageResource(R.drawable.ic_voice_right);
                    if (voiceBox != null) {
                        voiceBox.setBackgroundResource(R.drawable.chatto_normal);
                    }
                }
                break;
            default:
                holderOut.voiceChild.setVisibility(View.GONE);
                holderOut.picChild.setVisibility(View.GONE);
                holderOut.cardChild.setVisibility(View.GONE);
                holderOut.callChild.setVisibility(View.GONE);
                holderOut.textChild.setVisibility(View.GONE);
                // Only expand messages get their parsed text shown; other types reaching here
                // leave every panel hidden.
                if (msg instanceof YYExpandMessage) {
                    tvRejectNotice = (TextView)holderOut.textChild
                            .findViewById(R.id.tv_message_notice_new);
                    holderOut.textChild.setVisibility(View.VISIBLE);
                    holderOut.textMessage.setTag(msg);
                    setNormalMsg(holderOut.textMessage, ((YYExpandMessage)msg).getmMsg(), msg);
                }
                break;
        }


        // Runs after the switch so the rejection line lands in the notice view of the panel just
        // shown.
        performOutReject(position, convertView, msg, holderOut, tvRejectNotice);
        return convertView;
    }

    /**
     * Shows the send state of an outgoing message: a spinner while waiting, sending or uploading,
     * the resend button after a failure, and neither once the message is done. The resend button
     * carries the holder and the message for {@link #mResendClickListener}.
     */
    private void setOutBoxMsgState(OutBoxHolder holder, YYMessage msg, int status) {
        if (holder == null || msg == null) {
            return;
        }
        // Writes the status back into the message, so a resend marked as sending keeps that status
        // when the row is bound again.
        msg.status = status;
        boolean sending = status == BigoMessage.STATUS_UNKNOWN
                || status == BigoMessage.STATUS_WAITING
                || status == BigoMessage.STATUS_SENDING
                || status == BigoMessage.STATUS_UPLOADING
                || status == BigoMessage.STATUS_UPLOAD_WAITING;
        boolean failed = status == BigoMessage.STATUS_FAILED
                || status == BigoMessage.STATUS_UPLOAD_FAIL;
        if (holder.pbMsgSendStatus != null) {
            holder.pbMsgSendStatus.setVisibility(sending ? View.VISIBLE : View.GONE);
        }
        if (holder.ibMsgResend != null) {
            if (failed) {
                holder.ibMsgResend.setVisibility(View.VISIBLE);
                holder.ibMsgResend.setTag(R.string.resend_holder_arg, holder);
                holder.ibMsgResend.setTag(R.string.resend_msg_arg, msg);
                holder.ibMsgResend.setOnClickListener(mResendClickListener);
            } else {
                holder.ibMsgResend.setVisibility(View.GONE);
                holder.ibMsgResend.setOnClickListener(null);
            }
        }
    }

    /**
     * Looks up each outgoing view once and stores the holder as the row tag, which
     * performOutBoxMessage reads back on reuse.
     */
    private void findOutboxView(View convertView, OutBoxHolder holderOut) {
        holderOut.avatar = (YYAvatar)convertView.findViewById(R.id.iv_avatar_outbox);
        holderOut.pbMsgSendStatus = (ProgressBar)convertView.findViewById(R.id.pb_msg_state);
        holderOut.ibMsgResend = (ImageButton)convertView.findViewById(R.id.ib_msg_resend);
        holderOut.textChild = (LinearLayout)convertView
                .findViewById(R.id.stub_outbox_message_text);
        holderOut.picChild = convertView.findViewById(R.id.stub_outbox_message_pic);
        holderOut.voiceChild = (LinearLayout)convertView
                .findViewById(R.id.stub_outbox_message_voice);
        holderOut.cardChild = (LinearLayout)convertView
                .findViewById(R.id.stub_outbox_message_card);

        holderOut.callChild = (LinearLayout)convertView
                .findViewById(R.id.stub_outbox_message_call);
        holderOut.cardName = (VariableFontTextView)convertView.findViewById(R.id.tv_text_uid_outbox);
        holderOut.cardPhone = (VariableFontTextView)convertView
                .findViewById(R.id.tv_text_nickname_outbox);
        holderOut.cardAvatar = (YYAvatar)convertView.findViewById(R.id.iv_card_avatar_outbox);

        holderOut.textMessage = (VariableFontTextView)convertView
                .findViewById(R.id.tv_text_msg_outbox);
        // findViewById returns the first match, so this is one of several notice views sharing the
        // id; performOutBoxMessage replaces it with the one inside the shown panel.
        holderOut.textRejectNotice = (TextView)convertView.findViewById(R.id.tv_message_notice_new);
        holderOut.picture = (SimpleDraweeView)convertView.findViewById(R.id.iv_picture_outbox);

        holderOut.voiceDuration = (VariableFontTextView)convertView.findViewById(R.id.tv_voice_duration_outbox);
        holderOut.callState = (ImageView)convertView.findViewById(R.id.img_call_states);
        holderOut.callStateText = (VariableFontTextView)convertView
                .findViewById(R.id.tv_call_outbox);
        convertView.setTag(holderOut);
    }

    /**
     * Shows the time header when the item's time is non-negative and it is the first row, its
     * position matches the list size modulo 10, or it is more than 300000 away from the previous
     * item's time. Example: with 23 items, rows 0, 3 and 13 show it by position whatever the gaps.
     * Testing position 0 first also keeps position - 1 from being read at row 0.
     */
    private void performTimestamp(int position, YYHistoryItem msg, View convertView) {
        TextView timestampTextView = (TextView)convertView.findViewById(R.id.tv_message_time);
        if (mList.get(position).time >= 0
                && (position == 0 || position % 10 == mList.size() % 10
                || Math.abs(mList.get(position).time - mList.get(position - 1).time) > 300000)) {
            timestampTextView.setText(TimeUtil.getDateTimeSecondInChinese(msg.time));
            timestampTextView.setVisibility(View.VISIBLE);
        } else {
            timestampTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats seconds as h:mm:ss, with the hour part only when non-zero. Example: 3725 gives hour
     * 1, leaving 125, which gives minute 2 and second 5, so 1:02:05; 65 gives 01:05.
     */
    private static String getCallDurding(int time) {
        String str = "";
        int hour = time / 3600;
        time -= hour * 3600;
        int minute = time / 60;
        time -= minute * 60;
        int second = time;
        if (hour > 0) {
            str = str + hour + ":";
        }
        str = (minute < 10 ? str + "0" : str) + minute + ":";
        str = (second < 10 ? str + "0" : str) + second;
        return str;
    }

    private void playNextUnreadVoice(String path, int index) {
        // index is the list position from onCompletion; the item there is cast to YYMessage and
        // marked read.
        playVoice(path);
        updateVoiceReadStat((YYMessage)mList.get(index));
    }

    /**
     * Creates the player on first use and registers this adapter for completion; later calls stop
     * the current voice first. On success the path becomes mVoicePath and no download is waiting
     * to auto-play any more. On failure mVoicePath is cleared and a toast shown.
     */
    private void playVoice(final String voicePath) {
        if (mVoicePlayer == null) {
            mVoicePlayer = new VoicePlayer();
            mVoicePlayer.setOnCompletionListener(this);
        } else {
            mVoicePlayer.stop();
        }

        try {
            mVoicePlayer.playVoice(voicePath);
            mVoicePath = voicePath;
            waitingDownloadPath = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            mVoicePath = null;
            ToastUtils.show(R.string.play_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Downloads the voice to its derived local path with an md5 check, marking the path as in
     * progress. waitingDownloadPath records the latest request. A finished download auto-plays
     * only if the field still holds its path, so playing or downloading another voice cancels the
     * auto-play but not the download.
     */
    private void downloadVoiceFile(final YYVoiceMessage yyMsg) {
        final String realPath = getRealVoicePath(yyMsg.path);
        waitingDownloadPath = realPath;
        downloadingVoice.add(waitingDownloadPath);
        // Parsing content fills the url and md5 used for the download.
        yyMsg.parse(yyMsg.content);

        HttpHelpUtil.downloadFileByOKHttpAndCheckMd5(yyMsg.getUrl(), new File(realPath), yyMsg.getMd5(), new HttpHelpUtil.DownloadCallBack() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The in-progress mark is removed first, so a later tap on the same voice can
                    // play the file.
                    downloadingVoice.remove(realPath);
                    if (realPath.equals(waitingDownloadPath)) {
                        playVoice(waitingDownloadPath);
                        updateVoiceReadStat(yyMsg);
                    }
                } else {
                    // Failure only removes the in-progress mark and toasts; the next tap starts a
                    // new download.
                    downloadingVoice.remove(realPath);
                    ToastUtils.show(R.string.download_failed,
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Deletes the local media file when the message has a path; the message itself goes through
     * deleteMsg.
     */
    private void deleteFile(YYMessage delMsg) {
        if (delMsg.path != null) {
            StorageManager.deleteFile(new File(delMsg.path));
        }
    }

    /**
     * Removes the item from the shared list and notifies, which also rebuilds the unread-voice
     * positions.
     */
    private void uiDeleteMessage(YYMessage delMsg) {
        if (mList != null) {
            mList.remove(delMsg);
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes through the message SDK when it is initialized and the message wraps an SDK message.
     * It then removes the item from the list in every case, so the row disappears even when the
     * SDK call is skipped.
     */
    private void deleteMsg(YYMessage msg) {
        BigoMessage bigoMSG = msg.getBigoMSG();
        // 通过 BigoMessage SDK 删除消息
        ThreadChecks.ensureMainProcess();
        if (!BigoMessageSdk.isSdkInitialized()) {
            Log.e("imsdk-message", "BigoMessageSDK#deleteMessage error, sdk not initialized.");
        } else if (bigoMSG != null) {
            List<BigoMessage> list = new ArrayList<>();
            list.add(bigoMSG);
            ThreadChecks.ensureMainProcess();
            if (!BigoMessageSdk.isSdkInitialized()) {
                Log.e("imsdk-message", "BigoMessageSDK#deleteMessages error, sdk not initialized.");
            } else {
                ChatManager manager = ChatManager.getInstance();
                manager.deleteMessages(false, list);
            }
        }
        uiDeleteMessage(msg);
    }

    /**
     * Uses the text ClipboardManager below API 11 and the content ClipboardManager from 11 on;
     * both receive the plain string.
     */
    private void copyToClipBoard(String content) {
        int sdkVersion = Build.VERSION.SDK_INT;
        Object clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        if (sdkVersion < 11) {
            ((ClipboardManager)clipboard).setText(content);
        } else {
            ((android.content.ClipboardManager)clipboard).setText(content);
        }
    }

    /**
     * Returns the bitmap BitmapUtil scales to 80dp wide with corner value 5, or null when the file
     * is missing.
     */
    private Bitmap getPictureThumbnail(String path) {
        if (!StorageManager.isFileExist(path)) {
            return null;
        }
        return BitmapUtil.scaleByWidthAndGetRoundedCornor(path,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                        mContext.getResources().getDisplayMetrics()), 5);
    }

    /**
     * Delete stops playback, then removes the message and its local file; cancel only dismisses.
     */
    private void showVoiceOpDialog(final YYMessage msg) {
        final AlertDialog alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.show();

        Window window = alertDlg.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.layout_voice_msg_op);
        final TextView delVoice = (TextView)window.findViewById(R.id.tv_del_voice);
        final TextView cancel = (TextView)window.findViewById(R.id.tv_cancel);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == delVoice) {
                    TimelineAdapter.this.stopPlayVoice();
                    TimelineAdapter.this.deleteMsg(msg);
                    TimelineAdapter.this.deleteFile(msg);
                }
                alertDlg.dismiss();
            }

        };

        delVoice.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

    /**
     * Stops playback and clears mVoicePath. The rebind that resets voice rows is skipped when the
     * BaseActivity context is finishing.
     */
    public void stopPlayVoice() {
        if (mVoicePlayer != null) {
            mVoicePlayer.stop();
        }

        mVoicePath = null;
        if (!((BaseActivity)mContext).isFinishing()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Maps a voice path to a file in the r_voice media directory, named by StorageManager from
     * that path with an .amr suffix.
     */
    private String getRealVoicePath(String netPath) {
        return new File(StorageManager.getMediaDirectory(mContext, "r_voice"),
                StorageManager.genDownloadFileNameByUrl(netPath, ".amr")).getPath();
    }

    /**
     * Always shows the avatar, but binds the image, tag and click listener only when info is
     * known; onClick relies on that tag.
     */
    private void performCallAvatar(final YYAvatar avatarView, ContactInfoStruct info) {
        avatarView.setVisibility(View.VISIBLE);
        if (info != null) {
            avatarView.setImageUrl(info.headIconUrl);
            avatarView.setTag(info);
            avatarView.setOnClickListener(this);
        }
    }

    /**
     * Rebuilds mUnreadVoicesMsg with one entry per mList position. Each entry holds the derived
     * path for the playing voice or an unread incoming voice, and an empty string for everything
     * else, so indexOf in onCompletion returns a list position.
     */
    private void getUnreadVoices() {
        mUnreadVoicesMsg.clear();
        for (int i = 0; i < mList.size(); i++) {
            YYHistoryItem yyItem = mList.get(i);
            if (yyItem instanceof YYVoiceMessage) {
                YYVoiceMessage voiceMsg = (YYVoiceMessage)yyItem;
                String voicePath = getRealVoicePath(voiceMsg.path);
                if (voicePath.equals(mVoicePath)
                        || (voiceMsg.direction == 1 && !voiceMsg.isRead())) {
                    mUnreadVoicesMsg.add(voicePath);
                } else {
                    mUnreadVoicesMsg.add("");
                }
            } else {
                mUnreadVoicesMsg.add("");
            }
        }
    }

    /**
     * Notifies only on the unread-to-read change; the cast requires a YYVoiceMessage.
     */
    private void updateVoiceReadStat(YYMessage msg) {
        YYVoiceMessage voiceMsg = (YYVoiceMessage)msg;
        if (!voiceMsg.isRead()) {
            voiceMsg.setRead(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks the uid up in mKnownMembers, then in local contacts, caching a hit. On a miss it
     * queues the uid and reposts the pull task 500 later, so the misses of one layout pass fold
     * into one pull. It returns null until that pull lands and rebinds.
     */
    private ContactInfoStruct getContactInfoStruct(int uid) {
        ContactInfoStruct info = mKnownMembers.get(uid);
        if (info == null) {
            info = ContactInfoUtils.contactInfoByUid(mContext, uid);
            if (info != null) {
                mKnownMembers.put(info.uid, info);
            } else {
                synchronized (mUnknownUids) {
                    mUnknownUids.add(uid);
                }
                Daemon.handler().removeCallbacks(mFetchUserTask);
                Daemon.handler().postDelayed(mFetchUserTask, 500);
            }
        }
        return info;
    }

    /**
     * Queues several uids with the same removal and 500 delay as getContactInfoStruct.
     */
    private void queryContactInfos(List<Integer> uids) {
        synchronized (mUnknownUids) {
            for (Integer uid : uids) {
                if (!mUnknownUids.contains(uid)) {
                    mUnknownUids.add(uid);
                }
            }
        }
        Daemon.handler().removeCallbacks(mFetchUserTask);
        Daemon.handler().postDelayed(mFetchUserTask, 500);
    }

    /**
     * Hides every inbox child panel before a binder shows the one it needs.
     */
    private void setAllChildGone(InBoxViewHolder holder) {
        holder.setPicChildVisibility(View.GONE);
        holder.setVoiceChildVisibility(View.GONE);
        holder.setCallChildVisibility(View.GONE);
        holder.setTextChildVisibility(View.GONE);
        holder.setCallChildVisibility(View.GONE);
        holder.setCardChildVisibility(View.GONE);
    }

    private void performNickName(TextView nickName, long chatId, int uid, ContactInfoStruct info) {
        // The nickname view is hidden for every incoming row.
        nickName.setVisibility(View.GONE);
    }

    /**
     * Binds an incoming row through InBoxViewHolder, which owns its root view. A new holder is
     * made when there is no convertView; otherwise it is read back from the tag. Pictures, voices
     * and text (including expand and unknown messages) get their own panel, and any other content
     * type gets none. Every return path calls setSelfTag before handing back the root view.
     */
    private View performInBoxMessage(int position, final YYMessage msg, View convertView) {
        InBoxViewHolder holder = null;
        if (convertView == null) {
            holder = new InBoxViewHolder(mContext);
        } else {
            holder = (InBoxViewHolder)convertView.getTag();
        }
        ContactInfoStruct info = getContactInfoStruct(msg.uid);

        holder.setDate(msg);
        performTimestamp(position, msg, holder.getRootView(true));
        performCallAvatar(holder.getAvatar(true), info);
        performNickName(holder.getNickName(true), msg.chatId, msg.uid, info);

        int type = YYMessage.typeOfMessage(msg.content);
        if (type == 1) {
            // 图片消息
            setAllChildGone(holder);
            holder.setPicChildVisibility(View.VISIBLE);
            holder.getPicChild(true).setTag(msg);
            holder.getPicChild(true).setOnClickListener(this);
            holder.getPicChild(true).setOnLongClickListener(this);

            // Status 4 leaves the picture unloaded while the panel and its listeners are still
            // set.
            if (msg.status != 4) {
                YYPictureMessage pictureMsg = (YYPictureMessage)msg;
                pictureMsg.parse(pictureMsg.content);
                String thumbUrl = pictureMsg.getThumbUrl();
                SimpleDraweeView view = holder.getPicture(true);
                showImage(view, thumbUrl);
            }
            holder.setSelfTag();
            return holder.getRootView(true);
        }

        if (type == 2) {
            // 语音消息
            setAllChildGone(holder);
            holder.getVoiceChild(true).setVisibility(View.VISIBLE);

            YYVoiceMessage voiceMsg = (YYVoiceMessage)msg;
            holder.getVoiceChild(true).setTag(voiceMsg);
            holder.getVoiceChild(true).setOnClickListener(this);
            holder.getVoiceChild(true).setOnLongClickListener(this);
            holder.getVoiceDuration(true).setText(voiceMsg.getReadableDuration());

            // The unread dot follows the read flag that updateVoiceReadStat sets on playback.
            if (!voiceMsg.isRead()) {
                holder.getUnreadVoice(true).setVisibility(View.VISIBLE);
            } else {
                holder.getUnreadVoice(true).setVisibility(View.GONE);
            }

            // Incoming voices match by their derived download path, the same string onClick and
            // onCompletion pass to playVoice.
            if (getRealVoicePath(msg.path).equals(mVoicePath)) {
                holder.getVoiceLeft(true).setImageResource(R.drawable.voice_playing_left);
                AnimationDrawable animation = (AnimationDrawable)holder.getVoiceLeft(true)
                        .getDrawable();
                animation.start();
                if (holder.getVoiceLayout(true) != null) {
                    holder.getVoiceLayout(true)
                            .setBackgroundResource(R.drawable.chatfrom_pressed);
                }
                holder.setSelfTag();
                return holder.getRootView(true);
            } else {
                holder.getVoiceLeft(true).setImageResource(R.drawable.ic_voice_left);
                if (holder.getVoiceLayout(true) != null) {
                    holder.getVoiceLayout(true).setBackgroundResource(R.drawable.chatfrom_normal);
                }
                holder.setSelfTag();
                return holder.getRootView(true);
            }
        }

        // 只有文本(0)和扩展(8)消息继续按文本显示
        if (type != 0 && type != 8) {
            setAllChildGone(holder);
            holder.setSelfTag();
            return holder.getRootView(true);
        }

        if (YYUnknownMessage.isUnkownMessage(msg)) {
            setAllChildGone(holder);
            holder.setTextChildVisibility(View.VISIBLE);
            // Getters called with false can return null, as these checks show, so the warning line
            // is hidden only when it exists.
            if (holder.getTextWarming(false) != null) {
                holder.getTextWarming(false).setVisibility(View.GONE);
            }
            holder.getTextMessage(true).setVisibility(View.GONE);
            holder.getTextMessagePreventdeFraudNew(true).setVisibility(View.VISIBLE);
            String reportString = YYUnknownMessage.getUnkownMsgString(mContext);
            holder.getTextMessagePreventdeFraudNew(false).setText(reportString);
            holder.setSelfTag();
            return holder.getRootView(true);
        }

        setAllChildGone(holder);
        holder.setTextChildVisibility(View.VISIBLE);
        if (holder.getTextWarming(false) != null) {
            holder.getTextWarming(false).setVisibility(View.GONE);
        }
        holder.getTextChild(true).setTag(msg);
        holder.getTextChild(true).setOnLongClickListener(this);

        holder.getTextMessage(true).setTag(msg);
        holder.getTextMessage(true).setOnLongClickListener(this);
        holder.getTextMessage(true).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    String s = (String) v.getContentDescription();
                    if(s != null) {
                        if (s.contains("onLongClick")) {
                            v.setContentDescription(null);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        holder.getTextMessage(true).setVisibility(View.VISIBLE);
        holder.getTextMessage(true).setMovementMethod(LinkMovementMethod.getInstance());

        if (type == 8 && msg instanceof YYExpandMessage) {
            YYExpandMessage expMsg = (YYExpandMessage)msg;
            // Expand sub-types above 1 reaching here add a warning line above the message text.
            // The warning's suffix is colored and underlined, and tapping the line opens a web
            // page.
            if (expMsg.getmType() > 1) {
                //未知扩展类型,显示提示
                holder.getTextWarming(true).setVisibility(View.VISIBLE);

                String preFix = mContext.getString(R.string.timeline_msg_expand_unknow_tips_prefix);
                String warningMsg = mContext.getString(R.string.timeline_msg_expand_unknow_tips_suffix);
                SpannableString warning = SpannableString.valueOf(preFix + warningMsg);
                // Example: a 5-character prefix and 4-character suffix give spans from 5 to 9,
                // covering only the suffix.
                warning.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mainpage_indicator)),
                        preFix.length(), preFix.length() + warningMsg.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                warning.setSpan(new UnderlineSpan(), preFix.length(), preFix.length() + warningMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.getTextWarming(true).setText(warning);
                holder.getTextWarming(true).setMovementMethod(LinkMovementMethod.getInstance());
                holder.getTextWarming(true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String url = "https://official-site.example";
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                });
                setNormalMsg(holder.getTextMessage(true), expMsg.getmMsg(), msg);
            } else {
                // 显示正常扩展消息
                setNormalMsg(holder.getTextMessage(true), expMsg.getmMsg(), msg);
            }
        } else {
            setNormalMsg(holder.getTextMessage(true), msg.content, msg);
        }

        // Runs last for text rows, so the anti-fraud notice reflects this message even on a
        // recycled holder.
        showFraudreventionMessages(position, msg, convertView, holder);

        holder.setSelfTag();
        return holder.getRootView(true);
    }


    /**
     * Loads the image into the drawee view without cache, then resizes the view through
     * setPreviewSize once the final image and its size are known.
     */
    private void showImage(SimpleDraweeView view, String path) {
        BaseControllerListener<ImageInfo> baseControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if(imageInfo != null) {
                    setPreviewSize(view, imageInfo.getWidth(), imageInfo.getHeight());
                }
            }
        };

        DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.view = view;
        config.noCache = true;
        ImageDisplayer2.display(config.setUrl(path), baseControllerListener);
    }


    /**
     * Keep the longer side as PREVIEW_WIDTH_PX, keep height/width rate
     */
    private void setPreviewSize(ImageView view, int w, int h) {
        int width, height;
        if (w > h) {
            // horizontal picture, keep width and calculate height
            width = PREVIEW_WIDTH_PX;
            // Example: with PREVIEW_WIDTH_PX at 360, a 400 by 200 image gets 360 by 180 and a 200
            // by 400 one gets 180 by 360; a square falls to the else branch and gets 360 by 360.
            height = Math.round((float)(h * PREVIEW_WIDTH_PX) / w);
        } else {
            // vertical picture, keep height and calculate width
            width = Math.round((float)(w * PREVIEW_WIDTH_PX) / h);
            height = PREVIEW_WIDTH_PX;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @Deprecated
    private void showBitmap(ImageView view, Bitmap bm) {
        if (bm != null) {
            setPreviewSize(view, bm.getWidth(), bm.getHeight());
            view.setImageBitmap(bm);
        }
    }

    /**
     * Delete-or-cancel dialog for card messages; either button dismisses it.
     */
    private void showCardOpDialog(final YYMessage msg) {
        final AlertDialog alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.show();

        Window window = alertDlg.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.layout_card_msg_op);
        final TextView delCard = (TextView)window.findViewById(R.id.tv_del_card);
        final TextView cancel = (TextView)window.findViewById(R.id.tv_cancel);
        alertDlg.setCanceledOnTouchOutside(false);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == delCard) {
                    TimelineAdapter.this.deleteMsg(msg);
                }
                alertDlg.dismiss();
            }

        };

        delCard.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

    /**
     * Reads the message from the pressed view's tag and opens the matching dialog. A tag of
     * another type is caught and logged instead of opening anything, and an unknown selector does
     * nothing.
     */
    private void showDialog(int which, View view) {
        switch (which) {
            case SHOW_VIDEO_MSG_OP_DIALOG:
                YYMessage msg;
                try {
                    msg = (YYMessage)view.getTag();
                    showVideoOpDialog(msg);
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                break;
            case SHOW_PICTURE_MSG_OP_DIALOG:
                try {
                    msg = (YYMessage)view.getTag();
                    showPictureOpDialog(msg, view.getId() == R.id.stub_outbox_message_pic);
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                break;
            case SHOW_VOICE_MSG_OP_DIALOG:
                try {
                    msg = (YYMessage)view.getTag();
                    showVoiceOpDialog(msg);
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                break;
            case SHOW_TEXT_MSG_OP_DIALOG:
                try {
                    msg = (YYMessage)view.getTag();
                    showTextOpDialog(msg);
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                break;
            case SHOW_CARD_MSG_OP_DIALOG:
                try {
                    msg = (YYMessage)view.getTag();
                    showCardOpDialog(msg);
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                break;
            case SHOW_EXPAND_MSG_IMGTEXT_DIALOG:
                try {
                    msg = (YYMessage)view.getTag();
                    showExpandMsgImgTextDialog(msg);
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Delete-or-cancel dialog for pictures; delete removes only the message, with no file
     * deletion.
     */
    private void showPictureOpDialog(final YYMessage msg, boolean isOutbox) {
        final AlertDialog alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.show();

        Window window = alertDlg.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.layout_picture_msg_op);
        alertDlg.setCanceledOnTouchOutside(false);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_del_pic) {
                    TimelineAdapter.this.deleteMsg(msg);
                }
                alertDlg.dismiss();
            }

        };

        window.findViewById(R.id.tv_del_pic).setOnClickListener(listener);
        window.findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    /**
     * Copy puts msg.content on the clipboard, not the rendered spans; delete goes through
     * deleteMsg.
     */
    private void showTextOpDialog(final YYMessage msg) {
        final AlertDialog alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.show();

        Window window = alertDlg.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.layout_text_msg_op);
        final TextView delMsg = (TextView)window.findViewById(R.id.tv_del_msg);
        final TextView copyMsg = (TextView)window.findViewById(R.id.tv_copy_msg);
        final TextView cancel = (TextView)window.findViewById(R.id.tv_cancel);
        alertDlg.setCanceledOnTouchOutside(false);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == delMsg) {
                    TimelineAdapter.this.deleteMsg(msg);
                } else if (v == copyMsg) {
                    TimelineAdapter.this.copyToClipBoard(msg.content);
                }
                alertDlg.dismiss();
            }

        };

        delMsg.setOnClickListener(listener);
        copyMsg.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

    /**
     * Delete removes the message and then its local file.
     */
    private void showVideoOpDialog(final YYMessage msg) {
        final AlertDialog alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.show();

        Window window = alertDlg.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.layout_video_msg_op);
        final TextView delVideo = (TextView)window.findViewById(R.id.tv_del_video);
        final TextView cancel = (TextView)window.findViewById(R.id.tv_cancel);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == delVideo) {
                    TimelineAdapter.this.deleteMsg(msg);
                    TimelineAdapter.this.deleteFile(msg);
                }
                alertDlg.dismiss();
            }

        };

        delVideo.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

    /**
     * Intent extra keys under which onClick passes the picture list and the tapped picture's
     * index.
     */
    public static final String EXTRA_MESSAGE = "yy_message";
    public static final String EXTRA_MESSAGE_INDEX = "yy_message_index";
    public static final String TARGET_URL = "https://official-site.example";



}
