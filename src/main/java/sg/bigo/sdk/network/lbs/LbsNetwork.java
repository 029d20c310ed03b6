/*
 * Sets the DelegatingNetwork delegate to a new LbsManager built from the given context, account,
 * listener registry and callback, so every AccountService call is forwarded to that manager.
 */
package sg.bigo.sdk.network.lbs;

import android.content.Context;

import sg.bigo.sdk.network.hello.lbs.LbsManager;
import sg.bigo.svcapi.NetworkListenerRegistry;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.util.RequestCallback2;

public final class LbsNetwork extends DelegatingNetwork {
    public LbsNetwork(Context context, UserAccount account, NetworkListenerRegistry listenerRegistry, RequestCallback2 handler) {
        super(new LbsManager(context, account, listenerRegistry, handler));
    }
}
