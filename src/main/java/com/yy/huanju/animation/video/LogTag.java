/*
 * Holds the log tag shared by the video gift player classes.
 */
package com.yy.huanju.animation.video;

public class LogTag {

    public static final String TAG = "mp4_gift";
}
