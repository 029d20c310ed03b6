/*
 * Abstract presenter base holding the view given at construction.
 */
package com.yy.huanju.mvp;

@Deprecated
public abstract class BasePresenter<T extends IBaseView> implements IBasePresenter{
    public BasePresenter(T t){
        this.mView = t;
    }
    public T mView;

}
