/*
 * isFromUser is true for thumb drags and false for values set in code. isLeft names the thumb
 * being dragged.
 */
package com.drarario.daily.match;

/**
 * RangeSeekBar 的回调：两个滑块的取值变化、开始/结束拖动。
 */
public interface OnRangeChangeListener {

    void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft);
}
