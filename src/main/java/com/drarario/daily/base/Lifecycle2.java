/*
 * Start, stop and destroy callbacks, all abstract, with no default bodies.
 */
package com.drarario.daily.base;

/**
 * 生命周期接口
 */
public interface Lifecycle2 {
    void onStart();
    void onStop();
    void onDestroy();
}
