/*
 * Binds a UI component to its host's lifecycle. The constructor hands the host's Lifecycle to
 * LifecycleComponent and then copies an event poster, a registrar, a lookup, a registry and a
 * Marker wrapper from the host. onStateChanged turns each Lifecycle event into a protected hook.
 * On create, subclasses build and set up their view, the component joins the registry, and then it
 * subscribes for events as a ComponentListener. On destroy these steps are undone in reverse.
 */
package sg.bigo.core.component;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import sg.bigo.common.AppContext;
import sg.bigo.common.Preconditions;
import sg.bigo.core.component.event.ComponentEvent;
import sg.bigo.core.component.event.ComponentListener;
import sg.bigo.core.component.event.EventPoster;
import sg.bigo.core.component.event.EventRegistrar;
import sg.bigo.core.component.marker.Marker;
import sg.bigo.core.component.registry.ComponentLookup;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.lifecycle.LifecycleComponent;
import sg.bigo.core.mvp.presenter.Presenter;

/**
 * LifeCycle 组件的绑定
 */
public abstract class AbstractComponent<T extends Presenter, E extends ComponentEvent, W extends Marker> extends LifecycleComponent implements ComponentListener<E> {
    private static final String TAG = "LifecycleComponent";

    protected T mPresenter;

    protected EventPoster mBus;//向上层分发消息 ComponentEvent
    public ComponentLookup mManager;//上层消息
    private EventRegistrar mManagerBus;//接收上层消息
    /**
     * The component adds itself to this registry in onCreate and removes itself in onDestroy,
     * using the subclass's register and unregister methods.
     */
    private MutableRegistry mComponentManager;
    /**
     * Marker-typed wrapper taken from the host's component help at construction.
     */
    public W mActivityServiceWrapper;

    /**
     * super receives the lifecycle before init runs, so every field set in init is still null
     * while the superclass constructor executes.
     */
    public AbstractComponent(ComponentHost host) {
        super(host.getLifecycle());
        init(host);
    }

    public abstract void onCreateView();

    public abstract void onViewCreated();

    public abstract void registerComponent(MutableRegistry manager);

    public abstract void unregisterComponent(MutableRegistry manager);

    /**
     * Each collaborator is read once here and kept, so objects the host returns later are not
     * picked up.
     */
    private void init(ComponentHost host) {
        Preconditions.checkNotNull(host);

        mBus = host.getPostComponentBus();
        mManagerBus = host.getComponentHelp().getBus();
        mManager = host.getComponent();
        mComponentManager = host.getComponentHelp().getManager();
        mActivityServiceWrapper = host.getComponentHelp().getActivityServiceWrapper();
    }

    /**
     * The view is built before registration, and the subscription to mManagerBus comes last, so
     * any event that reaches this component finds its view and registry entry already in place.
     */
    protected void onCreate(LifecycleOwner owner) {
        if (AppContext.isDebug()) {
            Log.i(TAG, "onCreate = " + owner + " -->" + getClass().getSimpleName());
        }
        onCreateView();
        onViewCreated();
        registerComponent(mComponentManager);
        mManagerBus.register(this);
    }

    /**
     * This hook, and resume, pause and stop, only log when AppContext.isDebug() is true;
     * subclasses may override them.
     */
    protected void onStart(LifecycleOwner owner) {
        if (AppContext.isDebug()) {
            Log.i(TAG, "onStart= " + owner + " -->" + getClass().getSimpleName());
        }
    }

    protected void onResume(LifecycleOwner owner) {
        if (AppContext.isDebug()) {
            Log.i(TAG, "onResume= " + owner + " -->" + getClass().getSimpleName());
        }
    }

    protected void onPause(LifecycleOwner owner) {
        if (AppContext.isDebug()) {
            Log.i(TAG, "onPause= " + owner + " -->" + getClass().getSimpleName());
        }

    }

    protected void onStop(LifecycleOwner owner) {
        if (AppContext.isDebug()) {
            Log.i(TAG, "onStop= " + owner + " -->" + getClass().getSimpleName());
        }
    }

    /**
     * Unsubscribing first stops events from arriving while the component is being removed from the
     * registry.
     */
    protected void onDestroy(LifecycleOwner owner) {
        if (AppContext.isDebug()) {
            Log.i(TAG, "onDestroy= " + owner + " -->" + getClass().getSimpleName());
        }
        mManagerBus.unregister(this);
        unregisterComponent(mComponentManager);
    }

    /**
     * Final, so dispatch cannot be overridden; super runs first, then one hook is chosen, and
     * ON_ANY reaches default and does nothing.
     */
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        super.onStateChanged(source, event);
        switch (event) {
            case ON_CREATE:
                onCreate(source);
                break;
            case ON_START:
                onStart(source);
                break;
            case ON_RESUME:
                onResume(source);
                break;
            case ON_PAUSE:
                onPause(source);
                break;
            case ON_STOP:
                onStop(source);
                break;
            case ON_DESTROY:
                onDestroy(source);
                break;
            default:
                break;
        }
    }
}
