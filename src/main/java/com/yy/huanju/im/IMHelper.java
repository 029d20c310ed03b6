/*
 * Holds app-wide IM state: a lazily created singleton that tracks the chat currently open, and a
 * one-time static initializer. The initializer builds MyMessageManager, registers it as the SDK's
 * message context and observer, then runs the IM upgrade once.
 */
package com.yy.huanju.im;

import android.content.Context;

import com.yy.huanju.chat.message.imupgrade.IMUpgrade;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.MessageTableNames;
import sg.bigo.sdk.message.context.MessageConfig;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

public class IMHelper {

    public static final String TAG = "bigo_im";

    public static final boolean SUPPORT_IM = true;

    /**
     * Stays 0 until setCurrentChatId is called.
     */
    private long currentChatId = 0;

    private static MyMessageManager messageManager = null;

    private static IMHelper sInstance = null;

    public static IMHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMHelper();
        }
        return sInstance;
    }

    public static synchronized void initBigoMessageSDK(Context context, boolean isFirstTime) {
        // Returns early unless isFirstTime is set, no message context exists yet and context is
        // non-null; the application context is kept so the manager is not tied to the caller's
        // activity.
        if (!SUPPORT_IM || !isFirstTime) {
            return;
        }

        if (MessageTableNames.hasMessageContext()) {
            return;
        }

        if (context == null) {
            return;
        }

        messageManager = new MyMessageManager(context.getApplicationContext());
        ThreadChecks.ensureMainProcess();
        Log2.info("", "");
        MessageConfig.updateContext(messageManager, false);
        // Added after the context is set, so new-message batches reach MyMessageManager's
        // observer.
        MessageTableNames.addListener(messageManager.getObserver(), true);

        IMUpgrade.runOnce(context, new IMUpgrade.UpgradeFinishedCallback() {
            @Override
            public void finished() {

            }
        });
    }

    public long getCurrentChatId() {
        return currentChatId;
    }

    public void setCurrentChatId(long currentChatId) {
        this.currentChatId = currentChatId;
    }
}
