package com.facebook.drawee.view.bigo.blur;

/**
 * A blur strategy interface for user to check whether to skip the jni process for blur.
 */
public interface BigoBlurStrategy {

    /**
     * @return whether to skip the jni process.
     */
    boolean shouldSkipJni();
}
