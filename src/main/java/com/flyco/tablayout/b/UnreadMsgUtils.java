/*
 * Sizes and labels a MsgView badge from an unread count. Zero or less gives a plain dot, 1 to 9 a
 * fixed circle, 10 to 99 a padded pill, and anything larger the label 99+. The view's layout
 * params must be RelativeLayout.LayoutParams, as the cast requires.
 */
package com.flyco.tablayout.b;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public final class UnreadMsgUtils {

    public static void show(MsgView view, int num) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        final Resources res = view.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        view.setVisibility(View.VISIBLE);
        if (num <= 0) {
            // no number, small dot
            view.setStrokeWidth(0);
            view.setText("");
            // Sizes scale with screen density and are truncated: at density 1.5 the dot is (int)
            // 7.5 = 7 px square.
            lp.width = (int) (metrics.density * 5);
            lp.height = (int) (metrics.density * 5);
        } else {
            // Every numbered badge is 18 dp tall. At density 2, num 7 gives a 36 x 36 px circle.
            lp.height = (int) (metrics.density * 18);
            if (num > 0 && num < 10) {
                // single number
                lp.width = (int) (metrics.density * 18);
                view.setText(num + "");
            } else if (num > 9 && num < 100) {
                // A wrapped width lets two digits or 99+ widen the badge, with 6 dp of padding on
                // each side.
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setPadding((int) (6 * metrics.density), 0, (int) (6 * metrics.density), 0);// 设置默认padding
                view.setText(num + "");
            } else {
                // more number
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setPadding((int) (6 * metrics.density), 0, (int) (6 * metrics.density), 0);// 设置默认padding
                view.setText("99+");
            }
        }
        view.setLayoutParams(lp);
    }

    private static void setSize(MsgView view,int dp) {
        if (view == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.width = dp;
        lp.height = dp;
        view.setLayoutParams(lp);
    }
}
