package sg.bigo.sdk.network.linkd;

import android.content.Context;


import sg.bigo.svcapi.ConnectionListener;
import sg.bigo.svcapi.NetworkListenerRegistry;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.account.AccountService;
import sg.bigo.svcapi.address.NetworkStateListener;
import sg.bigo.svcapi.flowcontrol.FlowControlPolicy;

/**
 * LinkdManager that delegates to the hello linkd client.
 */
public final class HelloLinkdConnection extends LinkdConnectionWrapper {
    public HelloLinkdConnection(Context context, UserAccount account, AccountService accountService,
                                ConnectionListener connListener, NetworkListenerRegistry netRegistry,
                                NetworkStateListener netStateListener, FlowControlPolicy flowControlPolicy) {
        // Each connection builds and owns its own hello LinkdManager from these arguments, so two
        // instances never share one client.
        super(new sg.bigo.sdk.network.hello.linkd.LinkdManager(context, account, accountService, connListener, netRegistry, netStateListener, flowControlPolicy));
    }
}
