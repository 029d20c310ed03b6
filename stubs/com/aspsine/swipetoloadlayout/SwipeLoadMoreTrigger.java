// Stand-in for SwipeToLoadLayout (aspsine) SwipeLoadMoreTrigger: a footer told that loading more has begun.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
