// Stand-in for Scrollable (noties) CanScrollVerticallyDelegate: asks whether the inner scrolling content can still scroll in a direction.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
