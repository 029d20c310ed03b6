package sg.bigo.core.mvp.view;

import androidx.lifecycle.LifecycleOwner;

/**
 * The view side of MVP; its presenter follows the view's lifecycle.
 */
public interface MvpView extends LifecycleOwner {
}
