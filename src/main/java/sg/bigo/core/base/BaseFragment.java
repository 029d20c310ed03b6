/*
 * Fragment base that owns no component machinery of its own: every ComponentHost method asks the
 * hosting activity and passes the call to it only when that activity is a BaseActivity. The
 * fragment therefore shares the activity's single, lazily created ComponentHelp, manager, bus and
 * wrapper. Each method returns null while the fragment is detached or hosted by any other activity
 * type, so callers must check for null. The presenter field holds the fragment's presenter.
 */
package sg.bigo.core.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
public abstract class BaseFragment<T extends Presenter> extends Fragment implements ComponentHost, MvpView {
    /**
     * P层的实例
     */
    protected T presenter;

    @Override
    public ComponentHelpProvider getComponentHelp() {
        // getActivity is null before onAttach and after onDetach, which is why this path returns
        // null instead of failing.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // The raw BaseActivity cast drops the generic marker type, so the result is unchecked.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getComponentHelp();
        }
        return null;
    }

    @Override
    public ComponentLookup getComponent() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getComponent();
        }
        return null;
    }

    @Override
    public EventPoster getPostComponentBus() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getPostComponentBus();
        }
        return null;
    }

    @Override
    public Marker getWrapper() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getWrapper();
        }
        return null;
    }
}
