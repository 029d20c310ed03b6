package com.yy.huanju.chatroom.view;

import android.view.animation.Interpolator;

/**
 * 前半程加速、后半程减速的插值器（两段二次曲线拼接，中点连续）。
 */
public class CombineInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return 2f * input * input;
        }
        float t = 1f - input;
        return 1f - 2f * t * t;
    }
}
