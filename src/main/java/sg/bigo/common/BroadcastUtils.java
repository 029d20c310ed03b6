/*
 * Wraps Context broadcast sending and receiver registration so that actions treated as
 * app-internal are guarded by a package-specific permission, while system actions go out and come
 * in without it. An action counts as system when it is null or empty or starts with a prefix in
 * systemActionPrefixes, and the same test picks the permission for sending and for registering.
 * registeredReceivers tracks receivers registered here, so duplicates are refused and
 * unregistering an unknown receiver only logs.
 */
package sg.bigo.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.DeadSystemException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class BroadcastUtils {
    private static final String tag = "BroadcastUtils";
    /**
     * Thread-safe set of receivers registered through this class; a receiver is added before the
     * system registration call and removed before the system unregister call.
     */
    private static final Set<BroadcastReceiver> registeredReceivers = new CopyOnWriteArraySet();

    private static void addSystemActionPrefixes(String... prefixes) {
        systemActionPrefixes.addAll(Arrays.asList(prefixes));
    }

    private static final Set<String> systemActionPrefixes = new HashSet();
    // Permission guarding broadcasts that stay inside the app
    private static final String safePermission = AppContext.getContext().getPackageName() + ".permission.PERMISSION_SAFE_BROADCAST";

    private static final boolean isSystemAction(String action) {
        // A null or empty action counts as system and so gets no internal permission; with no
        // prefixes added, only such actions count as system.
        if (TextUtils.isEmpty(action)) {
            return true;
        }
        for (String prefix : systemActionPrefixes) {
            if (action.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // In debug builds all actions of a filter must be of the same kind; otherwise only the first one counts
    private static final boolean checkActionsSystem(Iterator<String> it) {
        int i = 0;
        String next;
        boolean isSystem;
        if (AppContext.isDebug()) {
            boolean preActionSystem = false;
            while (it.hasNext()) {
                next = it.next();
                if (i == 0) {
                    preActionSystem = isSystemAction(next);
                } else {
                    isSystem = isSystemAction(next);
                    if (isSystem != preActionSystem) {
                        throw new IllegalArgumentException("don't register intentFilter mixing system and app internal intent!!!");
                    }
                }
                i++;
            }
            // An empty iterator leaves preActionSystem false, so a filter with no actions is
            // treated as internal.
            return preActionSystem;
        }
        // Release builds skip the consistency check: a filter with a system action first and an
        // internal one second is treated wholly as system.
        if (it.hasNext()) {
            return isSystemAction(it.next());
        }
        return false;
    }

    public static final void sendBroadcast2(Intent intent) {
        try {
            // Internal actions reach only receivers in apps holding safePermission.
            if (!isSystemAction(intent.getAction())) {
                getContext().sendBroadcast(intent, safePermission);
            } else {
                getContext().sendBroadcast(intent);
            }
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            // From API 24 only a DeadSystemException cause is swallowed, below it only
            // DeadObjectException; any other RuntimeException is rethrown.
            if (Build.VERSION.SDK_INT >= 24) {
                if (cause instanceof DeadSystemException) {
                    Log.e(tag, e.getMessage());
                    return;
                }
            } else if (cause instanceof DeadObjectException) {
                Log.e(tag, e.getMessage());
                return;
            }
            throw e;
        }
    }

    /**
     * Same dead-system handling as sendBroadcast2, but the caller picks the permission and no
     * system or internal check is made.
     */
    public static final void sendBroadcastWithPermission(Intent intent, String permission) {
        try {
            getContext().sendBroadcast(intent, permission);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            if (Build.VERSION.SDK_INT >= 24) {
                if (cause instanceof DeadSystemException) {
                    Log.e(tag, e.getMessage());
                    return;
                }
            } else if (cause instanceof DeadObjectException) {
                Log.e(tag, e.getMessage());
                return;
            }
            throw e;
        }
    }

    /**
     * Unwraps an Application to its base context; any other context is used as is.
     */
    private static final Context getContext() {
        return AppContext.getContext() instanceof Application ? ((Application) AppContext.getContext()).getBaseContext() : AppContext.getContext();
    }

    public static final Intent registerReceiver2(BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiverWithHandler(receiver, filter, null, null);
    }

    public static Intent registerReceiverWithHandler(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // An already tracked receiver is refused and null is returned in place of a sticky intent;
        // debug builds also show a toast.
        if (isRegistered(receiver) && receiver != null) {
            Log.e(tag, receiver + " has been register");
            if (AppContext.isDebug() && receiver != null) {
                ToastUtils.show(receiver + " has been register", 0);
            }
            return null;
        } else {
            // A null receiver is never tracked, so it passes the duplicate check every time and is
            // still handed to registerReceiver.
            if (receiver != null) {
                registeredReceivers.add(receiver);
            }
            // For internal filters broadcastPermission is ignored and senders must hold
            // safePermission; system filters use the caller's permission.
            if (!checkActionsSystem(filter.actionsIterator())) {
                return getContext().registerReceiver(receiver, filter, safePermission, scheduler);
            }
            return getContext().registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

    private static boolean isRegistered(BroadcastReceiver receiver) {
        return registeredReceivers.contains(receiver);
    }

    /**
     * Always requires safePermission whatever the actions, and gives no sign when the receiver is
     * already tracked.
     */
    public static final void registerReceiverOnce(BroadcastReceiver receiver, IntentFilter filter) {
        if (!isRegistered(receiver)) {
            registeredReceivers.add(receiver);
            getContext().registerReceiver(receiver, filter, safePermission, null);
        }
    }

    public static final void unregisterReceiver2(BroadcastReceiver receiver) {
        // Tracking is dropped before the system call, so the set no longer holds the receiver even
        // if unregisterReceiver throws.
        if (isRegistered(receiver)) {
            registeredReceivers.remove(receiver);
            getContext().unregisterReceiver(receiver);
            return;
        }
        Log.e(tag, receiver + " may has been unregistered");
    }

}
