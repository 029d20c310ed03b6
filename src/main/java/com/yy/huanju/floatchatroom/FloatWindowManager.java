/*
 * Keeps one process-wide manager that binds to FloatWindowService and, once bound and enabled,
 * adds a small or big floating chat-room view to the system WindowManager while no activity is in
 * the foreground. bindService proceeds only when mEnableWindow is true. The connection callback
 * then stores the binder and reloads the enable flag from the "setting_pref" preferences, and
 * showFloatWindow needs that binder before it does anything. The two view fields are also the
 * "showing" state read by isWindowShowing, so every create and remove path sets or clears them.
 * Layout params are cached between creations, and orientationChange discards the small ones and
 * rebuilds that view for the new screen size.
 */
package com.yy.huanju.floatchatroom;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.service.NotifyUtil;

/**
 * 负责 Service 和悬浮窗口的绑定和显示
 */
public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private volatile static FloatWindowManager sInstance;

    /**
     * Built once and then reused by every createSmallWindow, so each new small view is handed the
     * same params object. Only orientationChange resets it.
     */
    private WindowManager.LayoutParams smallWindowParams;
    /**
     * Cleared on every successful removeBigWindow, so each new big window is centred again from
     * the current screen size.
     */
    private WindowManager.LayoutParams bigWindowParams;
    private WindowManager mWindowManager;
    /**
     * Always the application context, taken in getInstance, so this singleton holds no activity.
     */
    private Context mContext;
    private FloatWindowService.FloatWindowBinder floatWindowBinder;
    /**
     * Package-visible view references. Non-null means the window was added, or is still treated as
     * added until a remove clears it.
     */
    FloatChatRoomBigView floatChatRoomBigView;
    FloatChatRoomSmallView floatChatRoomSmallView;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts false, so nothing binds until enableWindow(true). After connecting, the value is
     * overwritten from preferences.
     */
    private boolean mEnableWindow = false;
    /**
     * Holds bindService's return value, so unbindService also runs for a bind that succeeded but
     * has not connected yet.
     */
    private boolean mBound = false;

    /**
     * Built lazily. Only the first caller's context is used, as its application context; later
     * arguments are ignored.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FloatWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatWindowManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private FloatWindowManager(Context context) {
        mContext = context;
    }

    /**
     * Has to be called with true before bindService, or the bind is skipped.
     */
    public void enableWindow(boolean enable) {
        mEnableWindow = enable;
    }

    /**
     * 绑定Service
     */
    public void bindService() {
        if (floatWindowBinder != null) {
            Log.w(TAG, "already bind service.");
            return;
        }

        if (!mEnableWindow) {
            return;
        }

        Intent intent = new Intent(mContext, FloatWindowService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later,
        // asynchronously, through floatWindowConn.
        mBound = mContext.bindService(intent, floatWindowConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑Service
     */
    public void unbindService() {
        // Returns early only when there is neither a connected binder nor a pending bind. Both are
        // cleared after the unbind.
        if (floatWindowBinder == null && !mBound) {
            Log.w(TAG, "not yet bind.");
            return;
        }
        mContext.unbindService(floatWindowConn);
        // Android does not call onServiceDisconnected for an explicit unbind, so the binder has to
        // be dropped here by hand.
        floatWindowBinder = null;
        mBound = false;
    }

    /**
     * 显示 小窗口
     * 1. 判断 FLOAT_WINDOW 权限
     */
    public void showFloatWindow() {
        if (floatWindowBinder == null) {
            return;
        }

        if (!mEnableWindow) {
            return;
        }

        // Any running activity counts as foreground. The small window is meant only for when the
        // app is in the background.
        int runningCount = BaseActivity.getRunningActivityCount();
        if (runningCount > 0) {
            Log.w(TAG, "is foreground. running activities: " + runningCount);
            return;
        }
        // The permission is checked only on API 24 and up. Below that, setWindowParamsType can
        // fall back to TYPE_TOAST without permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !PermissionUtil.checkFloatWindowPermission(mContext)) {
            Log.w(TAG, "no float window permission.");
            return;
        }

        // isWindowShowing checks both views, so an open big window also stops a small one from
        // being created.
        if (isWindowShowing()) {
            Log.w(TAG, "already showing.");
            return;
        }

        createSmallWindow();
    }

    public void hideFloatWindow() {
        removeSmallWindow();
        removeBigWindow();
    }

    /**
     * 打开房间
     */
    public void enterRoom() {
        Intent i = null;
        // An existing main activity is brought back with CLEAR_TOP and SINGLE_TOP plus the resume
        // extra. Otherwise NEW_TASK is needed, because mContext is not an activity.
        if (NotifyUtil.isMainActivityExist()) {
            i = new Intent("com.drarario.xiaozu.OPEN_CHATROOM_CALL");
            i.putExtra("extra_resume_call", true);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            i = new Intent("com.drarario.xiaozu.OPEN_CHAT_ROOM");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // FLAG_UPDATE_CURRENT with a fixed request code makes a matching pending intent take
            // this call's extras instead of keeping older ones.
            PendingIntent pi = PendingIntent.getActivity(mContext, 256, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "enterRoom e is " + e);
        }
    }

    /**
     * 创建 小窗口
     */
    void createSmallWindow() {
        // Replaces any existing small view, so at most one is attached at a time.
        if (floatChatRoomSmallView != null) {
            removeSmallWindow();
        }

        WindowManager windowManager = getWindowManager();
        // The screen size is read on every call but is only used when the params are being built.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        floatChatRoomSmallView = new FloatChatRoomSmallView(mContext);
        floatChatRoomSmallView.initView();
        if (smallWindowParams == null) {
            smallWindowParams = new WindowManager.LayoutParams();
            setWindowParamsType(smallWindowParams, mContext);
            smallWindowParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE leaves key input with whatever is underneath. NOT_TOUCH_MODAL lets
            // touches outside the view pass through. LAYOUT_NO_LIMITS allows placement past the
            // screen edges.
            smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
            		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            		WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            smallWindowParams.width = floatChatRoomSmallView.viewWidth;
            smallWindowParams.height = floatChatRoomSmallView.viewHeight;
            // With gravity LEFT|TOP this pins the view to the right edge with its top at
            // mid-height. For example, a 1080x1920 screen and a 200-wide view give x=880 and
            // y=960.
            smallWindowParams.x = screenWidth - floatChatRoomSmallView.viewWidth;
            smallWindowParams.y = screenHeight / 2;
        }
        // The view gets the params object before it is added, so it works on the same instance the
        // WindowManager uses.
        floatChatRoomSmallView.setParams(smallWindowParams);
        try {
            // On failure the reference is dropped, so isWindowShowing does not report it.
            windowManager.addView(floatChatRoomSmallView, smallWindowParams);
        } catch (Exception e) {
            Log.e(TAG, " Exception : ", e);
            floatChatRoomSmallView = null;
        }
    }

    /**
     * 移除 小窗口
     */
    void removeSmallWindow() {
        // If removeView throws, the catch still hides the view and drops the reference, so
        // isWindowShowing turns false either way.
        WindowManager windowManager = getWindowManager();
        try {
            if (floatChatRoomSmallView != null) {
                windowManager.removeView(floatChatRoomSmallView);
                floatChatRoomSmallView = null;
            }
        } catch (Exception e) {
            floatChatRoomSmallView.setVisibility(View.GONE);
            floatChatRoomSmallView = null;
            Log.e(TAG, "removeSmallWindow exception", e);
        }
    }

    /**
     * 创建 大窗口
     */
    void createBigWindow() {
        // Replaces any existing big view so that only one is ever attached.
        if (floatChatRoomBigView != null) {
            removeBigWindow();
        }

        WindowManager windowManager = getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        floatChatRoomBigView = new FloatChatRoomBigView(mContext);
        floatChatRoomBigView.initView();
        if (bigWindowParams == null) {
            bigWindowParams = new WindowManager.LayoutParams();
            // Centres the view. For example, a 1080x1920 screen and an 800x600 view give x=140 and
            // y=660.
            bigWindowParams.x = screenWidth / 2 - floatChatRoomBigView.viewWidth / 2;
            bigWindowParams.y = screenHeight / 2 - floatChatRoomBigView.viewHeight / 2;
            setWindowParamsType(bigWindowParams, mContext);
            bigWindowParams.format = PixelFormat.RGBA_8888;
            bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            bigWindowParams.width = floatChatRoomBigView.viewWidth;
            bigWindowParams.height = floatChatRoomBigView.viewHeight;
        }
        try {
            windowManager.addView(floatChatRoomBigView, bigWindowParams);
        } catch (Exception e) {
            Log.e(TAG, "Exception : ", e);
            // On failure, removeBigWindow clears the view and its params, either directly or
            // through its own catch.
            removeBigWindow();
        }
    }

    /**
     * 移除 大窗口
     */
    void removeBigWindow() {
        try {
            if (floatChatRoomBigView != null) {
                getWindowManager().removeView(floatChatRoomBigView);
                floatChatRoomBigView = null;
                // The params are dropped together with the view, so the next big window is
                // recomputed and centred.
                bigWindowParams = null;
            }
        } catch (Exception e) {
            if (floatChatRoomBigView != null) {
                floatChatRoomBigView.setVisibility(View.GONE);
                floatChatRoomBigView = null;
                bigWindowParams = null;
            }
            Log.e(TAG, " removeBigWindow exception : ", e);
        }
    }

    /**
     * The guide flag or a granted permission selects TYPE_PHONE. Otherwise the type is TYPE_TOAST
     * below API 24 and TYPE_PHONE from API 24 on.
     */
    private void setWindowParamsType(WindowManager.LayoutParams wParams, Context ctx) {
        if (SharePrefManager.getFloatWindowGuideEnable(ctx)) {
            wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            return;
        }
        // 判断是否获取权限
        boolean checkResult = PermissionUtil.checkFloatWindowPermission(ctx);
        if (checkResult) {
            wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 7.0 以下系统设置为 TYPE_TOAST
            wParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 以上系统设置为此值
            wParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        }
    }

    /**
     * @return 正在显示
     */
    public boolean isWindowShowing() {
        // True while either view reference is held. A failed small-window add has already cleared
        // its reference.
        return floatChatRoomSmallView != null || floatChatRoomBigView != null;
    }

    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            // Looked up from the application context once and then cached.
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * 刷新悬浮窗显示
     */
    public void refreshView() {
        if (floatChatRoomBigView != null) {
            floatChatRoomBigView.refreshView();
        }

        if (floatChatRoomSmallView != null) {
            floatChatRoomSmallView.refreshView();
        }
    }

    /**
     * 横竖屏切换悬浮窗布局参数
     */
    public void orientationChange() {
        // Reset before the rebuild, so createSmallWindow computes the position from the new screen
        // size. With no small view shown, the reset simply applies to the next creation.
        smallWindowParams = null;
        if (floatChatRoomSmallView != null) {
            removeSmallWindow();
            createSmallWindow();
        }
    }

    /**
     * Service 与 Window manager  的绑定和解绑
     */
    private ServiceConnection floatWindowConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The instanceof check accepts only this process's local binder, and that alone rules
            // out null.
            if (service != null && service instanceof FloatWindowService.FloatWindowBinder) {
                floatWindowBinder = (FloatWindowService.FloatWindowBinder) service;

                // MODE_MULTI_PROCESS rereads the file. The "float_window" value, defaulting to
                // true, overrides whatever enableWindow set.
                SharedPreferences sp = mContext.getSharedPreferences("setting_pref", Context.MODE_MULTI_PROCESS);
                mEnableWindow = sp.getBoolean("float_window", true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service's process is lost. The binder is cleared and both windows are
            // removed, so nothing floats without the service.
            floatWindowBinder = null;
            hideFloatWindow();
        }
    };
}
