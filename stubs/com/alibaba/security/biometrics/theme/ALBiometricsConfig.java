// Stand-in for the Alibaba biometrics ALBiometricsConfig: liveness screen options (sound, transition).
package com.alibaba.security.biometrics.theme;

import com.alibaba.security.biometrics.transition.TransitionMode;

public class ALBiometricsConfig {
    public final boolean needSound;
    public final TransitionMode transitionMode;

    private ALBiometricsConfig(Builder builder) {
        needSound = builder.needSound;
        transitionMode = builder.transitionMode;
    }

    public static class Builder {
        private boolean needSound = true;
        public TransitionMode transitionMode = TransitionMode.NULL;

        public Builder setNeedSound(boolean needSound) {
            this.needSound = needSound;
            return this;
        }

        public ALBiometricsConfig build() {
            return new ALBiometricsConfig(this);
        }
    }
}
