/*
 * Presenter base tied to its view's lifecycle. Each lifecycle event is routed to a matching
 * protected hook. On destroy, every Rx subscription collected in mSubscription is unsubscribed and
 * the view reference is dropped.
 */
package sg.bigo.core.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import rx.subscriptions.CompositeSubscription;

import sg.bigo.core.lifecycle.LifecycleComponent;
import sg.bigo.core.mvp.mode.Mode;
import sg.bigo.core.mvp.view.MvpView;

/**
 * if this class onCreate Method be invoke,means that view must is ready
 */
public abstract class BasePresenterImpl<T extends MvpView, M extends Mode>
        extends LifecycleComponent implements Presenter {
    protected M mProxy;
    protected T mView;
    protected CompositeSubscription mSubscription;

    public BasePresenterImpl(T view) {
        // The view must be non-null, because its lifecycle is read before anything else.
        super(view.getLifecycle());
        this.mView = view;
        // This must be created before addLifeCycle. Registering can dispatch ON_DESTROY at once if
        // the lifecycle is already gone, and onDestroy unsubscribes this composite.
        mSubscription = new CompositeSubscription();
        addLifeCycle();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        super.onStateChanged(source, event);
        switch (event) {
        case ON_CREATE:
            onCreate();
            break;
        case ON_START:
            onStart();
            break;
        case ON_RESUME:
            onResume();
            break;
        case ON_PAUSE:
            onPause();
            break;
        case ON_STOP:
            onStop();
            break;
        case ON_DESTROY:
            onDestroy();
            break;
        default:
            break;
        }
    }


    protected void onDestroy() {
        // With RxJava 1 semantics, any subscription added to the composite after this point is
        // unsubscribed immediately.
        mSubscription.unsubscribe();
        if (mView != null) {
            mView = null;
        }
    }

    protected void onCreate(){

    }

    protected void onStart() {

    }

    protected void onStop() {

    }

    protected void onResume(){

    }

    protected void onPause(){

    }

}
