/*
 * Drives the chat room's top bar: the title, the user count subtitle, the lock and music icons,
 * and the connection banner. onCreateView binds the views and wires clicks for back, menu and the
 * center area. onViewCreated then subscribes to link connection state and room attribute changes,
 * and onDestroy unsubscribes both. Room state is read from RoomSessionManager's current room,
 * either all at once through updateView or piece by piece as attribute callbacks arrive. mRoomName
 * and mIsRoomLocked mirror what is on screen.
 */
package com.yy.huanju.component.topbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.util.ViewClickObservables;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.ChatroomMainTopbar;
import com.yy.huanju.chatroom.RoomReport;
import com.yy.huanju.chatroom.groupMember.YGroupMemberActivity;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.micseat.IMicSeatComponent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.manager.room.DefRoomAttrCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import sg.bigo.common.AppContext;
import sg.bigo.common.ResourceUtils;
import sg.bigo.common.ToastUtils;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.view.MvpView;
import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.hello.room.RoomAttrListener;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class TopBarComponent extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper>
        implements ITopBarComponent, MvpView , LinkdConnListener {

    public static final String TAG = "TopBarComponent";

    /**
     * These view fields are all set in onCreateView. updateView, showMusicIcon and the listeners
     * use them directly, except onRoomUserCountNotify, which null-checks mSubTitle.
     */
    private ChatroomMainTopbar mTopbar;
    private ImageView mRoomLock;
    private ImageView mRoomMusic;
    private TextView mTitle;
    private TextView mSubTitle;
    private LinearLayout mBackLayout;
    private LinearLayout mRightChildLayout;
    private View mTopbarCenterLayout;

    /**
     * May be null; a menu tap then only sends the stat event.
     */
    private TopBarCallback topBarCallback;

    /**
     * Set from room.isOpen() in updateView and when the lock flag changes, and cleared after a
     * successful type 0x4 modify.
     */
    private boolean mIsRoomLocked;
    /**
     * Sent to the member list screen as room_name. onRoomAttrChanged stores the fallback title
     * when the name is empty, but updateView stores the raw name.
     */
    private String mRoomName;


    public TopBarComponent(ComponentHost host, TopBarCallback topBarCallback) {
        super(host);
        this.topBarCallback = topBarCallback;
    }

    @Override
    public void onCreateView() {
        mTopbar = (ChatroomMainTopbar) mActivityServiceWrapper.findViewById(R.id.chatroom_topbar);
        mRoomLock = (ImageView) mTopbar.findViewById(R.id.room_lock_icon);
        mRoomMusic = (ImageView) mTopbar.findViewById(R.id.k_music_icon);
        mTitle = (TextView) mTopbar.findViewById(R.id.topbar_title);
        mSubTitle = (TextView) mTopbar.findViewById(R.id.topbar_sub_title);
        mBackLayout = (LinearLayout) mTopbar.findViewById(R.id.topbar_left_child_layout);
        mRightChildLayout = (LinearLayout) mTopbar.findViewById(R.id.topbar_right_child_layout);
        mTopbarCenterLayout = mTopbar.findViewById(R.id.topbar_center_child_layout);
        // initView runs last because it attaches listeners to the views found above.
        initView();
    }

    @Override
    public void onViewCreated() {
        // Subscribed only after the views exist, because connection and attribute callbacks write
        // to them.
        LinkdLet.addConnStatListener(this);
        RoomSessionManager.getInstance().addListener(mAttrCallback);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        LinkdLet.removeConnStatListener(this);
        RoomSessionManager.getInstance().removeListener(mAttrCallback);
    }

    @Override
    public void registerComponent(MutableRegistry registry) {
        registry.register(ITopBarComponent.class, this);
    }

    @Override
    public void unregisterComponent(MutableRegistry registry) {
        registry.unregister(ITopBarComponent.class);
    }

    private void initView() {
        // Back sets RESULT_OK, hides the keyboard and finishes the activity. The stat report is
        // sent after finish is requested.
        mBackLayout.setOnClickListener(v -> {
            mActivityServiceWrapper.setResult(Activity.RESULT_OK);
            mActivityServiceWrapper.hideKeyboard();
            mActivityServiceWrapper.finish();
            BLiveStatSdk.getInstance().reportEvent("0100027",
                    BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(),
                            ChatroomActivity.class,
                            null,
                            null));

        });

        // Menu clicks go through a throttled stream rather than setOnClickListener; see
        // onMenuButtonClicked.
        onMenuButtonClicked(mRightChildLayout);

        // 群成员列表
        mTopbarCenterLayout.setOnClickListener(v -> {
            // With no current room there is nothing to list, so the tap is ignored.
            RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
            if (roomInfo2 == null) {
                return;
            }
            IMicSeatComponent micSeatComponent = mManager.get(IMicSeatComponent.class);
            // The member screen needs mic seat uids from IMicSeatComponent. It opens only when
            // that component is registered and the activity is not finishing.
            if (micSeatComponent != null && !mActivityServiceWrapper.isFinishing()) {
                Intent intent = new Intent(mActivityServiceWrapper.getContext(),
                        YGroupMemberActivity.class);
                intent.putExtra("room_id", roomInfo2.getRoomId());
                intent.putExtra("room_name", mRoomName);
                intent.putExtra("owner_id", roomInfo2.getRoomType());
                intent.putExtra("invite_on_mic", false);

                ArrayList<Integer> adminUids = new ArrayList<>();
                // The room is fetched again and null-checked; if it is null here, admin_list is
                // sent empty.
                RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
                if (room != null) {
                    adminUids.addAll(room.getMicSeatUids());
                }
                intent.putIntegerArrayListExtra("admin_list", adminUids);
                ArrayList<Integer> micUids =
                        mManager.get(IMicSeatComponent.class).getMicSeatUids();
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("mic_list", micUids);
                intent.putExtras(bundle);
                mActivityServiceWrapper.startActivity(intent);

                BLiveStatSdk.getInstance().reportEvent("0103025",
                        BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(),
                                ChatroomActivity.class,
                                YGroupMemberActivity.class.getSimpleName(),
                                null));
                RoomReport.Companion.report578(8);
            }
        });
    }

    /**
     * Room attribute listener registered in onViewCreated; it updates the title, lock icon,
     * subtitle and music icon as pushes arrive.
     */
    private RoomAttrListener mAttrCallback = new DefRoomAttrCallback() {

        // Kept per listener instance, so the join report is sent at most once per component.
        private boolean mHasReportedJoinRoom = false;

        @Override
        public void onModifyRoomAttr(boolean success, int type, int value) {
            super.onModifyRoomAttr(success, type, value);
            // Only type 0x4 is handled. Progress is hidden whether the call succeeded or failed,
            // and on success the lock flag is cleared and the icon hidden.
            if (type == 0x4) {
                mActivityServiceWrapper.hideProgress();
                if (success) {
                    ToastUtils.show(R.string.chatroom_more_unlock_room_success, Toast.LENGTH_SHORT);
                    mIsRoomLocked = false;
                    mRoomLock.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(R.string.chatroom_more_unlock_room_failure, Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onRoomAttrChanged(int attrFlags, boolean attrValid) {
            super.onRoomAttrChanged(attrFlags, attrValid);

            // Both flag branches read the new values from the current room, so nothing is updated
            // if the room is gone.
            RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
            if (room == null) {
                return;
            }
            // room name changed
            if ((attrFlags & 1) != 0) {
                String roomName = room.getName();
                // An empty name falls back to the owner's name plus the default title string. For
                // example, owner name A gives A followed by that string. With no mic seat
                // component, the title becomes empty.
                if (TextUtils.isEmpty(roomName)) {
                    IMicSeatComponent micSeatComponent = mManager.get(IMicSeatComponent.class);
                    if (micSeatComponent == null) {
                        roomName = "";
                    } else {
                        roomName = micSeatComponent.getOwName() + AppContext.getContext()
                                .getString(R.string.chatroom_defalut_roomname_title);
                    }
                }
                mTitle.setText(roomName);
                mRoomName = roomName;
                // attrValid only decides whether the toast is shown; the title changes either way.
                if (attrValid) {
                    ToastUtils.show(R.string.chatroom_owner_update_room_name, Toast.LENGTH_LONG);
                }
            }

            // room lock state changed
            if ((attrFlags & 2) != 0) {
                // The icon is shown when isOpen() returns true and hidden otherwise.
                mIsRoomLocked = room.isOpen();
                mRoomLock.setVisibility(mIsRoomLocked ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onRoomUserCountNotify(int count) {
            if (!YYDebug.RELEASE_VERSION) {
            }
            // The count fills the room_main_subtitle format, the same string updateView fills with
            // the max users value.
            if (mSubTitle != null) {
                mSubTitle.setText(MyApplication.getContext()
                        .getString(R.string.room_main_subtitle, count));
            }
            RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
            // Reported on the first count that arrives with a room present. If the first notify
            // comes with no room, a later one still reports.
            if (!mHasReportedJoinRoom && room != null) {
                RoomReport.Companion.report1(1, room.getRoomId(), count, room.getRoomType());
                mHasReportedJoinRoom = true;
            }
        }

        @Override
        public void onRoomVoiceQualityNotify(boolean isPause) {
            showMusicIcon(isPause);
        }
    };

    @Override
    public void onLinkdConnStat(int stat) {
        // Stat 0 shows the connecting banner and 2 hides it; any other value leaves the banner as
        // it is.
        if (stat == 0) {  // connecting
            mTopbar.showChatRoomLinkdConnecting();
        } else if (stat == 2) {
            mTopbar.hideConnectionView();
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int cookie1, byte[] cookie2) {

    }

    @Override
    public void updateView() {
        // Refreshes every top bar field from the current room in one pass, unlike the listener,
        // which updates per changed flag.
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        if (room == null) {
            Log.e(TAG, "not in room now. ignore update view. something must be error.");
            return;
        }
        mRoomName = room.getName();
        mIsRoomLocked = room.isOpen();
        mTitle.setText(mRoomName);
        // A max users value of 0 is shown as 1. For example, 0 gives the subtitle for 1, and 20
        // gives it for 20.
        mSubTitle.setText(ResourceUtils.getString(R.string.room_main_subtitle, room.getMaxUsers() != 0 ? room.getMaxUsers() : 1));
        // Same mapping as the lock listener: visible when isOpen() is true.
        mRoomLock.setVisibility(!mIsRoomLocked ? View.GONE : View.VISIBLE);
        showMusicIcon(room.isPaused());
    }

    @Override
    public void showMusicIcon(boolean isOwnerStopMusic) {
        if (isOwnerStopMusic) {
            mRoomMusic.setImageResource(R.drawable.mainpage_room_music_icon);
            mRoomMusic.setVisibility(View.VISIBLE);
        } else {
            mRoomMusic.setVisibility(View.GONE);
        }

    }

    private void onMenuButtonClicked(View view) {
        // throttleFirst passes the first tap and drops the rest for 600 ms. For example, taps at
        // 0, 300 and 700 ms let through only the ones at 0 and 700.
        ViewClickObservables.clicks(view).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe((io.reactivex.functions.Consumer<Unit>) tick -> {
            if (topBarCallback != null) {
                topBarCallback.onMenuButtonClicked();
            }
            BLiveStatSdk.getInstance().reportEvent("0103026",
                    BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(),
                            ChatroomActivity.class,
                            null,
                            null));
        });
    }

    @Override
    public ComponentBusEvent[] getEvents() {
        // No bus events are subscribed, and onEvent is empty.
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent p, SparseArray<Object> extra) {
    }
}
