package sg.bigo.sdk.call.ip;

import com.lorlator.mobile.mediasdk.YYMediaApi.ServiceConnectListener;

import sg.bigo.log.Logger;

/**
 * Listener for media service connection during a bind.
 */
final class CallEngine$1 implements ServiceConnectListener {
    final /* synthetic */ CallEngine this$0;
    final /* synthetic */ boolean val$isRebind;
    final /* synthetic */ MediaBinder.BindCallback val$callback;

    CallEngine$1(CallEngine this$0, boolean z, MediaBinder.BindCallback bindCallback) {
        this.this$0 = this$0;
        this.val$isRebind = z;
        this.val$callback = bindCallback;
    }

    @Override
    public final void onServiceConnect() {
        Logger.info("sdk-call", "bindMedia onMediaServiceBound");
        // checkServiceBound runs only on a first bind and is skipped on rebind. The callback is
        // told success in both cases.
        if (!this.val$isRebind) {
            this.this$0.yyMediaApi.checkServiceBound();
        }
        // This always reports true. Connection failure is not reported through this path.
        this.val$callback.onMediaBound(true);
    }
}
