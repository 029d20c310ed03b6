/*
 * Sends emotions and registers emotion handlers through the IEmotionManager from YYGlobals,
 * wrapping each caller's IEmotionResult in MyStub so that its callbacks are reposted onto the main
 * thread. The send and group requests report a missing manager or a RemoteException to the caller
 * through LetUtil with code 9, while the two registration methods return false instead. The
 * slot-machine send uses SlotMachineEmoticonResultWrapper in place of MyStub and reports failures
 * through its own LetUtil helper.
 */
package com.yy.huanju.outlets;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.huanju.util.Log;
import com.yy.sdk.module.emotion.EmotionGroupInfo;
import com.yy.sdk.module.emotion.IEmotionManager;
import com.yy.sdk.module.emotion.IEmotionResult;
import com.yy.sdk.module.emotion.ISlotMachineEmoticonResult;
import com.yy.sdk.module.emotion.SlotMachineEmoticonResultWrapper;

public class EmotionLet {
    public static void sendSlotMachineEmotion (final int gameId, final int multiple, final long betNum, final ISlotMachineEmoticonResult onResult) {
        IEmotionManager mgr = YYGlobals.emotionManager();
        if (mgr == null) {
            Log.w("EmotionLet", "mgr is null ");
            // Code 9 is passed here and in the catch below, so the caller sees the same failure
            // whether the manager is missing or the call throws.
            LetUtil.notifySendSlotMachineEmotionReceiveFail(onResult, 9);
            return;
        }

        try {
            mgr.sendSlotMachineEmotion(gameId, multiple, betNum, new SlotMachineEmoticonResultWrapper(onResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifySendSlotMachineEmotionReceiveFail(onResult, 9);
        }
    }

    public static void sendEmotion(final int eid, final int sequence, final int magic, final int emotionType, final int extra, final int extraData, final long targetAnonymous, final IEmotionResult onResult) {
        IEmotionManager mgr = YYGlobals.emotionManager();
        if (mgr == null) {
            Log.w("EmotionLet", "mgr is null ");
            LetUtil.notifyEmotionResultFailed(onResult, 9);
            return;
        }

        try {
            // A new MyStub is built per request around onResult, so the reply to this send reaches
            // the caller's listener on the main thread.
            mgr.sendEmotion(eid, sequence, magic, emotionType, extra, extraData, targetAnonymous, new MyStub(onResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyEmotionResultFailed(onResult, 9);
        }
    }

    public static void getEmotionGroup(final int theSn, final IEmotionResult onResult) {
        IEmotionManager mgr = YYGlobals.emotionManager();
        if (mgr == null) {
            Log.w("EmotionLet", "mgr is null ");
            LetUtil.notifyEmotionResultFailed(onResult, 9);
            return;
        }

        try {
            mgr.getEmotionGroup(theSn, new MyStub(onResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyEmotionResultFailed(onResult, 9);
        }
    }

    /**
     * Returns true once the manager accepted the registration call; the handler itself is never
     * told about a failure, only the boolean result is.
     */
    public static boolean regNewMsgHandler(final IEmotionResult onResult) {
        IEmotionManager mgr = YYGlobals.emotionManager();
        if (mgr == null) {
            Log.w("EmotionLet", "mgr is null ");
            return false;
        }

        try {
            mgr.regNewMsgHandler(new MyStub(onResult));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean regNotificationHandler(final IEmotionResult onResult) {
        IEmotionManager mgr = YYGlobals.emotionManager();
        if (mgr == null) {
            Log.w("EmotionLet", "mgr is null ");
            return false;
        }

        try {
            mgr.regNotificationHandler(new MyStub(onResult));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Binder-side IEmotionResult that forwards each callback to the wrapped result. All four
     * callbacks share one shape: ignore the call when no result was given, otherwise post a
     * Runnable that invokes the same method on the main thread.
     */
    static class MyStub extends IEmotionResult.Stub {
        /**
         * Bound to the main looper, so a stub can be built on any thread and still deliver on the
         * UI thread; posts from one stub go through one Handler and run in the order they arrived.
         */
        private Handler sUIHandler = new Handler(Looper.getMainLooper());
        private IEmotionResult mEmotionResult;

        public MyStub(IEmotionResult onResult) {
            mEmotionResult = onResult;
        }
        @Override
        public void onSendEmotionReceive(final int id, final int type, final int fromUid, final int toUid, final int resultIndex, final long roomId) throws RemoteException {
            // A null listener is allowed and turns every callback into a no-op.
            if (mEmotionResult == null) {
                return;
            }
            // Posting lets this binder callback return before the listener runs; the arguments are
            // captured through the final parameters.
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mEmotionResult.onSendEmotionReceive(id, type, fromUid, toUid, resultIndex, roomId);
                    } catch (RemoteException e) {
                        // Caught here because Runnable.run cannot throw RemoteException; the trace
                        // is printed and later queued callbacks still run.
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void onSendEmotionNotify(final int id, final int type, final int fromUid, final int toUid, final int resultIndex, final long roomId) throws RemoteException {
            if (mEmotionResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mEmotionResult.onSendEmotionNotify(id, type, fromUid, toUid, resultIndex, roomId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void onGetEmotionGroup(final EmotionGroupInfo emotionGroup) throws RemoteException {
            if (mEmotionResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mEmotionResult.onGetEmotionGroup(emotionGroup);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void onOpFailed(final int reason) throws RemoteException {
            // The reason from the manager reaches the listener unchanged, as do the other
            // callbacks' arguments.
            if (mEmotionResult == null) {
                return;
            }
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mEmotionResult.onOpFailed(reason);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
