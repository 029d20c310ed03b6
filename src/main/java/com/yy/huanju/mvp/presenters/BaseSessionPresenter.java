/*
 * Composite presenter that forwards each UI lifecycle callback to a list of child presenters, in
 * the order they were added. Built with the three-argument constructor, it registers itself with
 * the given lifecycle provider, so children added here receive callbacks without binding
 * themselves. Duplicate adds are ignored through an equals check. onDestroy destroys every child,
 * clears the list and then marks itself destroyed; the other callbacks don't call super, whose
 * bodies in the base class are empty.
 */
package com.yy.huanju.mvp.presenters;

import com.yy.huanju.mvp.IBaseView;
import com.yy.huanju.mvp.ui.IBaseUiLifeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseSessionPresenter<T extends IBaseView> extends BaseUiPresenter<T>{
    private static final String TAG = "huanju-mvp-framework";
    private String mHolder;
    /**
     * Initial capacity of 5 only; the list grows as needed.
     */
    private List<BaseUiPresenter> mPresenterList = new ArrayList<>(5);

    public BaseSessionPresenter(T t, IBaseUiLifeProvider iBaseUiLifeProvider, String holder) {
        super(t, iBaseUiLifeProvider);
        mHolder = holder;
    }

    public void addPresenter(BaseUiPresenter presenter) {
        if (mPresenterList.contains(presenter)) {
            return;
        }
        mPresenterList.add(presenter);
        String.format(Locale.ENGLISH, "%s, holder: %s, addPresenter: %s, curSize: %d,", this.toString(), mHolder, presenter.getClass().getSimpleName(), mPresenterList.size());
    }

    public void removePresenter(BaseUiPresenter presenter) {
        // Removing an absent presenter does nothing; a child removing itself during one of the
        // for-each loops below would make the iterator throw ConcurrentModificationException.
        mPresenterList.remove(presenter);
    }

    @Override
    public void onStart() {
        for (BaseUiPresenter presenter : mPresenterList) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        for (BaseUiPresenter presenter : mPresenterList) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        for (BaseUiPresenter presenter : mPresenterList) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        for (BaseUiPresenter presenter : mPresenterList) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        String.format(Locale.ENGLISH, "%s onDestroy, holder: %s, curSize: %d", this.toString(), mHolder, mPresenterList.size());
        for (BaseUiPresenter presenter : mPresenterList) {
            presenter.onDestroy();
        }
        // Cleared after destroying the children so that later callbacks reach none of them.
        mPresenterList.clear();
        super.onDestroy();
    }

    @Override
    public void onYYCreate() {
        for (BaseUiPresenter presenter : mPresenterList) {
            presenter.onYYCreate();
        }
    }

    @Override
    public void onVisible() {
        for (BaseUiPresenter presenter : mPresenterList) {
            presenter.onVisible();
        }
    }

    @Override
    public void onHidden() {
        for (BaseUiPresenter presenter : mPresenterList) {
            presenter.onHidden();
        }
    }
}
