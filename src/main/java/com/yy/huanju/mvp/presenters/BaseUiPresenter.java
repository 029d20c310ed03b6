/*
 * Base presenter that implements every UI lifecycle callback as a no-op except onDestroy, which
 * sets the flag read by isDestroy. It can hold an IBaseUi set by subclasses, and its
 * package-private constructor subscribes the presenter to a lifecycle provider when one is given.
 * startLoadData returns true by default.
 */
package com.yy.huanju.mvp.presenters;

import com.yy.huanju.mvp.BasePresenter;
import com.yy.huanju.mvp.IBaseView;
import com.yy.huanju.mvp.ui.IBaseUi;
import com.yy.huanju.mvp.ui.IBaseUiLife;
import com.yy.huanju.mvp.ui.IBaseUiLifeProvider;

@Deprecated
public abstract class BaseUiPresenter<T extends IBaseView> extends BasePresenter<T> implements IBaseUiLife{
    protected static String TAG = "huanju-mvp-framework";
    private boolean mIsDestroy = false;
    protected IBaseUi mBaseUi;
    protected void setBaseUi(IBaseUi baseUi){ mBaseUi = baseUi; }
    public BaseUiPresenter(T t) {
        super(t);
    }

    @Deprecated
    BaseUiPresenter(T t, IBaseUiLifeProvider iBaseUiLifeProvider) {
        super(t);
        // A null provider is allowed; the presenter then gets callbacks only if something calls
        // them directly.
        if (iBaseUiLifeProvider != null) {
            iBaseUiLifeProvider.bindUiLifeListener(this);
        }
    }

    public boolean isDestroy() {
        return mIsDestroy;
    }

    @Override
    public void onYYCreate() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mIsDestroy = true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean startLoadData() {
        return true;
    }
}
