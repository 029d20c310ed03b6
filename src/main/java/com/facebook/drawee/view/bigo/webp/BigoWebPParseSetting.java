/*
 * An immutable holder of one flag, whether WebP increase parsing is on, made through its builder.
 * The constructor copies the builder's value, so later changes to the builder do not affect a
 * setting already built.
 */
package com.facebook.drawee.view.bigo.webp;

public class BigoWebPParseSetting {
    final boolean increaseEnabled;

    public BigoWebPParseSetting(Builder builder) {
        this.increaseEnabled = builder.increaseEnabled;
    }

    public final boolean getIncreaseEnabled() {
        return this.increaseEnabled;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public boolean increaseEnabled;

        /**
         * Private, so builders only come from newBuilder.
         */
        private Builder() {
        }

        public final Builder setIncreaseEnabled(boolean increaseEnabled) {
            this.increaseEnabled = increaseEnabled;
            return this;
        }

        public final BigoWebPParseSetting build() {
            return new BigoWebPParseSetting(this);
        }
    }
}
