/*
 * A bound service whose lifetime follows FloatWindowManager's binding; while it is alive, it
 * listens to app events and keeps the floating windows in step. Connection-state changes update
 * the static isOnLine flag and refresh the views, and earphone, speaker, mic and seat changes
 * refresh them too. Kick-off broadcasts, leaving the room and illegal reports remove both windows.
 * A mic seat invitation opens the room, but only while a window is showing. onDestroy undoes every
 * registration made in onCreate, and configuration changes rebuild the small window.
 */
package com.yy.huanju.floatchatroom;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import com.yy.huanju.manager.micseat.DefRoomMicCallback;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.DefRoomDevCallback;
import com.yy.huanju.manager.room.DefRoomJoinCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.util.Log;

import java.util.List;

import sg.bigo.hello.room.AudioStatusListener;
import sg.bigo.hello.room.RoomCallback;
import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * Function :  开启一个 Service，当程序把进入后台的时候进入该服务中
 */

public class FloatWindowService extends Service implements LinkdConnListener {
    private final static String TAG = "FloatWindowService";

    /**
     * Static so the receiver is registered only once across service instances. onDestroy resets it
     * after unregistering.
     */
    private static boolean isReceiverregister = false;
    private FloatWindowManager mFloatWindowManagerInstance;
    /**
     * Public static state for other classes. It is set true on each create and then follows the
     * connection status.
     */
    public static boolean isOnLine = true;

    @Override
    public void onCreate() {
        super.onCreate();
        isOnLine = true;
        // getInstance returns the singleton, so this is the same manager that bound the service.
        mFloatWindowManagerInstance = FloatWindowManager.getInstance(this);

        if (!isReceiverregister) {
            isReceiverregister = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.drarario.xiaozu.action.KICKOFF");
            intentFilter.addAction("com.drarario.xiaozu.action.REPORT_KICKOFF");
            // Both actions lead to the same handling in mReceiver, which removes both windows.
            registerReceiver(mReceiver, intentFilter);
        }

        // 监听连接状态
        LinkdLet.addConnStatListener(this);
        RoomSessionManager.getInstance().addListener(mJoinCallBack);
        RoomSessionManager.getInstance().addListener(mDevCallback);
        MicSeatManager.getInstance().addMicSeatCallBack(mSeatCallback);
    }

    @Override
    public void onDestroy() {
        // Every removal sits in one try. An exception from an earlier call skips the later ones,
        // including unregistering the receiver.
        try {
            // 取消
            LinkdLet.removeConnStatListener(this);
            RoomSessionManager.getInstance().removeListener(mJoinCallBack);
            RoomSessionManager.getInstance().removeListener(mDevCallback);
            MicSeatManager.getInstance().removeMicSeatCallBack(mSeatCallback);
            if (isReceiverregister) {
                isReceiverregister = false;
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy exception", e);
        }

        super.onDestroy();
    }

    /**
     * Service 被调用 startService 方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * bindService 成功进入改方法，绑定到 Service 之间。
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The manager only checks the binder's type, so the binder carries no methods or state.
        return new FloatWindowBinder();
    }

    /**
     * 解绑 Service 时进入
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    // 悬浮窗的绑定者
    class FloatWindowBinder extends Binder {
    }

    @Override
    public void onLinkdConnStat(int stat) {
        // Status 2 sets isOnLine true, and 0 or 1 set it false, each followed by a view refresh.
        // Any other value changes nothing.
        switch (stat) {
            case 2:
                isOnLine = true;
                mFloatWindowManagerInstance.refreshView();
                break;
            case 0:
            case 1:
                isOnLine = false;
                mFloatWindowManagerInstance.refreshView();
                break;
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int i, byte[] bytes) {
        // do nothing
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The big window goes first. Each remove call does nothing when its view is absent.
            mFloatWindowManagerInstance.removeBigWindow();
            mFloatWindowManagerInstance.removeSmallWindow();
        }
    };

    private RoomCallback mJoinCallBack = new DefRoomJoinCallback() {
        @Override
        public void onLogoutRoom(boolean force, long roomId) {
            mFloatWindowManagerInstance.removeBigWindow();
            mFloatWindowManagerInstance.removeSmallWindow();
        }

        @Override
        public void onLoginRoom(int rescode, long roomId, boolean isInRoom) {
        }

        @Override
        public void onIllegalReport() {
            mFloatWindowManagerInstance.removeBigWindow();
            mFloatWindowManagerInstance.removeSmallWindow();
        }
    };

    private AudioStatusListener mDevCallback = new DefRoomDevCallback() {
        @Override
        public void onEarphoneStatusChange(boolean openEarphone) {
            mFloatWindowManagerInstance.refreshView();
        }

        @Override
        public void onSpeakerStatusChange(boolean openSpeaker) {
            mFloatWindowManagerInstance.refreshView();
        }

        @Override
        public void onMicStatusChange(boolean open) {
            mFloatWindowManagerInstance.refreshView();
        }
    };

    private MicSeatManager.IMicSeatCallBack mSeatCallback = new DefRoomMicCallback() {
        @Override
        public void onMemMicSeatStatusChange(List<Integer> freeSeatList) {
            mFloatWindowManagerInstance.refreshView();
        }

        @Override
        public void onMicSeatInvited() {
            // The room is opened only while a floating window exists, which showFloatWindow allows
            // only with no activity in the foreground.
            if (mFloatWindowManagerInstance.isWindowShowing()) {
                mFloatWindowManagerInstance.enterRoom();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The manager rebuilds the small window before the superclass handles the change.
        mFloatWindowManagerInstance.orientationChange();
        super.onConfigurationChanged(newConfig);
    }
}
