// Stand-in for Scrollable (noties) OnFlingOverListener: a fling reached the end of the header scroll with velocity left over for the content.
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int velocityY, long duration);
}
