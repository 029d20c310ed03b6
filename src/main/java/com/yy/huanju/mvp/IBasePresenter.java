/*
 * Presenter contract whose one method starts a data load and returns a flag.
 */
package com.yy.huanju.mvp;

@Deprecated
public interface IBasePresenter {
    boolean startLoadData();
}
