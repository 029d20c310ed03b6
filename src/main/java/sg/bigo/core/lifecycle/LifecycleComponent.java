/*
 * Base for objects that follow an androidx Lifecycle without keeping it alive. It holds the
 * lifecycle weakly and registers itself as an observer. On ON_DESTROY it unregisters and clears
 * the reference. From then on getLifecycle hands out a replacement lifecycle that reports
 * DESTROYED and sends ON_DESTROY to any observer added to it.
 */
package sg.bigo.core.lifecycle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

import sg.bigo.core.component.AbstractComponent;

public abstract class LifecycleComponent implements GenericLifecycleObserver, LifecycleOwner {

    /**
     * Weakly held so the component does not keep its owner's lifecycle alive.
     *
     * @see #getLifecycle()
     */
    private final WeakReference<Lifecycle> mLifecycle;

    public LifecycleComponent(final Lifecycle lifecycle) {
        mLifecycle = new WeakReference<>(lifecycle);
    }

    /**
     * Call attachLifeCycle at last of constructor or where object is ready
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractComponent> T attachLifeCycle() {
        // Registering can deliver events synchronously, so the object must be fully set up before
        // this runs. The cast is unchecked, so T is whatever type the caller assigns the result
        // to.
        addLifeCycle();
        return (T)this;
    }

    /**
     * called from #{@link #attachLifeCycle()}
     */
    protected void addLifeCycle() {
        getLifecycle().addObserver(this);
    }

    @Override
    public final Lifecycle getLifecycle() {
        final Lifecycle origin = mLifecycle.get();
        // Never returns null. Once the real lifecycle is collected or cleared, each call builds a
        // new one from EMPTY, so addObserver on it destroys the observer right away.
        return origin == null ? EMPTY() : origin;
    }

    @CallSuper
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
        // This runs before any subclass handling. By the time a subclass reacts to ON_DESTROY, the
        // reference is cleared and getCurrentState reports DESTROYED.
        case ON_DESTROY:
            getLifecycle().removeObserver(this);
            mLifecycle.clear();
            break;
        default:
            break;
        }
    }

    protected Lifecycle.State getCurrentState() {
        final Lifecycle origin = mLifecycle.get();
        return origin == null ? Lifecycle.State.DESTROYED : origin.getCurrentState();
    }

    /**
     * Lifecycle used once the real one is gone: observers are told it is destroyed right away.
     */
    private static Lifecycle EMPTY() {
        return new Lifecycle() {
            @Override
            public void addObserver(@NonNull LifecycleObserver observer) {
                // Only GenericLifecycleObserver instances are notified. The source passed is null,
                // so onStateChanged overrides must not dereference it.
                if (observer instanceof GenericLifecycleObserver) {
                    ((GenericLifecycleObserver)observer)
                            .onStateChanged(null, Lifecycle.Event.ON_DESTROY);
                }
            }

            @Override
            public void removeObserver(@NonNull LifecycleObserver observer) {
            }

            @Override
            public State getCurrentState() {
                return State.DESTROYED;
            }
        };
    }
}
