package sg.bigo.core.base;

import androidx.core.app.CompatDialogFragment;

import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.core.mvp.view.MvpView;

/**
 * 实现了MVP的基类
 */
public abstract class BaseDialogFragment<T extends Presenter> extends CompatDialogFragment implements MvpView {
    /**
     * P层的实例
     */
    protected T presenter;
}
