/*
 * Concrete, non-extendable message manager whose constructors chain down to ServiceMessageManager
 * and then store the new object in the shared static instance. Only the six-argument constructor
 * is public.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;

import sg.bigo.sdk.message.context.MessageContextImpl;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.linkd.LinkdManager;

public final class DefaultServiceMessageManager extends ServiceMessageManager {

    private DefaultServiceMessageManager(Context context, UserAccount appConfig, LinkdManager linkdClient,
                                        MessageDbCallback dbCallback, byte clientType) {
        this(context, appConfig, linkdClient, dbCallback, clientType, true);
    }

    public DefaultServiceMessageManager(Context context, UserAccount appConfig, LinkdManager linkdClient,
                                        MessageDbCallback dbCallback, byte clientType, boolean enabled) {
        // Through this public path the parent constructor receives push type 0 and a null context,
        // so the parent's context-holder setup is skipped.
        this(context, appConfig, linkdClient, dbCallback, clientType, enabled, (byte) 0);
    }

    private DefaultServiceMessageManager(Context context, UserAccount appConfig, LinkdManager linkdClient,
                                         MessageDbCallback dbCallback, byte clientType, boolean enabled, byte pushType) {
        this(context, appConfig, linkdClient, dbCallback, clientType, enabled, (byte) 0, null);
    }

    private DefaultServiceMessageManager(Context context, UserAccount appConfig, LinkdManager linkdClient,
                                         MessageDbCallback dbCallback, byte clientType, boolean enabled, byte pushType, MessageContextImpl messageContext) {
        super(context, appConfig, linkdClient, dbCallback, clientType, enabled, pushType, null);
        // This is assigned after super returns, so getInstance still gives the previous value
        // while the parent constructor runs.
        instance = this;
    }
}
