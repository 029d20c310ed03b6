// Stand-in for Scrollable (noties) OnScrollChangedListener: the layout's scroll position changed.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY);
}
