// Stand-in for SwipeToLoadLayout (aspsine) SwipeRefreshTrigger: a header told that refreshing has begun.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
