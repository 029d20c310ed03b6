/*
 * Tracks telephony call state for up to two SIM slots and reports one combined state to registered
 * CallStateListener callbacks. startListening registers listener1 on the default TelephonyManager
 * and listener2 on a second manager, found through the "phone2" system service or a reflective
 * getSecondary call, and seeds callState1 and callState2 from the current states. Each listener
 * callback updates its own slot and combines both slots with Math.max. Only when that combined
 * value changes does dispatchCallState refresh idle and notify a snapshot of the listener list.
 * The listener list is guarded by its own monitor, while the state fields are plain fields written
 * by start, stop and the callbacks.
 */
package sg.bigo.sdk.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.Logger;

public final class PhoneStateMonitor {

    private static final String TAG = "PhoneStateListener";
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * same state and listener list.
     */
    private static final PhoneStateMonitor INSTANCE = new PhoneStateMonitor();

    public static PhoneStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * 如果通话中，返回false 如果空闲，返回true
     */
    public boolean idle = true;

    private PhoneStateMonitor() {
    }

    /**
     * 上次监听所观察到的电话状态 是否通话空闲
     *
     * @return Whether phone is idle or not.
     */
    public final boolean isIdle() {
        // Returns the cached flag last written by startListening, stopListening or
        // dispatchCallState; it does not query the system here.
        return idle;
    }

    /**
     * Every access locks this list; dispatch iterates a copy, so listeners added during a callback
     * do not disturb the loop.
     */
    private final List<CallStateListener> listeners = new ArrayList<>();

    /**
     * Android orders IDLE (0) below RINGING (1) below OFFHOOK (2), which is what lets Math.max
     * pick the busier slot.
     */
    private int callState1 = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Stays IDLE when no second manager is found, so the combined Math.max value reduces to
     * callState1.
     */
    private int callState2 = TelephonyManager.CALL_STATE_IDLE;


    public final void startListening(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is registered before the state is read, so a change between the two steps
        // still reaches listener1.
        tm.listen(listener1, PhoneStateListener.LISTEN_CALL_STATE);
        callState1 = tm.getCallState();

        try {
            // The service name is not a platform constant; on devices without it the lookup yields
            // null and this branch is skipped.
            Object phone2 = context.getSystemService("phone2");
            if (phone2 != null) {
                Logger.info(TAG, "dual sim phone get by phone2");
                if (phone2 instanceof TelephonyManager) {
                    TelephonyManager twm = (TelephonyManager) phone2;
                    twm.listen(listener2, PhoneStateListener.LISTEN_CALL_STATE);
                    callState2 = twm.getCallState();
                } else {
                    // The object is not a TelephonyManager, so getCallState and listen are looked
                    // up by name; a failed lookup leaves callState2 IDLE.
                    callState2 = getCallStateByReflection(phone2);
                    listenByReflection(phone2, listener2, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }

            // This probe runs even when phone2 succeeded; if both exist, listener2 is registered
            // on both and this call's state overwrites callState2.
            Object secondary = getSecondaryManager(tm);
            if (secondary != null) {
                Logger.info(TAG, "dual sim phone get by getSecondary");
                if (secondary instanceof TelephonyManager) {
                    TelephonyManager twm = (TelephonyManager) secondary;
                    twm.listen(listener2, PhoneStateListener.LISTEN_CALL_STATE);
                    callState2 = twm.getCallState();
                } else {
                    callState2 = getCallStateByReflection(secondary);
                    listenByReflection(secondary, listener2, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        } catch (Exception e) {
            // An exception here skips only the rest of the second-slot probe; the first SIM stays
            // registered and callState2 keeps its last value.
            Logger.warn(TAG, "get phone2 throws exception", e);
        }

        // Idle only when both slots are IDLE; for example, 0 and 1 (ringing on SIM 2) gives false.
        idle = callState1 == TelephonyManager.CALL_STATE_IDLE
                && callState2 == TelephonyManager.CALL_STATE_IDLE;

        Logger.info(TAG, "phone state=" + callState1 + ";" + callState2);
    }

    /**
     * Mirrors startListening with LISTEN_NONE to unregister both listeners, re-reads both states,
     * and also drops every registered callback.
     */
    private void stopListening(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener1, PhoneStateListener.LISTEN_NONE);
        callState1 = tm.getCallState();

        try {
            Object phone2 = context.getSystemService("phone2");
            if (phone2 != null) {

                Logger.info(TAG, "dual sim phone get by phone2");
                if (phone2 instanceof TelephonyManager) {
                    TelephonyManager twm = (TelephonyManager) phone2;
                    twm.listen(listener2, PhoneStateListener.LISTEN_NONE);
                    callState2 = twm.getCallState();
                } else {
                    callState2 = getCallStateByReflection(phone2);
                    listenByReflection(phone2, listener2, PhoneStateListener.LISTEN_NONE);
                }
            }

            Object secondary = getSecondaryManager(tm);
            if (secondary != null) {
                Logger.info(TAG, "dual sim phone get by getSecondary");
                if (secondary instanceof TelephonyManager) {
                    TelephonyManager twm = (TelephonyManager) secondary;
                    twm.listen(listener2, PhoneStateListener.LISTEN_NONE);
                    callState2 = twm.getCallState();
                } else {
                    callState2 = getCallStateByReflection(secondary);
                    listenByReflection(secondary, listener2, PhoneStateListener.LISTEN_NONE);
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "get phone2 throws exception", e);
        }

        idle = callState1 == TelephonyManager.CALL_STATE_IDLE
                && callState2 == TelephonyManager.CALL_STATE_IDLE;

        synchronized (listeners) {
            // Clearing here means callers must add their callbacks again after the next
            // startListening.
            listeners.clear();
        }
    }

    /**
     * getDeclaredMethod only sees methods declared on the runtime class itself, not inherited
     * ones; any failure, including a missing method, yields null.
     */
    private static Object getSecondaryManager(TelephonyManager tm) {
        Object manager = null;
        try {
            Method m = tm.getClass().getDeclaredMethod("getSecondary");
            manager = m.invoke(tm);
        } catch (Exception e) {
            // no secondary manager
        }
        return manager;
    }

    /**
     * getMethod also finds inherited public methods; if the call fails or returns null, the
     * unboxing exception is caught and IDLE is returned.
     */
    private static int getCallStateByReflection(Object o) {
        int callState = TelephonyManager.CALL_STATE_IDLE;
        try {
            Method m = o.getClass().getMethod("getCallState");
            callState = (Integer) m.invoke(o);
            Logger.info(TAG, "getCallState " + callState + " through reflection");
        } catch (Exception e) {
            Logger.info(TAG, "call getCallState throws exception");
        }
        return callState;
    }

    /**
     * A failure is only logged, so the caller cannot tell whether the listener was registered.
     */
    private static void listenByReflection(Object o, PhoneStateListener l, int events) {
        try {
            Method m = o.getClass().getMethod("listen", PhoneStateListener.class, int.class);
            m.invoke(o, l, events);
            Logger.info(TAG, "listen phone state through reflection");
        } catch (Exception e) {
            Logger.info(TAG, "listen phone state throws exception");
        }
    }

    public final void addListener(CallStateListener listener) {
        synchronized (listeners) {
            // Duplicates are detected with equals, so adding the same callback twice still
            // notifies it only once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void removeListener(CallStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private PhoneStateListener listener1 = new PhoneStateListener() {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.info(TAG, "call1 state changed state=" + state);

            // Example: callState1 = 0 and callState2 = 2 give oldState 2; a new state of 1 gives
            // newState max(1, 2) = 2, so nothing is dispatched.
            int oldState = Math.max(callState1, callState2);
            callState1 = state;
            int newState = Math.max(callState1, callState2);

            if (newState != oldState) {
                dispatchCallState(newState, incomingNumber);
            }
        }
    };

    private PhoneStateListener listener2 = new PhoneStateListener() {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.info(TAG, "call2 state changed state=" + state);

            // Same comparison as listener1; for example, slot 1 idle (0) and slot 2 going from 0
            // to 1 changes the max from 0 to 1 and dispatches RINGING.
            int oldState = Math.max(callState1, callState2);
            callState2 = state;
            int newState = Math.max(callState1, callState2);

            if (newState != oldState) {
                dispatchCallState(newState, incomingNumber);
            }
        }
    };

    /**
     * Receives the combined state, not a per-slot state, so listeners cannot tell which SIM
     * changed.
     */
    private void dispatchCallState(int state, String phoneNum) {
        Logger.info(TAG, "call state changed state=" + state);
        idle = state == TelephonyManager.CALL_STATE_IDLE;
        // The copy is taken under the lock, and callbacks run outside it, so a slow callback never
        // blocks addListener on another thread.
        List<CallStateListener> tmp = new ArrayList<>();
        synchronized (listeners) {
            tmp.addAll(listeners);
        }
        for (CallStateListener l : tmp) {
            l.onCallStateChanged(state, phoneNum);
        }
    }

    /**
     * The state passed in is the larger of the two slot states, and the number is whatever the
     * triggering slot's callback supplied.
     */
    public interface CallStateListener {
        void onCallStateChanged(int state, String incomingNumber);
    }

}
