/*
 * Keeps a cached snapshot of the device's active SIM subscriptions, refreshed on a background
 * handler whenever the system reports a subscription change. On API 22 and above, register
 * attaches a listener to SubscriptionManager and fires it once straight away, so the cache fills
 * without waiting for a change. Each refresh builds a new list off the calling thread and swaps it
 * in under the instance lock. getSimInfos copies the list under the same lock, so readers see the
 * old or the new set, never a half-built one. The manager is a single instance reached through
 * getInstance.
 */
package sg.bigo.sdk.blivestat.device;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sg.bigo.svcapi.util.DaemonHandlers;

public final class SimInfoManager {
    /**
     * One record per active subscription. simState stays -1 and networkOperator stays null when
     * the device is below API 24 or no per-subscription TelephonyManager is obtained.
     */
    public static final class SimInfo {
        public int simState;
        public int slot;
        public String networkOperator;
        public String mccMnc;

        public SimInfo() {
            simState = -1;
        }

        public final String getNetworkOperator() {
            return networkOperator;
        }

        public final String getMccMnc() {
            return mccMnc;
        }

        public final int getSlot() {
            return slot;
        }

        public final int getSimState() {
            return simState;
        }
    }

    private SimInfoManager() {
    }

    /**
     * refreshAsync replaces this reference instead of adding to the list. Both the read and the
     * write lock this instance.
     */
    List<SimInfo> simInfos = new ArrayList<>();

    public static SimInfoManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public final List<SimInfo> getSimInfos() {
        synchronized(this) {
            // Returns a copy, so callers can keep or change the result without affecting the
            // cache.
            return new ArrayList(simInfos);
        }
    }

    public final void register(Context context) {
        // Below API 22 nothing is registered, and getSimInfos keeps returning an empty list.
        if ((context != null) && Build.VERSION.SDK_INT >= 22) {
            // The application context is captured because the listener and the posted tasks
            // outlive this call.
            final Context ctx = context.getApplicationContext();
            // Refreshes the cached SIM list whenever the subscriptions change
            final SubscriptionManager.
                OnSubscriptionsChangedListener onSubscriptionsChangedListener =
                new SubscriptionManager.OnSubscriptionsChangedListener() {
                    public final void onSubscriptionsChanged() {
                        refreshAsync(ctx);
                    }
                };
            try {
                SubscriptionManager sm = (SubscriptionManager)
                    ctx.getSystemService(
                        Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sm != null) {
                    sm.
                        addOnSubscriptionsChangedListener(
                            onSubscriptionsChangedListener);
                    // Calling the listener directly starts the first refresh at once, instead of
                    // waiting for the system's first callback.
                    onSubscriptionsChangedListener.
                        onSubscriptionsChanged();
                }
            } catch (SecurityException ex) {
                // If the permission is missing, the exception is printed and the cached list keeps
                // its current contents.
                ex.printStackTrace();
            }
        }
    }

    private void refreshAsync(final Context context) {
        // The query runs on DaemonHandlers' other handler, so the thread delivering the
        // subscription callback is not blocked.
        DaemonHandlers.getOtherHandler().
            post(new Runnable() {
            public final void run() {
                try {
                    List<SimInfo> simInfos = new ArrayList();
                    SubscriptionManager sm = (SubscriptionManager)
                        context.
                            getSystemService(
                                Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    if (sm != null) {
                        List<SubscriptionInfo> list =
                            sm.getActiveSubscriptionInfoList();
                        if (list != null) {
                            for (SubscriptionInfo info : list) {
                                SimInfo simInfo = new SimInfo();
                                simInfo.slot = info.getSimSlotIndex();
                                int mcc = info.getMcc();
                                int mnc = info.getMnc();
                                // MCC and MNC are joined as decimal numbers with no separator; for
                                // example, 310 and 260 give "310260".
                                simInfo.mccMnc =
                                    String.format(Locale.US, "%d%d",
                                        Integer.valueOf(mcc),
                                        Integer.valueOf(mnc));
                                if (Build.VERSION.SDK_INT >= 24) {
                                    TelephonyManager tm =
                                        (TelephonyManager)
                                            context.
                                                getSystemService(
                                                    Context.TELEPHONY_SERVICE);
                                    if (tm != null) {
                                        TelephonyManager tm2 =
                                            tm.
                                                createForSubscriptionId(
                                                    info.getSubscriptionId());
                                        if (tm2 != null) {
                                            simInfo.simState =
                                                tm2.getSimState();
                                            simInfo.networkOperator =
                                                tm2.getNetworkOperator();
                                        }
                                    }
                                }
                                simInfos.add(simInfo);
                            }
                        }
                    }
                    // The new list is published only once complete. A SecurityException above
                    // skips this step and leaves the previous list in place.
                    synchronized(SimInfoManager.this) {
                        SimInfoManager.this.simInfos =
                            simInfos;
                    }
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The holder class is initialized on the first getInstance call. Class initialization runs
     * only once, so every caller gets the same instance.
     */
    public static final class SingletonHolder {
        private static final SimInfoManager
        INSTANCE =
            new SimInfoManager();

        private SingletonHolder() {
        }

        public static SimInfoManager getInstance() {
            return INSTANCE;
        }
    }
}
