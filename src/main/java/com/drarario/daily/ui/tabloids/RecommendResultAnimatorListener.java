/*
 * Animation listener that makes the outer fragment's recommendation result layout visible when an
 * animation starts and sets it to GONE when it ends; cancel and repeat are ignored.
 */
package com.drarario.daily.ui.tabloids;

import android.animation.Animator;
import android.view.View;

final class RecommendResultAnimatorListener implements android.animation.Animator.AnimatorListener {

    final TabloidsFragment fragment;

    RecommendResultAnimatorListener(TabloidsFragment tabloidsFragment) {
        fragment = tabloidsFragment;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (fragment.recommendResultLayout != null) {
            fragment.recommendResultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // GONE also takes the layout out of measurement, so it uses no space until the next
        // animation makes it visible again.
        if (fragment.recommendResultLayout != null) {
            fragment.recommendResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
