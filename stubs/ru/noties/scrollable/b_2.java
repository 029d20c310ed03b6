// Stand-in for Scrollable (noties) (minified b: the scroll-delegate side that BaseFragment implements, b(direction) = can the content scroll).
package ru.noties.scrollable;

public interface b_2 {
    boolean b(int direction);
}
