package sg.bigo.core.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import sg.bigo.common.BroadcastUtils;
import sg.bigo.core.component.ComponentHelp;
import sg.bigo.core.component.ComponentHelpProvider;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.event.EventPoster;
import sg.bigo.core.component.marker.Marker;
import sg.bigo.core.component.registry.ComponentLookup;
import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.core.mvp.view.MvpView;

/**
 * 实现了MVP的基类
 */
public abstract class BaseActivity<T extends Presenter, W extends Marker> extends AppCompatActivity implements ComponentHost<W>, MvpView {
    /**
     * P层的实例
     */
    protected T mPresenter;

    /**
     * Built lazily on first use from getWrapper(), and the same instance then backs getComponent()
     * and getPostComponentBus(). The wrapper in force on the first call is the one the helper
     * keeps.
     */
    private ComponentHelpProvider mComponentHelp;

    @Override
    public ComponentHelpProvider getComponentHelp() {
        if (mComponentHelp == null) {
            mComponentHelp = new ComponentHelp<>(getWrapper());
        }
        return mComponentHelp;
    }

    @Override
    public ComponentLookup getComponent() {
        return getComponentHelp().getManager();
    }

    @Override
    public EventPoster getPostComponentBus() {
        return getComponentHelp().getBus();
    }

    /**
     * 注册一个广播
     *
     * @param receiver The ReceiverBroadcastReceiver to handle the broadcast.
     * @param filter   Selects the Intent broadcasts to be received.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Receivers are registered through BroadcastUtils rather than the Context implementation.
        // Unregister them through unregisterReceiver below so both sides go through the same
        // helper.
        return BroadcastUtils.registerReceiver2(receiver, filter);
    }

    /**
     * 注册一个广播
     *
     * @param broadcastPermission String naming a permissions that a broadcaster must hold
     *                            in order to send an Intent to you.  If null,
     *                            no permission is required.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // Same routing as above, with the broadcaster permission and the Handler passed through
        // unchanged.
        return BroadcastUtils.registerReceiverWithHandler(receiver, filter, broadcastPermission, scheduler);
    }

    /**
     * 取消一个广播
     *
     * @param receiver receiver
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Pairs with the registerReceiver overrides above. A receiver registered straight on a
        // Context bypasses this path.
        BroadcastUtils.unregisterReceiver2(receiver);
    }

    /**
     * 发送一个广播
     *
     * @param intent The intent to broadcast; all receivers matching this
     *               Intent will receive the broadcast.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        // Sending also goes through BroadcastUtils, matching how receivers are registered here.
        BroadcastUtils.sendBroadcast2(intent);
    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
