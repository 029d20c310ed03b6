/*
 * Single touch hook that takes the touched view and its event and returns a boolean.
 */
package com.yy.huanju.component.topic;

import android.view.MotionEvent;
import android.view.View;

public interface TopicCallback {

    boolean onTopicTouch(View v, MotionEvent event);
}
