/*
 * Empty view contract that only inherits MvpView and declares no methods of its own.
 */
package com.yy.huanju.component.gift.commonGift.view;

import sg.bigo.core.mvp.view.MvpView;

public interface IGiftView extends MvpView {
}
