/*
 * Tracks the call state of up to two SIM slots and publishes one combined state. init registers
 * one listener on the default TelephonyManager. It registers another on a second manager found
 * either as the "phone2" system service or through a reflective getSecondary call. When that
 * object isn't a TelephonyManager, reflective getCallState and listen are used instead. Each
 * listener keeps its own slot's state, and the combined state is the larger of the two. Only a
 * change in that maximum updates mIsPhoneIdle and reaches the registered
 * PhoneStateChangeListeners.
 */
package com.yy.huanju;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.yy.huanju.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class YYPhoneStateListener {
    private static final String TAG = "YYPhoneStateListener";

    public interface PhoneStateChangeListener {
        void onCallStateChanged(int state, String nbr);
    }

    private static YYPhoneStateListener sYYPhoneStateListener = new YYPhoneStateListener();

    /**
     * True until init computes it from both slots; after that only notifyCalLState changes it.
     */
    private boolean mIsPhoneIdle = true;//是否空闲

    public static YYPhoneStateListener getInstance() {
        return sYYPhoneStateListener;
    }

    private YYPhoneStateListener() {
    }

    // 收集各方的通话状态
    private int mPhone1State = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Uses the standard constants IDLE 0, RINGING 1 and OFFHOOK 2, so the maximum ranks an active
     * call above ringing above idle. Example: slot 1 ringing (1) and slot 2 off hook (2) give a
     * maximum of 2; when slot 1 goes idle the maximum is still 2, so nobody is notified.
     */
    private PhoneStateListener mPhone1StateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String nbr) {
            super.onCallStateChanged(state, nbr);
            Log.i(TAG, "call1 state changed state=" + state);
            // Taken before the field is overwritten so the old and new maxima can be compared.
            int prevMax = Math.max(mPhone1State, mPhone2State);
            mPhone1State = state;
            int curMax = Math.max(mPhone1State, mPhone2State);
            if (curMax != prevMax) {
                notifyCalLState(curMax, nbr);
            }
        }
    };
    /**
     * Stays IDLE when no second manager is found, so it never raises the combined state.
     */
    private int mPhone2State = TelephonyManager.CALL_STATE_IDLE;
    private PhoneStateListener mPhone2StateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String nbr) {
            super.onCallStateChanged(state, nbr);
            Log.i(TAG, "call2 state changed state=" + state);
            int prevMax = Math.max(mPhone1State, mPhone2State);
            mPhone2State = state;
            int curMax = Math.max(mPhone1State, mPhone2State);
            if (curMax != prevMax) {
                notifyCalLState(curMax, nbr);
            }
        }
    };

    public boolean isPhoneIdle() {
        return mIsPhoneIdle;
    }

    /**
     * Registers on the default manager first, then probes for a second SIM. If both "phone2" and
     * getSecondary return a manager, mPhone2StateListener is registered on each and mPhone2State
     * keeps the later value. An exception while probing is logged, and slot 1 tracking stays in
     * place.
     */
    public void init(Context ctx) {
        // 1. 先通过Default的方式获取一下手机服务
        TelephonyManager defaultService = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        defaultService.listen(mPhone1StateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mPhone1State = defaultService.getCallState();
        try {
            Object telephonyManager2 = null;
            // 在一些双卡的手机中，可以通过"phone2"的方式
            telephonyManager2 = ctx.getSystemService("phone2");
            if (telephonyManager2 != null) {
                Log.i(TAG, "dual sim phone get by phone2");
                if (telephonyManager2 instanceof TelephonyManager) {
                    TelephonyManager tm = (TelephonyManager) telephonyManager2;
                    tm.listen(mPhone2StateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    mPhone2State = tm.getCallState();
                } else {
                    mPhone2State = getCallState(telephonyManager2);
                    listen(telephonyManager2, mPhone2StateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
            // 双卡也可以通过反射TelephonyManager.getSecondary的方式
            telephonyManager2 = getSecondaryTelephony(defaultService);
            if (telephonyManager2 != null) {
                Log.i(TAG, "dual sim phone get by getSecondary");
                if (telephonyManager2 instanceof TelephonyManager) {
                    TelephonyManager tm = (TelephonyManager) telephonyManager2;
                    tm.listen(mPhone2StateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    mPhone2State = tm.getCallState();
                } else {
                    mPhone2State = getCallState(telephonyManager2);
                    listen(telephonyManager2, mPhone2StateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "get dual sim phone throws exception", e);
        }
        // Computed after both initial states are read; no listeners are notified here.
        mIsPhoneIdle = mPhone1State == TelephonyManager.CALL_STATE_IDLE && mPhone2State == TelephonyManager.CALL_STATE_IDLE;
        Log.i(TAG, "phone state=" + mPhone1State + ";" + mPhone2State);
    }

    /**
     * getDeclaredMethod searches only the runtime class itself; any lookup or invocation failure
     * returns null, which init treats as no second SIM.
     */
    private static Object getSecondaryTelephony(TelephonyManager defaultService) {
        try {
            Method method = defaultService.getClass().getDeclaredMethod("getSecondary");
            return method.invoke(defaultService);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to IDLE on any reflective failure, so an unreadable second slot never counts as
     * busy.
     */
    private static int getCallState(Object telephonyManager2) {
        int ret = TelephonyManager.CALL_STATE_IDLE;
        Method getCallStateMethod;
        try {
            getCallStateMethod = telephonyManager2.getClass().getMethod("getCallState");
            ret = (Integer) getCallStateMethod.invoke(telephonyManager2);
            Log.i(TAG, "getCallState " + ret + " through reflection");
        } catch (Exception e) {
            Log.i(TAG, "call getCallState throws exception", e);
        }
        return ret;
    }

    /**
     * Failures are only logged; that slot then keeps the state it read at init.
     */
    private static void listen(Object telephonyManager, PhoneStateListener listener, int flag) {
        try {
            Method listenMethod = telephonyManager.getClass().getMethod("listen", PhoneStateListener.class, int.class);
            listenMethod.invoke(telephonyManager, listener, flag);
            Log.i(TAG, "listen phone state through reflection");
        } catch (Exception e) {
            Log.i(TAG, "listen phone state throws exception", e);
        }
    }

    /**
     * Every access in add, remove and notify synchronises on this list.
     */
    private final List<PhoneStateChangeListener> mPhoneStateChangeListenerList = new ArrayList<PhoneStateChangeListener>();

    /**
     * A listener that is already registered is not added a second time.
     */
    public void addListener(PhoneStateChangeListener l) {
        synchronized (mPhoneStateChangeListenerList) {
            if (!mPhoneStateChangeListenerList.contains(l)) {
                mPhoneStateChangeListenerList.add(l);
            }
        }
    }

    public void removeListener(PhoneStateChangeListener l) {
        synchronized (mPhoneStateChangeListenerList) {
            mPhoneStateChangeListenerList.remove(l);
        }
    }

    /**
     * Copies the list under the lock and calls the listeners outside it. A callback can therefore
     * add or remove listeners without a ConcurrentModificationException and without running under
     * the lock. nbr comes from whichever slot changed.
     */
    private void notifyCalLState(int curMax, String nbr) {
        Log.i(TAG, "call state changed state=" + curMax);

        mIsPhoneIdle = curMax == TelephonyManager.CALL_STATE_IDLE;
        List<PhoneStateChangeListener> l;
        l = new ArrayList<PhoneStateChangeListener>();
        synchronized (mPhoneStateChangeListenerList) {
            l.addAll(mPhoneStateChangeListenerList);
        }
        for (PhoneStateChangeListener listener : l) {
            listener.onCallStateChanged(curMax, nbr);
        }
    }
}
