/*
 * Bottom-anchored share dialog that shows a message built from a hello id, with that id
 * highlighted, and turns taps on its targets into listener callbacks and room reports. The
 * constructor formats the message once. onCreate lays out the window and routes all six clickable
 * views to onClick, which maps each view id to a share-item code and a report value. Share taps
 * leave the dialog open. Cancel notifies the listener and then dismisses. The copy option puts the
 * message on the clipboard instead of calling the listener. The listener is optional, and every
 * callback is skipped while it is null.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.RoomReport;
import com.yy.huanju.commonView.BaseActivity;

import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class ChatRoomShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept separately so onCreate can locate and colour it inside mShareMsg.
     */
    private String mShareRoomOwnerHelloId;
    private String mShareMsg;
    private IChatRoomShareListener mIChatRoomShareListener;

    public ChatRoomShareDialog(Context context, String shareRoomOwnerHelloId) {
        super(context, R.style.Dialog_Fullscreen);

        mShareRoomOwnerHelloId = shareRoomOwnerHelloId;
        // getContext() is usable here because the Dialog constructor has already run; the resource
        // string must hold a format placeholder for the id.
        mShareMsg = String.format(getContext().getString(R.string.chatroom_share_msg), mShareRoomOwnerHelloId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_room_invite);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            //put the dlg to bottom of the screen
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.DialogAnimation);
        }

        SpannableString spannableString = new SpannableString(mShareMsg);
        // The colour span covers the first occurrence of the id, so the formatted message must
        // contain it; e.g. "Join 12345 now" with id "12345" colours indices 5 to 10.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA49AE")), mShareMsg.indexOf(mShareRoomOwnerHelloId),
                mShareMsg.indexOf(mShareRoomOwnerHelloId) + mShareRoomOwnerHelloId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_chatroom_share_msg)).setText(spannableString);
        // Each of these six views is handled by the single onClick below, distinguished by view
        // id.
        findViewById(R.id.ll_chatroom_share_qq).setOnClickListener(this);
        findViewById(R.id.ll_chatroom_share_qqzone).setOnClickListener(this);
        findViewById(R.id.ll_chatroom_share_wechat).setOnClickListener(this);
        findViewById(R.id.ll_chatroom_share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.tv_chatroom_share_cancel).setOnClickListener(this);
        findViewById(R.id.tv_chatroom_copy_to_game).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Mapping of target to listener code and report value: QQ "4"/2, QQ zone "5"/5, WeChat
        // "2"/3, moments "1"/4, copy has no code and reports 1.
        if (viewId == R.id.ll_chatroom_share_qq) {
            if (mIChatRoomShareListener != null) {
                mIChatRoomShareListener.onClickShareItem("4");
            }

            // The report is sent whether or not a listener is set, and the dialog is not dismissed
            // after a share tap.
            RoomReport.Companion.report9(9, 2);

        } else if (viewId == R.id.ll_chatroom_share_qqzone) {
            if (mIChatRoomShareListener != null) {
                mIChatRoomShareListener.onClickShareItem("5");
            }

            RoomReport.Companion.report9(9, 5);
        } else if (viewId == R.id.ll_chatroom_share_wechat) {
            if (mIChatRoomShareListener != null) {
                mIChatRoomShareListener.onClickShareItem("2");
            }

            RoomReport.Companion.report9(9, 3);
        } else if (viewId == R.id.ll_chatroom_share_wechat_moments) {
            if (mIChatRoomShareListener != null) {
                mIChatRoomShareListener.onClickShareItem("1");
            }

            RoomReport.Companion.report9(9, 4);
        } else if (viewId == R.id.tv_chatroom_share_cancel) {
            if (mIChatRoomShareListener != null) {
                mIChatRoomShareListener.onClickCancel();
            }
            // Cancel is the only branch that dismisses, and it notifies the listener first.
            dismiss();
        } else if (viewId == R.id.tv_chatroom_copy_to_game) {
            // Copying writes the full share message, not just the id, and tells the user via a
            // toast.
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", mShareMsg);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.show(R.string.chatroom_share_copy_to_game_toast, Toast.LENGTH_SHORT);
            // The stat event needs a page id, so it is sent only when the dialog's context is a
            // BaseActivity.
            if (getContext() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) getContext();
                BLiveStatSdk.getInstance().reportEvent("0103015",
                        BigoStatUtil.setEventMap(activity.getPageId(), ChatroomActivity.class,
                                ChatroomActivity.class.getSimpleName(), null));
            }

            RoomReport.Companion.report9(9, 1);
        }
    }

    /**
     * Can be called at any time before a tap; passing null stops further callbacks.
     */
    public void setIChatRoomShareListener(IChatRoomShareListener iChatRoomShareListener) {
        mIChatRoomShareListener = iChatRoomShareListener;
    }

    /**
     * onClickShareItem receives one of the code strings listed in onClick.
     */
    public interface IChatRoomShareListener {
        void onClickShareItem(String shareItem);

        void onClickCancel();
    }
}
