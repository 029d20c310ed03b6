// Stand-in for the Alibaba biometrics TransitionMode: how the liveness screen enters.
package com.alibaba.security.biometrics.transition;

public enum TransitionMode {
    NULL, LEFT, RIGHT, TOP, BOTTOM, FADE
}
