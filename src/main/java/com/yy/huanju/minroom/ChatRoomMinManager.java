/*
 * Shows a small draggable avatar shortcut to the current chat room on top of other screens while a
 * room session exists, and removes it when the session ends. addOrUpdateChatRoomMinView inflates
 * the view and attaches it to a root view. It then computes the allowed drag range, applies
 * margins anchored to the bottom-right, and loads an avatar. ChatRoomMinView reports finger
 * movement, and updateChatRoomMinViewLayoutParams turns it into clamped margin changes. The last
 * margins are static, so the position carries over to the manager created for the next activity. A
 * tap re-enters the room when the network is up, and kick-out, logout and illegal-report callbacks
 * detach the view.
 */
package com.yy.huanju.minroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.mainpage.MainPageFragment;
import com.yy.huanju.manager.room.DefRoomJoinCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.startup.InteractGameActivity;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.huanju.widget.CircledRippleImageView;

import java.lang.reflect.Field;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomCallback;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class ChatRoomMinManager implements LinkdConnListener {
    private static final String TAG = "ChatRoomMinManager";
    /**
     * Fixed 70dp square size, in pixels. setChatRoomMinViewLayoutParams reapplies it on every
     * update, and getChatRoomMinViewSize subtracts it from the screen size to get the drag range.
     */
    private static final int CHAT_ROOM_MIN_VIEW_WIDTH = OsUtil.dpToPx(70);
    private static final int CHAT_ROOM_MIN_VIEW_HEIGHT = OsUtil.dpToPx(70);

    private ChatRoomMinView mChatRoomMinView;
    private ViewGroup mRootView;
    private CircledRippleImageView mOwAvatarRipple;
    private YYAvatar mOwAvatar;
    private FragmentActivity mBaseActivity;

    //在ROOT_VIEW中的边距
    private static int STATUS_BAR_HEIGHT;
    /**
     * These are static, so every manager instance starts from where the user last dragged the
     * view. Both are zeroed when no room remains, and getChatRoomMinViewSize later raises the
     * bottom one back to mMinMarginBottom.
     */
    private static int mLastMarginRight = OsUtil.dpToPx(15);
    private static int mLastMarginBottom = OsUtil.dpToPx(123);
    /**
     * Upper clamp limits for dragging, in pixels. They stay zero until getChatRoomMinViewSize
     * runs, which happens only when a view is freshly attached.
     */
    private int mMaxMarginRight;
    private int mMaxMarginBottom;
    /**
     * Lower clamp for the bottom margin while dragging, so the view never comes closer than 40dp
     * to the bottom edge.
     */
    private int mMinMarginBottom = OsUtil.dpToPx(40);

    /**
     * 得到ChatRoomMinManager实例
     */
    public static ChatRoomMinManager newInstance(FragmentActivity baseActivity) {
        // Returns null when no room session exists, so callers must null-check. The activity
        // argument is not kept here; it is passed again to addOrUpdateChatRoomMinView.
        if (RoomSessionManager.getInstance().isInRoom()) {
            return new ChatRoomMinManager();
        } else {
            return null;
        }
    }

    /**
     * 添加或着更新聊天房间迷你view
     * activity和rootView都必须传，任一为空则不显示
     */
    public void addOrUpdateChatRoomMinView(final FragmentActivity baseActivity, ViewGroup rootView) {
        // Fields are assigned before filtering so that filterActivityWithoutMin can reject a null
        // activity or root through them. A rejected call still leaves them set.
        mRootView = rootView;
        mBaseActivity = baseActivity;
        if (filterActivityWithoutMin(baseActivity)) {
            return;
        }
        if (RoomSessionManager.getInstance().isInRoom()) {
            // Only a fresh attach inflates, adds and measures; later calls on the same root just
            // reapply layout and avatar. The parent converts the plain LayoutParams given to
            // addView into its own LayoutParams subclass, and the type checks in the layout
            // methods rely on that.
            if (!isChatRoomMinViewAdded()) {
                initChatRoomMinView();
                mRootView.addView(mChatRoomMinView, new ViewGroup.LayoutParams(CHAT_ROOM_MIN_VIEW_WIDTH,
                        CHAT_ROOM_MIN_VIEW_HEIGHT));
                getChatRoomMinViewSize();
            }
            setChatRoomMinViewLayoutParams();
            setChatRoomViewAvatar();
        } else {
            // Leaving the room resets the saved position. The next view therefore starts at the
            // right edge, with the minimum bottom margin restored by getChatRoomMinViewSize.
            mLastMarginBottom = 0;
            mLastMarginRight = 0;
            removeChatRoomMinView();
        }
    }

    /**
     * 如果对当前activity来说不应该显示chatRoomMinView，则返回true
     */
    private boolean filterActivityWithoutMin(Activity activity) {
        // True when either field is null or the activity is one of the two room or game screens
        // where the view is not shown.
        if (mBaseActivity == null || mRootView == null || activity instanceof ChatroomActivity || activity instanceof InteractGameActivity) {
            return true;
        }
        return false;
    }

    /**
     * 没有rootView传过来时，使用activity的decorView作为rootView
     */
    public void addOrUpdateChatRoomMinView(final FragmentActivity baseActivity) {
        if (baseActivity == null) {
            return;
        }
        // The decor view is used as the parent, so the mini view floats above the activity's whole
        // content.
        addOrUpdateChatRoomMinView(baseActivity, (ViewGroup) baseActivity.getWindow().getDecorView());
    }

    /**
     * 初始化view
     */
    private void initChatRoomMinView() {
        if (mBaseActivity != null) {
            // Inflated with a null parent and attached later with an explicit size. A new instance
            // is inflated each time the view is not already in the root.
            mChatRoomMinView = (ChatRoomMinView) LayoutInflater.from(mBaseActivity).inflate(R.layout.layout_chat_room_min, null);

            mOwAvatarRipple = (CircledRippleImageView) mChatRoomMinView.findViewById(R.id.avatar_ow_ripple);
            mOwAvatar = (YYAvatar) mChatRoomMinView.findViewById(R.id.avatar_ow);

            mChatRoomMinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: reportEvent reads mBaseActivity, and removeChatRoomMinView
                    // then clears it. Without a network, only a toast is shown and the view stays.
                    if (NetworkStatUtils.isNetworkAvailable(mBaseActivity)) {
                        RoomSessionManager.getInstance().enterRoom();
                        reportEvent();
                        removeChatRoomMinView();
                    } else {
                        showToast(R.string.nonetwork);
                    }
                }
            });

            mChatRoomMinView.setLocationChangedListener(new ChatRoomMinView.LocationChangedListener() {
                @Override
                public void notifyLocationChanged(int dX, int dY) {
                    // Raw finger deltas from ChatRoomMinView become margin changes on this view.
                    updateChatRoomMinViewLayoutParams(dX, dY);
                }
            });

            // Registered here and unregistered only in removeChatRoomMinView, so the listener's
            // lifetime follows the view's attachment.
            LinkdLet.addConnStatListener(this);
            RoomSessionManager.getInstance().addListener(mCallback);

        }
    }

    /**
     * 对统计事件上报的封装
     */
    private void reportEvent() {
        // Builds the event's source page. It starts from the activity class and narrows it down
        // through the content_frame fragment, keeping the page id of the most specific page found.
        Activity previousActivity = mBaseActivity;
        String previousPageId = null;
        FragmentActivity baseActivity = mBaseActivity;
        Class currentFragmentClazz = previousActivity.getClass();
        Fragment currentFragment = baseActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        if (!(mBaseActivity instanceof BaseActivity)) {
            return;
        }

        // The activity's own page id is used only when it has no fragment.
        if (!((BaseActivity) mBaseActivity).hasFragment()) {
            previousPageId = ((BaseActivity) previousActivity).getPageId();
        }

        // A MainPageFragment supplies its page id and hands over its current child fragment, which
        // the next block then examines.
        if (currentFragment != null && currentFragment instanceof MainPageFragment) {
            MainPageFragment page = (MainPageFragment) currentFragment;
            previousPageId = page.getPageId();
            currentFragment = page.getCurrentFragment();
        }

        // Whichever fragment remains wins. Its class replaces the activity class, and if it is a
        // BaseFragment, its page id overrides the earlier ones.
        if (currentFragment != null) {
            currentFragmentClazz = currentFragment.getClass();
            if (currentFragment instanceof BaseFragment) {
                previousPageId = ((BaseFragment) currentFragment).getPageId();
            }
        }
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();

        // No event is sent without a current room, because the label needs the room id and name.
        if (roomInfo2 == null) {
            return;
        }

        // The label is roomId-name; for example, room 123 named Music gives "123-Music". The
        // target page is always ChatroomActivity.
        BLiveStatSdk.getInstance().reportEvent(
                "0100008", BigoStatUtil.setEventMap(previousPageId, currentFragmentClazz, ChatroomActivity.class.getSimpleName(),
                        roomInfo2.getRoomId() + "-" + roomInfo2.getName()));
    }

    /**
     * view移动时调整边距
     */
    private void updateChatRoomMinViewLayoutParams(int dX, int dY) {
        if (mChatRoomMinView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = mChatRoomMinView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            // The view is anchored bottom-right, so moving the finger right or down shrinks the
            // margins. For example, dX = +10 takes rightMargin from 45 to 35, which moves the view
            // 10px right.
            frameLayoutParams.rightMargin -= dX;
            frameLayoutParams.bottomMargin -= dY;

            // The right margin is clamped to [0, mMaxMarginRight] and the bottom margin to
            // [mMinMarginBottom, mMaxMarginBottom]. For example, with mMaxMarginRight 870, a
            // computed 900 becomes 870.
            if (frameLayoutParams.rightMargin <= 0) {
                frameLayoutParams.rightMargin = 0;
            } else if (frameLayoutParams.rightMargin >= mMaxMarginRight) {
                frameLayoutParams.rightMargin = mMaxMarginRight;
            }

            if (frameLayoutParams.bottomMargin <= mMinMarginBottom) {
                frameLayoutParams.bottomMargin = mMinMarginBottom;
            } else if (frameLayoutParams.bottomMargin >= mMaxMarginBottom) {
                frameLayoutParams.bottomMargin = mMaxMarginBottom;
            }

            // Saved to the statics so the view reappears here in the next activity.
            mLastMarginRight = frameLayoutParams.rightMargin;
            mLastMarginBottom = frameLayoutParams.bottomMargin;

            mChatRoomMinView.setLayoutParams(frameLayoutParams);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.rightMargin -= dX;
            relativeLayoutParams.bottomMargin -= dY;

            if (relativeLayoutParams.rightMargin <= 0) {
                relativeLayoutParams.rightMargin = 0;
            } else if (relativeLayoutParams.rightMargin >= mMaxMarginRight) {
                relativeLayoutParams.rightMargin = mMaxMarginRight;
            }

            if (relativeLayoutParams.bottomMargin <= mMinMarginBottom) {
                relativeLayoutParams.bottomMargin = mMinMarginBottom;
            } else if (relativeLayoutParams.bottomMargin >= mMaxMarginBottom) {
                relativeLayoutParams.bottomMargin = mMaxMarginBottom;
            }
            mLastMarginRight = relativeLayoutParams.rightMargin;
            mLastMarginBottom = relativeLayoutParams.bottomMargin;

            mChatRoomMinView.setLayoutParams(relativeLayoutParams);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.rightMargin -= dX;
            linearLayoutParams.bottomMargin -= dY;

            if (linearLayoutParams.rightMargin <= 0) {
                linearLayoutParams.rightMargin = 0;
            } else if (linearLayoutParams.rightMargin >= mMaxMarginRight) {
                linearLayoutParams.rightMargin = mMaxMarginRight;
            }

            if (linearLayoutParams.bottomMargin <= mMinMarginBottom) {
                linearLayoutParams.bottomMargin = mMinMarginBottom;
            } else if (linearLayoutParams.bottomMargin >= mMaxMarginBottom) {
                linearLayoutParams.bottomMargin = mMaxMarginBottom;
            }
            mLastMarginRight = linearLayoutParams.rightMargin;
            mLastMarginBottom = linearLayoutParams.bottomMargin;

            mChatRoomMinView.setLayoutParams(linearLayoutParams);
        }
    }

    /**
     * 设置layoutParams,包括gravity（只对LayoutParams有效，对RLP无效），margin，width,height
     */
    public void setChatRoomMinViewLayoutParams() {
        if (mChatRoomMinView == null) {
            return;
        }

        // Anchors the view bottom-right and restores the saved margins and fixed size. The branch
        // depends on the parent's LayoutParams class, and a parent of another type gets none of
        // this.
        final ViewGroup.LayoutParams layoutParams = mChatRoomMinView.getLayoutParams();

        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            frameLayoutParams.bottomMargin = mLastMarginBottom;
            frameLayoutParams.rightMargin = mLastMarginRight;
            frameLayoutParams.width = CHAT_ROOM_MIN_VIEW_WIDTH;
            frameLayoutParams.height = CHAT_ROOM_MIN_VIEW_HEIGHT;
            mChatRoomMinView.setLayoutParams(frameLayoutParams);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            // RelativeLayout has no gravity, so parent-align rules give the same bottom-right
            // anchor.
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayoutParams.width = CHAT_ROOM_MIN_VIEW_WIDTH;
            relativeLayoutParams.height = CHAT_ROOM_MIN_VIEW_HEIGHT;
            relativeLayoutParams.bottomMargin = mLastMarginBottom;
            relativeLayoutParams.rightMargin = mLastMarginRight;

            mChatRoomMinView.setLayoutParams(relativeLayoutParams);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            linearLayoutParams.bottomMargin = mLastMarginBottom;
            linearLayoutParams.rightMargin = mLastMarginRight;
            linearLayoutParams.width = CHAT_ROOM_MIN_VIEW_WIDTH;
            linearLayoutParams.height = CHAT_ROOM_MIN_VIEW_HEIGHT;
            mChatRoomMinView.setLayoutParams(linearLayoutParams);
        }
    }

    private boolean isChatRoomMinViewAdded() {
        // True only while the current view instance is a child of mRootView. After removal it is
        // false, because mRootView is nulled.
        return mRootView != null && mRootView.indexOfChild(mChatRoomMinView) >= 0;
    }

    public void removeChatRoomMinView() {
        // Does nothing unless the view is attached. Otherwise it stops the ripple, clears the
        // avatar, detaches the view, unregisters both listeners and drops the activity and root
        // references.
        if (mChatRoomMinView != null && isChatRoomMinViewAdded()) {
            mOwAvatarRipple.stopRipple();
            mOwAvatar.setImageUrl(null);
            mRootView.removeView(mChatRoomMinView);
            mRootView = null;
            LinkdLet.removeConnStatListener(this);
            RoomSessionManager.getInstance().removeListener(mCallback);
            mBaseActivity = null;
        }
    }

    /**
     * 每次设置前都重新获取房主头像
     */
    private void setChatRoomViewAvatar() {
        // Looks up user info keyed by the room's getRoomType() value and, on success, shows its
        // head icon and starts the ripple. A failure leaves the avatar unchanged. This runs on
        // every add or update and on connection state 2.
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();

        if (roomInfo2 != null && mOwAvatar != null) {
            UserInfoUtil.getInstance().getUserInfoByUid(roomInfo2.getRoomType(), 0, new UserInfoUtil.OnGetSingleUserInfoCallback() {
                @Override
                public void OnGetUserInfo(final SimpleContactStruct userInfoStruct) {
                    if (userInfoStruct != null) {
                        mOwAvatar.setImageUrl(userInfoStruct.headiconUrl);
                        mOwAvatarRipple.startRipple();
                    }
                }

                @Override
                public void OnGetUserInfoFailed(final int reason) {
                }
            });
        }
    }

    /**
     * 获取手机屏幕尺寸，刷新可移动范围
     */
    public void getChatRoomMinViewSize() {
        // Drag limits are the display size minus the view size, and for the bottom also minus the
        // status bar. For example, 1080x1920 with a 210px view and a 75px status bar gives
        // mMaxMarginRight 870 and mMaxMarginBottom 1635.
        if (mBaseActivity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            mBaseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mMaxMarginRight = metrics.widthPixels;
            mMaxMarginBottom = metrics.heightPixels;
            Rect rectangle = new Rect();
            Window window = mBaseActivity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // Static and captured from the visible frame's top; it is read again only while it is
            // still 0.
            STATUS_BAR_HEIGHT = (STATUS_BAR_HEIGHT == 0) ? rectangle.top : STATUS_BAR_HEIGHT;
            mMaxMarginBottom = mMaxMarginBottom - CHAT_ROOM_MIN_VIEW_HEIGHT - STATUS_BAR_HEIGHT;
            mMaxMarginRight = mMaxMarginRight - CHAT_ROOM_MIN_VIEW_WIDTH;

            // A zero bottom margin, as left after leaving a room, is raised to the minimum.
            if (mLastMarginBottom == 0) {
                mLastMarginBottom = mMinMarginBottom;
            }
        }
    }

    @Override
    public void onLinkdConnStat(int state) {
        // Reacts only while the view is attached: state 0 clears the avatar, state 2 reloads it,
        // and other states are ignored.
        if (isChatRoomMinViewAdded()) {
            if (state == 0) {
                mOwAvatar.setImageUrl(null);
            } else if (state == 2) {
                setChatRoomViewAvatar();
            }
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int state, byte[] cookie) {

    }

    /**
     * Each of these room-ending callbacks detaches the view; all other callbacks keep
     * DefRoomJoinCallback's behaviour.
     */
    private RoomCallback mCallback = new DefRoomJoinCallback() {
        @Override
        public void onKickOut(int reason, int haichuanSrc, String extInfo) {
            removeChatRoomMinView();
        }

        @Override
        public void onLogoutRoom(boolean clearCount, long context) {
            removeChatRoomMinView();
        }

        @Override
        public void onIllegalReport() {
            removeChatRoomMinView();
        }
    };

    private void showToast(int resId) {
        ToastUtils.show(resId, 0);
    }

    private void commonROMPermissionApply(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showConfirmDialog(context, new OnConfirmResult() {
                @Override
                public void confirmResult(boolean confirm) {
                    if (confirm) {
                        try {
                            Class clazz = Settings.class;
                            Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

                            Intent intent = new Intent(field.get(null).toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                }
            });
        }
    }

    private Dialog dialog;
    private void showConfirmDialog(Context context, OnConfirmResult result) {
        showConfirmDialog(context, "您的手机没有授予悬浮窗权限，请开启后再试", result);
    }

    private void showConfirmDialog(Context context, String message, final OnConfirmResult result){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("现在去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirmResult(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirmResult(false);
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    interface OnConfirmResult{
        void confirmResult(boolean isConfirmed);
    }
}
