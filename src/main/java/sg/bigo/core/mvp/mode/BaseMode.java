/*
 * Model-layer base that registers with its lifecycle while it is being constructed. It routes
 * create, resume, pause and destroy events to empty hooks for subclasses and ignores start and
 * stop. It holds an optional presenter, which it lets go of on destroy.
 */
package sg.bigo.core.mvp.mode;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import sg.bigo.core.lifecycle.LifecycleComponent;
import sg.bigo.core.mvp.presenter.Presenter;

public abstract class BaseMode<T extends Presenter> extends LifecycleComponent
        implements Mode {
    public T mPresenter;

    public BaseMode(final Lifecycle lifecycle) {
        this(lifecycle, null);
    }

    public BaseMode(final Lifecycle lifecycle, T presenter) {
        super(lifecycle);
        mPresenter = presenter;
        // Registration happens inside the constructor, so replayed events can reach the hooks
        // before a subclass constructor has set its own fields.
        addLifeCycle();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Runs first, so the lifecycle reference is already cleared when onDestroy is called.
        super.onStateChanged(source, event);
        switch (event) {
        case ON_CREATE:
            onCreate();
            break;
        case ON_START:
            break;
        case ON_RESUME:
            onResume();
            break;
        case ON_PAUSE:
            onPause();
            break;
        case ON_STOP:
            break;
        case ON_DESTROY:
            onDestroy();
            break;
        default:
            break;
        }
    }

    protected void onCreate(){

    }

    protected void onResume(){

    }

    protected void onPause(){

    }

    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter = null;
        }
    }
}
