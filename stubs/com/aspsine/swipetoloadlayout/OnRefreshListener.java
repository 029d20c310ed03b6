// Stand-in for SwipeToLoadLayout (aspsine) OnRefreshListener: called when a pull-down refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
