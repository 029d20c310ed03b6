/*
 * Lets the top bar hand menu button taps to its host.
 */
package com.yy.huanju.component.topbar;

public interface TopBarCallback {
    /**
     * 房间菜单键按钮点击
     */
    void onMenuButtonClicked();
}
