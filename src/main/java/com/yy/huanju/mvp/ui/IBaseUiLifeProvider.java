/*
 * Lets a UI host register a listener for its lifecycle callbacks.
 */
package com.yy.huanju.mvp.ui;

public interface IBaseUiLifeProvider {
    void bindUiLifeListener(IBaseUiLife iBaseUiLife);
}
