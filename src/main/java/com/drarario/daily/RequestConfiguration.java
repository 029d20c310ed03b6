/*
 * Immutable set of request parameters: a back-home flag, the app unique name, the request source,
 * and the platform version code and name. It is built only through the nested Builder. The private
 * constructor copies the builder's values once, so changing the builder later does not affect
 * configurations already built. Getters return the stored values, and toString lists all five for
 * logging.
 */
package com.drarario.daily;

import java.io.Serializable;

public final class RequestConfiguration implements Serializable {
    private static final String TAG = RequestConfiguration.class.getSimpleName();

    /**
     * Package-private finals, so classes in this package can read them without the getters.
     */
    final boolean mBackHome;
    final String mAppUniqueName, mAppRequestFrom;
    final int mPlatformRequestVersionCode;
    final String mPlatformRequestVersionName;

    private RequestConfiguration(Builder builder) {
        mBackHome = builder.backHome;
        mAppRequestFrom = builder.appRequestFrom;
        mAppUniqueName = builder.appUniqueName;
        mPlatformRequestVersionCode = builder.platformRequestVersionCode;
        mPlatformRequestVersionName = builder.platformRequestVersionName;
    }

    public final boolean backHomeEnable() {
        return mBackHome;
    }

    public final String getAppUniqueName() {
        return mAppUniqueName;
    }

    public final String getAppRequestFrom() {
        return mAppRequestFrom;
    }

    public final int getPlatformRequestVersionCode() {
        return mPlatformRequestVersionCode;
    }

    public final String getPlatformRequestVersionName() {
        return mPlatformRequestVersionName;
    }

    /**
     * Unset values keep these defaults: false, empty strings, and 0 for the version code. A setter
     * given null stores null.
     */
    public static class Builder implements Serializable {

        private boolean backHome = false;
        private String appRequestFrom = "";
        private String appUniqueName = "";
        private int platformRequestVersionCode;
        private String platformRequestVersionName = "";

        /**
         * Each setter returns this for chaining, for example new
         * Builder().setAppUniqueName("a").setPlatformRequestVersionCode(3).build().
         */
        public Builder enableBackHome(boolean backHome) {
            this.backHome = backHome;
            return this;
        }

        public Builder setAppUniqueName(String uniqueName) {
            this.appUniqueName = uniqueName;
            return this;
        }

        public Builder setAppRequestFrom(String requestFrom) {
            this.appRequestFrom = requestFrom;
            return this;
        }

        public Builder setPlatformRequestVersionCode(int requestVersionCode) {
            this.platformRequestVersionCode = requestVersionCode;
            return this;
        }

        public Builder setPlatformRequestVersionName(String requestVersionName) {
            this.platformRequestVersionName = requestVersionName;
            return this;
        }

        /**
         * The builder can be reused. Each call returns a new, independent configuration that holds
         * the builder's current values.
         */
        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }

    }

    /**
     * Prints every field through its getter, framed by separator lines.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n=================================================\n");
        builder.append(new StringBuilder().append("backHome = " + backHomeEnable()).append("\n"));
        builder.append(new StringBuilder().append("appRequestFrom = " + getAppRequestFrom()).append("\n"));
        builder.append(new StringBuilder().append("appUniqueName = " + getAppUniqueName()).append("\n"));
        builder.append(new StringBuilder().append("platformRequestVersionCode = " + getPlatformRequestVersionCode()).append("\n"));
        builder.append(new StringBuilder().append("platformRequestVersionName = " + getPlatformRequestVersionName()).append("\n"));
        builder.append("=================================================\n");

        return builder.toString();
    }

}
