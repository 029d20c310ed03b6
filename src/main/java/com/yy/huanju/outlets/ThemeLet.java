/*
 * Forwards theme requests to the theme manager from YYGlobals, giving it a fresh MyStub per
 * request. The stub reposts each callback to the main thread and passes only the first completed
 * one on to the caller's IThemeResult. If the manager is missing or the call throws
 * RemoteException, LetUtil.notifyThemeResultFailed reports code 9 directly rather than through a
 * stub. Each MyStub owns its own main-looper Handler and checks its listener twice: once on the
 * calling thread and again on the main thread.
 */
package com.yy.huanju.outlets;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.huanju.util.Log;
import com.yy.sdk.module.theme.IThemeManager;
import com.yy.sdk.module.theme.IThemeResult;
import com.yy.sdk.module.theme.ThemeConfig;
import com.yy.sdk.module.theme.ThemeStatus;

import java.util.List;
import java.util.Map;

public class ThemeLet {

    /**
     * Each callback skips posting when the listener is already gone, then checks again inside the
     * runnable. Only the main-thread check is ordered against clears made by earlier runnables;
     * the outer read happens on another thread and may see an older value. For example, two
     * callbacks arriving close together can both pass the outer check, but the second runnable
     * finds the field null and returns.
     */
    static class MyStub extends IThemeResult.Stub {
        /**
         * Caller's listener, cleared after the first forwarded callback returns without throwing.
         * If it is passed in as null, every callback does nothing.
         */
        private IThemeResult mThemeResult;
        /**
         * One Handler per stub, built with the main looper passed explicitly, so a stub can be
         * constructed on any thread.
         */
        private Handler sUIHandler = new Handler(Looper.getMainLooper());

        public MyStub(IThemeResult result) {
            this.mThemeResult = result;
        }

        @Override
        public void onGetThemeConfigAck(final ThemeConfig themeconfig) throws RemoteException {
            if (mThemeResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mThemeResult == null) {
                        return;
                    }
                    try {
                        mThemeResult.onGetThemeConfigAck(themeconfig);
                        // Skipped if the forward throws, which leaves the listener set for a later
                        // callback.
                        mThemeResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onOpenThemeAck(final int themeId, final long roomId, final int open, final int resCode) throws RemoteException {
            if (mThemeResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mThemeResult == null) {
                        return;
                    }
                    try {
                        // open and resCode are forwarded unchanged; resCode is not interpreted
                        // here, so a failing code still counts as the single delivery.
                        mThemeResult.onOpenThemeAck(themeId, roomId, open, resCode);
                        mThemeResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onGetThemeListAck(final Map themeList) throws RemoteException {
            if (mThemeResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mThemeResult == null) {
                        return;
                    }
                    try {
                        // The Map is forwarded as the same reference this override received.
                        mThemeResult.onGetThemeListAck(themeList);
                        mThemeResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onUpdateThemeStatusAck(final int uid, final int themeId, final long roomId) throws RemoteException {
            if (mThemeResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mThemeResult == null) {
                        return;
                    }
                    try {
                        mThemeResult.onUpdateThemeStatusAck(uid, themeId, roomId);
                        mThemeResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onGetThemeStatusAck(final int uid, final int themeId, final long roomId, final ThemeStatus themeStatus)
                throws RemoteException {
            if (mThemeResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mThemeResult == null) {
                        return;
                    }
                    try {
                        mThemeResult.onGetThemeStatusAck(uid, themeId, roomId, themeStatus);
                        mThemeResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Unlike the reward stub's onOpFailed, this one carries a message string along with
         * resCode.
         */
        @Override
        public void onOpFailed(final int resCode, final String message) throws RemoteException {
            if (mThemeResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mThemeResult == null) {
                        return;
                    }
                    try {
                        mThemeResult.onOpFailed(resCode, message);
                        mThemeResult = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The stub is created only inside the manager call, so both failure paths bypass MyStub and
     * rely on LetUtil for how and where the caller is notified.
     */
    public static void getThemeConfig(int adid, IThemeResult themeResult) {
        IThemeManager mgr = YYGlobals.themeManager();
        if (mgr == null) {
            Log.w("ThemeLet", "mgr is null ");
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
            return;
        }
        try {
            mgr.getThemeConfig(adid, new MyStub(themeResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
        }
    }

    public static void openTheme(int adid, long sid, int themeid, IThemeResult themeResult) {
        IThemeManager mgr = YYGlobals.themeManager();
        if (mgr == null) {
            Log.w("ThemeLet", "mgr is null ");
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
            return;
        }
        try {
            mgr.openTheme(adid, sid, themeid, new MyStub(themeResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
        }

    }

    public static void getThemeList(List adid, IThemeResult themeResult) {
        IThemeManager mgr = YYGlobals.themeManager();
        if (mgr == null) {
            Log.w("ThemeLet", "mgr is null ");
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
            return;
        }
        try {
            mgr.getThemeList(adid, new MyStub(themeResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
        }
    }

    /**
     * Arguments reach the manager in the order they arrive here: adid and sid as ints, themeid as
     * a long, then the status object.
     */
    public static void updateThemeStatus(int adid, int sid, long themeid, ThemeStatus themeStatus, IThemeResult themeResult) {
        IThemeManager mgr = YYGlobals.themeManager();
        if (mgr == null) {
            Log.w("ThemeLet", "mgr is null ");
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
            return;
        }
        try {
            mgr.updateThemeStatus(adid, sid, themeid, themeStatus, new MyStub(themeResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
        }
    }

    /**
     * themeid is a long here, while openTheme takes an int themeid; each is forwarded with its own
     * type.
     */
    public static void getThemeStatus(int adid, long themeid, IThemeResult themeResult) {
        IThemeManager mgr = YYGlobals.themeManager();
        if (mgr == null) {
            Log.w("ThemeLet", "mgr is null ");
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
            return;
        }
        try {
            mgr.getThemeStatus(adid, themeid, new MyStub(themeResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyThemeResultFailed(themeResult, 9, "");
        }
    }
}
