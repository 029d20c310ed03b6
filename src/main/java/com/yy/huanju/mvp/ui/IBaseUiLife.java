/*
 * Lifecycle callbacks a UI forwards to its presenters, including onYYCreate, onVisible and
 * onHidden alongside the Activity-style ones.
 */
package com.yy.huanju.mvp.ui;

public interface IBaseUiLife {
    public abstract void onYYCreate();

    public abstract void onVisible();

    public abstract void onHidden();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onStart();
}
