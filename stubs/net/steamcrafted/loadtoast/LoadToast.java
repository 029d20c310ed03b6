// Stand-in for LoadToast: a loading pill at the top of an activity; setters d/c/b/a(text), a() hide, b() success, c() error.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LoadToast {
    private static final long FINISH_DELAY_MS = 1000;
    private static final long FADE_MS = 300;

    private final Activity mActivity;
    private final b_2 mView;
    /** Translation from the top (px). */
    public int c;
    /** Whether the toast is on screen. */
    public boolean g;

    public LoadToast(Activity activity) {
        mActivity = activity;
        mView = new b_2(activity);
    }

    /** Progress color. */
    public LoadToast d(int color) {
        mView.setProgressColor(color);
        return this;
    }

    /** Background color. */
    public LoadToast c(int color) {
        mView.setBackgroundColorValue(color);
        return this;
    }

    /** Text color. */
    public LoadToast b(int color) {
        mView.setTextColor(color);
        return this;
    }

    /** Text. */
    public LoadToast a(String text) {
        mView.setText(text);
        return this;
    }

    /** Shows the toast. */
    public LoadToast show() {
        if (g) {
            return this;
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content == null) {
            return this;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        if (mView.getParent() == null) {
            content.addView(mView, lp);
        }
        mView.setTranslationY(c);
        mView.setAlpha(0f);
        mView.animate().alpha(1f).setDuration(FADE_MS).start();
        g = true;
        return this;
    }

    /** Hides the toast. */
    public void a() {
        fadeOut(0);
    }

    /** Shows success, then hides. */
    public void b() {
        mView.finish(true);
        fadeOut(FINISH_DELAY_MS);
    }

    /** Shows an error, then hides. */
    public void c() {
        mView.finish(false);
        fadeOut(FINISH_DELAY_MS);
    }

    private void fadeOut(long delay) {
        g = false;
        mView.animate().alpha(0f).setStartDelay(delay).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
            }
        }).start();
    }
}
