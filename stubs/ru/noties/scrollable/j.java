// Stand-in for Scrollable (noties) (minified j: the fling-over side that BaseFragment implements, a(velocity, duration)).
package ru.noties.scrollable;

public interface j {
    void a(int velocityY, long duration);
}
