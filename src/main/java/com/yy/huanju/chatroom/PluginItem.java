/*
 * Contract for one pager page that builds its own view and follows the receive flag.
 */
package com.yy.huanju.chatroom;

import android.view.ViewGroup;

public interface PluginItem{
    Object instantiateItem(ViewGroup pageGv, int position, boolean isReceiveEnable);
    void setReceiveEnable(boolean isReceiveEnable);
}
