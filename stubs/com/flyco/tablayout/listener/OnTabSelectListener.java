// Stand-in for FlycoTabLayout OnTabSelectListener: a tab was selected, or the current tab tapped again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
