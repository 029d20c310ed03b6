/*
 * Intercepts messages on the main thread's ActivityThread handler so that message code 134
 * carrying a bad-notification or broadcast-delivery text is logged and dropped instead of
 * processed. install reaches the handler by reflection through
 * ActivityThread.sCurrentActivityThread and its mH field. It then replaces the handler's mCallback
 * with a wrapper that passes every other message to the previous callback. It applies only below
 * Android O, and any reflection failure leaves the handler unchanged.
 */
package com.drarario.daily.perform.hook;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.reflect.Field;

import sg.bigo.log.Logger;

final class ActivityThreadHook extends Hook {
    private static final String tag = "ActivityThreadHook";

    /**
     * Substrings matched against the message text; either one is enough to drop the message.
     */
    private static final String badNotificationMsg = "Bad notification posted from package";
    private static final String broadcastErrorMsg = "can't deliver broadcast";

    private static final int notificationWhat = 134;


    @Override
    final boolean isNeeded() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    @Override
    @SuppressWarnings("TryWithIdenticalCatches")
    @SuppressLint("PrivateApi,DiscouragedPrivateApi")
    final void install() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field declaredField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            declaredField.setAccessible(true);
            // The field is static, so the argument to get is ignored; it is null before the main
            // thread's ActivityThread exists, and then nothing is hooked.
            Object currentActivityThread = declaredField.get(activityThreadClass);
            if (currentActivityThread == null) {
                return;
            }
            Field mHField = currentActivityThread.getClass().getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mHandler = (Handler) mHField.get(currentActivityThread);
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            // Read before replacement so the wrapper can chain to it; it is null when the handler
            // had no callback.
            final Handler.Callback originCallback = (Handler.Callback) mCallbackField.get(mHandler);

            mCallbackField.set(mHandler, new Handler.Callback() {

                @Override
                public final boolean handleMessage(Message message) {

                    if (message != null && message.what == notificationWhat && message.obj instanceof String
                            && containsAny((String) message.obj, new String[] {badNotificationMsg, broadcastErrorMsg})) {
                        Logger.error(tag, "notificationCrash:" + message.obj);
                        // Returning true tells Handler.dispatchMessage the message was consumed,
                        // so the handler's own handleMessage never sees it.
                        return true;
                    }
                    // With no previous callback this returns false, so Handler falls through to
                    // its own handleMessage just as it did before the hook.
                    return originCallback != null && originCallback.handleMessage(message);
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True when s contains at least one of subStrings; a null or empty s, or a null or empty
     * array, gives false.
     */
    private static boolean containsAny(String s, String[] subStrings) {
        if (subStrings == null || subStrings.length == 0 || TextUtils.isEmpty(s)) {
            return false;
        }
        for (String subString : subStrings) {
            if (s.contains(subString)) {
                return true;
            }
        }
        return false;
    }
}
