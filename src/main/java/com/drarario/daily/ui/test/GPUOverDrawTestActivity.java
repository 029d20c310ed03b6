/*
 * Builds a stack of nested FrameLayouts in code, each with a darker background than its parent,
 * and puts a centred label in the innermost layer. Each layer is inset from its parent so every
 * level stays visible as a frame, and the overdraw colours can be compared level by level.
 */
package com.drarario.daily.ui.test;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarario.daily.BaseFragmentActivity;

/**
 * 过度绘制调试页：一层套一层、每层都带背景的布局。打开系统的"调试 GPU 过度绘制"后，
 * 每一层的颜色依次加深，用来对照各层重绘的次数。
 */
public class GPUOverDrawTestActivity extends BaseFragmentActivity {

    private static final String TAG = "GPUOverDrawTestActivity";

    /** 嵌套层数：系统按 1x~4x 及以上区分颜色，5 层可以看到全部颜色 */
    private static final int LAYER_COUNT = 5;

    private static final int[] LAYER_COLORS = {
            Color.WHITE, 0xffeeeeee, 0xffdddddd, 0xffcccccc, 0xffbbbbbb
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 24dp converted to pixels for this screen. Each nested layer is inset by this amount on
        // all four sides, so the outer layers show as bands around the inner ones.
        int inset = (int) (24 * getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(LAYER_COLORS[0]);
        FrameLayout parent = root;
        // Starts at 1 because the root already uses colour 0. LAYER_COLORS must hold at least
        // LAYER_COUNT entries, or the index here goes out of bounds.
        for (int i = 1; i < LAYER_COUNT; i++) {
            FrameLayout layer = new FrameLayout(this);
            layer.setBackgroundColor(LAYER_COLORS[i]);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(inset, inset, inset, inset);
            parent.addView(layer, params);
            // Descends so the next layer nests inside this one. After the loop, parent is the
            // innermost layer, four levels below root.
            parent = layer;
        }

        TextView label = new TextView(this);
        label.setText(TAG + " x" + LAYER_COUNT);
        label.setGravity(Gravity.CENTER);
        parent.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(root);
    }
}
