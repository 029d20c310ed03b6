/*
 * Static entry points send reward requests to the reward manager from YYGlobals, each wrapping the
 * caller's IRewardResult in a fresh MyStub that the manager calls back through. MyStub reposts
 * every callback onto the main thread via the shared sUIHandler and forwards at most one completed
 * delivery before dropping its reference. When the manager is missing or the call throws
 * RemoteException, failure code 9 is reported. rewardQuery and rewardAccomplished report it
 * through LetUtil.notifyGiftResultFailed. The other four requests call their own stub's
 * onOpFailed, so the failure reaches the caller on the main thread like any other result.
 */
package com.yy.huanju.outlets;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.huanju.util.Log;
import com.yy.sdk.module.reward.IRewardManager;
import com.yy.sdk.module.reward.IRewardResult;

public class RewardLet {
    /**
     * Created once at class load and shared by every MyStub. Because it is bound to the main
     * looper, all forwarded callbacks run on the main thread in posting order, whichever thread
     * the manager calls back on.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Reward type codes. The set is not contiguous: 6 is listed first and 7 is absent, so callers
     * should use the constants rather than assume a range.
     */
    public static final int REWARD_TYPE_ERERYDAY_V2 = 6;
    public static final int REWARD_TYPE_EVERYDAY = 1;
    public static final int REWARD_TYPE_WEIBO = 2;
    public static final int REWARD_TYPE_WEIXIN = 3;
    public static final int REWARD_TYPE_QQ = 4;
    public static final int REWARD_TYPE_PERSONALINFO = 5;
    public static final int REWARD_TYPE_QZONE = 8;
    public static final int REWARD_TYPE_RATE = 9;
    public static final String SHARE_TYPE = "SHARE_TYPE";
    /**
     * Callback bridge handed to the manager in place of the caller's listener. Each override
     * captures its arguments as finals, posts a Runnable to sUIHandler and, on the main thread,
     * forwards to mRewardResult and then clears it. For example, if onRewardAccomplished arrives
     * and then onOpFailed, the second runnable finds the field null and is dropped.
     */
    static class MyStub extends IRewardResult.Stub {
        /**
         * Caller's listener, null after one delivery. It is read and cleared only inside runnables
         * on the main thread, so checks and clears never interleave. If it is null from the start,
         * every callback is silently ignored.
         */
        private IRewardResult mRewardResult;

        public MyStub(IRewardResult rewardResult) {
            this.mRewardResult = rewardResult;
        }

        @Override
        public void onOpFailed(final int reason) throws RemoteException {
            // Returns as soon as the Runnable is posted; the caller's onOpFailed runs later on the
            // main thread, not inside this incoming call.
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onOpFailed(reason);
                            // Cleared only after the forward returns normally. If the forward
                            // throws RemoteException, this step is skipped and the reference
                            // stays, so a later callback can still be delivered.
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onRewardQuery(final int uid, final int[] keyValues) throws RemoteException {
            // The keyValues array reference is captured as received, and the runnable hands that
            // same array object to the caller.
            sUIHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onRewardQuery(uid, keyValues);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onRewardAccomplished(final int uid, final int type,
                final int rescode, final String information, final int vmCount) throws RemoteException {
            // All five values are forwarded unchanged; rescode is not inspected here, so a failing
            // code still uses up the stub's single delivery.
            sUIHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onRewardAccomplished(uid, type, rescode, information, vmCount);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        
        @Override
        public void onExchangeGiftCard(final int rescode, final int vmtype, final int vmnum) throws RemoteException {
            sUIHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onExchangeGiftCard(rescode, vmtype, vmnum);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Declared without throws RemoteException, yet the catch inside run compiles only because
         * the forwarded call can throw it.
         */
        @Override
        public void onBindYyIdToLight(final int uid, final int rescode, final String information) {
            sUIHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onBindYyIdToLight(uid, rescode, information);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        
        @Override
        public void onRewardSetYyIcon(final int uid, final int rescode,
                final String information) {
            sUIHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onRewardSetYyIcon(uid, rescode, information);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

		@Override
        public void onRewardAccomplishedLogin(final int uid, final int type,
                final int count, final int day, final String information,
                final long timeStamp) throws RemoteException {
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onRewardAccomplishedLogin(uid, type,
                                count, day, information, timeStamp);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
		}

		@Override
        public void onRewardAccomplishedLoginFail(final int rescode, final long timeStamp,
                final long nextDayTimestamp) throws RemoteException {
            // Both timestamps are longs passed through as received, with no arithmetic on them
            // here.
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onRewardAccomplishedLoginFail(rescode, timeStamp,
                                nextDayTimestamp);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
		}
		
        /**
         * The invitor request has separate failure and success callbacks, but both consume the
         * same stub, so at most one of them reaches the caller.
         */
        @Override
        public void onGetDiamondWithInvitorFail(final int rescode, final String msg)
                throws RemoteException {
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onGetDiamondWithInvitorFail(rescode, msg);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void onGetDiamondWithInvitorSuccess(final int rescode, final String information,
                final int count) throws RemoteException {
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mRewardResult != null) {
                            mRewardResult.onGetDiamondWithInvitorSuccess(rescode, information, count);
                            mRewardResult = null;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Failure paths here notify rewardResult directly through LetUtil rather than through a stub,
     * so their thread and once-only behaviour depend on LetUtil, not on MyStub.
     */
    public static void rewardQuery(int type, String userAgent,
            IRewardResult rewardResult) {
        IRewardManager mgr = YYGlobals.rewardManager();
        // With no manager, log the condition, report code 9 and skip the call.
        if (mgr == null) {
            Log.w("RewardLet", "mgr is null ");
            LetUtil.notifyGiftResultFailed(rewardResult, 9);
            return;
        }
        try {
            // A new stub for each request, so concurrent requests each keep their own listener and
            // one-shot state.
            mgr.rewardQuery(type, userAgent, new MyStub(rewardResult));
        } catch (RemoteException e) {
            // The call threw, so code 9 is reported and the caller receives a failure instead of
            // nothing.
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(rewardResult, 9);
        }
    }

    /**
     * Uses the same manager check and failure reporting as rewardQuery; type, value and reward are
     * passed through without validation.
     */
    public static void rewardAccomplished(int type, int value, String reward,
            IRewardResult rewardResult) {
        IRewardManager mgr = YYGlobals.rewardManager();
        if (mgr == null) {
            Log.w("RewardLet", "mgr is null ");
            LetUtil.notifyGiftResultFailed(rewardResult, 9);
            return;
        }
        try {
            mgr.rewardAccomplished(type, value, reward, new MyStub(rewardResult));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGiftResultFailed(rewardResult, 9);
        }
    }
    
    /**
     * The stub is built before the manager lookup so that every failure, including a missing
     * manager, takes the same one-shot, main-thread path as a service result.
     */
    public static void exchangeGiftCard(int exchangeId, String code, final IRewardResult rewardResult) {
        MyStub myStub = new MyStub(rewardResult);
        IRewardManager mgr = YYGlobals.rewardManager();
        if (mgr == null) {
            Log.w("RewardLet", "mgr is null ");
            try {
                // Calling the stub locally only posts to sUIHandler and returns; the catch exists
                // because onOpFailed declares RemoteException.
                myStub.onOpFailed(9);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            mgr.exchangeGiftCard(exchangeId, code, myStub);
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                // If the manager had already replied through myStub before this call threw, this
                // onOpFailed finds the listener cleared and is dropped, so the caller is not
                // notified twice.
                myStub.onOpFailed(9);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void bindYyIdToLight(int adid, int rewardId, String backUrl, IRewardResult rewardResult) {
        MyStub myStub = new MyStub(rewardResult);
        IRewardManager mgr = YYGlobals.rewardManager();
        if (mgr == null) {
            Log.w("RewardLet", "mgr is null ");
            try {
                myStub.onOpFailed(9);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            mgr.bindYyIdToLight(adid, rewardId, backUrl, myStub);
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                myStub.onOpFailed(9);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }
    
    /**
     * Argument order (num, backUrl, rewardId) differs from bindYyIdToLight and is kept as-is in
     * the manager call.
     */
    public static void rewardSetYyIcon(int num, String backUrl, int rewardId,
            IRewardResult rewardResult) {
        MyStub myStub = new MyStub(rewardResult);
        IRewardManager mgr = YYGlobals.rewardManager();
        if (mgr == null) {
            Log.w("RewardLet", "mgr is null ");
            try {
                myStub.onOpFailed(9);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            mgr.rewardSetYyIcon(num, backUrl, rewardId, myStub);
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                myStub.onOpFailed(9);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }
    
    /**
     * adid is a long here, unlike the int ids elsewhere in this class. Only the first stub
     * callback to run on the main thread reaches rewardResult.
     */
    public static void getDiamondWithInvitor(long adid, IRewardResult rewardResult) {
        MyStub myStub = new MyStub(rewardResult);
        IRewardManager mgr = YYGlobals.rewardManager();
        if (mgr == null) {
            Log.w("RewardLet", "mgr is null ");
            try {
                myStub.onOpFailed(9);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            mgr.getDiamondWithInvitor(adid, myStub);
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                myStub.onOpFailed(9);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }
}
